package com.prilavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brataro.common.view.SlipButton;
import com.prilavia.bean.Car;
import com.prilavia.fragment.ControlFragment;
import com.prilavia.fragment.DialFragment;
import com.prilavia.fragment.LbcFwDialog;
import com.prilavia.constant.Constant;
import com.prilavia.lbcenum.Model;
import com.prilavia.peers.BackendServer;
import com.prilavia.peers.BootloaderVehicle;
import com.prilavia.peers.FakeVehicle;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.LbcTimeService;
import com.prilavia.util.LBCAdecimalConver;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.AngleSeekbar;
import com.prilavia.view.Dial;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Riding: one test per job, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RideTest.PacedClock.class)
public class RideTest {
    private TestPhone phone;
    private BackendServer.Account account;
    private Application app;
    private LbcMainActivity main;

    @Before
    public void setUp() throws Exception {
        phone = TestPhone.start();
        app = RuntimeEnvironment.getApplication();
        TestPhone.bluetooth();
        LbcMainActivity.mBluetoothLeService = null;
        LbcMainActivity.isControl = false;
        LbcMainActivity.mverid = "";
        utils.model = Model.MODEL_NULL;
        Constant.benShu = 0;
        DialFragment.benShu = 0;
        Constant.jcmileag = 0;
        account = phone.server.addAccount("13900000001", "abc123");
        phone.login("13900000001", "abc123");
        UserInfo.userId = account.userid;
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void dashboardShowsSpeedBatteryAndTripAsTheVehicleChanges() throws Exception {
        FakeVehicle nb = connected(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        LbcDisplayActivity dashboard = Robolectric.buildActivity(LbcDisplayActivity.class).setup().get();
        Dial speed = (Dial) dashboard.findViewById(R.id.vsdial);
        Dial battery = (Dial) dashboard.findViewById(R.id.batterydial);
        run(() -> "11.0".equals(shown(speed)) && "86.5".equals(shown(battery)) && Constant.benShu > 0);
        dashboard.accessHardware(); // asked again: the polling goes on
        nb.leftSpeed = 50;
        nb.rightSpeed = -50;
        nb.battery = 700;
        run(() -> "5.0".equals(shown(speed)) && "70.0".equals(shown(battery)));
        dashboard.stopAccess();
    }

    @Test
    public void anAkDashboardTakesItsSpeedFromGpsAndShowsTheUsbSwitches() throws Exception {
        FakeVehicle ak = connected(new FakeVehicle("AK-0004", AK_MAC, AK_ID), 4);
        ActivityController<LbcDisplayActivity> opened = Robolectric.buildActivity(LbcDisplayActivity.class).setup();
        LbcDisplayActivity dashboard = opened.get();
        SlipButton charge = (SlipButton) dashboard.findViewById(R.id.usbcharge);
        SlipButton light = (SlipButton) dashboard.findViewById(R.id.usbled);
        run(() -> "54.2".equals(shown((Dial) dashboard.findViewById(R.id.batterydial))) && charge.NowChoose && !light.NowChoose);
        ak.usbLight = 1;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.03);
        fix.setSpeed(5); // m/s
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Dial speed = (Dial) dashboard.findViewById(R.id.vsdial);
        run(() -> "18.0".equals(shown(speed)) && light.NowChoose);
        dashboard.stopAccess();
        opened.pause().stop().destroy(); // a closed dashboard takes no more speeds
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fix.setSpeed(2);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18.0", shown(speed));
    }

    @Test
    public void nbModeButtonsWriteTheirModesPlainOnlyFromOneKm() throws Exception {
        FakeVehicle nb = connected(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        ControlFragment control = controlPage();
        ImageView novice = (ImageView) control.getView().findViewById(R.id.newswitch);
        ImageView plain = (ImageView) control.getView().findViewById(R.id.ptswitch);
        tap(plain); // below 1 km the plain mode is not offered
        assertEquals(0, plain.getDrawable().getLevel());
        assertEquals(0x00, nb.state);
        tap(novice);
        assertEquals(0x40, nb.state);
        Constant.jcmileag = 1;
        control.onResume();
        tap(plain);
        assertEquals(0x02, nb.state);
        assertEquals(2, plain.getDrawable().getLevel());
        assertEquals(0, novice.getDrawable().getLevel());
    }

    @Test
    public void xqLevelButtonsWriteTheLevelAndTheVehiclesEchoMarksIt() throws Exception {
        LevelVehicle xq = connected(new LevelVehicle("XQ-0002", XQ_MAC, XQ_ID), 2);
        ControlFragment control = controlPage();
        ImageView[] levels = {(ImageView) control.getView().findViewById(R.id.onelevel),
                (ImageView) control.getView().findViewById(R.id.twolevel),
                (ImageView) control.getView().findViewById(R.id.threelevel)};
        tap(levels[1]);
        run(() -> xq.speedLevel == 2 && "[0, 1, 0]".equals(imageLevels(levels)));
        xq.pushLevel(1); // changed on the vehicle
        run(() -> "[0, 0, 1]".equals(imageLevels(levels)));
    }

    @Test
    public void endingTheRideUploadsTheTripClosesTheNbCarStartsTheLogUploadAndGoesBack() throws Exception {
        FakeVehicle nb = connected(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        LbcDisplayActivity dashboard = Robolectric.buildActivity(LbcDisplayActivity.class).setup().get();
        run(() -> Constant.benShu >= 0.01f);
        float trip = new BigDecimal(Constant.benShu).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        dashboard.findViewById(R.id.lbcback).performClick();

        assertTrue(dashboard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dashboard).getResultCode());
        assertTrue(wrote(nb, Constant.B_CAR_CLOSE));
        assertTrue(started(LbcTimeService.class));
        run(() -> Constant.benShu == 0);
        assertEquals(new BigDecimal("2.5").add(new BigDecimal(String.valueOf(trip))).doubleValue(),
                (Double) account.devices.get(0).get("mileage"), 0);
    }

    @Test
    public void myCarShowsTheCarAndItsFirmwareVersionAndOpensUpdateAndZeroAngle() throws Exception {
        connected(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        LbcMainActivity.mverid = "";
        LbcMyCarActivity myCar = Robolectric.buildActivity(LbcMyCarActivity.class).setup().get();
        ListView rows = (ListView) myCar.findViewById(R.id.lbcmycarlv);
        shadowOf(rows).populateItems();
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.lbccahce)).getText().toString());
        assertEquals(LbcMyCarActivity.stringToDate("1450000000000"),
                ((TextView) rows.getChildAt(1).findViewById(R.id.lbccahce)).getText().toString());
        run(() -> "V1.06".equals(LbcMainActivity.mverid));
        shadowOf(rows).performItemClick(2);
        assertEquals(LbcFwUpdateActivity.class.getName(), shadowOf(myCar).getNextStartedActivity().getComponent().getClassName());
        shadowOf(rows).performItemClick(3);
        assertEquals(LbcSetAngleActivity.class.getName(), shadowOf(myCar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firmwareUpdateChecksDownloadsAndUploadsTheNewerFileToTheVehicle() throws Exception {
        BootloaderVehicle xq = connected(new BootloaderVehicle("XQ-0002", XQ_MAC, XQ_ID), 2);
        LbcFwUpdateActivity update = Robolectric.buildActivity(LbcFwUpdateActivity.class).setup().get();
        assertEquals("当前固件版本：V1.06", ((TextView) update.findViewById(R.id.lbcver)).getText().toString());
        update.findViewById(R.id.lbccheckver).performClick();
        run(() -> fwDialog(update) != null);
        assertEquals("V1.08", fwDialog(update).getArguments().getString("subtitle"));
        fwDialog(update).getDialog().findViewById(R.id.lbcnok).performClick();
        run(() -> "下载新固件 100.0%".equals(fwText(update)) && fwDialog(update).getDialog().findViewById(R.id.lbcsend).isClickable());
        fwDialog(update).getDialog().findViewById(R.id.lbcsend).performClick();
        run(() -> xq.installed != null && fwDialog(update).getArguments().getString("subtitle").startsWith("固件升级完成"));

        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/peers/com/prilavia/peers/firmware/XQ_1.08.bin")), xq.installed);
        run(() -> "V1.08".equals(LbcMainActivity.mverid));
        update.onBack();
    }

    @Test
    public void zeroAngleStartAndStopWriteTheirCommandsAndTheButtonAndTheThumbFollow() throws Exception {
        FakeVehicle nb = connected(new FakeVehicle("NB-0001", NB_MAC, NB_ID), 1);
        LbcSetAngleActivity angle = Robolectric.buildActivity(LbcSetAngleActivity.class).setup().get();
        ImageView ok = (ImageView) angle.findViewById(R.id.ok);
        AnimationDrawable level = (AnimationDrawable) angle.findViewById(R.id.lbclevel).getBackground();
        ok.performClick();
        assertTrue(wrote(nb, Constant.B_0_lf_enable));
        assertTrue(level.isRunning());
        assertEquals(R.drawable.lbc_set_lock_angle_selector, shadowOf(ok.getDrawable()).getCreatedFromResId());
        ok.performClick();
        assertTrue(wrote(nb, Constant.B_0_lf_disenable));
        assertFalse(level.isRunning());
        assertEquals(R.drawable.lbc_set_angle_selector, shadowOf(ok.getDrawable()).getCreatedFromResId());
        AngleSeekbar bar = (AngleSeekbar) ((ViewGroup) angle.findViewById(R.id.lbclevel).getParent()).getChildAt(2);
        bar.setProgress(bar.getMax()); // dragged to the end: its square thumb is drawn there
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("translate=" + (float) (bar.getWidth() - bar.getHeight()) + " "));
    }

    @Test
    public void navigationFromTheMainScreenRoutesFromHereToTheTappedPlace() throws Exception {
        here(30.2800, 120.1500);
        connected(new FakeVehicle("XQ-0002", XQ_MAC, XQ_ID), 2);
        View shop = main.findViewById(R.id.lbc_shop);
        run(() -> shop.getVisibility() == View.VISIBLE);
        shop.performClick();
        Intent toNavi = shadowOf(main).getNextStartedActivity();
        assertEquals(LbcNaviActivity.class.getName(), toNavi.getComponent().getClassName());
        LbcNaviActivity navi = Robolectric.buildActivity(LbcNaviActivity.class, toNavi).setup().get();
        run(() -> !ShadowProgressDialog.getLatestDialog().isShowing()); // located
        tapMap(navi);
        navi.findViewById(R.id.lbcnext).performClick();
        run(() -> navi.isFinishing());
        assertEquals(LbcRealTimeNaviActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void ymodemBlocksCarryNameLengthNumberedPaddedDataAndCrc16Xmodem() throws Exception {
        BootloaderVehicle nb = new BootloaderVehicle("NB-0001", NB_MAC, NB_ID);
        nb.firmware = new int[]{1, 0, 3}; // below 1.04: updated from the app's own file
        connected(nb, 1);
        LbcFwUpdateActivity update = upload(nb);
        run(() -> "V1.04".equals(LbcMainActivity.mverid));
        byte[] file = Files.readAllBytes(Paths.get("src/main/assets/bin/NB_1.04.bin"));
        assertArrayEquals(file, nb.installed);

        byte[] sent = sentAfter(nb, Constant.B_MODE_FW_UPDATE);
        byte[] name = new byte[128];
        System.arraycopy("NB_1.04.bin\u00001100".getBytes(), 0, name, 0, 16);
        assertArrayEquals(block(0x01, 0, name), Arrays.copyOfRange(sent, 0, 133));
        assertArrayEquals(block(0x02, 1, Arrays.copyOf(file, 1024)), Arrays.copyOfRange(sent, 133, 1162));
        byte[] last = new byte[128];
        Arrays.fill(last, (byte) 0x1A);
        System.arraycopy(file, 1024, last, 0, 76);
        assertArrayEquals(block(0x01, 2, last), Arrays.copyOfRange(sent, 1162, 1295));
        assertArrayEquals(new byte[]{0x04}, Arrays.copyOfRange(sent, 1295, 1296));
        assertArrayEquals(block(0x01, 0, new byte[128]), Arrays.copyOfRange(sent, 1296, sent.length));
        assertArrayEquals(new byte[]{0x31, (byte) 0xC3}, update.doCrc("123456789".getBytes(), 9));
        update.onBack();
    }

    @Test
    public void aCanFromTheVehicleGivesTheResendDialogAndTheResendUpdates() throws Exception {
        BootloaderVehicle nb = new BootloaderVehicle("NB-0001", NB_MAC, NB_ID);
        nb.firmware = new int[]{1, 0, 3};
        nb.refuseBlock = 2;
        connected(nb, 1);
        LbcFwUpdateActivity update = upload(nb);
        assertNull(nb.installed);
        assertEquals("固件升级出现小故障！\n请重新升级", fwDialog(update).getArguments().getString("subtitle"));
        fwDialog(update).getDialog().findViewById(R.id.lbcknowr).performClick();
        run(() -> nb.installed != null && fwDialog(update).getArguments().getString("subtitle").startsWith("固件升级完成"));
        update.onBack();
    }

    @Test
    public void aLinkLostDuringTheUploadGivesTheCommunicationBreakDialog() throws Exception {
        BootloaderVehicle nb = new BootloaderVehicle("NB-0001", NB_MAC, NB_ID);
        nb.firmware = new int[]{1, 0, 3};
        connected(nb, 1);
        LbcFwUpdateActivity update = startUpload();
        nb.dropLink(); // in its bootloader, waiting for the first block
        run(() -> update.getSupportFragmentManager().findFragmentByTag("ZxingScanDialog") != null);
        assertNull(nb.installed);
        assertEquals("通信中断，请重新配对", update.getSupportFragmentManager()
                .findFragmentByTag("ZxingScanDialog").getArguments().getString("SUBTITLE"));
        update.onBack();
    }

    @Test
    public void aVehicleWithTheCataloguesVersionIsAlreadyTheLatest() throws Exception {
        BootloaderVehicle ak = new BootloaderVehicle("AK-0004", AK_MAC, AK_ID);
        ak.firmware = new int[]{1, 0, 8};
        connected(ak, 4);
        LbcFwUpdateActivity update = Robolectric.buildActivity(LbcFwUpdateActivity.class).setup().get();
        update.findViewById(R.id.lbccheckver).performClick();
        run(() -> fwDialog(update) != null);
        assertEquals(LbcFwDialog.LAYOUTID_NEW, fwDialog(update).getArguments().getInt("layoutid"));
        assertEquals("当前已是最新版本", fwDialog(update).getArguments().getString("subtitle"));
    }

    @Test
    public void theTripOfAnXqIsItsOdometersGainAddedToTheCarsMileage() throws Exception {
        FakeVehicle xq = connected(new FakeVehicle("XQ-0002", XQ_MAC, XQ_ID), 2);
        LbcDisplayActivity dashboard = Robolectric.buildActivity(LbcDisplayActivity.class).setup().get();
        TextView trip = (TextView) dashboard.findViewById(R.id.miledis);
        byte[] odometer = Constant.readQData(8, (byte) 1, (byte) 1, (byte) 0, (byte) 0x0C, (byte) 4);
        run(() -> wrote(xq, odometer)); // its first value is the trip's start
        xq.mileage = 4.45f; // from 3.2
        run(() -> "1.25".equals(trip.getText().toString()));
        dashboard.onBackPressed();
        run(() -> Constant.benShu == 0);
        assertEquals(3.75, (Double) account.devices.get(0).get("mileage"), 0);
        account.profile.put("head", ""); // the main screen takes the cars of a user with a head picture
        main.onStart(); // back on the main screen: /v1/getuser
        run(() -> UserInfo.cars.get(0).getMileage() == 3.75f);
    }

    @Test
    public void navigationNeedsADestinationAndAPosition() throws Exception {
        LbcNaviActivity navi = Robolectric.buildActivity(LbcNaviActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败，请检查您的设备", ShadowToast.getTextOfLatestToast());
        navi.findViewById(R.id.lbcnext).performClick();
        assertEquals("请先地图上选取目的地再开始导航", ShadowToast.getTextOfLatestToast());
        tapMap(navi);
        navi.findViewById(R.id.lbcnext).performClick();
        assertEquals("定位失败，无法导航", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(navi).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The phone's SystemClock.sleep, which Robolectric's clock does not wait in: off the main thread (the
     * dashboard's polling) it also waits a tenth of the time for real, so that a polling thread paces its writes.
     */
    @Implements(SystemClock.class)
    public static class PacedClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    Thread.sleep(millis / 10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    /** A vehicle the user has bound and paired before, switched on and linked to the main screen. */
    private <V extends FakeVehicle> V connected(V vehicle, int model) {
        Map<String, Object> car = new HashMap<String, Object>();
        car.put("deviceid", LBCAdecimalConver.hex2str(vehicle.deviceId));
        car.put("model", model);
        car.put("bluetooth_mac", vehicle.mac);
        car.put("bindtime", 1450000000000L);
        car.put("mileage", 2.5);
        account.devices.add(car);
        UserInfo.cars = new ArrayList<Car>(JSON.parseArray(JSON.toJSONString(account.devices), Car.class));
        LbcPrefence prefence = new LbcPrefence(app);
        prefence.setAddress(vehicle.mac);
        prefence.setModel(vehicle.mac, model);
        vehicle.switchOn();
        main = Robolectric.buildActivity(LbcMainActivity.class).setup().get();
        run(() -> LbcMainActivity.isControl && LbcMainActivity.mverid.length() > 0);
        return vehicle;
    }

    /** Opens the dashboard and shows its second page, the modes and levels. */
    private ControlFragment controlPage() {
        LbcDisplayActivity dashboard = Robolectric.buildActivity(LbcDisplayActivity.class).setup().get();
        dashboard.stopAccess();
        ((ViewPager) dashboard.findViewById(R.id.viewpage)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : dashboard.getSupportFragmentManager().getFragments()) {
            if (page instanceof ControlFragment) {
                return (ControlFragment) page;
            }
        }
        throw new AssertionError("no control page");
    }

    /** Opens the firmware update, finds the vehicle's firmware old and sends it the app's own file. */
    private LbcFwUpdateActivity upload(BootloaderVehicle vehicle) {
        LbcFwUpdateActivity update = startUpload();
        run(() -> fwDialog(update).getArguments().getInt("layoutid") != LbcFwDialog.LAYOUTID_SEND);
        return update;
    }

    /** Opens the firmware update, finds the vehicle's firmware old and presses send with the app's own file. */
    private LbcFwUpdateActivity startUpload() {
        LbcFwUpdateActivity update = Robolectric.buildActivity(LbcFwUpdateActivity.class).setup().get();
        update.findViewById(R.id.lbccheckver).performClick();
        run(() -> fwDialog(update) != null);
        assertEquals("V1.0.4", fwDialog(update).getArguments().getString("subtitle"));
        fwDialog(update).getDialog().findViewById(R.id.lbcnok).performClick();
        run(() -> fwDialog(update).getDialog().findViewById(R.id.lbcsend) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fwDialog(update).getDialog().findViewById(R.id.lbcsend).performClick();
        return update;
    }

    private static LbcFwDialog fwDialog(FragmentActivity activity) {
        return (LbcFwDialog) activity.getSupportFragmentManager().findFragmentByTag("LbcFwDialog");
    }

    private static String fwText(FragmentActivity activity) {
        return ((TextView) fwDialog(activity).getDialog().findViewById(R.id.lbctitle)).getText().toString();
    }

    /** All the app wrote to the vehicle after the command, joined. */
    private static byte[] sentAfter(FakeVehicle vehicle, byte[] command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean after = false;
        for (byte[] bytes : vehicle.writes) {
            if (after) {
                out.write(bytes, 0, bytes.length);
            }
            after |= Arrays.equals(bytes, command);
        }
        return out.toByteArray();
    }

    /** A YMODEM block: head, number, its complement, the data, CRC-16/XMODEM high byte first. */
    private static byte[] block(int head, int number, byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        byte[] block = new byte[data.length + 5];
        block[0] = (byte) head;
        block[1] = (byte) number;
        block[2] = (byte) (255 - number);
        System.arraycopy(data, 0, block, 3, data.length);
        block[block.length - 2] = (byte) (crc >> 8);
        block[block.length - 1] = (byte) crc;
        return block;
    }

    /** The phone's last GPS fix. */
    private void here(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A tap on the map, up and left of its centre. */
    private static void tapMap(Activity navi) {
        View map = navi.findViewById(R.id.map);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger's tap on the view, which a view that is not clickable ignores. */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String imageLevels(ImageView[] views) {
        List<Integer> levels = new ArrayList<Integer>();
        for (ImageView view : views) {
            levels.add(view.getDrawable().getLevel());
        }
        return levels.toString();
    }

    private boolean started(Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** An XQ whose speed level can also be changed on the vehicle. */
    private static class LevelVehicle extends FakeVehicle {
        LevelVehicle(String name, String mac, String deviceId) {
            super(name, mac, deviceId);
        }

        void pushLevel(int level) {
            speedLevel = level;
            notifyApp(qFrame(0x01, 0x00, 0x05, new byte[]{(byte) level}));
        }
    }

    private static String shown(Dial dial) {
        return ReflectionHelpers.getField(dial, "disValue");
    }
}
