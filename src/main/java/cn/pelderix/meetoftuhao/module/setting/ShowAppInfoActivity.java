/*
 * Shows an app-info screen with the channel value, a radio group for picking a test location, and
 * actions to restart the app or sign out. onCreate inflates the layout, binds views, then restores
 * the radio selection from the integer preference "TestLocationTag". Each later selection writes
 * its index, 0 to 12, back to that preference. Each action opens a confirmation dialog whose
 * positive button starts the package's own launch intent; sign-out also calls loginOut and resets
 * two stored user preferences.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefUtil;

public class ShowAppInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private LinearLayout backLy;
	
	private TextView channelTv;
	
	/**
	 * Its selection is kept in step with the "TestLocationTag" preference by onCheckedChanged.
	 */
	private RadioGroup locationRG;
	
	private TextView restartTv;
	
	private TextView quitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_setting_show_appinfo_layout);
        initView();
        // This must come after initView, which assigns locationRG and attaches the listener.
        // RadioGroup.check fires that listener, so restoring a selection also writes its value
        // back.
        initLocationCheck();
    }

    private void initLocationCheck() {
    	// A missing preference reads as 0. Like any value outside 1 to 12, it selects the default
    	// button. For example, a stored 13 selects default, and the listener then overwrites it
    	// with 0.
    	int checkP = PrefUtil.getInt("TestLocationTag", 0);
    	switch (checkP) {
    	case 1:
    		locationRG.check(R.id.setting_show_appinfo_location_beij_rb);
    		break;
    	case 2:
    		locationRG.check(R.id.setting_show_appinfo_location_shangh_rb);
    		break;
    	case 3:
    		locationRG.check(R.id.setting_show_appinfo_location_guangz_rb);
    		break;
    	case 4:
    		locationRG.check(R.id.setting_show_appinfo_location_shenz_rb);
    		break;
    	case 5:
    		locationRG.check(R.id.setting_show_appinfo_location_tianj_rb);
    		break;
    	case 6:
    		locationRG.check(R.id.setting_show_appinfo_location_chengd_rb);
    		break;
    	case 7:
    		locationRG.check(R.id.setting_show_appinfo_location_hangz_rb);
    		break;
    	case 8:
    		locationRG.check(R.id.setting_show_appinfo_location_qingd_rb);
    		break;
    	case 9:
    		locationRG.check(R.id.setting_show_appinfo_location_wuh_rb);
    		break;
    	case 10:
    		locationRG.check(R.id.setting_show_appinfo_location_baod_rb);
    		break;
    	case 11:
    		locationRG.check(R.id.setting_show_appinfo_location_kaif_rb);
    		break;
    	case 12:
    		locationRG.check(R.id.setting_show_appinfo_location_dat_rb);
    		break;
    		default:
    			locationRG.check(R.id.setting_show_appinfo_location_default_rb);
    			break;
    	}
    }
    
    private void initView() {
    	backLy = (LinearLayout) findViewById(R.id.setting_show_appinfo_back_ly);
    	channelTv = (TextView) findViewById(R.id.setting_show_appinfo_channel_tv);
    	locationRG = (RadioGroup) findViewById(R.id.setting_show_appinfo_location_rg);
    	restartTv = (TextView) findViewById(R.id.setting_show_appinfo_restart_tv);
    	quitTv = (TextView) findViewById(R.id.setting_show_appinfo_quit_tv);
    	
    	// Appending "" makes setText get a String, never an int that TextView would treat as a
    	// resource ID.
    	channelTv.setText(Constants.MY_FROMCHENNEL + "");
    	
    	backLy.setOnClickListener(this);
    	restartTv.setOnClickListener(this);
    	quitTv.setOnClickListener(this);
    	locationRG.setOnCheckedChangeListener(this);
    }
    
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// This switch is the reverse of the one in initLocationCheck; a new button must be added
    	// to both, or its stored value restores to the default. A cleared group reports -1, which
    	// falls to default and stores 0.
    	switch (checkedId) {
    	case R.id.setting_show_appinfo_location_default_rb:
    		PrefUtil.putInt("TestLocationTag", 0);
    		break;
    	case R.id.setting_show_appinfo_location_beij_rb:
    		PrefUtil.putInt("TestLocationTag", 1);
    		break;
    	case R.id.setting_show_appinfo_location_shangh_rb:
    		PrefUtil.putInt("TestLocationTag", 2);
    		break;
    	case R.id.setting_show_appinfo_location_guangz_rb:
    		PrefUtil.putInt("TestLocationTag", 3);
    		break;
    	case R.id.setting_show_appinfo_location_shenz_rb:
    		PrefUtil.putInt("TestLocationTag", 4);
    		break;
    	case R.id.setting_show_appinfo_location_tianj_rb:
    		PrefUtil.putInt("TestLocationTag", 5);
    		break;
    	case R.id.setting_show_appinfo_location_chengd_rb:
    		PrefUtil.putInt("TestLocationTag", 6);
    		break;
    	case R.id.setting_show_appinfo_location_hangz_rb:
    		PrefUtil.putInt("TestLocationTag", 7);
    		break;
    	case R.id.setting_show_appinfo_location_qingd_rb:
    		PrefUtil.putInt("TestLocationTag", 8);
    		break;
    	case R.id.setting_show_appinfo_location_wuh_rb:
    		PrefUtil.putInt("TestLocationTag", 9);
    		break;
    	case R.id.setting_show_appinfo_location_baod_rb:
    		PrefUtil.putInt("TestLocationTag", 10);
    		break;
    	case R.id.setting_show_appinfo_location_kaif_rb:
    		PrefUtil.putInt("TestLocationTag", 11);
    		break;
    	case R.id.setting_show_appinfo_location_dat_rb:
    		PrefUtil.putInt("TestLocationTag", 12);
    		break;
    		default:
    			PrefUtil.putInt("TestLocationTag", 0);
    			break;
    	}
	}

	@Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.setting_show_appinfo_back_ly:
			finish();
			break;
		case R.id.setting_show_appinfo_restart_tv:
			// Restart runs only after the user confirms. The negative button has a null listener,
			// so it just closes the dialog.
			new AlertDialog.Builder(this).setTitle("重新启动").setMessage("确认重启应用吗？建议在切换定位开关后执行此操作。")
			.setNegativeButton("取消", null).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						// Launches the app's own entry point with CLEAR_TOP. The launch is
						// requested before MyApplication.closeAll() is called.
						Intent intent = ShowAppInfoActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(ShowAppInfoActivity.this.getBaseContext().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						MyApplication.closeAll();
					}
				}).show();
			break;
		case R.id.setting_show_appinfo_quit_tv:
			new AlertDialog.Builder(this).setTitle("注销当前账号").setMessage("确认注销当前账号吗？执行此操作将清除当前用户信息，并重启应用。建议在切换定位开关后执行此操作。")
			.setNegativeButton("取消", null).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Sign-out order: loginOut, relaunch, reset "is_regist_new" to false,
						// remove "bound_phone_number", then finish this screen; unlike restart,
						// closeAll is not called.
						MyApplication.loginOut();
						
						Intent intent = ShowAppInfoActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(ShowAppInfoActivity.this.getBaseContext().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
						PrefUtil.putBoolean("is_regist_new", false);
						PrefUtil.remove("bound_phone_number");
						
						finish();
					}
				}).show();
			break;
		default:
			break;
		}
    }

}
