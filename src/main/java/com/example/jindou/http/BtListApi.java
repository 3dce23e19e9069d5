/*
 * Requests the list for one category by sending CATE_CODE to the fqbt queryBtList endpoint, with
 * the given callback passed straight to HttpManager.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class BtListApi {
    public static final void queryBtList(String CATE_CODE,HttpCallBack listener){
        ITLRequestData data = new ITLRequestData();
        data.putParam("CATE_CODE",CATE_CODE);
        data.setUrl("api/fqbt/queryBtList.do");
        HttpManager.requestITL(data, listener);
    }
}
