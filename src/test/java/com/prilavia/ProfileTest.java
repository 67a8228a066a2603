/*
 * Exercises the profile screens under Robolectric, against the phone and backend that TestPhone
 * starts: the main menu, the personal info list and each field's editor, the birthday wheels and
 * the avatar flows from camera, gallery app, album and image grid. Tests open a screen, set its
 * fields and tap its save. They then hand the editor's result back to the profile with
 * receiveResult, because Robolectric does not pass results between activities by itself. Each
 * change is checked twice, on the row the profile shows and on what the server answers to a fresh
 * /v1/getuser. The UserInfo statics, shared by the screens, are reset in setUp, and Gallery is
 * registered as the media store provider.
 */
package com.prilavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.prilavia.choosephotos.ImageGridActivity;
import com.prilavia.choosephotos.ImageItem;
import com.prilavia.fragment.LbcBirthFragment;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.peers.BackendServer;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.wheel.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile: personal info and its editors, birthday, avatar; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * An image from the app's resources, copied wherever a test needs a photo file and served as
     * the backend's profile image.
     */
    private static final String PHOTO = "src/main/res/drawable/lbc_logo.png";

    private TestPhone phone;
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        phone = TestPhone.start();
        account = phone.server.addAccount("13700000007", "secret7");
        phone.login("13700000007", "secret7");
        // Gallery.photo is static, so it is cleared before each test; the album test sets it to
        // make the provider return one image.
        Gallery.photo = null;
        // Registers Gallery under the media store authority, so the app's queries and scans sent
        // there reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // what the main screen's /v1/getuser leaves for the profile
        UserInfo.head = null;
        UserInfo.nickname = "阿梅";
        UserInfo.sign = "慢慢骑";
        UserInfo.gender = "男";
        // The birthday is kept unpadded as year-month-day; the wheel tests read it back as
        // 1990-5-12.
        UserInfo.birthday = "1990-5-12";
        UserInfo.marital = "单身";
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void menuHeaderOpensPersonalInfoShowingTheProfileOfGetuser() throws Exception {
        // Gender and marital come from the server as codes, and the profile shows them as labels:
        // 2 gives 女 and 已婚.
        account.profile.put("head", photoUrl());
        account.profile.put("nickname", "小林");
        account.profile.put("sign", "骑行去");
        account.profile.put("gender", 2);
        account.profile.put("birthday", "1985-10-3");
        account.profile.put("marital", 2);
        // Clearing marital lets the test tell when the main screen's /v1/getuser has filled
        // UserInfo again.
        UserInfo.marital = null;
        LbcMainActivity main = main().get();
        TestPhone.waitFor(() -> UserInfo.marital != null);
        ListView menu = (ListView) main.findViewById(R.id.lbc_lv);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);

        LbcPersonalInfoActivity info = (LbcPersonalInfoActivity) open(shadowOf(main).getNextStartedActivity());
        assertEquals("个人信息", text(info.findViewById(R.id.lbctitle)));
        assertEquals("头像|昵称 小林|签名 骑行去|性别 女|生日 1985-10-3|婚恋 已婚|", rows(info));
        waitForPhoto(row(info, 0).findViewById(R.id.headicon));
    }

    @Test
    public void nicknameIsSavedAndShownInItsRow() {
        LbcPersonalInfoActivity info = profile();
        LbcNickNameActivity nick = (LbcNickNameActivity) edit(info, 1);
        EditText field = (EditText) nick.findViewById(R.id.lbc_signick);
        assertEquals("阿梅", field.getText().toString());
        // The surrounding spaces are dropped before saving, as both the row and the server show
        // 风一样.
        field.setText(" 风一样 ");
        save(info, nick);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("昵称 风一样", rowText(info, 1));
        assertEquals("风一样", getuser().getString("nickname"));
    }

    @Test
    public void signatureIsSavedFromTheProfileAndFromTheMenusEditRow() {
        LbcPersonalInfoActivity info = profile();
        LbcSignActivity sign = (LbcSignActivity) edit(info, 2);
        EditText field = (EditText) sign.findViewById(R.id.lbc_signick);
        assertEquals("慢慢骑", field.getText().toString());
        // The field holds at most 20 characters, so the 22-character text is cut to 20.
        field.setText("一二三四五六七八九十一二三四五六七八九十多余");
        assertEquals(20, field.getText().length());
        field.setText("向前");
        save(info, sign);
        assertEquals("签名 向前", rowText(info, 2));
        assertEquals("向前", getuser().getString("sign"));

        ActivityController<LbcMainActivity> controller = main();
        LbcMainActivity main = controller.get();
        ListView menu = (ListView) main.findViewById(R.id.lbc_lv);
        // Menu row 1 opens the same signature editor; its save finishes it with no profile screen
        // to report to.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        sign = (LbcSignActivity) open(started);
        ((EditText) sign.findViewById(R.id.lbc_signick)).setText("从菜单改");
        sign.findViewById(R.id.lbcnext).performClick();
        finished(sign);
        assertEquals("从菜单改", getuser().getString("sign"));
        // back on the main screen, its /v1/getuser brings the new signature to the menu's edit row
        controller.pause().stop().restart().resume();
        TestPhone.waitFor(() -> "从菜单改".contentEquals(
                ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.itemname)).getText()));
    }

    @Test
    public void genderIsSavedAsItsCodeAndShownAsItsLabel() {
        LbcPersonalInfoActivity info = profile();
        LbcGenderActivity gender = (LbcGenderActivity) edit(info, 3);
        assertTrue(((CheckBox) gender.findViewById(R.id.lbcman)).isChecked());
        // The boxes act as one choice: checking 女 unchecks 男, and the saved code is 2.
        gender.findViewById(R.id.lbcwoman).performClick();
        assertFalse(((CheckBox) gender.findViewById(R.id.lbcman)).isChecked());
        save(info, gender);

        assertEquals("性别 女", rowText(info, 3));
        assertEquals(2, getuser().getIntValue("gender"));
    }

    @Test
    public void birthdayIsPickedOnTheWheelsSavedAndShown() {
        LbcPersonalInfoActivity info = profile();
        Dialog picker = birthPicker(info);
        // Wheel items count from 1900 for the year and from 1 for month and day, so 1990-5-12 sits
        // at items 90, 4 and 11.
        assertEquals(1990 - 1900, wheel(picker, R.id.lbcyear).getCurrentItem());
        assertEquals(5 - 1, wheel(picker, R.id.lbcmonth).getCurrentItem());
        assertEquals(12 - 1, wheel(picker, R.id.lbcday).getCurrentItem());
        // 29 February 1988 is a real date and is accepted; the picker closes and saves by itself,
        // without an editor result.
        pick(picker, 1988, 2, 29);

        TestPhone.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isShowing());
        assertEquals("生日 1988-2-29", rowText(info, 4));
        assertEquals("1988-2-29", getuser().getString("birthday"));
    }

    @Test
    public void maritalStatusIsSavedAsItsCodeAndShownAsItsLabel() {
        LbcPersonalInfoActivity info = profile();
        LbcMarriyActivity marriy = (LbcMarriyActivity) edit(info, 5);
        assertTrue(((CheckBox) marriy.findViewById(R.id.lbcsingle)).isChecked());
        // 保密 is saved as code 3.
        marriy.findViewById(R.id.lbcnotsure).performClick();
        assertFalse(((CheckBox) marriy.findViewById(R.id.lbcsingle)).isChecked());
        save(info, marriy);

        assertEquals("婚恋 保密", rowText(info, 5));
        assertEquals(3, getuser().getIntValue("marital"));
    }

    @Test
    public void avatarFromTheCameraIsUploadedSavedAndShownInTheProfileAndTheMenu() throws Exception {
        LbcPersonalInfoActivity info = profile();
        LbcHeadIconEditActivity edit = headDialogChoice(info, 0);
        // The edit screen asks the camera app for a photo written to EXTRA_OUTPUT; the camera
        // answers RESULT_OK with no data, so the photo is read from that path.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where it was asked to
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(output.getPath()).getParentFile().mkdirs();
        Files.copy(Paths.get(PHOTO), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(((ImageView) edit.findViewById(R.id.iv_photo)).getDrawable() != null);
        // Saving uploads the file. The server's url for it becomes the head on the server and in
        // the adapter, and, after main's /v1/getuser, in UserInfo.head and the menu header.
        save(info, edit);

        String url = getuser().getString("head");
        assertTrue(url, url.startsWith(phone.server.url()));
        assertEquals(url, adapterUrl(info));
        waitForPhoto(row(info, 0).findViewById(R.id.headicon));

        LbcMainActivity main = main().get();
        ListView menu = (ListView) main.findViewById(R.id.lbc_lv);
        TestPhone.waitFor(() -> url.equals(UserInfo.head));
        waitForPhoto(menu.getAdapter().getView(0, null, menu).findViewById(R.id.headicon));
    }

    @Test
    public void avatarFromTheGalleryAppTheAlbumOrTheImageGridIsUploaded() throws Exception {
        File photo = new File(Config.getSaveRoot(), "gallery.png");
        photo.getParentFile().mkdirs();
        Files.copy(Paths.get(PHOTO), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);

        LbcPersonalInfoActivity info = profile();
        LbcHeadIconEditActivity edit = headDialogChoice(info, 1);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery app answers with the file's uri as the intent data.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        save(info, edit);
        String first = getuser().getString("head");
        assertEquals(first, adapterUrl(info));

        // the in-app album hands the chosen file to the same edit screen
        Gallery.photo = photo.getPath();
        // With Gallery.photo set, the album's media query yields one row, this file, shown in grid
        // cell 0.
        LbcHeadIconGetfromDicmActivity album = Robolectric.buildActivity(LbcHeadIconGetfromDicmActivity.class).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.headicongv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        album.findViewById(R.id.lbcnext).performClick();
        Intent handed = shadowOf(album).getNextStartedActivity();
        assertEquals(photo.getPath(), handed.getStringExtra("HEADICON"));
        edit = (LbcHeadIconEditActivity) open(handed);
        edit.findViewById(R.id.lbcnext).performClick();
        finished(edit);
        String second = getuser().getString("head");
        // Each upload gets its own url, so the second head differs from the first.
        assertFalse(second.equals(first));

        // the image grid uploads the tapped image and returns its url
        ImageItem item = new ImageItem();
        item.imagePath = photo.getPath();
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        images.add(item);
        ImageGridActivity grid2 = Robolectric.buildActivity(ImageGridActivity.class,
                new Intent().putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, images)).setup().get();
        GridView cells = (GridView) grid2.findViewById(R.id.gridview);
        View cell = cells.getAdapter().getView(0, null, cells);
        // Ticking a cell counts it on the done button. Tapping the cell uploads that image and
        // finishes the grid with the url under ICONURL, which is also the new server head.
        cell.findViewById(R.id.isselected).performClick();
        assertEquals("完成(1)", text(grid2.findViewById(R.id.bt)));
        cells.performItemClick(cell, 0, 0);
        finished(grid2);
        String third = getuser().getString("head");
        assertEquals(third, shadowOf(grid2).getResultIntent().getStringExtra(ImageGridActivity.ICONURL));
        assertFalse(third.equals(second));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aBirthdayAfterTodayIsRefusedAndTodayIsTaken() {
        LbcPersonalInfoActivity info = profile();
        Calendar tomorrow = Calendar.getInstance();
        // Adding a day rolls the month and year over when needed, so tomorrow is always a date the
        // wheels can show.
        tomorrow.add(Calendar.DATE, 1);
        pick(birthPicker(info), tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
        assertEquals("生日大于当前时间不符合规范", ShadowToast.getTextOfLatestToast());
        assertEquals("生日 1990-5-12", rowText(info, 4));
        // This account's profile was given no birthday, so null shows that nothing was sent.
        assertNull(account.profile.get("birthday"));

        Calendar today = Calendar.getInstance();
        String date = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE);
        pick(birthPicker(info), today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        TestPhone.waitFor(() -> ("生日 " + date).equals(rowText(info, 4)));
        assertEquals(date, getuser().getString("birthday"));
    }

    /** A picker made without a date offers today; the day wheel keeps to the days of the picked month. */
    @Test
    public void theBirthPickerOffersTodayAndOnlyTheDaysOfThePickedMonth() {
        LbcPersonalInfoActivity info = profile();
        String[] picked = new String[1];
        // The callback receives the picked year, month and day; here it only records them as text.
        LbcBirthFragment plain = new LbcBirthFragment(info, (y, m, d) -> picked[0] = y + "-" + m + "-" + d);
        plain.open();
        plain.findViewById(R.id.lbcsure).performClick();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE), picked[0]);

        Dialog picker = birthPicker(info);
        // Day 31 is set before the month; moving to February of 1990, not a leap year, brings the
        // day wheel down to 28.
        wheel(picker, R.id.lbcday).setCurrentItem(31 - 1);
        wheel(picker, R.id.lbcmonth).setCurrentItem(2 - 1);
        picker.findViewById(R.id.lbcsure).performClick();
        TestPhone.waitFor(() -> "生日 1990-2-28".equals(rowText(info, 4)));
    }

    /** Each code comes back from /v1/getuser as the label whose box the editor checks, and saves as the same code. */
    @Test
    public void genderAndMaritalCodesMapToTheirLabelsAndBack() {
        ActivityController<LbcMainActivity> main = main();
        // Each pair is gender code, marital code. The box and label arrays are indexed by code,
        // and marital index 0 goes unused because those codes start at 1.
        int[][] codes = {{0, 3}, {1, 1}, {2, 2}};
        int[] genderBoxes = {R.id.lbcnogender, R.id.lbcman, R.id.lbcwoman};
        int[] maritalBoxes = {0, R.id.lbcsingle, R.id.lbcdouble, R.id.lbcnotsure};
        String[] maritalLabels = {null, "单身", "已婚", "保密"};
        for (int[] code : codes) {
            account.profile.put("gender", code[0]);
            account.profile.put("marital", code[1]);
            UserInfo.marital = null;
            // Restarting main makes its /v1/getuser run again, which fills UserInfo with the
            // labels for the new codes.
            main.pause().stop().restart().resume();
            TestPhone.waitFor(() -> UserInfo.marital != null);
            assertEquals(maritalLabels[code[1]], UserInfo.marital);

            LbcPersonalInfoActivity info = profile();
            LbcGenderActivity gender = (LbcGenderActivity) edit(info, 3);
            assertTrue(UserInfo.gender, ((CheckBox) gender.findViewById(genderBoxes[code[0]])).isChecked());
            // Removing the code from the server profile before saving means getuser shows it again
            // only if the editor sent it.
            account.profile.remove("gender");
            save(info, gender);
            assertEquals(code[0], getuser().getIntValue("gender"));

            LbcMarriyActivity marriy = (LbcMarriyActivity) edit(info, 5);
            assertTrue(((CheckBox) marriy.findViewById(maritalBoxes[code[1]])).isChecked());
            account.profile.remove("marital");
            save(info, marriy);
            assertEquals(code[1], getuser().getIntValue("marital"));
            assertEquals("婚恋 " + maritalLabels[code[1]], rowText(info, 5));
        }
    }

    @Test
    public void aRefusedUploadLeavesTheAvatarAndTheEditScreen() throws Exception {
        // Every upload is answered with a refusal carrying 图片太大, which the edit screen shows as
        // its toast.
        phone.server.route("/v1/uploadimg", request -> BackendServer.refuse("图片太大"));
        File photo = new File(Config.getSaveRoot(), "big.png");
        photo.getParentFile().mkdirs();
        Files.copy(Paths.get(PHOTO), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The edit screen is opened directly with the HEADICON extra, the way the album hands it a
        // file.
        LbcHeadIconEditActivity edit = (LbcHeadIconEditActivity) open(
                new Intent(RuntimeEnvironment.getApplication(), LbcHeadIconEditActivity.class).putExtra("HEADICON", photo.getPath()));
        edit.findViewById(R.id.lbcnext).performClick();

        TestPhone.waitFor(() -> "图片太大".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertNull(account.profile.get("head"));
    }

    // ---------------------------------------------------------------- helpers

    /** The phone's media store: the photo given (if any) and no thumbnails; a file it scans keeps its file uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Path of the one image the store returns; null leaves the store empty.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers with the columns asked for; the row holds id 1 and the path, and thumbnail
            // queries always come back empty.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (photo != null && !uri.getPath().contains("thumbnails")) {
                cursor.addRow(new Object[] {1, photo});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        /**
         * Nothing is written through this provider; the remaining operations answer empty.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The main screen, with the vehicle service it binds. */
    private static ActivityController<LbcMainActivity> main() {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen's bindService gets the binder of a BluetoothLeService created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        return Robolectric.buildActivity(LbcMainActivity.class).setup();
    }

    private static LbcPersonalInfoActivity profile() {
        return Robolectric.buildActivity(LbcPersonalInfoActivity.class).setup().get();
    }

    private static Activity open(Intent intent) {
        // Checked exceptions from Start.open become AssertionError, so callers need not declare
        // them.
        try {
            return Start.open(intent);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the profile row and opens the editor it starts. */
    private static Activity edit(LbcPersonalInfoActivity info, int row) {
        ListView list = (ListView) info.findViewById(R.id.personlist);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return open(shadowOf(info).getNextStartedActivity());
    }

    /** Taps the editor's save, waits until it closes and hands its result back to the profile. */
    private static void save(LbcPersonalInfoActivity info, Activity editor) {
        editor.findViewById(R.id.lbcnext).performClick();
        finished(editor);
        // editor.getIntent() is the intent the profile started, so receiveResult matches it to the
        // profile's request and runs its onActivityResult.
        shadowOf(info).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Waits for the screen's answer and the short delay before it closes. */
    private static void finished(Activity screen) {
        TestPhone.waitFor(() -> {
            // The screens close after a short delay; each poll moves the main looper on by 100 ms
            // so that delayed finish can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
    }

    /** Opens the avatar dialog from row 0 and picks its row (0 camera, 1 gallery); returns the edit screen. */
    private static LbcHeadIconEditActivity headDialogChoice(LbcPersonalInfoActivity info, int choice) {
        ListView list = (ListView) info.findViewById(R.id.personlist);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Running the looper commits the dialog fragment the row tap showed, so it can be found
        // under the tag HeadDialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("HeadDialog")).getDialog();
        ListView menus = (ListView) dialog.findViewById(R.id.headiconlv);
        assertEquals("拍照", menus.getAdapter().getItem(0));
        menus.performItemClick(menus.getAdapter().getView(choice, null, menus), choice, choice);
        // Run again after the choice, so the dismissal and the started edit screen are both
        // recorded; the edit screen learns the choice from the ACTION extra.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(choice == 0 ? "action-camera" : "action-gallery", started.getStringExtra("ACTION"));
        return (LbcHeadIconEditActivity) open(started);
    }

    private static Dialog birthPicker(LbcPersonalInfoActivity info) {
        ListView list = (ListView) info.findViewById(R.id.personlist);
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        return ShadowDialog.getLatestDialog();
    }

    private static WheelView wheel(Dialog picker, int id) {
        return (WheelView) picker.findViewById(id);
    }

    private static void pick(Dialog picker, int year, int month, int day) {
        // Year minus 1900, month and day minus 1: 1988-2-29 becomes items 88, 1 and 28.
        wheel(picker, R.id.lbcyear).setCurrentItem(year - 1900);
        wheel(picker, R.id.lbcmonth).setCurrentItem(month - 1);
        wheel(picker, R.id.lbcday).setCurrentItem(day - 1);
        picker.findViewById(R.id.lbcsure).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View row(LbcPersonalInfoActivity info, int i) {
        ListView list = (ListView) info.findViewById(R.id.personlist);
        return list.getAdapter().getView(i, null, list);
    }

    /** The row as shown: its label and its value. */
    private static String rowText(LbcPersonalInfoActivity info, int i) {
        View row = row(info, i);
        // Row 0, the avatar, has no value text, so only its label is taken.
        return text(row.findViewById(R.id.itemname)) + (i == 0 ? "" : " " + text(row.findViewById(R.id.sign)));
    }

    private static String rows(LbcPersonalInfoActivity info) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            all.append(rowText(info, i)).append('|');
        }
        return all.toString();
    }

    private static String adapterUrl(LbcPersonalInfoActivity info) {
        // Item 0 of the profile adapter is the avatar's PersonInfo, whose url the profile updates
        // after an upload.
        return ((PersonInfo) ((ListView) info.findViewById(R.id.personlist)).getAdapter().getItem(0)).getUrl();
    }

    /** Waits until BitmapUtils has put a loaded picture, not the fallback touxiang, into the view. */
    private static void waitForPhoto(View view) {
        ImageView image = (ImageView) view;
        // The shadow records the resource a drawable was made from; one made from touxiang is the
        // fallback and does not count.
        TestPhone.waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.touxiang);
    }

    /** An image served by the backend replacement. */
    private String photoUrl() throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(PHOTO));
        // The bytes are read once and served on every request to that path.
        phone.server.route("/img/profile.png", request -> bytes);
        return phone.server.url() + "/img/profile.png";
    }

    /** The session user as the next /v1/getuser answers it. */
    private static JSONObject getuser() {
        JSONObject[] user = new JSONObject[1];
        // Posts with the header utils.getHeader() builds, so the answer is this account's user.
        // onFailure turns an error into AssertionError, and the wait ends once the user object is
        // set.
        XutilManager.lbcPost(Config.domainName + "/v1/getuser", utils.getHeader(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                user[0] = JSON.parseObject(responseInfo.result).getJSONObject("user");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                throw new AssertionError(msg);
            }
        });
        TestPhone.waitFor(() -> user[0] != null);
        return user[0];
    }
}
