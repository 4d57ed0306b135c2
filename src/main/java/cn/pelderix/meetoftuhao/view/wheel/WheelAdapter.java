package cn.pelderix.meetoftuhao.view.wheel;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	/** The longest item's length; the wheel sizes itself by its view, so it may be any value. */
	int getMaximumLength();
}
