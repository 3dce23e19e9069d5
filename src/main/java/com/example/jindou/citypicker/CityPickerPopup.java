/*
 * Shared bottom popup with wheel pickers. showPicker loads a region list from an asset into
 * province, city and area wheels, and showSinglePicker shows one wheel over a given string array.
 * The fields hold the current province, city and area names, and onChanged keeps them in step as
 * the wheels turn. A confirm listener reads them through getSelectedAddress or getSingleIndex
 * while the popup is open. Cancel and confirm clicks go to small listener classes that call back
 * into this instance.
 */
package com.example.jindou.citypicker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.jindou.R;
import com.itl.lib.log.LogUtils;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.jsonUtil.MyJSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.util.EncodingUtils;

public class CityPickerPopup implements OnWheelChangedListener {
	/**
	 * Created on the first getInstance call and reused after that, so the latest show call decides
	 * which context, wheels and listener it holds.
	 */
	private static CityPickerPopup Instance;
	private Context ctx;
	private Button mBtnConfirm;
	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	private WheelView mAreaWheel;
	private WheelView singleWheel;

	private String m_pCurrentProvinceName;
	private String m_pCurrentCityName;
	private String m_pCurrentAreaName = "";

	private String m_pArrProvinceName[];
	/**
	 * Maps each province name to its city names; areas are keyed by city name alone, so cities
	 * sharing a name share the last area list loaded.
	 */
	private Map<String, String[]> m_pMapCityName = new HashMap<String, String[]>();
	private Map<String, String[]> m_pMapAreaName = new HashMap<String, String[]>();
	private PopupWindow popupWindow;
	private boolean showArea;
	private View.OnClickListener lis;
	PopupWindow singlePopup;

	public static CityPickerPopup getInstance() {
		if (Instance == null) {
			Instance = new CityPickerPopup();
		}
		return Instance;
	}

	/**
	 * 读取asset目录下文件。
	 * 
	 * @return content
	 */
	public static String readAssetText(Context context, String path) {
		String text = null;
		try {
			InputStream is = context.getAssets().open(path);

			// Reads the whole asset in one read of available() bytes; on IOException it logs the
			// error and returns null.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			text = EncodingUtils.getString(buffer, "UTF-8");

		} catch (IOException ex) {
			LogUtils.logError(ex);
		}
		return text;
	}

	private void setStyle(WheelView wv) {

		wv.setDrawShadows(false);
		wv.setWheelBackground(R.drawable.wheel_bg_holo);
		wv.setWheelForeground(R.drawable.wheel_val_holo);
		wv.setWheelForBackground(R.drawable.wheel_for_val_holo);
	}

	private void updateAreaData() {

		int nNowIndex = mCityWheel.getCurrentItem();
		// Looks the city up in the current province's array, so updateCityData must set
		// m_pCurrentProvinceName first.
		m_pCurrentCityName = m_pMapCityName.get(m_pCurrentProvinceName)[nNowIndex];
		String m_pArrAreaName[] = m_pMapAreaName.get(m_pCurrentCityName);
		if (m_pArrAreaName == null) {
			// A city without areas gets one blank entry, so the wheel still has an item and the
			// area name becomes "".
			m_pArrAreaName = new String[] { "" };
		}
		mAreaWheel.setViewAdapter(new ArrayWheelAdapter<String>(ctx, m_pArrAreaName));
		mAreaWheel.setCurrentItem(0);
		m_pCurrentAreaName = m_pArrAreaName[0];
	}

	private void updateCityData() {

		int nNowIndex = mProvinceWheel.getCurrentItem();
		m_pCurrentProvinceName = m_pArrProvinceName[nNowIndex];
		// 根据当前省市选中项刷新地区选中项

		String cityArray[] = m_pMapCityName.get(m_pCurrentProvinceName);
		if (cityArray == null) {
			cityArray = new String[] { "" };
		}
		mCityWheel.setViewAdapter(new ArrayWheelAdapter<String>(ctx, cityArray));
		mCityWheel.setCurrentItem(0);
		// Changing province resets the city wheel to its first item, then refreshes the areas for
		// that city.
		updateAreaData();
	}

	private void initData() {

		Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
		Map jsonMap = MyJSON.parseObject(readAssetText(ctx,
				showArea ? "city_new.txt" : "school_city.txt"));
		
		dataMap = new HashMap<String, List<String>>();
		dataMap = (Map) jsonMap.get("citylist");
		// In "citylist", key "0" lists the provinces, "0_i" the cities of province i, and "0_i_j"
		// the areas of city j in province i; province 2, city 5 reads "0_2" and "0_2_5".
		List<String> provinceList = dataMap.get("0");//省，key
		m_pArrProvinceName = new String[provinceList.size()];
		
		// 所有省
		for (int i = 0; i < provinceList.size(); i++) {

			// 遍历所有省的数据
			m_pArrProvinceName[i] = provinceList.get(i);// 0 key
			List<String> cityList = dataMap.get("0" + "_" + i);
			String cityNames[] = new String[cityList.size()];
			// 所有市
			for (int j = 0; j < cityList.size(); j++) { 
				// 遍历省下面的所有市的数据
				cityNames[j] = cityList.get(j);
				List<String> areaList = dataMap.get("0" + "_" + i + "_" + j);
				// 该市所有地区
				if (!DataUtils.isEmpty(areaList)) {
					String areaNames[] = new String[areaList.size()];
					for (int k = 0; k < areaList.size(); k++) {
						// 遍历市下面所有区/县的数据
						areaNames[k] = areaList.get(k);//0_i_j key
					}
					// Only cities with a non-empty area list get an entry; updateAreaData and
					// onChanged fall back to a blank area for the rest.
					m_pMapAreaName.put(cityList.get(j), areaNames);
					// 市-区/县的数据，保存到m_pMapAreaName中
				}

			}
			m_pMapCityName.put(provinceList.get(i), cityNames);
			// 省-市的数据，保存到m_pMapCityName中

		}
	}

