/*
 * Wraps an input connection for the list so that the IME done action closes the soft keyboard.
 * performEditorAction handles only IME_ACTION_DONE: it hides the keyboard for the list's window
 * and reports the action handled. Other actions return false without reaching the wrapped target.
 * Fullscreen reports and key events go to the list's defaultInputConnection rather than to the
 * wrapped one.
 */
package com.cc.CCUtil.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

/**
 * Input connection that hides the soft keyboard on the done action.
 */
class SoftInputConnection extends InputConnectionWrapper {
    final AbsHorizontalListView listView;

    SoftInputConnection(AbsHorizontalListView listView, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.listView = listView;
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return listView.defaultInputConnection.reportFullscreenMode(enabled);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        if (editorAction == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm =
                    (InputMethodManager) listView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return listView.defaultInputConnection.sendKeyEvent(event);
    }
}
