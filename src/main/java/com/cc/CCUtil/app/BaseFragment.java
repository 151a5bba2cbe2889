package com.cc.CCUtil.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.cc.CCUtil.widget.ProgressDialogFragment;

/**
 * Fragment with a loading dialog and toasts.
 */
public class BaseFragment extends Fragment {

	public final String TAG = getClass().getSimpleName();

	private ProgressDialogFragment loadingDialog;

	public void showLoading() {
		FragmentManager manager = getFragmentManager();
		if (manager == null || isLoading()) {
			return;
		}
		loadingDialog = ProgressDialogFragment.newInstance();
		loadingDialog.show(manager, ProgressDialogFragment.TAG);
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public boolean isLoading() {
		return loadingDialog != null;
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}
}
