/*
 * Shows a modal progress dialog whose message and back-key cancelability come from the arguments
 * bundle set by one of the static factories. onCreateDialog inflates the progress layout into a
 * styled Dialog, applies the dim and touch-outside settings held in fields, and then reads the
 * arguments. Those two fields are read only at creation, so their setters must run before the
 * dialog is built. Dismissal is passed on to an optional listener after the fragment's own
 * handling.
 */
package com.cc.CCUtil.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.cc.CCUtil.ResourceIds.Id;
import com.cc.CCUtil.ResourceIds.Layout;
import com.cc.CCUtil.ResourceIds.Style;

/**
 * 
 * 此类是创建一个带内容和Progress图标的Dialog，
 * 具体创建细节，参考@see #onCreateDialog(Bundle) 可以直接通过此类提供的静态方法构建不同的实例，
 * 通过 {@link #setOnDismissListener(DismissListener)} 设置的接口在Dialog消失时得到回调。
 * 
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Public tag that callers can pass when adding the fragment; nothing in this class reads it.
     */
    public final static String TAG = "CommonProgressDialogFragment";
    private static final String KEY_DIALOG_TITLE_TEXT = "dialog_title_text";
    private static final String KEY_MESSAGE_TEXT = "message_text";
    private static final String KEY_CANCELABLE = "cancelable";

    /**
     * Optional; while it is null, dismissal is not reported.
     */
    private DismissListener dismissListener;

    /**
     * Read only in onCreateDialog: true gives a dimAmount of 0.7 and false gives 0.1.
     */
    private boolean dimBackground = true;
    private boolean cancelableOnTouchOutside = false;

    public ProgressDialogFragment() {
    }

    /**
     * 创建ProgressDialogFragment的内部接口, 调用者实现此接口，通过 ProgressDialogFragment 的
     * setOnDismissListener(DismissListener)传递给
     * ProgressDialogFragment的实例,确保ProgressDialogFragment dismiss的时候调用此接口的
     * {@link #onDismissed(DialogInterface)}
     */
    public interface DismissListener {
        void onDismissed(DialogInterface dialog);
    }

    /**
     * Assigned in onCreateDialog and null until then, so setMessage does nothing before the dialog
     * is created.
     */
    TextView messageView;

    /**
     * 创建并返回ProgressDialogFragment的实例,参数中保存Dialog的标题和内容
     * 
     * @param dialogTitleText 标题名
     * @param messageText 标题内容
     * @return ProgressDialogFragment实例
     */
    public static ProgressDialogFragment newInstanceWithTitle(String dialogTitleText,
                                                              String messageText) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // Null strings are stored as empty. onCreateDialog reads only the message and cancelable
        // keys, so the stored title is never shown.
        messageText = messageText == null ? "" : messageText;
        dialogTitleText = dialogTitleText == null ? "" : dialogTitleText;
        args.putString(KEY_DIALOG_TITLE_TEXT, dialogTitleText);
        args.putString(KEY_MESSAGE_TEXT, messageText);
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;

    }

    /**
     * 创建并返回ProgressDialogFragment的实例,此实例显示Dialog的标题内容和Progress图标，不显示标题
     * 
     * 
     * @param messageText 显示在Dialog中的提示信息
     * @return ProgressDialogFragment的实例
     */
    public static ProgressDialogFragment newInstanceWithMessage(String messageText) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // A null message is stored as is; the isEmpty check in onCreateDialog then leaves the
        // layout's own text.
        args.putString(KEY_MESSAGE_TEXT, messageText);
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;

    }

    /**
     * 创建默认的ProgressDialogFragment的实例,仅仅是显示Dialog的和Progress图标，不显示标题和内容
     * 
     * 
     * @return ProgressDialogFragment的实例
     */
    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The bundle is empty rather than null, so onCreateDialog finds no keys and keeps the
        // layout text and the default cancelability.
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;

    }

    /**
     * 创建ProgressDialogFragment的实例,可设置是否可以通过back键关闭Progress
     * 
     * 
     * @param cancelable
     *            true,back可以关闭Progress，false，back键不能关闭Progress
     * @return ProgressDialogFragment的实例
     */
    public static ProgressDialogFragment newInstanceCancelable(boolean cancelable) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // setCancelable is applied only when a factory stored this key; otherwise the fragment
        // default stays.
        args.putBoolean(KEY_CANCELABLE, cancelable);
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;

    }

    public static ProgressDialogFragment newInstanceWithMessage(String message, boolean cancelable) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE_TEXT, message);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;

        Bundle args = getArguments();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so the dialog's content view takes whatever layout params
        // setContentView gives it.
        View view = inflater.inflate(Layout.dialog_progress_view, null);

        dialog = new Dialog(getActivity(), Style.progress_dialog);

        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.setContentView(view);

        // The attributes are written back so the window applies the new dimAmount, and
        // FLAG_DIM_BEHIND makes it dim what is behind by that amount.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (dimBackground)
            lp.dimAmount = 0.7f;
        else
            lp.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        messageView = (TextView) view.findViewById(Id.tv_dialog_content);

        String message = null;
        if (args != null) {

            // The key is checked first so that a missing value keeps the default instead of
            // becoming false.
            if (args.containsKey(KEY_CANCELABLE)) {
                setCancelable(args.getBoolean(KEY_CANCELABLE));
            }
            message = args.getString(KEY_MESSAGE_TEXT);
        }
        // This covers both null and empty; for example, after newInstance() no message exists and
        // the layout text stays.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        return dialog;
    }

    /**
     * 设置背景变暗的程度
     * 
     * @param dimBackground true背景较暗(0.7) false 背景较亮(0.1)
     */
    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    /**
     * 设置点击Dialog外面区域是否可以关闭Dialog
     * 
     * @param cancelable true可以关闭 false不可以关闭
     */
    public void setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
    }

    /**
     * 设置Message文本区的消息
     * 
     * @param message
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the fragment finishes its own dismissal before the listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismissed(dialog);
    }

}
