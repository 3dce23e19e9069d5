/*
 * Receives the reply to the version check started by HomeMainView. When the reported version is
 * newer than the installed one, it shows an update prompt whose buttons go to
 * UpdateDialogClickListener. It stores the download address and force flag on the fragment before
 * the check, so both are set before the dialog exists. Its failure and pre-filter handlers only
 * return false.
 */
package com.example.jindou.biz.home;

import com.example.jindou.citypicker.DialogHelper;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

class VersionCheckCallBack implements HttpCallBack {
	final HomeMainView homeView;

	VersionCheckCallBack(HomeMainView homeMainView) {
		homeView = homeMainView;
	}

	@Override
	public boolean httpCallBackPreFilter(String data, String method) {
		return false;
	}

	@Override
	public boolean doFailure(HttpException error, String msg,
							 String methodName) {
		return false;
	}

	@Override
	public boolean doSucess(ITLResponse response, String method) {
		// Nothing is read unless the status equals the same code that HomeMainView checks for
		// product replies.
		if (response.getStatus().equals("00000000")) {
			Map<String, Object> resultMap = (Map<String, Object>) DataUtils.getValue(response.getResult(), "main_data");
			List<Map<String, Object>> versionList = (List<Map<String, Object>>) DataUtils.getDataList(resultMap);

			// Only the first entry of the version list is read.
			Map<String, Object> dataMap = versionList.get(0);
			homeView.forceUpdate = (String) dataMap.get("ISMUST");
			//下载地址
			homeView.downloadUrl = (String) dataMap.get("UPHTTPURL");
			String items = (String) dataMap.get("UPITEMS");
			String latestVer = (String) dataMap.get("UPVERSION");

			// The prompt appears only when both the installed and the reported version strings are
			// non-empty and isVersionNewer finds the reported one newer; installed "1.2" and
			// reported "1.3" show it.
			if(!DataUtils.isEmpty((Object) homeView.getVersionName())&&!DataUtils.isEmpty((Object) latestVer)&&HomeMainView.isVersionNewer(homeView.getVersionName(), latestVer)){
				DialogHelper.getInstance().showMessageWithFlag(homeView.getActivity(), "升级提示",  items + "", true, new UpdateDialogClickListener(this));
			}
		}

		return false;
	}
}
