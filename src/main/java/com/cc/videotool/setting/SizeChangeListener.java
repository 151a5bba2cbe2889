package com.cc.videotool.setting;

import android.widget.RadioGroup;

import com.cc.videotool.R;

/**
 * Maps the checked size button to setSize: 200, 320, or -1 for the original size. Any other id is
 * ignored.
 */
class SizeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SettingFragment settingFragment;

    SizeChangeListener(SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.size_min:
                settingFragment.listener.setSize(200);
                break;
            case R.id.size_middle:
                settingFragment.listener.setSize(320);
                break;
            case R.id.size_original:
                settingFragment.listener.setSize(-1);
                break;
        }
    }
}
