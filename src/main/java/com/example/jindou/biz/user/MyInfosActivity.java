/*
 * Shows and edits the signed-in user's profile and avatar. onCreate reads the session map and
 * token, loads the avatar, sends the user-info and address queries and blanks every row. doSucess
 * then routes the two responses: user info goes to handleUserInfo, which stores it in
 * UserInfoCache and fills the rows through fillUserInfo, and address data goes to
 * showDefaultAddress. Tapping the avatar opens a pick dialog whose listener starts the camera or
 * album flow. The CropHandler callbacks decode the result, save it to internal storage and upload
 * it, and onActivityResult refreshes the rows after an edit (request code 200) and re-queries the
 * address after request code 300.
 */
package com.example.jindou.biz.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.user.store.UserInfoCache;
import com.example.jindou.citypicker.BitmapUtils;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.http.AddressQueryApi;
import com.example.jindou.http.StuUserApi;
import com.example.jindou.widget.CropHandler;
import com.example.jindou.widget.CropHelper;
import com.example.jindou.widget.CropParams;
import com.example.jindou.widget.MyPersonItemView;
import com.itl.base.BaseApplication;
import com.itl.lib.config.ApiConfig;
import com.itl.lib.http.entity.ITLRequest;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.itl.lib.log.LogUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.widget.CircleHeadImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: MyInfosActivity
 */ 

public class MyInfosActivity extends CommBizBaseActivity implements  CropHandler{
	/**
	 * 头像
	 * */
    @ViewInject(R.id.my_info_headImage)
	CircleHeadImageView headImage;
	
	/**
	 * 姓名
	 * */
	@ViewInject(R.id.my_name)
	private TextView realNameText;

	/**
	 * 手机号
	 * */
	@ViewInject(R.id.my_phone)
	private TextView mobileText;

	/**
	 * 手机号
	 * */

	@ViewInject(R.id.mobileItem)
	private MyPersonItemView mobileItem;

	/**
	 * 姓名
	 * */
	@ViewInject(R.id.realNameItem)
	private MyPersonItemView realNameItem;

	/**
	 * 身份证件号
	 * */
	@ViewInject(R.id.identNumberItem)
	private MyPersonItemView identNumberItem;

	/**
	 * 学校名称
	 * */
	@ViewInject(R.id.schoolNameItem)
	private MyPersonItemView schoolNameItem;

	/**
	 * 年级
	 * */
	@ViewInject(R.id.gradeItem)
	private MyPersonItemView gradeItem;

	/**
	 * 寝室地址
	 * */
	@ViewInject(R.id.dormAddressItem)
	private MyPersonItemView dormAddressItem;

	/**
	 * e-mail
	 * */
	@ViewInject(R.id.emailItem)
	private MyPersonItemView emailItem;

	/**
	 * 联系地址
	 * */
	@ViewInject(R.id.addressItem)
	private MyPersonItemView addressItem;

