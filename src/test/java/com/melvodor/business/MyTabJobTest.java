/*
 * Exercises the my tab's panel for a logged-out user and three seeded users: u1002 not yet
 * certified, u1003 under review and u1001 certified. It also covers the nurse certification form
 * and the profile page. myTab resets the saved token, logs in if asked and waits for one of three
 * panel variants, and click reports which page a tap started. The form and profile tests hold
 * their page in the controller from followKept, so they can pause and resume it after a child page
 * finishes. Photos are files made by photo and write, picker, crop and camera results are supplied
 * through receiveResult, and outcomes are checked in views and in the fake server's stored user.
 */
package com.melvodor.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.fragment.list.QuestionHospitalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab's panel for each kind of user and its entries; certification; the profile. */
public class MyTabJobTest extends AppTest {

    /** The main page of the given user (null: logged out) on the my tab, once the user is fetched. */
    static Activity myTab(String uid) throws Exception {
        // Clearing first means a null uid gives the logged-out panel even when a user was logged
        // in by an earlier call.
        AccessTokenKeeper.clear(app());
        if (uid != null) {
            loginAs(uid);
        }
        final Activity main = startApp();
        // Called after startApp and before the tab switch, so later getNextStartedActivity calls
        // see only pages this test's taps start.
        shadowOf(main).clearNextStartedActivities(); // the login page a logged-out user is sent to
        ((TabHost) main.findViewById(R.id.id_main_tabhost)).setCurrentTab(MainTabEnum.my.getIndex());
        // Any one of the three panels counts as loaded: ll_unlogin with no user, ll_renzheng for
        // users not yet certified, and ll_user_info for a certified user, as
        // panelAndEntriesForEachUser shows.
        waitFor(() -> main.findViewById(R.id.ll_unlogin).isShown() || main.findViewById(R.id.ll_renzheng).isShown()
                || main.findViewById(R.id.ll_user_info).isShown());
        return main;
    }

