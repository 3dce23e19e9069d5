/*
 * Shows one product's images, prices and detail pictures, and lets the user pick one value per
 * attribute type before ordering. onCreate shows a loading dialog and requests the product info;
 * doSucess dismisses it, stores the returned variants, groups their attributes by type and shows
 * the first variant with one option grid per group. Grid clicks go to a listener holding this
 * activity and that grid's adapter. The buy handler requires one chosen value per group and passes
 * the chosen variant through SelectionCache to order submission or login.
 */
package com.example.jindou.biz.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.biz.buy.adapter.OptionListAdapter;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.http.ProductInfoApi;
import com.example.jindou.order.SubmitOrderActivity;
import com.example.jindou.widget.LoopViewPagerAdapter;
import com.example.jindou.widget.ViewPageWithIndicator;
import com.itl.base.BaseApplication;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends CommBizBaseActivity {
	
	public static ProductDetailActivity instance = null;
	private String proId;
	@ViewInject(R.id.viewPager)
	private ViewPageWithIndicator pager;
	
	@ViewInject(R.id.name)
	private TextView nameView;
	
	@ViewInject(R.id.specialprice)
	private TextView specialPriceView;
	@ViewInject(R.id.price)
	private TextView priceView;
	
	@ViewInject(R.id.attributes)
	private LinearLayout attributeContainer;
	@ViewInject(R.id.monthPay)
	private TextView monthPayView;
	
	@ViewInject(R.id.buyButton)
	private Button buyButton;
	@ViewInject(R.id.detail)
	private LinearLayout detailContainer;

	
    /**
     * Each map is one variant with its own prices, images and an ATTRIBUTE list of maps carrying
     * TYPECODE and CODE.
     */
    private List<Map<String, Object>> products;
    /**
     * One inner list per attribute type, in order of first appearance; its first element supplies
     * the group's TYPENAME and TYPECODE.
     */
    private List<List<Object>> attributeGroups;
    /**
     * Chosen CODE keyed by TYPECODE; buyOnClick compares its size with the number of groups.
     */
    Map<String,String> selectedAttributes = new HashMap<String,String>();
    /**
     * Becomes the first variant after loading, or null when no variants come back.
     */
    Map<String,Object> selectedProduct = new HashMap<String,Object>();
    
	/**
	 * Rebuilds the container from scratch with one inflated grid per group; with no groups, the
	 * old views are left in place.
	 */
	private void showAttributes(){
	    if(DataUtils.isEmpty(attributeGroups)){
	        return;
	    }
        
		attributeContainer.removeAllViews();
	    for(List<Object> group : attributeGroups){
	       View v = View.inflate(ProductDetailActivity.this, R.layout.gridview, null);
	       TextView name = (TextView) v.findViewById(R.id.attributeType);
	       GridView gridView = (GridView) v.findViewById(R.id.attributeOption);
	       gridView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
	       name.setText((String) ((Map)group.get(0)).get("TYPENAME"));
	      
	       OptionListAdapter adapter = new OptionListAdapter(this,group);
	       gridView.setAdapter(adapter);
	       gridView.setOnItemClickListener(new FilterItemClickListener(this,adapter));
	       
	       attributeContainer.addView(v); 
	    }
	}
	
	/**
	 * Adds obj to the group whose first element has the same TYPECODE unless that group already
	 * holds its CODE, and otherwise starts a new group. For
	 * (COLOR,RED),(SIZE,L),(COLOR,RED),(COLOR,BLUE) the result is [[RED,BLUE],[L]]. A null
	 * TYPECODE never compares equal, so each attribute with a null type starts its own group.
	 */
	private void addToAttributeGroup(List<List<Object>> attributeGroups,
			Map<String, Object> obj) {
		if (attributeGroups == null) {
			return;
		}

		boolean included = false;

		String cc = (String) obj.get("CODE");
		for (List<Object> group : attributeGroups) {
			if (valuesEqual((String) ((Map) (group.get(0))).get("TYPECODE"),
					(String) obj.get("TYPECODE"))) {
				for (Map<String,Object> item : (List<Map<String,Object>>) (List) group) {
					if (valuesEqual((String) item.get("CODE"), cc)) {
						included = true;
						break;
					}
				}

				if (included) {
					break;
				} else {
					group.add(obj);
					included = true;
					break;
				}
			}
		}
		if (!included) {
			List<Object> list = new ArrayList<Object>();
			list.add(obj);
			attributeGroups.add(list);
		}
	}
	/**
	 * Null-aware equality in which null equals nothing, not even another null.
	 */
	private boolean valuesEqual(String a,String b)
	{
		return a !=null && b != null && a.equals(b);
	}
	/**
	 * Walks every variant's ATTRIBUTE list in order, so groups and their options follow first
	 * appearance; an empty product list gives an empty result.
	 */
	private List<List<Object>> buildAttributeGroups()
	{
		List<List<Object>> attributeGroups = new ArrayList<List<Object>>();
		if(DataUtils.isEmpty(products)){
		    return attributeGroups;
		}
		for(Map<String, Object> v : products){
			List<Map<String, Object>> attributeS = (List<Map<String, Object>>) v.get("ATTRIBUTE");
			if (!DataUtils.isEmpty(attributeS)) {
				for (Map<String, Object> attr : attributeS) {
					addToAttributeGroup(attributeGroups,attr);
				}
			}
		}
		return attributeGroups;
	}
	/**
	 *产品属性是否与选择的匹配
	 * @param atts 产品属性
	 * @param selected 属性条件
	 * @return
	 **/
	private boolean matchesSelection(List<Map<String,Object>> atts,Map<String,String> selected)
	{
		// Every selected type must be met by an attribute with the same TYPECODE and CODE, or the
		// method returns false. The flag keeps an empty selection from counting as a match. With
		// {COLOR:RED, SIZE:L}, attributes RED and L give true, while RED and M give false.
		boolean selectMatched = false;
		for(String key : selected.keySet())
		{
			boolean matched = false;
			for(Map<String,Object> att : atts)
			{
				String type = (String) att.get("TYPECODE");
				String value = (String) att.get("CODE");
				if(type.equals(key) && value.equals(selected.get(key)))
				{
					matched = true;
					selectMatched = true;
					break;
				}
			}
			if(!matched)
				return false;
		}
		return selectMatched;
	}
	/**
	 * 获取选中属性对应的产品信息
	 **/
	 final Map<String,Object> findMatchingProduct(Map<String,String> selected)
	{
		 // Returns the first variant in list order that matches the selection, or null when none
		 // matches or a null is hit while scanning.
		 try {
	        for(Map<String,Object> prod : products)
			{
				List<Map<String,Object>> attributes = (List<Map<String, Object>>) prod.get("ATTRIBUTE");
				if(matchesSelection(attributes,selected))
				{
					return prod;
				}
				
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * A null product disables buying; otherwise the pager gets one ImageView per comma-separated
	 * IMAGES entry, and the texts and detail pictures are refreshed.
	 */
	public void showProduct(Map<String, Object> product) {
		if (product != null) {
			setBuyState(true);
			List<String> images = DataUtils.splitToList((String) product.get("IMAGES"), ",");
			ImageView[] views = new ImageView[images.size()];
			for (int i =0; i < images.size(); i ++) {
		          ImageView view = new ImageView(this);
		          views[i]=view;
		          ImageDisplayHelper.displayImage(images.get(i) , view);
		    }
			LoopViewPagerAdapter adapter = new LoopViewPagerAdapter(views);
            pager.setAdapter(adapter, views.length,false);
            
			String title = "<font color='#f4bc06'>[今日特价]</font>" + (String) product.get("NAME");
			nameView.setText((String) product.get("NAME"));
			specialPriceView.setText("金豆价￥" + (String) product.get("SPECIALPRICE"));
			priceView.setText("￥" + (String) product.get("PRICE"));
			monthPayView.setText("￥(" + (String) product.get("MONTHPAY") + ")");
			showDetailImages(product);
		}  else {
		    setBuyState(false);
		}
	}
	
	/**
	 * True restores the enabled look and clickability; false also overwrites the price texts with
	 * zero, so showProduct(null) leaves no stale prices.
	 */
	public void setBuyState(boolean isEnable){
	      if(isEnable){
	          buyButton.setText("分期购买");
	          buyButton.setTextColor(getResources().getColor(R.color.solid_bg_color));
	          buyButton.setBackgroundResource(R.drawable.buy);
	          buyButton.setClickable(true);
	      }else{
	          specialPriceView.setText("金豆价￥0");
	          priceView.setText("￥0");
	          monthPayView.setText("￥(0)");
	          buyButton.setText("缺　　货");
	          buyButton.setTextColor(getResources().getColor(R.color.shadow_color));
	          buyButton.setBackgroundResource(R.drawable.bg_btn_stroke);
	          buyButton.setClickable(false);
	      }
	}
	/**
	 * Replaces the detail pictures with one small ImageView per comma-separated DETAIL entry, each
	 * opening its own address through ImageClickListener; a product that the empty check rejects
	 * leaves the old pictures in place.
	 */
	public void showDetailImages(Map<String, Object> product){
		if (DataUtils.isEmptyObject(product)) {
			return;
		}
		if(detailContainer.getChildCount()!=0){
			detailContainer.removeAllViews();
		}
		try {
			List<String> detailImages = DataUtils.splitToList(
					(String) product.get("DETAIL"), ",");
			for (final String u : detailImages) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageDisplayHelper.displayImageSmall(u, iv);
				detailContainer.addView(iv);
				iv.setOnClickListener(new ImageClickListener(this,u));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public void buyOnClick(View v) {
		try {
			// A choice is required for every attribute group: with two groups and only a colour
			// picked, the counts 1 and 2 differ and the toast is shown.
			if(selectedAttributes.keySet().size()!=attributeGroups.size())
			{
				ToastManager.getInstance().showToast(this, "请选择商品属性");
				return;
			}
			// Stored before the login check, so the cache already holds the variant if the user
			// must log in first.
			SelectionCache.getInstance().setProductInfo(selectedProduct);
			if (BaseApplication.getContext().isLogin()) {
				startActivity(new Intent(this, SubmitOrderActivity.class).putExtra("fromDetail", true));
			}else {
			      Intent intent = new Intent(this,LoginActivity.class);
                  startActivityForResult(intent,200);
		    }
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean doSucess(ITLResponse response, String url) {
	    LoadingDialog.getInstance().dismiss();
		// Order matters here: products must be set before grouping and before the first variant is
		// shown, and showAttributes reads the groups built just above.
		if (url.equals("api/product/getProductInfomation.do")) {
			products = DataUtils.toList((Map)DataUtils.getValue(response.getResult(), "main_data"));
			attributeGroups = buildAttributeGroups();
			selectedProduct = DataUtils.isEmpty(products) ? null : products.get(0);
			showProduct(selectedProduct);
			showAttributes();
		}
		
		return super.doSucess(response, url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is read; a successful login just shows the toast, and buying needs
		// another tap.
		switch (resultCode) {
		case RESULT_OK:
			ToastManager.getInstance().showToast(this, "登录成功");
			break;
		default:
			break;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_product_detail);
		ViewUtils.inject(this);
		instance = this;
		setTitleText("商品详情");
		proId = getIntent().getStringExtra("proId");
        // The dialog is dismissed in doSucess when the product info answer arrives.
        LoadingDialog.getInstance().show(this);
		ProductInfoApi.getProductInfo(proId, this);
	}

}
