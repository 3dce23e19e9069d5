/*
 * Shows product categories in a grid inside a pull-to-refresh scroll view. Loading starts from
 * onCreateView through initViews. It runs again on pull-to-refresh, on a tap of the empty page, or
 * on a lazy load that finds no data; every path sends the same request with CATE_LEVEL "3".
 * Responses come back through doSucess, doFailure and httpCallBackPreFilter. These share the
 * refreshing flag to end the pull gesture, and the categories list to decide whether the empty
 * page shows. Scroll offsets saved when the page hides are applied again on the next lazy load.
 */
package com.example.jindou.biz.category;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.example.jindou.R;
import com.example.jindou.base.BizBaseFragment;
import com.example.jindou.biz.category.adapter.CategoryAdapter;
import com.example.jindou.widget.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itl.base.BaseApplication;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMainView extends BizBaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {


    @ViewInject(R.id.refresh_view)
    private PullToRefreshScrollView refreshView;

    @ViewInject(R.id.gridView)
    private MyGridView gridView;
    @ViewInject(R.id.emptypage)
    private View emptyView;

    /**
     * Holds the last non-empty result. It stays empty until a load succeeds, and an empty result
     * never overwrites it.
     */
    private List<Map<String, String>> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    /**
     * True from a pull-to-refresh until a matching successful response, so the failure paths know
     * to stop the refresh animation.
     */
    private boolean refreshing = false;

    /**
     * Offsets of the inner ScrollView, recorded in onPageHidden and used in onLazyLoad.
     */
    int scrollY = 0;
    int scrollX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.category_main_view);
        ViewUtils.inject(this, rootView);
        setTitle(R.string.tab_two);
        // Tapping the empty page reruns initViews to retry the request.
        emptyView.setOnClickListener(new ReloadClickListener(this));
        initViews();
        return rootView;
    }

    final void initViews() {
        refreshView.setOnRefreshListener(this);
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("CATE_LEVEL", "3");
            }
        };
        requestData("api/product/queryProductType.do", params, true);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Scrolls by the offsets saved when the page was last hidden.
        refreshView.getRefreshableView().smoothScrollBy(scrollX, scrollY);
        if (DataUtils.isEmpty(categories)) {
            initViews();
        }
    }


    /**
     * Creates and attaches a CategoryAdapter when the given adapter is null, and otherwise hands
     * the new list to the existing one. The click listener is replaced so that its positions match
     * the list now shown.
     */
    public void updateAdapter(CategoryAdapter adapter, final List<Map<String, String>> categories) {
        if (adapter == null) {
            this.adapter = new CategoryAdapter(getActivity(), categories);
            gridView.setAdapter(this.adapter);
        } else {
            this.adapter.setCategories(categories);
        }
        gridView.setOnItemClickListener(new CategoryItemClickListener(this, categories));
    }


    @Override
    public void onPageHidden() {
        scrollY = refreshView.getRefreshableView().getScrollY();
        scrollX = refreshView.getRefreshableView().getScrollX();
        super.onPageHidden();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The label is the current date and time, abbreviated, shown as the last-updated text of
        // the pull header.
        String label = DateUtils.formatDateTime(BaseApplication.getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        refreshing = true;
        HashMap<String, String> param = new HashMap<String, String>() {
            {
                put("CATE_LEVEL", "3");
            }
        };
        requestData("api/product/queryProductType.do", param, false);
    }


    @Override
    public boolean doFailure(HttpException error, String msg, String tag) {
        super.doFailure(error, msg, tag);
        if (refreshing) {
            refreshView.onRefreshComplete();
        }
        if (DataUtils.isEmpty(categories)) {
            emptyView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public boolean doSucess(ITLResponse resp, String tag) {
        super.doSucess(resp, tag);
        String code = resp.getStatus();
        // The pull animation and the loading dialog close on every success callback, whatever the
        // tag or status.
        refreshView.onRefreshComplete();
        LoadingDialog.getInstance().dismiss();
        // Only the category request with the success status updates data; other tags or codes
        // leave the grid as it is.
        if (tag.equals("api/product/queryProductType.do") && code.equals("00000000")) {
            Map map = (Map) DataUtils.getValue(resp.getResult(), "main_data");
            final List<Map<String, String>> categoryList = DataUtils.toList(map);
            if (refreshing) {
                refreshing = false;
            }
            if (!DataUtils.isEmpty(categoryList)) {
                categories = categoryList;
                updateAdapter(this.adapter, categoryList);
            }
        }
        return false;
    }


    @Override
    public boolean httpCallBackPreFilter(String url, String msg) {
        boolean ret = super.httpCallBackPreFilter(url, msg);
        if (ret) {
            if (refreshing) {
                refreshView.onRefreshComplete();
            }
            if (DataUtils.isEmpty(categories)) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return ret;
    }
}
