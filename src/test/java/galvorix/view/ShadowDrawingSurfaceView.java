package galvorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric leaves out: the holder hands out a Canvas over one Bitmap of
 * the panel's size, as Android's does once the surface exists.
 */
@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowSurfaceView {

	private Bitmap frame = null;
	/**
	 * Volatile because the test thread sets these counters while the drawing thread reads and
	 * changes them.
	 */
	private volatile int refused = 0;
	private volatile int frames = 0;

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas(Rect dirty) {
			// As Android's does while the surface is not ready.
			if (refused > 0) {
				refused--;
				return null;
			}
			// Counts only locks that handed out a canvas.
			frames++;
			if (frame == null) {
				// Made on the first lock, once the view has its size. The same bitmap is reused
				// afterwards, so each frame draws over the previous one.
				frame = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	Bitmap getFrame() {
		return frame;
	}

	/** The next count locks give no canvas. */
	void refuseCanvas(int count) {
		refused = count;
	}

	int getFrames() {
		return frames;
	}
}
