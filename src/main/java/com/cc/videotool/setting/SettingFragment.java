/*
 * Shows rate and size radio groups for output settings and passes changes on to the host activity.
 * The host must implement OnSettingChangeListener, which onAttach stores. onCreateView reads the
 * current rate, size and supported-size mask from it to preselect and enable buttons. The change
 * listeners then write the user's choices back through setRate and setSize.
 */
package com.cc.videotool.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.cc.CCUtil.app.DensityUtil;
import com.cc.videotool.R;

import java.util.Locale;

public class SettingFragment extends Fragment {

    private RadioGroup rateGroup;
    private RadioGroup sizeGroup;
    OnSettingChangeListener listener;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, null);

        rateGroup = (RadioGroup) view.findViewById(R.id.group_video_rate);
        sizeGroup = (RadioGroup) view.findViewById(R.id.group_video_size);

        // A rate other than 15, 30 or -1 leaves no rate button checked; the same holds for sizes
        // other than 200, 320 or -1 below.
        int rate = listener.getRate();
        switch (rate) {
            case 15:
                rateGroup.check(R.id.rate_15);
                break;
            case 30:
                rateGroup.check(R.id.rate_30);
                break;
            case -1:
                rateGroup.check(R.id.rate_original);
                break;
        }

        int size = listener.getSize();
        switch (size) {
            case 200:
                sizeGroup.check(R.id.size_min);
                break;
            case 320:
                sizeGroup.check(R.id.size_middle);
                break;
            case -1:
                sizeGroup.check(R.id.size_original);
                break;
        }

        // supportedSizes is a bit mask: 1 is min, 2 is middle and 4 is original. With 5, min and
        // original stay enabled and middle is disabled. A disabled button can still be the checked
        // one.
        int supportedSizes = listener.getSupportedSizes();
        if(!isMinSizeAllowed(supportedSizes)){
            view.findViewById(R.id.size_min).setEnabled(false);
        }
        if(!isMiddleSizeAllowed(supportedSizes)){
            view.findViewById(R.id.size_middle).setEnabled(false);
        }
        if(!isOriginalSizeAllowed(supportedSizes)){
            view.findViewById(R.id.size_original).setEnabled(false);
        }


        // Listeners are attached after preselection, so the check calls above do not send the
        // current values back through setRate or setSize.
        rateGroup.setOnCheckedChangeListener(new RateChangeListener(this));
        sizeGroup.setOnCheckedChangeListener(new SizeChangeListener(this));

        // Non-English locales get a panel 200 dp wide and English gets 250 dp; the height is 360
        // dp either way. The params are set here because the layout was inflated with no parent.
        if(!Locale.ENGLISH.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())){
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(200.0F), DensityUtil.dpToPx(360.0F)));
        }else{
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(250.0F), DensityUtil.dpToPx(360.0F)));
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement the interface, and the
        // fragment reads from listener as soon as its view is created.
        listener = (OnSettingChangeListener) activity;
    }


    /**
     * Each check tests one bit of the mask, and any nonzero result of the AND means the size is
     * allowed.
     */
    public boolean isMinSizeAllowed(int supportedSize) {
        return (supportedSize & 1) > 0;
    }

    public boolean isMiddleSizeAllowed(int supportedSize) {
        return (supportedSize & 2) > 0;
    }

    public boolean isOriginalSizeAllowed(int supportedSize) {
        return (supportedSize & 4) > 0;
    }

    /**
     * The rates used are 15 and 30 and the sizes 200 and 320; -1 stands for the original option in
     * both.
     */
    public interface OnSettingChangeListener {
        public void setRate(int rate);

        public int getRate();

        public void setSize(int size);

        public int getSize();

        public int getSupportedSizes();
    }
}
