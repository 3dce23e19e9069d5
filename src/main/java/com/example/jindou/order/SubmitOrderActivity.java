/*
 * Submits an instalment order in one of two modes, chosen by the fromDetail intent extra: a cached
 * product whose special price is the amount, or a product id from the intent with an amount the
 * user types. onCreate injects the views, sets up the mode, installs the rate spinner and requests
 * the period list. A successful period reply installs the period spinner and requests the user's
 * addresses, whose default entry fills the delivery address. Spinner listeners and the amount
 * watcher write period, rate, rateValue and amount into package-visible fields and call
 * recalculate, which refreshes the repayment views and calcResult. submitOrder validates the input
 * and sends those stored values.
 */
package com.example.jindou.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.citypicker.CalcUtils;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.buy.EasyBuyActivity;
import com.example.jindou.biz.buy.ProductDetailActivity;
import com.example.jindou.biz.user.AddressActivity;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.AddressQueryApi;
import com.example.jindou.http.PeriodOrderApi;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitOrderActivity extends CommBizBaseActivity {

	private String userId;
	private String productId;
	private String dormAddress; 
	private String schoolCode; 
	
	@ViewInject(R.id.paymentView)
	private TextView paymentView;
	@ViewInject(R.id.productView)
	private TextView productNameView;
	
	@ViewInject(R.id.amountInput)
	EditText amountInput;
	/**
	 * The amount fed to the calculation and sent with the order. It is the special price in detail
	 * mode and the trimmed input text otherwise.
	 */
	String amount;
	@ViewInject(R.id.amountLayout)
	private LinearLayout amountLayout;
	@ViewInject(R.id.rateSpinner)
	private Spinner rateSpinner;
	@ViewInject(R.id.periodSpinner)
	private Spinner periodSpinner;
	@ViewInject(R.id.addressView)
	private TextView addressView;
	@ViewInject(R.id.monthFeeView)
	private TextView monthFeeView;
	@ViewInject(R.id.principalView)
	private TextView principalView;
	@ViewInject(R.id.totalView)
	private TextView totalView;
	/**
	 * Null until the period query succeeds. recalculate, calculate and AmountTextWatcher do
	 * nothing while DataUtils.isEmpty reports it empty.
	 */
	List<Map<String,String>> periods;
	@ViewInject(R.id.addressLayout)
	private RelativeLayout addressLayout;
	
	@ViewInject(R.id.productLayout)
	private LinearLayout productLayout;	
	
	@ViewInject(R.id.productImage)
	private ImageView productImage;	
	@ViewInject(R.id.productName)
	private TextView productName;		
	@ViewInject(R.id.productAttrs)
	private TextView productAttrs;			
	@ViewInject(R.id.specialPriceView)
	private TextView specialPriceView;
	@ViewInject(R.id.mobileInput)
	private EditText mobileInput;
	
	
	private String isProdUrl;
	private String mobile;
	private String recipients;
	/**
	 * Set by the default-address lookup or by the address picker result. submitOrder stops while
	 * it is null or empty.
	 */
	private StringBuffer address;

	/**
	 * The RATE string of the selected period entry, passed to calculate as its rate.
	 */
	String rate;
	/**
	 * The selected percentage option as a fraction, passed to calculate as ratePoint.
	 */
	String rateValue = "0";
	
	/**
	 * Empty until a period row is selected, which blocks recalculation. Its empty value is also
	 * sent with the initial period query.
	 */
	String period = "";

	/**
	 * The percentage choices shown by RateAdapter and parsed by RateSelectedListener. Each one
	 * must parse as a double.
	 */
	List<String> rateOptions = new ArrayList<String>() {
		{
			add("0");
			add("10");
			add("15");
			add("30");
		}
	};
	
	private String monthFee;
	private String totalPrice;
	private String payment = "0";
	
	/**
	 * Holds the latest calculator output. Before any calculation it is an empty map, and
	 * submitOrder reads from it either way.
	 */
	private Map<String, Object> calcResult = new HashMap<String, Object>();
	
	/**
	 * Builds "TYPENAME:VALUE" pairs, each followed by two spaces, e.g. "Color:Red  Size:L  ". A
	 * missing ATTRIBUTE list throws, which loadProductInfo catches.
	 */
	private String formatAttributes(Map<String, Object> productInfo) {
		List<Map> attributes = (List<Map>) productInfo.get("ATTRIBUTE");
		StringBuffer sb = new StringBuffer();
		for (Map attr : attributes) {
			sb.append((String) attr.get("TYPENAME"));
			sb.append(":");
			sb.append((String) attr.get("VALUE"));
			sb.append("  ");
		}
		return sb.toString();
	}
	
	/**
	 * Detail mode hides the address row and loads the cached product, which also sets amount.
	 * Otherwise the amount field is shown and watched, so typing recalculates. In that mode
	 * loadProductFromIntent replaces isProdUrl.
	 */
	private void initMode() {
		boolean fromDetail = getIntent().getBooleanExtra("fromDetail", false);
		isProdUrl = getIntent().getBooleanExtra("IS_PROD_URL", false)?"1":"0";
		if (fromDetail) {
			addressLayout.setVisibility(View.GONE);
			productLayout.setVisibility(View.VISIBLE);			
			loadProductInfo();
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			productLayout.setVisibility(View.GONE);
			amountLayout.setVisibility(View.VISIBLE);
			loadProductFromIntent();
			addAmountWatcher(amountInput);
		}		
	}
	
	private void addAmountWatcher(EditText amountInput) {	
		amountInput.addTextChangedListener(new AmountTextWatcher(this));
	}
	
	/**
	 * Parses period as an int and rate, ratePoint and amount as doubles, so non-numeric text
	 * throws NumberFormatException. It keeps payment, monthFeed and totalPrice from the result for
	 * submitOrder and shows principal plus service fee multiplied by the period count.
	 */
	private void calculate(String period, String rate, String ratePoint, String amount) {
		if (DataUtils.isEmpty(periods)) {
			return;
		}
		int periodVal = Integer.parseInt(DataUtils.asString(period));
		double rateVal = Double.parseDouble(rate);
		calcResult = CalcUtils.calculateRepayment(Double.parseDouble(amount), rateVal, periodVal, Double.parseDouble(ratePoint));
		payment = DataUtils.asString(calcResult.get("payment"));
		String principal = DataUtils.asString(calcResult.get("principal"));
		String serverFee = DataUtils.asString(calcResult.get("serverFee"));
		monthFee = DataUtils.asString(calcResult.get("monthFeed"));
		totalPrice = DataUtils.asString(calcResult.get("totalPrice"));
		
		principalView.setText("（本金￥"+principal+"+服务费￥"+serverFee+"）x"+periodVal);
		monthFeeView.setText("￥"+monthFee);		
		totalView.setText("合计：￥"+totalPrice);
		paymentView.setText(payment);
	}
	
	/**
	 * Uses the first entry whose IS_DEFAULT is "1" and joins province, city, county and both
	 * address lines without separators. If no entry is default, address keeps its previous value.
	 * A NullPointerException stops the scan and is logged.
	 */
	private void showDefaultAddress(List<Map<String, Object>> data) {
		try {
			for (Map<String, Object> address : data) {
				String defaultAddr =(String) address.get("IS_DEFAULT");
				if (defaultAddr.equals("1")) {
					StringBuffer sb = new StringBuffer();
					sb.append((String) address.get("PROVICE"));
					sb.append((String) address.get("CITY"));
					sb.append((String) address.get("COUNTY"));
					sb.append((String) address.get("ADDR_DESC"));
					sb.append((String) address.get("ADDR_DETAIL"));
					addressView.setText(sb.toString());
					mobile = (String) address.get("MOBILE_PHONE");
					recipients = (String) address.get("RECIPIENTS");
					this.address = sb;
					break;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	private void loadProductFromIntent() {
		Bundle bundle = this.getIntent().getExtras();
		isProdUrl = bundle.getString("IS_PROD_URL");
		productId = bundle.getString("PRODUCT");
		productNameView.setText(productId);
	}
	
	private void setupPeriods(List<Map<String, String>> periods) {		
		periodSpinner.setAdapter(new PeriodAdapter(this, this, periods));	
		periodSpinner.setOnItemSelectedListener(new PeriodSelectedListener(this, periods));
	}
	
	/**
	 * Shows the first comma-separated LOGO URL, the name, the attributes and the special price,
	 * and takes the special price as amount. A NullPointerException, such as from a missing cached
	 * product, is logged and leaves the later fields unset.
	 */
	private void loadProductInfo() {
		try {
			Map<String,Object> productInfo = SelectionCache.getInstance().getProductInfo();
			
			String logoUrls = (String) productInfo.get("LOGO");
			List<String> urls = DataUtils.split(logoUrls, ",");
			ImageDisplayHelper.displayImage2(urls.get(0), productImage);

			productId = (String) productInfo.get("ID");
			productName.setText((String)productInfo.get("NAME"));
			productAttrs.setText(formatAttributes(productInfo));				
			amount = (String)productInfo.get("SPECIALPRICE");
			specialPriceView.setText("￥" +(String)productInfo.get("SPECIALPRICE"));
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The rate spinner needs no server data, so it is set up first. The period reply arrives in
	 * doSucess.
	 */
	private void loadData() {
		
		rateSpinner.setAdapter(new RateAdapter(this, this));
		rateSpinner.setOnItemSelectedListener(new RateSelectedListener(this));
		
		LoadingDialog.getInstance().show(this);
		PeriodOrderApi.queryPeriods(period, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK is treated as an address from the picker, whatever the request code. Its
		// parts are concatenated in order without separators.
		switch (resultCode) {
		case RESULT_OK:
			try {
				StringBuffer sb = new StringBuffer();
				// address is replaced before the appends. If data is null, the new empty buffer is
				// shown, and submitOrder then rejects it as empty.
				address = sb;
				sb.append(data.getStringExtra("add_address_provice"));
				sb.append(data.getStringExtra("add_address_city"));
				sb.append(data.getStringExtra("add_address_county"));
				sb.append(data.getStringExtra("add_address_street"));
				sb.append(data.getStringExtra("add_address_detail"));
				mobile = data.getStringExtra("mobile");
				recipients = data.getStringExtra("name");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			if (address != null) {
				addressView.setText(address.toString());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_submit_order);
		// Fills the @ViewInject fields, which initMode and loadData read, so this call must come
		// first.
		ViewUtils.inject(this);
		
		setTitle(R.string.submit_order);
	
		initMode();
		
		loadData();		
	}

	@Override
	public boolean doSucess(ITLResponse response, String requestUrl) {
		
		// Responses are matched by request path. The period reply must also carry the fixed status
		// string before its main_data becomes the period list.
		if (requestUrl.equals("api/period/queryPeriods.do")
				&& "00000000".equals(response.getStatus())) {
			Map result = (Map) DataUtils.getValue(response.getResult(),
					"main_data");
			
			periods = DataUtils.toList(result);
			if (periods != null) {
				setupPeriods(periods);
			}
			
			// 获取默认地址
			AddressQueryApi.queryUserAddress(UserSession.getInstance().getToken(), this);
		}
		// Dismisses the dialog shown by loadData and passes the main_data.data list to
		// showDefaultAddress.
		if (requestUrl.equals("api/address/queryUserAddress.do")
				&& response.getStatus().equals("00000000")) {
			LoadingDialog.getInstance().dismiss();
			Map<String, Object> result = response.getResult();
			Map<String, Object> data = (Map<String, Object>) result
					.get("main_data");
			showDefaultAddress((List<Map<String, Object>>) data.get("data"));

		}
		// Closes this screen and then the screen it came from. The same fromDetail extra used by
		// initMode decides between the product detail screen and the easy-buy screen.
		if (requestUrl.equals("api/order/addOrder.do")) {
			LoadingDialog.getInstance().dismiss();
			ToastManager.getInstance().show(this, "订单提交成功");
			
			finish();
			
			boolean fromDetail = getIntent().getBooleanExtra("fromDetail", false);
			if (fromDetail) {
				if (ProductDetailActivity.instance != null) {
					ProductDetailActivity.instance.finish();
				}
			} else {
				if (EasyBuyActivity.instance != null) {
					EasyBuyActivity.instance.finish();
				}
			}
		}

		// Every response is still passed to the base class, and its result is returned.
		return super.doSucess(response, requestUrl);
	}
	
	/**
	 * When the amount field is shown, amount is reread from it, so in that mode the typed text
	 * overrides what the watcher stored. The calculation runs only when periods exist and period,
	 * rate and amount are all non-blank.
	 */
	final void recalculate() {
		if (amountLayout.getVisibility() == View.VISIBLE) {
			amount = amountInput.getText().toString().trim();
			amount = DataUtils.asString(amount);
		}
		if (!DataUtils.isEmpty(periods)
				&& !DataUtils.isBlank(period)
				&& !DataUtils.isBlank(rate) 
				&& !DataUtils.isBlank(amount)) {
			calculate(period, rate, rateValue, amount);
		}		
	}	
	
	/**
	 * The picker's result arrives in onActivityResult.
	 */
	public void selectAddress(View view) {
		Intent intent = new Intent();
		intent.putExtra("flag", "1");
		intent.setClass(this, AddressActivity.class);
		startActivityForResult(intent, 500);
	}

	@OnClick(value={R.id.submitOrderView})
	public void submitOrder(View view) {
		boolean valid = true;
		
		// The amount is checked with the tranAmount rule only when the field is shown. In detail
		// mode, valid stays true.
		if (amountLayout.getVisibility() == View.VISIBLE) {
			valid = FormValidator.validate(this, new FormField("商品价格", amountInput.getText().toString().trim(), "tranAmount", true, true));			
		}
		
		if (valid) {			
			if (address == null || address.toString().equals("")) {
				ToastManager.getInstance().show(this, "请选择收货地址");
				return;
			}			
			String telPhone = mobileInput.getText().toString().trim();
			// The phone typed here is checked with the shoujiH_11 rule and sent as telPhone. The
			// address's own mobile and recipients are sent separately.
			valid = FormValidator.validate(this, new FormField("手机号码", telPhone, "shoujiH_11", false, true));
			if (valid) {
				userId = UserSession.getInstance().getToken();				
				dormAddress = (String) UserSession.getInstance().getUserInfo().get("DORM_ADDRESS");
				schoolCode = (String) UserSession.getInstance().getUserInfo().get("SHOOLE_CODE");
				
				// These four values come from the most recent calculation in calcResult.
				String principal = DataUtils.asString(calcResult.get("principal"));
				String monthServerFee = DataUtils.asString(calcResult.get("serverFee"));
				String pltSerFee = DataUtils.asString(calcResult.get("pltSerFee"));
				String inveAmt = DataUtils.asString(calcResult.get("inveAmt"));				
				
				LoadingDialog.getInstance().show(this);
				PeriodOrderApi.addOrder(isProdUrl, userId, productId, amount, payment, period, monthFee, rate, totalPrice, mobile, dormAddress, schoolCode, recipients, address.toString(), "", principal, monthServerFee, pltSerFee, inveAmt, telPhone, this);
				
			}
							
		}
		
	}

}
