/*
 * Reuses DateList_typeDialog with a fixed set of twelve date types and adapts its int-based
 * callback to onIssueDailogTypeClickListener.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;

/**
 * 发布约会的类型选择弹窗：类型名与类型id同约会列表的类型条（不含"全部"）
 */
public class CreateDateTypeDialog extends DateList_typeDialog {

    private static final String[] TYPES = {"美食", "电影", "逛街", "游玩", "唱歌", "运动", "泡吧", "度假",
            "演出展览", "美容养生", "刺激冒险", "其他"};
    /**
     * Paired with TYPES by index, so 逛街 maps to 13 and 其他 maps to 0.
     */
    private static final int[] TYPE_IDS = {1, 2, 13, 14, 3, 4, 6, 15, 9, 16, 17, 0};

    public interface onIssueDailogTypeClickListener {
        void onDailogType(String name, Integer typeId);
    }

    public CreateDateTypeDialog(Context context, int themeResId) {
        super(context, themeResId, TYPES, TYPE_IDS);
    }

    public void setTypeClickListener(final onIssueDailogTypeClickListener listener) {
        settypeClickListener(new typeClickListener() {
            @Override
            public void ontype(String name, int typeId) {
                // The int id is autoboxed into the Integer that the outer listener expects.
                listener.onDailogType(name, typeId);
            }
        });
    }
}
