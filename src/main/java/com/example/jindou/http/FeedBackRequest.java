/*
 * Sends one feedback entry to the suggestion endpoint through HttpManager.requestITL; the server's
 * answer or error is delivered to the caller's HttpCallBack.
 */
package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class FeedBackRequest {
    /**
     * Sends the four values unchanged under upper-case keys. The reply goes to listener.
     */
    public static void sendFeedBack(String TYPE, String TITLE, String CONTENT, String CONTACT,
                                    HttpCallBack listener) {
        // A new request object per call, so two feedback sends share no parameters.
        ITLRequestData data = new ITLRequestData();
        data.putParam("TYPE", TYPE);
        data.putParam("TITLE", TITLE);
        data.putParam("CONTENT", CONTENT);
        data.putParam("CONTACT", CONTACT);
        data.setUrl("api/suggest/addSuggestion.do");
        HttpManager.requestITL(data, listener);
    }
}
