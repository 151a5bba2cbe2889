/*
 * Shows a full-screen tips dialog that can be closed only with its confirm button. Back presses
 * and touches outside are disabled, and the confirm click just dismisses the dialog.
 */
package com.cc.videotool.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.cc.CCUtil.app.ScreenUtil;
import com.cc.videotool.R;

public class TipsDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnTipsResultListener {
        public void onTipsResult(int errorCode);
    }

    private Button confirmButton;
    private OnTipsResultListener listener;

    public static TipsDialogFragment newInstance() {
        return new TipsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity(), R.style.dialog_backDimDisable);
        dialog.setContentView(R.layout.tips_fragment);
        confirmButton = (Button) dialog.findViewById(R.id.btn_get);
        confirmButton.setOnClickListener(this);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        // Sizes the window to the full screen dimensions after the content has been set.
        dialog.getWindow().setLayout(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is kept as the listener only when it implements OnTipsResultListener; otherwise
        // the field stays null.
        super.onAttach(activity);

        if (activity instanceof OnTipsResultListener) {
            listener = (OnTipsResultListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get:
                dismiss();
                break;
        }
    }
}
