/*
 * Converts dp to pixels by the display density, rounding half up; for example, 10 dp at density
 * 1.5 gives 15.
 */
package com.cysaro.host.utils.common;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DpSpPxSwitch {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
