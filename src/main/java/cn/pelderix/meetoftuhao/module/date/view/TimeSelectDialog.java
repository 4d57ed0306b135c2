/*
 * Builds two single-choice lists from caller-supplied arrays on a bottom sheet, created through
 * newTimeSelectDialog. The confirm button closes the dialog, then reports the text of the checked
 * date and the index of the checked time.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;

import java.util.Arrays;

/**
 * 再次发布的时间选择：左列日期（含"七天内有效"），右列时段，确认时回调(所选日期, 时段下标)
 */
public class TimeSelectDialog extends Dialog {

    private final ListView dateLv, timeLv;
    /**
     * Kept so the confirm handler can map the checked position back to its text.
     */
    private final String[] dates;
    private TimeSelectConfirmListener listener;

    public interface TimeSelectConfirmListener {
        void onConfirm(String result, int timeLimitType);
    }

    public static TimeSelectDialog newTimeSelectDialog(Context context, int themeResId, String defaultDate,
                                                       String[] dates, String[] times) {
        return new TimeSelectDialog(context, themeResId, defaultDate, dates, times);
    }

    private TimeSelectDialog(Context context, int themeResId, String defaultDate, String[] dates, String[] times) {
        super(context, themeResId);
        this.dates = dates;
        setContentView(R.layout.yh_time_select_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateLv = list(R.id.time_select_date_lv, dates);
        timeLv = list(R.id.time_select_time_lv, times);
        // A defaultDate missing from dates gives indexOf -1, which max turns into 0, the first
        // date.
        dateLv.setItemChecked(Math.max(0, Arrays.asList(dates).indexOf(defaultDate)), true);
        // The first time period starts checked, so a time is checked before the user taps
        // anything.
        timeLv.setItemChecked(0, true);
        findViewById(R.id.time_select_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // For example, with dates {今天, 明天, 七天内有效}, 明天 checked and the third time checked,
                // this reports ("明天", 2).
                if (listener != null)
                    listener.onConfirm(TimeSelectDialog.this.dates[dateLv.getCheckedItemPosition()],
                            timeLv.getCheckedItemPosition());
            }
        });
    }

    private ListView list(int id, String[] items) {
        ListView lv = (ListView) findViewById(id);
        // Single-choice mode is what lets getCheckedItemPosition report the tapped row.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        return lv;
    }

    public void setTimeSelectListener(TimeSelectConfirmListener listener) {
        this.listener = listener;
    }
}
