/*
 * Builds a dialog around a DatePicker bounded by a reference date and reports the picked day to
 * birthdayClickListener as "yyyy-MM-dd". The reference is the server date when it parses, else the
 * phone's date; the picker starts at defaultBirthday when it parses, else twenty years before the
 * reference.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Choose a birthday ("yyyy-MM-dd"): starting at the given default, for an age of 18 to 70 years
 * on the server's date; 确定 hands it to the birthdayClickListener.
 */
public class PersonalDetailsEditor_BirthdayDialog extends Dialog {

	public interface birthdayClickListener {
		void onBirthday(StringBuffer birthday);
	}

	private birthdayClickListener birthdayClickListener;

	public PersonalDetailsEditor_BirthdayDialog(Context context, int theme, String serverDate, String defaultBirthday) {
		super(context, theme);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar now = Calendar.getInstance(), birthday = Calendar.getInstance();
		try {
			now.setTime(sdf.parse(serverDate));
		} catch (Exception e) {
			// the phone's date
		}
		// Taken after now is settled, so the twenty-year fallback counts from the server date.
		birthday.setTime(now.getTime());
		birthday.add(Calendar.YEAR, -20);
		try {
			birthday.setTime(sdf.parse(defaultBirthday));
		} catch (Exception e) {
			// twenty years back
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		final DatePicker picker = new DatePicker(context);
		// Cloned so now stays unchanged; the bound moves 18 years back for the latest date, then
		// 52 more, 70 in all, for the earliest.
		Calendar bound = (Calendar) now.clone();
		bound.add(Calendar.YEAR, -18);
		picker.setMaxDate(bound.getTimeInMillis());
		bound.add(Calendar.YEAR, -52);
		picker.setMinDate(bound.getTimeInMillis());
		picker.updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
		root.addView(picker);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (birthdayClickListener != null) {
					// DatePicker months count from 0, hence the +1; Locale.US keeps the digits
					// ASCII, so month index 2 and day 5 end in "-03-05".
					birthdayClickListener.onBirthday(new StringBuffer(String.format(Locale.US, "%04d-%02d-%02d",
							picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth())));
				}
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	public void setBirthdayClickListener(birthdayClickListener l) {
		birthdayClickListener = l;
	}
}
