/*
 * A ViewPager whose height follows the page it is showing, not a fixed size. onMeasure measures
 * the child at the current item index with no height limit, then forces the pager to exactly that
 * height. resetHeight writes the current child's last measured height into the layout params for
 * callers that need the size applied outside a measure pass.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * viewpager --高度随内容变化
 */
public class ContentViewPager extends ViewPager {
	/**
	 * Width spec from the most recent onMeasure call.
	 */
	int widthMeasureSpec;
	/**
	 * 滑动控件
	 * @param context
	 * @param attrs
	 */
	public ContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentViewPager(Context context) {
		super(context);
	}

	/**
	 * Works out the pager's own height from the current page before letting ViewPager lay out its
	 * children.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 记录宽度的测量数据
        this.widthMeasureSpec = widthMeasureSpec;

        // 下面生成新的heightMeasureSpec
        // 1. 先获取当前View应该显示的页面
        int currentItem = this.getCurrentItem();
        View child = null;
        // With no children the height stays 0, so the pager is measured 0 tall.
        if (this.getChildCount() == 0) {
        	child = null;
        } else {
            child = this.getChildAt(currentItem);
        }

        // 2. 获取当前页面要展现的View
        int height = 0;
        if (child != null) {
            // 3. 获取View的测量数据
        	child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
        			MeasureSpec.UNSPECIFIED));
            // The child was measured with an UNSPECIFIED height, so this is its natural content
            // height.
            height = child.getMeasuredHeight();
        }

        // EXACTLY pins the pager to the child's height; a page measuring 640px makes the pager
        // 640px tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
        		MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	 /**
     * 获取当前页面的View的高度方法
     */
    public void resetHeight() {
            int height=0;
            int currentItem = this.getCurrentItem();
            // Looks up the child by the current item's index; getChildAt returns null when the
            // index is out of range, which ends the method here.
            View child = this.getChildAt(currentItem);
            if (child == null) {
                return;
            }
            // Reads the child at currentItem, which should already have been measured. Before the first
            // measure this reads 0.
            height = child.getMeasuredHeight();
        // The cast expects the parent to supply FrameLayout.LayoutParams; any other params type
        // throws ClassCastException.
        android.widget.FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        if (layoutParams == null) {
            // With no params yet, creates ones that match the parent's width and use the measured
            // height.
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        // setLayoutParams requests a new layout, so the new height takes effect on the next pass.
        this.setLayoutParams(layoutParams);
    }
}
