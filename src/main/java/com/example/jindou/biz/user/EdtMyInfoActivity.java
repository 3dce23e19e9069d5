/*
 * Lets the signed-in student view and edit their profile: the form is filled from UserInfoCache on
 * create, and the edited values are sent through StuUserUpdateApi on submit. The school is chosen
 * in two steps. A region picker calls onRegionSelected, which queries schools for that province
 * and city, and the school-list reply in doSucess opens a single-choice picker over the returned
 * names, with name and code kept in the schoolName and schoolCode fields. The grade is picked from
 * yearChoices, five years ending at the session year. A successful update writes the form back
 * into the cache and the session map, returns RESULT_OK and closes the screen.
 */
package com.example.jindou.biz.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.user.store.UserInfoCache;
import com.example.jindou.citypicker.CityPickerPopup;
import com.example.jindou.http.ShooleApi;
import com.example.jindou.http.StuUserUpdateApi;
import com.itl.lib.util.DataUtils;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EdtMyInfoActivity extends CommBizBaseActivity{
		
		
	@ViewInject(R.id.edt_mobile)
	private TextView mobileView;
	@ViewInject(R.id.edt_real_name)
	private EditText realNameEdit;
	@ViewInject(R.id.edt_ident_id)
	private EditText identIdEdit;
	@ViewInject(R.id.edt_school_name)
	private TextView schoolView;
	@ViewInject(R.id.edt_grade)
	TextView gradeView;
	@ViewInject(R.id.edt_dorm_address)
	private EditText dormAddressEdit;
	@ViewInject(R.id.edt_email)
	private EditText emailEdit;
	
	private String mobile;
	private String realName;
	private String identId;
	private String dormAddress;
	private String grade;
	private String email;
	private String province;
	private String city;
	private String area;
	/**
	 * These are package-private, so other classes in this package can read or set them.
	 * schoolCode, not any view text, is what submitInfo sends, so it has to stay in step with what
	 * schoolView shows.
	 */
	String schoolName;
	String schoolCode;
	/**
	 * Holds the session token, read once in onCreate; submitInfo does nothing while it is empty.
	 */
	private String userId;
	
	/**
	 * Replaced in loadUserInfo by the map UserInfoCache returns; doSucess writes the new values
	 * into it and saves it back.
	 */
	private Map<String, Object>	userInfo = new HashMap<String, Object>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.edit_sch_info);
		// Injection has to run before loadUserInfo, which writes into the injected views.
		ViewUtils.inject(this);
		setTitleText(R.string.edt_sch_info);
		userId = UserSession.getInstance().getToken();
		loadUserInfo();
	}

	@SuppressWarnings("unchecked")
	private void loadUserInfo() {
		String year = UserSession.getInstance().getYear();
		try {
			// Built before the form is filled. If the session year is not a number, the exception
			// is dropped and yearChoices keeps its initial five-slot array.
			yearChoices = buildYearChoices(year);
		} catch (NumberFormatException e) {
			//ignore，只在异常情况下发生。
		}
		
		// Keys are read as the server names them, e.g. SHOOLE_NAME and SHOOLE_CODE; a missing key
		// yields null in the matching field.
		userInfo = UserInfoCache.getInstance().getInfo();
		mobile = (String) userInfo.get("MOBILE");
		realName = (String) userInfo.get("REAL_NAME");
		identId = (String) userInfo.get("IDENT_ID");
		schoolName = (String) userInfo.get("SHOOLE_NAME");
		grade = (String) userInfo.get("GRADE");
		dormAddress = (String) userInfo.get("DORM_ADDRESS");
		email = (String) userInfo.get("EMAIL");
		schoolCode = (String) userInfo.get("SHOOLE_CODE");
		
		mobileView.setText(mobile);
		realNameEdit.setText(realName);
		identIdEdit.setText(identId);
		schoolView.setText(schoolName);
		gradeView.setText(grade);
		dormAddressEdit.setText(dormAddress);
		emailEdit.setText(email);
		
		
	}
	
	/**展示学校，省市区三级联动*/
	private void showSchoolPicker(View v){
		View.OnClickListener buttonListener = new EdtMyInfoAddressListener(
				this);
		CityPickerPopup.getInstance().showPicker(this, v, buttonListener, false);
	}
	
	/**根据输入的年份，例如12，返回从12-4至12的字符串数组*/
	private String[] buildYearChoices(String userYear){
		String[] choices = new String[5];
		if(!DataUtils.isEmpty(userYear)){
			int year = Integer.valueOf(userYear);
			for(int i=0; i<choices.length;i++){
				choices[i] = year-4+i + "";
			}
		}
		return choices ;
	}
	
	/**
	 * Only puts the given text into schoolView; schoolName and schoolCode are not changed here.
	 */
	final void setSchoolName(String province) {
		schoolView.setText(province);
	}

	/**
	 * Keeps the chosen region from the PROVICE, CITY and AREA keys and asks for schools in that
	 * province and city, passing an empty first argument. Area is stored but not sent. The loading
	 * dialog is dismissed at the top of doSucess.
	 */
	public void onRegionSelected(Map<String, String> selMap) {
		province = selMap.get("PROVICE");
		city = selMap.get("CITY");
		area = selMap.get("AREA");
		LoadingDialog.getInstance().show(this);
		ShooleApi.queryShooles("", province, city, this);
	}

	/**
	 * Checks the required fields in a fixed order and toasts only the first empty one, returning
	 * false. When all are present, the result is FormValidator's verdict on the ID number and
	 * email formats. The parameter order differs from the screen order, and schoolCode is passed
	 * last.
	 */
	public boolean validateInput(String realName,
			String identId, String dormAddress,
			String email, String grade, String schoolCode) {
		if (DataUtils.isEmpty(realName)) {
			ToastManager.getInstance().show(this, "请输入真实姓名");
		} else if (DataUtils.isEmpty(identId)) {
			ToastManager.getInstance().show(this, "请输入身份证号");
		} else if (DataUtils.isEmpty(email)) {
			ToastManager.getInstance().show(this, "请输入常用邮箱");
		} else if (DataUtils.isEmpty(schoolCode)) {
			ToastManager.getInstance().show(this, "请输入所在学校");
		} else if (DataUtils.isEmpty(dormAddress)) {
			ToastManager.getInstance().show(this, "请输入宿舍地址");
		} else if (DataUtils.isEmpty(grade)) {
			ToastManager.getInstance().show(this, "请输入入学时间");
		} else {
			// check the format of the id card number and the email.
			List<FormField> fields = new ArrayList<FormField>();
			FormField idField = new FormField("身份证号", identId,
					"idCardNumber", true);
			FormField mailField = new FormField("邮箱", email,
					"email", true);
			fields.add(idField);
			fields.add(mailField);
			return FormValidator.validate(this, fields);
		}
		return false;
	}

	@Override
	public boolean doSucess(ITLResponse response, String type) {
		LoadingDialog.getInstance().dismiss();
		String status = response.getStatus();
		if (status.equals("00000000")
				&& type.equals("api/stuUser/updateStuUser.do")) {
			// Values are reread from the views, because the fields set in loadUserInfo still hold
			// the old data.
			String mobile = mobileView.getText().toString().trim();
			String realName = realNameEdit.getText().toString().trim();
			String identId = identIdEdit.getText().toString().trim();
			String grade = gradeView.getText().toString().trim();
			String dormAddress = dormAddressEdit.getText().toString().trim();
			String email = emailEdit.getText().toString().trim();
			
			userInfo.put("MOBILE", mobile);
			userInfo.put("REAL_NAME", realName);
			userInfo.put("IDENT_ID", identId);
			userInfo.put("SHOOLE_NAME", schoolName);
			userInfo.put("SHOOLE_CODE", schoolCode);
			userInfo.put("DORM_ADDRESS", dormAddress);
			userInfo.put("GRADE", grade);
			userInfo.put("EMAIL", email);
			UserInfoCache.getInstance().save(userInfo);
			// Only school code, dorm address and email are mirrored into the session's user map.
			UserSession.getInstance().getUserInfo().put("SHOOLE_CODE", schoolCode);
			UserSession.getInstance().getUserInfo().put("DORM_ADDRESS", dormAddress);
			UserSession.getInstance().getUserInfo().put("EMAIL", email);
			setResult(RESULT_OK);
			finish();
		}
		if (status.equals("00000000") && type.equals("api/shoole/queryShooles.do")) {
			// main_data becomes a list of school records, each read for NAME and CODE into
			// parallel arrays, so index i of schools and schoolCodes belongs to the same record.
			schoolList = DataUtils.getObjectList((Map) DataUtils.getField(response.getResult(), "main_data"));
			if (!DataUtils.isEmpty(schoolList)) {
				// 更新学校列表
				CityPickerPopup.getInstance().dismissPicker();
				String[] schools = new String[schoolList.size()];
				String[] schoolCodes = new String[schoolList.size()];
				for (int i = 0; i < schoolList.size(); i++) {
					schools[i] = (String) schoolList.get(i).get("NAME");
					schoolCodes[i]=(String) schoolList.get(i).get("CODE");
				}
				// The first school is shown and stored at once, so schoolCode matches the newly
				// queried region even before a choice is made in the picker.
				schoolName = schools[0];
				schoolCode = schoolCodes[0];
				schoolView.setText(schoolName);
				View.OnClickListener buttonListener = new EdtMyInfoChoiceListener(
						this, schoolCodes, schools);
				CityPickerPopup.getInstance().showSinglePicker(this, schoolView,
						buttonListener, schools);
			}
		}
		return super.doSucess(response, type);
	}
	
	@OnClick(R.id.edt_submit)
	public void submitInfo(View v) {
		String mobile = mobileView.getText().toString().trim();
		String realName = realNameEdit.getText().toString().trim();
		String identId = identIdEdit.getText().toString().trim();
		String grade = gradeView.getText().toString().trim();
		String dormAddress = dormAddressEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		// With no session token, nothing is validated or sent and no message is shown.
		if (DataUtils.isEmpty(userId))
			return;
		if (validateInput(realName, identId,
				dormAddress, email, grade, schoolCode)) {
			LoadingDialog.getInstance().show(this);
			// schoolCode comes from the field, set by loadUserInfo or the school picker, not from
			// a view.
			StuUserUpdateApi.updateStuUserInfo(userId, mobile, realName, identId,
					schoolCode, grade, dormAddress, email, this);
		}
	}

	@OnClick(R.id.edt_grade)
	public void chooseYear(View v){
		// The picker opens only when DataUtils.isEmpty finds yearChoices non-empty.
		if (!DataUtils.isEmpty(yearChoices)) {
			EdtMyInfoOptionListener buttonListener = new EdtMyInfoOptionListener(
					this);
			CityPickerPopup.getInstance().showSinglePicker(this, gradeView,
					buttonListener, yearChoices);
		}
	}
	@OnClick(R.id.edt_school)
	public void clickSchool(View v){
			// Hides the soft keyboard before the region picker opens.
			hideSoftKeyboard();
			showSchoolPicker(v);
	}
	
	private List<Map<String, Object>> schoolList;
	/**
	 * Replaced in loadUserInfo; package-private like gradeView, so classes in this package can
	 * reach both.
	 */
	String[] yearChoices = new String[5];
	
}
