/*
 * Lets the user create a delivery address, or edit or delete one whose values arrive as intent
 * extras. onCreate picks the mode: when the launching intent carries extras, the form is prefilled
 * and saving sends an update for addressId; otherwise saving adds a new address under the session
 * token. Province, city and county are shared fields set by the region picker callback or by
 * onActivityResult, and they are read at save time alongside the form text. Every successful
 * request from this screen dismisses the loading dialog, returns RESULT_OK and closes it.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.citypicker.CityPickerPopup;
import com.example.jindou.http.AddUserAddressApi;
import com.example.jindou.http.DeleteAddressApi;
import com.example.jindou.http.UpdateAddressApi;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class AddAddressActivity extends CommBizBaseActivity {
	private String receiverName;
	private String phone;
	private String zipCode;
	private String region;
	private String detail;
	private String userId;
	private Bundle intentExtras;
	private String province;
	private String city;
	private String county;
	private String street;
	/**
	 * New addresses are sent as "0"; setDefaultAddressClick switches this to "1", and edit mode
	 * replaces it with the stored value.
	 */
	private String isDefault = "0";
	private String addressId;
	/**
	 * "04" is sent only when adding; in edit mode onCreate overwrites it with the
	 * "add_address_type" extra.
	 */
	private String addressType2 = "04";

	/**
	 * Copies the form text into the shared fields, then checks receiver, phone, zip code, region
	 * and detail in that order. It stops at the first failure with false, and only the region text
	 * is checked, not the province, city or county fields themselves.
	 */
	private boolean checkInput() {
		receiverName = receiverEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		zipCode = zipCodeEdit.getText().toString();
		region = addressView.getText().toString();
		detail = detailEdit.getText().toString();
		zipCode = zipCodeEdit.getText().toString();

		if (TextUtils.isEmpty(receiverName)) {
			ToastManager.getInstance().show(this, "请输入收货人姓名");
			return false;
		}

		// The phone goes through FormValidator under the rule code "shoujiH_11"; a false result
		// ends the check without a toast from this method.
		FormField phoneField = new FormField(getString(R.string.reg_phone), phone, "shoujiH_11");
		if (!FormValidator.validate(this, phoneField)) {
			return false;
		}
		if (TextUtils.isEmpty(zipCode)) {
			ToastManager.getInstance().show(this, "请输入邮政编码");
			return false;
		}
		if (TextUtils.isEmpty(region)) {
			ToastManager.getInstance().show(this, "请输入所在地区");
			return false;
		}

		if (TextUtils.isEmpty(detail)) {
			ToastManager.getInstance().show(this, "请输入地址描述");
			return false;
		}

		return true;
	}

	@ViewInject(R.id.bt_save)
	protected TextView saveButton;

	@OnClick(R.id.bt_save)
	public void manageAddressClick(View view) {
		// Because of short-circuiting, checkInput runs exactly once in either mode. With extras it
		// updates by addressId; without extras the first condition fails early and the add branch
		// validates and sends for userId.
		if ((intentExtras != null) && checkInput()) {
			LoadingDialog.getInstance().showProgress(this);
			// Street and the two empty strings are never taken from the form; street comes only
			// from the edit extras, so it is null when adding.
			UpdateAddressApi.updateUserAddress(addressId, addressType2,
					province, city, county, street, detail, phone, "",
					"", isDefault, receiverName, zipCode, this);
		} else if (intentExtras == null && checkInput()) {

			LoadingDialog.getInstance().show(this);
			AddUserAddressApi.addUserAddress(userId, addressType2, province,
					city, county, street, detail, phone, "", "",
					isDefault, receiverName, zipCode, this);
		}
	}

	/**
	 * Hides the keyboard before anchoring the region popup to the tapped view; the listener is
	 * given this activity so the choice can come back here.
	 */
	public void toCities(View view) {
		hideInputMethod();
		CityPickerPopup.getInstance().showPicker(this, view, new AddAddressClickListener(this), true);
	}

	/**
	 * Add, update and delete all end here with the same handling, so the caller only sees
	 * RESULT_OK and must reload its own data.
	 */
	@Override
	public boolean doSucess(ITLResponse response, String url) {
		LoadingDialog.getInstance().dismiss();
		setResult(RESULT_OK);
		finish();
		return super.doSucess(response, url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_address_add);
		ViewUtils.inject(this);

		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(R.string.add_new_address);

		setTitle(R.string.address_add_title);

		// The session token is what the add request receives as the user id.
		userId = UserSession.getInstance().getToken();
		intentExtras = getIntent().getExtras();

		// The extra keys match those AddressActivity.onItemClick puts, so both sides must change
		// together.
		if (intentExtras != null) {
			setTitle(R.string.address_edit_title);
			receiverName = intentExtras.getString("add_address_receiver");
			phone = intentExtras.getString("add_address_phone");
			detail = intentExtras.getString("add_address_detail");
			addressId = intentExtras.getString("address_id");
			addressType2 = intentExtras.getString("add_address_type");
			province = intentExtras.getString("add_address_provice");
			city = intentExtras.getString("add_address_city");
			county = intentExtras.getString("add_address_county");
			street = intentExtras.getString("add_address_street");
			// This overrides the "0" default, so an address already marked default keeps its
			// stored value when saved normally.
			isDefault = intentExtras.getString("default_address");
			zipCode = intentExtras.getString("add_address_zip_code");

			receiverEdit.setText(receiverName);
			phoneEdit.setText(phone);
			detailEdit.setText(detail);
			// The region text is the three names joined with no separator, e.g. "A", "B", "C"
			// gives "ABC"; a null part is appended as "null".
			addressView.setText(new StringBuilder().append(province)
					.append(city).append(county).toString());
			zipCodeEdit.setText(zipCode);
			// The set-default row appears only in edit mode; INVISIBLE still reserves its space in
			// add mode.
			findViewById(R.id.ll_set_default).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_set_default).setVisibility(View.INVISIBLE);
		}
	}

	@ViewInject(R.id.et_receiver)
	private EditText receiverEdit;

	@ViewInject(R.id.et_phone)
	private EditText phoneEdit;
	@ViewInject(R.id.et_zip_code)

	private EditText zipCodeEdit;
	@ViewInject(R.id.tv_region)
	private TextView regionView;
	@ViewInject(R.id.tv_address)
	private TextView addressView;
	@ViewInject(R.id.et_detail)
	private EditText detailEdit;

	@OnClick(R.id.tv_set_default)
	public void setDefaultAddressClick(View view) {
		// The flag is set before validation, so it stays "1" even if checkInput rejects the form.
		isDefault = "1";
		manageAddressClick(view);
	}

	/**
	 * Reads the picker keys "PROVICE", "CITY" and "AREA". The fields are assigned before the
	 * check, so a rejected region still overwrites them while the picker stays open for another
	 * choice.
	 */
	public void onRegionSelected(Map<String, String> region) {
		province = region.get("PROVICE");
		city = region.get("CITY");
		county = region.get("AREA");
		if (province.equals("香港") || province.equals("澳门") || province.equals("台湾")) {
			ToastManager.getInstance().show(this, "暂不支持港澳台地区");
		} else {
			CityPickerPopup.getInstance().dismissPicker();
			addressView.setText(new StringBuilder().append(province).append(city).append(county));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined; requestCode is ignored, and the same three keys as the
		// picker are read from the returned extras.
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			province = b.getString("PROVICE");
			city = b.getString("CITY");
			county = b.getString("AREA");
			addressView.setText(new StringBuilder().append(province)
					.append(city).append(county));
			break;
		default:
			break;
		}
	}

	public void delAddress(View view) {
		// Only edit mode has an addressId, so in add mode this does nothing.
		if ((addressId != null) && (!addressId.equals(""))) {
			LoadingDialog.getInstance().show(this);
			DeleteAddressApi.deleteUserAddress(addressId, this);
		}
	}

}
