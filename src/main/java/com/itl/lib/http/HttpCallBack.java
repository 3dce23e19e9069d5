package com.itl.lib.http;

import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.exception.HttpException;

/**
 * Receives the outcome of {@link HttpManager#requestITL}, on the main thread. url is the relative
 * path the request was given with setUrl.
 */
public interface HttpCallBack {

	/**
	 * Called first with the raw reply body. Returning true consumes the reply: doSucess is then
	 * not called.
	 */
	boolean httpCallBackPreFilter(String responseJson, String url);

	/** The parsed reply, whatever its status. */
	boolean doSucess(ITLResponse response, String url);

	/** The request did not get a readable reply. */
	boolean doFailure(HttpException error, String url, String msg);
}
