/*
 * Hosts the navigation map screen. When the view is created, it inflates the layout and connects
 * the search box and a geocoder to this fragment. It also starts the AMapNaviView with the saved
 * state and adds the user's stored coordinates as a start point. Pressing the keyboard search
 * action sends the trimmed text to an asynchronous geocode query. The geocoder's first match then
 * replaces the held end point. All navigation view callbacks are accepted without action.
 */
package com.prilavia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prilavia.R;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.util.UserInfo;

import java.util.ArrayList;

/**
 * 首页导航
 */
public class MapFragment extends Fragment implements TextView.OnEditorActionListener, GeocodeSearch.OnGeocodeSearchListener,AMapNaviViewListener{
	/**
	 * Set from the host activity at attach time; an activity that does not implement
	 * OnControlLister makes the cast throw ClassCastException.
	 */
	private OnControlLister onControlLister;
	//地图相关初始化
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	/**
	 * Holds at most one destination, because each successful geocode clears the list before
	 * adding.
	 */
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private NaviLatLng mNaviStart;
	private AMapNaviView mAmapAMapNaviView;
	private EditText placescan;
	private Bundle savedInstanceState;
	private GeocodeSearch geocoderSearch;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onControlLister = (OnControlLister) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_navistart, null);
		this.savedInstanceState = savedInstanceState;
		initView(view, savedInstanceState);
		return view;
	}
	private void initView(View view,Bundle savedInstanceState) {
		placescan = (EditText) view.findViewById(R.id.placescan);
		placescan.setOnEditorActionListener(this);
		//根据经纬度画出的那个地址信息
		geocoderSearch = new GeocodeSearch(getActivity());
        // Registering this fragment routes geocode answers to onGeocodeSearched; getLatlon needs
        // initView to have run first, since geocoderSearch is null before then.
        geocoderSearch.setOnGeocodeSearchListener(this);
		mAmapAMapNaviView = (AMapNaviView) view.findViewById(R.id.customnavimap);
		// The navigation view gets the fragment's saved state through its own onCreate before it
		// draws.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		//设置监听器
		mAmapAMapNaviView.setAMapNaviViewListener(this);
		// The start point is read from UserInfo each time the view is created; the list is never
		// cleared, so recreating the view adds another entry.
		mNaviStart= new NaviLatLng(UserInfo.latitude,UserInfo.longitude);
	    mStartPoints.add(mNaviStart);
		setAmapNaviViewOptions();
	}
	private void setAmapNaviViewOptions() {
		// Guards against a call made before the navigation view has been looked up.
		if (mAmapAMapNaviView == null) {
			return;
		}
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
		viewOptions.setSettingMenuEnabled(true);
		viewOptions.setReCalculateRouteForYaw(false);
		viewOptions.setReCalculateRouteForTrafficJam(true);
		viewOptions.setTrafficInfoUpdateEnabled(true);
		viewOptions.setCameraInfoUpdateEnabled(true);
		viewOptions.setScreenAlwaysBright(true);
		viewOptions.setNaviViewTopic(0);
		mAmapAMapNaviView.setViewOptions(viewOptions);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	public void onPause() {
	    super.onPause();
	}
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}
	public void getLatlon(String cityName) {
		 // The stored city code limits the search to that city; the answer arrives later in
		 // onGeocodeSearched, not as a return value.
		 GeocodeQuery query = new GeocodeQuery(cityName, UserInfo.cityCode);
        geocoderSearch.getFromLocationNameAsyn(query);
    }
	@Override
	public boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
		// Only the keyboard's search action starts a lookup; returning false leaves the event
		// unconsumed, so the editor's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			getLatlon(placescan.getText().toString().trim());
		}
		return false;
	}
	@Override
	public void onNaviSetting() {
		
	}
	@Override
	public void onNaviCancel() {
		
	}
	@Override
	public void onNaviMapMode(int arg0) {
		
	}
	@Override
	public void onNaviTurnClick() {
		
	}
	@Override
	public void onNextRoadClick() {
		
	}
	@Override
	public void onScanViewButtonClick() {
		
	}
	@Override
	public void onLockMap(boolean arg0) {
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only result code 0 is handled; other codes and empty address lists leave the current end
		// point as it was. Of several matches, only index 0 is kept.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				Log.i("scanplace","路径计算成功"+address.getCity()+"  "+address.getLatLonPoint().toString());
				mEndPoints.clear();
				mEndPoints.add(new NaviLatLng(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude()));
			}
		}
	}
}
