package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

/**
 * 添加用户地址
 */
public class AddUserAddressApi {

    /**
     *
     *
     * @param User_id 应用账号
     * @param ADDR_TYPE 地址类型
     * @param PROVINCE 省
     * @param CITY 市
     * @param COUNTY 区
     * @param ADDR_DESC 地址描述
     * @param ADDR_DETAIL 地址详情
     * @param MOBILE_PHONE 联系电话
     * @param FIX_PHONE 固定电话
     * @param EMAIL 邮箱地址
     * @param IS_DEFAULT 是否默认地址
     * @param RECIPIENTS 收件人
     * @param POST_CODE 邮政编码
     * @param listener
     */
    public static final void addUserAddress(String User_id,String ADDR_TYPE,String PROVINCE,
                                            String CITY,String COUNTY,String ADDR_DESC,String ADDR_DETAIL,
                                            String MOBILE_PHONE,String FIX_PHONE,String EMAIL,String IS_DEFAULT,
                                            String RECIPIENTS,String POST_CODE,
                                            HttpCallBack listener) {
        // Every argument is handed to putParam as given, null or empty included. Nothing is
        // checked or trimmed here.
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", User_id);
        data.putParam("ADDR_TYPE", ADDR_TYPE);
        // The key is spelled PROVICE, not PROVINCE, as in UpdateAddressApi and ShooleApi. Renaming
        // it changes the field name the server receives.
        data.putParam("PROVICE", PROVINCE);
        data.putParam("CITY", CITY);
        data.putParam("COUNTY", COUNTY);
        data.putParam("ADDR_DESC", ADDR_DESC);
        data.putParam("ADDR_DETAIL", ADDR_DETAIL);
        data.putParam("MOBILE_PHONE", MOBILE_PHONE);
        data.putParam("FIX_PHONE", FIX_PHONE);
        data.putParam("EMAIL", EMAIL);
        data.putParam("IS_DEFAULT", IS_DEFAULT);
        data.putParam("RECIPIENTS", RECIPIENTS);
        data.putParam("POST_CODE", POST_CODE);
        data.setUrl("api/address/addUserAddress.do");
        HttpManager.requestITL(data,listener);
    }
}
