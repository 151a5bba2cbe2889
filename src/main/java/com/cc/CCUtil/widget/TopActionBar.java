/*
 * A title bar view that inflates a layout holding a title and two menu TextViews, fills them from
 * XML attributes, and reports menu clicks to optional listeners. The constructor inflates first
 * because the attribute handling writes into the inflated views, and it recycles the TypedArray at
 * the end. The bar itself is the click listener for both menus and routes each click by view id.
 * Setters change the text, compound drawables, enabled state and background after inflation.
 */
package com.cc.CCUtil.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cc.CCUtil.ResourceIds.Drawables;
import com.cc.CCUtil.ResourceIds.Id;
import com.cc.CCUtil.ResourceIds.Layout;
import com.cc.CCUtil.ResourceIds.Styleable;

/**
 * 顶部自定义ActionBar
 * 
 * */

public class TopActionBar extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "TopActionBar";
    /** 自定义ActionBar的布局控制容器View，和内部成员View */
    private View container;
    TextView titleView = null;
    TextView leftMenuView = null;
    TextView rightMenuView = null;
    /**
     * Padding in pixels from the rightMenupadding attribute, or 0 when unset; setRightMenuEnable
     * applies it again.
     */
    private final int menuPadding;

    public TopActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run before addView and the attribute code, because both use container and
        // the menu views.
        initViews(context);
        addView(container);

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TopActionBar);

        // The attribute is read as a color first with a default of 0, and only a value above 0 is
        // applied as a color. Otherwise it is tried as a drawable, with topbar_bg as the fallback.
        int bgColor = a.getColor(Styleable.TopActionBar_barGackground, 0);
        if (bgColor > 0)
            container.setBackgroundColor(bgColor);
        else {
            Drawable bg = a.getDrawable(Styleable.TopActionBar_barGackground);
            if (bg == null)
                bg = getResources().getDrawable(Drawables.topbar_bg);
            container.setBackgroundDrawable(bg);
        }

        setTextFromAttr(titleView, a, Styleable.TopActionBar_title);
        setTextFromAttr(leftMenuView, a, Styleable.TopActionBar_leftMenu);

        Drawable d = loadDrawable(a, Styleable.TopActionBar_leftMenuDrawableLeft);
        // A null from loadDrawable clears the left compound drawable.
        leftMenuView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        setTextFromAttr(rightMenuView, a, Styleable.TopActionBar_rightMenu);

        d = loadDrawable(a, Styleable.TopActionBar_rightMenuDrawableLeft);
        Drawable d1 = loadDrawable(a, Styleable.TopActionBar_rightMenuDrawableRight);

        rightMenuView.setCompoundDrawablesWithIntrinsicBounds(d, null, d1, null);
        // A resource id of 0 means the attribute is unset, so the layout's background is kept.
        int rightBgResId = a.getResourceId(Styleable.TopActionBar_rightMenuBG, 0);
        if (rightBgResId > 0) {
            rightMenuView.setBackgroundResource(rightBgResId);
        }

        // getDimension returns pixels as a float and the cast truncates it; for example, 12.6
        // becomes 12.
        menuPadding = (int) a.getDimension(Styleable.TopActionBar_rightMenupadding, 0);
        if (menuPadding > 0)
            rightMenuView.setPadding(menuPadding, menuPadding, menuPadding, menuPadding);

        a.recycle();
    }

    private Drawable loadDrawable(TypedArray a, int index) {
        // Returns null when the attribute holds no resource id.
        int drawableId = a.getResourceId(index, 0);
        Drawable d = null;
        if (drawableId != 0) {
            d = getResources().getDrawable(drawableId);
        }
        return d;
    }

    /**
     * index is a styleable index, not a resource id. A resource id of 0 means the attribute is unset.
     */
    private void setTextFromAttr(TextView tv, TypedArray a, int index) {
        if (tv == null || a == null) {
            return;
        }
        int resId = a.getResourceId(index, 0);
        if (resId != 0) {
            tv.setText(getResources().getString(resId));
        } else {
            // Unset attributes clear the text, overriding any text set in the layout.
            tv.setText("");
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the constructor adds container itself; the params still
        // come from this RelativeLayout.
        container = inflater.inflate(Layout.top_actionbar, this, false);

        leftMenuView = (TextView) container.findViewById(Id.tvw_leftmenu);
        leftMenuView.setOnClickListener(this);
        rightMenuView = (TextView) container.findViewById(Id.tvw_rightmenu);
        rightMenuView.setOnClickListener(this);
        titleView = (TextView) container.findViewById(Id.tvw_title);
    }

    /**
     * textID must be a valid string resource id. Drawable ids of 0 or less leave that side without
     * an icon.
     */
    public void setLeftMenu(int textID, int leftDrawableID, int rightDrawableID, boolean bold) {
        setMenu(true, textID, leftDrawableID, rightDrawableID, bold);

    }

    public void setRightMenu(int textID, int leftDrawableID, int rightDrawableID, boolean bold) {
        setMenu(false, textID, leftDrawableID, rightDrawableID, bold);
    }

    private void setMenu(boolean left, int textID, int leftDrawableID, int rightDrawableID, boolean bold) {
        TextView menu = leftMenuView;
        if (!left) {
            menu = rightMenuView;
        }
        menu.setText(getResources().getString(textID));
        Drawable d = null;
        if (leftDrawableID > 0)
            d = getResources().getDrawable(leftDrawableID);
        Drawable d1 = null;
        if (rightDrawableID > 0)
            d1 = getResources().getDrawable(rightDrawableID);
        menu.setCompoundDrawablesWithIntrinsicBounds(d, null, d1, null);
        // Bold is applied to the right menu whichever side was chosen.
        setRightMenuBold(bold);
    }

    public void setRightMenuBold(boolean bold) {
        rightMenuView.getPaint().setFakeBoldText(bold);
    }

    public void setRightMenuVisibility(int vis) {
        rightMenuView.setVisibility(vis);
    }

    /**
     * Ids of 0 or less are ignored and the current background stays.
     */
    public void setBackground(int drawableID) {
        if (drawableID > 0)
            container.setBackgroundDrawable(getResources().getDrawable(drawableID));
    }

    public void setRightMenuDrawablesDisabled(Drawable left, Drawable top, Drawable right,
                                              Drawable bottom) {
        rightMenuView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Disabling stops clicks from reaching onClick and switches any state-list drawables to
        // their disabled state.
        rightMenuView.setEnabled(false);
    }

    public void setRightMenuDrawablesEnabled(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        rightMenuView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        rightMenuView.setEnabled(true);
    }

    public void setRightMenuEnable(boolean enable) {
        rightMenuView.setEnabled(enable);
        if (menuPadding > 0)
            rightMenuView.setPadding(menuPadding, menuPadding, menuPadding, menuPadding);
    }

    public interface LeftMenuClickListener {
        void onLeftMenuClicked();
    }

    public interface RightMenuClickListener {
        void onRightMenuClicked();
    }

    LeftMenuClickListener leftMenuListener;
    RightMenuClickListener rightMenuListener;

    @Override
    public void onClick(View v) {
        // initViews registers this listener only on the two menu views, so their ids identify the
        // side.
        if (v.getId() == Id.tvw_leftmenu) {
            if (leftMenuListener != null)
                leftMenuListener.onLeftMenuClicked();
        } else if (v.getId() == Id.tvw_rightmenu) {
            if (rightMenuListener != null)
                rightMenuListener.onRightMenuClicked();
        }
    }

    public void setTitle(String string) {
        if (titleView != null)
            titleView.setText(string);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 
     * @param l 左按钮点击事件监听器，为null时不设置监听
     * @param r 右按钮点击事件监听器，为null时不设置监听
     */
    public void setMenuClickListeners(LeftMenuClickListener l, RightMenuClickListener r) {
        // Both listeners are replaced on each call, so a null clears a listener set earlier and
        // that side's clicks are then ignored.
        leftMenuListener = l;
        rightMenuListener = r;
    }
    
    public TextView getRightMenu(){
        return rightMenuView;
    }
    
    public TextView getLeftMenu(){
        return leftMenuView;
    }
    
}
