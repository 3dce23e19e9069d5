/*
 * Collects and submits a borrowing order for the product chosen on the list screen. onCreate reads
 * the cached product, shows its amount, fills in the receiver name, and sends two requests: one
 * for repayment periods and one for the user's addresses. Their replies are handled in doSucess,
 * which branches on the request URL. It builds the period spinner and keeps the first default
 * address of type "04". Choosing a period lets PeriodSelectListener write the rate and fee fields;
 * submitOnClick checks them, validates the form and calls addOrder, and a successful addOrder
 * reply shows a toast and closes the screen.
 */
package com.example.jindou.biz.borrow;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.borrow.adapter.BorrowPeriodAdapter;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.AddressQueryApi;
import com.example.jindou.http.PeriodOrderApi;
import com.itl.lib.data.AppData;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

public class BorrowMoneySubmitActivity extends CommBizBaseActivity {

    @ViewInject(R.id.img_banner)
    private ImageView bannerImage;
    @ViewInject(R.id.text_money)
    private TextView amountText;
    @ViewInject(R.id.spinner_period)
    private Spinner periodSpinner;
    @ViewInject(R.id.edit_alipay)
    private EditText alipayInput;
    @ViewInject(R.id.edit_name)
    private EditText receiverInput;
    /**
     * Package-visible so PeriodSelectListener can show the computed monthly fee here.
     */
    @ViewInject(R.id.text_every_month_feed)
    TextView monthFeedText;
    @ViewInject(R.id.edit_phone)
    private EditText phoneInput;

    private String cateCode;
    private String productId;
    /**
     * Product amount as text; PeriodSelectListener parses it with Double.parseDouble.
     */
    String money;
    private List<Map<String, String>> periods;
    /**
     * Stays null until a spinner row other than 0 is picked, which blocks submitOnClick.
     */
    String monthFeed;
    private String alipayAccount;
    private String receiverName;
    private String phone;
    private String userId;
    String rate;
    String fqNum;
    private String token;
    private String dormAddress;
    private String schoolCode;
    String serverFee;
    String period;

