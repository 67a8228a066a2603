/*
 * Tests the wallet screens against the backend replacement. Each test registers an account, seeds
 * its wallet through WalletCalls, logs the shared client in, then builds LbcMyBagActivity and
 * reads what it shows. openWallet waits for the balance text because the answer arrives
 * asynchronously, and rows forces a layout pass so the ListViews create their row views. Recharge
 * runs through LbcPayActivity, where the PayTask stub answers unpaid until a test sets a result.
 * tearDown clears that result because it is static and would otherwise carry into the next test.
 */
package com.prilavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.peers.WalletCalls;
import com.prilavia.view.FragmentPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The wallet: balance and record lists, recharge with its guard and answers, the pay-password screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private TestPhone phone;
    private WalletCalls.Wallet wallet;

    @Before
    public void setUp() throws Exception {
        phone = TestPhone.start();
        // The login runs before any activity is built, so the wallet screen's first request
        // already carries this account's session.
        wallet = WalletCalls.of(phone.server.addAccount("13800000001", "secret1"));
        phone.login("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        PayTask.setResultForTest(null);
        phone.stop();
    }

    /** Opens the wallet and waits for its balance, which also brings haspaypasswd. */
    private LbcMyBagActivity openWallet(String balance) {
        final LbcMyBagActivity bag = Robolectric.buildActivity(LbcMyBagActivity.class).setup().get();
        // Moves the looper on 20 ms so work that setup posted starts before the wait on the answer
        // begins.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        final TextView money = (TextView) bag.findViewById(R.id.lbdiscmoney);
        TestPhone.waitFor(() -> money.getText().toString().equals(balance));
        return bag;
    }

    /** The given texts of the list's rows, "a b|" a row, after a layout pass as the phone makes it (none unless asked for). */
    static String rows(ListView list, int... textIds) {
        // Measures at the list's own size; a ListView that has not been laid out has no child
        // rows, so getChildCount would be 0. Measuring on every call also picks up rows added
        // after the adapter fills.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : textIds) {
                // With ids (title, money), a row appends "充值记录 50|": a space after each text, and
                // "|" after the last id.
                text.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(id == textIds[textIds.length - 1] ? "|" : " ");
            }
        }
        return text.toString();
    }

    @Test
    public void walletShowsBalanceAndBothRecordLists() {
        wallet.recharged("100");
        wallet.recharged("50");
        wallet.withdrawn("30");
        wallet.withdrawn("20");
        // The seeded records give 100 + 50 - 30 - 20 = 100, shown as "￥100".
        LbcMyBagActivity bag = openWallet("￥100");

        final ListView recharges = (ListView) bag.fragments.get(0).getView();
        final ListView withdrawals = (ListView) bag.fragments.get(1).getView();
        // The rows are expected in the reverse of the order they were seeded: the 50 recharge
        // comes before the 100.
        TestPhone.waitFor(() -> rows(recharges, R.id.lbcpaytitle, R.id.lbc_money).equals("充值记录 50|充值记录 100|"));
        TestPhone.waitFor(() -> rows(withdrawals, R.id.lbcpaytitle, R.id.lbc_money).equals("提现记录 20|提现记录 30|"));

        FragmentPager pager = (FragmentPager) bag.findViewById(R.id.lbc_recordlv);
        // The withdrawal tab moves the pager to page 1, the list of fragments.get(1); the recharge
        // tab moves it back to 0.
        bag.findViewById(R.id.lbc_getrecord).performClick();
        assertEquals(1, pager.getCurrentItem());
        bag.findViewById(R.id.lbc_payrecord).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void rechargeAnswersUnpaidThenPaid() {
        // With a pay password set, the recharge button opens LbcPayActivity instead of the dialog
        // that rechargeNeedsPayPassword expects.
        wallet.haspaypasswd = true;
        wallet.recharged("10");
        LbcMyBagActivity bag = openWallet("￥10");
        bag.findViewById(R.id.lbc_recharge).performClick();
        Intent intent = shadowOf(bag).getNextStartedActivity();
        assertEquals(LbcPayActivity.class.getName(), intent.getComponent().getClassName());

        LbcPayActivity pay = Robolectric.buildActivity(LbcPayActivity.class, intent).setup().get();
        TextView amount = (TextView) pay.findViewById(R.id.lbpaycnumber);
        View recharge = pay.findViewById(R.id.lbcrecharge);

        // An empty amount is rejected with a toast before any payment starts.
        recharge.performClick();
        TestPhone.waitFor(() -> "请输入正确的充值金额".equals(ShadowToast.getTextOfLatestToast()));

        amount.setText("50");
        // With 50 entered, the PayTask stub's default answer, status 6001, leads to "支付失败".
        recharge.performClick();
        TestPhone.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Each step waits for a different toast text, so a toast left from the step before cannot
        // satisfy the next wait.
        PayTask.setResultForTest("resultStatus={9000};memo={};result={success=\"true\"}");
        recharge.performClick();
        TestPhone.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeNeedsPayPassword() {
        LbcMyBagActivity bag = openWallet("￥0");
        bag.findViewById(R.id.lbc_recharge).performClick();
        // Runs any posted work first, so a delayed start of the pay screen would show up before
        // the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(bag).getNextStartedActivity());
        ZxingScanDialog dialog = (ZxingScanDialog) bag.getSupportFragmentManager().findFragmentByTag("ZxingScanDialog");
        assertEquals("请先设置钱包支付密码", ((TextView) dialog.getDialog().findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void payPasswordScreenOpensFromWallet() {
        LbcMyBagActivity bag = openWallet("￥0");
        bag.findViewById(R.id.lbc_pay).performClick();
        Intent intent = shadowOf(bag).getNextStartedActivity();
        assertEquals(LbcSetPayPwActivity.class.getName(), intent.getComponent().getClassName());
        LbcSetPayPwActivity screen = Robolectric.buildActivity(LbcSetPayPwActivity.class, intent).setup().get();
        // The first child of the content frame is the layout's root view, and the root's first
        // child holds the screen title.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("钱包支付密码", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
