package frame.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the app's screens: toasts, a progress dialog, jumps to other screens with extras, and
 * the answers of the ApiRequests it sends (override successHC and the others).
 */
public class FrameActivity extends FragmentActivity implements ApiRequest.Listener {

	private ProgressDialog progressDialog;

	public FrameActivity getThis() {
		return this;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showCenterToast(String text) {
		centerToast(this, text);
	}

	/**
	 * Shows the progress dialog with the text, or "加载中..." for null.
	 */
	public void showMyProgressDialog(String text) {
		progressDialog = progress(this, progressDialog, text);
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	}

	/**
	 * The notice for features that need a newer Android version.
	 */
	public void showMyAlertDialog() {
		new AlertDialog.Builder(this).setMessage("您的系统版本过低，暂不支持此功能").setPositiveButton("确定", null).show();
	}

	public String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Opens the screen with extras given as key, value, key, value...
	 */
	public void jump(Class<?> target, Object... extras) {
		startActivity(intent(this, target, 0, extras));
	}

	/**
	 * Opens the screen, closing those above it if it is already open.
	 */
	public void jumpClearTop(Class<?> target, Object... extras) {
		startActivity(intent(this, target, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, extras));
	}

	public void stopRunThread(String name) {
		BaseThread.stop(this, name);
	}

	@Override
	public void successInThreadHC(HttpResponse response, int code) {
	}

	@Override
	public void successHC(HttpResponse response, int code) {
	}

	@Override
	public void nullResultHC(int code) {
		dismissDialog();
	}

	/**
	 * An HTTP error status; handled as no result.
	 */
	@Override
	public void errorCode(int status, JSONObject json, int code) {
		nullResultHC(code);
	}

	@Override
	protected void onDestroy() {
		BaseThread.stop(this, null);
		dismissDialog();
		super.onDestroy();
	}

	static Intent intent(Context context, Class<?> target, int flags, Object[] extras) {
		Intent intent = new Intent(context, target).addFlags(flags);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Parcelable) intent.putExtra((String) extras[i], (Parcelable) v);
			else intent.putExtra((String) extras[i], (Serializable) v);
		}
		return intent;
	}

	static void centerToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	static ProgressDialog progress(Context context, ProgressDialog dialog, String text) {
		if (dialog == null) dialog = new ProgressDialog(context);
		dialog.setMessage(text == null ? "加载中..." : text);
		if (!dialog.isShowing()) dialog.show();
		return dialog;
	}
}