	public void showPicker(Context context, View clickTarget,
			View.OnClickListener confirmListener, boolean showArea) {
		this.ctx = context;
		this.showArea = showArea;
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.city_picker, null);
		mProvinceWheel = (WheelView) popView.findViewById(R.id.id_province);
		mCityWheel = (WheelView) popView.findViewById(R.id.id_city);
		mAreaWheel = (WheelView) popView.findViewById(R.id.id_area);
		if (showArea)
			mAreaWheel.setVisibility(View.VISIBLE);
		else
			mAreaWheel.setVisibility(View.GONE);
		setStyle(mProvinceWheel);
		setStyle(mCityWheel);
		setStyle(mAreaWheel);
		Button cancelButton = (Button) popView.findViewById(R.id.id_cancel);
		Button confirmButton = (Button) popView.findViewById(R.id.id_confirm);
		// The data must load before the province adapter is built, since the adapter reads
		// m_pArrProvinceName.
		initData();
		mProvinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
				m_pArrProvinceName));
		// 添加change事件
		mProvinceWheel.addChangingListener(this);
		// 添加change事件
		mCityWheel.addChangingListener(this);
		// 添加change事件
		mAreaWheel.addChangingListener(this);
		// 初始化
		mProvinceWheel.setVisibleItems(6);
		mCityWheel.setVisibleItems(6);
		mAreaWheel.setVisibleItems(6);
		// Fills the city and area wheels for the first province and sets the current names before
		// the popup is shown.
		updateCityData();
		updateAreaData();
		popupWindow = new PopupWindow(popView,
				ctx.getResources().getDisplayMetrics().widthPixels, ctx
						.getResources().getDisplayMetrics().heightPixels / 2);
		// With a background drawable, outside touch and focus set, a tap outside the popup or the
		// back key dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(clickTarget, Gravity.BOTTOM, 0, 0);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		// Confirm only forwards to the caller's listener and leaves the popup open; the caller can
		// close it with dismissPicker.
		confirmButton.setOnClickListener(new ConfirmClickListener(this,confirmListener));
	}

	public void dismissPicker() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvinceWheel) {
			updateCityData();
		} else if (wheel == mCityWheel) {
			updateAreaData();
		} else if (wheel == mAreaWheel) {
			if (!DataUtils.isEmpty(m_pMapAreaName.get(m_pCurrentCityName))) {
				// The area wheel's new index picks the name from the current city's area array.
				m_pCurrentAreaName = m_pMapAreaName.get(m_pCurrentCityName)[newValue];
			} else {
				m_pCurrentAreaName = "";
			}
		}

		else if (wheel == singleWheel) {
			// Every scroll of the single wheel runs the confirm listener with the confirm button
			// as the view, not just a confirm click.
			if (lis != null)
				lis.onClick(mBtnConfirm);
		}

	}

	public int getSingleIndex() {
		return singleWheel.getCurrentItem();
	}

	public Map<String, String> getSelectedAddress() {
		Map<String, String> address = new HashMap<String, String>();
		// The key is spelled "PROVICE", so readers of this map must use that spelling.
		address.put("PROVICE", m_pCurrentProvinceName);
		address.put("CITY", m_pCurrentCityName);
		address.put("AREA", m_pCurrentAreaName);
		return address;
	}

	public void showSinglePicker(Context context, View animView,
			View.OnClickListener confirmListener, String filledContent[]) {
		this.ctx = context;
		this.lis = confirmListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.single_picker, null);
		singleWheel = (WheelView) popView.findViewById(R.id.single_picker);
		setStyle(singleWheel);
		Button cancelButton = (Button) popView.findViewById(R.id.id_cancel);
		mBtnConfirm = (Button) popView.findViewById(R.id.id_confirm);
		singleWheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
				filledContent));
		// 初始化
		singleWheel.setVisibleItems(6);
		// 添加change事件
		singleWheel.addChangingListener(this);
		singlePopup = new PopupWindow(popView,
				ctx.getResources().getDisplayMetrics().widthPixels, ctx
						.getResources().getDisplayMetrics().heightPixels / 2);
		singlePopup.setBackgroundDrawable(new BitmapDrawable());
		singlePopup.setOutsideTouchable(true);
		singlePopup.setFocusable(true);
		singlePopup.showAtLocation(animView, Gravity.BOTTOM, 0, 0);
		cancelButton.setOnClickListener(new DismissClickListener(this));
		// Cancel only closes singlePopup; confirm runs the listener and then closes it.
		mBtnConfirm.setOnClickListener(new ConfirmDismissClickListener(this,confirmListener));
	}
}
