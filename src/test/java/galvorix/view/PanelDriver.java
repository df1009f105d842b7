package galvorix.view;

import static galvorix.util.Constants.LAST_LEVEL_COMPLETED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import galvorix.Ball;
import galvorix.manager.BitmapManager;

import com.galvorix.R;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.time.Duration;
import java.util.regex.Pattern;

/**
 * Plays a level as a person would: shows it through Ball, creates its surface as Android does,
 * and drags the ball by touch events.
 */
final class PanelDriver {

	private PanelDriver() {
	}

	static Ball start() {
		return Robolectric.buildActivity(Ball.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static Panel content(Ball ball) {
		return (Panel) ((ViewGroup) ball.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String title(Ball ball) {
		return ((TextView) ball.getWindow().findViewById(R.id.titleLabel)).getText().toString();
	}

	/** Shows the level through Ball.showView, lays it out and creates its surface. */
	static Panel show(Ball ball, int level) {
		ball.showView(level);
		idle();
		Panel panel = content(ball);
		// Robolectric's holder never creates a surface by itself, so the callbacks are called
		// here, as Android would call them.
		for (SurfaceHolder.Callback callback : callbacks(panel)) {
			callback.surfaceCreated(panel.getHolder());
		}
		return panel;
	}

	static void destroySurface(Panel panel) {
		for (SurfaceHolder.Callback callback : callbacks(panel)) {
			callback.surfaceDestroyed(panel.getHolder());
		}
	}

	private static Iterable<SurfaceHolder.Callback> callbacks(Panel panel) {
		return ((FakeSurfaceHolder) panel.getHolder()).getCallbacks();
	}

	static int ballX(Panel panel) {
		// Reads the package-private field directly, which is why this driver sits in
		// galvorix.view.
		return panel._graphic.getCoordinates().getX();
	}

	static int ballY(Panel panel) {
		return panel._graphic.getCoordinates().getY();
	}

	static void touch(Panel panel, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		panel.dispatchTouchEvent(event);
		// The event goes back to the pool and must not be used after this call.
		event.recycle();
	}

	/**
	 * Grabs the ball at its top-left corner and drags it through the given top-left positions
	 * (x, y pairs), in steps of at most 4 px on each axis, then lets it go.
	 */
	static void drag(Panel panel, int... path) {
		int x = ballX(panel);
		int y = ballY(panel);
		// The touch starts on the ball's own corner so that the panel takes it as a grab.
		touch(panel, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i < path.length; i += 2) {
			// The path must hold whole x, y pairs; an odd length throws when path[i + 1] is read.
			while (x != path[i] || y != path[i + 1]) {
				// Each axis is clamped separately: going from x 100 to 110 touches 104, 108, 110,
				// and an axis that arrives early stays put while the other goes on.
				x += Math.max(-4, Math.min(4, path[i] - x));
				y += Math.max(-4, Math.min(4, path[i + 1] - y));
				touch(panel, MotionEvent.ACTION_MOVE, x, y);
				// Real time, so that the drawing thread can check the ball between two moves.
				sleep(2);
			}
		}
		touch(panel, MotionEvent.ACTION_UP, x, y);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt turns into a test failure rather than a shorter wait.
			throw new AssertionError(e);
		}
	}

	/** Waits for the drawing thread to send the ball back to its start after a wall was hit. */
	static void awaitBallAt(Panel panel, int x, int y) {
		// At most 1000 polls of 10 ms, about 10 s. The asserts then report where the ball actually
		// is.
		for (int i = 0; i < 1000 && (ballX(panel) != x || ballY(panel) != y); i++) {
			sleep(10);
		}
		assertEquals(x, ballX(panel));
		assertEquals(y, ballY(panel));
	}

	/** Waits for the completion dialog that the drawing thread posts once the ball has sunk. */
	static AlertDialog awaitDialog() {
		// The dialog is posted to the main looper, which runs only when the test idles it.
		for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			sleep(10);
			idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no completion dialog", dialog);
		return dialog;
	}

	static String message(AlertDialog dialog) {
		return ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage().toString();
	}

	/**
	 * Plays the level into the hole by the given drags, letting the UI thread run after each,
	 * checks the dialog's text and the mm:ss since the first touch, presses OK and returns the
	 * panel shown next.
	 */
	static Panel playThrough(Ball ball, Panel panel, int level, int[]... drags) {
		long before = System.currentTimeMillis();
		for (int[] path : drags) {
			drag(panel, path);
			// Lets the drawing thread see where the ball stopped, e.g. on a button.
			sleep(100);
			idle();
		}
		AlertDialog dialog = awaitDialog();
		// Whole seconds, truncated. The shown time must not exceed them: after 65 s, "01:05"
		// passes and "01:06" fails.
		long seconds = (System.currentTimeMillis() - before) / 1000;
		String text = message(dialog);
		String prefix = "Level " + level + " completed in ";
		// Level 10, the last, adds its own line.
		String last = panel instanceof PanelLevel10 ? "\n" + LAST_LEVEL_COMPLETED : "";
		// Quoting makes the prefix and the extra line match literally.
		assertTrue(text, text.matches(Pattern.quote(prefix) + "\\d\\d:\\d\\d" + Pattern.quote(last)));
		// The 5 characters after the prefix are "mm:ss".
		String[] time = text.substring(prefix.length(), prefix.length() + 5).split(":");
		assertTrue(text, Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) <= seconds);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return content(ball);
	}

	/** The colour of a drawable's top-left pixel, as the panel draws it. */
	static int colourOf(Panel panel, int drawable) {
		return BitmapManager.getInstance().getBitmap(panel.getResources(), drawable).getPixel(0, 0);
	}

	/** A pixel of the last whole frame: the drawing thread draws under the holder's lock. */
	static int pixel(Panel panel, int x, int y) {
		// Gives the drawing thread time to draw at least one frame after the latest change.
		sleep(50);
		// Holding the holder's lock waits out a frame that is still being drawn.
		synchronized (panel.getHolder()) {
			return ((ShadowDrawingSurfaceView) Shadow.extract(panel)).getFrame().getPixel(x, y);
		}
	}
}
