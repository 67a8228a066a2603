/*
 * Drives the shop's screens end to end under Robolectric, against the phone and backend that
 * TestPhone starts. Each test logs in a fresh account and seeds its cart or addresses through
 * WalletCalls. It then opens the activities itself and checks their views, toasts and dialogs.
 * Robolectric does not chain screens that start others for a result, so the tests take the
 * recorded intent from the caller, build the callee from it and hand the callee's result back with
 * receiveResult. The row, started and pick helpers carry that plumbing.
 */
package com.prilavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.mall.MallMainActivity;
import com.prilavia.mall.MallNewReceivingInfoActivity;
import com.prilavia.mall.MallNewTaitouActivity;
import com.prilavia.mall.MallPayActivity;
import com.prilavia.mall.MallPaySuccessActivity;
import com.prilavia.mall.MallReceivingInformationActivity;
import com.prilavia.mall.MallShopingCartActivity;
import com.prilavia.mall.MallTaiTouActivity;
import com.prilavia.peers.BackendServer;
import com.prilavia.peers.WalletCalls;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop: home page, cart, checkout with its address and invoice-title screens. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    private TestPhone phone;
    /**
     * The backend account the login in setUp uses; tests seed its cart and address book directly,
     * so the screens load them from the server.
     */
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        phone = TestPhone.start();
        // The account is added to the server before logging in with the same number and password.
        account = phone.server.addAccount("13800000002", "secret2");
        phone.login("13800000002", "secret2");
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * The shop's toasts carry their own layout, so the text is read from its R.id.toast view; null
     * when no toast has been shown yet.
     */
    private static String lightToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Row position of the list, laid out whole. */
    private static View row(ListView list, int position) {
        // Without a measure and layout pass the ListView has no child views. getChildAt counts
        // from the first visible position, so position 0 maps to child 0 when the list starts at
        // the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The activity started last. */
    private static Intent started(Activity activity) {
        // Drains the whole queue of recorded starts and keeps the last, so a later call sees only
        // newer starts; null when nothing was started.
        Intent last = null;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = intent;
        }
        return last;
    }

    /** The activity started last for a result (the plain list of started activities is emptied too). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // Emptying the plain list first keeps a later started() call from seeing starts made
        // before this request.
        started(activity);
        ShadowActivity.IntentForResult last = null;
        for (ShadowActivity.IntentForResult request; (request = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            last = request;
        }
        return last;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the screen through create, start and resume, so it is laid out and has made
        // its initial requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the list row: the screen answers its caller, which gets the result as it would. */
    private static void pick(Activity caller, ShadowActivity.IntentForResult request, Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The callee is expected to set its result and finish on a tap of row 0; receiveResult
        // then runs the caller's onActivityResult with the original request intent, so its request
        // code matches.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Opens the cart once the shop's cart holds the given number of products. */
    private MallShopingCartActivity cart(int products) {
        for (int i = 0; i < products; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // Product ids run 7, 8, 9 and on, each at quantity 1, so cart(3) seeds ids 7 to 9.
            item.put("proid", String.valueOf(7 + i));
            item.put("number", 1);
            WalletCalls.of(account).cart.add(item);
        }
        MallShopingCartActivity cart = open(MallShopingCartActivity.class, new Intent());
        // Waiting for the count toast, e.g. 购物车共2件商品 for cart(2), gives the screen time to load
        // the seeded items before the list is inspected.
        TestPhone.waitFor(() -> ("购物车共" + products + "件商品").equals(lightToast()));
        return cart;
    }

    private void pickAddress(MallPayActivity pay) {
        pay.findViewById(R.id.user_info_layout).performClick();
        ShadowActivity.IntentForResult request = startedForResult(pay);
        assertEquals(200, request.requestCode);
        pick(pay, request, open(MallReceivingInformationActivity.class, request.intent));
    }

    @Test
    public void shopHomeLoadsOpensCartAndLeavesOnSecondBack() {
        // No page really loads, so the test calls the client's callbacks itself: page start shows
        // a loading dialog and page finish hides it.
        MallMainActivity home = open(MallMainActivity.class, new Intent());
        WebView web = (WebView) home.findViewById(R.id.webviewContent);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://test.mallsite.example/", url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Links in the shop's own scheme are taken over by the client (true means the WebView does
        // not load them) and open the cart, as the header button does.
        assertTrue(client.shouldOverrideUrlLoading(web, "luobo://addcart?proid=7"));
        assertEquals(MallShopingCartActivity.class.getName(), started(home).getComponent().getClassName());
        home.findViewById(R.id.head_btn).performClick();
        assertEquals(MallShopingCartActivity.class.getName(), started(home).getComponent().getClassName());

        // The first back press only warns with a toast and keeps the screen; the second finishes
        // it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.mall_click_double), lightToast());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void cartShowsTheShopsRowsTicksAndCountsThenChecksOut() {
        MallShopingCartActivity cart = cart(2);
        ListView list = (ListView) cart.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.title_layout).getVisibility());

        // Ticking row 0 and adding one makes its quantity 2; totals count only ticked rows, giving
        // 2 items and ￥3998, that is 1999 a unit.
        row(list, 0).findViewById(R.id.mall_list_item_option).performClick();
        row(list, 0).findViewById(R.id.list_item_add).performClick();
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.list_item_number)).getText().toString());
        assertEquals("共计2件商品", text(cart, R.id.all_product_number));
        assertEquals("￥3998元", text(cart, R.id.all_money));

        // Checkout passes the ticked total as the int extra money.
        cart.findViewById(R.id.go_to_pay).performClick();
        Intent checkout = started(cart);
        assertEquals(MallPayActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(3998, checkout.getIntExtra("money", 0));
    }

    @Test
    public void cartTotalsFollowTicksAndQuantitiesAndRefuseEmptyPay() {
        MallShopingCartActivity cart = cart(3);
        ListView list = (ListView) cart.findViewById(R.id.list);
        // With nothing ticked, pay is refused with a toast and nothing starts.
        cart.findViewById(R.id.go_to_pay).performClick();
        assertEquals("请选择商品", lightToast());
        assertNull(started(cart));

        // Ticks rows 0 and 2, raises row 0 to 2 and lowers row 2 twice; the quantity stays at 1,
        // so the total is 2 + 1 = 3 items and 3 × 1999 = ￥5997.
        row(list, 0).findViewById(R.id.mall_list_item_option).performClick();
        row(list, 2).findViewById(R.id.mall_list_item_option).performClick();
        row(list, 0).findViewById(R.id.list_item_add).performClick();
        row(list, 2).findViewById(R.id.list_item_reduction).performClick();
        row(list, 2).findViewById(R.id.list_item_reduction).performClick();
        assertEquals("1", ((TextView) row(list, 2).findViewById(R.id.list_item_number)).getText().toString());
        assertEquals("共计3件商品", text(cart, R.id.all_product_number));
        assertEquals("￥5997元", text(cart, R.id.all_money));

        // Unticking row 0 leaves only row 2: 1 item, ￥1999.
        row(list, 0).findViewById(R.id.mall_list_item_option).performClick();
        assertEquals("共计1件商品", text(cart, R.id.all_product_number));
        assertEquals("￥1999元", text(cart, R.id.all_money));
    }

    @Test
    public void checkoutFillsAddressAndTitleThenPays() {
        Map<String, Object> address = new HashMap<String, Object>();
        address.put("name", "王五");
        WalletCalls.of(account).addresses.add(address);
        // For money 1999 the pay screen shows ￥2209, so its total is not simply the passed amount.
        MallPayActivity pay = open(MallPayActivity.class, new Intent().putExtra("money", 1999));
        assertEquals("￥2209元", text(pay, R.id.all_money));

        pay.findViewById(R.id.user_info_layout).performClick();
        ShadowActivity.IntentForResult addressRequest = startedForResult(pay);
        MallReceivingInformationActivity addresses = open(MallReceivingInformationActivity.class, addressRequest.intent);
        // The toast counts one server address, yet the adapter holds three rows; confirming the
        // delete dialog for row 0 leaves two.
        TestPhone.waitFor(() -> "共1个收货地址".equals(lightToast()));
        ListView list = (ListView) addresses.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(pay.getString(R.string.mall_delete_address_message), text(confirm, R.id.message));
        confirm.findViewById(R.id.ok).performClick();
        assertEquals(2, list.getAdapter().getCount());

        addresses.findViewById(R.id.head_btn).performClick();
        ShadowActivity.IntentForResult newRequest = startedForResult(addresses);
        assertEquals(100, newRequest.requestCode);
        MallNewReceivingInfoActivity form = open(MallNewReceivingInfoActivity.class, newRequest.intent);
        ((TextView) form.findViewById(R.id.receiving_name_edt)).setText("李四");
        ((TextView) form.findViewById(R.id.receiving_phone_edt)).setText("13900000000");
        // Tapping the address field opens a region picker; confirming it untouched writes 北京市 东城区
        // into the field.
        form.findViewById(R.id.receiving_address_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        assertEquals("北京市 东城区", text(form, R.id.receiving_address_tv));
        ((TextView) form.findViewById(R.id.receiving_detail_address_edt)).setText("长安街1号");
        // Saving the full form finishes it with result code 200; that result is not fed back to
        // the list here.
        form.findViewById(R.id.head_btn).performClick();
        assertTrue(form.isFinishing());
        assertEquals(200, shadowOf(form).getResultCode());

        // Row 0 of the list goes back to the pay screen, which hides its add prompt and shows name
        // and phone joined by four spaces.
        pick(pay, addressRequest, addresses);
        assertEquals(View.GONE, pay.findViewById(R.id.add_info).getVisibility());
        assertEquals("王五    13000000000", text(pay, R.id.name_and_phone));

        pay.findViewById(R.id.company).performClick();
        ShadowActivity.IntentForResult titleRequest = startedForResult(pay);
        assertEquals(201, titleRequest.requestCode);
        ActivityController<MallTaiTouActivity> titlesScreen = Robolectric.buildActivity(MallTaiTouActivity.class, titleRequest.intent).setup();
        MallTaiTouActivity titles = titlesScreen.get();
        titles.findViewById(R.id.head_btn).performClick();
        ShadowActivity.IntentForResult newTitleRequest = startedForResult(titles);
        MallNewTaitouActivity newTitle = open(MallNewTaitouActivity.class, newTitleRequest.intent);
        ((TextView) newTitle.findViewById(R.id.name_edt)).setText("某某有限公司");
        ((TextView) newTitle.findViewById(R.id.shuihao_edt)).setText("91330100000000000X");
        newTitle.findViewById(R.id.head_btn).performClick();
        assertTrue(newTitle.isFinishing());
        assertEquals("某某有限公司", shadowOf(newTitle).getResultIntent().getStringExtra("company"));
        // Pausing before receiveResult and resuming after follows a device's order, where
        // onActivityResult arrives while the caller is paused; the list then holds 4 titles.
        titlesScreen.pause();
        shadowOf(titles).receiveResult(newTitleRequest.intent, shadowOf(newTitle).getResultCode(), shadowOf(newTitle).getResultIntent());
        titlesScreen.resume();
        assertEquals(4, ((ListView) titles.findViewById(R.id.list)).getAdapter().getCount());
        // Row 0 of the title list comes back to the pay screen, and it is not the title just
        // added.
        pick(pay, titleRequest, titles);
        assertEquals("杭州**有限公司", text(pay, R.id.company));

        // With an address and a pay method set, pay asks for a password; six digits show the sixth
        // dot, and OK starts the success screen.
        pay.findViewById(R.id.pay_zfb_layout).performClick();
        pay.findViewById(R.id.go_to_pay).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.message_edt)).setText("123456");
        assertEquals(View.VISIBLE, password.findViewById(R.id.pwd_6).getVisibility());
        password.findViewById(R.id.ok).performClick();
        Intent success = started(pay);
        assertEquals(MallPaySuccessActivity.class.getName(), success.getComponent().getClassName());

        MallPaySuccessActivity done = open(MallPaySuccessActivity.class, success);
        done.findViewById(R.id.to_main_activity).performClick();
        assertEquals(MallMainActivity.class.getName(), started(done).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void checkoutRefusesWithoutAddressPayMethodOrFullPassword() {
        // The pay screen checks in order: an address, then a pay method, then a six-digit
        // password. The first two refusals are dialogs and the last is a toast.
        MallPayActivity pay = open(MallPayActivity.class, new Intent().putExtra("money", 1999));
        pay.findViewById(R.id.go_to_pay).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(pay.getString(R.string.mall_iput_user_info_msg), text(refusal, R.id.message));
        refusal.findViewById(R.id.ok).performClick();
        assertFalse(refusal.isShowing());

        pickAddress(pay);
        pay.findViewById(R.id.go_to_pay).performClick();
        assertEquals(pay.getString(R.string.mall_selector_pay_method_msg), text(ShadowDialog.getLatestDialog(), R.id.message));

        pay.findViewById(R.id.my_purse_layout).performClick();
        pay.findViewById(R.id.go_to_pay).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.message_edt)).setText("12345");
        password.findViewById(R.id.ok).performClick();
        assertEquals("请输入6位密码", lightToast());
        assertNull(started(pay));
    }
}
