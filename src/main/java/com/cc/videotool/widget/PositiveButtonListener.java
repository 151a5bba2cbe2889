/*
 * Click handler for the positive button: it dismisses the dialog, then reports
 * Dialog.BUTTON_POSITIVE to the positive callback if one is set.
 */
package com.cc.videotool.widget;

import android.app.Dialog;
import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
	final AlertDialogFragment dialog;
	
	PositiveButtonListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismissAndNotify();
		if(dialog.positiveCallback != null) {
			dialog.positiveCallback.onClick(Dialog.BUTTON_POSITIVE);
        }
	}
}
