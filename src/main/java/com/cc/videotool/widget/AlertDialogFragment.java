/*
 * Shows an alert dialog with an optional title, either a message or a tappable item list, and one
 * to three buttons. Builder collects texts, flags, items and listeners. create() stores the texts
 * and flags in the arguments Bundle, then pushes everything, listeners and items included, into
 * fields through the public setters, which only store values while no views exist. onCreateDialog
 * reads texts and flags back from saved state or the arguments, inflates the layout, picks the
 * visible buttons from which texts are non-empty, and builds the Dialog. The separate click
 * listener classes call dismissAndNotify and then the matching callback, while onSaveInstanceState
 * keeps texts, flags and items across recreation.
 */
package com.cc.videotool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.CCUtil.app.DensityUtil;
import com.cc.videotool.R;
import com.cc.videotool.app.VideoApplication;

public class AlertDialogFragment extends android.support.v4.app.DialogFragment {

    //Extra Keys
    private static final String TITLE_KEY = "EXTRA_KEY_TITLE";
    private static final String MESSAGE_KEY = "EXTRA_KEY_MESSAGE";
    private static final String MSG_LG_KEY = "EXTRA_KEY_MSG_LG";
    private static final String CANCELABLE_KEY = "EXTRA_KEY_CANCELABLE";
    private static final String CANCELABLE_ON_TOUCH_OUTSIDE_KEY = "EXTRA_KEY_CANCELABLE_ON_TOUCH_OUTSIDE";
    private static final String POSITIVE_TEXT_KEY = "EXTRA_KEY_POSITIVE_TEXT";
    private static final String NEUTRAL_TEXT_KEY = "EXTRA_KEY_NEUTRAL_TEXT";
    private static final String NEGATIVE_TEXT_KEY = "EXTRA_KEY_NEGATIVE_TEXT";
    /**
     * Only written and read through the saved-instance Bundle; Builder.create does not put items
     * into the arguments.
     */
    private static final String ITEMS_KEY = "EXTRA_KEY_ITEMS";

    //Public Keys
    @SuppressWarnings("unused")
	public static final String CLASS_NAME = AlertDialogFragment.class.getName();

    //内部参数
    private TextView titleView;
    private TextView messageView;
    private Button neutralButton, positiveButton, negativeButton;
    private ListView listView;
    private ItemAdapter adapter;
    /**
     * Built in onCreateDialog and given to messageView; setMessageGravity casts the view's layout
     * params back to this type, so gravity can be applied only after the view holds these params.
     */
    private LinearLayout.LayoutParams messageLayoutParams;
    
    /**
     * Set through setContext, or filled from the application context in onCreateDialog; inflater
     * is derived from it in both places.
     */
    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;

    //参数
    private String title;
    private String message;
    /**
     * Applied to the message only when greater than zero; zero keeps the horizontal centering set
     * when the message layout params are built.
     */
    private int messageGravity;
    private String positiveText, neutralText, negativeText;
    /**
     * Applied both to the Dialog and to the fragment itself in onCreateDialog.
     */
    private boolean cancelable = true;
    private boolean cancelableOnTouchOutside = true;
    private String[] items;

    //Listener
    ButtonClickListener positiveCallback, neutralCallback, negativeCallback, itemCallback;
    /**
     * Called from dismissAndNotify and from onDestroyView.
     */
    private DismissListener dismissListener;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * settings arrive later through arguments, setters or saved state.
     */
    public AlertDialogFragment() {
        super();
    }


