/*
 * Looks up shooles by sending an id plus province and city values to the queryShooles endpoint
 * through HttpManager.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class ShooleApi {
    public static final void queryShooles(String id, String province, String city,
                                          HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("ID", id);
        // Province goes under the key PROVICE, the same key the address add and update calls use.
        data.putParam("PROVICE", province);
        data.putParam("CITY", city);
        data.setUrl("api/shoole/queryShooles.do");
        HttpManager.requestITL(data, listener);
    }
}
