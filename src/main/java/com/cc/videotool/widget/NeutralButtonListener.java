/*
 * Click handler for the neutral button: it dismisses the dialog, then reports
 * Dialog.BUTTON_NEUTRAL to the neutral callback if one is set.
 */
package com.cc.videotool.widget;

import android.app.Dialog;
import android.view.View;

class NeutralButtonListener implements View.OnClickListener {
	final AlertDialogFragment dialog;
	
	NeutralButtonListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismissAndNotify();
		if(dialog.neutralCallback != null) {
			dialog.neutralCallback.onClick(Dialog.BUTTON_NEUTRAL);
        }
	}
}
