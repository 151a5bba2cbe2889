/*
 * Handles a tap on a list row: it dismisses the dialog, then passes the row position to the item
 * callback.
 */
package com.cc.videotool.widget;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final AlertDialogFragment dialog;
	
	ItemClickListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismissAndNotify();
		// No null check is made here, because this listener is attached only when itemCallback is
		// set at that moment.
		dialog.itemCallback.onClick(position);
	}
}
