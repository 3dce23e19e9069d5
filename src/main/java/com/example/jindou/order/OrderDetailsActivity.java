/*
 * Shows the details of the order held in SelectionCache in one of two layouts. When IS_PROD_URL is
 * "0", the info layout is hidden and a product query is sent; its reply, if the status is
 * "00000000", fills title, attributes, special price and image in the product layout. Otherwise
 * the info layout shows PRODUCT and PRICE straight from the order. Either path ends in
 * showPaymentInfo, which fills period, down payment and address from the order map.
 */
package com.example.jindou.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.http.ProductQueryApi;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class OrderDetailsActivity extends CommBizBaseActivity {

	@ViewInject(R.id.order_info)
	private LinearLayout infoLayout; // 订单详情界面

	@ViewInject(R.id.order_product_name)
	private TextView productName;

	@ViewInject(R.id.order_price)
	private TextView priceText;

	@ViewInject(R.id.downPaymentText)
	private TextView downPaymentText;

	@ViewInject(R.id.periodText)
	private TextView periodText;

	@ViewInject(R.id.addressText)
	private TextView addressText;

	/**
	 * Order row read from SelectionCache in onCreate; every display method reads its fields from
	 * here.
	 */
	private Map<String, Object> orderInfo;

	private String isProdUrl; // 判断是有URL的产品类型。还是没URL的产品类型

	/**
	 * 产品详情界面
	 */
	@ViewInject(R.id.product_layout)
	private LinearLayout productLayout;

	@ViewInject(R.id.order_product_image)
	private ImageView productImage; // 产品图片

	@ViewInject(R.id.product_title)
	private TextView productTitle;

	@ViewInject(R.id.product_attr)
	private TextView productAttr;

	@ViewInject(R.id.special_price)
	private TextView specialPriceText;

	private String product;
	private String price;
	private String address;
	private String period;
	private String downPayment;

	// 在订单详情界面，把orderInfo里面的数据取出 判断是咩种订单类型，然后显示不同的界面
	private void renderOrder() {
		// With no cached order nothing is hidden or filled, so both layouts stay as the layout
		// file sets them.
		if (orderInfo != null) {
			isProdUrl = (String) orderInfo.get("IS_PROD_URL");
			// "0".equals also sends a null IS_PROD_URL to the plain branch.
			if ("0".equals(isProdUrl)) { // 等于0，代表有URL页面链接的
				infoLayout.setVisibility(View.GONE);
				productLayout.setVisibility(View.VISIBLE);
				product = (String) orderInfo.get("PRODUCT");
				// The product id is the text after the first "=" of PRODUCT, cut out by
				// FollowOrderActivity.stripPrefix.
				ProductQueryApi.queryProductById(FollowOrderActivity
						.stripPrefix(product), "1", "10", this);
			} else {
				infoLayout.setVisibility(View.VISIBLE);
				productLayout.setVisibility(View.GONE);
				showPlainProduct();
			}
		}
	}

	// 显示有产品详情URL产品
	@SuppressWarnings("unchecked")
	private void showProduct(ITLResponse datas, String action) {
		Map<String, Object> maindata = (Map<String, Object>) datas.getResult().get(
				"main_data");
		List<Map<String, Object>> data = (List<Map<String, Object>>) maindata
				.get("data");
		// 填充产品名称，产品规格，产品
		if (!DataUtils.isEmpty(data)) {
			Map<String, Object> p0 = data.get(0);
			productTitle.setText((String) p0.get("NAME"));
			StringBuffer attr = new StringBuffer();
			for (Map<String, Object> attrMap : data) {
				attr.append(attrMap.get("TYPENAME") + ":");
				attr.append(attrMap.get("ATTR_VALUE") + "  ");
				// Overwritten for each row, so the price shown is the SPECIAL_PRICE of the last
				// row.
				price = DataUtils.asString(attrMap.get("SPECIAL_PRICE"));
			}
			productAttr.setText(attr.toString());
			specialPriceText.setText("￥" + price);
		}
		// 产品图片
		List<Map<String, Object>> image = DataUtils.toMapList((Map<String, Object>) DataUtils.getValue(
				datas.getResult(), "main_datafile"));
		if (!DataUtils.isEmpty(image)) {
			Object img = image.get(0).get("FILE_PATH");
			ImageDisplayHelper.displayImage2(img, productImage);
		}
		// In this branch the payment lines are filled only once a successful product reply
		// arrives.
		showPaymentInfo();
	}

	private void showPlainProduct() {
		product = ((String) orderInfo.get("PRODUCT"));
		price = ((String) orderInfo.get("PRICE"));
		productName.setText(product);
		priceText.setText("￥" + price);
		showPaymentInfo();
	}

	private void showPaymentInfo() {
		period = (String) orderInfo.get("PERIOD");
		address = (String) orderInfo.get("ADDRESS");
		downPayment = (String) orderInfo.get("DOWN_PAYMENT");
		// The raw strings get the 个月 and 元 suffixes appended, with no number formatting.
		periodText.setText(period + "个月");
		addressText.setText(address);
		downPaymentText.setText(downPayment + "元");
	}

	@Override
	public boolean doSucess(ITLResponse res, String action) {
		// 查询产品
		if (action.equals("api/product/queryProductById.do")) {
			// Replies with any other status skip showProduct, leaving the product layout and the
			// payment lines unfilled.
			if (res.getStatus().equals("00000000")) {
				showProduct(res, action);
			}
		}
		return super.doSucess(res, action);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentLayout(R.layout.layout_order_details_activity);
		ViewUtils.inject(this);
		setHeaderTitle(R.string.title_order_details_menu);
		orderInfo = SelectionCache.getInstance().getUserInfo();
		renderOrder();
	}

}
