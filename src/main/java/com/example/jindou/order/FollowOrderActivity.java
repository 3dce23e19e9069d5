/*
 * Shows the shipment tracking of the order held in SelectionCache: carrier icon and name, waybill
 * number, product, price, delivery state and a timeline of tracking entries. onCreate binds the
 * cached order to the views, copies its carrier code and waybill number into queryParams and
 * requests the logistics message; when IS_PROD_URL is "0", binding also sends a product query.
 * Both replies arrive in doSucess, which tells them apart by action. The logistics reply fills
 * tracks and the state line, and the product reply fills name, attributes and image. The loading
 * dialog is dismissed on success and on failure alike.
 */
package com.example.jindou.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.http.OrderApi;
import com.example.jindou.http.ProductQueryApi;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowOrderActivity extends CommBizBaseActivity {

	@ViewInject(R.id.logisticsIcon)
	private ImageView logisticsIcon;

	@ViewInject(R.id.logisticsName)
	private TextView logisticsName;

	@ViewInject(R.id.orderNumberText)
	private TextView orderNumberText;

	@ViewInject(R.id.stateText)
	private TextView stateText;

	@ViewInject(R.id.track_container)
	private LinearLayout trackContainer;

	private String logisticsCode;

	private String logisticsNum;

	private String state;

	/**
	 * Tracking entries, each read by its "context" and "time" keys; it starts null and is assigned
	 * in doSucess just before showLogisticsInfo renders it.
	 */
	private List<Map<String, String>> tracks;

	@ViewInject(R.id.product_image)
	private ImageView productImage;

	@ViewInject(R.id.product_name)
	private TextView productName;

	@ViewInject(R.id.product_attr)
	private TextView productAttr;

	@ViewInject(R.id.priceText)
	private TextView priceText;

	private Map<String, Object> orderInfo;

	private Map<String, String> queryParams = new HashMap<String, String>() {
	};

	@SuppressWarnings("unchecked")
	private void showProduct(ITLResponse datas, String action) {
		// Reads result.main_data.data, where each row is one attribute of the same product, so the
		// name is taken from the first row alone.
		Map<String, Object> maindata = (Map<String, Object>) datas.getResult().get(
				"main_data");
		List<Map<String, Object>> data = (List<Map<String, Object>>) maindata
				.get("data");
		// 填充产品名称，产品规格，产品
		if (!DataUtils.isEmpty(data)) {
			Map<String, Object> p0 = data.get(0);
			productName.setText((String) p0.get("NAME"));
			StringBuffer attr = new StringBuffer();
			// Each row adds TYPENAME:ATTR_VALUE and two spaces, so rows (color, red) and (size, L)
			// give "color:red  size:L  ".
			for (Map<String, Object> attrMap : data) {
				attr.append(attrMap.get("TYPENAME") + ":");
				attr.append(attrMap.get("ATTR_VALUE") + "  ");
			}
			productAttr.setText(attr.toString());
		}
		// 产品图片
		List<Map<String, Object>> image = DataUtils.toMapList((Map<String, Object>) DataUtils.getValue(
				datas.getResult(), "main_datafile"));
		if (!DataUtils.isEmpty(image)) {
			Object img = image.get(0).get("FILE_PATH");
			ImageDisplayHelper.displayImage2(img, productImage);
		}
	}

	/**
	 * 物流详细信息
	 * 
	 * @param data
	 *            Json
	 */
	private void showLogisticsInfo(Map<String, Object> data) {
		showState(data);
		renderTracks();
	}

	/**
	 * Keeps what follows the first "=", so "id=123" gives "123". Input that DataUtils.isEmpty
	 * accepts gives "", strings of four characters or fewer stay whole, and a longer string
	 * without "=" also stays whole because indexOf returns -1 and the cut starts at 0.
	 * OrderDetailsActivity calls it as well.
	 */
	public static String stripPrefix(String str) {
		if (DataUtils.isEmpty(str)) {
			str = "";
		} else {
			if (str.length() > 4) {
				str = str.substring(str.indexOf("=") + 1, str.length());
			}
		}
		return str;
	}

	private void bindOrderInfo() {
		// 从SelectionCache类里面拿去订单详情
		orderInfo = SelectionCache.getInstance().getUserInfo();
		String logisticsIconPath = (String) orderInfo.get("WLPATH");
		String logisticsNameStr = (String) orderInfo.get("WLNAME");
		String logisticsNumStr = (String) orderInfo.get("LOGISTICS_NUM");
		ImageDisplayHelper.displayImage2(logisticsIconPath, logisticsIcon);// 显示物流图片
		logisticsName.setText(logisticsNameStr); // 显示物流名称
		orderNumberText.setText("运单编号：" +logisticsNumStr);// 显示运单编号
		String isProdUrl = (String) orderInfo.get("IS_PROD_URL");
		String product = (String) orderInfo.get("PRODUCT");
		// 根据isProdUrl来判断是咩种类的快递
		if (isProdUrl != null && isProdUrl.equals("0")) { // 如果是0，表示有用产品详情
			productImage.setVisibility(View.VISIBLE);
			productAttr.setVisibility(View.VISIBLE);
			// 请求之前，把URL的拼接字符去掉
			ProductQueryApi.queryProductById(stripPrefix(product), "1", "10", this);
		} else { // 否则不显示产品图片和规格，只显示产品名称
			productImage.setVisibility(View.GONE);
			productAttr.setVisibility(View.GONE);
			productName.setText(product);
		}
		String price = (String) orderInfo.get("PRICE");
		priceText.setText("￥" + price); // 显示产品价格
	}
	
	private void showState(Map<String, Object> data) {
		state = (String) data.get("state");
		// The shown text is the label that OrderApi.expressStatusLabels maps the raw state code
		// to.
		stateText.setText("物流状态：" + (String) OrderApi.expressStatusLabels.get(state));
	}

	private void prepareQueryParams() {
		logisticsCode = (String) orderInfo.get("LOGISTICS_CODE");
		logisticsNum = (String) orderInfo.get("LOGISTICS_NUM");
		queryParams.put("LOGIS_CODE", logisticsCode);
		queryParams.put("LOGISORDER_NO", logisticsNum);
	}

	/*
	 * 显示快递动态
	 */
	public void renderTracks() {
		trackContainer.removeAllViews();// 先清除组件中的View
		for (int i = 0; i < tracks.size(); i++) {
			Map<String, String> track = tracks.get(i);
			View childView = View.inflate(this,
					com.example.jindou.R.layout.layout_follow_order_listitem,
					null);
			ImageView iv = (ImageView) childView.findViewById(R.id.i_track_state);
			TextView context = (TextView) childView.findViewById(R.id.t_track_content);
			TextView time = (TextView) childView.findViewById(R.id.t_track_time);
			trackContainer.addView(childView);
			context.setText(track.get("context"));
			time.setText(track.get("time"));
			// The entry at index 0 gets the filled circle and the highlight colour; every later
			// entry gets the outline circle and grey text.
			if (i == 0) {
				iv.setImageResource(R.drawable.circle);
				// 设置字体颜色
				context.setTextColor(Color.parseColor("#f4bc06"));
				time.setTextColor(Color.parseColor("#f4bc06"));
			} else {
				iv.setImageResource(R.drawable.shape_circle);
				// 设置字体颜色
				context.setTextColor(Color.parseColor("#666666"));
				time.setTextColor(Color.parseColor("#666666"));
			}
		}
	}

	@Override
	public boolean doFailure(HttpException error, String action, String msg) {
		LoadingDialog.getInstance().dismiss();
		return super.doFailure(error, action, msg);
	}

	@Override
	public boolean doSucess(ITLResponse res, String action) {
		LoadingDialog.getInstance().dismiss();
		// 加载物流信息
		if (action.equals("api/logistics/queryLogisticsMsg.do")) {
			try {
				// main_data of this reply is a JSON string, so it is parsed again before the track
				// list is extracted from it.
				JSONObject json = MyJSON.parseObject((String) DataUtils.getValue(res
						.getResult(), "main_data"));
				tracks = DataUtils.parseDataList(json);// 获取物流数据信息
				showLogisticsInfo(json); // 显示物流信息
			} catch (Exception e) {
				// A reply that fails to parse or render is only printed; it still reaches
				// super.doSucess below.
				e.printStackTrace();
			}
		}
		// 加载产品信息
		if (action.equals("api/product/queryProductById.do")) {
			showProduct(res, action);
		}
		return super.doSucess(res, action);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentLayout(R.layout.layout_follow_order_activity);
		ViewUtils.inject(this);
		setHeaderTitle(R.string.title_follow_order);
		// bindOrderInfo sets orderInfo, which prepareQueryParams reads next, so these two calls
		// must keep this order.
		bindOrderInfo(); // 绑定订单
		prepareQueryParams(); // 准备查询参数
		requestData("api/logistics/queryLogisticsMsg.do", queryParams, true);
	}
}
