/*
 * Lists the user's orders on three swipeable pages, all, finished and unfinished, each a
 * pull-to-refresh list with its own rows, page number, page count and refresh and load-more flags.
 * Every query reuses the one queryParams map, with ORDER_STATES naming the tab and CURR_PAGE_NUM
 * the page; a refresh asks for page 1 and reaching the last row asks for the next page. replyTo
 * gives each query a callback that records its tab in replyTab, so doSucess resets or advances and
 * fills that tab even if the user has swiped away meanwhile. Tapping a row caches it in
 * SelectionCache and opens OrderDetailsActivity; finishing or deleting an order refreshes the
 * visible tab.
 */
package com.example.jindou.order;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.order.adapter.OrderListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itl.base.BaseApplication;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表，分全部、已完成、未完成三页
 */
public class OrderMainActivity extends CommBizBaseActivity implements
		OnItemClickListener, OnLastItemVisibleListener, OnRefreshListener<ListView> {

	ViewPager viewPager;

	private List<View> pageViews;

	ImageView cursor;

	private TextView tabAll, tabFinished, tabUnfinished;

	/**
	 * Width in pixels of the cursor drawable, measured in initCursor and read by
	 * MyOnPageChangeListener's constructor.
	 */
	int cursorWidth;

	int cursorOffset = 0;

	/**
	 * 0 = all, 1 = finished, 2 = unfinished. It indexes the pages, the lists and the switches
	 * below, and changes only in onPageSelected.
	 * Replies to order queries are filed by replyTab instead.
	 */
	int currentTab = 0;

	PullToRefreshListView allList, finishedList, unfinishedList;

	/**
	 * Rows shown by each tab. showOrders appends pages and resetLoading clears them, both chosen
	 * by replyTab, not currentTab.
	 */
	List<Map<String, Object>> allOrders = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> finishedOrders = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> unfinishedOrders = new ArrayList<Map<String, Object>>();

	private OrderListAdapter allAdapter;

	private OrderListAdapter finishedAdapter;

	private OrderListAdapter unfinishedAdapter;

	private MyPagerAdapter pagerAdapter;

	/**
	 * One map shared by every order query; onRefresh and onLastItemVisible overwrite ORDER_STATES
	 * and CURR_PAGE_NUM before each request, and replyTo reads ORDER_STATES back to learn the tab.
	 * Pages hold 10 rows.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>() {
		{
			put("USER_ID", UserSession.getInstance().getToken());
			put("ORDER_NO", "");
			put("PER_PAGE_SIZE", "10");
		}
	};

	private int allPage = 1; // 查看全部订单时页码数

	private int pageCountAll; // 查看全部订单时总页数

	/**
	 * Set by onRefresh for the all tab; while true, doSucess treats the next successful all-tab
	 * reply as a page 1 and routes it through resetLoading.
	 */
	private boolean refreshingAll;

	/**
	 * Set when the last row shows, so a second load-more is not sent while one is pending;
	 * advancePage, resetLoading and releaseTab clear it.
	 */
	private boolean loadingAll;

	private int finishedPage = 1; // 查看完成订单时页码数

	/**
	 * Like pageCountAll, stays 0 until the tab's first non-empty reply, so load-more sends nothing
	 * before then because page 1 is not at most 0.
	 */
	private int pageCountFinished;

	private boolean refreshingFinished;

	private boolean loadingFinished;

	private int unfinishedPage = 1; // 查看未完成订单时页码数

	private int pageCountUnfinished;

	private boolean refreshingUnfinished;

	private boolean loadingUnfinished;

	/**
	 * The tab (0-2) whose query the reply being handled answers. replyTo's callback sets it from
	 * the query's ORDER_STATES before the reply reaches the methods below.
	 */
	private int replyTab;

	private void requestOrders() {
		// Sends the shared params as they stand, so callers must set ORDER_STATES and
		// CURR_PAGE_NUM first.
		requestData("api/order/queryOrders.do", queryParams, false);
	}

	/** A callback that first sets replyTab to the tab whose orders the query asks for. */
	@Override
	protected HttpCallBack replyTo(Map<String, String> params) {
		// Maps ORDER_STATES to a tab: "" gives 0, "FINISHED" 1 and "UNFINISHED" 2, while any other
		// value or none gives -1, which no switch on replyTab matches. The tab is captured now, so
		// later writes to queryParams do not change where this reply is filed.
		final int tab = Arrays.asList("", "FINISHED", "UNFINISHED").indexOf(params.get("ORDER_STATES"));
		return new HttpCallBack() {
			@Override
			public boolean httpCallBackPreFilter(String responseJson, String url) {
				// replyTab is set before the activity's own pre-filter and doSucess run, so both
				// act on the tab that sent the query.
				replyTab = tab;
				// A refused query ends its tab's refresh and load-more, as a failed one does.
				boolean refused = OrderMainActivity.this.httpCallBackPreFilter(responseJson, url);
				if (refused) {
					releaseTab();
				}
				return refused;
			}

			@Override
			public boolean doSucess(ITLResponse response, String url) {
				return OrderMainActivity.this.doSucess(response, url);
			}

			@Override
			public boolean doFailure(HttpException error, String url, String msg) {
				replyTab = tab;
				// A failed query ends its tab's spinner and clears both flags before the usual
				// failure handling runs.
				releaseTab();
				return OrderMainActivity.this.doFailure(error, url, msg);
			}
		};
	}

	// A query that brought no page clears its tab's flags and ends its refresh spinner.
	private void releaseTab() {
		// Unlike resetLoading, this keeps the tab's rows and page number, so the same page is
		// asked for again on the next pull or last-row event.
		switch (replyTab) {
		case 0:
			refreshingAll = false;
			loadingAll = false;
			allList.onRefreshComplete();
			break;
		case 1:
			refreshingFinished = false;
			loadingFinished = false;
			finishedList.onRefreshComplete();
			break;
		case 2:
			refreshingUnfinished = false;
			loadingUnfinished = false;
			unfinishedList.onRefreshComplete();
			break;
		}
	}

	// 显示查询到的所有订单
	private void showOrders(ITLResponse res, String action) {
		// A response is filed under the tab that sent it, not the tab current when it arrives.
		Map<String, Object> mainData = (Map<String, Object>) DataUtils.getValue(
				res.getResult(), "main_data");
		List<Map<String, Object>> data = (List<Map<String, Object>>) mainData.get("data");
		// An empty page shows a toast and the lists a refresh has emptied. The page count stays.
		if (DataUtils.isEmpty(data)) { // 如果单据为空
			ToastManager.getInstance().show(this, "暂无订单");
			// Each adapter that exists is notified, so a list that resetLoading emptied for an
			// empty page 1 is shown empty.
			if (allAdapter != null) allAdapter.notifyDataSetChanged();
			if (finishedAdapter != null) finishedAdapter.notifyDataSetChanged();
			if (unfinishedAdapter != null) unfinishedAdapter.notifyDataSetChanged();
		} else {
			switch (replyTab) {
			case 0: // 全部
				// page_count arrives as a string; the parsed value bounds the pages
				// onLastItemVisible will request.
				pageCountAll = Integer.parseInt((String) mainData.get("page_count"));
				// Rows are appended; on a refresh resetLoading has already cleared the list, so
				// the new page 1 replaces the old rows.
				allOrders.addAll(data);
				initAllList();
				break;
			case 1: // 完成
				pageCountFinished = Integer.parseInt((String) mainData.get("page_count"));
				finishedOrders.addAll(data);
				initFinishedList();
				break;
			case 2: // 未完成
				pageCountUnfinished = Integer.parseInt((String) mainData.get("page_count"));
				unfinishedOrders.addAll(data);
				initUnfinishedList();
				break;
			}
		}
	}

	// 初始化加载界面
	private void resetLoading() {
		// Called after a page-1 response. It clears the rows of the reply's tab, sets the next page
		// to 2 and frees its load-more, which may have stopped at the last page.
		switch (replyTab) {
		case 0:
			refreshingAll = false;
			loadingAll = false;
			// 刷新加载的是第1页，下一页从第2页开始
			allPage = 2;
			// Cleared before showOrders appends the new page 1, so refreshed rows replace the old
			// ones instead of following them.
			allOrders.clear();
			allList.onRefreshComplete();
			break;
		case 1:
			refreshingFinished = false;
			loadingFinished = false;
			finishedPage = 2;
			finishedOrders.clear();
			finishedList.onRefreshComplete();
			break;
		case 2:
			refreshingUnfinished = false;
			loadingUnfinished = false;
			unfinishedPage = 2;
			unfinishedOrders.clear();
			unfinishedList.onRefreshComplete();
			break;
		}
	}

	// 页码自锁
	private void advancePage() {
		switch (replyTab) {
		case 0:
			// The page just received was allPage, so the next load-more asks for the one after:
			// after a refresh allPage is 2, page 2 arrives and allPage becomes 3.
			allPage++;
			loadingAll = false;
			break;
		case 1:
			finishedPage++;
			loadingFinished = false;
			break;
		case 2:
			unfinishedPage++;
			loadingUnfinished = false;
			break;
		}
	}

	private void initAllList() {
		// onItemClick, onRefresh and onLastItemVisible are attached to the list only here, once
		// its first non-empty page has arrived.
		if (allAdapter == null) {
			allAdapter = new OrderListAdapter(allOrders, this, this);
			allList.setAdapter(allAdapter);
			allList.setOnItemClickListener(this);
			allList.setOnRefreshListener(this);
			allList.setOnLastItemVisibleListener(this);
		} else {
			allAdapter.setData(allOrders);
		}
	}

	private void initFinishedList() {
		if (finishedAdapter == null) {
			finishedAdapter = new OrderListAdapter(finishedOrders, this, this);
			finishedList.setAdapter(finishedAdapter);
			finishedList.setOnItemClickListener(this);
			finishedList.setOnRefreshListener(this);
			finishedList.setOnLastItemVisibleListener(this);
		} else {
			finishedAdapter.setData(finishedOrders);
		}
	}

	private void initUnfinishedList() {
		if (unfinishedAdapter == null) {
			unfinishedAdapter = new OrderListAdapter(unfinishedOrders, this, this);
			unfinishedList.setAdapter(unfinishedAdapter);
			unfinishedList.setOnItemClickListener(this);
			unfinishedList.setOnRefreshListener(this);
			unfinishedList.setOnLastItemVisibleListener(this);
		} else {
			unfinishedAdapter.setData(unfinishedOrders);
		}
	}

	private void initTabs() {
		tabAll = (TextView) findViewById(R.id.tab_all);
		tabFinished = (TextView) findViewById(R.id.tab_finished);
		tabUnfinished = (TextView) findViewById(R.id.tab_unfinished);
		// Each label gets an OrderTabClickListener with its tab index 0, 1 or 2.
		tabAll.setOnClickListener(new OrderTabClickListener(this, 0));
		tabFinished.setOnClickListener(new OrderTabClickListener(this, 1));
		tabUnfinished.setOnClickListener(new OrderTabClickListener(this, 2));
	}

	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.order_list);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = this.getLayoutInflater();
		View pageAll = inflater.inflate(R.layout.layout_order_mainview_all, null);
		View pageFinish = inflater
				.inflate(R.layout.layout_order_mainview_finished, null);
		View pageUnfinish = inflater.inflate(R.layout.layout_order_mainview_unfinish,
				null);
		allList = (PullToRefreshListView) pageAll.findViewById(R.id.order_list_all);
		finishedList = (PullToRefreshListView) pageFinish
				.findViewById(R.id.order_list_finished);
		unfinishedList = (PullToRefreshListView) pageUnfinish
				.findViewById(R.id.order_list_unfinished);
		// Pages are added in tab order, so pager position, currentTab and replyTab use the same
		// numbers.
		pageViews.add(pageAll);
		pageViews.add(pageFinish);
		pageViews.add(pageUnfinish);
		pagerAdapter = new MyPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The listener's constructor reads cursorOffset and cursorWidth, so initCursor must run
		// before this method, as onCreate does.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}

	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor_order);
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor_tab_order).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor in the first third of the screen: with a 1080-pixel screen and a
		// 60-pixel cursor, (360 - 60) / 2 = 150.
		cursorOffset = (screenW / 3 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	public boolean doSucess(ITLResponse res, String action) {
		LoadingDialog.getInstance().dismiss();
		if (action.equals("api/order/queryOrders.do")) {
			// Other statuses reach super without touching rows, flags or spinners.
			if (res.getStatus().equals("00000000")) {
				// The refresh flag of the reply's own tab sends the response through resetLoading,
				// which resets only that tab.
				if (replyTab == 0 ? refreshingAll : replyTab == 1 ? refreshingFinished : refreshingUnfinished) {
					// A refresh reply resets its tab and any other reply was a load-more that
					// advances the page; both run before showOrders, which relies on the cleared
					// rows.
					resetLoading();
				} else {
					advancePage();
				}
				showOrders(res, action);
			}
		}
		// 确认订单完成返回的action
		if (action.equals("api/order/finishOrders.do")) {
			// After an order is finished the visible tab reloads from page 1; the other tabs keep
			// their rows until they are refreshed.
			switch (currentTab) {
			case 0:
				onRefresh(allList);
				break;
			case 1:
				onRefresh(finishedList);
				break;
			case 2:
				onRefresh(unfinishedList);
				break;
			}
		}
		// 删除订单返回的action
		if (action.equals("api/order/delOrders.do")) {
			switch (currentTab) {
			case 0:
				onRefresh(allList);
				break;
			case 1:
				onRefresh(finishedList);
				break;
			case 2:
				onRefresh(unfinishedList);
				break;
			}
		}
		return super.doSucess(res, action);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentLayout(R.layout.layout_order_activity);
		setHeaderTitle(R.string.title_order_menu);
		initCursor();
		initTabs();
		initPager(); // 初始化不同的界面
		// The all tab loads on start; the other tabs load when first selected in onPageSelected.
		onRefresh(allList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 从订单列表点击进去订单详情界面之前，先把对应项目的数据集合传给缓存
		Intent intent = new Intent();
		// 列表带有下拉刷新头部，位置需减1才是数据索引
		int index = position - 1;
		// currentTab picks the row list, matching the page the tap came from.
		if (currentTab == 0) { // 全部订单
			SelectionCache.getInstance().setUserInfo(allOrders.get(index));
			intent.setClass(OrderMainActivity.this, OrderDetailsActivity.class);
		} else if (currentTab == 1) {
			SelectionCache.getInstance().setUserInfo(finishedOrders.get(index));
			intent.setClass(OrderMainActivity.this, OrderDetailsActivity.class);
		} else if (currentTab == 2) {
			SelectionCache.getInstance().setUserInfo(unfinishedOrders.get(index));
			intent.setClass(OrderMainActivity.this, OrderDetailsActivity.class);
		}

		startActivity(intent);
	}

	@Override
	public void onLastItemVisible() {
		switch (currentTab) { // 判断是当前的type从而来确定是查看全部还是部分的item
		case 0:
			// The flag is set even when no request goes out. With pageCountAll 3, once pages 2 and
			// 3 have loaded allPage is 4, so the next event sends nothing and the flag stays set
			// until a refresh clears it.
			if (!loadingAll) {
				loadingAll = true;
				if (allPage <= pageCountAll) {// 装载下一页
					queryParams.put("CURR_PAGE_NUM", String.valueOf(allPage));
					queryParams.put("ORDER_STATES", "");
					requestOrders();
				}
			}
			break;
		case 1:
			if (!loadingFinished) {
				loadingFinished = true;
				if (finishedPage <= pageCountFinished) {// 装载下一页
					queryParams.put("CURR_PAGE_NUM", String.valueOf(finishedPage));
					queryParams.put("ORDER_STATES", "FINISHED");
					requestOrders();
				}
			}
			break;
		case 2:
			if (!loadingUnfinished) {
				loadingUnfinished = true;
				if (unfinishedPage <= pageCountUnfinished) {// 装载下一页
					queryParams.put("CURR_PAGE_NUM", String.valueOf(unfinishedPage));
					queryParams.put("ORDER_STATES", "UNFINISHED");
					requestOrders();
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label records the current date and time in abbreviated form as the list's last
		// update.
		String label = DateUtils.formatDateTime(BaseApplication.getContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The view id picks the tab, so this serves refreshes started by a pull, by onCreate, by a
		// page change and by finishing or deleting an order.
		switch (refreshView.getId()) {
		case R.id.order_list_all:
			refreshingAll = true;
			queryParams.put("ORDER_STATES", "");
			break;
		case R.id.order_list_finished:
			refreshingFinished = true;
			queryParams.put("ORDER_STATES", "FINISHED");
			break;
		case R.id.order_list_unfinished:
			refreshingUnfinished = true;
			queryParams.put("ORDER_STATES", "UNFINISHED");
			break;
		}
		// Every refresh asks for page 1; doSucess sees the refresh flag and sends the reply
		// through resetLoading.
		queryParams.put("CURR_PAGE_NUM", "1");
		requestOrders();
	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the adapter is
			// notified.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// getCount is the size of views, three here, so positions run 0 to 2; each view is
			// inserted at index 0 of the pager.
			if (position < 3) {
				((ViewPager) container).addView(views.get(position % 3), 0);
			}
			return views.get(position % 3);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	public static class MyOnPageChangeListener implements OnPageChangeListener {

		final OrderMainActivity activity;

		int one, two;

		public MyOnPageChangeListener(OrderMainActivity activity) {
			this.activity = activity;
			// one is a tab slot's width, the margin on both sides plus the cursor: 150 * 2 + 60 =
			// 360 on a 1080-pixel screen; two, 720, is the third tab's position.
			one = activity.cursorOffset * 2 + activity.cursorWidth;
			two = one * 2;
		}

		@Override
		public void onPageScrollStateChanged(int scrollstate) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each animation runs from the old tab's x to the new one, using currentTab before it
			// is updated below.
			Animation animation = null;
			switch (position) {
			case 0:
				if (activity.currentTab == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (activity.currentTab == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				// 加载全部的方式
				if (DataUtils.isEmpty(activity.allOrders)) {
					// A tab with no rows is refreshed on selection, so a tab that stays empty is
					// queried again each time it is shown.
					activity.onRefresh(activity.allList);
				}
				break;
			case 1:
				if (activity.currentTab == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (activity.currentTab == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				// 加载完成订单的方式
				if (DataUtils.isEmpty(activity.finishedOrders)) {
					activity.onRefresh(activity.finishedList);
				}
				break;
			case 2:
				if (activity.currentTab == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (activity.currentTab == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				// 加载未完成订单的方式
				if (DataUtils.isEmpty(activity.unfinishedOrders)) {
					activity.onRefresh(activity.unfinishedList);
				}
				break;
			}
			// Updated only after the animation is chosen, since that choice needs the previous
			// tab.
			activity.currentTab = position;
			// setFillAfter keeps the cursor at its end position once the 300 ms animation is over.
			animation.setFillAfter(true);
			animation.setDuration(300);
			activity.cursor.startAnimation(animation);
		}

	}

}
