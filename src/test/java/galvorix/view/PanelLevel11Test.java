/*
 * Shows level 11 through Ball, checks which panel class it inflated and its title, then drags the
 * ball into the hole and follows the completion dialog to the next panel. With the "large"
 * qualifier the same level inflates a different panel class, which needs a shorter path.
 */
package galvorix.view;

import static galvorix.view.PanelDriver.playThrough;
import static galvorix.view.PanelDriver.show;
import static galvorix.view.PanelDriver.start;
import static galvorix.view.PanelDriver.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galvorix.Ball;
import galvorix.view.large.PanelLevelLarge11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Level 11, inflated from its layout, played by touch into the hole; its dialog keeps the code's
 * own "Level 10" message and its OK shows level 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDrawingSurfaceView.class)
public class PanelLevel11Test {

	private void playLevel11(Class<?> panelClass, int[] path) {
		Ball ball = start();
		Panel panel = show(ball, 11);
		assertEquals(panelClass, panel.getClass());
		assertEquals("Level 11", title(ball));

		// The 10 only sets the level number the dialog text must carry; the panel after OK and the
		// title both show level 2.
		assertTrue(playThrough(ball, panel, 10, path) instanceof PanelLevel2);
		assertEquals("Level 2", title(ball));
	}

	@Test
	public void level11PlaysToItsHole() {
		playLevel11(PanelLevel11.class, new int[] {183, 288, 207, 78, 161, 32});
	}

	@Test
	@Config(qualifiers = "large")
	public void level11OnALargeScreenIsItsLargeLayout() {
		// On the large layout a single drag from the start reaches the hole.
		playLevel11(PanelLevelLarge11.class, new int[] {229, 32});
	}
}
