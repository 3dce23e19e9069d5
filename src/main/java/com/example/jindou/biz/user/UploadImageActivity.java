/*
 * Collects four identity photos (hold, front, back, student card) and uploads each as soon as it
 * is taken. initViews builds the slot arrays and one upload callback per slot, then queries the
 * photos already on the server; doSucess shows them in their slots. A camera or gallery result
 * arrives in onActivityResult and goes through saveAndUpload, which writes the file and posts it
 * with the callback for the current slot. Leaving reports OK only when all four slots are
 * uploaded.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.citypicker.BitmapUtils;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.widget.UploadItemView;
import com.itl.lib.config.ApiConfig;
import com.itl.lib.log.LogUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLRequest;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadImageActivity extends CommBizBaseActivity {

	/**
	 * fileNames, bizTypes, itemViews and uploadCallbacks are parallel: indexes 0 to 3 mean the
	 * same slot in each. For example, index 2 is back.jpg, type back and backPhotoView.
	 */
	String[] fileNames = { "hold.jpg", "front.jpg", "back.jpg", "stucard.jpg" };
	private String[] bizTypes = { "hold", "front", "back", "stucard" };
	@ViewInject(R.id.uploadimage_upload_item_hold)
	private UploadItemView holdPhotoView;
	@ViewInject(R.id.uploadimage_upload_item_front)
	private UploadItemView frontPhotoView;
	@ViewInject(R.id.uploadimage_upload_item_back)
	private UploadItemView backPhotoView;
	@ViewInject(R.id.uploadimage_upload_item_stucard)
	private UploadItemView stuCardPhotoView;
	UploadItemView[] itemViews;

	
	/**
	 * The slot being filled. saveAndUpload and the camera branch read it, so it must name the
	 * right slot by the time a picker result arrives.
	 */
	int currentIndex;
	private List<RequestCallBack<String>> uploadCallbacks = new ArrayList<RequestCallBack<String>>();
	View.OnClickListener itemClickListener = new ImageTagClickListener(this);

	/**
	 * A null bitmap is ignored. Otherwise it is written to <external
	 * storage>/<package>/renzheng/<slot file>, so slot 1 gives .../renzheng/front.jpg, and that
	 * file is uploaded. If saving fails, a toast is shown and nothing is uploaded.
	 */
	private void saveAndUpload(Bitmap bitmap) {
		if (bitmap != null) {
			String dirPath = Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + "renzheng";
			File dirFile = new File(dirPath);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			String fileName = fileNames[currentIndex];
			String file_path = dirPath + File.separator + fileName;
			try {
				BitmapUtils.saveBitmap(file_path, bitmap);
				uploadAuthPic(new File(file_path), bitmap, currentIndex);
			} catch (IOException e) {
				e.printStackTrace();
				ToastManager.getInstance().show(this, "图片保存失败");
			}
		}
	}

	/**
	 * Sends a multipart POST to uploadAuthPic.do. requestInfo carries a JSON-wrapped USER_ID token
	 * and the slot's BIZ_TYPE, and file carries the image. The callback at index reports the
	 * outcome, so initViews must have filled uploadCallbacks first.
	 */
	private void uploadAuthPic(File file, Bitmap bitmap, int index) {

		// A missing file only logs; no request is sent and no callback fires.
		if (!file.exists()) {
			LogUtils.log("info", "文件不存在");
			return;
		}
		RequestParams params = new RequestParams();

		ITLRequestData requestData = new ITLRequestData();
		requestData.putParam("USER_ID", UserSession.getInstance().getToken());
		requestData.putParam("BIZ_TYPE", bizTypes[index]);
		ITLRequest request = new ITLRequest();
		request.setRequest(requestData);
		String requestStr = MyJSON.toJSONString(request);
		params.addBodyParameter("requestInfo", requestStr);
		LogUtils.log("info", "资料上传  requestStr   " + requestStr);
		params.addBodyParameter("file", file);

		HttpUtils httpUtils = new HttpUtils();
		String url = ApiConfig.BASE_URL + "api/perfectInfo/uploadAuthPic.do";

		LogUtils.log("info", "url ==  " + url);
		httpUtils.send(HttpMethod.POST, url, params, uploadCallbacks.get(index));

	}

	/**
	 * Capture, gallery and cancel share one UploadPhotoPickerListener, and the layout is shown
	 * through LoadingDialog.
	 */
	final void showPickerDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.photo_picker_dialog, null);
		TextView captureView = (TextView) layout.findViewById(R.id.photo_picker_capture);
		TextView galleryView = (TextView) layout.findViewById(R.id.photo_picker_gallery);
		TextView cancelView = (TextView) layout.findViewById(R.id.photo_picker_cancel);
		View.OnClickListener listener = new UploadPhotoPickerListener(this);
		captureView.setOnClickListener(listener);
		galleryView.setOnClickListener(listener);
		cancelView.setOnClickListener(listener);
		LoadingDialog.getInstance().showDialog(this, layout);
	}

	/**
	 * Gives RESULT_OK only when every one of the four slots reports uploaded, otherwise
	 * RESULT_CANCELED, then finishes.
	 */
	final void finishWithResult() {
		if (allPhotosUploaded()) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean allPhotosUploaded() {
		boolean uploaded = false;
		for (int i = 0; i < itemViews.length; i++) {
			boolean isupdate = itemViews[i].isupdate();
			if (!isupdate) {
				return uploaded;
			}
		}
		return true;
	}

	/**
	 * Must run after ViewUtils.inject, because the array and the click bindings read the injected
	 * views. Callbacks are added in index order, so uploadCallbacks.get(i) belongs to slot i.
	 */
	public void initViews() {
		itemViews = new UploadItemView[] { holdPhotoView, frontPhotoView, backPhotoView, stuCardPhotoView };
		for (int i = 0; i < 4; i++) {
			ImageUploadCallback uploadCallback = new ImageUploadCallback(this, i);
			uploadCallbacks.add(uploadCallback);
		}

		holdPhotoView.setuploadClick(itemClickListener, 0);
		frontPhotoView.setuploadClick(itemClickListener, 1);
		backPhotoView.setuploadClick(itemClickListener, 2);
		stuCardPhotoView.setuploadClick(itemClickListener, 3);
		// 查询已上传的认证照片，结果在 doSucess 中显示
		requestData("api/perfectInfo/queryAuthPics.do", new HashMap<String, String>() {
			{
				put("USER_ID", UserSession.getInstance().getToken());
			}
		}, true);
	}

	/**
	 * Deletes each entry directly inside dir whose name contains fileNames[index]; for example,
	 * index 3 removes any name containing stucard.jpg.
	 */
	public void deleteOldFiles(File dir, final String fileName, final int index) {
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		// 获取file文件一级的所有文件
		File[] files = dir.listFiles();
		// 循环遍历文件，满足条件则删除
		for (int i = 0; i < files.length; i++) {
			// 如果是符合的文件就删除
			String targetName = fileNames[index];
			if (files[i].getName().contains(targetName)) {
				files[i].delete();
			}
		}
	}

	@Override
	public boolean doSucess(ITLResponse res, String url) {
		super.doSucess(res, url);
		String responseCode = res.getStatus();
		LoadingDialog.getInstance().dismissLoading();
		if (responseCode.equals("00000000")) {
			// 成功，则解析
			Map<String, Object> data;
			// 解析data。
			data = (Map<String, Object>) DataUtils.getValue(res.getResult(), "main_data");

			List<Map<String, String>> pics = new ArrayList<Map<String, String>>();

			pics = DataUtils.getMapList(data);
			if (!DataUtils.isEmptyList(pics)) {
				for (int i = 0; i < pics.size(); i++) {
					Map<String, String> map = pics.get(i);
					String bizType = map.get("BIZ_TYPE");
					String imgUrl = map.get("FILE_PATH");

					for (int j = 0; j < 4; j++) {
						if (bizType.equals(bizTypes[j])) {
							itemViews[j].displayURl(imgUrl, true);
							break;
						}
					}
				}
				return false;
			}
		}

		return false;
	}

	/**
	 * Only RESULT_OK continues. Request 1 loads the picked gallery Uri. Request 2 reads the camera
	 * file named after the current slot at the storage root, with rotation applied. Both go
	 * through saveAndUpload, and other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1: // from gallery
			Bitmap bitmap = BitmapUtils.loadBitmap(this, data.getData());
			saveAndUpload(bitmap);
			break;
		case 2:
			// from camera
			String photoPath = Environment.getExternalStorageDirectory() + File.separator + fileNames[currentIndex];
			Bitmap bm = BitmapUtils.loadBitmapRotated(photoPath);
			saveAndUpload(bm);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
		return;
	}

	/**
	 * setContentLayout must precede ViewUtils.inject, and inject must precede initViews, because
	 * the injected fields are looked up in this layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_uploadidentitiyimage);
		setTitle("身份认证");
		ViewUtils.inject(this);
		setBackListener(new UploadClickListener(this));
		initViews();
	}
}
