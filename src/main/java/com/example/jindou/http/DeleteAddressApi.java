/*
 * Removes one saved address: its id goes under the key ID into a request for the delUserAddress
 * endpoint, sent through HttpManager.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

/**
 * 删除用户地址
 */
public class DeleteAddressApi {
    /**
     *
     * @param id 传入用户地址id
     * @param listener
     */
    public static final void deleteUserAddress(String id,
                                            HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        // No user id is sent alongside the address id.
        data.putParam("ID", id);
        data.setUrl("api/address/delUserAddress.do");
        HttpManager.requestITL(data,listener);
    }
}
