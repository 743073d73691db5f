import java.awt.Graphics;
import java.awt.Image;

// This engine paints a world map which scrolls in four directions:
// left, right, up and down. The map wraps around, so a scrolled view
// is composed of up to four rectangles copied from the source image
// with drawImage( image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer ).
// dx, dy, dx2, dy2 hold the destination corners, sx, sy, sx2, sy2 the
// source corners.

class World {
  private Animation owner;
  private Image image;
  private short imageWidth;
  private short imageHeight;
  private short increment;
  
  /**
   * Each drawImage below sets all eight of these first, so no value carries over between calls.
   */
  private short dx, dy, dx2, dy2;
  private short sx, sy, sx2, sy2;
  private short maxW, maxH;
  /**
   * Current scroll offsets into the map, from 0 to maxW or maxH. With width 400 and increment 2,
   * maxW is 398: scrolling right steps 0, 2, ..., 398, then resets to 0, and scrolling left
   * from 0 steps to 398.
   */
  private short incrW, incrH;
  
  public World(Animation applet, Image sourceImage, short inc) 
  {
    owner  = applet;
    image  = sourceImage;
    imageWidth = (short) image.getWidth( owner );
    imageHeight = (short) image.getHeight( owner );
    increment = inc;
    
    // drawImage settings to draw an entire image
    maxW = (short) ( imageWidth - increment );
    maxH = (short) ( imageHeight - increment );
    incrW = 0;
    incrH = 0;
    dx = dy = 0;
    dx2 = imageWidth;
    dy2 = imageHeight;
    sx = sy = 0;
    sx2 = imageWidth;
    sy2 = imageHeight;   
  }

  /**
   * Moves the offset along the one axis named by direction and keeps the other. The map is then
   * drawn as one, two or four pieces depending on which offsets are non-zero.
   */
  public void scroll( Graphics g, short direction ) 
  {
    if( direction == Animation.RIGHT || direction == Animation.LEFT ) {
      // RIGHT advances the view, so map content slides left. Target and Explosion subtract
      // increment from x to match.
      if( direction == Animation.RIGHT ) {
        incrW += increment;
        if( incrW > maxW )
          incrW = 0;  
      } else {
	    incrW -= increment;
        if( incrW < 0 )
          incrW = maxW;  
      }
      
      if( incrW == 0 ) { // no horizontal offset
        if( incrH == 0 ) { // no vertical offset either -> draw whole map
          sy = 0;
          sx = 0;
          sx2 = imageWidth;
          sy2 = imageHeight;

          dy = 0;
          dx = 0;
          dx2 = imageWidth;
          dy2 = imageHeight;

          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
        } else {
          // wrap vertically

          sx = 0;
          sx2 = imageWidth;

          // Rows from incrH to the bottom fill the top of the view, then rows 0 to incrH fill the
          // strip left below.
          sy = incrH;
          sy2 = imageHeight;

          dy = 0;
          dx = 0;
          dx2 = imageWidth;
          dy2 = (short) ( imageHeight - incrH );
          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
	    
          sy = 0;
          sx = 0;
          sx2 = imageWidth;
          sy2 = incrH;

          dx = 0;
          dx2 = imageWidth;
          dy = (short) ( imageHeight - incrH );
          dy2 = imageHeight;
          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
        }
      } else { // incrW altered
        // Horizontal wrap only. With width 400 and incrW 100, source columns 100–400 fill view
        // 0–300, then source 0–100 fill view 300–400.
        if( incrH == 0 ) {
          // wrap horizontally
          sx = incrW;
          sx2 = imageWidth;

          sy = 0;
          sy2 = imageHeight;

          dy = 0;
          dx = 0;
          dx2 = (short) ( imageWidth - incrW );
          dy2 = imageHeight;
          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );

          sy = 0;
          sx = 0;
          sx2 = incrW;
          sy2 = imageHeight;

          dx = (short) ( imageWidth - incrW );
          dx2 = imageWidth;
          dy = 0;
          dy2 = imageHeight;
          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );

        } else {
          simultaneousScroll( g );
        }
      }
    } else if( direction == Animation.UP || direction == Animation.DOWN ) {
      if( direction == Animation.UP ){
        // UP lowers the vertical offset, so map content slides down. Targets add increment to y to
        // match.
        incrH -= increment;
        if( incrH < 0 )
          incrH = maxH;        
      } else {// we're going down
        incrH += increment;
        if( incrH > maxH )
          incrH = 0;
      }
      if( incrH == 0 ) {
        if( incrW == 0 ) {
          sy = 0;
          sx = 0;
          sx2 = imageWidth;
          sy2 = imageHeight;

          dy = 0;
          dx = 0;
          dx2 = imageWidth;
          dy2 = imageHeight;

          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
        } else {
          // wrap horizontally
          sx = incrW;
          sx2 = imageWidth;
          sy = 0;
          sy2 = imageHeight;

          dy = 0;
          dx = 0;
          dx2 = (short) ( imageWidth - incrW );
          dy2 = imageHeight;
          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );

          sy = 0;
          sx = 0;
          sx2 = incrW;
          sy2 = imageHeight;

          dx = (short) ( imageWidth - incrW );
          dx2 = imageWidth;
          dy = 0;
          dy2 = imageHeight;
          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
        }
      } else {// incrH <> 0
        if( incrW == 0 ) {
          dy = 0;
          dx = 0;
          dx2 = imageWidth;
          dy2 = (short) ( imageHeight - incrH );

          sx = 0;
          sy = incrH;
          sx2 = imageWidth;
          sy2 = imageHeight;

          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
	    
          dx = 0;
          dy = (short) ( imageHeight - incrH );
          dx2 = imageWidth;
          dy2 = imageHeight;

          sy = 0;
          sx = 0;
          sx2 = imageWidth;
          sy2 = incrH;
          g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
        } else {// both offsets set
          simultaneousScroll( g );
        }
      }
    }
  }

  // Draws the map when it is wrapped both horizontally and vertically
  private void simultaneousScroll( Graphics g ) {
    // Four quadrants. With a 400 × 200 map and offsets 100, 50: source (100,50)–(400,200) goes to
    // view (0,0)–(300,150), source (0,0)–(100,50) to (300,150)–(400,200), source (0,50)–(100,200)
    // to (300,0)–(400,150), and source (100,0)–(400,50) to (0,150)–(300,200).
    sx = incrW;
    sx2 = imageWidth;

    sy = incrH;
    sy2 = imageHeight;

    dy = 0;
    dx = 0;
    dx2 = (short) ( imageWidth - incrW );
    dy2 = (short) ( imageHeight - incrH );
    g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );

    sx = 0;
    sy = 0;
    sx2 = incrW;
    sy2 = incrH;

    dx = (short) ( imageWidth - incrW );
    dy = (short) ( imageHeight - incrH );
    dx2 = imageWidth;
    dy2 = imageHeight;
    g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );

    sx = 0;
    sy = incrH;
    sx2 = incrW;
    sy2 = imageHeight;

    dx = (short) ( imageWidth - incrW );
    dy = 0;
    dx2 = imageWidth;
    dy2 = (short) ( imageHeight - incrH );
    g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );

    sx = incrW;
    sy = 0;
    sx2 = imageWidth;
    sy2 = incrH;

    dx = 0;
    dy = (short) ( imageHeight - incrH );
    dx2 = (short) ( imageWidth - incrW );
    dy2 = imageHeight;
    g.drawImage( image, dx, dy, dx2, dy2, sx, sy, sx2, sy2, owner );
  }
}
