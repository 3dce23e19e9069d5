/*
 * Shows the borrowable product list with pull-to-refresh and hands a tapped product to the order
 * screen. The list is queried when the view is created, on each pull, and on lazy load while the
 * list is empty. doSucess ends any refresh, then creates or refills the adapter and resizes the
 * ListView to its content. A tap by a logged-in user stores that row's map in SelectionCache and
 * starts BorrowMoneySubmitActivity, which reads it back; otherwise the login screen opens. The
 * scroll offset is saved when the page hides and reapplied on lazy load.
 */
package com.example.jindou.biz.borrow;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.example.jindou.R;
import com.example.jindou.biz.borrow.adapter.BorrowListAdapter;
import com.example.jindou.base.BizBaseFragment;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.citypicker.ListViewHelper;
import com.example.jindou.http.BtListApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itl.base.BaseApplication;
import com.itl.lib.data.AppData;
import com.itl.lib.log.LogUtils;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class BorrowMoneyView extends BizBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    @ViewInject(R.id.refreshview)
    private PullToRefreshScrollView refreshLayout;
    @ViewInject(R.id.listview_borrows)
    private ListView listView;

    @ViewInject(R.id.img_banner)
    private ImageView bannerImage;

    private BorrowListAdapter listAdapter;
    private List<Map<String, Object>> borrowList;
    /**
     * Set in onRefresh; doFailure ends the pull animation only when it is true.
     */
    private boolean refreshing = false;
    /**
     * Scroll offsets captured in onPageHidden and replayed in onLazyLoad.
     */
    int savedScrollY = 0;
    int savedScrollX= 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.biz2_content_borrow_money);
        ViewUtils.inject(this, rootView);
        setTitle("借钱花");
        setupBannerImage();

        refreshLayout.setOnRefreshListener(this);

        // load borrows
        BtListApi.queryBtList("", this);
        return rootView;
    }

    private void setupBannerImage() {
        int imgHeight = AppData.DISPLAY_WIDTH * 206 / 640;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppData.DISPLAY_WIDTH, imgHeight);
        bannerImage.setLayoutParams(params);
        bannerImage.setBackgroundResource(R.drawable.biz2_banner_borrow);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        // load borrows
        if (DataUtils.isEmpty(borrowList)) onRefresh(refreshLayout);

        //恢复容器滚动条位置
        refreshLayout.getRefreshableView().smoothScrollBy(savedScrollX, savedScrollY);

    }

    @Override
    public void onPageHidden() {
        //保存容器滚动条位置
        savedScrollY = refreshLayout.getRefreshableView().getScrollY();
        savedScrollX = refreshLayout.getRefreshableView().getScrollX();

        super.onPageHidden();
    }

    @Override
    public boolean doFailure(HttpException exception, String key, String msg) {
        if (refreshing) refreshLayout.onRefreshComplete();
        return super.doFailure(exception, key, msg);
    }

    @Override
    public boolean doSucess(ITLResponse result, String key) {
        super.doSucess(result, key);

        // Runs for every successful reply, whatever its key.
        refreshLayout.onRefreshComplete();

        if ("api/fqbt/queryBtList.do".equals(key)){
            Map<String, Object> data = (Map<String, Object>) DataUtils.getValue(result.getResult(), "main_data");
            borrowList = DataUtils.toMapList(data);
            LogUtils.log("fsm", borrowList.toString());
            initViews();
        }
        return false;
    }

    public void initViews() {

        // The adapter and click listener are set up once; later replies only swap the items.
        if (listAdapter == null){
            listAdapter = new BorrowListAdapter(getActivity(), borrowList);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
        }else{
            listAdapter.setItems(borrowList);
        }

        //计算成适应高度
        ListViewHelper.setListViewHeight(listView);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseApplication.getContext().isLogin()) {
            // Position indexes borrowList directly, and the same map object is cached for the
            // order screen.
            SelectionCache.getInstance().setSelectedProduct(borrowList.get(position));

            Intent intent = new Intent(getActivity(), BorrowMoneySubmitActivity.class);
            startActivity(intent);
        }
        else
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 200);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Builds an abbreviated date and time label for the pull header.
        String label = DateUtils.formatDateTime(BaseApplication.getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        refreshing = true;
        BtListApi.queryBtList("", this);
    }
}
