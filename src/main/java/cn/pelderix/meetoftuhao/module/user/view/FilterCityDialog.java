package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/**
 * Choose the city that a list is filtered by: the same province and city lists as
 * LocationCityDialog, answered to the hometownClickListener.
 */
public class FilterCityDialog extends LocationCityDialog {

	public interface hometownClickListener {
		void onHometown(String province, String city);
	}

	private hometownClickListener hometownClickListener;

	public FilterCityDialog(Context context, int theme, String province) {
		super(context, theme, province);
		setTitleText("筛选城市");
		setCanceledOnTouchOutside(true);
	}

	public void setHometownClickListener(hometownClickListener l) {
		hometownClickListener = l;
	}

	@Override
	protected void onCity(String province, String city) {
		if (hometownClickListener != null) hometownClickListener.onHometown(province, city);
	}
}
