/*
 * Keeps one target on the map, starting at a random spot with a trajectory code from 0 to 8 and a
 * speed from 2 to 5. On each frame, moveTarget shifts it against the scroll, adds its own drift,
 * wraps it at the edges and paints it. targetHit reports whether its centre lies within 4 pixels
 * of the screen centre.
 */
import java.awt.Color;
import java.awt.Graphics;

// Moving targets

class Target
{
  private short trajectory;
  private short speed;
  private short tick;
  private short curTargetX;
  private short maxTargetX;
  private short curTargetY;
  private short maxTargetY;
  private short offsetCentreX;
  private short offsetCentreY;
  private short minW;
  private short maxW;
  private short minH;
  private short maxH;

  public Target( short imageWidth, short imageHeight ) {
    short tx = (short) ( imageWidth / 2 );
    short ty = (short) ( imageHeight / 2 );
    minW = (short) ( tx - 4 );
    maxW = (short) ( tx + 4 );
    minH = (short) ( ty - 4 );
    maxH = (short) ( ty + 4 );
    maxTargetX = (short) ( imageWidth - Animation.TARGET_SIZE - 2 );
    maxTargetY = (short) ( imageHeight - Animation.TARGET_SIZE - 2 );
    offsetCentreX = (short) ( Animation.TARGET_SIZE / 2 );
    offsetCentreY = (short) ( Animation.TARGET_SIZE / 2 );
    curTargetX = (short) new RandomIntGenerator( 0, maxTargetX ).draw();
    curTargetY = (short) new RandomIntGenerator( 0, maxTargetY ).draw();
    // Codes 0 to 6 step clockwise from up in addMovement, and 7 and 8 both reach its last branch,
    // up-left.
    trajectory = (short) new RandomIntGenerator( 0, 8 ).draw();
    speed = (short) new RandomIntGenerator( 2, 5 ).draw();
    tick = 0;
  }

  private void addMovement() {
    // Drift runs only when tick is a multiple of speed, so a speed-3 target moves on ticks 0, 3
    // and 6: a larger speed means slower drift.
    if( tick % speed != 0 )
      return;
    if( trajectory == 0 )
      curTargetY--;
    else if( trajectory == 1 ) {
      curTargetX++;
      curTargetY--;
    } else if( trajectory == 2 )
      curTargetX++;
    else if( trajectory == 3 ) {
      curTargetX++;
      curTargetY++;
    } else if( trajectory == 4 )
      curTargetY++;
    else if( trajectory == 5 ) {
      curTargetX--;
      curTargetY++;
    } else if( trajectory == 6 )
      curTargetX--;
    else {
      curTargetX--;
      curTargetY--;
    }
  }

  public void moveTarget( Graphics g, short direction, short increment ) {
    // Make sure the image marks move with this world
    if( direction == Animation.RIGHT || direction == Animation.LEFT ) {
      if( direction == Animation.RIGHT ) {
        // The target shifts by the scroll increment to stay put on the map, and the drift is added
        // before the wrap checks.
        curTargetX -= increment;
        addMovement();
        if( curTargetX < 0 )
          curTargetX = maxTargetX;
      } else {
        curTargetX += increment;
        addMovement();
        if( curTargetX >= maxTargetX )
          curTargetX = 0;
      }
    } else if( direction == Animation.UP ) {
      curTargetY += increment;
      addMovement();
      if( curTargetY >= maxTargetY )
        curTargetY = 0;	  
    } else { // Animation.DOWN
      curTargetY -= increment;
      addMovement();
      if( curTargetY < 0 )
        curTargetY = maxTargetY;	  
    }
    // The drift can also carry the target over an edge of the axis that is not scrolled
    if( curTargetX < 0 )
      curTargetX = maxTargetX;
    else if( curTargetX > maxTargetX )
      curTargetX = 0;
    if( curTargetY < 0 )
      curTargetY = maxTargetY;
    else if( curTargetY > maxTargetY )
      curTargetY = 0;
    g.setColor( Color.yellow );
    g.fillOval( curTargetX, curTargetY, Animation.TARGET_SIZE, Animation.TARGET_SIZE );
    // Colour goes back to black because Scope draws with whatever colour is left set.
    g.setColor( Color.black );
    tick++;
  }

  public boolean targetHit() {
    // First get centre of random target
    short targetX = (short) ( curTargetX + offsetCentreX );
    short targetY = (short) ( curTargetY + offsetCentreY );
    // Is target in hit range?
    if( targetX >= minW && targetX <= maxW &&
        targetY >= minH && targetY <= maxH )
    {
      return( true );
    }
    return( false );
  }
}
