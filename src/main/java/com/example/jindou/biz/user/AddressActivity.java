/*
 * Lists the user's saved addresses and runs in one of two modes set by the "flag" extra. With flag
 * "1" the screen picks an address for an order, and a tap returns that row to the caller with
 * RESULT_OK. Otherwise a tap opens AddAddressActivity prefilled for editing. The list is fetched
 * in onCreate and again whenever a child activity returns, and doSucess replaces the list and
 * notifies the adapter.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.AddressQueryApi;
import com.example.jindou.order.SubmitOrderActivity;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.util.DataUtils;
import com.itl.lib.ui.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends CommBizBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * This listener is attached to the title bar only in flag "1" mode.
	 */
	View.OnClickListener addListener = new AddressAddClickListener(this);

	private ListView listView;
	private AddressListAdapter adapter;
	/**
	 * doSucess swaps this reference for the server list instead of filling it, and onItemClick
	 * indexes this field by row position.
	 */
	List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();

	private String addressId;
	private String receiverName;
	private String mobilePhone;
	private String detail;
	private String addressType;
	private String province;
	private String city;
	private String county;
	private String zipCode;
	private String street;
	private String isDefault;
	private String userId;
	//进入此页面的标示
	private String flag;
	
	/**
	 * Starts the query by session token; the rows arrive in doSucess under the query URL.
	 */
	private void loadAddresses(){
		LoadingDialog.getInstance().show(this);
		    
		AddressQueryApi.queryUserAddress(userId, this);
		
	}
	
	@OnClick(R.id.tv_add_address_next)
	public void buyOnclik(View view) {
		// An intent with no extras opens AddAddressActivity in add mode; onActivityResult reloads
		// afterwards.
		Intent intent = new Intent();
		intent.setClass(this, AddAddressActivity.class);
		startActivityForResult(intent, 0);

	}

	@Override
	public boolean doSucess(ITLResponse response, String url) {
		// The base handling runs first. Only the query URL with status "00000000" updates the
		// list, and the loading dialog is dismissed only on that path.
		super.doSucess(response, url);
		
		if(url.equals("api/address/queryUserAddress.do")){
			String status = response.getStatus();
			if(status.equals("00000000")){
				LoadingDialog.getInstance().dismiss();
				Map<String,Object> resMap = (Map<String,Object>) response.getResult().get("main_data");
				// If "data" is absent this becomes null, and onItemClick's null check then ignores
				// taps.
				addresses = (List<Map<String,Object>>) resMap.get("data");
				adapter.notifyDataSetChanged();
			}
		}
		
		
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on every return whatever the result code, so a cancelled edit also refetches.
		loadAddresses();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		
		setContentLayout(R.layout.activity_address);
		ViewUtils.inject(this);
		
		userId = UserSession.getInstance().getToken();
		
		flag = getIntent().getStringExtra("flag");

		// Flag "1" means an order screen is choosing an address: the title changes and an add
		// action appears; any other value closes through AddressCloseClickListener.
		if(!DataUtils.isEmpty(flag) && "1".equals(flag)){
			setTitle(R.string.cart_address_title);
			setRightText(R.string.address_add,addListener);
		}else{
			setBackListener(new AddressCloseClickListener(this));
			setTitle(R.string.address_title);
		}
		
		loadAddresses();	
		
		listView = (ListView) findViewById(R.id.lv_address);
		adapter = new AddressListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		
		
	}

	@Override
	public void onBackPressed(){
		// Always reports RESULT_CANCELED, so a caller in order mode gets no address when the user
		// backs out.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if(addresses!=null){
			HashMap<String,Object> map = new HashMap<String, Object>();
			// The tapped position is used directly as an index into addresses, so adapter rows
			// must follow the same order.
			Map<String,Object> addressInfo = addresses.get(position);
			receiverName = (String) addressInfo.get("RECIPIENTS");					//收货人姓名
			mobilePhone = (String) addressInfo.get("MOBILE_PHONE");					//手机电话
			detail = (String) addressInfo.get("ADDR_DETAIL");						//详细地址
			addressId = (String) addressInfo.get("ID");								//地址ID
			addressType = (String) addressInfo.get("ADDR_TYPE");					//地址类型
			province = (String) addressInfo.get("PROVICE");							//省名
			city = (String) addressInfo.get("CITY");								//市名
			// The server row uses "COUNTY", while the region picker in AddAddressActivity uses
			// "AREA".
			county = (String) addressInfo.get("COUNTY");							//县名
			street = (String) addressInfo.get("ADDR_DESC");							//地址描述
			zipCode = (String) addressInfo.get("POST_CODE");						//邮政编码
			isDefault = (String) addressInfo.get("IS_DEFAULT");	
			
			Intent intent = new Intent();
			intent.putExtra("add_address_receiver", receiverName);
			intent.putExtra("add_address_phone", mobilePhone);
			intent.putExtra("add_address_detail", detail);
			intent.putExtra("address_id", addressId);
			intent.putExtra("add_address_type", addressType);
			intent.putExtra("add_address_provice", province);
			intent.putExtra("add_address_city", city);
			intent.putExtra("add_address_county", county);
			intent.putExtra("add_address_street", street);
			intent.putExtra("add_address_zip_code", zipCode);
			// These keys are the ones AddAddressActivity.onCreate reads in edit mode.
			intent.putExtra("default_address", isDefault);
			

			String phone = (String)addressInfo.get("MOBILE_PHONE");
			String name = (String)addressInfo.get("RECIPIENTS");
			// The phone and name are sent again under "mobile" and "name" for the order-side
			// caller.
			intent.putExtra("mobile",phone);
			intent.putExtra("name", name);

			if(!DataUtils.isEmpty(flag) && "1".equals(flag)){
				// setClass here only names a component on the result intent; nothing is started,
				// and the intent is handed back through setResult.
				intent.setClass(AddressActivity.this,SubmitOrderActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				intent.setClass(AddressActivity.this,AddAddressActivity.class);
				// Editing runs as a request so that its return triggers onActivityResult and a
				// reload.
				startActivityForResult(intent, 0);

			}
		}
		
		
	}

}
