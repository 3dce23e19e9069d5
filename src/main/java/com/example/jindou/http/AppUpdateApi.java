/*
 * Posts the caller's current version string under CURRENTVERSION to the Android getLatestVersion
 * endpoint through HttpManager, handing the supplied callback along with the request.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class AppUpdateApi {

    public static String downloadUrl;


    public static final void checkLatestVersion(String CURRENTVERSION,
                                            HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("CURRENTVERSION", CURRENTVERSION);
        data.setUrl("api/softUpdate/android/getLatestVersion.do");
        HttpManager.requestITL(data,listener);
    }

}
