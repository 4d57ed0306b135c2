/*
 * Holds a SettingMainActivity$8 receiver and a JSONObject until run, then passes the object to the
 * receiver's second handler method.
 */
package cn.pelderix.meetoftuhao.module.setting;

import org.json.JSONObject;

// Runs the second JSON handler of SettingMainActivity$8.
final class SettingMain8Runnable2 implements Runnable {

    private final Object owner;

    private final Object json;

    /**
     * Nothing is checked when the fields are stored; a receiver of another type throws
     * ClassCastException only at this point.
     */
    private final void invoke() {
        ((SettingMainActivity$8) owner)._lambda$_cn_pelderix_meetoftuhao_module_setting_SettingMainActivity$8_26102((JSONObject) json);
    }

    public SettingMain8Runnable2(Object receiver0, Object receiver1) {
        owner = receiver0;
        json = receiver1;
    }

    @Override
    public final void run() {
        invoke();
    }
}
