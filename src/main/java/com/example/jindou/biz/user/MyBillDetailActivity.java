/*
 * Shows the repayment plan of one bill, whose ORDERS_NO arrives in the launching intent. It sends
 * the user token and order number to the bill detail query and binds the returned rows to a
 * RepayPlanAdapter. A custom back icon is wired to MyBillDetailGuideListener.
 */
package com.example.jindou.biz.user;

import android.os.Bundle;
import android.widget.ListView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.user.adapter.RepayPlanAdapter;
import com.itl.lib.util.DataUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBillDetailActivity extends CommBizBaseActivity{
	
	@ViewInject(R.id.bill_detail_plan_list)
	private ListView detailList;
	private RepayPlanAdapter detailAdapter;

	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	
	String ordersNo;
	/**
	 * Created during field initialization, with this activity, before onCreate runs.
	 */
	android.view.View.OnClickListener backListener = new MyBillDetailGuideListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_bill_detail);
		ViewUtils.inject(this);
		setTitleText(R.string.bill_detail);
		// 设置返回图标，以及单击事件
		setBackIcon(R.drawable.bb, backListener);
		// Has to be read before the request below, because the anonymous map's initializer copies
		// ordersNo when the map is built.
		ordersNo = getIntent().getStringExtra("ORDERS_NO");
		requestData("api/bill/queryBillListInfo.do", new HashMap<String, String>() {
			{
				put("USER_ID", UserSession.getInstance().getToken());
				put("ORDERS_NO", ordersNo);
			}
		}, true);
	}

	private void setupList() {
		detailAdapter = new RepayPlanAdapter(this, items);
		detailList.setAdapter(detailAdapter);
	}
	
	@Override
	public boolean doSucess(ITLResponse response, String type) {
		// super.doSucess runs first; the loading dialog is dismissed for every reply, whatever its
		// type or status.
		super.doSucess(response, type);
		String status = response.getStatus();
		LoadingDialog.getInstance().dismiss();
		if(type.equals("api/bill/queryBillListInfo.do") && status.equals("00000000")){
			Map<String, Object> resultMap = (Map<String, Object>) DataUtils.getField(response.getResult(), "main_data");
			List<Map<String, String>> plans = DataUtils.getStringList(resultMap);
			// An empty reply leaves the list without an adapter. A non-empty one replaces items
			// and builds a fresh adapter each time.
			if(!DataUtils.isEmpty(plans)){
				items = plans;
				setupList();
			}
		}
		return false;
	}
}
