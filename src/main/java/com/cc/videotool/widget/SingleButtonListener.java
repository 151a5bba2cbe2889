/*
 * Handles the default single button shown when no button text is given; it only dismisses and
 * notifies.
 */
package com.cc.videotool.widget;

import android.view.View;

class SingleButtonListener implements View.OnClickListener {
	final AlertDialogFragment dialog;
	
	SingleButtonListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismissAndNotify();
	}
}
