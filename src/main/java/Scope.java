/*
 * Draws the bomb sight in the middle of the screen: a 20-pixel square crossed by two 10-pixel
 * lines. Every corner is worked out once in the constructor, so draw only makes its three calls.
 */
import java.awt.Graphics;

// The scope

class Scope
{
  public Scope( short w, short h ) {
    // Centre of the screen
    centreScrnW = (short) ( w / 2 );
    centreScrnH = (short) ( h / 2 );
    // For a 400 by 200 screen, the square spans 190 to 210 across and 90 to 110 down.
    rectLeft = (short) ( centreScrnW - 10 );
    rectTop = (short) ( centreScrnH - 10 );
    lineLeft = (short) ( centreScrnW - 5 );
    lineRight = (short) ( centreScrnW + 5 );
    lineTop = (short) ( centreScrnH - 5 );
    lineBottom = (short) ( centreScrnH + 5 );
  }

  public void draw( Graphics g ) {
    g.drawRect( rectLeft, rectTop, 20, 20 );
    g.drawLine( lineLeft, centreScrnH, lineRight, centreScrnH );
    g.drawLine( centreScrnW, lineTop, centreScrnW, lineBottom );
  }
  private short centreScrnW;
  private short centreScrnH;
  private short rectLeft;
  private short rectTop;
  private short lineLeft;
  private short lineRight;
  private short lineTop;
  private short lineBottom;
}
