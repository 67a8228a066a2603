/*
 * Runs the app's main screen, scanner, binding, activation and vehicle link under Robolectric,
 * against a TestPhone that hosts a BackendServer account and FakeVehicle peers reachable over
 * simulated Bluetooth LE. setUp clears the static fields the activities and the BLE service share,
 * then creates and logs in an account whose profile, devices and rideLogs later assertions read
 * back. The tests first cover what the user does, then the rules underneath: frame checks, pairing
 * choices, link timeouts, code formats and the firmware gate. Helpers seed the server's car list
 * and the phone's saved address, open the scanner and tap its bubbles, type codes, and feed a
 * drawn QR preview frame to the scanner's camera. Replies from the link and the server arrive
 * later, so most steps hand a condition to TestPhone.run instead of asserting at once.
 */
package com.prilavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prilavia.TestPhone.NB_ID;
import static com.prilavia.TestPhone.XQ_ID;
import static com.prilavia.TestPhone.AK_ID;
import static com.prilavia.TestPhone.NB_MAC;
import static com.prilavia.TestPhone.XQ_MAC;
import static com.prilavia.TestPhone.AK_MAC;
import static com.prilavia.TestPhone.run;
import static com.prilavia.TestPhone.wrote;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilavia.fragment.ZxingFragement;
import org.robolectric.util.ReflectionHelpers;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brataro.common.utils.PreferencesUtils;
import com.prilavia.bean.Car;
import com.prilavia.constant.Constant;
import com.prilavia.lbcenum.Model;
import com.prilavia.peers.BackendServer;
import com.prilavia.peers.FakeVehicle;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.service.LbcTimeService;
import com.prilavia.util.Config;
import com.prilavia.util.LBCAdecimalConver;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen and the vehicle link: one test per job, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    // vehicles of the server's catalogue (stubs/peers/.../vehicles.csv)
    private static final String NB2_ID = "4E42A0160100000000000002";

    /**
     * Started fresh for each test; its server field serves the account, extra routes and the
     * catalogue the app talks to.
     */
    private TestPhone phone;
    /**
     * The server-side record of the logged-in user; tests add cars to devices before the app reads
     * them, and afterwards read devices and rideLogs to see what the app sent.
     */
    private BackendServer.Account account;
    private Application app;
    /**
     * Kept so the next scanner opened, or tearDown, can pause, stop and destroy the previous one,
     * which stops its LE scans before another registers.
     */
    private ActivityController<LbcScanActivity> scanning;
    /**
     * The last main screen built, kept so a test can walk it through pause, stop, restart and
     * resume to make it reload the user's cars.
     */
    private ActivityController<LbcMainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        // The phone comes first because the account and login below go through its server.
        phone = TestPhone.start();
        app = RuntimeEnvironment.getApplication();
        TestPhone.bluetooth();
        // what earlier tests left in the app's statics
        LbcMainActivity.mBluetoothLeService = null;
        LbcMainActivity.isControl = false;
        LbcMainActivity.mverid = "";
        LbcMainActivity.lbc_read_id = "";
        UserInfo.cars = null;
        UserInfo.nickname = null;
        utils.model = Model.MODEL_NULL;
        Constant.ver = 0;
        // The nickname and sign put into the profile are what the menu's first two rows are later
        // expected to show.
        account = phone.server.addAccount("13900000001", "abc123");
        account.profile.put("nickname", "小骑");
        account.profile.put("sign", "天天向上");
        phone.login("13900000001", "abc123");
        // Copied after login so the app's static user id matches the server account the assertions
        // read.
        UserInfo.userId = account.userid;
    }

    @After
    public void tearDown() {
        if (scanning != null) {
            scanning.pause().stop().destroy();
        }
        phone.stop();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void mainScreenShowsTheUserHisCarsAndTheWeatherAndOpensTheMenuRows() throws Exception {
        // The avatar is served as real PNG bytes, so the app can decode it into a BitmapDrawable;
        // the wait below also requires it to differ from the default touxiang resource.
        final byte[] head = Files.readAllBytes(Paths.get("src/main/res/drawable/car_lock.png"));
        phone.server.route("/img/head.png", request -> head);
        account.profile.put("head", phone.server.url() + "/img/head.png");
        boundCar(NB_ID, NB_MAC, 1);

        LbcMainActivity main = main();
        final ListView menu = (ListView) main.findViewById(R.id.lbc_lv);
        final TextView tmp = (TextView) main.findViewById(R.id.tmp);
        // A single wait that covers the weather text, the loaded car list, the laid-out menu, the
        // nickname and the replaced avatar, because these arrive separately; the assertions after
        // it read the views only once.
        run(() -> tmp.getText().length() > 0 && UserInfo.cars != null && menu.getChildCount() > 0
                && "小骑".contentEquals(((TextView) menu.getChildAt(0).findViewById(R.id.nickname)).getText())
                && ((ImageView) menu.getChildAt(0).findViewById(R.id.headicon)).getDrawable() instanceof BitmapDrawable
                && shadowOf(((ImageView) menu.getChildAt(0).findViewById(R.id.headicon)).getDrawable())
                        .getCreatedFromResId() != R.drawable.touxiang);

        assertEquals(NB_MAC, UserInfo.cars.get(0).getBluetooth_mac());
        assertEquals("天天向上", ((TextView) menu.getChildAt(1).findViewById(R.id.itemname)).getText().toString());
        // weather.properties: 雷阵雨伴有冰雹 is entry 23 of weatherstate, shown with w_304
        assertEquals(R.drawable.w_304, createdFrom(((ImageView) main.findViewById(R.id.weathericon)).getDrawable()));
        assertEquals("18℃", tmp.getText().toString());
        assertEquals("16℃", ((TextView) main.findViewById(R.id.tmp1)).getText().toString());
        assertEquals("13℃", ((TextView) main.findViewById(R.id.tmp2)).getText().toString());
        assertEquals("3小时后", ((TextView) main.findViewById(R.id.time1)).getText().toString());

        // The activity expected from each menu row, by position; null means a click on that row
        // must start nothing, which getNextStartedActivity reports as null.
        Class<?>[] rows = {LbcPersonalInfoActivity.class, LbcSignActivity.class, LbcMyCarActivity.class, null,
                LbcFacebackActivity.class, LbcNoviceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.performItemClick(menu.getChildAt(i), i, i);
            // getNextStartedActivity consumes the intent, so each row is judged only by what its
            // own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals("row " + i, rows[i] == null ? null : rows[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
        // The settings button sits outside the menu list and is checked apart from it.
        main.findViewById(R.id.lbcset).performClick();
        assertEquals(LbcSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanShowsVehiclesInRangeAndSavesTheBoundOneTapped() throws Exception {
        // The NB is listed for the user, and loggedIn copies that list into UserInfo.cars; this is
        // what makes its bubble count as bound when tapped.
        boundCar(NB_ID, NB_MAC, 1);
        FakeVehicle nb = new FakeVehicle("NB-0001", NB_MAC, NB_ID).switchOn();
        FakeVehicle ak = new FakeVehicle("AK-0004", AK_MAC, AK_ID).switchOn();
        loggedIn();
        LbcMainActivity main = main();

        // Bubbles appear in the order the vehicles advertise, which the list comparison relies on.
        LbcScanActivity scan = scanner(main, nb, ak);
        assertEquals(Arrays.asList("NB-0001", "AK-0004"), bubbles(scan));
        tap(scan, "NB-0001");

        // A bound vehicle is linked and the scanner finishes; the address, model and device id
        // saved in LbcPrefence are what the main screen reconnects to on its next start.
        run(() -> scan.isFinishing());
        assertTrue(nb.isLinked());
        LbcPrefence prefence = new LbcPrefence(app);
        assertEquals(NB_MAC, prefence.getAddress());
        assertEquals(Model.MODEL_NB, prefence.getModel(NB_MAC));
        assertEquals(NB_ID, prefence.getDeviceId());
    }

    @Test
    public void bindScansBothCodesAndTheNextProfileListsTheCar() throws Exception {
        account.profile.put("head", phone.server.url() + "/img/none.png"); // the list is refreshed for users with an avatar
        // NB2_ID is not in the user's list, so tapping it leads to binding instead of saving.
        FakeVehicle nb = new FakeVehicle("NB-0002", NB_MAC, NB2_ID).switchOn();
        LbcMainActivity main = main();
        LbcScanActivity scan = scanner(main, nb);
        tap(scan, "NB-0002");
        // The bind screen starts only once the link is up, hence the wait before next consumes the
        // intent.
        run(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent toBind = next(scan, LbcBindActivity.class);
        FragmentActivity bind = Robolectric.buildActivity(LbcBindActivity.class, toBind).setup().get();

        // The product code shown as a QR code makes the app open the ZxingScanDialog; its lbcknow
        // button confirms and starts activation with productId and address as extras.
        new QrCamera(bind).show("NB1601000002");
        run(() -> bind.getSupportFragmentManager().findFragmentByTag("ZxingScanDialog") != null);
        dialog(bind).getDialog().findViewById(R.id.lbcknow).performClick();
        Intent toActivate = next(bind, LbcActiviteActivity.class);
        assertEquals("NB1601000002", toActivate.getStringExtra("productId"));
        assertEquals(NB_MAC, toActivate.getStringExtra("address"));
        FragmentActivity activate = Robolectric.buildActivity(LbcActiviteActivity.class, toActivate).setup().get();

        // A code the server rejects comes first: the toast appears, no device is recorded, and
        // camera.scanning must be true again so the second show finds a scanner waiting for a
        // frame.
        QrCamera camera = new QrCamera(activate);
        camera.show(md5("11111111"));
        run(() -> ShadowToast.shownToastCount() > 0 && camera.scanning());
        assertEquals("激活码错误", toastText());
        assertTrue(account.devices.isEmpty());

        // Accepted, the server records the car and activation, bind and scanner all finish in one
        // chain.
        camera.show(md5("58310476"));
        run(() -> activate.isFinishing() && bind.isFinishing() && scan.isFinishing());
        assertEquals(NB_MAC, account.devices.get(0).get("bluetooth_mac"));
        mainScreen.pause().stop().restart().resume(); // back on the main screen
        run(() -> UserInfo.cars != null && NB2_ID.equals(UserInfo.cars.get(0).getDeviceid()));
    }

    @Test
    public void startConnectsToTheSavedCarTheScannerReconnectsAndThePairButtonDisconnects() throws Exception {
        // Model 1 is the NB; savedCar lists it, saves its address and switches it on before the
        // main screen starts.
        FakeVehicle nb = savedCar(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        LbcMainActivity main = main();
        ImageView pair = (ImageView) main.findViewById(R.id.lbc_pairbt);
        // No scan is involved: the main screen links to the saved address, then reads the device
        // id and firmware version into the statics, and the BLE service posts a foreground
        // notification.
        run(() -> LbcMainActivity.isControl && nb.isLinked());
        assertEquals(R.drawable.h_ypd_press, createdFrom(pair.getDrawable()));
        assertEquals(NB_ID, LbcMainActivity.lbc_read_id);
        assertEquals("V1.06", LbcMainActivity.mverid);
        assertNotNull(shadowOf(LbcMainActivity.mBluetoothLeService).getLastForegroundNotification().getSmallIcon());

        // While connected, pressing the pair button disconnects; the scanner is started only on
        // release, which next() below checks.
        touch(pair, MotionEvent.ACTION_DOWN);
        run(() -> !LbcMainActivity.isControl && !nb.isLinked());
        touch(pair, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.h_pd_normal, createdFrom(pair.getDrawable()));
        Intent scanner = next(main, LbcScanActivity.class);

        // Handing RESULT_OK back from the scanner makes the main screen reconnect to the saved
        // car, and the pressed pair icon returns.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent());
        run(() -> LbcMainActivity.isControl && nb.isLinked());
        assertEquals(R.drawable.h_ypd_press, createdFrom(pair.getDrawable()));
    }

    @Test
    public void firstRideShowsTheRiskWarningThenTheRideStarts() throws Exception {
        FakeVehicle nb = savedCar(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        LbcMainActivity main = main();
        run(() -> LbcMainActivity.isControl && LbcMainActivity.mverid.length() > 0);
        View start = main.findViewById(R.id.lbc_animabt);

        // With isFirst unset, the start button opens the risk warning instead of the ride; for
        // model 1 the url is Config.warn_NB and the title is entry 0 of warntitle.
        touch(start, MotionEvent.ACTION_DOWN);
        Intent warning = next(main, LbcRiskWarningsActivity.class);
        assertEquals(Config.warn_NB, warning.getStringExtra("url"));
        assertEquals(app.getResources().getStringArray(R.array.warntitle)[0], warning.getStringExtra("title"));
        LbcRiskWarningsActivity risk = Robolectric.buildActivity(LbcRiskWarningsActivity.class, warning).setup().get();
        risk.onNext("{}"); // the page's APP.onNext
        Intent tutorialIntent = next(risk, LbcTutorialActivity.class);
        assertTrue(tutorialIntent.getBooleanExtra("showBtn", false));
        Activity tutorial = Robolectric.buildActivity(LbcTutorialActivity.class, tutorialIntent).setup().get();
        // The tutorial's next button clears isFirst and sets RESULT_OK; these activities were
        // built separately, so each result is passed back by hand with receiveResult, tutorial to
        // warning and warning to main.
        tutorial.findViewById(R.id.next).performClick();
        assertFalse(PreferencesUtils.getBoolean(app, "isFirst", true));
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        shadowOf(risk).receiveResult(tutorialIntent, Activity.RESULT_OK, null);
        assertTrue(risk.isFinishing());
        shadowOf(main).receiveResult(warning, shadowOf(risk).getResultCode(), null);

        // With isFirst now false, the same press starts the ride display and sends the open
        // command.
        touch(start, MotionEvent.ACTION_DOWN);
        run(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LbcDisplayActivity.class);
        assertEquals(0x01, nb.state); // powered on by the car open command
    }

    @Test
    public void lockAndUnlockAnXqFollowTheVehicleAndOnlyAnUnlockedOneStarts() throws Exception {
        // Preset so the first-ride warning does not take the start press.
        PreferencesUtils.putBoolean(app, "isFirst", false);
        FakeVehicle xq = savedCar(new FakeVehicle("XQ-0002", XQ_MAC, XQ_ID), 2);
        LbcMainActivity main = main();
        ImageView lock = (ImageView) main.findViewById(R.id.lockstate);
        // The XQ reports itself locked once linked; the app marks lockstate with the tag Lock and
        // the car_lock image, which the test waits on.
        run(() -> LbcMainActivity.isControl && "Lock".equals(lock.getTag()));
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(R.drawable.car_lock, createdFrom(lock.getDrawable()));

        View start = main.findViewById(R.id.lbc_animabt);
        // A locked car is not started; the refusal is a dialog in the child fragment manager of
        // the lbc_main fragment, not in the activity's own manager.
        touch(start, MotionEvent.ACTION_DOWN);
        assertEquals("请先解锁车辆", dialog(main.getSupportFragmentManager().findFragmentById(R.id.lbc_main)
                .getChildFragmentManager()).getArguments().getString("SUBTITLE"));
        // Released so the later press is a fresh DOWN.
        touch(start, MotionEvent.ACTION_UP);

        // The tag changes only after the vehicle answers, so waiting on it also proves xq.locked
        // was cleared by the unlock command.
        lock.performClick();
        run(() -> "unLock".equals(lock.getTag()));
        assertFalse(xq.locked);
        assertEquals(R.drawable.car_unlock, createdFrom(lock.getDrawable()));

        touch(start, MotionEvent.ACTION_DOWN);
        run(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LbcDisplayActivity.class);
        // wrote checks that the open command went over the link to this vehicle.
        assertTrue(wrote(xq, Constant.B_CAR_OPEN));

        lock.performClick();
        run(() -> "Lock".equals(lock.getTag()));
        assertTrue(xq.locked);
    }

    @Test
    public void everyVehicleMessageIsLoggedAndTheLogIsUploadedOnWifi() throws Exception {
        // Each message the link carries is appended to the preference data as records split by ^;
        // the wait on a last record ending g:null with q set makes sure the battery answer has
        // been logged.
        FakeVehicle nb = savedCar(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        main();
        run(() -> LbcMainActivity.isControl && LbcMainActivity.mverid.length() > 0);
        LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_BATTERY, BluetoothLeService.lBC_SERVER_UUID,
                BluetoothLeService.lBC_CHAR_WRITE_UUID);
        run(() -> PreferencesUtils.getString(app, "data", "").endsWith("g:null") && PreferencesUtils.getString(app, "q", "").length() > 0);
        String log = PreferencesUtils.getString(app, "data", "");
        String[] records = log.split("\\^");
        assertTrue(records.length >= 5);
        // The last record holds the fields of the battery answer; five or more records cover the
        // link's earlier messages as well.
        assertTrue(records[records.length - 1].contains("|vo:54.2|q:86.5|"));

        // With Wi-Fi as the active network, getInfo and the connectivity broadcast lead the app to
        // start LbcTimeService; the loop skips any other service intents started before it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ((LbcApplication) app).getInfo();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload;
        do {
            upload = shadowOf(app).getNextStartedService();
        } while (!LbcTimeService.class.getName().equals(upload.getComponent().getClassName()));
        // Robolectric records started services without running them, so the upload service is
        // built from the recorded intent and run directly.
        Robolectric.buildIntentService(LbcTimeService.class, upload).create().startCommand(0, 1);

        // The log is cleared once uploaded; the server's entry must hold the same text, the NB's
        // id and type 1.
        run(() -> PreferencesUtils.getString(app, "data", "").isEmpty());
        Map<String, String> uploaded = account.rideLogs.get(0);
        assertEquals(log, uploaded.get("data"));
        assertEquals(NB_ID, uploaded.get("deviceid"));
        assertEquals("1", uploaded.get("type"));
    }

    @Test
    public void backClosesTheDrawerThenTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        // Each back press is sent straight to onKeyDown; no clock is advanced between the last
        // two, so they fall within the two-second window.
        LbcMainActivity main = main();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.lbc_drawer);
        main.findViewById(R.id.lbc_menu).performClick();
        // frame is placed first so computeScroll runs on every evaluation, advancing the drawer's
        // slide until it reports open.
        run(() -> frame(drawer) && drawer.isDrawerOpen(Gravity.LEFT));

        // With the drawer open, back closes it and is consumed; the process must still be alive.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        run(() -> frame(drawer) && !drawer.isDrawerVisible(Gravity.LEFT)
                && !main.getSupportFragmentManager().findFragmentByTag("LEFT").isVisible());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The second press only warns with a toast; the third, right after, kills the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再一次点击退出客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void framesWithABadChecksumCrcOrLengthAreDroppedAndNegativeZeroAnglesKeepTheirSign() throws Exception {
        // The service runs on its own with a handler that records each message's what and data, so
        // the frame parser is observed without any activity.
        final List<Integer> got = new ArrayList<Integer>();
        final List<Bundle> values = new ArrayList<Bundle>();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        service.initialize();
        service.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
                values.add(msg.getData());
            }
        });
        // Both an NB and an XQ are tried, because they use different frame formats and report the
        // battery under different message ids.
        for (Noisy vehicle : new Noisy[]{new Noisy("NB-0001", NB_MAC, NB_ID), new Noisy("XQ-0002", XQ_MAC, XQ_ID)}) {
            vehicle.switchOn();
            service.connect(vehicle.mac);
            // Notifications are enabled only after services are discovered; got is cleared
            // afterwards so only messages from the frames below are counted.
            run(() -> got.contains(BluetoothLeService.STATE_DISCOVER));
            service.setCharacteristicNotification(true, BluetoothLeService.lBC_SERVER_UUID,
                    BluetoothLeService.lBC_CHAR_NOTIFY_UUID, BluetoothLeService.lBC_NOTIFY_UUID);
            got.clear();
            byte[] good = vehicle.battery();
            byte[] bad = good.clone();
            // Flipping the lowest bit of the last byte breaks the frame's check, and the frame
            // must yield no message at all.
            bad[bad.length - 1] ^= 0x01;
            vehicle.send(bad);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(vehicle.name, new ArrayList<Integer>(), got);
            vehicle.send(good);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(vehicle.name, Arrays.asList(vehicle.nb ? BluetoothLeService.STATE_BATTERY
                    : BluetoothLeService.Q_BATTERY), got);
            got.clear();
            // The good frame sent right after must still be parsed, so a frame that cannot be
            // completed must not hold back the next one.
            vehicle.send(new byte[]{0x0C, 14, 0x01, 0x00, 0x06}); // declares 21 bytes, more than a notification
            vehicle.send(good);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(vehicle.name, Arrays.asList(vehicle.nb ? BluetoothLeService.STATE_BATTERY
                    : BluetoothLeService.Q_BATTERY), got);
            if (vehicle.nb) { // a zero angle of -1.0 degree
                vehicle.send(vehicle.zeroAngle(-10));
                shadowOf(Looper.getMainLooper()).idle();
                // Compared with a delta of 0: the value must be exactly -1.0.
                assertEquals(-1.0f, values.get(values.size() - 1).getFloat(BluetoothLeService.lBC_WRITE_ZERO), 0);
            }
            service.disconnect();
            got.clear();
        }
    }

    /** A vehicle whose notifications can be garbled on the way. */
    private static class Noisy extends FakeVehicle {
        /**
         * A FakeVehicle that additionally exposes its own frames and can send any bytes.
         */
        Noisy(String name, String mac, String deviceId) {
            super(name, mac, deviceId);
        }

        /**
         * The same battery report in either format: nbFrame for an NB, qFrame otherwise, with the
         * payload bytes passed as they stand.
         */
        byte[] battery() {
            return nb ? nbFrame(0x0D, 0x03, new byte[]{0x03, 0x61, 0x02, 0x1E})
                    : qFrame(0x01, 0x00, 0x06, new byte[]{86, 0x02, 0x1E});
        }

        /**
         * Sends a frame, valid or not, to the app as a notification from this vehicle.
         */
        void send(byte[] frame) {
            notifyApp(frame);
        }

        /**
         * The angle in tenths of a degree as a big-endian 16-bit value; -10 gives the bytes 0xFF,
         * 0xF6, which the service must read back as -1.0, sign kept.
         */
        byte[] zeroAngle(int tenths) {
            return nbFrame(0x0D, 0x09, new byte[]{(byte) (tenths >> 8), (byte) tenths});
        }
    }

    @Test
    public void pairingTellsBoundUnboundAndKnownVehiclesApart() throws Exception {
        boundCar(NB_ID, NB_MAC, 1);
        // The server lists the XQ's id under a MAC that differs from the one it advertises.
        boundCar(XQ_ID, "C8:FD:19:00:00:99", 2); // the same XQ, known under an older MAC
        FakeVehicle nb = new FakeVehicle("NB-0001", NB_MAC, NB_ID).switchOn();
        FakeVehicle xq = new FakeVehicle("XQ-0002", XQ_MAC, XQ_ID).switchOn();
        FakeVehicle ak = new FakeVehicle("AK-0004", AK_MAC, AK_ID).switchOn();
        loggedIn();
        LbcMainActivity main = main();

        // a bound bubble tapped, then an unbound one: the unbound one is connected and goes on to binding
        LbcScanActivity scan = scanner(main, nb, xq, ak);
        // Tapping NB first then AK must leave only AK linked; its address and model 4 go to
        // binding because it is not in the user's list.
        tap(scan, "NB-0001");
        tap(scan, "AK-0004");
        run(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent toBind = next(scan, LbcBindActivity.class);
        assertEquals(AK_MAC, toBind.getStringExtra("address"));
        assertEquals(4, toBind.getIntExtra("model", 0));
        assertTrue(ak.isLinked());
        assertFalse(nb.isLinked());

        // a vehicle whose id the user has under another MAC: the new MAC is reported and saved
        LbcScanActivity again = scanner(main, xq);
        tap(again, "XQ-0002");
        // Index 1 is the XQ's entry, added second above; the app reports the advertised MAC for
        // the known id, and it is saved locally with the XQ model.
        run(() -> XQ_MAC.equals(account.devices.get(1).get("bluetooth_mac")));
        assertTrue(again.isFinishing());
        assertEquals(XQ_MAC, new LbcPrefence(app).getAddress());
        assertEquals(Model.MODEL_XQ, new LbcPrefence(app).getModel(XQ_MAC));
    }

    @Test
    public void aTapAfterALinkThatEndedIsWatchedAndDroppedWhenItHangs25s() throws Exception {
        // AK behaves normally; XQ is not switched on but given a name and a connection interceptor
        // instead.
        FakeVehicle ak = new FakeVehicle("AK-0004", AK_MAC, AK_ID).switchOn();
        FakeVehicle xq = new FakeVehicle("XQ-0002", XQ_MAC, XQ_ID);
        shadowOf(xq.device()).setName(xq.name);
        shadowOf(xq.device()).setGattConnectionInterceptor(gatt -> { // links, but its services are never found
            ShadowBluetoothGatt link = shadowOf(gatt);
            // A service is discoverable, but the wrapper callback forwards only connection
            // changes, so the app never hears that discovery finished.
            link.addDiscoverableService(new BluetoothGattService(FakeVehicle.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            BluetoothGattCallback app = link.getGattCallback();
            link.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }
            });
            // The connection is announced on the main looper after the interceptor returns, so it
            // arrives later, as a real link would.
            new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(xq.mac));
        });
        loggedIn();
        LbcScanActivity scan = scanner(main(), ak, xq);
        // Read by reflection to see the progress dialog appear and then close.
        Dialog progress = ReflectionHelpers.getField(scan, "progressDialog");
        tap(scan, "AK-0004");
        run(() -> shadowOf(scan).peekNextStartedActivity() != null);
        // AK's link drops after binding has started, which clears isControl and shows the failure
        // message.
        ak.dropLink();
        run(() -> !LbcMainActivity.isControl);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // "配对失败" shown and gone

        tap(scan, "XQ-0002");
        // The XQ links but hangs before discovery; advancing the main looper 25 seconds must let
        // the app give up and hide the progress dialog.
        run(() -> progress.isShowing() && !LbcMainActivity.isControl);
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        run(() -> !progress.isShowing());
    }

    @Test
    public void aTypedProductCodeMustStartWithNb() throws Exception {
        // Built directly with an XQ address and model 2; lbc_bind_hand switches to typing the
        // product code.
        FragmentActivity bind = Robolectric.buildActivity(LbcBindActivity.class,
                new Intent(app, LbcBindActivity.class).putExtra("address", XQ_MAC).putExtra("model", 2)).setup().get();
        bind.findViewById(R.id.lbc_bind_hand).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A code not starting with NB opens no confirmation; the error dialog sits in the child
        // manager of the main_content fragment with lbcputerror as subtitle.
        type(bind, "XQ1602000001");
        assertNull(bind.getSupportFragmentManager().findFragmentByTag("ZxingScanDialog"));
        assertEquals(app.getString(R.string.lbcputerror), dialog(bind.getSupportFragmentManager()
                .findFragmentById(R.id.main_content).getChildFragmentManager()).getArguments().getString("SUBTITLE"));

        // A code with the NB prefix gets the confirmation, and its productId is carried to
        // activation.
        type(bind, "NB1602000001");
        dialog(bind).getDialog().findViewById(R.id.lbcknow).performClick();
        assertEquals("NB1602000001", next(bind, LbcActiviteActivity.class).getStringExtra("productId"));
    }

    @Test
    public void aTypedActivationCodeIsSentAsIsWhen32LongElseAsItsMd5() throws Exception {
        // typed as printed: the app sends its MD5, which the server checks
        FragmentActivity activate = activation("NB1601000001", NB_MAC, 1);
        // A rejected code leaves a toast; the right one adds the first device.
        type(activate, "99999999");
        run(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("激活码错误", toastText());
        type(activate, "36127904");
        run(() -> account.devices.size() == 1);

        // typed as its 32 hex digits: sent as is
        activate = activation("NB1602000001", XQ_MAC, 2);
        type(activate, md5("90455218"));
        run(() -> account.devices.size() == 2);
        assertEquals(XQ_ID, account.devices.get(1).get("deviceid"));
    }

    @Test
    public void anXqOrAkWithFirmwareBelow106IsNotStarted() throws Exception {
        PreferencesUtils.putBoolean(app, "isFirst", false);
        // Firmware 1.0.5 is reported as V1.05, which the wait checks before the start press.
        FakeVehicle ak = new FakeVehicle("AK-0004", AK_MAC, AK_ID);
        ak.firmware = new int[]{1, 0, 5};
        savedCar(ak, 4);
        LbcMainActivity main = main();
        run(() -> LbcMainActivity.isControl && "V1.05".equals(LbcMainActivity.mverid));

        // Below 1.06 the press shows the upgrade dialog; three idle seconds later nothing has
        // started and no open command was written.
        touch(main.findViewById(R.id.lbc_animabt), MotionEvent.ACTION_DOWN);
        assertEquals("请先升级最新版本固件，谢谢", dialog(main.getSupportFragmentManager()
                .findFragmentById(R.id.lbc_main).getChildFragmentManager()).getArguments().getString("SUBTITLE"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertFalse(wrote(ak, Constant.B_CAR_OPEN));
    }

    // ---------------------------------------------------------------- helpers

    /** The car as the server lists it for the user. */
    private void boundCar(String deviceid, String mac, int model) {
        // The keys and value types of a car as the server lists it; procode is always NB and
        // mileage 2.5, and loggedIn converts this same map into a Car.
        Map<String, Object> car = new HashMap<String, Object>();
        car.put("deviceid", deviceid);
        car.put("procode", "NB");
        car.put("model", model);
        car.put("bluetooth_mac", mac);
        car.put("bindtime", System.currentTimeMillis());
        car.put("mileage", 2.5);
        account.devices.add(car);
    }

    /** A vehicle the user has bound and paired before: the server lists it, the phone kept its address. */
    private FakeVehicle savedCar(FakeVehicle vehicle, int model) {
        // The vehicle's deviceId is passed through LBCAdecimalConver.hex2str before it is listed;
        // the address and model saved locally mean the main screen connects without a scan, and
        // the vehicle is switched on last.
        boundCar(LBCAdecimalConver.hex2str(vehicle.deviceId), vehicle.mac, model);
        LbcPrefence prefence = new LbcPrefence(app);
        prefence.setAddress(vehicle.mac);
        prefence.setModel(vehicle.mac, model);
        loggedIn();
        return vehicle.switchOn();
    }

    /** What the login screen leaves: the user's cars as its answer listed them. */
    private void loggedIn() {
        // Converted map to Car through a fastjson round trip, so UserInfo.cars holds beans built
        // from the same JSON fields the server lists.
        UserInfo.cars = new ArrayList<Car>(JSON.parseArray(JSON.toJSONString(account.devices), Car.class));
    }

    private LbcMainActivity main() {
        // setup creates, starts and resumes the screen; waiting for the bound service matters
        // because tests use the static mBluetoothLeService right after.
        mainScreen = Robolectric.buildActivity(LbcMainActivity.class).setup();
        run(() -> LbcMainActivity.mBluetoothLeService != null);
        return mainScreen.get();
    }

    /** Opens the scanner from the pair button and waits until the vehicles advertising show as bubbles. */
    private LbcScanActivity scanner(LbcMainActivity main, FakeVehicle... vehicles) {
        // A full press and release opens the scanner; a scanner still open from earlier is
        // destroyed before the new one is built.
        View pair = main.findViewById(R.id.lbc_pairbt);
        touch(pair, MotionEvent.ACTION_DOWN);
        touch(pair, MotionEvent.ACTION_UP);
        if (scanning != null) { // the one before leaves, stopping its scans
            scanning.pause().stop().destroy();
        }
        scanning = Robolectric.buildActivity(LbcScanActivity.class, next(main, LbcScanActivity.class)).setup();
        LbcScanActivity scan = scanning.get();
        // Vehicles advertise only after an LE scan callback is registered, otherwise their adverts
        // would find no listener; the wait ends once one bubble per vehicle is shown.
        run(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        for (FakeVehicle vehicle : vehicles) {
            vehicle.advertise();
        }
        run(() -> bubbles(scan).size() == vehicles.length);
        return scan;
    }

    /**
     * Built with productId, address and model as extras; lbc_bind_hand switches to typing the
     * activation code.
     */
    private FragmentActivity activation(String productId, String mac, int model) {
        FragmentActivity activate = Robolectric.buildActivity(LbcActiviteActivity.class,
                new Intent(app, LbcActiviteActivity.class).putExtra("productId", productId).putExtra("address", mac)
                        .putExtra("model", model)).setup().get();
        activate.findViewById(R.id.lbc_bind_hand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activate;
    }

    /** The names on the scanner's bubbles. */
    private static List<String> bubbles(Activity scan) {
        // Names in child order, which is the order the bubbles were added.
        ViewGroup group = (ViewGroup) scan.findViewById(R.id.addblue);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /**
     * The name must be on a bubble; its index in bubbles picks the child to click.
     */
    private static void tap(Activity scan, String name) {
        ViewGroup group = (ViewGroup) scan.findViewById(R.id.addblue);
        group.getChildAt(bubbles(scan).indexOf(name)).performClick();
    }

    /**
     * Sets the code field, presses activite, and runs the work it posts before returning.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.lbc_car_id)).setText(text);
        activity.findViewById(R.id.activite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        return dialog(activity.getSupportFragmentManager());
    }

    /**
     * Idled first so pending fragment transactions commit before the lookup; the dialog must be
     * present.
     */
    private static DialogFragment dialog(android.support.v4.app.FragmentManager manager) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("ZxingScanDialog");
        assertNotNull(dialog);
        return dialog;
    }

    /** The next activity started from this one, which must be of that class. */
    private static Intent next(Activity from, Class<?> type) {
        // Consumes the intent, so a later call sees only what was started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * One event at (1, 1) with down and event times 0, then the main looper is idled to run what
     * the touch posted.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen draws a frame: sliding views move on. */
    private static boolean frame(View view) {
        // Returns true so it can sit in a && condition and advance the slide on every evaluation.
        view.computeScroll();
        return true;
    }

    private static int createdFrom(Drawable drawable) {
        // The resource id Robolectric recorded when the drawable was made, used to tell which
        // image a view shows.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String toastText() {
        // The app's toasts carry their text in a custom view, read from its toast TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }

    /** The phone's camera under a scanner: its surface comes up, then it can show a QR code of a text. */
    private static class QrCamera {
        /**
         * The scanning fragment in main_content, whose camera manager and crop rect size the drawn
         * frame.
         */
        private final ZxingFragement scanner;

        /**
         * Calls surfaceCreated on a copy of the holder's callbacks, so a callback that adds or
         * removes itself cannot disturb the loop; the idle then runs what opening the camera
         * posted.
         */
        QrCamera(FragmentActivity activity) {
            scanner = (ZxingFragement) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
            SurfaceView preview = (SurfaceView) scanner.getView().findViewById(R.id.capture_preview);
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
                    shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(preview.getHolder());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The scanner waits for a preview frame. */
        boolean scanning() {
            // previewHandler is set while the scanner waits for a frame, and is null otherwise.
            return ReflectionHelpers.getField(scanner.getCameraManager(), "previewHandler") != null;
        }

        /** One preview frame (NV21, landscape) holding the QR code, upright on screen inside the scan box. */
        void show(String text) throws Exception {
            // Waits for a waiting scanner, since a frame sent earlier would go to no handler.
            run(this::scanning);
            Point size = scanner.getCameraManager().getCameraResolution();
            int width = size.x;
            int height = size.y;
            // With no crop rect the whole screen is the box, width and height swapped because the
            // preview is landscape and the screen portrait; for a 640×480 preview the box is 480
            // wide and 640 tall, so side is 480.
            Rect box = scanner.getCropRect() == null ? new Rect(0, 0, height, width) : scanner.getCropRect();
            int side = Math.min(box.width(), box.height());
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // NV21 holds width·height luminance bytes followed by half as many chroma bytes,
            // 460800 in all for 640×480; filling with 0xFF makes every pixel white.
            byte[] frame = new byte[width * height * 3 / 2];
            Arrays.fill(frame, (byte) 0xFF);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // the pixel shown upright at column height - 1 - y, row x
                    int column = height - 1 - y - box.left;
                    int row = x - box.top;
                    if (column >= 0 && row >= 0 && column < side && row < side && code.get(column, row)) {
                        // A dark module sets the luminance byte to 0; the chroma bytes stay
                        // untouched.
                        frame[x + y * width] = 0;
                    }
                }
            }
            // The camera is reached by reflection; the preview callback passes the frame to the
            // scanner as a camera would.
            Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
            shadowOf(camera).invokePreviewCallback(frame);
        }
    }

    /**
     * Uses the app's own md5, so expected codes are hashed exactly as the app hashes typed ones.
     */
    private static String md5(String text) {
        return LbcActiviteActivity.md5(text);
    }
}
