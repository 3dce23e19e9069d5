/*
 * Shows two-button prompt dialogs through one lazily created shared instance that holds at most
 * one CustomDialog at a time. Each show method dismisses a dialog that is still showing and
 * creates a new non-cancelable one. It fills that dialog with the view from buildDialogView, and
 * showDialog sizes it to six sevenths of the screen and shows it. OK dismisses and then calls the
 * caller's listener; cancel only dismisses unless showMessageWithFlag gets true. Because the
 * dialog field is shared, dismiss() and every listener act on whichever dialog was created last.
 */
package com.example.jindou.citypicker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.jindou.R;
import com.itl.lib.data.AppData;
import com.itl.lib.dialog.CustomDialog;
import com.itl.lib.util.DataUtils;

/**
 * 窗口帮助类
 */
public class DialogHelper {
    // 窗口
    private CustomDialog dialog;

    private static DialogHelper instance = null;

    private DialogHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; there is no
     * locking.
     */
    public static DialogHelper getInstance() {
        if (instance == null)
            instance = new DialogHelper();
        return instance;
    }

    /**
     * comment fills the header, msg the body (hidden when empty), and ok replaces the OK button
     * text only when non-empty.
     */
    public View buildDialogView(Context context, String comment, String msg, String ok, View.OnClickListener precallback) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.double_btn_dialog, null);

        Button btnOk = (Button) view.findViewById(R.id.view_dialog_button_ok);
        Button btnCancel = (Button) view.findViewById(R.id.view_dialog_button_cancel);
        TextView hint = (TextView) view.findViewById(R.id.view_dialog_msg);
        if (!DataUtils.isEmpty((Object) ok))
            btnOk.setText(ok);
        if (!DataUtils.isEmpty((Object) msg)) {
            hint.setVisibility(View.VISIBLE);
            hint.setText(msg);
        } else {
            hint.setVisibility(View.GONE);
        }
        // OK dismisses first and then forwards to precallback; cancel only dismisses.
        btnOk.setOnClickListener(new DialogButtonListener(DialogHelper.this, precallback));
        btnCancel.setOnClickListener(new DialogDismissListener(DialogHelper.this));
        btnCancel.setVisibility(View.VISIBLE);
        TextView comments = (TextView) view.findViewById(R.id.view_dialog_head);
        comments.setText(comment);

        return view;
    }

    // 提示信息
    public void showMessage(Context context, String msg, View.OnClickListener precallback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(context, R.style.Theme_Dialog);
        // The text goes into the header and the body is empty, so the body view is hidden and OK
        // keeps its layout label.
        View view = buildDialogView(context, msg, "", "", precallback);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();

    }

    public void showMessageWithButton(Context context, String msg, String ok, View.OnClickListener precallback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(context, R.style.Theme_Dialog);
        // Same as showMessage, but with a caller-chosen label on the OK button.
        View view = buildDialogView(context, msg, "", ok, precallback);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();

    }

    // 提示信息
    public void showMessageWithFlag(Context context, String comment, String msg, boolean flag, View.OnClickListener precallback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(context, R.style.Theme_Dialog);
        View view = buildDialogView(context, comment, msg, "", precallback);
        if (flag) // Cancel, too, goes to the caller's listener, which tells the two buttons apart.
            view.findViewById(R.id.view_dialog_button_cancel).setOnClickListener(new DialogButtonListener(this, precallback));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        showDialog();

    }

    // 去除窗口
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Requires a dialog already created by a show method. On a 1080x1920 display the window
        // becomes 1080*6/7 = 925 by 1920*6/7 = 1645 pixels, centered.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = AppData.DISPLAY_WIDTH * 6 / 7;
        layoutParams.height = AppData.DISPLAY_HEIGHT * 6 / 7;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // Adjust-pan mode is set after show, for this window only.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

}
