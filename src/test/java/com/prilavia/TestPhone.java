/*
 * Prepares what every test shares: a fresh BackendServer whose base URL goes into
 * Config.domainName and whose port becomes the JVM's HTTP proxy, with the listed permissions
 * granted. A test calls start before building any activity and stop when it ends. xUtils answers
 * come from worker threads and are posted back to the main looper, so waitFor and run pump that
 * looper until a condition holds. login drives the app's own request code through waitFor, and
 * bluetooth binds the real BluetoothLeService so screens can reach it.
 */
package com.prilavia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.peers.BackendServer;
import com.prilavia.peers.FakeVehicle;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.Config;
import com.prilavia.util.utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: what the phone and the network give the app. One backend replacement per test, Config.domainName
 * pointed at it, the upload host reached through the JVM proxy setting, the install-time permissions granted.
 */
public final class TestPhone {
    // vehicles of the server's catalogue (stubs/peers/.../vehicles.csv)
    public static final String NB_ID = "4E42A0160100000000000001";
    public static final String XQ_ID = "5851A0160200000000000001";
    public static final String AK_ID = "414BA0160400000000000001";
    public static final String NB_MAC = "C8:FD:19:00:00:01";
    public static final String XQ_MAC = "C8:FD:19:00:00:02";
    public static final String AK_MAC = "C8:FD:19:00:00:04";
    /**
     * Only these are granted; the app sees any permission it checks that is missing from this list
     * as not granted.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE};

    /**
     * A new server for each TestPhone, so accounts and wallet data never carry over from one test
     * to the next.
     */
    public final BackendServer server = new BackendServer();

    /** Starts the backend replacement and points the app at it. */
    public static TestPhone start() throws IOException {
        TestPhone phone = new TestPhone();
        // The value start returns becomes the base of every request URL; login, for example, posts
        // to Config.domainName + "/v1/userlogin".
        Config.domainName = phone.server.start(0);
        // These are JVM-wide system properties; stop leaves them set, and the next start
        // overwrites them with the new server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(phone.server.port()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        return phone;
    }

    public void stop() {
        server.stop();
    }

    /** Runs posted work on the main looper until the condition holds (HTTP answers come from worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time, not looper time, so a condition that never holds fails
        // after about 10 s.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Delivers the callbacks that worker threads have posted so far, so the condition
                // reads the state they leave behind.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The deadline is checked after the condition, so a condition that turns true in
                // the last round still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A phone with Bluetooth LE switched on, the app's BluetoothLeService bound as the system would bind it. */
    public static void bluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        // Both must be set before the app checks them; otherwise it sees a phone without Bluetooth
        // LE or with the adapter switched off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // setupService runs onCreate; the binder its onBind returns, called here with a null
        // intent, is what bindService hands to any app connection for this component name.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(null));
    }

    /** Runs the main looper, its clock advancing 50 ms a round, until the condition holds (at most 10 s). */
    public static void run(Callable<Boolean> condition) {
        waitFor(() -> {
            // Each round also moves the looper clock on by 50 ms, so delays posted by the app run
            // out. With at least 10 ms of sleep a round and a 10 s limit, there are at most about
            // a thousand rounds, roughly 50 s of looper time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Whether the vehicle has received the command from the app. */
    public static boolean wrote(FakeVehicle vehicle, byte[] command) {
        // Each write is compared whole and the order of writes is ignored, so a command split over
        // two writes never matches.
        for (byte[] bytes : vehicle.writes) {
            if (Arrays.equals(bytes, command)) {
                return true;
            }
        }
        return false;
    }

    /** Logs the app's shared HTTP client in as the account, as the login screen's call does. */
    public void login(String mobile, String passwd) {
        // A one-element array, because a local captured by the lambda and the anonymous class must
        // be effectively final but still has to change.
        final boolean[] done = new boolean[1];
        RequestParams params = utils.getHeader();
        params.addBodyParameter("number", mobile);
        params.addBodyParameter("passwd", passwd);
        XutilManager.lbcPost(Config.domainName + "/v1/userlogin", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                done[0] = true;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure callback is delivered during waitFor's idle, so this error passes
                // through waitFor's rethrow with the message the client reported.
                throw new AssertionError(msg);
            }
        });
        // Returns only after success; the logged-in session stays with the shared client for later
        // requests.
        waitFor(() -> done[0]);
    }
}
