/*
 * Logs in by putting LOGIN_CODE and PASSWORD into a request for the stuUserLogin endpoint and
 * passing it with the listener to HttpManager.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

/**
 * 登陆
 */
public class LoginApi {

    public static final void login(String LOGIN_CODE,String PASSWORD,
                                   HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("LOGIN_CODE",LOGIN_CODE);
        // The password is put in exactly as given, with no transformation here.
        data.putParam("PASSWORD",PASSWORD);
        data.setUrl("api/login/stuUserLogin.do");
        HttpManager.requestITL(data,listener);
    }
}
