/*
 * Handles the cancel button added when only positive text is given; it dismisses and notifies
 * without any button callback.
 */
package com.cc.videotool.widget;

import android.view.View;

class CancelOnlyListener implements View.OnClickListener {
	final AlertDialogFragment dialog;
	
	CancelOnlyListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismissAndNotify();
	}
}
