/*
 * Each test builds a real Ball activity through Robolectric and reads three things from it: the
 * panel class set as its content, the text of its title label and the last level stored by
 * StoregeLevels. The menu test follows Ball's request for a result. It takes the intent that the
 * shadow records, builds the LevelsActivity from that intent, taps a row, then hands the list's
 * result intent back to Ball by hand.
 */
package galvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import galvorix.storage.StoregeLevels;
import galvorix.view.PanelLevel1;
import galvorix.view.PanelLevel2;
import galvorix.view.PanelLevel3;

import com.galvorix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The game's start, its "Go To Level" menu with the list, and the progress that StoregeLevels
 * keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BallTest {

	/**
	 * The first child of android.R.id.content is the view given to setContentView, so its class
	 * shows which level panel is on screen.
	 */
	private static Object content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String title(Ball ball) {
		return ((TextView) ball.getWindow().findViewById(R.id.titleLabel)).getText().toString();
	}

	/**
	 * Runs a LevelsActivity from the given intent through its whole start-up; in these tests its
	 * row count follows the stored last level.
	 */
	private static ListView list(Intent intent) {
		return Robolectric.buildActivity(LevelsActivity.class, intent).setup().get().getListView();
	}

	@Test
	public void startShowsLevel1UnderItsTitle() {
		Ball ball = Robolectric.buildActivity(Ball.class).setup().get();

		assertTrue(content(ball) instanceof PanelLevel1);
		assertEquals("Level 1", title(ball));
		// The stored level is a string, and starting the game has saved level 1.
		assertEquals("1", StoregeLevels.getLastLevel(ball));
	}

	@Test
	public void goToLevelListsTheLevelsReachedAndShowsTheOneTapped() {
		Ball ball = Robolectric.buildActivity(Ball.class).setup().get();
		// Showing levels 2 and 3 raises the stored level to 3, which the list below turns into
		// three rows.
		ball.showView(2);
		ball.showView(3);

		RoboMenu menu = new RoboMenu(ball);
		ball.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(0);
		assertEquals("Go To Level", item.getTitle().toString());
		ball.onOptionsItemSelected(item);
		// The shadow only records the intent and does not launch the list, which is why the list
		// is built separately from this intent below.
		IntentForResult started = shadowOf(ball).getNextStartedActivityForResult();
		assertEquals(LevelsActivity.class.getName(), started.intent.getComponent().getClassName());

		// Leaving the list without a choice changes nothing.
		shadowOf(ball).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// Level 3 was the last panel shown, and it stays on screen.
		assertTrue(content(ball) instanceof PanelLevel3);

		ListView rows = list(started.intent);
		assertEquals(3, rows.getAdapter().getCount());
		// Rows are numbered from 0, so position 1 is level 2, and the result carries 2 under
		// RISULTATO; the 0 default would expose a missing extra.
		assertEquals("Level 2", rows.getAdapter().getItem(1));
		shadowOf(rows).performItemClick(1);
		LevelsActivity levels = (LevelsActivity) rows.getContext();
		assertTrue(levels.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(levels).getResultCode());
		Intent result = shadowOf(levels).getResultIntent();
		assertEquals(2, result.getIntExtra(LevelsActivity.RISULTATO, 0));

		// Passing the same intent back lets the shadow match it to the pending request, so Ball
		// receives the result and switches to level 2.
		shadowOf(ball).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertTrue(content(ball) instanceof PanelLevel2);
		assertEquals("Level 2", title(ball));
	}

	@Test
	public void levelListWithNothingStoredOffersLevel1() {
		ListView rows = list(new Intent());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Level 1", rows.getAdapter().getItem(0));
	}

	@Test
	public void progressOnlyGoesUpAndOutlivesTheActivity() {
		Ball ball = Robolectric.buildActivity(Ball.class).setup().get();
		ball.showView(4);
		ball.showView(2);

		// The new Ball saves level 1 again, lower than the stored 4: value and rows stay.
		Ball again = Robolectric.buildActivity(Ball.class).setup().get();
		assertEquals("4", StoregeLevels.getLastLevel(again));
		// Four rows cover levels 1 to 4, read back through a fresh LevelsActivity.
		assertEquals(4, list(new Intent(again, LevelsActivity.class)).getAdapter().getCount());
	}
}
