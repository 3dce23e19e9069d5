/*
 * Requests a verification code by posting the phone number under MOBILE to the getMobileVeriCode
 * endpoint; PasswordApi's register and recovery calls use the same MOBILE key.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class MobileCodeApi {
    public static void getMobileVeriCode(String mobile, HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("MOBILE", mobile);
        data.setUrl("api/verify/getMobileVeriCode.do");
        HttpManager.requestITL(data, listener);
    }
}
