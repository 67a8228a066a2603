/*
 * Main screen of the app: it hosts a two-sided DrawerLayout, keeps the BLE link to a vehicle, and
 * gathers the account, weather and server-time data used elsewhere. initView sets up a background
 * handler and the shared observers, starts the server-time request, registers the "GOOUT" receiver
 * and binds BluetoothLeService, then requests weather and starts the update check. The update
 * callback and the user's click both run the same auto-connect: match the saved address against
 * UserInfo.cars and call connect(). Service events reach mHandler, which sends follow-up device
 * commands, saves telemetry to preferences and notifies observers and listeners. After each
 * message a snapshot record is appended.
 */
package com.prilavia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.model.NaviLatLng;
import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.PreferencesUtils;
import com.prilavia.view.wheel.MyDialog;
import com.prilavia.Observer.ConcreteWatched;
import com.prilavia.Observer.DataNotifyWatched;
import com.prilavia.Observer.Watcher;
import com.prilavia.bean.Car;
import com.prilavia.bean.LoginBean;
import com.prilavia.bean.Weather;
import com.prilavia.constant.Constant;
import com.prilavia.fragment.ConnectDialog;
import com.prilavia.fragment.LbcMainFragment;
import com.prilavia.fragment.LbcMenuFragment;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.interfer.ControlInterface;
import com.prilavia.interfer.OnCloseDrawListener;
import com.prilavia.interfer.OnConectestateListener;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.interfer.OnDialListener;
import com.prilavia.interfer.OnIconListener;
import com.prilavia.interfer.OnLevelListener;
import com.prilavia.lbcenum.Model;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Several interface methods here are empty or return null, 0 or false, so calls to them have no
 * effect and give no value. The real work is in the Bluetooth handler, the auto-connect paths and
 * the two HTTP fetches. Static fields (the bound service, listeners, version and id strings) live
 * as long as the process, not the activity.
 */
