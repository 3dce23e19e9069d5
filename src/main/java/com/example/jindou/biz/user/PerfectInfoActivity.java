/*
 * Lists five profile sections with their completion state and opens an editor for each. onCreate
 * shows the loading dialog and requests the user record. doSucess stores the first record in
 * SelectionCache, where RollAuthActivity reads its prefill values, and switches each label whose
 * flag is set to the modify text. Each row starts its editor with a request code from 1001 to
 * 1005, and a RESULT_OK return updates the matching label without querying the server again.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.StuUserApi;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.util.DataUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

public class PerfectInfoActivity extends CommBizBaseActivity {
	@ViewInject(R.id.basicInfoStatus)
	private TextView basicInfoStatus;
	@ViewInject(R.id.emergencyContactStatus)
	private TextView emergencyContactStatus;
	@ViewInject(R.id.idAuthStatus)
	private TextView idAuthStatus;
	@ViewInject(R.id.studentAuthStatus)
	private TextView studentAuthStatus;
	@ViewInject(R.id.mobileStatus)
	private TextView mobileStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.perfect_info_main);
		ViewUtils.inject(PerfectInfoActivity.this);
		setTitleRes(R.string.perfect_info_title);
		//请求用户信息
		LoadingDialog.getInstance().show(PerfectInfoActivity.this);
		// The session token identifies the user; the reply arrives in doSucess.
		StuUserApi.getStuUser(UserSession.getInstance().getToken(),PerfectInfoActivity.this);
	}

    @Override
    public boolean doSucess(ITLResponse response, String apiName) {
	    // Dismissed before the API check, so the dialog closes for every response that reaches
	    // this method.
	    LoadingDialog.getInstance().dismiss();//取消弹框。
        if ("api/stuUser/getStuUser.do".equals(apiName)) {
        	// Only the first entry of main_data is used. A null or empty list or a null entry is caught
        	// below and leaves every label unchanged.
        	List<Map<String, String>> list = DataUtils.toStringMapList((Map) DataUtils.getValue(response.getResult(), "main_data"));
        	try {
	            Map<String, String> user = list.get(0);
	            // RollAuthActivity reads this cached map to prefill its account, password and
	            // check-code fields.
	            SelectionCache.getInstance().setSettings(user);
		        // Flag keys map to rows: USER_INFO_FLAG to basic info, XUEXIN_FLAG to student
		        // auth, PIC_FLAG to the ID photo, CONTRACT_FLAG to the emergency contact and
		        // SERPWD_FLAG to the mobile number.
		        String xueji = user.get("USER_INFO_FLAG");
		        String xuexin = user.get("XUEXIN_FLAG");
		        String idcard = user.get("PIC_FLAG");
		        String contactPerson = user.get("CONTRACT_FLAG");
		        String mobile = user.get("SERPWD_FLAG");
		        // 基本信息
		        if(DataUtils.isFlagSet(xueji)){
		        	basicInfoStatus.setText(getString(R.string.modify));
		        }
					// 学信认证
					if (DataUtils.isFlagSet(xuexin)) {
						studentAuthStatus.setText(getString(R.string.modify));
					}
					// 身份证照片
					if (DataUtils.isFlagSet(idcard)) {
						idAuthStatus.setText(getString(R.string.modify));
					}
					// 紧急联系人
					if (DataUtils.isFlagSet(contactPerson)) {
						emergencyContactStatus.setText(getString(R.string.modify));
					}
					// 手机号码
					if (DataUtils.isFlagSet(mobile)) {
						mobileStatus.setText(getString(R.string.modify));
					}
			}catch (NullPointerException | IndexOutOfBoundsException e){
				e.printStackTrace();
			}
        }
        return super.doSucess(response, apiName);

    }
	
	@OnClick(R.id.basicInfo)
	public void basicInfoOnClick(View view){
		Intent intent = new Intent(PerfectInfoActivity.this,BasicInfoActivity.class);
		startActivityForResult(intent, 1001);
	}
	
	@OnClick(R.id.contactPerson)
	public void emergencyContactPersonOnClick(View view){
		Intent intent = new Intent(PerfectInfoActivity.this,ContactPersonActivity.class);
		startActivityForResult(intent, 1002);
	}
	
	@OnClick(R.id.authenInfoID)
	public void authenInfoIDOnClick(View view){
		Intent intent = new Intent(PerfectInfoActivity.this,UploadImageActivity.class);
		startActivityForResult(intent, 1003);
	}
	
	@OnClick(R.id.authenInfoStudent)
	public void authenInfoStudentOnClick(View view){
		Intent intent = new Intent(PerfectInfoActivity.this,RollAuthActivity.class);
		startActivityForResult(intent, 1004);
	}
	
	@OnClick(R.id.mobileInfo)
	public void mobileInfoOnClick(View view){
		Intent intent = new Intent(PerfectInfoActivity.this,MobileInfoActivity.class);
		startActivityForResult(intent, 1005);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK changes no label. RollAuthActivity, for example, returns
		// RESULT_CANCELED when the back key is pressed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				basicInfoStatus.setText(getString(R.string.modify));
				break;
			case 1002:
				emergencyContactStatus.setText(getString(R.string.modify));
				break;
			// The last three codes set the literal completed text, while 1001 and 1002 use the
			// modify string.
			case 1003:
				idAuthStatus.setText("已完善");
				break;
			case 1004:
				studentAuthStatus.setText("已完善");
			break;
			case 1005:
				mobileStatus.setText("已完善");
				break;
			default:
				break;
			}
		}
	}

}
