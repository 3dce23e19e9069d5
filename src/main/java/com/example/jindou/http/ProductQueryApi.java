/*
 * Queries products by id one page at a time, sending the id together with page number and page
 * size to the queryProductById endpoint.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

/**
 * 产品查询
 */
public class ProductQueryApi {
    /**
     * Page number and page size are typed as strings, so callers convert them from numbers before
     * calling.
     */
    public static final void queryProductById(String PRODUCTID,String CURR_PAGE_NUM,String PER_PAGE_SIZE,
                                              HttpCallBack callBack){
        ITLRequestData data = new ITLRequestData();
        data.putParam("PRODUCTID", PRODUCTID);
        data.putParam("CURR_PAGE_NUM", CURR_PAGE_NUM);
        data.putParam("PER_PAGE_SIZE", PER_PAGE_SIZE);
        data.setUrl("api/product/queryProductById.do");
        HttpManager.requestITL(data,callBack);
    }

}