    //********************************************** 初始化 **********************************************

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the saved Bundle wins and also restores items; on a first start the
        // values come from the arguments written by Builder.create, while items stay as set
        // through setItems.
        if(savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE_KEY);
            message = savedInstanceState.getString(MESSAGE_KEY);
            messageGravity = savedInstanceState.getInt(MSG_LG_KEY);
            cancelable = savedInstanceState.getBoolean(CANCELABLE_KEY);
            cancelableOnTouchOutside = savedInstanceState.getBoolean(CANCELABLE_ON_TOUCH_OUTSIDE_KEY);
            negativeText = savedInstanceState.getString(NEGATIVE_TEXT_KEY);
            neutralText = savedInstanceState.getString(NEUTRAL_TEXT_KEY);
            positiveText = savedInstanceState.getString(POSITIVE_TEXT_KEY);
            items = savedInstanceState.getStringArray(ITEMS_KEY);
        } else {
            // getArguments() must be non-null here, so the fragment has to be built through
            // Builder.create or be given arguments some other way.
            title = getArguments().getString(TITLE_KEY);
            message = getArguments().getString(MESSAGE_KEY);
            messageGravity = getArguments().getInt(MSG_LG_KEY);
            cancelable = getArguments().getBoolean(CANCELABLE_KEY);
            cancelableOnTouchOutside = getArguments().getBoolean(CANCELABLE_ON_TOUCH_OUTSIDE_KEY);
            negativeText = getArguments().getString(NEGATIVE_TEXT_KEY);
            neutralText = getArguments().getString(NEUTRAL_TEXT_KEY);
            positiveText = getArguments().getString(POSITIVE_TEXT_KEY);
        }

        // Message params are rebuilt on every creation; side and bottom margins come from
        // dimension resources, and the top margin is filled in below depending on whether there is
        // a title.
        messageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_alert_margin_bottom);
        messageLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_alert_margin_left);
        messageLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_alert_margin_right);

        // Without an earlier setContext call the application context is used, so inflater is
        // non-null at the inflate below.
        if(context == null) {
            context = VideoApplication.getAppContext().getApplicationContext();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated with no parent; the Dialog later receives the view together with explicit
        // layout params.
        View view = inflater.inflate(R.layout.dialog_alert, null, false);

        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        // Lets the message text scroll within its TextView.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        neutralButton = (Button) view.findViewById(R.id.btn_neutral);
        listView = (ListView) view.findViewById(R.id.lv_dialog_alert);

        // A non-empty title is shown and takes the title top margin; an empty or null title hides
        // the title view and uses the no-title margin.
        if(!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            messageLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_alert_margin_top_have_title);
        } else {
            titleView.setVisibility(View.GONE);
            messageLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_alert_margin_top_no_title);
        }

        // Which buttons are shown depends on which button texts were supplied
        if(TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(neutralText)) {
            // Only a neutral text: a single neutral button with the caller's text, wired to
            // NeutralButtonListener.
            neutralButton.setVisibility(View.VISIBLE);
            setupNeutralButton();
        } else if(TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(neutralText)) {
            // No button text at all: one neutral button labelled with the sure string that only
            // dismisses and notifies.
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(context.getString(R.string.button_sure));
            neutralButton.setOnClickListener(new SingleButtonListener(this));
        } else if(TextUtils.isEmpty(neutralText) && !TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            // Positive and negative without neutral: two buttons, each wired to its own listener
            // and callback.
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            setupNegativeButton();
            setupPositiveButton();
        } else if(TextUtils.isEmpty(neutralText) && TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            // Only positive text: the negative slot gets a cancel label whose listener dismisses
            // without calling negativeCallback.
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            setupPositiveButton();
            negativeButton.setText(getString(R.string.cancel));
            negativeButton.setOnClickListener(new CancelOnlyListener(this));
        } else if(!TextUtils.isEmpty(neutralText) && !TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            // All three texts: every button is shown, and the neutral one gets the options
            // background.
            negativeButton.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setBackgroundResource(R.drawable.options_background);
            positiveButton.setVisibility(View.VISIBLE);
            setupNegativeButton();
            setupPositiveButton();
            setupNeutralButton();
        } else if(!TextUtils.isEmpty(neutralText) && TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            // Neutral and positive without negative: the negative slot becomes a cancel button
            // that only dismisses and notifies.
            negativeButton.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            setupPositiveButton();
            setupNeutralButton();
            negativeButton.setText(getString(R.string.cancel));
            negativeButton.setOnClickListener(new ThreeButtonCancelListener(this));
        } else {
            // Reached exactly when negative text is set but positive text is empty, whatever the
            // neutral text; for example, a negative text given alone throws here.
            throw new IllegalArgumentException("AlertDialog.Builder指定的按钮参数异常," +
                    "请确保1个按钮时NeutralButton被赋值," +
                    "两个按钮时PositiveButton和NegativeButton被赋值,"+
                    "三个按钮时NeutralButton、PositiveButton、NegativeButton都被赋值");
        }

        // Message and item list exclude each other: items are considered only when the message is
        // empty or null.
        if(!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            // Must run before setMessageGravity, whose cast relies on the view already holding
            // messageLayoutParams.
            messageView.setLayoutParams(messageLayoutParams);
            messageView.setText(message);
            setMessageGravity(messageGravity);
        } else {
            messageView.setVisibility(View.GONE);
            // Without a message, a neutral button given no text of its own says cancel instead of
            // the sure default.
            if(TextUtils.isEmpty(neutralText)) {
                neutralButton.setText(getString(R.string.cancel));
            }
            // The list appears only for a non-empty items array; setupListView runs again here
            // because calls made before the views existed found listView null.
            if(items != null && items.length > 0) {
                if(!TextUtils.isEmpty(title)) {
                }
                listView.setVisibility(View.VISIBLE);
                setupListView();
            }
        }

        // Built on the hosting activity with the dialog style resource.
        dialog = new Dialog(getActivity(), R.style.dialog);

        // Content width comes from DensityUtil.dpToPx(280); the height wraps the content.
        dialog.setContentView(view, new ViewGroup.LayoutParams(DensityUtil.dpToPx(280.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        
        // DialogFragment reapplies its own cancelable flag to its dialog, so the fragment flag
        // must match, or the dialog setting above would be overridden.
        setCancelable(cancelable);

        // Only lists longer than eight entries get a fixed window height: nine items trigger it,
        // while eight keep the wrap-content height.
        if(items != null && items.length > 8) {
            updateWindowHeight();
        }
        
        return dialog;
    }
    
    /**
     * Needs dialog to be assigned, so it is called only after the Dialog is built; it sets the
     * window height from DensityUtil.dpToPx(400).
     */
    private void updateWindowHeight() {
        if(dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = DensityUtil.dpToPx(400.0F);
            window.setAttributes(params);
        }
    }

    /**
     * Shared by onCreateDialog and setPositiveButton; PositiveButtonListener reads
     * positiveCallback from this fragment at click time, so a later setter call changes which
     * callback runs.
     */
    private void setupPositiveButton() {
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new PositiveButtonListener(this));
    }

    private void setupNeutralButton() {
        neutralButton.setText(neutralText);
        neutralButton.setOnClickListener(new NeutralButtonListener(this));
    }

    private void setupNegativeButton() {
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new NegativeButtonListener(this));
    }



    //********************************************** 公用方法 **********************************************

    public void setContext(Context context) {
        // A null context is stored but leaves the previous inflater in place.
        this.context = context;
        if(this.context != null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Before onCreateDialog only the field changes; afterwards the view text is updated too, but
     * an empty title neither updates nor hides the title view.
     */
    public void setTitle(String title) {
        this.title = title;
        if(!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if(!TextUtils.isEmpty(this.message) && messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Values of zero or less only store the field; a positive value, such as the Builder default
     * Gravity.CENTER_HORIZONTAL, is pushed into the message layout params once the message view
     * exists.
     */
    public void setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        if(messageGravity > 0 && messageView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)messageView.getLayoutParams();
            layoutParams.gravity = this.messageGravity;
            messageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The callback is stored even when the text is empty; the button is updated only when the text
     * is non-empty and the views exist, while its visibility is decided in onCreateDialog.
     */
    public void setPositiveButton(String text, ButtonClickListener listener) {
        this.positiveText = text;
        this.positiveCallback = listener;
        if(!TextUtils.isEmpty(positiveText) && positiveButton != null) {
            setupPositiveButton();
        }
    }

    public void setNeutralButton(String text, ButtonClickListener listener) {
        this.neutralText = text;
        this.neutralCallback = listener;
        if(!TextUtils.isEmpty(neutralText) && neutralButton != null) {
            setupNeutralButton();
        }
    }

    public void setNegativeButton(String text, ButtonClickListener listener) {
        this.negativeText = text;
        this.negativeCallback = listener;
        if(!TextUtils.isEmpty(negativeText) && negativeButton != null) {
            setupNegativeButton();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Resolves each resource id through context, so setContext must have supplied one first; the
     * list is refreshed now only if the list view already exists.
     */
    public void setItems(int[] id, ButtonClickListener listener) {
        int length = id.length;
        items = new String[length];
        for(int i=0; i<length; i++) {
            items[i] = context.getString(id[i]);
        }
        this.itemCallback = listener;

        setupListView();
    }

    /**
     * Keeps the given array reference; the list is refreshed now only if the views exist,
     * otherwise in onCreateDialog.
     */
    public void setItems(String[] items, ButtonClickListener listener) {
        this.items = items;
        this.itemCallback = listener;

        setupListView();
    }

    //********************************************** 内部方法 *********************************************

    private void setupListView() {
        // Does nothing until onCreateDialog has found the list view; the item click listener is
        // attached only when itemCallback is set, which is what lets ItemClickListener call it
        // without a null check.
        if(listView != null) {
            adapter = new ItemAdapter(items);
            listView.setAdapter(adapter);

            if(itemCallback != null) {
                listView.setOnItemClickListener(new ItemClickListener(this));
            }
        }
    }

    /**
     * Shared by every button and item listener: the dialog is dismissed before the dismiss
     * listener runs, and callers invoke their own callback only after this returns.
     */
    final void dismissAndNotify() {
        dismiss();

        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    //********************************************** 重载方法 **********************************************

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Also notifies the dismiss listener when the fragment's view is torn down.
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Texts, flags and items are saved; context and all listeners live only in fields and are
        // not put into the Bundle.
        super.onSaveInstanceState(outState);

        outState.putString(TITLE_KEY, title);
        outState.putString(MESSAGE_KEY, message);
        outState.putInt(MSG_LG_KEY, messageGravity);
        outState.putBoolean(CANCELABLE_KEY, cancelable);
        outState.putBoolean(CANCELABLE_ON_TOUCH_OUTSIDE_KEY, cancelableOnTouchOutside);
        outState.putString(NEGATIVE_TEXT_KEY, negativeText);
        outState.putString(NEUTRAL_TEXT_KEY, neutralText);
        outState.putString(POSITIVE_TEXT_KEY, positiveText);
        outState.putStringArray(ITEMS_KEY, items);
    }


    //********************************************** 内部类 **********************************************

    private class ItemAdapter extends BaseAdapter {
        /**
         * Holds the reference passed at construction; setupListView builds a fresh adapter each
         * time it runs.
         */
        private String[] items;
        private LayoutInflater inflater;

        public ItemAdapter(String[] items) {
            this.items = items;
            // Uses the application context, independent of any context given through setContext.
            inflater = (LayoutInflater)VideoApplication.getAppContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // Requires a non-null array.
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @SuppressWarnings("deprecation")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // New rows are inflated once and cache their TextView as the tag; recycled rows reuse
            // it without another lookup.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_alert_listview_row, null);
                textView = (TextView) convertView.findViewById(R.id.tv_dialog_alert_listview_row);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }

            // Setting a background resource can replace the padding with the drawable's own, so
            // the left padding is read first and reapplied on both sides with zero vertical
            // padding.
            int padding = textView.getPaddingLeft();
            if(position == 0) {
                textView.setBackgroundResource(R.drawable.options_background);
            } else {
                textView.setBackgroundResource(R.drawable.options_background);
            }
            textView.setPadding(padding, 0, padding, 0);

            textView.setText(items[position]);

            return convertView;
        }
    }

    /**
     * Buttons report Dialog.BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE; the item list
     * reports the tapped row position.
     */
    public interface ButtonClickListener {
        void onClick(int which);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Collects settings in Params and hands them over in create; each setter returns the builder
     * for chaining.
     */
    public static class Builder {
        private final AlertDialogFragment.Builder.Params params;
        
        /**
         * The context resolves resource ids in the int setters and is later passed to the fragment
         * through setContext.
         */
        public Builder(Context context) {
            this.params = new AlertDialogFragment.Builder.Params(context);
        }
        
        
        /**
         * Resolves the string at once, so a null context fails here rather than in create.
         */
        public AlertDialogFragment.Builder setTitle(int title) {
            params.title = params.context.getString(title);
            return this;
        }

        public AlertDialogFragment.Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public AlertDialogFragment.Builder setMessage(int message) {
            params.message = params.context.getString(message);
            return this;
        }

        public AlertDialogFragment.Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        /**
         * The gravity reaches the message only when it is greater than zero.
         */
        public AlertDialogFragment.Builder setMessageWithGravity(String message, int gravity) {
            params.message = message;
            params.messageGravity = gravity;
            return this;
        }

        public AlertDialogFragment.Builder setPositiveButton(int textId, ButtonClickListener listener) {
            params.positiveText = params.context.getString(textId);
            params.positiveCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setPositiveButton(String text, ButtonClickListener listener) {
            params.positiveText = text;
            params.positiveCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setNeutralButton(int textId, ButtonClickListener listener) {
            params.neutralText = params.context.getString(textId);
            params.neutralCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setNeutralButton(String text, ButtonClickListener listener) {
            params.neutralText = text;
            params.neutralCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setNegativeButton(int textId, ButtonClickListener listener) {
            params.negativeText = params.context.getString(textId);
            params.negativeCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setNegativeButton(String text, ButtonClickListener listener) {
            params.negativeText = text;
            params.negativeCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public AlertDialogFragment.Builder setCanceledOnTouchOutside(boolean cancelable) {
            params.cancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Strings are resolved now through the builder's context, not when the dialog is created.
         */
        public AlertDialogFragment.Builder setItems(int[] id, ButtonClickListener listener) {
            int length = id.length;
            params.items = new String[length];
            for(int i=0; i<length; i++) {
                params.items[i] = params.context.getString(id[i]);
            }
            params.itemCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setItems(String[] items, ButtonClickListener listener) {
            params.items = items;
            params.itemCallback = listener;
            return this;
        }

        public AlertDialogFragment.Builder setOnDismissListener(DismissListener listener) {
            params.dismissListener = listener;
            return this;
        }



        /**
         * Creates a {@link AlertDialogFragment} with the arguments supplied to this builder. It does not show the
         * dialog.
         */
        public AlertDialogFragment create() {
        	AlertDialogFragment dialog = new AlertDialogFragment();

            // Only texts, gravity and flags go into the arguments; items, listeners and the
            // context reach the fragment only through apply.
            final Bundle args = new Bundle();
            args.putBoolean(CANCELABLE_KEY, params.cancelable);
            args.putBoolean(CANCELABLE_ON_TOUCH_OUTSIDE_KEY, params.cancelableOnTouchOutside);
            args.putString(MESSAGE_KEY, params.message);
            args.putInt(MSG_LG_KEY, params.messageGravity);
            args.putString(NEGATIVE_TEXT_KEY, params.negativeText);
            args.putString(NEUTRAL_TEXT_KEY, params.neutralText);
            args.putString(POSITIVE_TEXT_KEY, params.positiveText);
            args.putString(TITLE_KEY, params.title);

            dialog.setArguments(args);

            // Must follow setArguments; the fragment has no views yet, so the setters called by
            // apply just fill fields.
            params.apply(dialog);

            return dialog;
        }

        private static class Params {
            private final Context context;
            private String title;
            private String message;
            /**
             * Default gravity, pushed to the fragment on every apply even when no message is set.
             */
            private int messageGravity = Gravity.CENTER_HORIZONTAL;
            private String positiveText, neutralText, negativeText;
            private boolean cancelable = true;
            private boolean cancelableOnTouchOutside = true;

            private String[] items;
            ButtonClickListener positiveCallback, neutralCallback, negativeCallback, itemCallback;
            private DismissListener dismissListener;

            public Params(Context context) {
                this.context = context;
            }

            /**
             * Skips null values so the fragment keeps its own defaults; for example, without
             * setTitle the title stays null and the title view is hidden later. messageGravity is
             * applied unconditionally.
             */
            public void apply(AlertDialogFragment dialog) {
                if(context != null) {
                    dialog.setContext(context);
                }
                if(title != null) {
                    dialog.setTitle(title);
                }
                if(message != null) {
                    dialog.setMessage(message);
                }
                dialog.setMessageGravity(messageGravity);
                if(positiveText != null) {
                    dialog.setPositiveButton(positiveText, positiveCallback);
                }
                if(negativeText != null) {
                    dialog.setNegativeButton(negativeText, negativeCallback);
                }
                if(neutralText != null) {
                    dialog.setNeutralButton(neutralText, neutralCallback);
                }
                if(items != null) {
                    dialog.setItems(items, itemCallback);
                }
                if(dismissListener != null) {
                	dialog.setDismissListener(dismissListener);
                }
            }
        }
    }

}