    String pltSerFee;
    String inveAmt;
    /**
     * Set only when the address reply holds a default address of type "04"; if it stays null,
     * validateInput rejects the order.
     */
    private String address;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.biz2_borrow_money_input);
        ViewUtils.inject(this);
        setTitle("金豆白条");
        initImageLayout();
        loadOrderData();

        // The session token doubles as the user id for both the address query and addOrder.
        userId = UserSession.getInstance().getToken();
        AddressQueryApi.queryUserAddress(userId, this);
    }

    private void initImageLayout() {
        // Keeps the banner at a 640:206 ratio using integer division; a 1080-pixel width gives
        // 1080*206/640 = 347.
        int imgHeight = AppData.DISPLAY_WIDTH * 206 / 640;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppData.DISPLAY_WIDTH, imgHeight);
        bannerImage.setLayoutParams(params);
        bannerImage.setBackgroundResource(R.drawable.biz2_banner_borrow);
    }

    private void setupPeriodSpinner(List<Map<String, String>> periods){
        BorrowPeriodAdapter periodAdapter = new BorrowPeriodAdapter(this, periods);
        periodSpinner.setAdapter(periodAdapter);
        // The listener treats row 0 as no choice and maps row n to periods.get(n - 1), so it must
        // get the same list as the adapter.
        periodSpinner.setOnItemSelectedListener(new PeriodSelectListener(this, periods));
    }

    private void loadOrderData() {
        Map<String, Object> borrowItem = SelectionCache.getInstance().getSelectedProduct();

        // With no cached product, nothing is shown and no periods are requested, so monthFeed
        // stays empty and every submit stops at the period toast.
        if (!DataUtils.isEmpty(borrowItem)){
            cateCode = (String) borrowItem.get("CATE_CODE");
            productId = (String) borrowItem.get("ID");
            money = (String) borrowItem.get("MONEY");

            amountText.setText(money + "元");

            // Missing user info throws NPE here; the name stays empty and validateInput later asks
            // for it.
            try {
                String name = (String) UserSession.getInstance().getUserInfo().get("REAL_NAME");
                receiverInput.setText(name);
            }catch(NullPointerException e){
                e.printStackTrace();
            }

            requestPeriods();

        }
    }

    private void requestPeriods() {
        // The dialog is dismissed in doSucess when the reply arrives.
        LoadingDialog.getInstance().show(this);
        PeriodOrderApi.queryPeriods("", this);
    }


    @OnClick(R.id.btn_confirm)
    public void submitOnClick(View view){
        // isEmpty is checked first so parseDouble never sees an empty value; a fee of 0 or less
        // also counts as no period chosen.
        if (DataUtils.isEmpty(monthFeed) || Double.parseDouble(monthFeed) <= 0){
            ToastManager.getInstance().show(this, "请选择付款期数！");
            return;
        }

        if (validateInput()){
            LoadingDialog.getInstance().show(this);
            submitOrder();
        }
    }

    private void submitOrder() {
        try {
            // The account, not the token, goes into the token argument, while userId carries
            // getToken.
            token = UserSession.getInstance().getAccount();

            dormAddress = (String) UserSession.getInstance().getUserInfo().get("DORM_ADDRESS");
            schoolCode = (String) UserSession.getInstance().getUserInfo().get("SHOOLE_CODE");

            // Positional arguments must follow addOrder's parameter order; principal and the fee
            // values come from the most recent spinner selection.
            PeriodOrderApi.addOrder("2", userId, productId, money, "0", period,
                    monthFeed, rate, fqNum, token, dormAddress, schoolCode,
                    receiverName, address, alipayAccount, principal, serverFee, pltSerFee,
                    inveAmt, phone, this);
        }catch(NullPointerException e){
            // If user info is absent, the NPE is caught here before addOrder runs, so no request
            // is sent.
            e.printStackTrace();
        }
    }

    /**
     * Written by PeriodSelectListener along with the fee fields.
     */
    String principal;

    /**
     * Copies the trimmed inputs into fields for submitOrder, then checks phone, Alipay account,
     * receiver name and address in that order, showing only the first failure.
     */
    private boolean validateInput(){
        alipayAccount = alipayInput.getText().toString().trim();
        receiverName = receiverInput.getText().toString().trim();
        phone = phoneInput.getText().toString().trim();

        // form validation
        boolean validated = false;
        FormField phoneField = new FormField("手机号码", phone, "shoujiH_11", false, true);
        if (FormValidator.validate(this, phoneField)){
            if (DataUtils.isEmpty(alipayAccount)) {
                ToastManager.getInstance().show(this,"请输入支付宝账号");
            }else if (DataUtils.isEmpty(receiverName)) {
                ToastManager.getInstance().show(this,"收款人姓名不能为空，请完善个人信息");
            } else if (DataUtils.isEmpty(address)) {
                ToastManager.getInstance().show(this,"没有默认地址，请先完善个人信息");
            }else {
                validated = true;
            }
        }

        return validated;
    }

    @Override
    public boolean doSucess(ITLResponse result, String url) {
        super.doSucess(result, url);
        LoadingDialog.getInstance().dismiss();

        if (url.equals("api/period/queryPeriods.do")){
            Map<String, Object> data = (Map<String, Object>) DataUtils.getValue(result.getResult(), "main_data");
            periods = DataUtils.toStringMapList(data);
            // The spinner is built only when the reply converts to a non-null list.
            if(periods != null) setupPeriodSpinner(periods);
        }
        if ("api/address/queryUserAddress.do".equals(url)){
            Map<String, Object> data = (Map<String, Object>) DataUtils.getValue(result.getResult(), "main_data");
            List<Map<String, Object>> addresses = DataUtils.toMapList(data);
            if(!DataUtils.isEmpty(addresses)) {
                for (int i = 0; i < addresses.size(); i++) {
                    String mIsDefault = (String) addresses.get(i).get("IS_DEFAULT");
                    String mAddressType = (String) addresses.get(i).get("ADDR_TYPE");
                    // Only an entry with IS_DEFAULT "1" and ADDR_TYPE "04" qualifies.
                    if (mIsDefault.equals("1") && mAddressType.equals("04")) {
                        Map<String, Object> addressMap = addresses.get(i);
                        String province = DataUtils.nullToEmpty((String) addressMap.get("PROVICE"));
                        String city = DataUtils.nullToEmpty((String) addressMap.get("CITY"));
                        String country = DataUtils.nullToEmpty((String) addressMap.get("COUNTY"));
                        String detailAddress = DataUtils.nullToEmpty((String) addressMap.get("ADDR_DESC"));
                        String shoolName = DataUtils.nullToEmpty((String) addressMap.get("ADDR_DETAIL"));

                        // Parts are joined with no separator and null parts become empty, so a
                        // province "X" with city "Y" starts the address as "XY".
                        address = new StringBuffer()
                                .append(province).append(city).append(country)
                                .append(detailAddress).append(shoolName)
                                .toString();
                        // Stops at the first match, so later default entries are ignored.
                        break;
                    }
                }
            }
        }
        if (url.equals("api/order/addOrder.do")){
            ToastManager.getInstance().show(this, "订单提交成功");
            finish();
        }
        // Returns false for every URL.
        return false;
    }
}
