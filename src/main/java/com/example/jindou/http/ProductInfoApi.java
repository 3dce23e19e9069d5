/*
 * Fetches one product's information by id from the getProductInfomation endpoint.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class ProductInfoApi {
    public static void getProductInfo(String PRODUCT_ID, HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        // The argument is named PRODUCT_ID, but the request key is PRODUCTID, the same key
        // ProductQueryApi uses.
        data.putParam("PRODUCTID", PRODUCT_ID);
        data.setUrl("api/product/getProductInfomation.do");
        HttpManager.requestITL(data, listener);
    }
}
