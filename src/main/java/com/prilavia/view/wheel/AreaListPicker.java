/*
 * A dialog for picking a province, city and area on three linked wheels. Provinces come from the
 * list passed in or, when none is given, from a JSON asset; cities and areas are read from asset
 * files named after the selected parent's code. The name and code arrays are shared fields that
 * each reload replaces, and the change listeners rebuild the lower wheels' adapters from them.
 * Confirming builds a space-separated place string, passes it to the callback and closes the
 * dialog. MyDialog.open() must be called, and that runs initSetting to load the data and wire the
 * views.
 */
package com.prilavia.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.brataro.common.utils.ParseJsonCommon;
import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.bean.AreaInfo;
import com.prilavia.util.AssetsUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaListPicker extends MyDialog{
	
	private WheelView wv_province;	//省
	private WheelView wv_city;		//市
	private WheelView wv_area;		//区
	
	public String provinceName[];	//省名称列表
	public String provinceCode[];	//省代码列表
	public String cityName[];		//市名称列表
	public String cityCode[];		//市代码列表
	public String areaName[];		//区名称列表
	/**
	 * Elements are cast to AreaInfo when read; when this list is null or empty as initSetting
	 * runs, it is replaced by the parsed asset list.
	 */
	private List<Object> provinceListData = new ArrayList<Object>();
	public Context mContext;

	/**
	 * May stay null, as with the single-argument constructor; confirming then only closes the
	 * dialog.
	 */
	public CallBackDialog callBackDialog;
	
	public interface CallBackDialog{
		void calBackDialog(String dateStr);
	}
	
	/**
	 * 使用时必须设置callBackDialog 和 open()
	 * @param context
	 */
	public AreaListPicker(Context context) {
		super(context);
		mContext = context;
		this.layoutId = R.layout.wheel_area_list;
	}
	
	/**
	 * 默认加载:省、市、区
	 * @param context
	 * @param _callBackDialog
	 */
	public AreaListPicker(Context context,CallBackDialog _callBackDialog) {
		this(context);
		mContext = context;
		this.callBackDialog = _callBackDialog;
	}
	
	/**
	 * 加载:省、市、区
	 * @param context
	 * @param _provinceData : 省列表数据：List<AreaInfo>
	 * @param _callBackDialog
	 */
	public AreaListPicker(Context context, List<Object> _provinceData, CallBackDialog _callBackDialog) {
		this(context);
		mContext = context;
		callBackDialog = _callBackDialog;
		provinceListData = _provinceData;
	}

	@Override
	public void initSetting(Window window) {
		// Has to run before the adapters below are built, because it fills the province arrays and
		// the city and area arrays for the first province's first city.
		initProvince("geo/provincelist");	//省、市、区
		
		wv_province = (WheelView) window.findViewById(R.id.province);
		wv_province.setAdapter(new ArrayWheelAdapter<String>(provinceName));
		wv_province.setCyclic(false);	//是否可循环滑动
		
		wv_city = (WheelView) window.findViewById(R.id.city);
		wv_city.setAdapter(new ArrayWheelAdapter<String>(cityName));
		wv_city.setCyclic(false);// 不可循环滚动

		wv_area = (WheelView) window.findViewById(R.id.area);
		wv_area.setAdapter(new ArrayWheelAdapter<String>(areaName));
		wv_area.setCyclic(false);// 不可循环滚动
		
		//选择省后，城市列表和地区列表刷新
		OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new province reloads its cities, resets the city wheel to index 0, and loads
				// that first city's areas, so the three wheels never point at arrays from
				// different parents.
				initCity("geo/citylist_"+provinceCode[newValue]);
				wv_city.setAdapter(new ArrayWheelAdapter<String>(cityName));
				wv_city.setCurrentItem(0);
				initArea("geo/arealist_"+cityCode[0]);
				wv_area.setAdapter(new ArrayWheelAdapter<String>(areaName));
				wv_area.setCurrentItem(0);
			}
		};
		//选择市后，地区列表刷新
		OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new city reloads only its areas and resets the area wheel to the top.
				initArea("geo/arealist_"+cityCode[newValue]);
				wv_area.setAdapter(new ArrayWheelAdapter<String>(areaName));
				wv_area.setCurrentItem(0);
			}
		};
		
		wv_province.addChangingListener(wheelListener_province);
		wv_city.addChangingListener(wheelListener_city);
		
		// The base size of 18 is multiplied by the density ratio and truncated: a ratio of 1.5
		// gives 27.
		int textSize = (int) (18 * LbcApplication.screenDensityDpiRadio);
		wv_province.TEXT_SIZE = textSize;
		wv_city.TEXT_SIZE = textSize;
		wv_area.TEXT_SIZE = textSize;
		
		// 获取对应控件
		TextView btn_sure = (TextView) window.findViewById(R.id.btn_datetime_sure);
		TextView btn_cancel = (TextView) window.findViewById(R.id.btn_datetime_cancel);
		// 设置对应监听
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { close(); }
		});
		// Reads each wheel's current index into the current arrays. When the province and city
		// names are equal, the province is dropped, so "A A B" becomes "A B".
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//详细---北京市 北京市 海淀区
				String dateStr =  new StringBuilder().append(provinceName[wv_province.getCurrentItem()]).append(" ")
						.append(cityName[wv_city.getCurrentItem()]).append(" ")
						.append(areaName[wv_area.getCurrentItem()]).toString();
				//当选择为直辖市则省份与城市名称相同，只需要显示城市和地区
				if(provinceName[wv_province.getCurrentItem()].equals(cityName[wv_city.getCurrentItem()])){
					//北京 海淀区---
					dateStr = new StringBuilder().append(cityName[wv_city.getCurrentItem()]).append(" ")
								.append(areaName[wv_area.getCurrentItem()]).toString();
				}
				if (callBackDialog != null)
					callBackDialog.calBackDialog(dateStr);
				close();
			}
		});		
	}

	/**
	 * 初始化地区列表
	 * @param path 地区数据文件路径
	 */
	private void initArea(String path) {
		// Areas keep only names, because nothing is loaded below them, so no codes are needed.
		List<Object> areaListData = new ArrayList<Object>();
		String areaJsonStr = AssetsUtil.getJsonFromAssetsFile(mContext , path);
		areaListData = ParseJsonCommon.parseArrayJson(areaJsonStr, AreaInfo.class);
		int areaCount = areaListData.size();
		
		areaName = new String[areaCount];
		for (int i = 0; i < areaCount; i++) {
			AreaInfo bean = (AreaInfo) areaListData.get(i);
			areaName[i] = bean.getName();
		}
	}

	/**
	 * 初始化城市列表
	 * @param path 城市数据文件路径
	 */
	private void initCity(String path) {
		// Name and code arrays are filled in parallel, so index i of each comes from the same
		// entry; the codes name the area files.
		List<Object> cityListData = new ArrayList<Object>();
		String cityJsonStr = AssetsUtil.getJsonFromAssetsFile(mContext , path);
		cityListData = ParseJsonCommon.parseArrayJson(cityJsonStr, AreaInfo.class);
		int cityCount = cityListData.size();
		
		cityName = new String[cityCount];
		cityCode = new String[cityCount];
		for (int i = 0; i < cityCount; i++) {
			AreaInfo bean = (AreaInfo) cityListData.get(i);
			cityName[i] = bean.getName();
			cityCode[i] = bean.getCode();
		}
	}
	
	/**
	 * 初始化省份列表
	 * @param path 省份数据文件路径，未传入省列表数据时使用
	 */
	private void initProvince(String path) {
		// The asset is read only when no list was supplied; a supplied list is reused on every
		// open.
		if(provinceListData == null || provinceListData.isEmpty()){
			String provinceJsonStr = AssetsUtil.getJsonFromAssetsFile(mContext , path);
			provinceListData = ParseJsonCommon.parseArrayJson(provinceJsonStr, AreaInfo.class);
		}
		int provinceCount = provinceListData.size();
		
		provinceName = new String[provinceCount];
		provinceCode = new String[provinceCount];
		for (int i = 0; i < provinceCount; i++) {
			AreaInfo bean = (AreaInfo) provinceListData.get(i);
			provinceName[i] = bean.getName();
			provinceCode[i] = bean.getCode();
		}
		
		//加载第一个省的城市和地区数据
		initCity("geo/citylist_"+provinceCode[0]);
		initArea("geo/arealist_"+cityCode[0]);
	}
}
