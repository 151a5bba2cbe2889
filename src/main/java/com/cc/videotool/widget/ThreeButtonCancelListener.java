/*
 * Handles the cancel button added beside the neutral and positive buttons; it only dismisses and
 * notifies, calling no button callback.
 */
package com.cc.videotool.widget;

import android.view.View;

class ThreeButtonCancelListener implements View.OnClickListener {
	final AlertDialogFragment dialog;
	
	ThreeButtonCancelListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismissAndNotify();
	}
}
