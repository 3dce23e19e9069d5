/*
 * Fragment for the shop home page: a one-image looping banner sized to the screen width, a box
 * that opens typed text as a web page or a search, and a grid of partner shops loaded from the
 * server that can be refreshed by pulling down. onCreateView binds the annotated fields and then
 * runs initPage, which wires the listeners and sends the first queryPartnerShip request; onRefresh
 * repeats the same request. Responses come back through httpCallBackPreFilter, doSucess or
 * doFailure, which end the refresh animation and pass the shop list to showShops. onRefresh and
 * these callbacks share the refreshing flag, and scrollX/scrollY carry the scroll offset from
 * onPageHidden to onLazyLoad.
 */
package com.example.jindou.biz.plat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.BizBaseFragment;
import com.example.jindou.biz.buy.EasyBuyActivity;
import com.example.jindou.biz.plat.adapter.ShopAdapter;
import com.example.jindou.widget.ClearEditText;
import com.example.jindou.widget.LoopViewPagerAdapter;
import com.example.jindou.widget.MyGridView;
import com.example.jindou.widget.ViewPageWithIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itl.base.BaseApplication;
import com.itl.lib.data.AppData;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatMainView extends BizBaseFragment implements
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Null until the first non-empty shop list arrives; showShops creates it then and reuses it
	 * afterwards.
	 */
	private ShopAdapter shopAdapter;
	/**
	 * bannerImages[i] shows bannerResIds[i]; initPage fills both arrays together, and they must
	 * stay the same length.
	 */
	private ImageView[] bannerImages;
	private int[] bannerResIds;
	@ViewInject(R.id.shop_gridview)
	private MyGridView shopGrid;
	@ViewInject(R.id.viewpage)
	private ViewPageWithIndicator banner;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshScrollView refreshView;
	@ViewInject(R.id.search_input)
	private ClearEditText searchInput;
	@ViewInject(R.id.search_button)
	TextView searchButton;
	/**
	 * Set by onRefresh; while it is true, doFailure and httpCallBackPreFilter also end the refresh
	 * animation. It is cleared only by a queryPartnerShip response whose status equals "00000000".
	 */
	private boolean refreshing = false;
	@ViewInject(R.id.banner_container)
	private LinearLayout bannerContainer;
	/**
	 * Scroll offset saved by onPageHidden and applied by onLazyLoad; both start at 0, so nothing
	 * moves before the page is first hidden.
	 */
	int scrollY = 0;
	int scrollX = 0;
	
	private void initViews() {
		// 横幅按640x206的比例撑满屏幕宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppData.DISPLAY_WIDTH,
				AppData.DISPLAY_WIDTH * 206 / 640);
		// With a display width of 1080 the height is 1080*206/640 = 347 after integer division.
		bannerContainer.setLayoutParams(params);
	
	}

	private void initPage() {

		// 下拉刷新
		refreshView.setOnRefreshListener(this);

		initViews();

		// 通过代码创建viewPager
		bannerImages = new ImageView[1];
		bannerResIds = new int[] { R.drawable.banner };
		// Each ImageView is built with the fragment's activity as its context, so this must run
		// while the fragment is attached.
		for (int i = 0; i < bannerImages.length; i++) {
			ImageView image = new ImageView(getActivity());
			bannerImages[i] = image;
			image.setBackgroundResource(bannerResIds[i]);
		}

		LoopViewPagerAdapter adapter = new LoopViewPagerAdapter(bannerImages);
		banner.setAdapter(adapter, bannerImages.length, true);

		// 搜索输入框监听
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 软键盘监听
		searchInput.setOnEditorActionListener(new SearchEditorListener(this));
		// 点击搜索监听
		searchButton.setOnClickListener(new SearchClickListener(this));
		// 查询合作商家
		this.requestData("api/partnerShip/queryPartnerShip.do", new HashMap<String, String>() {
		}, true);

	}

	final void search() {
		String string = searchInput.getText().toString().trim();
		if (string == null || "".equals(string)) {
			ToastManager.getInstance().show(getActivity(), "请先输入网址");
		} else {
			if (!string.startsWith("http://") && !string.startsWith("https://")) {
				if (string.startsWith("www.")) {
					string = "http://" + string;
				} else {
					try {
						string = "http://www.baidu.com.cn/s?wd="
								+ URLEncoder.encode(string, "gb2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), EasyBuyActivity.class);
			intent.putExtra("url", string);
			this.startActivity(intent);
		}
	}

	
	@Override
	public void onLazyLoad() {
		super.onLazyLoad();
		// smoothScrollBy moves relative to the current position, by the offset that onPageHidden
		// saved.
		refreshView.getRefreshableView().smoothScrollBy(scrollX, scrollY);
		
	}
	
	/**
	 * Callers pass the shopAdapter field, so the first call builds the adapter and attaches it to
	 * the grid, and later calls only replace its data.
	 */
	public void showShops(ShopAdapter shopAdapter, List<Map<String, String>> dataList) {
		if (null == shopAdapter) {
			this.shopAdapter = new ShopAdapter(getActivity(), dataList);
			shopGrid.setAdapter(this.shopAdapter);
		} else {
			this.shopAdapter.updateShops(dataList);
		}

	}
	
	@Override
	public void onPageHidden() {
		// Records the scroll position before the page goes away, for onLazyLoad to apply.
		scrollY = refreshView.getRefreshableView().getScrollY();
		scrollX = refreshView.getRefreshableView().getScrollX();
		super.onPageHidden();
	}
	
	@Override
	public boolean doFailure(HttpException exception, String url, String message) {
		super.doFailure(exception, url, message);
		if (refreshing) {
			// 结束刷新
			refreshView.onRefreshComplete();
		}
		return false;
	}

	@Override
	public boolean doSucess(ITLResponse response, String uri) {
		super.doSucess(response, uri);
		String status = response.getStatus();
		// The loading dialog and the refresh animation are dismissed for every successful
		// response, whatever its uri or status.
		LoadingDialog.getInstance().dismiss();
		// 结束刷新
		refreshView.onRefreshComplete();
		if (uri.equals("api/partnerShip/queryPartnerShip.do") && status.equals("00000000")) {
			
			// main_data from the result becomes a list of shop maps; an empty list leaves the grid
			// as it was.
			Map result = (Map) DataUtils.getValue(response.getResult(), "main_data");
			List<Map<String, String>> dataList = DataUtils.toList(result);
			
			if (refreshing) {
				refreshing = false;
			}
			// 填充商家列表
			if (DataUtils.isEmpty(dataList)) {
				return false;
			}
			this.showShops(shopAdapter, dataList);
		}
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(String uri, String status) {
		boolean isPass = super.httpCallBackPreFilter(uri, status);
		// Ends the refresh only when the base filter passes and a pull-to-refresh is in progress;
		// the filter result is returned unchanged.
		if (isPass && refreshing) {
			// 结束刷新
			refreshView.onRefreshComplete();
		}
		return isPass;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.fragment_plat);
		// 将使用xUtils的view注解,只需要一行代码
		ViewUtils.inject(this, rootView);
		// 设置标题
		setTitle(R.string.home_title_text);
		// initPage must come after ViewUtils.inject, because it uses the fields that the injection
		// fills from rootView.
		initPage();
		return rootView;
	};

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Puts the current date and time, abbreviated, on the last-updated label before requesting
		// the shop list again.
		String label = DateUtils.formatDateTime(
				BaseApplication.getContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Set before the request so that the response callbacks know to end the refresh animation.
		refreshing = true;
		requestData("api/partnerShip/queryPartnerShip.do", new HashMap<String, String>() {
		},false);
	}

}
