/*
 * Passes horizontal drags to child views by declining to intercept them, while vertical drags
 * still scroll the page.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 发布约会页的ScrollView：横向滑动不拦截，交给里面的横向列表
 */
public class SolveHLvScrollView extends ScrollView {

    private float downX, downY;

    public SolveHLvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is the reference for measuring later moves.
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // A mostly horizontal move, such as dx 30 against dy 10, is not intercepted and stays
            // with the child.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