	// 返回的信息
	private String userId, mobile, realName, identNumber, schoolName, grade,
			dormAddress, address, email;
	/**
	 * Session map used only for the header name in requestUserInfo; onCreate replaces this empty
	 * default with the session's own map.
	 */
	private Map<String, String> userInfo = new HashMap<String, String>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_info_main);
		// Injection must come before any view field is used, so it precedes loadHeadImage,
		// requestUserInfo and clearUserInfo.
		ViewUtils.inject(MyInfosActivity.this);
		setTitleRes(R.string.basicInfoTitle);
		userInfo = UserSession.getInstance().getUserInfo();
		userId = UserSession.getInstance().getToken();
		// Order matters here: the two queries are sent before clearUserInfo blanks the rows, and
		// the rows are filled again only when doSucess handles the responses.
		loadHeadImage();
		// 请求用户信息
		requestUserInfo();
		// 清理原有数据
		clearUserInfo();
	}
	
	private void loadHeadImage(){
        // Uses the app-wide head URL, with my_icon as the image for the loading, empty and error
        // cases.
        ImageDisplayHelper.displayImageWithOptions(BaseApplication.getContext().getHeadUrl(), headImage, R.drawable.my_icon, R.drawable.my_icon, R.drawable.my_icon);		
	}

	/**
	 * A null bitmap does nothing. Otherwise the image is written to head/head.jpg under the app
	 * files directory, replacing any earlier file, and then that file is uploaded; an IOException
	 * from the write is printed and the upload is skipped.
	 */
	private void saveHeadImage(Bitmap bitmap) {
		if (bitmap!=null){
			//判断头像保存地址是否存在,如果不存在,则新建。
			String filesHead = getFilesDir().getAbsolutePath() + File.separator
					+ "head";	
		    File fileHead = new File(filesHead);
		    if(!fileHead.exists()){
		    	// Only one directory level is created; the parent comes from getFilesDir.
		    	fileHead.mkdir();
		    }
		    // 文件名称
		    String fileName = filesHead + File.separator + "head.jpg";
		    try {
				BitmapUtils.saveBitmap(fileName, bitmap);
				File file = new File(fileName);
				uploadHeadImage(file,bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}		    
		}
	}

	/**
	 * 显示默认地址，如果没有默认地址，提示无默认地址
	 */
	private void showDefaultAddress(ITLResponse response, String apiName) {
		// Set by the loop when a match is found, so the hint branch below runs only when no entry
		// qualified.
		boolean hasDefaultAddr = false;
		LoadingDialog.getInstance().dismiss();

		Map temp = (Map) DataUtils.getValue(
				response.getResult(), "main_data");
		List<Map<String, Object>> addressList = DataUtils.toMapList(temp);
		if (!DataUtils.isEmpty(addressList)) {
			// The first entry with IS_DEFAULT "1" and ADDR_TYPE "04" wins, and the break ignores
			// later ones. Example: PROVICE "A", CITY "B", COUNTY missing, ADDR_DESC "C",
			// ADDR_DETAIL "D" gives "ABCD", because each missing part becomes an empty string.
			for (int i = 0; i < addressList.size(); i++) {
				String isDefault = (String) addressList.get(i).get("IS_DEFAULT");
				String addrType = (String) addressList.get(i).get("ADDR_TYPE");
				/** 若没有默认地址则 "暂无默认地址"* */
				if ((!DataUtils.isEmpty(isDefault) && isDefault
						.equals("1"))
						&& (!DataUtils.isEmpty(addrType) && addrType
								.equals("04"))) {
					hasDefaultAddr = true;
					Map<String, Object> obrj = addressList.get(i);
					String provice = DataUtils.nullToEmpty((String) obrj.get("PROVICE"));
					String city = DataUtils.nullToEmpty((String) obrj.get("CITY"));
					String county = DataUtils.nullToEmpty((String) obrj.get("COUNTY"));
					String address = DataUtils.nullToEmpty((String) obrj.get("ADDR_DESC"));
					String addDetail = DataUtils.nullToEmpty((String) obrj.get("ADDR_DETAIL"));
					this.address = provice + city + county + address
							+ addDetail;
					addressItem.setText(this.address,addressClickListener);
					break;
				}
			}
			// Reached when the list has entries but none is a default of type 04; the row then
			// gets the same hint and empty text as an empty list.
			if (!hasDefaultAddr) {
				addressItem.setHintText("暂无默认地址");
				addressItem.setText("",addressClickListener);			
			}
		} else {
			addressItem.setHintText("暂无默认地址");
			addressItem.setText("",addressClickListener);	
		}
	}

	/**
	 * 上传用户头像
	 */
	private void uploadHeadImage(File file, final Bitmap bitmap) {
		// A missing file only logs and returns, so no request is sent.
		if (!file.exists()) {
			LogUtils.log("info", "文件不存在");
			return;
		}
        RequestParams params = new RequestParams();
        ITLRequestData rData = new ITLRequestData();
        // The user is identified by the session token, sent as USER_ID inside the JSON requestInfo
        // part alongside the multipart file part.
        rData.putParam("USER_ID", UserSession.getInstance().getToken());
        ITLRequest requestObj = new ITLRequest();
        requestObj.setRequest(rData);
        String requestStr = MyJSON.toJSONString(requestObj);

        params.addBodyParameter("requestInfo", requestStr);
        LogUtils.log("info", "资料上传  requestStr   "+ requestStr);
        params.addBodyParameter("file", file);

        HttpUtils http = new HttpUtils();
        String url = ApiConfig.BASE_URL + "api/stuUser/headerPicUpload.do";
        LogUtils.log("info", "url ==  " + url);
		// The server reply is handled by HeadUploadCallback, which receives both the bitmap and
		// the uploaded file.
		http.send(HttpRequest.HttpMethod.POST, url, params, new HeadUploadCallback(MyInfosActivity.this, bitmap, file));
	}

	/**
	 * 填充用户信息
	 * */
	private void fillUserInfo(boolean isChangeName) {
		
		// Reads the map that handleUserInfo stored; this local shadows the session-map field. An
		// empty or null cache shows a failure toast and leaves the rows as they were.
		Map<String,Object> userInfo = UserInfoCache.getInstance().getUserInfo();

		if (!DataUtils.isEmpty(userInfo)) {
			// 成功
			mobile = (String) userInfo.get("MOBILE");
			realName = (String) userInfo.get("REAL_NAME");
			identNumber = (String) userInfo.get("IDENT_ID");
			schoolName = (String) userInfo.get("SHOOLE_NAME");
			grade = (String) userInfo.get("GRADE");
			dormAddress = (String) userInfo.get("DORM_ADDRESS");
			email = (String) userInfo.get("EMAIL");

			mobileItem.setText(mobile,itemClickListener);
			identNumberItem.setText(identNumber,itemClickListener);
			realNameItem.setText(realName,itemClickListener);
			schoolNameItem.setText(schoolName,itemClickListener);
			gradeItem.setText(grade,itemClickListener);
			dormAddressItem.setText(dormAddress,itemClickListener);
			emailItem.setText(email,itemClickListener);
			// Only the return from an edit passes true. In that case the header name and the
			// session map's REAL_NAME are also updated, so later readers of the session see the
			// new name.
			if (isChangeName) {
				realNameText.setText(realName);
				UserSession.getInstance().getUserInfo().put("REAL_NAME", realName);
			}

		} else {
			// 失败
			ToastManager.getInstance().showToast(MyInfosActivity.this, "用户信息查询失败");
			return;
		}

	}
	
	/**
	 * Created with the activity, before onCreate, so the same listener instance is attached each
	 * time a row is set.
	 */
	View.OnClickListener itemClickListener = new MyInfosEditListener(this);
    
	/**
	 * Shared by the address row in clearUserInfo and showDefaultAddress, so the row stays
	 * clickable whether or not an address was found.
	 */
	View.OnClickListener addressClickListener = new MyInfosAddressListener(this);
	

	/**
	 * 请求用户信息
	 * */
	private void requestUserInfo() {
		// Both calls deliver their results to this activity's doSucess. The header lines below are
		// filled right away from the session, not from those results.
		AddressQueryApi.queryUserAddress(userId, this);
		StuUserApi.getStuUserByAccount(userId, "", "", "", this);

		// 姓名
		realNameText.setText(DataUtils.nullToEmpty(userInfo.get("REAL_NAME")));
		// 手机号
		mobileText
				.setText(String.format("手机号：%1$s",DataUtils.toText(UserSession.getInstance().getAccount())));
	}

	/**
	 * 处理用户信息
	 */
	private void handleUserInfo(ITLResponse response, String apiName) {

		LoadingDialog.getInstance().dismiss();

		// The response data map replaces the cached user info as a whole.
		Map<String,Object> userInfo = response.getData();

		UserInfoCache.getInstance().setUserInfo(userInfo);
		fillUserInfo(false);

	}

	/**
	 * 初始化用户信息
	 * */
	private void clearUserInfo() {
		// Blanking a row also re-attaches its listener, so each row stays clickable before any
		// data arrives.
		mobileItem.setText("",itemClickListener);
		identNumberItem.setText("",itemClickListener);
		realNameItem.setText("",itemClickListener);
		schoolNameItem.setText("",itemClickListener);
		gradeItem.setText("",itemClickListener);
		dormAddressItem.setText("",itemClickListener);
		emailItem.setText("",itemClickListener);
		addressItem.setText("",addressClickListener);
		addressItem.setHintText("暂无默认地址");
	}


	@Override
	public boolean doSucess(ITLResponse response, String apiName) {

		// Each response is matched by its API path and handled only when its status is "00000000".
		// Every response then reaches the base class, and the base class's return value is passed
		// back.
		if ("api/stuUser/getStuUser.do".equals(apiName)) {
			// 处理用户信息
			if (response.getStatus().equals("00000000")){
				handleUserInfo(response,apiName);				
			}

		}
		if ("api/address/queryUserAddress.do".equals(apiName)) {
			// 处理地址信息
			if (response.getStatus().equals("00000000")){
				showDefaultAddress(response,apiName);				
			}

		}

		return super.doSucess(response, apiName);
	}

	@OnClick(R.id.my_info_headImage)
	public void headViewClick(View view){
		showHeadPickDialog();
	}

	private void showHeadPickDialog() {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.alertdialog_photo_pick, null);
		
	    TextView takePhoto = (TextView)layout.findViewById(R.id.head_photo_pick_camera_Btn);
	    TextView choosePhoto = (TextView)layout.findViewById(R.id.head_photo_pick_album_Btn);
	    TextView cancelBtn = (TextView)layout.findViewById(R.id.head_photo_pick_cancel_Btn);
	    // One listener instance handles all three buttons: camera, album and cancel.
	    MyInfosPhotoListener myInfosPhotoListener = new MyInfosPhotoListener(this);
	                
	    takePhoto.setOnClickListener(myInfosPhotoListener);
	    choosePhoto.setOnClickListener(myInfosPhotoListener);
	    cancelBtn.setOnClickListener(myInfosPhotoListener);

		// The dialog is shown through the LoadingDialog singleton, the same one that
		// showDefaultAddress and handleUserInfo dismiss.
		LoadingDialog.getInstance().show(this,layout);		
	}

	/* 裁切代码开始 */
    @Override
    public Activity getContext() {
        return this;
    }
    
    @Override
    public CropParams getCropParams() {
    	// Each call replaces cropParams with a new instance and returns it.
    	cropParams = new CropParams();
        return cropParams;
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Decodes the image at the CropParams uri and passes it to saveHeadImage, which stores it
        // and uploads it.
        Bitmap bitmap = CropHelper.decodeUriAsBitmap(this, getCropParams().uri);
        saveHeadImage(bitmap);
     }

	int requestCode = 200;
	CropParams cropParams = new CropParams();
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and crop results are passed to CropHelper.handleResult, together with this
        // activity as the crop handler.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case CropHelper.REQUEST_CROP:
            case CropHelper.REQUEST_CAMERA:
                CropHelper.handleResult(this, requestCode, resultCode, data);
                break;
            }
            // this.requestCode is the field, holding 200; the parameter with the same name shadows
            // it inside this method.
            if (requestCode == this.requestCode)
				fillUserInfo(true);
        }
        // Checked outside the RESULT_OK block, so the address is queried again whatever result
        // code comes back with 300.
        if (requestCode == 300) {
        	AddressQueryApi.queryUserAddress(userId, this);
 		}
    }

    @Override
    protected void onDestroy() {
        if (getCropParams() != null) {
            // Removes the cached crop file at the CropParams uri before the base teardown.
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }
    /* 裁切代码结束 */

}
