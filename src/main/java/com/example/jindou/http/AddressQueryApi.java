/*
 * Asks the server for one user's saved addresses: the user id goes under USER_ID into a request
 * for the queryUserAddress endpoint, which HttpManager sends along with the listener.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

/**
 * 查询用户地址
 */
public class AddressQueryApi {
    public static final void queryUserAddress(String User_id,
                                              HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", User_id);
        data.setUrl("api/address/queryUserAddress.do");
        HttpManager.requestITL(data,listener);
    }
}
