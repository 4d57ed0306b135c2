package frame.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * Base of the app's fragments, with the same toasts, progress dialog, jumps and request answers
 * as FrameActivity. Toasts and dialogs are skipped once the fragment has left its activity.
 */
public class BaseFragment extends Fragment implements ApiRequest.Listener {

	private ProgressDialog progressDialog;

	public BaseFragment getThis() {
		return this;
	}

	public void showToast(String text) {
		if (getActivity() != null) Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showCenterToast(String text) {
		if (getActivity() != null) FrameActivity.centerToast(getActivity(), text);
	}

	public void showMyProgressDialog(String text) {
		if (getActivity() != null) progressDialog = FrameActivity.progress(getActivity(), progressDialog, text);
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	}

	public void jump(Class<?> target, Object... extras) {
		startActivity(FrameActivity.intent(getActivity(), target, 0, extras));
	}

	/**
	 * Brings the screen to the front if it is open, else opens it.
	 */
	public void jumpBefore(Class<?> target, Object... extras) {
		startActivity(FrameActivity.intent(getActivity(), target, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, extras));
	}

	public void jumpClearTop(Class<?> target, Object... extras) {
		startActivity(FrameActivity.intent(getActivity(), target,
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, extras));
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

	@Override
	public void errorCode(int status, JSONObject json, int code) {
		nullResultHC(code);
	}

	@Override
	public void onDestroy() {
		BaseThread.stop(this, null);
		dismissDialog();
		super.onDestroy();
	}
}
