/*
 * Click handler for the negative button: it dismisses the dialog, then reports
 * Dialog.BUTTON_NEGATIVE to the negative callback if one is set.
 */
package com.cc.videotool.widget;

import android.app.Dialog;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
	final AlertDialogFragment dialog;
	
	NegativeButtonListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismissAndNotify();
		if(dialog.negativeCallback != null) {
			dialog.negativeCallback.onClick(Dialog.BUTTON_NEGATIVE);
        }
	}
}
