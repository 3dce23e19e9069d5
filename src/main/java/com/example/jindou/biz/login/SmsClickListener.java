/*
 * Runs before an SMS code is sent. It checks the phone number, then queries
 * api/stuUser/queryByMobile.do with it and leaves the outcome to SmsCallback.
 */
package com.example.jindou.biz.login;

import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.widget.SMSButton;

import java.util.HashMap;
import java.util.Map;

class SmsClickListener implements SMSButton.SMSOnClickListener {

    final RegistActivity activity;

    SmsClickListener(final RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void validate() {
        // The trimmed number is stored on the activity because SmsCallback later reads it from
        // there, not from the input.
        activity.phone = activity.phoneInput.getText().toString().trim();
        // An invalid number returns before the dialog is shown, so there is nothing to dismiss.
        if (!FormValidator.validate(activity, new FormField("手机号码", activity.phone, "shoujiH_11"))) {
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("MOBILE", activity.phone);
        ITLRequestData request = new ITLRequestData();
        request.setUrl("api/stuUser/queryByMobile.do");
        request.setParams(params);
        LoadingDialog.getInstance().show(activity);
        HttpManager.requestITL(request, new SmsCallback(this));
    }
}
