package frame.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener, unless it comes within the given time (500 ms by
 * default) of the last click it passed on.
 */
public class NoDoubleClickListener implements View.OnClickListener {

	private final View.OnClickListener listener;
	private final int ms;
	private long last = -1;

	public NoDoubleClickListener(View.OnClickListener listener) {
		this(listener, 500);
	}

	public NoDoubleClickListener(View.OnClickListener listener, int ms) {
		this.listener = listener;
		this.ms = ms;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (last >= 0 && now - last < ms) return;
		last = now;
		listener.onClick(v);
	}
}
