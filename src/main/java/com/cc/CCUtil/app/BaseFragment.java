/*
 * Gives a fragment one loading dialog at a time, kept in loadingDialog, and a short toast helper.
 */
package com.cc.CCUtil.app;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cc.CCUtil.widget.ProgressDialogFragment;

/**
 * Fragment with a loading dialog and toasts.
 */
public class BaseFragment extends Fragment {

	public final String TAG = getClass().getSimpleName();

	private ProgressDialogFragment loadingDialog;

	public void showLoading() {
		// A second call while a dialog is held returns here, so dialogs never stack.
		if (isLoading()) {
			return;
		}
		loadingDialog = ProgressDialogFragment.newInstance();
		loadingDialog.show(getFragmentManager(), ProgressDialogFragment.TAG);
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so isLoading turns false and the next showLoading makes a new dialog.
			loadingDialog = null;
		}
	}

	public boolean isLoading() {
		return loadingDialog != null;
	}

	public void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
}
