/*
 * Every test drives a real Ball through PanelDriver. It shows a level, runs its surface callbacks
 * and moves the ball with touch events. ShadowDrawingSurfaceView gives the drawing thread a real
 * bitmap to draw on, and native graphics mode gives that bitmap real pixels, so frames and colours
 * can be checked. The level tests check the class, title and stored progress, then the panel shown
 * after OK. The remaining tests cover wall hits, refused canvases, moves that are too large,
 * borders and the timed walls, and each ends by destroying the surface.
 */
package galvorix.view;

import static galvorix.view.PanelDriver.awaitBallAt;
import static galvorix.view.PanelDriver.ballX;
import static galvorix.view.PanelDriver.ballY;
import static galvorix.view.PanelDriver.colourOf;
import static galvorix.view.PanelDriver.destroySurface;
import static galvorix.view.PanelDriver.drag;
import static galvorix.view.PanelDriver.idle;
import static galvorix.view.PanelDriver.pixel;
import static galvorix.view.PanelDriver.playThrough;
import static galvorix.view.PanelDriver.show;
import static galvorix.view.PanelDriver.start;
import static galvorix.view.PanelDriver.title;
import static galvorix.view.PanelDriver.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import galvorix.Ball;
import galvorix.storage.StoregeLevels;

import com.galvorix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

