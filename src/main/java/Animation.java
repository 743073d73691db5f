import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

// This class will draw an Earth map that will scroll depending
// on key presses.
// Pressing a cursor key changes direction of the scroll.
// Pressing <SPACE> will drop a bomb to one of the targets.
// Mouse click will stop the scroll. Another click will
// restart it again.

public class Animation extends Applet implements Runnable,
                                                 KeyListener
{
  /* Animation thread */
  private Thread runner = null;
  /* Graphics context of the double buffer */
  private Graphics offScrGC = null;
  /* Scrolling background */
  private World world = null;
  /* An array of maximum five explosions which can occur at the
     same time. */
  private Explosion explosions[];
  /* The scope */
  private Scope bombScope;
  /* Moving targets */
  private Target targets[];
  
  /* For scrolling */
  private Image image;
  /* Global height and width of the background image */
  private short imageWidth, imageHeight;
  /* Pixels scrolled per frame */
  private short increment;
  /* Double buffering: this image will be displayed taking place of
     actual display to avoid flickering */
  private Image imageBuf = null;

  /* Flag to indicate the validity of the background image */
  private volatile boolean loaded = false;
  /* Flag to indicate the animation thread has been suspended by
     a mouse click */
  private boolean stopped = false; 
  /* The cursor keys set direction */
  private short direction = 0;
  /**
   * Starts one below the first round's size. makeTargets increments before building, so the first
   * round has 5 targets at a 50 ms delay.
   */
  private short curCountTargets = 4, targetsKilled;
  /* A delay period after all targets have been destroyed */
  private short needTargets = 0;
  /* Time to wait before next image frame is painted in milliseconds */
  private short animDelay = 51;
  /* Images can move in four directions */
  public static final short RIGHT = 0, LEFT = 1, UP = 2, DOWN = 3;
  /* Size of target */
  public static final short TARGET_SIZE = 8;
  /* Maximum number of targets allowed to appear on screen */
  private static final short MAX_TARGETS = 20;
  /* Maximum number of explosions allowed */
  private static final short MAX_EXPLOSIONS = 5;

  public String getAppletInfo() {
    return new String("WorldTour vers. 1.0 - (C) April 1999 - Sam Example");
  }

  public void init()
  {
    addKeyListener(this);
    /* Clicks of mouse will toggle animation */
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        toggleAnimation();
      }
    });
    requestFocus();
  }
  
  /**
   * Lets the applet take keyboard focus, which the key listener needs in order to receive cursor
   * and space keys.
   */
  public boolean isFocusTraversable() {
    return true;
  }

  public void keyPressed(KeyEvent e)
  {
    boolean actionKey = e.isActionKey();
    int key = e.getKeyCode();

    // Cursor keys are action keys and space is not.
    if (!actionKey) {
      // Fire a bomb if SPACE bar has been pressed, once the map and targets have loaded
      if (key == KeyEvent.VK_SPACE && loaded) { 
        // At most one target is removed per press. If all five explosion slots are busy, the hit
        // still counts but no explosion is shown.
        if (targetStruck()) {
          // Locate a vacant slot for the explosion
          for (int i = 0; i < MAX_EXPLOSIONS; i++) {
            if (explosions[i] == null) {
              explosions[i] = new Explosion(imageWidth, imageHeight);
              break;
            }
          }
        }
      }
    } else {
      // Set direction of scroll for the images
      if      (key == KeyEvent.VK_RIGHT)
         direction = RIGHT;
      else if (key == KeyEvent.VK_LEFT)
         direction = LEFT;
      else if (key == KeyEvent.VK_UP)
         direction = UP;
      else if (key == KeyEvent.VK_DOWN)
         direction = DOWN;
    }
  }

  // Unused key events
  public void keyReleased(KeyEvent e) { }
  public void keyTyped(KeyEvent e) { }

  public void loadImage()
  {
    if( loaded == true )
      return;

    try {
      image = getImage( new URL( getDocumentBase(), "earthMap.jpg" ) );
    } catch( Exception e ) { }

    MediaTracker tracker = new MediaTracker( this );
    tracker.addImage( image, 0 );
    try {
      // Blocks the animation thread until the map is fully loaded, so getWidth and getHeight below
      // return real sizes instead of -1.
      tracker.waitForID( 0 );
    } catch( InterruptedException e ) { }

    // Sizes are kept as short, so the map must be at most 32767 pixels each way.
    imageWidth = (short) image.getWidth( this );
    imageHeight = (short) image.getHeight( this );
    
    increment = 2;
    world = new World( this, image, increment );
    // The dimensions of imageBuf are the width and height of the background image
    imageBuf = createImage( imageWidth, imageHeight );
    /* Graphics context of double buffer */
    offScrGC = imageBuf.getGraphics();
    offScrGC.clearRect( 0, 0, imageWidth, imageHeight );
    bombScope = new Scope( imageWidth, imageHeight );
    // Five fixed explosion slots, where null marks a free slot.
    explosions = new Explosion[ MAX_EXPLOSIONS ];
    for (int i = 0; i < MAX_EXPLOSIONS; i++)
      explosions[i] = null;
    targets = new Target[ MAX_TARGETS ];
    for (int i = 0; i < MAX_TARGETS; i++)
      targets[i] = null;
    makeTargets();
    showStatus("Use <SPACE>, cursor keys & mouse clicks");
    loaded = true; // map, buffer, scope and targets are ready, allow drawing
  }

  /**
   * Each round adds one target and shortens the frame delay by 1 ms: 5 targets at 50 ms, 6 at 49,
   * and so on up to 20 at 35. After a round of MAX_TARGETS the game restarts at 5 targets and 50
   * ms, the same as the first round.
   */
  private void makeTargets() {
    if (curCountTargets < MAX_TARGETS) {
      curCountTargets++;
      animDelay--;
    } else {
      curCountTargets = 5;
      animDelay = 50;
      showStatus( "New game..." );
    }
    targetsKilled = 0;
    for (short i = 0; i < curCountTargets; i++) {
      targets[i] = new Target( imageWidth, imageHeight );
    }
  }

  public void paint( Graphics g ) {
    if( loaded == false )
      return;
    // The map is drawn first each frame so targets, explosions and scope land on top of it in the
    // off-screen buffer.
    world.scroll( offScrGC, direction ); // always
    // During the pause between rounds, targets and scope are hidden while running explosions still
    // finish.
    if( needTargets == 0 ) {
      positionTargets( offScrGC );
      runExplosions( offScrGC );
      bombScope.draw( offScrGC );
    } else {
      runExplosions( offScrGC );
      needTargets--;
      if( needTargets == 0 )
        makeTargets();
    }
    // Draw the produced background image
    if (imageBuf != null)
      g.drawImage(imageBuf, 0, 0, this);
  }

  private void positionTargets( Graphics g ) {
    for (short j = 0; j < curCountTargets; j++) {
      if (targets[j] != null) {
        targets[j].moveTarget( g, direction, increment );
      }
    }
  }
  
  /**
   * Loads the map on the animation thread, then repaints once every animDelay ms until stop() sets
   * runner to null.
   */
  public void run() {
    loadImage();
    while( runner != null ) {
      repaint();
      try {
        Thread.sleep( animDelay );
      } catch( InterruptedException e ) { }
    }
  }

  private void runExplosions( Graphics g ) {
    for (int i = 0; i < MAX_EXPLOSIONS; i++) {
      if (explosions[i] != null) // is the slot in use?
        if(!explosions[i].explode( g, direction, increment ))
          explosions[i] = null; // another can start now
    }
  }

  public void start() {
    if( runner == null ) {
      runner = new Thread( this );
      runner.start();
    }
  }

  public void stop() {
    if( runner != null && runner.isAlive() )
      runner.stop();
    runner = null;
  }

  private boolean targetStruck() {
    for( short i = 0; i < curCountTargets; i++ ) {
      if( targets[i] != null ) {
        if( targets[i].targetHit() ) {
          // A null slot marks a destroyed target, and every loop over targets skips nulls.
          targets[i] = null; // tag for removal
          targetsKilled++;
          if( targetsKilled == curCountTargets ) {
            // paint counts this down by one per frame, so the next round appears about 100 frames
            // later, roughly 5 s at a 50 ms delay.
            needTargets = 100; // generates a new set of targets
          }
          return( true );
        }
      }
    }
    return( false );
  }

  // Suspend or resume the animation thread on a mouse click.
  @SuppressWarnings("deprecation")
final void toggleAnimation() {
    // Clicks before the map has loaded are ignored.
    if (!loaded)
      return;
    if (runner != null && runner.isAlive()) {
      if( stopped == true ) {
        showStatus( "Click to stop" );
        runner.resume();
      } else {
        showStatus( "Click to restart" );
        runner.suspend();
      }
      stopped = !stopped;
    } else { // applet has been restarted
      // The thread is gone after stop(), so a fresh one is started. Its loadImage call returns at
      // once because loaded is already true.
      stopped = false;
      runner = new Thread( this );
      runner.start();
    }
  }

  /**
   * Calls paint directly, skipping the default background clear, which would make the display
   * flicker between frames.
   */
  public void update(Graphics g)
  {
    paint(g);
  }
}
