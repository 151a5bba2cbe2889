package com.cc.CCUtil.widget;

import android.view.View;

/**
 * Clears the pressed state of the child and the list, then posts the pending click
 * unless it is to be skipped.
 */
class PressStateResetRunnable implements Runnable {
    final View view;
    final AbsHorizontalListView listView;
    final AbsHorizontalListView.ClickRunnable clickRunnable;

    PressStateResetRunnable(AbsHorizontalListView listView, View view, AbsHorizontalListView.ClickRunnable clickRunnable) {
        this.listView = listView;
        this.view = view;
        this.clickRunnable = clickRunnable;
    }

    @Override
    public void run() {
        view.setPressed(false);
        listView.setPressed(false);
        // skipClick is read when this runs, not when it is posted, so a later change still cancels
        // the click.
        if (!listView.skipClick) {
            // Run the pending click
            listView.post(clickRunnable);
        }
        // Touch mode is reset whether or not the click was posted.
        listView.touchMode = -1;
    }
}