    /** The page the activity has just started, kept running so that it can be paused and resumed. */
    static ActivityController<MyToolBarActivity> followKept(Activity from) {
        // The started page is built afresh from its intent rather than through follow, so the test
        // holds the controller and drives pause and resume itself. setup takes it through create,
        // start and resume.
        ActivityController<MyToolBarActivity> c = Robolectric.buildActivity(MyToolBarActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        idleFor(400);
        return c;
    }

    /** Waits until a row of the list shows the text, then clicks that row. */
    static void clickRow(final AbsListView list, final String text) throws Exception {
        waitRow(list, text);
        // Only laid-out children are searched, so the row must be on screen. The child index
        // becomes an adapter position by adding the first visible position: child 1 with first
        // visible position 3 is position 4.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                // Runs the work the click posted before returning, so the caller sees the started
                // page or the changed form.
                shadowOf(getMainLooper()).idle();
                // Only the first matching row is clicked. If none matches after the wait, nothing
                // is clicked.
                return;
            }
        }
    }

    static void waitRow(final AbsListView list, final String text) throws Exception {
        waitFor(() -> {
            // Idling inside each poll lets pending main-thread work, such as a search result
            // arriving, run before the text is looked up again.
            idleFor(50);
            return findText(list, text) != null;
        });
    }

    /** A small PNG written to the device's Pictures folder; its path. */
    static String photo(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false without failing when the folder already exists, so repeated calls
        // are fine.
        dir.mkdirs();
        return write(new File(dir, name));
    }

    static String write(File file) throws Exception {
        // Creates the parent folders first, because crop and camera output paths point into
        // folders that may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Every file gets the same fixed bytes, so photos differ only by name and path.
        out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR42mNwmHYHK2KgngQAhfo2QScZlOgAAAAASUVORK5CYII="));
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Each call takes the next started activity off the shadow's queue, so one tap's page is not
     * seen by the next call. The result is 0 when the tap started nothing, as for the under-review
     * label.
     */
    private static int click(Activity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? 0 : page(next);
    }

    @Test
    public void panelAndEntriesForEachUser() throws Exception {
        // With no user, each entry tried here leads to the login page.
        Activity main = myTab(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unlogin).getVisibility());
        assertEquals(MyPageHelper.accountLogin.getValue(), click(main, R.id.ll_unlogin));
        assertEquals(MyPageHelper.accountLogin.getValue(), click(main, R.id.rl_money));
        assertEquals(MyPageHelper.accountLogin.getValue(), click(main, R.id.rl_grab_oder_read));

        main = myTab("u1002");
        assertEquals("认证", text(main, R.id.tv_renzheng));
        // A user not yet certified sees neither the income row nor the grab-order row.
        assertEquals(View.GONE, main.findViewById(R.id.rl_money).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_grab_oder_read).getVisibility());
        assertEquals(MyPageHelper.accountNurseJoin.getValue(), click(main, R.id.tv_renzheng));

        main = myTab("u1003");
        assertEquals("王芳", text(main, R.id.tv_user_name_2));
        assertEquals("认证中", text(main, R.id.tv_renzheng));
        // While certification is under review, the label starts no page, so click returns 0.
        assertEquals(0, click(main, R.id.tv_renzheng));

        main = myTab("u1001");
        assertEquals(View.GONE, main.findViewById(R.id.ll_renzheng).getVisibility());
        assertEquals("李静", text(main, R.id.tv_user_name_3));
        assertEquals("护师", text(main, R.id.tv_job));
        assertEquals("6年", text(main, R.id.tv_work_year));
        assertEquals(MyPageHelper.updateUserInfo.getValue(), click(main, R.id.ll_user_info));
        assertEquals(MyPageHelper.incomeList.getValue(), click(main, R.id.rl_money));
        assertEquals(MyPageHelper.grabOrderRead.getValue(), click(main, R.id.rl_grab_oder_read));
        assertEquals(MyPageHelper.webView.getValue(), click(main, R.id.rl_common_question));
        main.findViewById(R.id.rl_system_setting).performClick();
        // The settings page is opened as an activity, not just read from its intent, so that its
        // logout row can be checked on screen.
        Activity settings = follow(main);
        assertEquals(MyPageHelper.systemSetting.getValue(), page(settings.getIntent()));
        assertTrue(settings.findViewById(R.id.rl_logout).isShown());
    }

    /**
     * Taps the toolbar submit and expects one toast. The certification test fills the fields one
     * at a time in the order the form reports them missing.
     */
    private static void submitRefused(Activity join, String toast) {
        shadowOf(join).clickMenuItem(R.id.id_menu_question_add_right);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the photo group and answers the picker with these photos. */
    private static void pick(Activity join, int group, String... names) throws Exception {
        join.findViewById(group).performClick();
        IntentForResult picker = shadowOf(join).getNextStartedActivityForResult();
        // The picker is never run: only its component class is checked, and its answer is supplied
        // directly.
        assertEquals("com.offroader.utils.PickPhotoActivity", picker.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : names) {
            paths.add(photo(name));
        }
        // The answer carries the absolute paths under SELECTED_PHOTOS, and the form fills the
        // clicked group from them.
        shadowOf(join).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    /** Picks the hospital in 东城区 (found by the query, if one is given) for the certification form. */
    private static void chooseHospital(ActivityController<MyToolBarActivity> kept, String query, String name) throws Exception {
        Activity join = kept.get();
        join.findViewById(R.id.ll_hospital).performClick();
        Activity city = follow(join);
        // Choosing a district on the city grid ends the city page and starts the hospital list for
        // that district.
        clickRow((AbsListView) city.findViewById(R.id.id_grid_view), "东城区");
        assertTrue(city.isFinishing());
        Activity hospitals = follow(city);
        AbsListView list = hospitals.findViewById(R.id.listview);
        // The test waits for the default list first, so the wait after a search can tell a
        // filtered result from the initial load.
        waitRow(list, "北京同仁医院");
        if (query != null) {
            EditText search = hospitals.findViewById(R.id.id_input_search_query);
            search.setText(query);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The filter counts as applied once the default hospital has dropped out of the list.
            waitFor(() -> {
                idleFor(50);
                return findText(list, "北京同仁医院") == null;
            });
        }
        clickRow(list, name);
        assertTrue(hospitals.isFinishing());
        // The pick comes back through a static field, not a result intent, so the form shows it
        // only after this pause and resume.
        kept.pause().resume();
        assertEquals(name, text(join, R.id.tv_hospital));
    }

    private static void chooseDept(Activity join, String name) throws Exception {
        join.findViewById(R.id.ll_dept).performClick();
        // The department page is started for a result. The test opens it from that intent, clicks
        // a row, and copies the page's own result code and intent back into the form.
        IntentForResult deptPage = shadowOf(join).getNextStartedActivityForResult();
        Activity depts = open(deptPage.intent);
        clickRow((AbsListView) depts.findViewById(R.id.listview), name);
        shadowOf(join).receiveResult(deptPage.intent, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
        assertEquals(name, text(join, R.id.tv_dept));
    }

    @Test
    public void certificationPutsTheNurseUnderReview() throws Exception {
        // Resetting the field keeps a hospital picked by an earlier test from filling this form.
        QuestionHospitalFragment.hospital = null; // a static the hospital page hands its pick back in
        Activity main = myTab("u1002");
        main.findViewById(R.id.tv_renzheng).performClick();
        ActivityController<MyToolBarActivity> kept = followKept(main);
        Activity join = kept.get();
        submitRefused(join, "请输入您的真实姓名");
        ((EditText) join.findViewById(R.id.et_name)).setText("张");
        // A one-character name is refused, so the name check also counts characters, not just
        // emptiness.
        submitRefused(join, "真实姓名最少两个字");
        ((EditText) join.findViewById(R.id.et_name)).setText("张丽");
        submitRefused(join, "请输入您的年资");
        ((EditText) join.findViewById(R.id.et_work_age)).setText("5");
        submitRefused(join, "请选择您所在医院");

        chooseHospital(kept, null, "北京同仁医院");
        chooseDept(join, "眼科");
        // another hospital drops the department chosen for the first
        chooseHospital(kept, "协和", "北京协和医院");
        // The label is empty after the second hospital pick, so the department must be chosen
        // again.
        assertEquals("", text(join, R.id.tv_dept));
        chooseDept(join, "老年医学科");

        submitRefused(join, "请上传身份证正面照");
        pick(join, R.id.ll_update_1, "id.png");
        // ll_update_11 appears once the ID photo is set.
        assertTrue(join.findViewById(R.id.ll_update_11).isShown());
        submitRefused(join, "请上传您的专业资格证书照");
        pick(join, R.id.ll_update_2, "qual1.png", "qual2.png");
        submitRefused(join, "请上传您的执业资格证书照");
        pick(join, R.id.ll_update_3, "practice.png");

        // The sample-photo dialog opens and closes without affecting the form, which is then
        // submitted.
        join.findViewById(R.id.tv_update).performClick();
        Dialog example = ShadowDialog.getLatestDialog();
        assertTrue(example.isShowing());
        example.findViewById(R.id.iv_close).performClick();
        assertFalse(example.isShowing());

        shadowOf(join).clickMenuItem(R.id.id_menu_question_add_right);
        // The form finishes itself only after a successful submit.
        waitFor(join::isFinishing);
        // Status 2 is the under-review state this test is named for. The app's saved user gets the
        // same status as the server.
        assertEquals(2, server.user("u1002").get("status").getAsInt());
        assertEquals("张丽", server.user("u1002").get("user_name").getAsString());
        // The department saved is the one chosen after the hospital change, not the first.
        assertEquals(1013, server.user("u1002").getAsJsonObject("cert").get("department_id").getAsInt());
        // One ID photo, two qualification photos and one practice photo make 4.
        assertEquals(4, server.user("u1002").getAsJsonObject("cert").getAsJsonArray("photos").size());
        assertEquals(2, AccessTokenKeeper.readAccessToken(app()).getUser().getStatus());
    }

    /** The phone's media provider, which the system asks to scan the camera's output file. */
    public static class Media extends ContentProvider {
        /**
         * Treats arg as a file path and returns its file Uri under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Returning true marks the provider as started, so Robolectric can route calls to it.
         */
        public boolean onCreate() { return true; }
        /**
         * The remaining operations do nothing: queries and types give null, and writes report 0
         * rows.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks the item of the list in the latest dialog. */
    private static void choose(String item) throws Exception {
        // Gives the chooser dialog time to show before its entry is looked up.
        idleFor(100);
        TextView row = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // The entry's parent is the dialog's list, so clickRow can click it by position.
        clickRow((AbsListView) row.getParent(), item);
    }

    /** Answers the crop the app started: writes the cropped file where the app asked. */
    private static void crop(Activity me) throws Exception {
        IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result is the file written at the EXTRA_OUTPUT Uri the app supplied. The
        // returned intent is empty.
        write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static String uploadedPortrait(final String before) throws Exception {
        // Waits until the server's portrait path differs from before, then returns the new one, so
        // the next upload can be compared with it.
        waitFor(() -> !before.equals(server.user("u1001").get("portrait").getAsString()));
        return server.user("u1001").get("portrait").getAsString();
    }

    /** Opens the notice page by the row, writes the text, submits it and returns to the profile. */
    private static void editNotice(ActivityController<MyToolBarActivity> kept, int row, String old, final String text) throws Exception {
        final Activity me = kept.get();
        me.findViewById(row).performClick();
        Activity edit = follow(me);
        EditText content = edit.findViewById(R.id.et_content);
        assertEquals(old, content.getText().toString());
        // A lone space is refused like empty text, so the page checks the content after trimming.
        content.setText(" ");
        shadowOf(edit).clickMenuItem(R.id.id_menu_question_add_right);
        assertEquals("请先填写内容", ShadowToast.getTextOfLatestToast());
        content.setText(text);
        shadowOf(edit).clickMenuItem(R.id.id_menu_question_add_right);
        waitFor(edit::isFinishing);
        // Pausing and resuming the profile makes it show the saved text.
        kept.pause().resume();
        // Any row other than ll_notice is read from tv_desc.
        waitFor(() -> text.equals(text(me, row == R.id.ll_notice ? R.id.tv_notice : R.id.tv_desc)));
    }

    @Test
    public void profileDetailsPortraitNoticeAndServiceTelephone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        // Registers Media under the media store's authority, so the app's media store calls reach
        // it during the camera steps.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity main = myTab("u1001");
        main.findViewById(R.id.ll_user_info).performClick();
        ActivityController<MyToolBarActivity> kept = followKept(main);
        final Activity me = kept.get();
        waitFor(() -> "李静".equals(text(me, R.id.tv_user_name)));
        assertEquals("护师", text(me, R.id.tv_job));
        assertEquals("6年", text(me, R.id.tv_work_year));
        assertEquals("13800000001", text(me, R.id.tv_phone));
        assertEquals("北京市东城区和平里街道", text(me, R.id.tv_address));

        me.findViewById(R.id.iv_portrait).performClick();
        choose("相册");
        IntentForResult album = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        // The album answer carries the photo's file Uri as its data, and the app then starts a
        // crop.
        shadowOf(me).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo("me.png")))));
        crop(me);
        // The starting value is the seeded path, and the upload has to replace it.
        String portrait = uploadedPortrait("/files/portrait_u1001.png");

        me.findViewById(R.id.iv_portrait).performClick();
        choose("拍照");
        IntentForResult camera = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // No data comes back: the camera result is the file written at the Uri the app put in
        // EXTRA_OUTPUT.
        shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(me);
        // The second upload must replace the first one's path.
        uploadedPortrait(portrait);

        editNotice(kept, R.id.ll_notice, "周末全天可接单", "本周六休息");
        editNotice(kept, R.id.ll_desc, "擅长静脉输液、伤口换药和PICC维护", "擅长PICC维护");
        // Only the notice is checked on the server; the description is checked on screen inside
        // editNotice.
        assertEquals("本周六休息", server.user("u1001").get("notice").getAsString());
        assertEquals("本周六休息", text(me, R.id.tv_notice));

        me.findViewById(R.id.rl_tel).performClick();
        // The service-call dialog must show the number, and its confirm button must start a direct
        // call to it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "确定拨打客服电话 400-000-0000 吗?"));
        clickText(dialog, "确定");
        Intent call = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
