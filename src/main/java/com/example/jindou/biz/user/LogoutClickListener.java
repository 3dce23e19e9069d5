/*
 * Logs the user out from the personal center: it switches the activity to tab 0, shows a
 * confirmation toast, then clears the login flag and resets the token code to "default".
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.itl.base.BaseApplication;
import com.itl.lib.ui.ToastManager;

class LogoutClickListener implements View.OnClickListener {
    final PersonalCenterView view;

    LogoutClickListener(PersonalCenterView view) {
        this.view = view;
    }

    public void onClick(View v) {
        this.view.activity.switchTab(0);
        ToastManager.getInstance().show(this.view.getActivity(), "退出成功");
        BaseApplication.getContext().setLogin(false);
        BaseApplication.getContext().setTokenCode("default");
    }
}