public class LbcMainActivity extends LbcHeadLayoutActivity implements OnCloseDrawListener, ControlInterface, OnControlLister, ZxingScanDialog.IPicModeSelectListener, UmengUpdateListener,
        UmengDialogButtonListener, Watcher {
    /**
     * Must stay distinct from request codes MENU_INFONCODE, MENU_SIGNCODE and DISPLAYRE_REQUESTCODE,
     * which onActivityResult also handles.
     */
    public static final int REQUEST_ENABLE_BT = 44;

    @Override
    protected int getLayoutResId() {
        return R.layout.lbcmainactivity;
    }


    /**
     * The page start/end and resume/pause analytics calls must stay paired with onPause. Debug
     * mode is switched on again at every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LbcMainActivity");
        MobclickAgent.onResume(this);
        MobclickAgent.setDebugMode(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcMainActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * Order matters: childHandler, lbcPrefence and the shared observers must exist before the
     * service binds. onServiceConnected hands watched to the service, and mHandler uses
     * lbcPrefence, childHandler and dataNotifyWatched as soon as messages arrive.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        LbcApplication.finishActivity();//主界面自杀所有Activity
        // Background looper for childHandler. The discovery branch posts the "connected" observer
        // notification to it, so observers run off the main thread on connect.
        HandlerThread newThread = new HandlerThread("new Thread");
        newThread.start();
        childHandler = new Handler(newThread.getLooper());
        lbcPrefence = new LbcPrefence(this);
        lbc_drawer = (DrawerLayout) findViewById(R.id.lbc_drawer);
        lbc_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        app = (LbcApplication) getApplication();
        // The observers come from the application object, so every screen that reads them shares
        // the same instances.
        dataNotifyWatched = app.dataNotifyWatched;
        watched = app.concreteWatched;
        // serviceTime fills app.errorTime asynchronously. saveData records made before the
        // response arrives use whatever offset the application already holds.
        serviceTime();
        initEvents();

        // Registers the "GOOUT" receiver and binds BluetoothLeService with BIND_AUTO_CREATE.
        // unresgiter in onDestroy undoes both.
        resgiter();

        getweather();

        // finish() only schedules closing and does not return. On devices without BLE, checkUpdate
        // and the adapter lookup still run after the toast.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "不支持BLE", Toast.LENGTH_SHORT).show();
            finish();
        }
        checkUpdate();
        // The adapter may be null on hardware without Bluetooth. onUpdateReturned and onClick
        // check it for null before using it.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * The update result is not popped up automatically. forceUpdate starts a check whose outcome
     * arrives in onUpdateReturned, which also starts the Bluetooth auto-connect when there is no
     * update. The listener is registered before forceUpdate so that the callback reaches this
     * activity.
     */
    private void checkUpdate() {
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDeltaUpdate(true);

        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateUIStyle(0);
        UmengUpdateAgent.setUpdateListener(LbcMainActivity.this);
        UmengUpdateAgent.forceUpdate(this);
        UmengUpdateAgent.setDialogListener(this);
        utils.logcat(TAG + ":" + "checkUpdate()");
    }

    /**
     * 连接服务
     */
    private void connected() {
        // Proceeds only when the saved address has a valid MAC format. mConnected is set before
        // the link exists, so a later STATE_DISCONNECTED is treated as the end of a real attempt.
        // Every caller checks mBluetoothLeService for null first.
        if (BluetoothAdapter.checkBluetoothAddress(lbcPrefence.getAddress())) {// 如果存在上次连接的设备
            mConnected = true;
            mBluetoothLeService.connect(lbcPrefence.getAddress());// 去连接设备
            utils.logcat(TAG + ":" + "connected()");
        }
    }

    /**
     * 连接成功
     */
    private void onConnected() {
        mConnectTime = SystemClock.elapsedRealtime();
        mConnected = true;
    }

    private void initEvents() {
        // Animates the content and the menus as a drawer slides. The left drawer zooms the menu in
        // and shifts the content right. The right drawer only shifts and shrinks the content.
        lbc_drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //缩放比例

                View mContent = lbc_drawer.getChildAt(0);
                View mMenu = drawerView;
                // slideOffset runs from 0 (closed) to 1 (open), so scale runs from 1 to 0.
                // rightScale shrinks the content from 1.0 to 0.8. At slideOffset 0.5: scale 0.5,
                // rightScale 0.9.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // The drawer view must carry a non-null tag. "LEFT" selects the menu-zoom branch,
                // and any other tag is treated as the right drawer.
                if (drawerView.getTag().equals("LEFT")) {
                    // The menu grows from 0.7 to 1.0 and its alpha rises from 0.6 to 1.0. At
                    // slideOffset 0.5: leftScale 0.85, alpha 0.8.
                    float leftScale = 1 - 0.3f * scale;
                    ViewHelper.setScaleX(mMenu, leftScale);
                    ViewHelper.setScaleY(mMenu, leftScale);
                    ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                    // The content moves right by menuWidth × slideOffset. With its pivot at the
                    // left edge, mid-height, it shrinks toward the menu's edge. Example: a 600 px
                    // menu at offset 0.5 gives a 300 px shift.
                    ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                } else {
                    // Mirror of the left case: the content moves left by menuWidth × slideOffset,
                    // and its pivot sits on the right edge so it shrinks away from the right menu.
                    ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                lbc_drawer.openDrawer(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closes the left drawer whenever any drawer reports closed.
                lbc_drawer.closeDrawer(Gravity.LEFT);
            }

        });
    }

    @Override
    public void onBack() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onNext() {
    }

    @Override
    public void closeDraw() {
        // This opens the left drawer.
        lbc_drawer.openDrawer(Gravity.LEFT);
    }

    @Override
    protected void onStart() {
        // Reloads the profile on every start, so edits made on other screens appear in UserInfo
        // when this screen returns.
        super.onStart();
        getUser_2();
    }

    /**
     * Fills the static UserInfo from /v1/getuser when status is 0. Other statuses and failures
     * leave it unchanged. Cars are updated only when the user has a head value and the list is
     * non-empty, so an empty list keeps the previous cars. Gender maps 2 to female, 1 to male and
     * anything else to unknown. Marital 0 keeps the previous value, 1 means single, 3 the third
     * choice (保密) and any other value married. Each listener callback fires only for a field
     * that is present.
     */
    private static void getUser_2() {
        RequestParams params = utils.getHeader();
        XutilManager.lbcPost(Config.domainName + "/v1/getuser", params, new RequestCallBack<String>() {
            private String genderStr;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("responseInfo.result:", "getuser=" + responseInfo.result);
                String str = responseInfo.result;
                utils.logcat(TAG + ":" + "ZxingScanDialog请手动配对");
                JSONObject data = JSON.parseObject(str);
                Log.i("texssssssss", data.getIntValue("status") + "");
                // Only status 0 is used. Other statuses leave every UserInfo field as it was.
                if (data.getIntValue("status") == 0) {

                    // The same text is parsed a second time, into LoginBean, to read the typed
                    // user object.
                    LoginBean bean = JSON.parseObject(str, LoginBean.class);
                    if (bean != null) {
                        if (bean.getUser() != null) {
                            Log.i("bean.getUser:", "bean.getUser()--" + bean.getUser().toString());
                            // A missing head also skips the car update, so cars refresh only
                            // together with the head.
                            if (bean.getUser().getHead() != null) {
                                ArrayList<Car> cars = bean.getUser().getDevices();
                                if (cars != null && cars.size() > 0) {// 赋值车辆
                                    UserInfo.cars = cars;
                                    Log.i("mycar", cars.toString());
                                }
                                UserInfo.head = bean.getUser().getHead();
                                Log.i("bean.getUser:", "UserInfo.head--" + UserInfo.head);
                                if (onIconListener != null) {
                                    onIconListener.onIcon();
                                }
                            }

                            if (bean.getUser().getNickname() != null) {
                                UserInfo.nickname = bean.getUser().getNickname();
                                if (onIconListener != null) {
                                    onIconListener.onNickName();
                                }
                            }
                            if (bean.getUser().getSign() != null) {
                                UserInfo.sign = bean.getUser().getSign();
                                if (onIconListener != null) {
                                    onIconListener.onSign();
                                }
                            }

                            // Gender has no null guard and is always rewritten. A value of 0 from
                            // the server overwrites an earlier "男" with "不祥".
                            if (bean.getUser().getGender() == 2) {
                                UserInfo.gender = "女";
                            } else if (bean.getUser().getGender() == 1) {
                                UserInfo.gender = "男";
                            } else {
                                UserInfo.gender = "不祥";
                            }
                            if (bean.getUser().getBirthday() != null) {
                                UserInfo.birthday = bean.getUser().getBirthday();
                            }

                            if (bean.getUser().getJob() != null) {
                                UserInfo.job = bean.getUser().getJob();
                            }

                            if (bean.getUser().getMarital() != 0) {
                                if (bean.getUser().getMarital() == 1) {
                                    UserInfo.marital = "单身";
                                } else if (bean.getUser().getMarital() == 3) {
                                    UserInfo.marital = "保密";
                                } else {
                                    UserInfo.marital = "已婚";
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
            }

        });
    }

    @Override
    public void getWether(WeatherInterface weatherInterface) {
    }

    @Override
    public void setOnWeather(WeatherInterface weatherInterface) {
        // Stored statically. getweather delivers only to the listener registered when its response
        // arrives, and a later registration does not receive an earlier result.
        LbcMainActivity.weatherInterface = weatherInterface;
    }

    private static WeatherInterface weatherInterface;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is handled in this order. First, with the right drawer visible and a
        // connect dialog present, the link is torn down and the dialog dismissed. Next, an open
        // left menu is closed and the key consumed. Otherwise the double-press exit runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lbc_drawer.isDrawerVisible(Gravity.RIGHT)) {
                if (connectDialog != null || isShow()) {// 退出dialog显示的时候
                    mBluetoothLeService.disconnect();// 如果对话框显示的时候，则终止连接
                    // Blocks the main thread for 200 ms between disconnect() and close(), so the
                    // two service calls are spaced apart.
                    SystemClock.sleep(200);
                    mBluetoothLeService.close();
                    connectDialog.dismissAllowingStateLoss();
                }

            }
            // Relies on a fragment tagged "LEFT" being attached. findFragmentByTag returns null
            // otherwise.
            if (getSupportFragmentManager().findFragmentByTag("LEFT").isVisible()) {// 如果左边布局试图显示的时候返回键时关闭左布局
                lbc_drawer.closeDrawer(Gravity.LEFT);
                return true;
            }

            exitBy2Click();
        }
        return false;
    }

    /**
     * True during the 2 s window after the first back press. The Timer thread resets it.
     */
    private boolean isExit;

    private boolean isShow() {
        return getSupportFragmentManager().findFragmentByTag("connectDialog") != null ? true : false;
    }

    private boolean isZxing() {
        return getSupportFragmentManager().findFragmentByTag("ZxingScanDialog") != null ? true : false;
    }

    /**
     * The first press arms isExit and schedules its reset after 2000 ms. A second press while it
     * is armed closes the GATT service, resets utils.model and kills the process. Presses at 0 s
     * and 1.5 s exit; presses at 0 s and 2.5 s only re-arm.
     */
    private void exitBy2Click() {

        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(LbcMainActivity.this, "再一次点击退出客户端", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.close();
            }
            utils.model = Model.MODEL_NULL;
            MobclickAgent.onKillProcess(this);
            // Killing the process here means onDestroy does not get the chance to unbind the
            // service or unregister the receiver.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public SharedPreferences getSp() {
        return null;
    }

    private static OnIconListener onIconListener;

    @Override
    public void OnIcon(OnIconListener onIconListener) {
        // Static, so getUser_2 (a static method) can notify whichever screen registered last.
        LbcMainActivity.onIconListener = onIconListener;
    }

    @Override
    public void setUrl(String url) {
    }

    @Override
    public String getUrl() {
        return null;
    }

    /**
     * Builds one record "t:…|v:…|vo:…|q:…|l:…|r:…|x:…|y:…|z:…|a:…|g:…" from the latest values the
     * handler stored in preferences. The record is appended to the "data" preference. It runs
     * after every handler message, so fields not refreshed by that message repeat their last
     * value.
     */
    private void saveData() {

        /**
         * 1. t:1399022401 时间戳 2. v:30 速度 3. vo:3.7 电压 4. q:30 剩余电量 5. l:30 左电池电量 6. r:30
         * 右电池电量 7. x:30 陀螺仪x 8. y:30 陀螺仪y 9. z:30 陀螺仪z 10. a:30 异常状态 11. g:1档 档位状态
         */
        StringBuilder builder = new StringBuilder();
        builder.append("t:");
        // The timestamp is the local clock corrected by the server offset. Local 1,000,000 ms with
        // errorTime 5,000 gives t:1005000.
        builder.append(System.currentTimeMillis() + app.errorTime);
        builder.append("|");
        builder.append("v:");
        builder.append(PreferencesUtils.getString(this, "v"));
        builder.append("|");
        builder.append("vo:");
        builder.append(PreferencesUtils.getString(this, "vo"));
        builder.append("|");
        builder.append("q:");
        builder.append(PreferencesUtils.getString(this, "q"));

        builder.append("|");
        builder.append("l:");
        builder.append(PreferencesUtils.getString(this, "l"));
        builder.append("|");
        builder.append("r:");
        builder.append(PreferencesUtils.getString(this, "r"));
        builder.append("|");
        builder.append("x:");
        builder.append(PreferencesUtils.getString(this, "x"));
        builder.append("|");
        builder.append("y:");
        builder.append(PreferencesUtils.getString(this, "y"));
        builder.append("|");
        builder.append("z:");
        builder.append(PreferencesUtils.getString(this, "z"));
        builder.append("|");
        builder.append("a:");
        builder.append(PreferencesUtils.getString(this, "a"));
        builder.append("|");
        builder.append("g:");
        builder.append(PreferencesUtils.getString(this, "g"));
        String dataStr = builder.toString();
        // The first record is stored alone, and later ones are joined with "^". Records A then B
        // give "A^B".
        String datas = PreferencesUtils.getString(this, "data", "");
        if (CodeString.isEmpty(datas)) {
            PreferencesUtils.putString(this, "data", dataStr);
            return;
        }
        PreferencesUtils.putString(this, "data", datas + "^" + dataStr);
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver and unbinds the service before killing the process. Once the
        // process is gone, any other activity in it goes too.
        super.onDestroy();
        unresgiter();

        android.os.Process.killProcess(android.os.Process.myPid());
    }


    private void resgiter() {
        // The receiver listens only for the action "GOOUT". When it fires, the activity finishes;
        // the process is not killed at that point.
        registerReceiver(receiver, new IntentFilter("GOOUT"));

        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later, in
        // mServiceConnection, so mBluetoothLeService stays null until then.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void unresgiter() {
        Log.i("tyyttyytytyty", "unresgiter");
        // The unregister call must match the registerReceiver in resgiter. unbindService runs only
        // because mServiceConnection is non-null.
        unregisterReceiver(receiver);
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);

        }

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GOOUT")) {
                Log.i("GOOUT", "GOOUT");
                finish();

            }
        }
    };

    @Override
    public void setOnDialListener(OnDialListener onDialListener) {
    }

    @Override
    public void setTime(long time) {
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public LbcPrefence getLbcPrefence() {
        return null;
    }


    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // finish() does not return. When initialization fails, the handler and watcher are
            // still attached below.
            if (!mBluetoothLeService.initialize()) {
                Log.e("Tag====", "Unable to initialize Bluetooth");
                setResult(RESULT_OK);
                finish();
            }
            mBluetoothLeService.setHandler(mHandler);
            mBluetoothLeService.setWatcher(watched);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the static reference is why every caller checks mBluetoothLeService for
            // null before use.
            mBluetoothLeService = null;
        }
    };

    private static final long DISCONNECT_WATCH_TIME_MS = 500;
    private static final int CONNECT_RETRIES = 3;
    private static final int CONNECT_WAIT_TIME_MS = 2 * 1000;
    /**
     * Request code for LbcDisplayActivity. onActivityResult has no case for it, so its result
     * falls to default.
     */
    public static final int DISPLAYRE_REQUESTCODE = 1001;
    // ZxingScanDialog
    protected ZxingScanDialog dialog;
    /**
     * Static, so other classes can reach the bound service. It is null before binding and after
     * onServiceDisconnected.
     */
    public static BluetoothLeService mBluetoothLeService;
    private DrawerLayout lbc_drawer;
    private long mConnectTime = 0;
    private boolean mConnected = false;
    private int mNumConnectAttempts = 0;
    private static String TAG = LbcMainActivity.class.getName();
    /**
     * Set true once services are discovered and notifications enabled, and false on disconnect.
     */
    public static boolean isControl = false;
    /**
     * Firmware version text from STATE_FW_VER or Q_VERSION. isLockVisible parses it after dropping
     * its first character.
     */
    public static String mverid = "";
    public static String lbc_read_id = "";
    /**
     * A Handler built without a Looper argument binds to the thread that creates the activity,
     * here the main thread. Every message, whatever its type, ends with a saveData record and a
     * cache clear.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i("Ledstate", "handleMessage" + msg.what);
            switch (msg.what) {
                // Enables notifications, waits 200 ms, then sends model-specific read commands
                // with 200 ms gaps. isAuto counts discoveries, which stops the manual-pairing
                // dialog from appearing on a later disconnect.
                case BluetoothLeService.STATE_DISCOVER:// 服务发现
                    Log.i("Ledstate", "STATE_DISCOVER");
                    isAuto++;
                    mBluetoothLeService.setCharacteristicNotification(true, BluetoothLeService.lBC_SERVER_UUID,
                            BluetoothLeService.lBC_CHAR_NOTIFY_UUID, BluetoothLeService.lBC_NOTIFY_UUID);
                    SystemClock.sleep(200);

                    // MODEL_XQ and MODEL_AK get two readQData requests. MODEL_NB gets B_READ_ID,
                    // whose STATE_READ_ID reply then writes B_FW_VER. Any other model gets no
                    // command.
                    switch (utils.model) {
                        case MODEL_XQ:
                        case MODEL_AK:
                            writeCharacteristic(Constant.readQData(8, (byte) 1, (byte) 1, (byte) 1, (byte) 5,
                                    (byte) 12), BluetoothLeService.lBC_SERVER_UUID,
                                    BluetoothLeService.lBC_CHAR_WRITE_UUID);
                            Log.i("MODEL_XQ", "STATE_DISCOVER-MODEL_XQ--deviceid");
                            SystemClock.sleep(200);
                            writeCharacteristic(Constant.readQData(8, (byte) 1, (byte) 1, (byte) 0, (byte) 0,
                                    (byte) 4), BluetoothLeService.lBC_SERVER_UUID,
                                    BluetoothLeService.lBC_CHAR_WRITE_UUID);
                            SystemClock.sleep(200);
                            break;
                        case MODEL_NB:

                            writeCharacteristic(Constant.B_READ_ID, BluetoothLeService.lBC_SERVER_UUID,
                                    BluetoothLeService.lBC_CHAR_WRITE_UUID);
                            SystemClock.sleep(200);
                            break;
                        default:
                            break;
                    }

                    isControl = true;// 允許控制
                    LbcMainFragment.isAutoDisconnected = false;

                    /** 正业连接 */
                    childHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (dataNotifyWatched != null) {
                                dataNotifyWatched.onConnected(BluetoothLeService.STATE_CONNECTED, "", "");
                            }
                        }
                    });
                    if (conectestateListener != null) {
                        conectestateListener.onConnected();// 正业连接实现
                    }

                    if (connectDialog != null || isShow()) {// 退出dialog显示的时候
                        connectDialog.dismissAllowingStateLoss();
                    }
                    if (dialog != null || isZxing()) {// 退出dialog显示的时候
                        dialog.dismissAllowingStateLoss();
                    }
                    // setTime is empty in this class, so this stores nothing.
                    setTime(System.currentTimeMillis());

                    break;
                case BluetoothLeService.STATE_CONNECTED:// 连接成功
                    // Only the flag is set here. Control and the device reads wait until
                    // STATE_DISCOVER.
                    Constant.isConnected = true;
                    break;
                case BluetoothLeService.STATE_DISCONNECTED:// 连接断开
                    Log.i("BluetoothLeService", "STATE_DISCONNECTED");

                    // Cancels the static timer, stops speed reporting in the service, and drops
                    // control before observers are told. Unlike the connect path, the observers
                    // here run on the main thread.
                    endTime();
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.stopSpeed();
                    }
                    isControl = false;
                    Log.i("isControl", "isControl=" + isControl);
                    // 未连接
                    if (dataNotifyWatched != null) {
                        dataNotifyWatched.onConnected(BluetoothLeService.STATE_DISCONNECTED, "", "");
                    }

                    if (mConnected) {// 设备连接成功情况下

                        // The manual-pairing dialog appears only when an attempt was made and
                        // isAuto is still 0, meaning no discovery and no earlier disconnect.
                        // isAuto is never reset here. A first failed attempt shows the dialog and
                        // sets isAuto to 1, so a second failure shows nothing.
                        if (isAuto == 0) {

                            if (connectDialog != null || isShow()) {// 退出dialog显示的时候
                                connectDialog.dismissAllowingStateLoss();
                            }
                            // A new dialog is created whenever the field already holds one, or
                            // when no fragment tagged "ZxingScanDialog" is attached.
                            if (dialog != null || !isZxing()) {
                                dialog = ZxingScanDialog.newInstance("请手动配对");
                                dialog.setiPicModeSelectListener(LbcMainActivity.this);
                                dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
                            }

                        }

                    }
                    isAuto += 1;

                    // 断开链接
                    if (conectestateListener != null) {
                        conectestateListener.disConnected();
                    }

                    break;
                case BluetoothLeService.STATE_READ_ID:// id
                    // Saves the reported id, then after 200 ms requests the firmware version with
                    // B_FW_VER.
                    lbc_read_id = msg.getData().getString(BluetoothLeService.lBC_READ_ID);
                    lbcPrefence.setDeviceId(lbc_read_id);
                    SystemClock.sleep(200);
                    writeCharacteristic(Constant.B_FW_VER, BluetoothLeService.lBC_SERVER_UUID,
                            BluetoothLeService.lBC_CHAR_WRITE_UUID);
                    SystemClock.sleep(200);
                    utils.logcat(TAG + ":" + "-bcPrefence.getDeviceId()--" + lbcPrefence.getDeviceId());
                    Log.i("STATE_READ_ID", "-bcPrefence.getDeviceId()--" + lbcPrefence.getDeviceId());
                    break;
                case BluetoothLeService.STATE_WRITE_ID:// write id
                    Log.i("STATE_READ_ID", String.valueOf(msg.getData().getString(BluetoothLeService.lBC_WRITE_ID)));
                    break;
                case BluetoothLeService.STATE_BATTERY:// 电量
                    // q and vo are saved as text for saveData. Observers get |value|/10 and the
                    // text of |value|. A value of -850 gives 85.0 and "850.0".
                    String q = String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_BATTERY_VALUE));
                    String vo = String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_BATTERY_VOLTAGE));

                    Log.i("STATE_UNUSUAL", q + " - - " + vo);
                    PreferencesUtils.putString(LbcMainActivity.this, "q", q);
                    PreferencesUtils.putString(LbcMainActivity.this, "vo", vo);
                    if (dataNotifyWatched != null) {
                        dataNotifyWatched.onBattery(
                                Math.abs(msg.getData().getFloat(BluetoothLeService.lBC_BATTERY_VALUE) / 10),
                                String.valueOf(Math.abs(msg.getData().getFloat(BluetoothLeService.lBC_BATTERY_VALUE))));
                    }
                    break;
                // The displayed speed is rounded to one decimal with BigDecimal.ROUND_HALF_UP,
                // and then made positive. For example, -3.46 becomes -3.5
                // and then "3.5". new BigDecimal(float) takes the float's exact binary value, so
                // rounding follows that value rather than the printed digits. "v" is written only
                // when an observer exists, and "l" and "r" keep their sign.
                case BluetoothLeService.STATE_VS:// 速度
                    Log.i("STATE_VS", String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_VS))
                            + "left=" + String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_LEFTVS)) + "right="
                            + String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_RIGHTVS)));

                    PreferencesUtils.putString(LbcMainActivity.this, "l",
                            String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_LEFTVS)));
                    PreferencesUtils.putString(LbcMainActivity.this, "r",
                            String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_RIGHTVS)));
                    // Only the combined speed is rounded. The observer gets its raw absolute value
                    // together with the rounded text.
                    if (dataNotifyWatched != null) {
                        String v = String.valueOf(Math.abs(
                                new BigDecimal(msg.getData().getFloat(BluetoothLeService.lBC_VS)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
                        dataNotifyWatched.onSpeed(1,
                                Math.abs(msg.getData().getFloat(BluetoothLeService.lBC_VS)), v);
                        PreferencesUtils.putString(LbcMainActivity.this, "v", v);
                    }

                    break;
                // Logged only; the mode is not stored or forwarded.
                case BluetoothLeService.STATE_MODE:// mode
                    Log.i("STATE_MODE", String.valueOf(msg.getData().getInt(BluetoothLeService.lBC_MODESTATE)));
                    break;
                case BluetoothLeService.STATE_GYRO:// 陀螺仪

                    String x = BluetoothLeService.lBC_GYRO_X;
                    String y = BluetoothLeService.lBC_GYRO_Y;
                    String z = BluetoothLeService.lBC_GYRO_Z;
                    Log.i("STATE_GYRO", msg.getData().getFloat(x) + "--" + msg.getData().getFloat(y) + "--"
                            + msg.getData().getFloat(z));

                    // Gyro axes are stored only for the saveData record, and no observer is told.
                    PreferencesUtils.putString(LbcMainActivity.this, "x", String.valueOf(msg.getData().getFloat(x)));
                    PreferencesUtils.putString(LbcMainActivity.this, "y", String.valueOf(msg.getData().getFloat(y)));
                    PreferencesUtils.putString(LbcMainActivity.this, "z", String.valueOf(msg.getData().getFloat(z)));
                    break;
                case BluetoothLeService.STATE_UPDATE_FW:// fw
                    Log.i("STATE_UPDATE_FW", String.valueOf(msg.getData().getString(BluetoothLeService.lBC_UPDATE_FW)));
                    break;
                case BluetoothLeService.STATE_FW_VER:// fw
                    // Updates both the static mverid, which isLockVisible uses, and the stored
                    // version.
                    mverid = msg.getData().getString(BluetoothLeService.lBC_FW_VER);
                    lbcPrefence.setFwVer(mverid);
                    utils.logcat(TAG + ":" + "STATE_FW_VER=" + lbcPrefence.getFwVer());
                    Log.i("STATE_READ_ID", "STATE_FW_VER=" + lbcPrefence.getFwVer());
                    break;
                case BluetoothLeService.STATE_READ_ZERO:// 读0点
                    Log.i("STATE_ZERO", String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_READ_ZERO)));
                    break;
                case BluetoothLeService.STATE_WRITE_ZERO:// 写0点
                    Log.i("STATE_ZERO", String.valueOf(msg.getData().getFloat(BluetoothLeService.lBC_WRITE_ZERO)));
                    break;
                case BluetoothLeService.STATE_UNUSUAL:// 异常
                    // String.valueOf on a null String yields "null", so a missing value is stored
                    // as the text "null".
                    PreferencesUtils.putString(LbcMainActivity.this, "a",
                            String.valueOf(msg.getData().getString(BluetoothLeService.lBC_UNUSUAL)));
                    Log.i("STATE_UNUSUAL", String.valueOf(msg.getData().getString(BluetoothLeService.lBC_UNUSUAL)));
                    break;
                case BluetoothLeService.FW_NAME:// 升级文件名
                    Log.i("fwupdate", "FW_NAME--1");
                    // Firmware-update events go to the LbcFwUpdateActivity instance only when one
                    // exists. Otherwise they are dropped with no buffering.
                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setOnFwBinName();
                    }
                    break;
                case BluetoothLeService.FW_FIRSTMAIN:// 第一次升級
                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setOnFisrtMain();
                    }
                    Log.i("fwupdate", "FW_FIRSTMAIN--2");
                    break;
                case BluetoothLeService.FW_MAINPROGRESS:// 升级进度
                    Log.i("fwupdate", "FW_MAINPROGRESS--3");

                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setOnContextMain();
                    }

                    break;
                // Both timeout kinds map to the same setMainOut callback.
                case BluetoothLeService.FW_MAINTIMEOUT:
                case BluetoothLeService.FW_FIRSTTIMEOUT:
                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setMainOut();
                    }
                    break;
                case BluetoothLeService.FW_END:// 完成升级
                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setOnFwEnd();
                    }

                    break;
                case BluetoothLeService.FW_ERROR: // 升级失败
                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setFwError();
                    }
                    break;
                case BluetoothLeService.FW_FULLZERO:

                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setOnFullZero();
                    }

                    break;
                case BluetoothLeService.FW_FULLZEROTIMEOUT:
                    if (LbcFwUpdateActivity.getInstance() != null) {
                        LbcFwUpdateActivity.getInstance().setFullZeroOut();
                    }
                    break;
                case BluetoothLeService.STATE_CARLEVEL:// 档位
                    // Stored only for the "g" field of saveData, with no observer call.
                    PreferencesUtils.putString(LbcMainActivity.this, "g",
                            String.valueOf(msg.getData().getString(BluetoothLeService.lBC_LEVELSTATE)));
                    Log.i("STATE_UNUSUAL", String.valueOf(msg.getData().getString(BluetoothLeService.lBC_LEVELSTATE)));
                    break;


                case BluetoothLeService.Q_DEVICEID:
                    // Unlike STATE_READ_ID, this path saves the id without requesting the firmware
                    // version.
                    lbc_read_id = msg.getData().getString(BluetoothLeService.Q_DEVICE_ID);
                    lbcPrefence.setDeviceId(lbc_read_id);
                    SystemClock.sleep(200);
                    utils.logcat(TAG + ":" + "-bcPrefence.getDeviceId()--" + lbcPrefence.getDeviceId());
                    Log.i("STATE_READ_ID", "QQ_bcPrefence.getDeviceId()--" + lbcPrefence.getDeviceId());
                    break;
                case BluetoothLeService.Q_USB_LED:// USB氛围灯
                    int q_usbledvalue = msg.getData().getInt(BluetoothLeService.Q_USBLEDVALUE);
                    if (dataNotifyWatched != null) {
                        dataNotifyWatched.onUsbLight(q_usbledvalue);
                    }
                    Log.i("usb001", "q_usbledvalue=" + q_usbledvalue);
                    break;
                // Not saved to "q"/"vo", so saveData records reflect only STATE_BATTERY values.
                // Battery -900 with voltage 36.5 gives 90.0 and "36.5".
                case BluetoothLeService.Q_BATTERY:

                    if (dataNotifyWatched != null) {
                        dataNotifyWatched.onBattery(
                                Math.abs(msg.getData().getFloat(BluetoothLeService.Q_BATTERYVALUE)) / 10,
                                String.valueOf(msg.getData().getFloat(BluetoothLeService.Q_VOLTAGEVALUE)));
                    }
                    break;

                case BluetoothLeService.Q_VS:
                    float vs = msg.getData().getFloat(BluetoothLeService.Q_VSVALUE);
                    Log.i("Q_VS", "Q_VS--" + vs);
                    if (dataNotifyWatched != null) {
                        // The raw signed speed is passed unrounded with type 2, and "v" is not
                        // updated.
                        dataNotifyWatched.onSpeed(2, vs,
                                String.valueOf(vs));
                    }
                    break;

                case BluetoothLeService.Q_USB_CHARGE: // 充电状态读
                    int q_usbchargevalue = msg.getData().getInt(BluetoothLeService.Q_USBCHARGEVALUE);

                    if (dataNotifyWatched != null) {
                        dataNotifyWatched.onUsbChargeState(q_usbchargevalue);
                    }
                    Log.i("usb001", "Q_USB_CHARGE=" + q_usbchargevalue);
                    break;
                // Shows the lock control whatever the version. It then drops the first character
                // and parses the rest: "x1.07" gives 1.07, which is at least 1.06, so Constant.ver
                // is set and the extra readQData command is written. "x1.05" sets Constant.ver but
                // writes nothing, and unparsable text is only logged.
                case BluetoothLeService.Q_VERSION:
                    mverid = msg.getData().getString(BluetoothLeService.Q_FW_VERSION);
                    lbcPrefence.setFwVer(mverid);

                    if (conectestateListener != null) {
                        conectestateListener.onLockVisible(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(mverid)) {
                        String version = mverid.substring(1, mverid.length());
                        try {
                            float ver = Float.valueOf(version);

                            Log.i("STATE_READ_ID", "QQ_STATE_FW_VER=" + lbcPrefence.getFwVer() + "ver-" + ver);
                            Constant.ver = ver;
                            if (ver >= 1.06f) {
                                Log.i("STATE_READ_ID", "QQ_STATE_FW_VER-000000000-=" + lbcPrefence.getFwVer());
                                writeCharacteristic(Constant.readQData(8, (byte) 1, (byte) 3, (byte) 0, (byte) 10,
                                        (byte) 1), BluetoothLeService.lBC_SERVER_UUID,
                                        BluetoothLeService.lBC_CHAR_WRITE_UUID);
                                utils.logcat(TAG + ":" + "STATE_FW_VER=" + lbcPrefence.getFwVer());
                                SystemClock.sleep(100);

                            }
                        } catch (NumberFormatException e) {
                            Log.i("NumberFormatException", e.toString());
                        }

                    }


                    break;
                case BluetoothLeService.Q_LOCK:
                    if (conectestateListener != null) {
                        // A message without the lock key reports unlocked (false).
                        conectestateListener
                                .onLockstate(msg.getData().getBoolean(BluetoothLeService.Q_LOCK_STATE, false));
                    }
                    break;
                case BluetoothLeService.Q_VS_LEVEL:
                    int q_vs_level_state = msg.getData().getInt(BluetoothLeService.Q_VS_LEVEL_STATE);
                    Log.i("usb001", "q_usbledvalue=" + q_vs_level_state);
                    if (dataNotifyWatched != null) {
                        dataNotifyWatched.onLevel(q_vs_level_state);
                    }
                    break;
                case BluetoothLeService.Q_MILE:// 里程
                    float mile = msg.getData().getFloat(BluetoothLeService.Q_VSMILE);
                    if (dataNotifyWatched != null) {
                        dataNotifyWatched.onMile(mile, String.valueOf(mile));
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, including unknown ones, so each Bluetooth event appends a
            // record and clears the cache.
            saveData();

            DataCleanManager.clearAllCache(LbcMainActivity.this);
        }
    };

    private boolean isSancode;

    /* 写数据 */
    @Override
    public boolean writeCharacteristic(byte[] value, UUID service_UUID, UUID characteristic_UUID) {
        if (mBluetoothLeService == null)
            return false;
        return mBluetoothLeService.writeCharacteristic(value, service_UUID, characteristic_UUID);

    }

    @Override
    public boolean setPoint(List<NaviLatLng> mStartPoints, List<NaviLatLng> mEndPoints) {
        return false;
    }

    @Override
    public void setOnLevelListener(OnLevelListener onLevelListener) {
    }

    private static long neadstoptime;
    private long neadstarttime;

    /**
     * Status 0 parses a Weather bean and hands it to the static weatherInterface if one is
     * registered. Status 8 and other statuses do nothing, and a failure is only logged.
     */
    private static void getweather() {
        RequestParams params = utils.getHeader();
        XutilManager.lbcPost(Config.domainName + "/v1/getweather", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("responseInfo.result:", "weather=" + responseInfo.result);
                String str = responseInfo.result;
                JSONObject data = JSON.parseObject(str);
                if (data.getIntValue("status") == 0) {
                    Weather bean = JSON.parseObject(str, Weather.class);
                    if (bean != null) {
                        Log.i("temperature", bean.toString());
                    }
                    if (bean != null) {
                        if (weatherInterface != null) {
                            weatherInterface.setWeather(bean);
                        }
                    }
                } else if (data.getIntValue("status") == 8) {

                }
            }

            @Override
            public void onFailure(final HttpException e, String msg) {
                Log.i("error:", msg + "");
            }

        });
    }

    /**
     * Private, and within this class only endTime touches them, cancelling and clearing both.
     */
    private static Timer timer;
    private static TimerTask timerTask;

    /**
     * Records the stop time, then cancels the task before the timer, and nulls both so a repeat
     * call does nothing more.
     */
    public static void endTime() {
        neadstoptime = System.currentTimeMillis();
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel(); // 将原任务从队列中移除
                timerTask = null;
            }
            timer.cancel();
            timer = null;
        }
    }

    /**
     * An instance field, unlike the static icon and weather listeners, so it is lost when the
     * activity is recreated.
     */
    private OnConectestateListener conectestateListener;

    @Override
    public void setOnConnectState(OnConectestateListener conectestateListener) {
        this.conectestateListener = conectestateListener;
    }

    @Override
    public void startWork() {
    }

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Incremented on each discovery and each disconnect; it decides whether the manual-pairing
     * dialog appears.
     */
    protected int isAuto;
    /**
     * Set when an auto-connect starts. The handler, onKeyDown and onColse dismiss it.
     */
    private ConnectDialog connectDialog;
    private boolean isAutoConnected;
    private boolean isColse;
    protected int isBa = 0;
    private MyDialog myDialog;
    private LbcPrefence lbcPrefence;
    private Model model;
    private DataNotifyWatched dataNotifyWatched;
    private ConcreteWatched watched;
    private ToastCommom toastCommom;
    private LbcApplication app;
    private Handler childHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("DISPLAYRE_REQUESTCODE", "onAnimationEnd-" + requestCode + "resultCode-" + resultCode);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            Log.i("LbcMainFragment.SCANCODE:", "-1");

            switch (requestCode) {
                case LbcMenuFragment.MENU_INFONCODE:
                case LbcMenuFragment.MENU_SIGNCODE:
                    // Returning from the info or signature screens reloads the profile so UserInfo
                    // reflects the edits.
                    getUser_2();
                    break;

                case REQUEST_ENABLE_BT:
                    // Runs after the user agrees to enable Bluetooth. It needs a saved address and
                    // the cars loaded by getUser_2; if the profile has not arrived yet, nothing
                    // connects.
                    if (!lbcPrefence.getAddress().equals("") && UserInfo.cars != null && UserInfo.cars.size() > 0) {
                        for (int i = 0; i < UserInfo.cars.size(); i++) {
                            if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getBluetooth_mac() != null
                                    && lbcPrefence.getAddress().equals(UserInfo.cars.get(i).getBluetooth_mac())) {// 存在车辆

                                // A car with no device id stores "". The model comes from the
                                // preference saved for this address.
                                lbcPrefence.setDeviceId(UserInfo.cars.get(i).getDeviceid() == null ? ""
                                        : UserInfo.cars.get(i).getDeviceid());
                                utils.model = lbcPrefence.getModel(lbcPrefence.getAddress());// 配对车型
                                Log.i("utils.model", "utils.model" + utils.model);
                                isAutoConnected = true;
                                connectDialog = ConnectDialog.newInstance("正在配对车辆");
                                connectDialog.show(getSupportFragmentManager(), "connectDialog");
                                // With the service bound, connect and leave the loop. Otherwise
                                // the loop keeps scanning, and another car with the same MAC would
                                // show another dialog.
                                if (mBluetoothLeService != null) {
                                    connected();// 如果合法地址的时候，去连接设备
                                    break;
                                }

                            }
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void updateNotify(float speed) {
        Log.i("updateNotify", "lbcMain=" + speed);
    }

    @Override
    public void onDisScreen() {
        // Only MODEL_NB, MODEL_XQ and MODEL_AK open the display screen, but the cache is cleared
        // in every case.
        switch (utils.model) {
            case MODEL_NB:
            case MODEL_XQ:
            case MODEL_AK:
                Intent intent = new Intent(this, LbcDisplayActivity.class);
                startActivityForResult(intent, DISPLAYRE_REQUESTCODE);
                break;
            default:
                break;
        }
        DataCleanManager.clearAllCache(LbcMainActivity.this);
    }

    @Override
    public void accessHardware() {
    }

    @Override
    public void stopAccess() {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

    }

    @Override
    public void onChange(boolean state) {
    }

    @Override
    public void onColse() {
        // The dialog is dismissed and a disconnect sent when the fragment is attached or the field
        // is set.
        isColse = true;

        if (isShow()) {// 退出dialog显示的时候
            connectDialog.dismissAllowingStateLoss();
            mBluetoothLeService.disconnect();
        }
        if (connectDialog != null) {
            connectDialog.dismissAllowingStateLoss();
            mBluetoothLeService.disconnect();
        }

    }


    @Override
    public boolean isLockVisible() {

        // Uses the same parse as Q_VERSION: drop the first character, then compare with 1.06.
        // "x1.06" is true; "1.06" parses as 0.06 and is false. Null, empty or unparsable text
        // gives false.
        if (!TextUtils.isEmpty(mverid)) {
            String version = mverid.substring(1, mverid.length());
            try {
                float ver = Float.valueOf(version);
                if (ver >= 1.06f) {
                    return true;
                }
            } catch (NumberFormatException e) {
                Log.i("NumberFormatException", e.toString());
            }

        }

        return false;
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

    /**
     * click diglog
     */
    @Override
    public void onDialogCancle(ZxingScanDialog dialog) {
        // Dismisses the dialog that was passed in, not the dialog field.
        dialog.dismiss();
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Status 0 means an update exists: its dialog is shown and no connection is tried in this
        // call. Otherwise an enabled adapter runs the auto-connect, and a disabled or missing one
        // prompts to enable Bluetooth, continuing in onActivityResult.
        if (updateStatus == 0) { // has update
            UmengUpdateAgent.showUpdateDialog(LbcMainActivity.this, updateInfo);
        } else if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

            // Runs the same saved-address match as the REQUEST_ENABLE_BT case. It returns after
            // the first bound connect attempt; while the service is unbound, later cars with the
            // same MAC show further dialogs.
            if (!lbcPrefence.getAddress().equals("") && UserInfo.cars != null && UserInfo.cars.size() > 0) {
                for (int i = 0; i < UserInfo.cars.size(); i++) {
                    if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getBluetooth_mac() != null
                            && lbcPrefence.getAddress().equals(UserInfo.cars.get(i).getBluetooth_mac())) {// 存在车辆

                        lbcPrefence.setDeviceId(UserInfo.cars.get(i).getDeviceid() == null ? ""
                                : UserInfo.cars.get(i).getDeviceid());
                        utils.model = lbcPrefence.getModel(lbcPrefence.getAddress());// 配对车型
                        Log.i("utils.model", "utils.model" + utils.model);
                        isAutoConnected = true;
                        connectDialog = ConnectDialog.newInstance("正在配对车辆");
                        connectDialog.show(getSupportFragmentManager(), "connectDialog");
                        if (mBluetoothLeService != null) {
                            connected();// 如果合法地址的时候，去连接设备
                            return;
                        }

                    }
                }
            }

        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

        }
    }

    @Override
    public void onClick(int clickType) {
        // clickType is ignored. Unlike the other two paths, the MAC format is checked before the
        // car list is searched.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

            if (!lbcPrefence.getAddress().equals("")
                    && BluetoothAdapter.checkBluetoothAddress(lbcPrefence.getAddress())
                    && UserInfo.cars != null && UserInfo.cars.size() > 0) {
                for (int i = 0; i < UserInfo.cars.size(); i++) {
                    if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getBluetooth_mac() != null
                            && lbcPrefence.getAddress().equals(UserInfo.cars.get(i).getBluetooth_mac())) {// 存在车辆

                        lbcPrefence.setDeviceId(UserInfo.cars.get(i).getDeviceid() == null ? ""
                                : UserInfo.cars.get(i).getDeviceid());
                        utils.model = lbcPrefence.getModel(lbcPrefence.getAddress());// 配对车型
                        utils.logcat(TAG + ":" + "utils.model=" + utils.model);
                        isAutoConnected = true;
                        connectDialog = ConnectDialog.newInstance("正在配对车辆");
                        connectDialog.show(getSupportFragmentManager(), "connectDialog");
                        if (mBluetoothLeService != null) {
                            connected();// 如果合法地址的时候，去连接设备
                            return;
                        }

                    }
                }
            }

        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            utils.logcat(TAG + ":" + "!mBluetoothAdapter.isEnabled()");
        }
    }

    private void serviceTime() {
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes every call go to the network rather than reuse a cached time.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.domainName + "/servertime", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                JSONObject data = JSON.parseObject(str);
                // This endpoint is checked on "state", not "status". The offset is server time
                // minus local time: server 1,000,500 with local 1,000,000 gives errorTime 500. A
                // failure leaves the old offset in place.
                if (data.getIntValue("state") == 0) {
                    app.errorTime = data.getLongValue("time") - System.currentTimeMillis();
                    Log.i("serviceTime()---errorTime=", app.errorTime + "");
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
            }

        });

    }

}
