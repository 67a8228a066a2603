/*
 * Drives the account screens end to end under Robolectric: the tests open activities, type into
 * fields, click views and check started intents, toasts, dialogs and the stored preferences, while
 * phone.server answers the screens' requests. Each test gets a fresh TestPhone, stopped in
 * tearDown, and starts with UserInfo.userMobile cleared. Answers that come later are awaited by
 * waitFor, which moves the main looper's clock on as it polls. Verification codes are read from
 * the server through AccountCalls.code rather than from a screen.
 */
package com.prilavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.prilavia.fragment.LoadFragment;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.peers.AccountCalls;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.wheel.AreaListPicker;
import com.prilavia.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The accounts' jobs: start, guide, login, registration, password, settings and info screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Eleven digits starting with 1, the form the input checks accept;
     * inputChecksRefuseBeforeAnyRequest shows ten digits or a leading 2 refused.
     */
    private static final String NUMBER = "13800000001";

    private TestPhone phone;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new phone per test, so accounts and codes on the server never carry over.
        phone = TestPhone.start();
        app = RuntimeEnvironment.getApplication();
        UserInfo.userMobile = null; // what an earlier test's login left in the app's statics
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    // Job 1
    @Test
    public void startRoutesByNetworkGuideAndStoredAccount() {
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = net.getActiveNetworkInfo();
        // With no active network, the welcome screen shows a dialog whose button finishes the
        // activity.
        shadowOf(net).setActiveNetworkInfo(null);
        LbcWelcomActivity offline = open(LbcWelcomActivity.class);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无网络", text(dialog.findViewById(R.id.subtitle)));
        dialog.findViewById(R.id.lbcknow).performClick();
        assertTrue(offline.isFinishing());
        // The network comes back for the rest of the test.
        shadowOf(net).setActiveNetworkInfo(connected);

        open(LbcWelcomActivity.class);
        // Nothing is started at 1900 ms, and the guide is started within the next 100 ms, which
        // pins the welcome delay to that window.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(started());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LbcLoadActivity.class.getName(), started().getComponent().getClassName());

        // With the guide flag set and no stored account, login is started at once, without the
        // delay.
        new LbcPrefence(app).setFirst(true);
        open(LbcWelcomActivity.class);
        assertEquals(LbcLoginActivity.class.getName(), started().getComponent().getClassName());

        // A stored account the server accepts makes the welcome screen log in by itself; the
        // answer comes later, hence waitStarted.
        phone.server.addAccount(NUMBER, "secret");
        new LbcPrefence(app).setAccount(NUMBER);
        new LbcPrefence(app).setPassword("secret");
        open(LbcWelcomActivity.class);
        assertEquals(LbcMainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(NUMBER, UserInfo.userMobile);
    }

    // Job 1 on a phone whose user refused the phone-state permission: the start goes on, the headers' time is the clock's
    @Test
    public void appStartsWithThePhoneStateRefused() {
        // Refuses the phone-state permission, then runs the app's onCreate again.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        long before = System.currentTimeMillis();
        app.onCreate();
        // The headers' Timestamp must parse as milliseconds no earlier than before, which shows it
        // was taken from the clock.
        assertTrue(UserInfo.Timestamp, Long.parseLong(UserInfo.Timestamp) >= before);
    }

    // Job 2, and the guide flag that the start reads
    @Test
    public void guideLeftSwipeOnLastPageOpensLoginOnce() {
        LbcLoadActivity guide = open(LbcLoadActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
        // Four pages; page() looks them up by the fragments' 1-based position argument.
        assertEquals(4, pager.getAdapter().getCount());
        swipeLeft(page(guide, 1));
        // A left swipe on the first page starts nothing.
        assertNull(started());
        // Index 3 of the pager is the page whose position argument is 4.
        pager.setCurrentItem(3);
        idle();
        swipeLeft(page(guide, 4));
        assertEquals(LbcLoginActivity.class.getName(), started().getComponent().getClassName());
        // The second started() is null, so the swipe started login only once.
        assertNull(started());
        assertTrue(guide.isFinishing());
        // Leaving the guide sets the flag that the welcome screen reads next.
        assertTrue(new LbcPrefence(app).isFirst());

        open(LbcWelcomActivity.class);
        assertEquals(LbcLoginActivity.class.getName(), started().getComponent().getClassName());
    }

    // Job 3
    @Test
    public void loginOpensMainAndKeepsTheAccount() {
        phone.server.addAccount(NUMBER, "secret");
        login(NUMBER, "secret");
        assertEquals(LbcMainActivity.class.getName(), waitStarted().getComponent().getClassName());
        // The login screen stores the account and the password it used.
        assertEquals(NUMBER, new LbcPrefence(app).getAccount());
        assertEquals("secret", new LbcPrefence(app).getPassword());
        assertEquals(NUMBER, UserInfo.userMobile);
    }

    // Rule: the input checks, before any request
    @Test
    public void inputChecksRefuseBeforeAnyRequest() {
        phone.server.addAccount(NUMBER, "secret");
        // Ten digits are refused.
        login("1380000000", "secret");
        assertEquals("请输入正确格式的手机号码", toast());
        // Eleven digits that do not start with 1 are refused.
        login("23800000001", "secret");
        assertEquals("请输入正确格式的手机号码", toast());
        // A three-character password is refused.
        login(NUMBER, "abc");
        assertEquals("请输入密码4到16位密码", toast());
        // Even after the queue is idle, nothing is started, because the checks fail before any
        // request goes out.
        idle();
        assertNull(started());
    }

    // Job 4
    @Test
    public void registerThroughTheAgreementWithTheSentCode() {
        LbcLoginActivity login = open(LbcLoginActivity.class);
        // The register link opens the agreement screen first.
        login.findViewById(R.id.lbc_register).performClick();
        Intent agreement = started();
        LbcProActivity pro = Robolectric.buildActivity(LbcProActivity.class, agreement).setup().get();
        TextView agree = (TextView) pro.findViewById(R.id.lbcnext);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        // Agreeing finishes with result 200; feeding that back to the login screen makes it start
        // the register screen.
        assertEquals(200, shadowOf(pro).getResultCode());
        shadowOf(login).receiveResult(agreement, 200, shadowOf(pro).getResultIntent());
        Activity register = open(started());

        type(register, R.id.lbcpw, NUMBER);
        type(register, R.id.lbcokpw, "secret");
        register.findViewById(R.id.lbc_check).performClick();
        waitToast("验证码发送成功，请查收");
        // Types the code the server sent to NUMBER for registration.
        type(register, R.id.lbccheckcode, AccountCalls.code(phone.server, NUMBER, AccountCalls.REGISTER));
        ((CheckBox) register.findViewById(R.id.lbcbook)).setChecked(true);
        register.findViewById(R.id.lbcyes).performClick();
        assertEquals(LbcMainActivity.class.getName(), waitStarted().getComponent().getClassName());
        // The account now exists on the server with the typed password.
        assertEquals("secret", phone.server.accounts.get(NUMBER).passwd);
        assertEquals(NUMBER, new LbcPrefence(app).getAccount());
    }

    // Rule: registration refuses an unchecked agreement, a bad number and a code that was not sent
    @Test
    public void registrationRefusesAgreementNumberAndCode() {
        Activity register = open(LbcRegisterActivity.class);
        type(register, R.id.lbcpw, NUMBER);
        type(register, R.id.lbcokpw, "secret");
        // A code is typed before any was sent; the agreement check comes first anyway.
        type(register, R.id.lbccheckcode, "123456");
        register.findViewById(R.id.lbcyes).performClick();
        idle();
        // An unchecked agreement gets a dialog, not a toast.
        assertEquals("请阅读并选择《萝卜车用户协议》", text(ShadowDialog.getLatestDialog().findViewById(R.id.subtitle)));

        ((CheckBox) register.findViewById(R.id.lbcbook)).setChecked(true);
        // Seven digits are refused with the number toast.
        type(register, R.id.lbcpw, "1380000");
        register.findViewById(R.id.lbcyes).performClick();
        assertEquals("请输入正确格式的手机号码", toast());

        type(register, R.id.lbcpw, NUMBER);
        register.findViewById(R.id.lbc_check).performClick();
        waitToast("验证码发送成功，请查收");
        String sent = AccountCalls.code(phone.server, NUMBER, AccountCalls.REGISTER);
        // Picks a code that surely differs from the one the server sent.
        type(register, R.id.lbccheckcode, sent.equals("123456") ? "654321" : "123456");
        register.findViewById(R.id.lbcyes).performClick();
        waitToast("验证码错误");
        assertNull(started());
        // A wrong code creates no account.
        assertFalse(phone.server.accounts.containsKey(NUMBER));
    }

    // Job 5
    @Test
    public void registerADealerWithTheAreaPicker() {
        Activity register = open(LbcRegisterActivity.class);
        // Switches the form to dealer registration; idle lets the switch finish.
        register.findViewById(R.id.lbc_dealer_register).performClick();
        idle();
        register.findViewById(R.id.lbclocation).performClick();
        AreaListPicker picker = (AreaListPicker) ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.province)).setCurrentItem(Arrays.asList(picker.provinceName).indexOf("广东省"));
        picker.findViewById(R.id.btn_datetime_sure).performClick();
        assertEquals("广东省 广州市 天河区", text(register.findViewById(R.id.lbclocation)));

        type(register, R.id.lbcphonenum, NUMBER);
        type(register, R.id.lbcpwnum, "secret");
        type(register, R.id.lbcdealername, "天河车行");
        type(register, R.id.lbclegalpersonname, "张三");
        type(register, R.id.lbcfulladdress, "天河路1号");
        type(register, R.id.lbctelephone, "020-12345678");
        register.findViewById(R.id.lbc_check).performClick();
        waitToast("验证码发送成功，请查收");
        type(register, R.id.lbcverifycode, AccountCalls.code(phone.server, NUMBER, AccountCalls.REGISTER));
        register.findViewById(R.id.lbcyes).performClick();
        assertEquals(LbcMainActivity.class.getName(), waitStarted().getComponent().getClassName());
        // The server keeps the picked area in the account profile's agent map, split into its
        // three parts.
        Map<?, ?> agent = (Map<?, ?>) phone.server.accounts.get(NUMBER).profile.get("agent");
        assertEquals("广东省", agent.get("province"));
        assertEquals("广州市", agent.get("city"));
        assertEquals("天河区", agent.get("district"));
    }

    // Rule: a registration answered after its screen was left keeps the account, opens nothing and does not crash
    @Test
    public void registrationsAnsweredAfterTheScreenWasLeftOnlyKeepTheAccount() {
        // The controller is kept so the screen can be destroyed while its request is out.
        ActivityController<LbcRegisterActivity> user = Robolectric.buildActivity(LbcRegisterActivity.class).setup();
        type(user.get(), R.id.lbcpw, NUMBER);
        type(user.get(), R.id.lbcokpw, "secret");
        ((CheckBox) user.get().findViewById(R.id.lbcbook)).setChecked(true);
        registerAndLeave(user, R.id.lbccheckcode, NUMBER);

        ActivityController<LbcRegisterActivity> dealer = Robolectric.buildActivity(LbcRegisterActivity.class).setup();
        Activity screen = dealer.get();
        screen.findViewById(R.id.lbc_dealer_register).performClick();
        idle();
        // A second number, so the dealer account does not clash with the one registered above.
        type(screen, R.id.lbcphonenum, "13800000002");
        type(screen, R.id.lbcpwnum, "secret");
        type(screen, R.id.lbcdealername, "天河车行");
        type(screen, R.id.lbclegalpersonname, "张三");
        ((TextView) screen.findViewById(R.id.lbclocation)).setText("广东省 广州市 天河区");
        type(screen, R.id.lbcfulladdress, "天河路1号");
        type(screen, R.id.lbctelephone, "020-12345678");
        registerAndLeave(dealer, R.id.lbcverifycode, "13800000002");
    }

    // Job 6
    @Test
    public void forgotPasswordResetsWithTheCodeAndTheNewPasswordLogsIn() {
        phone.server.addAccount(NUMBER, "oldpw1");
        open(LbcLoginActivity.class).findViewById(R.id.lbcfindpw).performClick();
        Activity forget = open(started());
        type(forget, R.id.lbcpw, NUMBER);
        type(forget, R.id.lbcnewpw, "newpw1");
        type(forget, R.id.lbcokpw, "newpw1");
        forget.findViewById(R.id.lbc_check).performClick();
        waitToast("验证码发送成功，请查收");
        // The reset flow uses its own code kind, AccountCalls.RESET.
        type(forget, R.id.lbccheckcode, AccountCalls.code(phone.server, NUMBER, AccountCalls.RESET));
        forget.findViewById(R.id.lbcyes).performClick();
        assertEquals(LbcMainActivity.class.getName(), waitStarted().getComponent().getClassName());
        // A successful reset stores the new password and starts the main screen.
        assertEquals("newpw1", new LbcPrefence(app).getPassword());

        // The new password now logs in through the normal login screen.
        login(NUMBER, "newpw1");
        assertEquals(LbcMainActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    // Job 7, and the rule that a refused password shows the server's message
    @Test
    public void changePasswordReturnsToLoginAndRefusesTheOldOne() {
        loggedIn();
        LbcSettingActivity settings = open(LbcSettingActivity.class);
        // Row 0 of the settings list opens the password change.
        clickRow(settings, 0);
        Activity change = open(started());
        type(change, R.id.lbcpw, "secret");
        type(change, R.id.lbcnewpw, "newpw1");
        type(change, R.id.lbcokpw, "newpw1");
        change.findViewById(R.id.lbcyes).performClick();
        waitToast("修改成功");
        // Login is started 100 ms after the success toast.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LbcLoginActivity.class.getName(), started().getComponent().getClassName());
        // The stored password is cleared; it becomes an empty string.
        assertEquals("", new LbcPrefence(app).getPassword());

        // The old password is now refused with the server's message.
        login(NUMBER, "secret");
        waitToast("密码错误");
        assertNull(started());
    }

    // Job 8
    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        loggedIn();
        LbcSettingActivity settings = open(LbcSettingActivity.class);
        // Row 4 asks to log out.
        clickRow(settings, 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前帐号吗？", text(confirm.findViewById(R.id.lbctitle)));
        confirm.findViewById(R.id.lbcok).performClick();
        waitToast("成功退出");
        // The login screen follows the toast after a short delay.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(LbcLoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", new LbcPrefence(app).getAccount());
        // Asks the server, with the app's own cookie, about the user; the test expects status 1
        // once the session has ended.
        assertEquals(1, JSON.parseObject(post("/v1/getuser")).getIntValue("status"));
    }

    // Job 9
    @Test
    public void clearCacheShowsTheSizeAsksAndEmptiesTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "page.tmp");
        FileOutputStream out = new FileOutputStream(cached);
        // 2048 bytes must show as "2.00KB".
        out.write(new byte[2048]);
        out.close();
        LbcSettingActivity settings = open(LbcSettingActivity.class);
        // The size appears only after the screen's delayed work, so the clock is moved 200 ms.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ListView rows = (ListView) settings.findViewById(R.id.llset);
        assertEquals("2.00KB", text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.lbccahce)));

        clickRow(settings, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要清理缓存吗？", text(confirm.findViewById(R.id.lbctitle)));
        confirm.findViewById(R.id.lbcok).performClick();
        idle();
        assertFalse(cached.exists());
        // After clearing, the cache row shows "0K" and a dialog confirms it.
        assertEquals("0K", text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.lbccahce)));
        assertEquals("缓存已经清除", text(ShadowDialog.getLatestDialog().findViewById(R.id.subtitle)));

        clickRow(settings, 1);
        // With the cache empty, the row opens no fragment tagged "Cache".
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("Cache"));
    }

    // Job 10
    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckAnswers() {
        LbcAboutActivity about = open(LbcAboutActivity.class);
        assertEquals("1.0", text(about.findViewById(R.id.lbcversion)));
        about.findViewById(R.id.lbcupdate).performClick();
        idle();
        // The update check answers with a toast.
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
    }

    // Job 11
    @Test
    public void helpAndTutorialsOpenTheirPages() {
        // Row 3 of the settings opens help.
        clickRow(open(LbcSettingActivity.class), 3);
        Activity help = open(started());
        assertEquals("帮助", text(help.findViewById(R.id.lbctitle)));
        help.findViewById(R.id.hlc_novice_tutorial).performClick();
        Intent page = started();
        assertEquals(Config.help_HU, page.getStringExtra("url"));
        Activity tutorial = open(page);
        assertEquals("葫芦车帮助", text(tutorial.findViewById(R.id.lbctitle)));
        // The tutorial page loads the URL it was given into its WebView.
        assertEquals(Config.help_HU, shadowOf((android.webkit.WebView) tutorial.findViewById(R.id.wbview)).getLastLoadedUrl());

        LbcNoviceActivity novice = open(LbcNoviceActivity.class);
        novice.findViewById(R.id.lbc_novice_tutorial).performClick();
        page = started();
        // The novice screen passes its own title and URL to the page it starts.
        assertEquals("萝卜车教程", page.getStringExtra("title"));
        assertEquals(Config.guide_NB, page.getStringExtra("url"));
    }

    // Job 12 (the menu row that opens it is in MainScreenTest)
    @Test
    public void feedbackShowsTheContactsAndBackReturns() {
        LbcFacebackActivity feedback = open(LbcFacebackActivity.class);
        assertEquals("我的反馈", text(feedback.findViewById(R.id.lbctitle)));
        assertEquals(app.getString(R.string.qa_callback), text(feedback.findViewById(R.id.lbccall)));
        feedback.findViewById(R.id.lbcback).performClick();
        // The back button finishes the screen.
        assertTrue(feedback.isFinishing());
    }

    // --- helpers

    private static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the screen an intent names, as the phone would. */
    private static Activity open(Intent intent) {
        try {
            return Start.open(intent);
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so the tests need not declare them.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs only the tasks that are due now; delayed ones need idleMainLooper with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // Each call takes the next started intent off the queue, and null means none, so
        // assertNull(started()) checks that nothing else was started.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the HTTP answers while the phone's clock runs on, so that the screens' short delays pass. */
    private static void waitFor(Callable<Boolean> condition) {
        TestPhone.waitFor(() -> {
            // Each poll moves the clock by 10 ms, so a screen's delay of n ms passes after about n
            // / 10 polls.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    private static Intent waitStarted() {
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started()) != null);
        return found[0];
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Gets the code, registers and leaves the screen before the answer comes. */
    private void registerAndLeave(ActivityController<LbcRegisterActivity> controller, int codeField, String number) {
        Activity screen = controller.get();
        // Clearing old toasts keeps waitToast from matching the toast of an earlier registration.
        ShadowToast.reset();
        screen.findViewById(R.id.lbc_check).performClick();
        waitToast("验证码发送成功，请查收");
        type(screen, codeField, AccountCalls.code(phone.server, number, AccountCalls.REGISTER));
        screen.findViewById(R.id.lbcyes).performClick();
        // Destroys the screen while the registration request is still out.
        controller.pause().stop().destroy();
        // The account is stored even though the screen is gone.
        waitFor(() -> number.equals(new LbcPrefence(app).getAccount()));
        // Lets any delayed start run; there must be none.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(started());
    }

    private void login(String number, String passwd) {
        LbcLoginActivity login = open(LbcLoginActivity.class);
        type(login, R.id.lbc_account, number);
        type(login, R.id.lbcpw, passwd);
        login.findViewById(R.id.lbc_login).performClick();
    }

    /** An account logged in through the login screen, as the settings jobs start. */
    private void loggedIn() {
        phone.server.addAccount(NUMBER, "secret");
        login(NUMBER, "secret");
        // Waiting for the main screen leaves the login finished and the started-intent queue
        // empty.
        waitStarted();
    }

    private static void clickRow(LbcSettingActivity settings, int row) {
        ListView rows = (ListView) settings.findViewById(R.id.llset);
        // Clicks with the row's freshly built view, using row as both position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // Runs what the click posted, such as a dialog or a started intent.
        idle();
    }

    private static View page(LbcLoadActivity guide, int position) {
        for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
            // Finds the guide page by the position argument the fragment was made with.
            if (fragment instanceof LoadFragment && fragment.getArguments().getInt("position") == position) {
                return fragment.getView().findViewById(R.id.disiv);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static void swipeLeft(View page) {
        long now = SystemClock.uptimeMillis();
        // Moves from x 300 to x 100 at the same height within 60 ms, which is a left swipe; no UP
        // event is sent.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_MOVE, 100, 100, 0));
    }

    /** Posts to the replacement through the app's own HTTP client (its session cookie) and returns the answer. */
    private static String post(String path) {
        final String[] answer = new String[1];
        // Uses the app's own client and headers, so the request carries the session cookie of the
        // login.
        XutilManager.lbcPost(Config.domainName + path, utils.getHeader(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure fills the slot with its message, so the wait below ends either way.
                answer[0] = msg;
            }
        });
        TestPhone.waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
