import java.awt.Color;
import java.awt.Graphics;

// This class represents an explosion

class Explosion
{
  private static final short MAX_DIAMETER = 30;
  private short curExplosionX;
  private short curExplosionY;
  private short curExplosionDiameter;

  public Explosion(short imageWidth, short imageHeight) {
    curExplosionX = (short) (imageWidth / 2);
    curExplosionY = (short) (imageHeight / 2);
    curExplosionDiameter = 0;
  }

  /**
   * Advances one frame and returns false once the diameter reaches MAX_DIAMETER, on the 30th call,
   * so the caller can free the slot.
   */
  public boolean explode(Graphics g, short direction, short increment) {
    // Make sure the explosion moves with the scroller
    if (direction == Animation.RIGHT || direction == Animation.LEFT) {
      // Shifts against the scroll direction, as Target does, so the explosion stays fixed on the
      // map.
      if (direction == Animation.RIGHT)
        curExplosionX -= increment;
      else
        curExplosionX += increment;
    } else if (direction == Animation.UP)
      curExplosionY += increment;
    else
      curExplosionY -= increment;
    // Diameters 0 and 1 are not drawn. Below TARGET_SIZE the burst is a filled disc, after that an
    // outline.
    if (curExplosionDiameter > 1) {
      g.setColor(Color.red);
      if (curExplosionDiameter < Animation.TARGET_SIZE)
        g.fillOval( curExplosionX, 
                    curExplosionY, 
                    curExplosionDiameter, 
                    curExplosionDiameter);
      else 
        g.drawOval( curExplosionX, 
                    curExplosionY, 
                    curExplosionDiameter, 
                    curExplosionDiameter);
      // Restore color when done
      g.setColor(Color.black);
    }
    // Explosion increases
    curExplosionDiameter++;
    // Center explosion on increasing diameter. Eliminate the odd
    // pixel beforehand or the explosion will seesaw on the screen!
    curExplosionY -= curExplosionDiameter % 2;
    // Each odd diameter moves the corner up-left by 1. Over two frames the diameter grows by 2 and
    // the corner by 1, keeping the centre still.
    curExplosionX -= curExplosionDiameter % 2;
    if (curExplosionDiameter == MAX_DIAMETER)
      return false;
    else
      return true;
  }
}
