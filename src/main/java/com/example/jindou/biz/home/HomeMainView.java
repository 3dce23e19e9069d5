/*
 * Builds the home-page fragment: a looping banner and two entry images sized to the screen width,
 * and a paged list of "hot" products shown in a grid. onCreateView must inject the views before
 * initViews2 runs, because every setup step uses them. Product requests pass this fragment as
 * their callback, so doSucess, doFailure and httpCallBackPreFilter share the refreshing, loadIdle,
 * currentPage and pageCount state with the pull handlers. Pull-down reloads page 1 and pull-up
 * asks for currentPage. A separate version check replies to VersionCheckCallBack, which writes
 * downloadUrl and forceUpdate back here for the update dialog.
 */
package com.example.jindou.biz.home;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.jindou.R;
import com.example.jindou.base.BizBaseFragment;
import com.example.jindou.biz.home.product.ProductAdapter;
import com.example.jindou.http.AppUpdateApi;
import com.example.jindou.widget.LoopViewPagerAdapter;
import com.example.jindou.widget.MyGridView;
import com.example.jindou.widget.ViewPageWithIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itl.base.BaseApplication;
import com.itl.lib.data.AppData;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 * 
 */
public class HomeMainView extends BizBaseFragment implements OnRefreshListener2<ScrollView>{
	
	//下载地址
	String downloadUrl;
	/**
	 * Set by VersionCheckCallBack from the reply's ISMUST value; only the exact string "true"
	 * makes the cancel button of the update dialog end the process.
	 */
	String forceUpdate;
	
	@ViewInject(R.id.home_banner)
	private ViewPageWithIndicator bannerPager;
	/**
	 * Built in initViews, one view per entry of bannerDotResIds, and passed to the looping banner
	 * adapter as its pages.
	 */
	private ImageView[] bannerDots;
	private int[] bannerDotResIds;
	@ViewInject(R.id.home_banner_layout)
	private LinearLayout bannerLayout;
	
	@ViewInject(R.id.home_pull)
	private PullToRefreshScrollView refreshScrollView;
	//商品列表
	@ViewInject(R.id.home_product_list)
	private MyGridView productGridView;
	/**
	 * Stays null until the first non-empty product reply, which makes bindProductList create it.
	 */
	private ProductAdapter productAdapter;
	//两个入口：
	//秒标：1《《《 商城：2    
	@ViewInject(R.id.home_entry_left)
	private ImageView leftEntryIcon;
	@ViewInject(R.id.home_entry_right)
	private ImageView rightEntryIcon;
	
	/**
	 * refreshing stays true from a pull-down until its reply or failure arrives. loadIdle is false
	 * while a next-page request is in flight, which blocks a second one.
	 */
	private boolean refreshing=false;	
	private boolean loadIdle=true;
	/**
	 * Taken from page_count in the last non-empty reply. It is zero until then, so a pull-up
	 * before the first page arrives sends nothing.
	 */
	private int pageCount=0;
	/**
	 * The next page to request. It starts at 1 and advances after each non-empty reply, and a
	 * reload resets it to 1 before the new items are added.
	 */
	private int currentPage=1;
	private List<Map<String, String>> productList=new ArrayList<Map<String, String>>();
	
	/**
	 * loadProductList passes this one map to every request, so the page number and promotion put
	 * here stay in effect until a later call changes them.
	 */
	private Map<String, String> requestParams=new HashMap<String, String>(){{
    	put("CURR_PAGE_NUM", "1");
    	put("PER_PAGE_SIZE", "10");
    	put("PROMOTION", "hot");
    }};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		setContentLayout(R.layout.activity_home_main);
		// The @ViewInject fields stay null until this runs, so it must come before initViews2,
		// which uses them.
		ViewUtils.inject(this,rootView);
		
		hideBack();
		setTitle(R.string.home_title);
		setBackIcon(R.drawable.home_help_left_icon, helpClickListener);
		
		initViews2();
		
