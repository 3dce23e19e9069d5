/*
 * Updates parts of a student user record. All four methods post to the same updateStuUser
 * endpoint, each sending USER_ID together with one group of fields: the mobile service password,
 * the xuexin account details, personal and school details, or QQ, WEIXIN and HOME_ADDRESS. No
 * method depends on another, and each builds its own ITLRequestData before handing it and the
 * callback to HttpManager.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class StuUserUpdateApi {

    /**
     * 修改移动服务密码
     *
     * @param USER_ID
     * @param MOBILE_SER_PWD
     * @param callBack
     */
    public static final void updateMobileSerPwd(String USER_ID,
                                                String MOBILE_SER_PWD,
                                                HttpCallBack callBack) {

        // Only USER_ID and MOBILE_SER_PWD are put in, so this request carries no other profile
        // keys.
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", USER_ID);
        data.putParam("MOBILE_SER_PWD", MOBILE_SER_PWD);
        data.setUrl("api/stuUser/updateStuUser.do");
        HttpManager.requestITL(data, callBack);
    }


    public static final void updateXuexinAccount(String userId,
                                                 String xuexinAccount,
                                                 String xuexinPwd,
                                                 String xueinCheckCode,
                                                 HttpCallBack callBack) {

        ITLRequestData data = new ITLRequestData();
        // The Java parameter names are camelCase here, but the keys stay upper case; the check
        // code goes under XUEXIN_CHECKCODE.
        data.putParam("USER_ID", userId);
        data.putParam("XUEXIN_ACCOUNT", xuexinAccount);
        data.putParam("XUEXIN_PWD", xuexinPwd);
        data.putParam("XUEXIN_CHECKCODE", xueinCheckCode);
        data.setUrl("api/stuUser/updateStuUser.do");
        HttpManager.requestITL(data, callBack);
    }

    public static final void updateStuUserInfo(String USER_ID,
                                               String MOBILE,
                                               String REAL_NAME,
                                               String IDENT_ID,
                                               String SHOOLE_CODE,
                                               String GRADE,
                                               String DORM_ADDRESS,
                                               String EMAIL,
                                               HttpCallBack callBack) {

        // All eight arguments are put into one request, so a call meant to change one field still
        // passes values for the other seven.
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", USER_ID);
        data.putParam("MOBILE", MOBILE);
        data.putParam("REAL_NAME", REAL_NAME);
        data.putParam("IDENT_ID", IDENT_ID);
        data.putParam("SHOOLE_CODE", SHOOLE_CODE);
        data.putParam("GRADE", GRADE);
        data.putParam("DORM_ADDRESS", DORM_ADDRESS);
        data.putParam("EMAIL", EMAIL);
        data.setUrl("api/stuUser/updateStuUser.do");
        HttpManager.requestITL(data, callBack);
    }

    public static final void updateQqWeixin(String USER_ID,
                                            String QQ,
                                            String WEIXIN,
                                            String HOME_ADDRESS,
                                            HttpCallBack callBack) {

        // HOME_ADDRESS travels with QQ and WEIXIN in this group, not with the school details sent
        // by updateStuUserInfo.
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", USER_ID);
        data.putParam("QQ", QQ);
        data.putParam("WEIXIN", WEIXIN);
        data.putParam("HOME_ADDRESS", HOME_ADDRESS);
        data.setUrl("api/stuUser/updateStuUser.do");
        HttpManager.requestITL(data, callBack);
    }
}
