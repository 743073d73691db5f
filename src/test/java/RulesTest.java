/*
 * Tests World, Target, Explosion and RandomIntGenerator on their own, with no applet, host or
 * thread, on a 400x200 map. Each map pixel encodes its own column and row, so assertShows can tell
 * which map point a view pixel shows after scrolling. Target fields are read and written through
 * AnimationTest's reflective helpers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

// The rules that the applet's jobs rest on: the map's wrap, the targets, the explosions, the dice.
class RulesTest {
  private static final short W = 400, H = 200;

  // A map whose every pixel tells its own column and row.
  private static final BufferedImage MAP = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
  static {
    for (int x = 0; x < W; x++)
      for (int y = 0; y < H; y++)
        MAP.setRGB(x, y, x << 8 | y);
  }

  private static BufferedImage scroll(World world, short direction, int steps) {
    BufferedImage view = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    // Each call moves the world one step and redraws the whole view, so the view keeps only the
    // last drawing.
    for (int i = 0; i < steps; i++)
      world.scroll(view.getGraphics(), direction);
    return view;
  }

  private static void assertShows(BufferedImage view, int viewX, int viewY, int mapX, int mapY) {
    // The mask drops the alpha byte that getRGB adds.
    assertEquals(mapX << 8 | mapY, view.getRGB(viewX, viewY) & 0xffffff, "view " + viewX + "," + viewY);
  }

  @Test
  void worldWrapsInEachDirectionAndBothAtOnce() {
    // Step 2: 50 steps right give offset 100, so view column 300 shows map column 0 (400 - 100).
    World world = new World(null, MAP, (short) 2);
    BufferedImage view = scroll(world, Animation.RIGHT, 50); // offsets 100, 0: two pieces side by side
    assertShows(view, 0, 0, 100, 0);
    assertShows(view, 299, 199, 399, 199);
    assertShows(view, 300, 0, 0, 0);
    // 25 steps down add 50 rows, so view row 150 shows map row 0 (200 - 50).
    view = scroll(world, Animation.DOWN, 25); // 100, 50: four pieces
    assertShows(view, 0, 0, 100, 50);
    assertShows(view, 300, 150, 0, 0);
    assertShows(view, 300, 0, 0, 50);
    assertShows(view, 0, 150, 100, 0);
    // The bottom-right corner shows 399+100-400 and 199+50-200, that is 99,49.
    assertShows(view, 399, 199, 99, 49);
    view = scroll(world, Animation.UP, 25); // 100, 0
    assertShows(view, 0, 0, 100, 0);
    assertShows(view, 300, 0, 0, 0);
    view = scroll(world, Animation.RIGHT, 150); // 398 is the last offset before the wrap: 0, 0, the whole map
    assertShows(view, 0, 0, 0, 0);
    assertShows(view, 399, 199, 399, 199);
    view = scroll(world, Animation.UP, 1); // 0, 198: two pieces one above the other
    assertShows(view, 0, 0, 0, 198);
    // Row offset 198 puts map row 0 at view row 2 (200 - 198).
    assertShows(view, 0, 2, 0, 0);
    view = scroll(world, Animation.LEFT, 1); // 398, 198
    assertShows(view, 0, 0, 398, 198);
    assertShows(view, 2, 2, 0, 0);
    view = scroll(world, Animation.RIGHT, 1); // 0, 198
    assertShows(view, 0, 0, 0, 198);
    assertShows(view, 0, 2, 0, 0);
    view = scroll(world, Animation.DOWN, 1); // 0, 0
    assertShows(view, 0, 0, 0, 0);
  }

  @Test
  void targetsWrapOverEveryEdgeAndStayOnTheMap() throws Exception {
    BufferedImage view = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    short[] directions = { Animation.RIGHT, Animation.DOWN, Animation.LEFT, Animation.UP };
    for (int n = 0; n < 20; n++) {
      Target target = new Target(W, H);
      for (short direction : directions) {
        // LEFT and RIGHT are taken to be the direction values below UP.
        String axis = direction < Animation.UP ? "X" : "Y";
        boolean wrapped = false;
        // 300 frames of step 2 cover 600 pixels, more than either map size, so every target must
        // cross an edge.
        for (int frame = 0; frame < 300; frame++) {
          short before = (short) AnimationTest.get(target, "curTarget" + axis);
          target.moveTarget(view.getGraphics(), direction, (short) 2);
          short after = (short) AnimationTest.get(target, "curTarget" + axis);
          // An ordinary frame moves a target only a few pixels, so a jump over 100 can only be a
          // wrap.
          wrapped |= Math.abs(after - before) > 100;
          for (String each : new String[] { "X", "Y" }) {
            short at = (short) AnimationTest.get(target, "curTarget" + each);
            short max = (short) AnimationTest.get(target, "maxTarget" + each);
            assertTrue(at >= 0 && at <= max, each + " " + at);
          }
        }
        assertTrue(wrapped, "wraps scrolling " + direction);
      }
    }
  }

  @Test
  void aTargetIsHitWithinFourPixelsOfTheCentre() throws Exception {
    // Corners from 192 to 200 put the target's centre 4 pixels either side of 200 or 100; each
    // miss is one pixel beyond that range.
    Target target = new Target(W, H); // centre 200, 100; the target's own centre is 4 from its corner
    int[][] hits = { { 192, 92 }, { 200, 100 }, { 192, 100 }, { 200, 92 } };
    int[][] misses = { { 191, 96 }, { 201, 96 }, { 196, 91 }, { 196, 101 } };
    for (int[] at : hits) {
      AnimationTest.place(target, at[0], at[1]);
      assertTrue(target.targetHit(), at[0] + "," + at[1]);
    }
    for (int[] at : misses) {
      AnimationTest.place(target, at[0], at[1]);
      assertFalse(target.targetHit(), at[0] + "," + at[1]);
    }
  }

  @Test
  void anExplosionLasts30Frames() {
    Explosion explosion = new Explosion(W, H);
    BufferedImage view = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    // Frames 1 to 29 report the explosion still running; the 30th reports it finished.
    for (int frame = 1; frame < 30; frame++)
      assertTrue(explosion.explode(view.getGraphics(), Animation.RIGHT, (short) 2), "frame " + frame);
    assertFalse(explosion.explode(view.getGraphics(), Animation.RIGHT, (short) 2));
  }

  @Test
  void randomNumbersReachBothBoundsAndNothingBeyond() {
    RandomIntGenerator dice = new RandomIntGenerator(2, 5);
    Set<Integer> seen = new HashSet<>();
    // Both bounds are inclusive; with four values, 2000 draws make it all but certain that each
    // one appears.
    for (int i = 0; i < 2000; i++)
      seen.add(dice.draw());
    assertEquals(Set.of(2, 3, 4, 5), seen);
  }
}
