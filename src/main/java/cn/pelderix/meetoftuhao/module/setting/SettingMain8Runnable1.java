/*
 * Wraps a SettingMainActivity$8 receiver and a JSONObject so that handler call can be handed off
 * as a Runnable and run later.
 */
package cn.pelderix.meetoftuhao.module.setting;

import org.json.JSONObject;

// Runs the first JSON handler of SettingMainActivity$8.
final class SettingMain8Runnable1 implements Runnable {

    private final Object owner;

    private final Object json;

    /**
     * Both casts happen only here, so wrong argument types fail when run executes, not at
     * construction.
     */
    private final void invoke() {
        ((SettingMainActivity$8) owner)._lambda$_cn_pelderix_meetoftuhao_module_setting_SettingMainActivity$8_25458((JSONObject) json);
    }

    public SettingMain8Runnable1(Object receiver0, Object receiver1) {
        owner = receiver0;
        json = receiver1;
    }

    @Override
    public final void run() {
        invoke();
    }
}