/**
 * Levels 1 to 10 played by touch from showView into the hole, then the rules they rest on.
 * Paths are the ball's top-left positions on the default 320x440 panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDrawingSurfaceView.class)
public class PanelLevelsTest {

	private void play(int level, int[]... drags) {
		Ball ball = start();
		Panel panel = show(ball, level);
		assertEquals("PanelLevel" + level, panel.getClass().getSimpleName());
		assertEquals("Level " + level, title(ball));
		// Showing a level records it, so the stored last level is at least this one.
		assertTrue(Integer.parseInt(StoregeLevels.getLastLevel(ball)) >= level);

		Panel next = playThrough(ball, panel, level, drags);
		// The next level wraps after 10, so 3 leads to 4 and 10 leads to 1.
		int nextLevel = level % 10 + 1;
		assertEquals("PanelLevel" + nextLevel, next.getClass().getSimpleName());
		assertEquals("Level " + nextLevel, title(ball));
	}

	@Test
	public void level1() {
		play(1, new int[] {259, 42});
	}

	@Test
	public void level2() {
		play(2, new int[] {86, 160, 258, 42});
	}

	@Test
	public void level3() {
		play(3, new int[] {201, 82, 161, 42});
	}

	@Test
	public void level4() {
		play(4, new int[] {173, 152, 203, 138, 211, 112, 165, 102, 157, 42});
	}

	@Test
	public void level5PressesTheButtonFirst() {
		// The first drag stops on the button, and playThrough waits 100 ms and runs the UI thread
		// before the second drag, so the press is seen first.
		play(5, new int[] {269, 418}, new int[] {207, 242, 171, 108, 157, 42});
	}

	@Test
	public void level6PressesTheCornerButtonFirst() {
		play(6, new int[] {121, 264, 83, 20, 21, 0}, new int[] {65, 2, 87, 84, 203, 94, 211, 120, 161, 158});
	}

	@Test
	public void level7() {
		play(7, new int[] {211, 304, 115, 296, 61, 376, 35, 384, 27, 68, 53, 60, 97, 150, 113, 160, 121, 174});
	}

	@Test
	public void level8() {
		play(8, new int[] {127, 304, 87, 138, 113, 130, 121, 174});
	}

	@Test
	public void level9() {
		play(9, new int[] {105, 414, 97, 350, 161, 208, 133, 200, 107, 206, 99, 90, 119, 72});
	}

	@Test
	public void level10BackToLevel1() {
		play(10, new int[] {185, 416, 193, 324, 255, 276, 289, 124, 161, 20});
	}

	@Test
	public void wallHitSendsTheBallBackToItsStartWithTheWallSound() {
		Panel panel = show(start(), 1);
		int startX = ballX(panel);
		int startY = ballY(panel);

		// Level 1's wall lies across the middle of the panel, right above the start.
		drag(panel, startX, 215);
		// The wall sends the ball back to where it started, and the drawing thread is polled for
		// up to 10 s until that happens.
		awaitBallAt(panel, startX, startY);
		// The raw wall resource was played through the panel's wall sound.
		assertTrue(shadowOf(panel._soundWall).wasResourcePlayed(R.raw.wall));
		destroySurface(panel);
	}

	@Test
	public void level3RightWallRowMeetsTheRightVerticalWall() {
		Panel panel = show(start(), 3);
		int startX = ballX(panel);
		int startY = ballY(panel);

		// Up beside the right vertical wall, where the row of walls goes on to the right.
		drag(panel, 250, 300, 250, 150);
		awaitBallAt(panel, startX, startY);
		destroySurface(panel);
	}

	@Test
	public void everyLevelDrawsOnAfterTheSurfaceGaveNoCanvas() {
		Ball ball = start();
		// All eleven levels are shown in turn on one Ball, and each surface is destroyed before
		// the next level is shown.
		for (int level = 1; level <= 11; level++) {
			Panel panel = show(ball, level);
			ShadowDrawingSurfaceView surface = Shadow.extract(panel);
			// The next three lockCanvas calls return null. The loop then waits for the count to
			// rise by more than one past the value read here, which proves the thread kept drawing
			// once canvases came back.
			surface.refuseCanvas(3);
			int frames = surface.getFrames();
			for (int i = 0; i < 1000 && surface.getFrames() <= frames + 1; i++) {
				PanelDriver.sleep(10);
			}
			assertTrue("level " + level, surface.getFrames() > frames + 1);
			destroySurface(panel);
		}
	}

	@Test
	public void oversizedStepsAndBordersLeaveTheBallWhereItWasOnThatAxis() {
		Panel panel = show(start(), 1);
		int x = ballX(panel);
		int y = ballY(panel);
		touch(panel, MotionEvent.ACTION_DOWN, x, y);

		// One step of 25 px is refused, so x does not change.
		touch(panel, MotionEvent.ACTION_MOVE, x + 25, y);
		assertEquals(x, ballX(panel));

		// The ball rests on the bottom border: down is refused, left is taken.
		touch(panel, MotionEvent.ACTION_MOVE, x - 5, y + 3);
		// The 5 px move to the left is taken on its own, so the two axes are judged one by one.
		assertEquals(x - 5, ballX(panel));
		assertEquals(y, ballY(panel));
		destroySurface(panel);
	}

	@Test
	public void level5OpenedWallClosesWhenItsTimerRunsOut() {
		Panel panel = show(start(), 5);
		// A drawable's top-left pixel gives the colour that the closed wall is drawn in.
		int wall = colourOf(panel, R.drawable.wall_orizontal100);
		// The closed wall spans the passage under the hole's corridor, at y 100 to 110.
		assertEquals(wall, pixel(panel, 170, 105));

		drag(panel, 269, 418);
		PanelDriver.sleep(100);
		// After the button press the ball is dragged off it, and the UI thread is then allowed to
		// run.
		drag(panel, 240, 418);
		idle();
		assertNotEquals(wall, pixel(panel, 170, 105));
		// Opening moves the wall to the right: the passage pixel loses the wall colour while x 250
		// takes it on.
		assertEquals(wall, pixel(panel, 250, 105));

		// Advancing the main looper by 31 s runs the wall's timer posted there, and the wall is
		// drawn back over the passage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(wall, pixel(panel, 170, 105));
		destroySurface(panel);
	}

	@Test
	public void level6RightCornerButtonOpensTheLeftSlidingWall() {
		Panel panel = show(start(), 6);
		int wall = colourOf(panel, R.drawable.wall_vertical100);
		// The closed sliding wall starts out covering this pixel.
		assertEquals(wall, pixel(panel, 115, 150));

		// The mirror of level6's way to the left button.
		drag(panel, 177, 264, 215, 20, 277, 0);
		assertNotEquals(wall, pixel(panel, 115, 150));
		destroySurface(panel);
	}
}
