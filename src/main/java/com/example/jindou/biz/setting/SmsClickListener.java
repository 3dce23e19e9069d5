/*
 * Validation hook of the SMS button. It reads the trimmed number into activity.phone, where
 * QueryMobileCallBack reads it later, and checks it with the shoujiH_11 rule. Only when the check
 * passes does it send queryByMobile with the number under MOBILE; an invalid number sends nothing.
 */
package com.example.jindou.biz.setting;

import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.widget.SMSButton;

import java.util.HashMap;
import java.util.Map;

class SmsClickListener implements SMSButton.SMSOnClickListener {

	final GetPassActivity activity;

	SmsClickListener(GetPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void validate() {
		activity.phone = activity.phoneInput.getText().toString().trim();
		if (FormValidator.validate(activity,
				new FormField("手机号码", activity.phone, "shoujiH_11"))) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("MOBILE", activity.phone);
			ITLRequestData requestDataBean = new ITLRequestData();
			requestDataBean.setUrl("api/stuUser/queryByMobile.do");
			requestDataBean.setParams(map);
			HttpManager.requestITL(requestDataBean, new QueryMobileCallBack(
					this));
		}
	}
}