		return rootView;
	}
	
	/**
	 * Created once along with the fragment and reused as the handler for the back-icon slot.
	 */
	View.OnClickListener helpClickListener=new HelpCenterClickListener(this);
	
	public void initViews2()
	{
		initViews();
		
		//入口图片
		{
			//秒标
			applyBannerStyle(leftEntryIcon,R.drawable.home_icon_second);
			
			//商城
			applyBannerStyle(rightEntryIcon,R.drawable.home_icon_offi_shop);
			
			// The left image switches the host's tab, and the right image opens the product list
			// with the sale flag set.
			leftEntryIcon.setOnClickListener(new TabSwitchClickListener(this));
			rightEntryIcon.setOnClickListener(new SaleClickListener(this));
			
		}
		
		// doSucess and doFailure dismiss this dialog when a product reply or a failure comes back.
		LoadingDialog.getInstance().show(this.getActivity());
		
		// This first load leaves refreshing false and loadIdle true, so its reply is added to the
		// empty list as page 1.
		loadProductList("hot",this);
		
		// The version check reports to its own callback, not to this fragment's handlers, so it
		// does not touch the paging flags.
		AppUpdateApi.checkLatestVersion(getVersionName(),new VersionCheckCallBack(this));
		
	}
	
	public void initViews()
	{
		
		// Only pull-down is allowed at first; doSucess switches to BOTH once a reply shows that
		// more pages exist.
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(this);
		
		//轮播区按640:220的比例调整高度
		resizeBanner();
		//用手机中新图片
		bannerDots = new ImageView[3];;
		// Each resource becomes one banner page, so the page count passed to the pager follows the
		// length of this array.
		bannerDotResIds=new int[]{R.drawable.home_dot_p_,R.drawable.home_dot_n_,R.drawable.banner_four};
		
		//用手机中图片呈现
		for (int i = 0; i < bannerDots.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			bannerDots[i] = imageView;
			imageView.setBackgroundResource(bannerDotResIds[i]);
		}
		
		LoopViewPagerAdapter adapter= new LoopViewPagerAdapter(bannerDots);
		bannerPager.setAdapter(adapter, bannerDots.length, true);
	}
	
	//入口图片按605:210的比例铺满宽度（减去左右边距）
	private void applyBannerStyle(ImageView imageView, int resId)
	{
		// Width is the screen width minus a margin on each side, and height keeps 605:210. For
		// example, a 720 px screen with a 10 px margin gives 700 by 700*210/605 = 242 px, since
		// integer division truncates.
		int margin = getResources().getDimensionPixelOffset(R.dimen.dp_five);
		LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(AppData.DISPLAY_WIDTH - margin * 2,
				(AppData.DISPLAY_WIDTH - margin * 2) * 210 / 605);
		parameters.setMargins(margin, margin, margin, margin);
		imageView.setLayoutParams(parameters);
		imageView.setBackgroundResource(resId);
	}
	
	private void resizeBanner()
	{
		// Height is width*220/640 in integer math: a 720 px wide screen gives 720*220/640 = 247
		// px.
		LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(AppData.DISPLAY_WIDTH, AppData.DISPLAY_WIDTH*220/640);
		
		bannerLayout.setLayoutParams(parameters);
		
	} 
	
	
	// 当Fragment被显示时调用
	@Override
	public void onLazyLoad() {
		super.onLazyLoad();
		
		// Uses the offset saved in onPageHidden; smoothScrollBy moves relative to the current
		// scroll position.
		refreshScrollView.getRefreshableView().smoothScrollBy(savedScrollX, savedScrollY);
	}
	
	/**
	 * Creates the grid adapter when the adapter passed in is null; after that it hands the whole
	 * accumulated list to setItems on the existing adapter.
	 */
	public void bindProductList(ProductAdapter adapter,List<Map<String,String>> list)
    {
    	
    	if(adapter==null)
    	{
    		productAdapter=new ProductAdapter(getActivity(), list);
    		productGridView.setAdapter(productAdapter);
    	}
    	else{
    		productAdapter.setItems(list);
    	}
    }
	
	// 当Fragment被隐藏时调用
	@Override
	public void onPageHidden() {
		// Saved here and read back in onLazyLoad when the page is shown again.
		savedScrollY=refreshScrollView.getRefreshableView().getScrollY();
		
		savedScrollX=refreshScrollView.getRefreshableView().getScrollX();
		super.onPageHidden();
	}
	
	int savedScrollY=0;
	int savedScrollX=0;

	
	@Override
	public boolean doFailure(HttpException error, String msg,
			String methodName) {
		// Ends whichever pull is active so the indicator does not keep spinning, and clears
		// refreshing so that a later next-page reply is added to the list.
		if(refreshing==true)
		{
			refreshScrollView.onRefreshComplete();
			refreshing=false;
		}
		
		if(loadIdle==false)
		{
			loadIdle=true;
			refreshScrollView.onRefreshComplete();
		}
		
		// Dismissed whether or not a pull was active, so a failure of the first load also closes
		// the dialog.
		LoadingDialog.getInstance().dismiss();
		
		// A page no longer attached has no screen to tell.
		if(getActivity()==null)
		{
			return false;
		}
		
		//错误提示
		ToastManager.getInstance().show(getActivity(),getResources().getString(R.string.network_default_error));
		
		return  false;
	}

	@Override
	public boolean doSucess(ITLResponse response, String method) {
		super.doSucess(response, method);
		
		LoadingDialog.getInstance().dismiss();
		
		// Any reply ends a next-page request, so the next pull-up may send another one.
		if(loadIdle==false)
		{
			loadIdle=true;
		}
		
		// Called for every reply, so the pull indicator stops even when the status check below
		// does not match.
		refreshScrollView.onRefreshComplete();
		
		// Nothing below runs unless the status equals this exact code.
		if(response.getStatus().equals("00000000"))
		{
			//主数据
			Map<String, Object> resultMap=(Map<String, Object>)DataUtils.getValue(response.getResult(), "main_data");
			
			//产品列表解析出集合
			List<Map<String, String>>  productServList=DataUtils.getStringDataList(resultMap);
			
			// page_count arrives as a string and is parsed even for an empty page; a missing or
			// non-numeric value throws NumberFormatException here.
			int temp=Integer.valueOf((String) resultMap.get("page_count"));
			
			// An empty page ends a reload and changes nothing else: list, page counters and mode all
			// stay as they were.
			if(!DataUtils.isEmpty(productServList))
			{
				//如果不为空
				if(refreshing==true)
				{
					// A pull-down reply replaces the list: the counter restarts at 1 and the old
					// items are cleared before the new page is added.
					currentPage=1;
					productList.clear();
				}
				
				productList.addAll(productServList);//载入当前页面数据
				
				pageCount=temp;//可显示的页面数
				
				// With page_count 3: after page 1, currentPage is 2 and the mode becomes BOTH;
				// after page 3 it is 4, which is greater than 3, so pull-up is turned off.
				currentPage++;//当前页面
				
				if(currentPage<=pageCount)
				{
					refreshScrollView.setMode(Mode.BOTH);
				}
				else{
					refreshScrollView.setMode(Mode.PULL_FROM_START);
				}
				//刷新时
				if(refreshing==true)
				{
					refreshing=false;
				}
				
				// Passing the field means the adapter is created only for the first non-empty
				// reply.
				bindProductList(productAdapter,productList);
			}
			else{
				refreshing=false;
			}
		}
		
		return false;
	}

	
	@Override
	public boolean httpCallBackPreFilter(String data, String method) {
		boolean result = false;
		
		// When the base filter returns true, both pull states are reset the same way doFailure
		// resets them, and the result is returned unchanged.
		result = super.httpCallBackPreFilter(data, method);
		if(result == true)
		{
			if(refreshing==true)
			{
				refreshScrollView.onRefreshComplete();
				refreshing=false;
			}
			
			if(loadIdle==false)
			{
				loadIdle=true;
				refreshScrollView.onRefreshComplete();
			}
		}
		
		return result;
	}
	
	
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(BaseApplication.getContext(),
				System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Tells doSucess to clear the list first. The flag is cleared again by the reply, by an
		// empty page, by a failure or by the pre-filter.
		refreshing=true;

		// Asks for page 1 whatever currentPage holds; doSucess resets currentPage to 1 when the
		// reply is not empty.
		requestParams.put("CURR_PAGE_NUM", "1");
		loadProductList("hot",this);
		
	}
	
	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
		// Sends a request only while pages remain and no next-page request is in flight; otherwise
		// the pull sends nothing.
		if(currentPage<=pageCount)
		{
			if(loadIdle==true)
			{
				refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
				refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
				refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("努力加载中");
				
				loadIdle=false;
				// currentPage already points past the last loaded page, so this asks for the next
				// one: after page 1 it sends 2.
				requestParams.put("CURR_PAGE_NUM", currentPage+"");
				loadProductList("hot",this);
			}
		}
	}
	
	private void loadProductList(String promotion,HttpCallBack callBack)
	{
		// Overwrites the PROMOTION entry in the shared map, so the value also stays for later
		// requests.
		requestParams.put("PROMOTION", promotion);
		requestDataWithCallback("api/product/queryProductList.do", requestParams, false, callBack);
	}
	
	/**
	 * Reads the installed package's versionName; any exception, including a null activity from a
	 * detached fragment, returns the empty string.
	 */
	public String getVersionName() {
		String version = "";
		try {
			PackageManager packageManager = getActivity().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	

	/**
	 * Compares dot-separated numeric parts left to right, and the first differing part decides:
	 * "1.9" vs "1.10" is true. After an equal prefix a nonzero extra part is newer: "1.2" vs "1.2.1" is true. A
	 * non-numeric part throws NumberFormatException.
	 */
	public static boolean isVersionNewer(String oldversion, String newversion) {
		boolean isNewVersion = false;

		// split takes a regex, so the dot is escaped. "1.2.0" vs "1.2" compares 1 and 2 as equal,
		// finds no extra new parts and returns false.
		String[] oldStr = oldversion.split("\\.");
		String[] newStr = newversion.split("\\.");
		int len = Math.min(oldStr.length, newStr.length);

		for (int i = 0; i < len; i++) {
			if (Integer.parseInt(newStr[i]) > Integer.parseInt(oldStr[i])) {
				isNewVersion = true;
				break;
			} else if (Integer.parseInt(newStr[i]) < Integer.parseInt(oldStr[i])) {
				// An older part ends the comparison at once, so later parts cannot make the result
				// newer: "2.0" vs "1.9" is false.
				return false;
			}
		}
		// Runs only when all common parts tie, and stops at the first nonzero extra part; "1.2" vs
		// "1.2.0" stays false.
		for (int i = len; i < newStr.length && !isNewVersion; i++) {
			isNewVersion = Integer.parseInt(newStr[i]) > 0;
		}

		return isNewVersion;
	}
		
}
