package com.cc.videotool.widget.videosecton;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {
    final VideoShowFrameBar outter;
    AdapterObserver(VideoShowFrameBar outter) {
        this.outter = outter;
    }

    @Override
    public void onChanged() {
        // Flags the data as changed so the next layout rebuilds from the adapter.
        outter.dataChanged = true;
        outter.dataNotified = false;
        outter.clearPressedState();
        outter.invalidate();
        outter.requestLayout();
    }

    @Override
    public void onInvalidated() {
        outter.dataNotified = false;
        outter.clearPressedState();
        // Unlike onChanged, this drops the current state through reset instead of flagging a
        // change.
        outter.reset();
        outter.invalidate();
        outter.requestLayout();
    }
}
