package cn.pelderix.meetoftuhao.module.base.view.floatview.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A screen's floating window; it starts hidden.
 */
public class FloatWindowView extends FrameLayout {

	public FloatWindowView(Context context) {
		super(context);
		setVisibility(GONE);
	}
}
