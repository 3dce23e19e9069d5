package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

/**
 * 修改用户地址
 */
public class UpdateAddressApi {

    /**
     *
     * @param ID 用户地址ID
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
        public static final void updateUserAddress(String ID,String ADDR_TYPE,String PROVINCE,
                                                String CITY,String COUNTY,String ADDR_DESC,String ADDR_DETAIL,
                                                String MOBILE_PHONE,String FIX_PHONE,String EMAIL,String IS_DEFAULT,
                                                String RECIPIENTS,String POST_CODE,
                                                HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        // ID selects the address record. No USER_ID is sent, unlike addUserAddress.
        data.putParam("ID", ID);
        data.putParam("ADDR_TYPE", ADDR_TYPE);
        // Apart from ID replacing USER_ID, the keys match AddUserAddressApi one for one, PROVICE
        // spelling included. Keep both aligned when editing either.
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
        data.setUrl("api/address/updateUserAddress.do");
        HttpManager.requestITL(data,listener);
    }
}
