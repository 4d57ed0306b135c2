/*
 * Lays out date type names in a GridView on a bottom sheet and pairs each name with the id at the
 * same index of a parallel array. The listener is read only when an item is tapped, so it can be
 * set at any time after construction.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;

/**
 * 约会类型选择弹窗：点击第i个名称回调(types[i], typeids[i])后关闭
 */
public class DateList_typeDialog extends Dialog {

    private typeClickListener listener;

    public interface typeClickListener {
        void ontype(String name, int typeId);
    }

    public DateList_typeDialog(Context context, int themeResId, final String[] types, final int[] typeids) {
        super(context, themeResId);
        setContentView(R.layout.yh_date_type_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GridView grid = (GridView) findViewById(R.id.date_type_dialog_gv);
        // 两个数组按下标配对，只显示两者都有的项
        int n = Math.min(types.length, typeids.length);
        // With 12 names and 10 ids, n is 10 and the last two names are not shown, so a tapped
        // position always indexes both arrays within range.
        String[] names = new String[n];
        System.arraycopy(types, 0, names, 0, n);
        grid.setAdapter(new ArrayAdapter<String>(context, R.layout.yh_date_type_dialog_item, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes whether or not a listener is set.
                dismiss();
                if (listener != null) listener.ontype(types[position], typeids[position]);
            }
        });
    }

    public void settypeClickListener(typeClickListener listener) {
        this.listener = listener;
    }
}
