/*
 * Reads the trimmed account, password and check code fields of RollAuthActivity into the
 * activity's own fields. It then either warns that data is missing, or shows a loading dialog and
 * sends all three with the session token through StuUserUpdateApi. The activity is passed as the
 * receiver of the reply.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.StuUserUpdateApi;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;

class SubmitClickListener implements View.OnClickListener {
    final RollAuthActivity activity;

    SubmitClickListener(RollAuthActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        // The values are stored on the activity before the check, so what the activity holds
        // matches what is sent.
        this.activity.account = this.activity.accountEdit.getText().toString().trim();
        this.activity.password = this.activity.passwordEdit.getText().toString().trim();
        this.activity.checkCode = this.activity.checkCodeEdit.getText().toString().trim();
        // Either a check code or both account and password must be filled in
        if ((DataUtils.isEmpty(this.activity.checkCode))
                && ((DataUtils.isEmpty(this.activity.account)) || (DataUtils.isEmpty(this.activity.password)))) {
            // For example, an empty check code with an account but a blank password is rejected,
            // while a check code alone passes even when both other fields are empty.
            ToastManager.getInstance().show(this.activity, "请先填写资料再提交");
        } else {
            LoadingDialog.getInstance().show(this.activity);
            // All three values are sent even when some are empty, as in the check-code-only case.
            StuUserUpdateApi.updateXuexinAccount(UserSession.getInstance().getToken(), this.activity.account,
                    this.activity.password, this.activity.checkCode, this.activity);
        }
    }
}
