/*
 * Tests drive an Animation applet through a proxy that acts as its host and a 400x200 image that
 * the test paints into. Private state is read and written by reflection through get, set and
 * field. Most tests call startPaused: init and start, wait until the animation thread sets loaded,
 * then clear runner so that thread ends. After that, each frame() call advances one frame and
 * draws it. Key presses and clicks go straight to the applet's first registered listener. After
 * each test, close ends any animation thread still running and disposes the window.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The applet's jobs, driven as its host and its user drive it. Needs a display (Xvfb).
class AnimationTest {
  /**
   * Document base of the page; mapColour also reads earthMap.jpg from this folder.
   */
  private static final File PAGE = new File("src/main/applet");
  /**
   * Every showStatus message in order of arrival; tests check either the whole list or its last
   * entry.
   */
  private final List<String> status = new ArrayList<>();
  /**
   * The frame gives the applet a parent, and pack makes both displayable so AWT can create images
   * for them.
   */
  private final Frame window = new Frame();
  // The host may paint at any moment: this one also paints while the map loads, before the buffer exists.
  private final Animation applet = new Animation() {
    @Override
    public Image createImage(int width, int height) {
      // paint must cope with being called here, before the applet's own buffer exists.
      paint(view.getGraphics());
      return super.createImage(width, height);
    }
  };
  /**
   * Frames are drawn here instead of on screen; its centre, 200,100, is where the tests expect the
   * scope's cross.
   */
  private final BufferedImage view = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);

  // The host's part: the page's folder as document base, images from the Toolkit, a status line.
  AnimationTest() {
    // One proxy implements both interfaces, and getAppletContext returns the proxy itself, so stub
    // and context calls reach the same handler.
    Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, args) ->
          switch (method.getName()) {
            // For an existing directory, toURI ends in a slash, so relative image names resolve
            // inside the folder.
            case "getDocumentBase" -> PAGE.toURI().toURL();
            case "getAppletContext" -> proxy;
            case "getImage" -> Toolkit.getDefaultToolkit().getImage((URL) args[0]);
            // The boolean from add is ignored, because showStatus returns void.
            case "showStatus" -> status.add((String) args[0]);
            default -> null;
          });
    // The stub must be set before init, which asks it for the document base and images.
    applet.setStub((AppletStub) host);
    window.add(applet);
    window.pack();
  }

  @AfterEach
  void close() throws Exception {
    // runner is already null after the host's stop, unless a later click or start began a new
    // thread.
    if (runner() != null)
      endAnimation();
    window.dispose();
  }

  @Test
  void startLoadsTheMapAndTheFirstRound() throws Exception {
    startPaused();
    // Exactly one message means the map loaded once and nothing else was shown yet.
    assertEquals(List.of("Use <SPACE>, cursor keys & mouse clicks"), status);
    assertEquals(5, targets().size());
    assertEquals((short) 50, get(applet, "animDelay"));
    frame();
    // Over 45,000 of the view's 80,000 pixels must match the map's corner colour.
    assertTrue(count(mapColour()) > 300 * 150, "the map fills the view");
    assertTrue(count(Color.yellow.getRGB()) > 0, "targets");
    assertEquals(Color.black.getRGB(), view.getRGB(200, 100), "the scope's cross");
    // 190,90 is 10 pixels up and left of the centre, where the square's edge passes.
    assertEquals(Color.black.getRGB(), view.getRGB(190, 90), "the scope's square");
  }

  @Test
  void cursorKeysScrollTheWrappingMapWithTargetsAndExplosions() throws Exception {
    startPaused();
    // The target's centre is 4 pixels from its corner, so this puts it at 200,100 under the scope;
    // space then starts explosion 0, which the loop follows.
    place(targets().get(0), 196, 96);
    press(KeyEvent.VK_SPACE);
    Object world = get(applet, "world"), explosion = ((Object[]) get(applet, "explosions"))[0];
    set(world, "incrW", (short) 0); // the map back at its origin, whatever the first frames did
    set(world, "incrH", (short) 0);
    int[] keys = { KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN };
    short[] directions = { Animation.LEFT, Animation.UP, Animation.RIGHT, Animation.DOWN };
    // The step is 2 on a 400x200 map: LEFT from 0 gives -2, which wraps to 398; UP gives 198;
    // RIGHT from 398 gives 400, which wraps to 0; DOWN from 198 gives 0.
    short[] offsets = { 398, 198, 0, 0 }; // each one step from the last, over the wrap
    for (int i = 0; i < 4; i++) {
      // Even indexes are the horizontal keys, odd ones the vertical.
      String axis = i % 2 == 0 ? "X" : "Y";
      int sign = i < 2 ? 1 : -1; // things on the map shift against the scroll
      press(keys[i]);
      assertEquals(directions[i], get(applet, "direction"));
      List<Object> targets = targets();
      int[] before = new int[targets.size()];
      for (int t = 0; t < before.length; t++)
        before[t] = (short) get(targets.get(t), "curTarget" + axis);
      int explosionBefore = (short) get(explosion, "curExplosion" + axis);
      frame();
      assertEquals(offsets[i], get(world, i % 2 == 0 ? "incrW" : "incrH"));
      for (int t = 0; t < before.length; t++) {
        int after = (short) get(targets.get(t), "curTarget" + axis);
        int shift = (after - before[t]) * sign; // the scroll's 2 and a drift of at most 1
        // A target pushed over an edge reappears at 0 when coordinates grow, or at its maximum
        // when they shrink.
        int wrapped = sign > 0 ? 0 : (short) get(targets.get(t), "maxTarget" + axis);
        assertTrue(shift >= 1 && shift <= 3 || after == wrapped, axis + " " + before[t] + " to " + after);
      }
      int diameter = (short) get(explosion, "curExplosionDiameter");
      // Expected position is the old one moved 2 with the sign, less 1 when the new diameter is
      // odd; for example, 198 with sign 1 and diameter 7 gives 199.
      assertEquals(explosionBefore + 2 * sign - diameter % 2, (short) get(explosion, "curExplosion" + axis));
    }
  }

  @Test
  void spaceBombsOnlyATargetUnderTheScope() throws Exception {
    // init alone leaves the map unloaded, so the first space press must be ignored without an
    // exception.
    applet.init();
    press(KeyEvent.VK_SPACE); // before the map has loaded: nothing to bomb yet
    startPaused();
    Object[] targets = (Object[]) get(applet, "targets"), explosions = (Object[]) get(applet, "explosions");
    for (int i = 0; i < 5; i++)
      place(targets[i], i < 2 ? 196 : 0, i < 2 ? 96 : 0);
    // One press bombs one target: the first in slot order, with its explosion in the first free
    // slot.
    press(KeyEvent.VK_SPACE);
    assertNull(targets[0]);
    assertNotNull(targets[1]);
    assertNotNull(explosions[0]);
    assertNull(explosions[1]);
    press(KeyEvent.VK_SPACE);
    assertNull(targets[1]);
    assertNotNull(explosions[1]);
    press(KeyEvent.VK_SPACE); // nothing under the scope now
    assertEquals(3, targets().size());
    assertNull(explosions[2]);
    // The third press hit nothing, so only two kills are counted.
    assertEquals((short) 2, get(applet, "targetsKilled"));
  }

  @Test
  void eachClearedRoundBringsOneMoreTargetAfter100FramesUntilANewGame() throws Exception {
    startPaused();
    int map = mapColour();
    for (int round = 5; round <= 20; round++) {
      assertEquals(round, targets().size());
      // The delay drops by one per round, so round 5 runs at 50 and round 20 at 35.
      assertEquals((short) (55 - round), get(applet, "animDelay"));
      for (Object target : targets()) {
        place(target, 196, 96);
        press(KeyEvent.VK_SPACE);
      }
      assertNotNull(((Object[]) get(applet, "explosions"))[0]);
      // Explosions last 30 frames, so after 99 more frames none is left, and the view shows the
      // map with no scope.
      for (int frame = 1; frame < 100; frame++)
        frame();
      assertEquals(List.of(), targets());
      assertArrayEquals(new Object[5], (Object[]) get(applet, "explosions"), "the explosions have finished");
      assertEquals(map, view.getRGB(200, 100), "no scope between rounds");
      // The 100th frame starts the next round, which the loop's next pass checks.
      frame();
    }
    // Clearing round 20 starts a new game back at 5 targets and a delay of 50.
    assertEquals(5, targets().size());
    assertEquals((short) 50, get(applet, "animDelay"));
    assertEquals("New game...", status.get(status.size() - 1));
  }

  @Test
  void clicksPauseAndResumeOnceTheMapHasLoaded() throws Exception {
    applet.init();
    // Before the map loads, a click neither starts a thread nor shows a status.
    click(); // before the map has loaded
    assertNull(get(applet, "runner"));
    assertEquals(List.of(), status);
    startApplet();
    Object world = get(applet, "world");
    click();
    assertEquals("Click to restart", status.get(status.size() - 1));
    // The first sleep lets any frame already under way finish before incrW is sampled.
    Thread.sleep(100);
    Object paused = get(world, "incrW");
    Thread.sleep(300);
    assertEquals(paused, get(world, "incrW"), "no frames while paused");
    click();
    assertEquals("Click to stop", status.get(status.size() - 1));
    Thread.sleep(300);
    assertNotEquals(paused, get(world, "incrW"), "frames again");
    stopApplet();
    click(); // after the host's stop
    // A click after the host's stop starts a new thread, which close then ends.
    assertTrue(runner().isAlive());
  }

  @Test
  void hostStopEndsTheAnimationAndStartBeginsANewOneOnTheLoadedMap() throws Exception {
    startApplet();
    Object world = get(applet, "world");
    Thread first = runner();
    stopApplet();
    assertFalse(first.isAlive());
    assertNull(get(applet, "runner"));
    applet.start();
    assertTrue(runner().isAlive());
    assertNotSame(first, runner());
    Thread.sleep(300);
    // The new thread keeps the same world object, and no second status message appears, so the map
    // is not loaded again.
    assertSame(world, get(applet, "world"));
    assertEquals(1, status.size(), "loaded once");
  }

  // init and start as the host calls them, then waits for the animation thread to load the map.
  private void startApplet() throws Exception {
    applet.init();
    applet.start();
    // Polls every 50 ms, for up to 10 seconds, for the thread to finish loading.
    for (int i = 0; i < 200 && !(Boolean) get(applet, "loaded"); i++)
      Thread.sleep(50);
    assertEquals(true, get(applet, "loaded"));
  }

  // The host's stop, waited out. It comes while the thread sleeps between frames: Thread.stop
  // inside repaint can leave the event queue broken.
  private void stopApplet() throws Exception {
    Thread runner = runner();
    // Waits at most 100 polls of 5 ms for the between-frames sleep, then stops regardless.
    for (int i = 0; i < 100 && runner.getState() != Thread.State.TIMED_WAITING; i++)
      Thread.sleep(5);
    applet.stop();
    runner.join(5000);
  }

  // Ends the animation thread through its own loop, so that the test draws each frame itself.
  private void endAnimation() throws Exception {
    Thread runner = runner();
    set(applet, "runner", null);
    runner.join(5000);
    // An empty task queued and waited for means every event queued before it, such as a pending
    // repaint, has run and cannot paint over the test's frames.
    EventQueue.invokeAndWait(() -> { });
  }

  private void startPaused() throws Exception {
    startApplet();
    endAnimation();
  }

  private Thread runner() throws Exception {
    return (Thread) get(applet, "runner");
  }

  private void frame() {
    applet.update(view.getGraphics());
  }

  private int count(int rgb) {
    int n = 0;
    for (int x = 0; x < view.getWidth(); x++)
      for (int y = 0; y < view.getHeight(); y++)
        if (view.getRGB(x, y) == rgb)
          n++;
    return n;
  }

  private static int mapColour() throws Exception {
    // The map's top-left pixel colour is taken as its sea colour.
    return ImageIO.read(new File(PAGE, "earthMap.jpg")).getRGB(0, 0);
  }

  private void press(int key) {
    char c = key == KeyEvent.VK_SPACE ? ' ' : KeyEvent.CHAR_UNDEFINED;
    // Calling the listener directly skips the event queue, so the press has already taken effect
    // when the next line runs.
    applet.getKeyListeners()[0].keyPressed(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, key, c));
  }

  private void click() {
    // A single click at 5,5 in the applet's own coordinates.
    applet.getMouseListeners()[0].mouseClicked(
        new MouseEvent(applet, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
  }

  private List<Object> targets() throws Exception {
    List<Object> left = new ArrayList<>();
    // Bombed targets leave null slots; the survivors come back in slot order.
    for (Object target : (Object[]) get(applet, "targets"))
      if (target != null)
        left.add(target);
    return left;
  }

  // Puts a target's top-left corner at x, y, as its drift might have.
  static void place(Object target, int x, int y) throws Exception {
    set(target, "curTargetX", (short) x);
    set(target, "curTargetY", (short) y);
  }

  static Object get(Object owner, String name) throws Exception {
    return field(owner, name).get(owner);
  }

  static void set(Object owner, String name, Object value) throws Exception {
    field(owner, name).set(owner, value);
  }

  private static Field field(Object owner, String name) throws Exception {
    // The anonymous subclass declares none of the fields, so any Animation owner is looked up on
    // Animation itself; getDeclaredField sees only a class's own fields.
    Field field = (owner instanceof Animation ? Animation.class : owner.getClass()).getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }
}
