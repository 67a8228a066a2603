/*
 * Lets the user plan a driving route: the start comes from the device's location fix and the
 * destination from a tap on the map. initView builds the map, the two markers and the listeners,
 * then starts the location client behind a "locating" spinner. The location callback fills
 * mStartPoint and mStartPoints, and onMapClick fills mEndPoint and mEndPoints. The header's next
 * button (onNext) checks that both are set, then asks AMapNavi for a shortest-distance route. The
 * navi listener closes the planning spinner and, on success, opens LbcRealTimeNaviActivity and
 * finishes this screen.
 */
package com.prilavia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LbcNaviActivity extends LbcHeadLayoutActivity implements
		AMap.OnMapClickListener {

	private AMapNavi mAmapNavi;
	private MapView mMapView;
	private AMap mAmap;
	private AMapNaviListener mAmapNaviListener;

	/**
	 * The single points are used for validation in onNext; the one-element lists are what the
	 * route engine receives.
	 */
	private NaviLatLng mStartPoint = null;
	private NaviLatLng mEndPoint = null;
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	private ProgressDialog mProgressDialog;
	private ProgressDialog mGPSProgressDialog;

	private Marker mStartMarker;
	private Marker mEndMarker;

	private Marker mGPSMarker;
	private boolean mIsGetGPS = false;
	private boolean mIsStart = false;

	private static final int CALCULATESUCCESS = 2;
	private static final int CALCULATEERROR = 1;
	private static final int GPSNO = 0;
	public static final String LAT = "LAT";
	public static final String LNG = "LNG";

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// An error code of 0 counts as a successful fix. Each fix replaces the start list with
			// that one point, so the route always starts from the latest location.
			if (loc != null && loc.getErrorCode() == 0) {
				// 定位成功，以当前位置作为起点
				mIsGetGPS = true;
				mStartPoint = new NaviLatLng(loc.getLatitude(), loc.getLongitude());

				LatLng mLatLng = new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude());
				mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
				mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
				mStartPoints.clear();
				mStartPoints.add(mStartPoint);

				mStartMarker.setPosition(mLatLng);
			} else {
				showToast("定位失败，请检查您的设备");
			}
			// Runs on both success and failure, so the locating spinner never stays up after a
			// callback.
			dissmissGPSProgressDialog();
		}
	};

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog is created once and reconfigured on each show.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage("线路规划中");
		mProgressDialog.show();
	}

	private void dissmissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void showGPSProgressDialog() {
		if (mGPSProgressDialog == null)
			mGPSProgressDialog = new ProgressDialog(this);
		mGPSProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mGPSProgressDialog.setIndeterminate(false);
		mGPSProgressDialog.setCancelable(true);
		mGPSProgressDialog.setMessage("定位中...");
		mGPSProgressDialog.show();
	}

	private void dissmissGPSProgressDialog() {
		if (mGPSProgressDialog != null) {
			mGPSProgressDialog.dismiss();
		}
	}

	/**
	 * 计算一条路线
	 */
	private void calculateRoute() {
		// calculateDriverRoute returns only CALCULATESUCCESS or CALCULATEERROR. The spinner
		// therefore appears whenever the engine accepts the request, and the navi listener
		// callbacks dismiss it.
		int result = calculateDriverRoute();
		if (result == CALCULATEERROR) {
			showToast("路线计算失败,检查参数情况");
		} else if (result != GPSNO) {
			showProgressDialog();
		}
	}

	/**
	 * 驾车路线计算
	 * 
	 * @return
	 */
	private int calculateDriverRoute() {
		int result = 0;
		int strategyFlag = AMapNavi.DrivingShortDistance;
		// true only means the request was accepted; the route result arrives later through
		// onCalculateRouteSuccess or onCalculateRouteFailure. The empty list means no waypoints.
		boolean accepted = mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints,
				new ArrayList<NaviLatLng>(), strategyFlag);
		if (accepted) {
			result = CALCULATESUCCESS;
		} else {
			result = CALCULATEERROR;
		}

		return result;
	}


	@Override
	public void onCameraSwitch() {

	}

	@Override
	public void onCameraSet() {

	}

	@Override
	public void onCameraFlash() {

	}

	@Override
	public void offCameraFlash() {

	}

	@Override
	public void onBack() {

		finish();
	}

	@Override
	public void onNext() {
		String message = null;
		if (mStartPoint == null) {
			message = "定位失败，无法导航";
		}
		// Checked second, so when both points are missing the destination message replaces the
		// location message.
		if (mEndPoint == null) {
			message = "请先地图上选取目的地再开始导航";
		}
		if (message == null) {
			calculateRoute();
		} else {
			showToast(message);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_nav;
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle call forwarded to it.
		mMapView.onResume();
		MobclickAgent.onPageStart("LbcNaviActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd("LbcNaviActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// locationClient is created in initView, so this relies on initView having run.
		locationClient.onDestroy();
		
	}

	/**
	 * 初始化地图和导航引擎
	 */
	private void initMapAndNavi() {
		mStartMarker = mAmap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.locationpic))));// 创建并初始化起点Marker
		mEndMarker = mAmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker()));// 创建并初始化终点Marker
		
		if(getIntent() != null){
			// Falls back to built-in coordinates when the extras are absent. This only moves the
			// camera and the start marker; mStartPoint stays null until a real fix arrives, so
			// onNext still refuses to navigate.
			LatLng mLatLng = new LatLng(getIntent().getDoubleExtra(
				LAT, 30.246791), getIntent().getDoubleExtra(LNG,
			120.034921));
			mAmap.moveCamera(CameraUpdateFactory
					.changeLatLng(mLatLng));
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
			mStartMarker.setPosition(mLatLng);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeader(true, "当前位置", "开始导航", true);
		mMapView = (MapView) findViewById(R.id.map);
		// MapView.onCreate must run before getMap. The markers are created before the location
		// client starts, because its callback moves mStartMarker.
		mMapView.onCreate(savedInstanceState);
		mAmap = mMapView.getMap();
		initMapAndNavi();
		initListener();
		mAmapNavi = AMapNavi.getInstance(this);
		mAmapNavi.setAMapNaviListener(getAMapNaviListener());
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(mLocationListener);
		showGPSProgressDialog();
		locationClient.startLocation();
	}

	private void initListener() {
		mAmap.setOnMapClickListener(this);
	}

	/**
	 * 点击地图选取目的地
	 */
	@Override
	public void onMapClick(LatLng mLatLng) {
		// Each tap replaces the destination, so only the last tapped point is routed to.
		NaviLatLng mNaviLatLng = new NaviLatLng(mLatLng.latitude, mLatLng.longitude);
		mEndMarker.setPosition(mLatLng);
		mEndPoint = mNaviLatLng;
		mEndPoints.clear();
		mEndPoints.add(mEndPoint);
	}

	private AMapNaviListener getAMapNaviListener() {
		// Built once and reused, so repeated calls give the engine the same listener instance.
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {

				@Override
				public void onTrafficStatusUpdate() {
				}

				@Override
				public void onStartNavi(int arg0) {
				}

				@Override
				public void onReCalculateRouteForYaw() {
				}

				@Override
				public void onReCalculateRouteForTrafficJam() {
				}

				@Override
				public void onLocationChange(AMapNaviLocation arg0) {
				}

				@Override
				public void onInitNaviSuccess() {
				}

				@Override
				public void onInitNaviFailure() {
				}

				@Override
				public void onGetNavigationText(int arg0, String arg1) {
				}

				@Override
				public void onEndEmulatorNavi() {
				}

				@Override
				public void onCalculateRouteSuccess() {
					dissmissProgressDialog();
					Intent intent = new Intent(LbcNaviActivity.this,
							LbcRealTimeNaviActivity.class);
					// REORDER_TO_FRONT brings an existing navigation screen forward instead of
					// stacking a new one; this screen then finishes.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				}

				@Override
				public void onCalculateRouteFailure(int arg0) {
					// On failure the user stays on the map and can tap a new destination and try
					// again.
					dissmissProgressDialog();
					showToast("路径规划出错");
				}

				@Override
				public void onArrivedWayPoint(int arg0) {
				}

				@Override
				public void onArriveDestination() {
				}

				@Override
				public void onGpsOpenStatus(boolean arg0) {
				}

				@Override
				public void onNaviInfoUpdated(AMapNaviInfo arg0) {
				}

				@Override
				public void onNaviInfoUpdate(NaviInfo arg0) {
				}

			};
		}
		return mAmapNaviListener;
	}

}
