/*
 * A pull-to-refresh layout that stops intercepting a gesture once it turns mostly horizontal, so a
 * horizontally scrolling child such as a ViewPager keeps the swipe. A down event records the start
 * point and clears the flag. Each move compares its travel with the system touch slop. Up or
 * cancel clears the flag again.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 描述： 自定义下拉刷新控件
 * 外部拦截法 - 解决ViewPager，SwipeRefreshLayout冲突
 */
public class ISwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Final, so each constructor reads it from ViewConfiguration.
     */
    private final int mTouchSlop;
    private float startY;
    private float startX;
    private boolean mIsVpDragger;

    public ISwipeRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ISwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only the attribute constructor sets the spinner colour.
        setColorSchemeColors(Color.parseColor("#FAC34D"));
    }

    public void onComplete() {
        setRefreshing(false);
    }

    // 外部拦截法 - 解决ViewPager，SwipeRefreshLayout 滑动事件冲突
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false; // 初始化为 false
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, its remaining moves skip the check and are
                // never intercepted.
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();

                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // For example, with a slop of 16 px, a move of 30 px across and 10 px down counts
                // as horizontal. A move of 10 px across and 30 px down falls through to the normal
                // refresh handling.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false; // 是左右滑动，摒弃此事件
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
