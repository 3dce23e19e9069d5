/*
 * Wraps three password flows, each building one ITLRequestData with its parameters and an endpoint
 * under api/stuUser, then handing it and the callback to HttpManager. Changing a password sends
 * the old value, the new value and the new value repeated; registering and recovering send the
 * same four fields, phone, verification code and the new password twice, and differ only in
 * endpoint.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class PasswordApi {
    /**
     * 修改密码
     *
     * @param OLDPASSWORD 旧密码
     * @param PASSWORD    新密码
     * @param REPASSWORD  再一次新密码
     * @param listener
     */
    public static final void updatePassword(String OLDPASSWORD, String PASSWORD,
                                            String REPASSWORD, HttpCallBack listener) {
        // No user id is added here; the request carries only the three password values.
        ITLRequestData data = new ITLRequestData();
        data.putParam("OLDPASSWORD", OLDPASSWORD);
        data.putParam("PASSWORD", PASSWORD);
        data.putParam("REPASSWORD", REPASSWORD);
        data.setUrl("api/stuUser/updatePassword.do");
        HttpManager.requestITL(data, listener);
    }

    /**
     * 注册
     *
     * @param MOBILE
     * @param MOBILE_VERI_CODE
     * @param PASSWORD
     * @param REPASSWORD
     * @param listener
     */
    public static final void registerStuUser(String MOBILE, String MOBILE_VERI_CODE, String PASSWORD, String REPASSWORD, HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        // MOBILE uses the same key as MobileCodeApi.getMobileVeriCode, so the same phone string
        // can be passed to both calls.
        data.putParam("MOBILE", MOBILE);
        data.putParam("MOBILE_VERI_CODE", MOBILE_VERI_CODE);
        data.putParam("PASSWORD", PASSWORD);
        data.putParam("REPASSWORD", REPASSWORD);
        data.setUrl("api/stuUser/addStuUser.do");
        HttpManager.requestITL(data, listener);
    }

    /**
     * 找回密码
     *
     * @param MOBILE
     * @param MOBILE_VERI_CODE
     * @param PASSWORD
     * @param REPASSWORD
     * @param listener
     */
    public static final void findPassword(String MOBILE, String MOBILE_VERI_CODE, String PASSWORD, String REPASSWORD, HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        // The fields match registerStuUser exactly; only the endpoint, findPassword, differs.
        data.putParam("MOBILE", MOBILE);
        data.putParam("MOBILE_VERI_CODE", MOBILE_VERI_CODE);
        data.putParam("PASSWORD", PASSWORD);
        data.putParam("REPASSWORD", REPASSWORD);
        data.setUrl("api/stuUser/findPassword.do");
        HttpManager.requestITL(data, listener);
    }
}
