/*
 * Lists the user's bills page by page, with pull-to-refresh and load-more, and opens
 * MyBillDetailActivity for a tapped row. One request type serves all three. queryParams carries
 * the user token and CURR_PAGE_NUM, and doSucess appends each page into bills and advances
 * currentPage. The failure and pre-filter hooks reset the same flags: idle blocks overlapping
 * load-more requests, and refreshing marks a pull that has to be completed on the list.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.user.adapter.BillAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itl.base.BaseApplication;
import com.itl.lib.util.DataUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBillActivity extends CommBizBaseActivity implements OnItemClickListener, OnLastItemVisibleListener, OnRefreshListener<ListView>{

	@ViewInject(R.id.biil_list)
	private PullToRefreshListView billList;
	private BillAdapter adapter;
	/**
	 * pageCount is the total page count from the last successful reply; currentPage is the next
	 * page to ask for.
	 */
	private int pageCount =0;
	private int currentPage =1;
	private boolean refreshing = false;
	private boolean idle = true;

	private List<Map<String,String>> bills = new ArrayList<Map<String,String>>();
	/**
	 * Anonymous subclass with an initializer, so the token is read when the activity object is
	 * built. The same map is reused, and only CURR_PAGE_NUM changes.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>(){
		{
			put("USER_ID", UserSession.getInstance().getToken());
			put("CURR_PAGE_NUM", "1");
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_bill);
		ViewUtils.inject(this);
		setTitleText(R.string.bill);
		setupList();
	}

	private void setupList() {
		billList.setOnItemClickListener(this);
		billList.setOnRefreshListener(this);
		billList.setOnLastItemVisibleListener(this);
		requestData("api/bill/queryBillListById.do", queryParams, true);
	}

	/**
	 * Builds the adapter on first use over the shared bills list and stores it; later calls only
	 * notify. bills is changed only in place and never reassigned.
	 */
	public void showBills(BillAdapter adapter, List<Map<String,String>> bills){
		if(adapter == null){
			this.adapter = adapter = new BillAdapter(this, bills);
			billList.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean  doFailure(HttpException error, String msg, String type) {
		super.doFailure(error, msg, type);
		// Both flags are reset so the next pull or scroll to the end can send again.
		if(!idle){
			idle = true;
		}
		if(refreshing){
			refreshing = false;
			billList.onRefreshComplete();
		}
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(String responseStr, String type) {
		boolean filtered = super.httpCallBackPreFilter(responseStr, type);
		if(filtered){// another status never reaches doSucess: end the load and the refresh here
			idle = true;
			if(refreshing){
				refreshing = false;
				billList.onRefreshComplete();
			}
		}
		return filtered;
	}

	@Override
	public boolean doSucess(ITLResponse response, String type) {
		super.doSucess(response, type);
		LoadingDialog.getInstance().dismiss();
		String status = response.getStatus();
		if(type.equals("api/bill/queryBillListById.do") && status.equals("00000000")){
			if(!idle){
				idle = true;
			}
			Map<String, Object> resultMap = (Map<String, Object>) DataUtils.getField(response.getResult(), "main_data");
			List<Map<String, String>> tPayments = DataUtils.getStringList(resultMap);
			// On an empty page the toast shows and any pull is ended, while bills, pageCount and
			// currentPage stay as they were.
			if(DataUtils.isEmpty(tPayments)){
				ToastManager.getInstance().show(this, "暂没有可查看账单");
				if(refreshing){
					refreshing = false;
					billList.onRefreshComplete();
				}
			}else{
				// page_count arrives as a string; e.g. "3" in the reply to page 1 gives pageCount
				// 3 and currentPage 2.
				final int pageCount = Integer.valueOf((String) resultMap.get("page_count"));
				if(refreshing){
					// A refresh asks for page 1, so the counter and list restart before the page
					// is appended; currentPage then ends at 2.
					currentPage = 1;
					bills.clear();
				}
				bills.addAll(tPayments);
				this.pageCount = pageCount;
				currentPage ++ ;
				if(refreshing){//完成刷新
					refreshing = false;
					billList.onRefreshComplete();
					showBills(adapter, bills);
				}else{
					showBills(adapter, bills);
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// Any exception, such as a position outside bills, is swallowed and the tap does
			// nothing.
			String ordersNo = bills.get(position-1).get("ORDERS_NO");
			Intent intent = new Intent(this, MyBillDetailActivity.class);
			startActivity(intent.putExtra("ORDERS_NO", ordersNo));
		}catch(Exception e){
		}   // position,包含了footer和header
		
	}

	@Override
	public void onLastItemVisible() {   //load more时，必须加以控制，判断当前页不大于总页数时，才做处理
		// With pageCount 3, pages 2 and 3 are requested in turn, and once currentPage reaches 4
		// nothing more is sent. idle is cleared before sending, so repeated callbacks during a
		// request are ignored.
		if (!(currentPage > pageCount) && idle) {
			idle = false;
			queryParams.put("CURR_PAGE_NUM", currentPage+"");
			requestData("api/bill/queryBillListById.do", queryParams, false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(BaseApplication.getContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// refreshing is set before the request so that doSucess resets currentPage and clears
		// bills; this request passes false, unlike the first one in setupList.
		refreshing = true;
		queryParams.put("CURR_PAGE_NUM", "1");
		requestData("api/bill/queryBillListById.do", queryParams, false);
	}
}
