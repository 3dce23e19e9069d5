/*
 * Turns one ITLRequestData into a form POST and routes the reply to exactly one outcome on the
 * callback. A failed transfer, JSON that cannot be parsed and a reply without a status all end in
 * doFailure. Any other reply goes first to the pre-filter, and reaches doSucess only when the
 * pre-filter does not consume it.
 */
package com.itl.lib.http;

import com.itl.base.BaseApplication;
import com.itl.lib.config.ApiConfig;
import com.itl.lib.http.entity.ITLRequest;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.entity.ITLResponseData;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Sends the API requests: a POST of the form field "requestInfo" holding the JSON of the request
 * to ApiConfig.BASE_URL + its url, through xUtils' HttpUtils, which does the work off the main
 * thread and calls back on it. The session's token code goes along as the header TOKEN_CODE.
 */
public class HttpManager {

	public static void requestITL(final ITLRequestData data, final HttpCallBack callBack) {
		// Kept final so that the anonymous callback can report which path the reply belongs to.
		final String url = data.getUrl();
		ITLRequest request = new ITLRequest();
		request.setRequest(data);
		RequestParams params = new RequestParams();
		params.addBodyParameter("requestInfo", MyJSON.toJSONString(request));
		BaseApplication app = BaseApplication.getContext();
		if (app != null && app.getTokenCode() != null) {
			// the session's token code, which identifies the logged-in user
			params.addHeader("TOKEN_CODE", app.getTokenCode());
		}
		// BASE_URL is read at each call, so reassigning it redirects later requests. The
		// callbacks' return values are ignored, except the pre-filter's.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiConfig.BASE_URL + url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ITLResponse response;
						try {
							ITLResponseData responseData = MyJSON.parseObject(responseInfo.result, ITLResponseData.class);
							response = responseData == null ? null : responseData.getResponse();
						} catch (RuntimeException e) {
							callBack.doFailure(new HttpException("unreadable reply", e), url, "unreadable reply");
							return;
						}
						// Past this check doSucess always gets a response with a non-null status,
						// while message, result and data may still be null.
						if (response == null || response.getStatus() == null) {
							callBack.doFailure(new HttpException("reply without response"), url, "reply without response");
						} else if (!callBack.httpCallBackPreFilter(responseInfo.result, url)) {
							callBack.doSucess(response, url);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.doFailure(error, url, msg);
					}
				});
	}
}
