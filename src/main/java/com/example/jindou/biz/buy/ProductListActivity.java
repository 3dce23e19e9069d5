/*
 * Shows a category's products in three tabs, default, popularity and price order, each with its
 * own pull-to-refresh list, item list, page counters and request parameter map. Tab changes,
 * pulls, reaching the last row and price-panel clicks all end in loadTab or a direct requestData
 * call for queryProductList.do, where page 1 means a fresh list. replyTo builds the callback for a
 * parameter map; it records the sending tab and whether page 1 was asked before the shared
 * handlers run. doSucess then clears or appends to that tab's items, stores the page count,
 * advances the tab's page number and redraws through showList.
 */
package com.example.jindou.biz.buy;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.buy.adapter.ProductAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itl.base.BaseApplication;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class ProductListActivity extends CommBizBaseActivity implements OnCheckedChangeListener,
        OnLastItemVisibleListener, OnRefreshListener<ListView> {

    /**
     * Only used in initViews to pick the starting tab by index, 0 for default and 1 for
     * popularity.
     */
    private RadioButton[] tabs;

    @ViewInject(R.id.product_list_tab_group)
    private RadioGroup tabGroup;

    @ViewInject(R.id.product_list_tab_default)
    private RadioButton defaultTab;

    @ViewInject(R.id.product_list_tab_popularity)
    private RadioButton popularityTab;

    @ViewInject(R.id.product_list_tab_price)
    private RadioButton priceTab;

    @ViewInject(R.id.product_list_price_arrow)
    private TextView priceArrow;

    @ViewInject(R.id.product_list_view_default)
    private PullToRefreshListView defaultList;

    @ViewInject(R.id.product_list_view_popularity)
    private PullToRefreshListView popularityList;

    @ViewInject(R.id.product_list_view_price)
    private PullToRefreshListView priceList;

    private ProductAdapter defaultAdapter;

    private ProductAdapter popularityAdapter;

    private ProductAdapter priceAdapter;

    private List<Map<String, String>> defaultItems = new ArrayList<Map<String, String>>();

    private List<Map<String, String>> popularityItems = new ArrayList<Map<String, String>>();

    private List<Map<String, String>> priceItems = new ArrayList<Map<String, String>>();

    /**
     * Page count from this tab's last successful reply; it is 0 until then, so onLastItemVisible
     * loads nothing before the first page arrives.
     */
    private int defaultPageCount = 0;

    /**
     * Next page to ask for on load-more: reset to 1 and then incremented by each successful reply,
     * so after the first page it is 2.
     */
    private int defaultPage = 1;

    /**
     * Same roles as the default counters, for the popularity and price tabs.
     */
    private int popularityPageCount = 0;

    private int popularityPage = 1;

    private int pricePageCount = 0;

    private int pricePage = 1;

    /**
     * Set before a first-page request so the next successful response replaces the tab's items
     * instead of appending to them.
     * Each reply sets it again from the page its own request asked for.
     */
    private boolean refreshing = false;

    /**
     * The tab that sent the request whose reply is being handled; the reply goes to that tab's
     * list, whichever tab is checked when it arrives.
     */
    private RadioButton replyTab;

    /**
     * Shared by all three tabs: cleared when a load-more request goes out and set again in
     * httpCallBackPreFilter, doSucess and doFailure, so onLastItemVisible sends no second
     * load-more until a reply comes back.
     */
    private boolean canLoadMore = true;

    /**
     * Category from the CATE_CODE intent extra; null when the intent does not carry it.
     */
    private String categoryCode = "";

    /**
     * Each tab keeps one map for the activity's whole life; loadTab only rewrites CURR_PAGE_NUM,
     * and replyTo tells the tabs apart by which map object a request used.
     */
    private Map<String, String> defaultParams = new DefaultParams(this);

    private Map<String, String> popularityParams = new PopularityParams(this);

    private Map<String, String> priceParams = new PriceParams(this);

    /**
     * Last price order requested, 0 after DESC and 1 after ASC; it picks the arrow drawable and,
     * once the tab is left, the mode a return click starts from.
     */
    private int priceOrder = 1;

    /**
     * Price click state: 1 and 3 mean the price list is showing and the next click flips to ASC or
     * DESC; 0 and 2 are set by updatePriceTab while the list is hidden, so the next click repeats
     * DESC or ASC, the order last used. It starts at 2, so the first click asks for ASC.
     */
    private int priceSortMode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_product_list);
        // Views must be injected before initViews touches any @ViewInject field.
        ViewUtils.inject(this);
        setTitle(getResources().getString(R.string.icon_title151));
        initViews();
    }

    /**
     * Sends one queryProductList.do request with the tab's map: reset asks for page 1, otherwise
     * the tab's next-page counter is sent. An id matching none of the three tabs sends nothing.
     * Example: after two successful default loads defaultPage is 3, so a non-reset call asks for
     * page 3.
     */
    private void loadTab(final int id, boolean reset) {
        switch (id) {
        case R.id.product_list_tab_default:
            if (reset) {
                defaultParams.put("CURR_PAGE_NUM", "1");
            } else {
                defaultParams.put("CURR_PAGE_NUM", String.valueOf(defaultPage));
            }
            requestData("api/product/queryProductList.do", defaultParams, true);
            break;
        case R.id.product_list_tab_popularity:
            if (reset) {
                popularityParams.put("CURR_PAGE_NUM", "1");
            } else {
                popularityParams.put("CURR_PAGE_NUM", String.valueOf(popularityPage));
            }
            requestData("api/product/queryProductList.do", popularityParams, true);
            break;
        case R.id.product_list_tab_price:
            if (reset) {
                priceParams.put("CURR_PAGE_NUM", "1");
            } else {
                priceParams.put("CURR_PAGE_NUM", String.valueOf(pricePage));
            }
            requestData("api/product/queryProductList.do", priceParams, true);
            break;
        }
    }

    private void initViews() {
        categoryCode = getIntent().getStringExtra("CATE_CODE");
        // All three maps get the same category, so every tab lists the same products in a
        // different order.
        defaultParams.put("CATE_CODE", categoryCode);
        priceParams.put("CATE_CODE", categoryCode);
        popularityParams.put("CATE_CODE", categoryCode);

        tabs = new RadioButton[] { defaultTab, popularityTab, priceTab };

        // Every list reports to this activity; onRefresh tells them apart by view id and
        // onLastItemVisible by which tab is checked.
        defaultList.setOnRefreshListener(this);
        defaultList.setOnLastItemVisibleListener(this);

        popularityList.setOnRefreshListener(this);
        popularityList.setOnLastItemVisibleListener(this);

        priceList.setOnRefreshListener(this);
        priceList.setOnLastItemVisibleListener(this);

        // Registered before a tab is checked below, so that check reaches onCheckedChanged and
        // loads the first page.
        tabGroup.setOnCheckedChangeListener(this);

        // The sale extra, false when absent, opens the screen on the popularity tab instead of the
        // default one.
        boolean bySales = getIntent().getBooleanExtra("sale", false);
        if (bySales) {
            tabs[1].setChecked(true);
        } else {
            tabs[0].setChecked(true);
        }
    }

    /**
     * Restyles the price tab from priceList.isShown(). Hidden gives title-coloured text, a blank
     * arrow and priceSortMode reset to 0 or 2 from priceOrder, so a later click repeats the last
     * order; shown gives white text and a white arrow and leaves the mode alone. Example: after a
     * DESC request priceOrder is 0, so leaving the tab sets mode 0 and the next click asks DESC
     * again.
     */
    public void updatePriceTab() {
        if (!priceList.isShown()) {
            priceTab.setTextColor(getResources().getColor(R.color.title));
            if (priceOrder == 0) {
                priceArrow.setBackgroundResource(R.drawable.arrow_up_blank);
                priceSortMode = 0;
            } else {
                priceArrow.setBackgroundResource(R.drawable.arrow_down_blank);
                priceSortMode = 2;
            }
        } else {
            priceTab.setTextColor(getResources().getColor(R.color.white));
            if (priceOrder == 0) {
                priceArrow.setBackgroundResource(R.drawable.arrow_up_white);
            } else {
                priceArrow.setBackgroundResource(R.drawable.arrow_down_white);
            }
        }
    }

    /**
     * A pull on any list stamps its header with the current abbreviated date and time, marks the
     * reply as a first page and reloads page 1 of the tab owning that list; other view ids do
     * nothing.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        switch (refreshView.getId()) {
        case R.id.product_list_view_default: {
            String label = DateUtils.formatDateTime(BaseApplication.getContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshing = true;
            loadTab(R.id.product_list_tab_default, true);
            break;
        }
        case R.id.product_list_view_popularity: {
            String label = DateUtils.formatDateTime(BaseApplication.getContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshing = true;
            loadTab(R.id.product_list_tab_popularity, true);
            break;
        }
        case R.id.product_list_view_price: {
            String label = DateUtils.formatDateTime(BaseApplication.getContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshing = true;
            loadTab(R.id.product_list_tab_price, true);
            break;
        }
        }
    }

    /**
     * adapter is the value of the caller's field. On first use the new adapter is stored in the
     * field of the tab that listView belongs to. Later calls only
     * notify, so item lists are cleared and refilled in place, never replaced.
     */
    public void showList(ProductAdapter adapter, PullToRefreshListView listView, List<Map<String, String>> items) {
        if (adapter == null) {
            adapter = new ProductAdapter(ProductListActivity.this, items);
            if (listView == defaultList) {
                defaultAdapter = adapter;
            } else if (listView == popularityList) {
                popularityAdapter = adapter;
            } else if (listView == priceList) {
                priceAdapter = adapter;
            }
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the default and popularity tabs are handled; checking the price tab falls through,
        // and clickPrice does the showing and loading for it.
        switch (checkedId) {
        case R.id.product_list_tab_default:
            if (defaultTab.isChecked()) {
                priceList.setVisibility(View.GONE);
                popularityList.setVisibility(View.GONE);
                defaultList.setVisibility(View.VISIBLE);
                // Only an empty tab is fetched, so switching back to a tab keeps the pages it has
                // already loaded.
                if (DataUtils.isEmpty(defaultItems)) {
                    loadTab(checkedId, true);
                }
                // Runs after priceList is hidden, so it greys the price tab and resets
                // priceSortMode.
                updatePriceTab();
            }
            break;
        case R.id.product_list_tab_popularity:
            if (popularityTab.isChecked()) {
                priceList.setVisibility(View.GONE);
                defaultList.setVisibility(View.GONE);
                popularityList.setVisibility(View.VISIBLE);
                if (DataUtils.isEmpty(popularityItems)) {
                    loadTab(checkedId, true);
                }
                updatePriceTab();
            }
            break;
        }
    }

    /**
     * Loads the checked tab's next page while that page does not pass the reported page count and
     * no load-more is pending. Example: with page_count 3, pages 2 and 3 are requested, then
     * defaultPage is 4 and 4 <= 3 stops further loads.
     */
    @Override
    public void onLastItemVisible() {
        if (defaultTab.isChecked()) {
            if (defaultPage <= defaultPageCount && canLoadMore) {
                canLoadMore = false;
                loadTab(R.id.product_list_tab_default, false);
            }
        } else if (popularityTab.isChecked()) {
            if (popularityPage <= popularityPageCount && canLoadMore) {
                canLoadMore = false;
                loadTab(R.id.product_list_tab_popularity, false);
            }
        } else if (priceTab.isChecked()) {
            if (pricePage <= pricePageCount && canLoadMore) {
                canLoadMore = false;
                loadTab(R.id.product_list_tab_price, false);
            }
        }
    }

    /**
     * Each click on the price panel checks the price tab, shows its list and re-requests page 1 in
     * an order chosen by priceSortMode. Example: on first entry the mode is 2, so it asks ASC and
     * moves to 3; the next click asks DESC and moves to 1, and later clicks alternate.
     */
    @OnClick(R.id.product_list_tab_price_panel)
    public void clickPrice(View v) {
        refreshing = true;
        // onCheckedChanged has no price case, so this check only updates the group; the lists are
        // switched on the lines below.
        tabGroup.check(R.id.product_list_tab_price);

        defaultList.setVisibility(View.GONE);
        popularityList.setVisibility(View.GONE);
        priceList.setVisibility(View.VISIBLE);

        // Called after priceList is made visible, so it restyles the tab in white and keeps
        // priceSortMode for the branches below.
        updatePriceTab();

        // Every sort change starts again from page 1, whose reply replaces the price items rather
        // than appending.
        priceParams.put("CURR_PAGE_NUM", "1");
        if (priceSortMode == 0) {// sort descending
            priceSortMode = 1;
            priceOrder = 0;
            priceParams.put("JINDOU_PRICE", "DESC");
            priceArrow.setBackgroundResource(R.drawable.arrow_up_white);
            requestData("api/product/queryProductList.do", priceParams, true);
        } else if (priceSortMode == 1) {// switch to ascending
            priceSortMode = 3;
            priceOrder = 1;
            priceParams.put("JINDOU_PRICE", "ASC");
            priceArrow.setBackgroundResource(R.drawable.arrow_down_white);
            requestData("api/product/queryProductList.do", priceParams, true);
        } else if (priceSortMode == 3) {// switch back to descending
            priceOrder = 0;
            priceSortMode = 1;
            priceParams.put("JINDOU_PRICE", "DESC");
            priceArrow.setBackgroundResource(R.drawable.arrow_up_white);
            requestData("api/product/queryProductList.do", priceParams, true);
        } else if (priceSortMode == 2) {// sort ascending
            priceOrder = 1;
            priceSortMode = 3;
            priceParams.put("JINDOU_PRICE", "ASC");
            priceArrow.setBackgroundResource(R.drawable.arrow_down_white);
            requestData("api/product/queryProductList.do", priceParams, true);
        }
    }

    /**
     * A callback that first sets replyTab to the tab whose parameter map this is, and refreshing
     * to whether the request asks for page 1.
     */
    @Override
    protected HttpCallBack replyTo(Map<String, String> params) {
        // Identity, not equality, picks the tab: any map other than defaultParams and
        // popularityParams is treated as the price tab.
        final RadioButton sender = params == defaultParams ? defaultTab
                : params == popularityParams ? popularityTab : priceTab;
        // Read when the callback is built, so a later loadTab that rewrites CURR_PAGE_NUM in the
        // same map does not change what this reply counts as.
        final boolean firstPage = "1".equals(params.get("CURR_PAGE_NUM"));
        return new HttpCallBack() {
            @Override
            public boolean httpCallBackPreFilter(String responseJson, String url) {
                replyTab = sender;
                refreshing = firstPage;
                return ProductListActivity.this.httpCallBackPreFilter(responseJson, url);
            }

            @Override
            public boolean doSucess(ITLResponse response, String url) {
                // runs right after httpCallBackPreFilter above, which has set replyTab and refreshing
                return ProductListActivity.this.doSucess(response, url);
            }

            @Override
            public boolean doFailure(HttpException error, String url, String msg) {
                replyTab = sender;
                refreshing = firstPage;
                return ProductListActivity.this.doFailure(error, url, msg);
            }
        };
    }

    @Override
    public boolean httpCallBackPreFilter(String url, String info) {
        boolean goon = super.httpCallBackPreFilter(url, info);
        // When the base class passes the response on, this re-enables load-more and stops the
        // spinner of the tab that sent the request. refreshing stays set for doSucess.
        if (goon) {
            if (!canLoadMore) {
                canLoadMore = true;
            }
            if (refreshing) {
                if (replyTab == defaultTab) {
                    defaultList.onRefreshComplete();
                } else if (replyTab == popularityTab) {
                    popularityList.onRefreshComplete();
                } else if (replyTab == priceTab) {
                    priceList.onRefreshComplete();
                }
            }
        }
        return goon;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean doSucess(ITLResponse response, String url) {
        super.doSucess(response, url);
        String code = response.getStatus();
        LoadingDialog.getInstance().dismiss();
        // Only a product-list reply with status 00000000 changes the lists; any other reply only
        // closes the dialog above.
        if (url.equals("api/product/queryProductList.do") && code.equals("00000000")) {
            if (!canLoadMore) {
                canLoadMore = true;
            }

            // The reply must hold its rows and a numeric page_count under main_data;
            // Integer.valueOf throws NumberFormatException when page_count is missing or not a
            // number.
            Map<String, String> dataMap = (Map<String, String>) DataUtils.getValue(response.getResult(), "main_data");
            List<Map<String, String>> resultList = DataUtils.getDataList(dataMap);
            int pageCount = Integer.valueOf(dataMap.get("page_count"));

            // The result goes to the tab that sent the request, whichever tab is checked now.
            if (replyTab == defaultTab) {
                // A page-1 reply starts the tab over: the counter goes back to 1 and the old rows
                // are dropped before the new ones are added.
                if (refreshing) {
                    defaultPage = 1;
                    defaultItems.clear();
                }

                defaultItems.addAll(resultList);
                defaultPageCount = pageCount;
                // Now points at the next page to request, so after the first page it is 2.
                defaultPage++;

                // refreshing is cleared once the reply is applied; the pull header is closed here
                // as well as in httpCallBackPreFilter.
                if (refreshing) {
                    refreshing = false;
                    defaultList.onRefreshComplete();
                    showList(defaultAdapter, defaultList, defaultItems);
                } else {
                    showList(defaultAdapter, defaultList, defaultItems);
                }
            } else if (replyTab == popularityTab) {
                // Same steps as the default branch, on the popularity counters and items.
                if (refreshing) {
                    popularityPage = 1;
                    popularityItems.clear();
                }

                popularityItems.addAll(resultList);
                popularityPageCount = pageCount;
                popularityPage++;

                if (refreshing) {
                    refreshing = false;
                    popularityList.onRefreshComplete();
                    showList(popularityAdapter, popularityList, popularityItems);
                } else {
                    showList(popularityAdapter, popularityList, popularityItems);
                }
            } else if (replyTab == priceTab) {
                // Same steps as the default branch, on the price counters and items.
                if (refreshing) {
                    pricePage = 1;
                    priceItems.clear();
                }

                priceItems.addAll(resultList);
                pricePageCount = pageCount;
                pricePage++;

                if (refreshing) {
                    refreshing = false;
                    priceList.onRefreshComplete();
                    showList(priceAdapter, priceList, priceItems);
                } else {
                    showList(priceAdapter, priceList, priceItems);
                }
            }
        }
        return false;
    }

    @Override
    public boolean doFailure(HttpException error, String url, String info) {
        super.doFailure(error, url, info);
        // refreshing was set for this reply from its own request, so a failed page-1 request leaves
        // no flag behind for the tab's next response.
        if (!canLoadMore) {
            canLoadMore = true;
        }

        // Only a first-page request leaves a pull spinner to close. A failed load-more just
        // re-enables loading and leaves the tab's page counter as it was, so the same page is
        // asked for next time.
        if (refreshing) {
            if (replyTab == defaultTab) {
                defaultList.onRefreshComplete();
            } else if (replyTab == popularityTab) {
                popularityList.onRefreshComplete();
            } else if (replyTab == priceTab) {
                priceList.onRefreshComplete();
            }
        }
        return false;
    }
}
