/*
 * Fetches a student user's record. Both methods post to the same getStuUser endpoint; the first
 * sends only USER_ID, while the second adds MOBILE, ACCOUNT and SHOOLE_CODE as extra lookup
 * fields, and each hands its request and callback to HttpManager.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class StuUserApi {

    /**
     * 获取用户信息
     *
     * @param USER_ID
     * @param listener
     */
    public static final void getStuUser(String USER_ID, HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", USER_ID);
        data.setUrl("api/stuUser/getStuUser.do");
        HttpManager.requestITL(data, listener);
    }

    /**
     * The request differs from getStuUser only in its three extra keys; the URL is identical.
     */
    public static final void getStuUserByAccount(String USER_ID,
                                                 String MOBILE,
                                                 String ACCOUNT,
                                                 String SHOOLE_CODE,
                                                 HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", USER_ID);
        data.putParam("MOBILE", MOBILE);
        data.putParam("ACCOUNT", ACCOUNT);
        data.putParam("SHOOLE_CODE", SHOOLE_CODE);
        data.setUrl("api/stuUser/getStuUser.do");
        HttpManager.requestITL(data, listener);
    }
}
