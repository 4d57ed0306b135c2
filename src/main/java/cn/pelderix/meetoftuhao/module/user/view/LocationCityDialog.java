package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Choose a city by hand (when there is no location fix): provinces on the left (the given one
 * first selected; "直辖市" and "特别行政区" group the cities that are provinces of their own), its
 * cities on the right; a touch outside does not close it. A city tap hands province and city to the CityClickListener and closes.
 */
public class LocationCityDialog extends Dialog {

	public interface CityClickListener {
		void onHometown(String province, String city);
	}

	private final List<String> provinces = new ArrayList<String>();
	private final List<String[]> cities = new ArrayList<String[]>();
	private CityClickListener cityClickListener;
	private int current;

	public LocationCityDialog(Context context, int theme, String province) {
		super(context, theme);
		setContentView(R.layout.yh_user_city_dialog);
		setCanceledOnTouchOutside(false);
		for (String item : context.getResources().getStringArray(R.array.province_cities)) {
			String[] parts = item.split(":");
			provinces.add(parts[0]);
			cities.add(parts[1].split(","));
		}
		current = Math.max(0, provinces.indexOf(province));
		final ListView provinceLv = (ListView) findViewById(R.id.city_dialog_province_lv);
		final ListView cityLv = (ListView) findViewById(R.id.city_dialog_city_lv);
		provinceLv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, provinces));
		provinceLv.setItemChecked(current, true);
		cityLv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList(cities.get(current))));
		provinceLv.setOnItemClickListener((parent, view, position, id) -> {
			current = position;
			cityLv.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
					Arrays.asList(cities.get(position))));
		});
		cityLv.setOnItemClickListener((parent, view, position, id) -> {
			dismiss();
			onCity(provinces.get(current), cities.get(current)[position]);
		});
	}

	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.city_dialog_title_tx)).setText(title);
	}

	protected void onCity(String province, String city) {
		if (cityClickListener != null) cityClickListener.onHometown(province, city);
	}

	public void setCityClickListener(CityClickListener l) {
		cityClickListener = l;
	}
}
