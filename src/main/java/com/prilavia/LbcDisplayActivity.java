/*
 * Shows a landscape dashboard that pages between a dial fragment and a control fragment and passes
 * vehicle readings to them. Readings arrive through public setters and updateNotify, are smoothed
 * in small moving-average windows and capped, then handed to the OnDialListener registered through
 * setOnDialListener. Data is requested by writing command bytes through the Bluetooth LE service
 * that LbcMainActivity holds statically, either from a polling thread started by accessHardware or
 * from a Timer started by startTime. Pressing back uploads the session mileage, stops polling,
 * runs a shutdown step for the current model, records an end time and finishes. A static instance
 * lets other code reach the live activity from initView until back is handled.
 */
package com.prilavia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.brataro.common.utils.PreferencesUtils;
import com.prilavia.Observer.Watcher;
import com.prilavia.constant.Constant;
import com.prilavia.fragment.ControlFragment;
import com.prilavia.fragment.DialFragment;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.interfer.OnDialListener;
import com.prilavia.interfer.OnLevelListener;
import com.prilavia.lbcenum.Model;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.service.LbcTimeService;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.RandomAccess;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LbcDisplayActivity extends LbcHeadLayoutActivity implements OnControlLister, AMapNaviListener, Watcher {
    /**
     * Pages in fixed order: index 0 is the DialFragment and index 1 the ControlFragment, both
     * added in initView; DisAdapter serves these same instances rather than creating new ones.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private String TAG = LbcDisplayActivity.class.getName();
    private long time;
    Handler mHandler = new Handler() {
    };
    /**
     * Set in initView and cleared in onKeyDown's back path, so getInstance returns null before the
     * screen is built and after back is handled.
     */
    private static LbcDisplayActivity mInstance;
    protected BluetoothLeService mBluetoothLeService;
    private OnDialListener onDialListener;
    private volatile Thread accessHardThead;
    /**
     * Volatile together with accessHardThead so the polling thread sees changes made from the UI
     * thread; the loop keeps running only while this is true.
     */
    private volatile boolean exit = true;
    private PowerManager powerManager;
    private LbcPrefence lbcPrefence;
    private OnLevelListener onLevelListener;
    private LbcApplication app;
    private ViewPager pager;
    /**
     * Counts how many raw samples were shown before smoothing starts. setVsValue and setBatterylue
     * share it, so only the first sample passed to either of them is shown directly.
     */
    private int shownCount;
    /**
     * Baseline odometer reading captured by the first setVsMile call; later readings are shown
     * relative to it.
     */
    private float licheng;
    private int mileCount;
    /**
     * Moving window of recent speed samples: up to 5 for the non-Q path and 3 for the Q path of
     * setVsValue.
     */
    private ArrayList<Float> storeList;
    /**
     * Moving window of the last 5 battery samples used by setBatterylue.
     */
    private ArrayList<Float> batteryList;
    private float batteryvalue;

    public static LbcDisplayActivity getInstance() {
        return mInstance;
    }

    @Override
    protected int getLayoutResId() {
        // Keeps the display awake while this window is visible, because the dashboard is meant to
        // be watched while riding.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.displayactivity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        utils.logcat(TAG + ":" + "initView()");
        app = (LbcApplication) getApplication();
        // Resetting mileCount makes the next setVsMile call take a fresh baseline.
        mileCount = 0;
        licheng = 0;
        // Registers as a Watcher so onChange receives lock-state changes; onDestroy removes it
        // again to match.
        app.concreteWatched.add(this);
        // 获取电源管理实例
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        lbcPrefence = new LbcPrefence(this);
        fragments.add(new DialFragment());
        fragments.add(new ControlFragment());
        pager = (ViewPager) findViewById(R.id.viewpage);
        // A limit of 2 with only two pages keeps both fragments loaded, so paging never recreates
        // them.
        pager.setOffscreenPageLimit(2);
        DisAdapter adapter = new DisAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // Published only after the pager and fragments exist, so code that reaches the activity
        // through getInstance finds them ready.
        mInstance = this;
        setTime(Calendar.getInstance().getTime().getTime());
        storeList = new ArrayList<>();
        batteryList = new ArrayList<>();
        // Only these two models read speed from GPS; onKeyDown stops it again for the same models.
        if (utils.model == Model.MODEL_XQ || utils.model == Model.MODEL_AK) {
            getGpsSpeed(true);
        }
        // Reports RESULT_OK to the caller even if the activity is left by a path other than back.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; onPause ends the same page name, so the two calls must stay
        // paired.
        MobclickAgent.onPageStart("LbcDisplayActivity");
        MobclickAgent.onResume(this);
        // Forces landscape every time the activity resumes; onPause sets the same value.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcDisplayActivity");
        MobclickAgent.onPause(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setOnDialListener(OnDialListener onDialListener) {
        this.onDialListener = onDialListener;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public LbcPrefence getLbcPrefence() {
        // Builds a new preference helper on the application context on every call instead of
        // returning the lbcPrefence field.
        return new LbcPrefence(getApplicationContext());
    }

    /**
     * Restarts the Timer-based poll: any existing timer and task are cancelled first so two timers
     * never write at once. Each run sends the four requests 80 ms apart, about 240 ms of sleep,
     * which fits inside the 500 ms period.
     */
    private void startTime() {
        // 如果存在定时器，先销毁
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timer.cancel();// 销毁定时器
            timer = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                writeCharacteristic(Constant.B_GEAR, BluetoothLeService.lBC_SERVER_UUID,
                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                // The pauses space out the writes so each request goes to the device separately;
                // they run on the Timer's own thread, not the UI thread.
                SystemClock.sleep(80);
                writeCharacteristic(Constant.B_BATTERY, BluetoothLeService.lBC_SERVER_UUID,
                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                SystemClock.sleep(80);
                writeCharacteristic(Constant.B_VS, BluetoothLeService.lBC_SERVER_UUID,
                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                SystemClock.sleep(80);
                writeCharacteristic(Constant.B_GYROATTITUDE, BluetoothLeService.lBC_SERVER_UUID,
                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 200, 500);// 每500毫秒读取一次，等于向硬件索要数据
    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Counterpart of startTime; safe to call when no timer is running, because both references are
     * null-checked.
     */
    private void endTime() {
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel();// 取消任务
                timerTask = null;
            }
            timer.cancel();// 停止
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the add in initView; without it the application's watcher list would keep this
        // destroyed activity.
        app.concreteWatched.remove(this);
    }

    @Override
    public boolean writeCharacteristic(byte[] b, UUID service_UUID, UUID characteristic_UUID) {
        // Every write in this class goes through here, so when LbcMainActivity has no service the
        // polling code silently sends nothing and this returns false.
        if (LbcMainActivity.mBluetoothLeService == null)
            return false;
        return LbcMainActivity.mBluetoothLeService.writeCharacteristic(b, service_UUID, characteristic_UUID);
    }

    /**
     * Navigation callbacks from AMapNaviListener; every one of them, down to
     * onTrafficStatusUpdate, has an empty body.
     */
    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onArrivedWayPoint(int arg0) {
    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onGetNavigationText(int arg0, String arg1) {
    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo arg0) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onStartNavi(int arg0) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    /**
     * Control callbacks with empty bodies; nothing happens here for camera actions.
     */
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
        // Routes the control's back action through the same shutdown sequence as the hardware back
        // key; the null event is fine because onKeyDown reads only keyCode.
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the mileage upload and hardware shutdown in
        // onKeyDown always run before finishing.
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Pager adapter that hides and shows fragments instead of destroying them, so the dial keeps
     * its state while the control page is visible.
     */
    class DisAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;

        public DisAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // 显示
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 只隐藏，不销毁
            Fragment fragment = fragments.get(position);
            // The superclass method is not called, so the fragment stays attached and is only
            // hidden; instantiateItem shows it again.
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();

        }

    }

    @Override
    public void onNext() {
    }

    @Override
    public void updateNotify(float value) {
        // Only MODEL_AK uses this notification; for MODEL_NB and MODEL_XQ the value is only
        // logged.
        Log.i("updateNotify", "DISPLAY=" + value);
        if (onDialListener != null) {
            if (utils.model != null) {
                switch (utils.model) {
                    case MODEL_AK:
                        // The check is needed because new BigDecimal(double) throws
                        // NumberFormatException for NaN or infinity. For example 3.14159 becomes
                        // 3.14 after rounding half-up to 2 places.
                        if (!isNanOrInfinite(value)) {
                            float vsvalue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            onDialListener.setVsValue(vsvalue, String.valueOf(vsvalue));
                        }
                        break;
                    case MODEL_NB:
                        break;
                    case MODEL_XQ:
                        break;

                }
            }
        }
    }

    /**
     * Forwards the level to the OnLevelListener if one is registered; otherwise it is dropped.
     */
    public void setQ_VS_LEVEL(int level) {
        if (onLevelListener != null) {
            onLevelListener.setQ_VS_LEVEL(level);
        }
    }

    public void setQ_USB_CHARGE(int level) {
        if (onDialListener != null) {
            onDialListener.setQ_USB_CHARGE(level);
        }
    }

    public void setQ_USB_LED(int level) {
        if (onDialListener != null) {
            onDialListener.setQ_USB_LED(level);
        }
    }

    /**
     * Clears both smoothing windows, so the next averages start from new samples instead of ones
     * taken before the reset; shownCount is not reset here.
     */
    public void setVsZero() {
        if (onDialListener != null) {
            storeList.clear();
            batteryList.clear();
            onDialListener.setVsZero();
        }
    }

    /**
     * Smooths speed with a moving average. On the non-Q path the first call shows its value
     * directly, capped at 15. Calls 2 to 5 only fill the window, and each later call shows the
     * average of the 5 stored samples and then slides the window. Example: stored 10,12,14,16,18,
     * and a call with 20 shows 70/5 = 14.0, drops 10 and stores 20. The Q path works the same way
     * with 3 samples and a cap of 25.
     */
    public void setVsValue(boolean isQ, float value, String valueStr) {
        if (!isQ) {
            if (onDialListener != null) {
                if (storeList.size() == 5) {
                    float vsvalue;
                    if (average(storeList) > 15) {
                        vsvalue = 15;
                    } else {
                        vsvalue = average(storeList);
                    }
                    Log.i("setvsvalue", "value=" + value);
                    onDialListener.setVsValue(vsvalue, String.valueOf(vsvalue));
                    // The oldest sample is removed before the new one is added, so the list never
                    // grows past 5 on this path.
                    storeList.remove(0);
                }
                storeList.add(value);
                float vsvalue;
                if (shownCount == 0) {
                    if (value > 15) {
                        vsvalue = 15;
                    } else {
                        vsvalue = value;
                    }
                    onDialListener.setVsValue(vsvalue, String.valueOf(vsvalue));
                    shownCount++;
                }
            }

        } else {
            if (onDialListener != null) {
                // Q window of 3: stored 20,24,34 averages 26.0, which is capped to 25.
                if (storeList.size() == 3) {
                    float vsvalue;
                    if (average(storeList) > 25) {
                        vsvalue = 25;
                    } else {
                        vsvalue = average(storeList);
                    }
                    Log.i("setvsvalue", "value=" + value);
                    onDialListener.setVsValue(vsvalue, String.valueOf(vsvalue));
                    storeList.remove(0);
                }
                storeList.add(value);

                float vsvalue;
                if (shownCount == 0) {
                    if (value > 25) {
                        vsvalue = 25;
                    } else {
                        vsvalue = value;
                    }
                    onDialListener.setVsValue(vsvalue, String.valueOf(vsvalue));
                    shownCount++;
                }
            }
        }
    }

    protected boolean isNanOrInfinite(float f) {
        Float F = new Float(f);
        return F.isNaN() || F.isInfinite();
    }

    /**
     * Battery smoothing with a window of 5 and a cap of 100, built the same way as the speed
     * window in setVsValue; valueStr is forwarded unchanged rather than derived from the averaged
     * number.
     */
    public void setBatterylue(float value, String valueStr) {
        if (onDialListener != null) {
            if (batteryList.size() == 5) {
                if (average(batteryList) > 100) {
                    batteryvalue = 100;
                } else {
                    batteryvalue = average(batteryList);
                }
                Log.i("setvsvalue", "value=" + value);
                onDialListener.setVsBatterylue(batteryvalue, valueStr);
                batteryList.remove(0);
            }
            batteryList.add(value);
            if (shownCount == 0) {
                if (value > 15) {
                    batteryvalue = 15;
                } else {
                    batteryvalue = value;
                }
                onDialListener.setVsBatterylue(batteryvalue, valueStr);
                shownCount++;
            }
        }
    }

    /**
     * Callers pass lists holding only 3 or 5 entries. An empty list would give 0/0 = NaN, and new
     * BigDecimal then throws NumberFormatException. The result is rounded half-up to one decimal,
     * so 10,12,14,16,19 gives 71/5 = 14.2.
     */
    public static float average(ArrayList<Float> list) {
        float sum = 0;
        if (list instanceof RandomAccess) {
            int size = list.size();
            for (int i = 0; i < size; i++)
                sum += list.get(i);
        } else {
            // 未实现RandomAccess的集合用迭代器遍历
            for (Float val : list) {
                sum += val;
            }
        }
        return new BigDecimal(sum / list.size()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    public boolean setPoint(List<NaviLatLng> startPoints, List<NaviLatLng> endPoints) {
        // Passes null for waypoints with the default driving strategy and returns the boolean that
        // calculateDriveRoute gives back.
        return AMapNavi.getInstance(this).calculateDriveRoute(startPoints, endPoints, null, AMapNavi.DrivingDefault);
    }

    @Override
    public void onDisScreen() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed; any other key returns false so the system handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("initView", "initView -我从这里来了4");
            // The upload runs asynchronously, so the activity can finish before its callback
            // resets the mileage counters.
            uploadMileage();
            LbcMainActivity.endTime();
            // Stops the polling thread before the shutdown writes below, so its requests do not
            // interleave with the close command.
            stopAccess();
            if (LbcMainActivity.mBluetoothLeService != null && utils.model != null) {
                switch (utils.model) {
                    case MODEL_NB:
                        LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_CAR_CLOSE, BluetoothLeService.lBC_SERVER_UUID,
                                BluetoothLeService.lBC_CHAR_WRITE_UUID);
                        // After the MODEL_NB close command, LbcTimeService is started to carry on
                        // after this activity finishes.
                        startService(new Intent(LbcDisplayActivity.this, LbcTimeService.class));
                        break;
                    case MODEL_AK:
                        getGpsSpeed(false);
                        SystemClock.sleep(100);
                        break;
                    case MODEL_XQ:
                        getGpsSpeed(false);
                        SystemClock.sleep(100);
                        break;
                }
                // These sleeps block the thread handling the key, adding 100 ms, or 200 ms for AK
                // and XQ, before the end time is recorded.
                SystemClock.sleep(100);
            }

            app = (LbcApplication) getApplication();
            // Stored with the app.errorTime offset, the same offset accessHardware applies to
            // "starttime", so both stamps share one time base.
            PreferencesUtils.putString(LbcDisplayActivity.this, "endtime",
                    (System.currentTimeMillis() + app.errorTime) + "");
            // Cleared before finish so getInstance stops returning this activity once shutdown has
            // begun.
            mInstance = null;
            setResult(RESULT_OK);
            finish();
            utils.logcat(TAG + ":" + "finish()");
            return true;
        }
        return false;
    }


    /**
     * Does nothing when LbcMainActivity has no service, so in that case GPS speed is neither
     * started nor stopped.
     */
    private void getGpsSpeed(boolean isStart) {
        if (LbcMainActivity.mBluetoothLeService != null) {
            if (isStart) {
                // 需要开始检测
                LbcMainActivity.mBluetoothLeService.startSpeed();
            } else {
                // 不需要检测GPS速度
                LbcMainActivity.mBluetoothLeService.stopSpeed();
            }
        }
    }

    /**
     * 上传本次里程：deviceid , mileage
     */
    private void uploadMileage() {
        // Sends the device id and this session's mileage, Constant.benShu rounded half-up to 2
        // decimals, to the server.
        final RequestParams params = utils.getHeader();
        params.addBodyParameter("deviceid", "" + getLbcPrefence().getDeviceId());
        params.addBodyParameter("mileage", "" + new BigDecimal(Constant.benShu).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        XutilManager.lbcPost(Config.domainName + "/v2/updatecarmileage", params, new RequestCallBack<String>() {
            private String genderStr;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("initView", "initView -我从这里来了5");
                Log.i("uploadMileage", "uploadMileage=" + responseInfo.result + "liche=" + new BigDecimal(Constant.allmileag + Constant.benShu).setScale(2,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                // The status is parsed but not used; the counters are reset whatever it says.
                JSON.parseObject(responseInfo.result).getIntValue("status");
                Constant.allmileag = 0;
                Constant.benShu = 0;
                Constant.jcmileag = 0;
                Log.i("cccccccc", "Constant.allmileag=" + Constant.allmileag + "Constant.benShu=" + Constant.benShu);
                Log.i("initView", "initView -我从这里来了6");
                // Both static session counters are zeroed so the next session starts at 0 on the
                // dial.
                DialFragment.benShu = 0;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the counters are still zeroed, so the session mileage is not resent;
                // jcmileag and DialFragment.benShu are left as they are here.
                Constant.allmileag = 0;
                Constant.benShu = 0;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setOnLevelListener(OnLevelListener onLevelListener) {
        this.onLevelListener = onLevelListener;
    }

    public void setLockState(final boolean lockState) {
        // runOnUiThread runs the listener call at once when already on the UI thread and posts it
        // otherwise, so callers on any thread can use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onDialListener != null) {
                    onDialListener.setLockState(lockState);
                }
            }
        });
    }

    private boolean state;

    @Override
    public void onChange(boolean state) {
        // Watcher callback: keeps the state in memory and also persists it through the preference
        // helper so it survives the activity.
        this.state = state;
        lbcPrefence.setLockState(state);
    }

    @Override
    public void onColse() {

    }

    @Override
    public boolean isLockVisible() {
        return false;
    }

    /**
     * Shows distance relative to the first reading: a first value of 120.5 shows 0, and a later
     * 123.0 shows 2.5. The baseline is taken only while mileCount is 0.
     */
    public void setVsMile(float value) {
        if (onDialListener != null) {
            if (mileCount == 0) {
                licheng = value;
            }
            mileCount++;
            onDialListener.setVsMile(value - licheng);
        }
    }

    @Override
    public void accessHardware() {
        // Stores the session start stamp paired with the "endtime" written on back; both use the
        // app.errorTime offset.
        PreferencesUtils.putString(LbcDisplayActivity.this, "starttime",
                (System.currentTimeMillis() + app.errorTime) + "");
        // A running polling thread leaves its loop once it is no longer accessHardThead; it is
        // not joined. exit is set again for the new thread.
        if (accessHardThead != null) {
            exit = false;
            accessHardThead = null;
        }
        exit = true;
        accessHardThead = new Thread(accessHardwareRun);
        accessHardThead.start();
    }

    @Override
    public void stopAccess() {
        // Sets exit to false and drops the reference, either of which ends the loop after its
        // current pass; the thread is not interrupted, so an in-progress sleep finishes first.
        if (accessHardThead != null) {
            exit = false;
            accessHardThead = null;
        }
    }

    // 按车型循环向硬件索要数据，直到exit被置为false
    private Runnable accessHardwareRun = new Runnable() {

        @Override
        public void run() {
            // Polls the hardware until stopAccess() sets exit to false or accessHardware() replaces
            // this thread. One MODEL_NB pass makes 13 writes 200 ms apart, about 2.6 s. MODEL_AK
            // makes 3 writes (about 0.6 s) and MODEL_XQ makes 5 (about 1.0 s).
            while (exit && accessHardThead == Thread.currentThread()) {
                // When no model is set, nothing is written during that pass.
                if (utils.model != null) {
                    switch (utils.model) {
                        case MODEL_NB:
                            for (int i = 0; i < 3; i++) {
                                writeCharacteristic(Constant.B_BATTERY, BluetoothLeService.lBC_SERVER_UUID,
                                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                                SystemClock.sleep(200);
                            }
                            for (int i = 0; i < 5; i++) {
                                writeCharacteristic(Constant.B_VS, BluetoothLeService.lBC_SERVER_UUID,
                                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                                SystemClock.sleep(200);
                            }

                            for (int i = 0; i < 3; i++) {
                                writeCharacteristic(Constant.B_GYROATTITUDE, BluetoothLeService.lBC_SERVER_UUID,
                                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                                SystemClock.sleep(200);
                            }
                            writeCharacteristic(Constant.B_GEAR, BluetoothLeService.lBC_SERVER_UUID,
                                    BluetoothLeService.lBC_CHAR_WRITE_UUID);
                            SystemClock.sleep(200);
                            writeCharacteristic(Constant.B_WRAN, BluetoothLeService.lBC_SERVER_UUID,
                                    BluetoothLeService.lBC_CHAR_WRITE_UUID);
                            SystemClock.sleep(200);
                            break;
                        case MODEL_AK:
                        case MODEL_XQ:
                            for (int i = 0; i < 3; i++) {
                                // AK and XQ share these three identical readQData requests; only
                                // XQ sends the two further requests below, with different
                                // arguments.
                                writeCharacteristic(Constant.readQData(8,
                                        (byte) 0x01, (byte) 1, (byte) 0x00, (byte) 0x06, (byte) 0x3), BluetoothLeService.lBC_SERVER_UUID,
                                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                                SystemClock.sleep(200);
                            }
                            if (utils.model == Model.MODEL_XQ) {
                                writeCharacteristic(Constant.readQData(8,
                                        (byte) 0x01, (byte) 1, (byte) 0x00, (byte) 0x10, (byte) 0x4), BluetoothLeService.lBC_SERVER_UUID,
                                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                                SystemClock.sleep(200);
                                writeCharacteristic(Constant.readQData(8,
                                        (byte) 0x01, (byte) 1, (byte) 0x00, (byte) 0xC, (byte) 0x4), BluetoothLeService.lBC_SERVER_UUID,
                                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                                SystemClock.sleep(200);
                            }
                            break;
                    }
                }

            }
        }
    };
}
