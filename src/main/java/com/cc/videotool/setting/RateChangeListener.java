/*
 * Turns frame-rate radio selections into setRate calls on the fragment's listener.
 */
package com.cc.videotool.setting;

import android.widget.RadioGroup;

import com.cc.videotool.R;

class RateChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SettingFragment settingFragment;

    RateChangeListener(SettingFragment fragment) {
        settingFragment = fragment;
    }

    /**
     * Passes 15 and 30 through as they are and sends -1 for the original option, the same values
     * SettingFragment checks when it is created; other ids are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rate_15:
                settingFragment.listener.setRate(15);
                break;
            case R.id.rate_30:
                settingFragment.listener.setRate(30);
                break;
            case R.id.rate_original:
                settingFragment.listener.setRate(-1);
                break;
        }
    }

}
