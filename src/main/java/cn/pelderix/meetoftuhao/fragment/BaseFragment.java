package cn.pelderix.meetoftuhao.fragment;

import android.os.Bundle;

/**
 * Base of the app's tab and pager fragments: lazyLoad() runs each time the fragment becomes
 * visible (its page is shown, or it is created while visible) once its views exist.
 */
public abstract class BaseFragment extends frame.base.BaseFragment {

	private boolean viewReady;

	protected abstract void lazyLoad();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewReady = true;
		if (getUserVisibleHint()) lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && viewReady) lazyLoad();
	}

	@Override
	public void onDestroyView() {
		viewReady = false;
		super.onDestroyView();
	}
}
