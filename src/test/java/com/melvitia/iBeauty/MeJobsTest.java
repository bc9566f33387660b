/*
 * Tests the Me tab and the pages it opens: the login prompt and consumer header, the customer
 * service call, followed salons and stylists, messages, profile edits, the level page, WeChat
 * binding and picking an avatar from the album. Each test launches MainActivity, logged in or not,
 * taps through views found by page() and waits on the app's replies with waitUntil and
 * waitForToast. List rows are driven by real touch events through touchRow and dragUp, so the
 * list's own click, long-click and load-more handling runs. For album tests, albumWith must run
 * before the picker opens. It clears AlbumManager's static instance and registers the Album
 * provider under the media authority, so the picker lists the given files.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.me.AttentionFragment;
import com.melvitia.iBeauty.me.MyInfoFragment;
import com.melvitia.iBeauty.me.NotesFragment;
import com.melvitia.iBeauty.saloners.SalonerDetailFragment;
import com.melvitia.iBeauty.view.imageselect.AlbumManager;
import com.melvitia.iBeauty.view.imageselect.ImageSelectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** J44 the Me page, J45 customer service, J46 follows, J47 messages, J48-J52 the profile, J63 the album. */
public class MeJobsTest extends AppTest {

    @Test
    public void j44_mePageShowsLoginOrTheConsumer() {
        MainActivity main = launch();
        tap(main.findViewById(R.id.home_me));
        // Without a login the page shows the login layout. Its button starts LoginActivity with
        // type 2 in the bundle.
        assertEquals(View.VISIBLE, page(main, R.id.login_layout).getVisibility());
        tap(page(main, R.id.go_regiest_button));
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("2", register.getBundleExtra("bundle").getString("type"));

        // openMe logs in first, so the same page now shows the consumer's name, level and avatar
        // and hides the login layout.
        MainActivity me = openMe();
        waitUntil("the unread dot", () -> page(me, R.id.new_note_tip).getVisibility() == View.VISIBLE);
        assertEquals("小美", pageText(me, R.id.me_name));
        ImageView head = (ImageView) page(me, R.id.me_head_img);
        // showsWidth is polled until the downloaded picture, 32 pixels wide, is set on the header.
        waitUntil("the avatar from the server", () -> showsWidth(head, 32));
        assertEquals(View.VISIBLE, page(me, R.id.me_level).getVisibility());
        assertEquals(View.GONE, page(me, R.id.login_layout).getVisibility());
    }

    @Test
    public void j45_callCustomerService() {
        MainActivity me = openMe();
        // The service row opens the dialer with the number filled in.
        tap(page(me, R.id.me_call));
        Intent dial = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void j46_followsOpenAndUnfollow() {
        MainActivity me = openMe();
        tap(page(me, R.id.me_attention));
        assertTrue(me.getCurrentFragment() instanceof AttentionFragment);
        waitUntil("the followed salons", () -> findText(me, "发现美沙龙") != null);
        assertNotNull(findText(me, "名匠造型(武林店)"));

        // The second tab switches to followed stylists. The idle lets the switch settle before
        // their request is awaited.
        tap(page(me, R.id.tv_guid2));
        idleFor(500);
        waitUntil("the followed stylists", () -> findText(me, "小雨") != null);
        // A long press on a stylist's row asks for confirmation. Confirming unfollows with a toast
        // and drops the row.
        longPressRow(findText(me, "小雨"));
        Dialog confirm = latestDialog();
        assertNotNull(confirm.findViewById(R.id.dialog_text01));
        assertEquals("确定取消关注吗", text(confirm, R.id.dialog_text01));
        tap(confirm.findViewById(R.id.confirm_yes));
        waitForToast("操作成功");
        waitUntil("the stylist to leave the list", () -> findText(me, "小雨") == null);

        // A short tap on a remaining row opens that stylist's detail page.
        tapRow(findText(me, "Tony"));
        assertTrue(me.getCurrentFragment() instanceof SalonerDetailFragment);
    }

    @Test
    public void j47_messagesListPageAndDelete() {
        MainActivity me = openMe();
        View dot = page(me, R.id.new_note_tip);
        // The dot must be seen visible first, so the later GONE check proves that opening messages
        // cleared it.
        waitUntil("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
        tap(page(me, R.id.title_right_menu));
        assertTrue(me.getCurrentFragment() instanceof NotesFragment);
        assertEquals(View.GONE, dot.getVisibility());
        waitUntil("the messages", () -> findText(me, "美丽币到账") != null);
        assertNotNull(findText(me, "获得优惠券"));

        dragUp(page(me, R.id.note_list)); // to the end of the list
        dragUp(page(me, R.id.note_list)); // and past it
        // The second drag past the end asks for more, and the reply has none, so the list reports
        // that all messages are loaded.
        waitForToast("已加载所有消息记录");

        // Here a long press deletes the message with no dialog, leaving the other message in
        // place.
        longPressRow(findText(me, "获得优惠券"));
        waitUntil("the message to go", () -> findText(me, "获得优惠券") == null);
        assertNotNull(findText(me, "美丽币到账"));
    }

    @Test
    public void j47_messagesNeedLogin() {
        MainActivity main = launch();
        tap(main.findViewById(R.id.home_me));
        tap(page(main, R.id.title_right_menu));
        // The title button needs a logged-in consumer; without one it gives a toast.
        waitForToast("请先登录");
    }

    @Test
    public void j48_changeAvatarFromTheAlbum() throws Exception {
        // There is one 60 by 40 image; its width later identifies it as the new avatar.
        albumWith(image("a.png", 60, 40));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity me = openMyInfo();
        tap(page(me, R.id.me_info_headImg_layout));
        tap(page(me, R.id.me_info_head_photo));
        assertTrue(me.getCurrentFragment() instanceof ImageSelectFragment);
        // Ticking the first grid toggle and confirming returns to the profile page.
        tap(page(me, R.id.toggle_button));
        tap(page(me, R.id.ok_button));
        assertTrue(me.getCurrentFragment() instanceof MyInfoFragment);
        // The upload's reply is logged under this tag, so a log entry signals that the upload came
        // back.
        waitUntil("the upload", () -> !ShadowLog.getLogsForTag("qiniu response==>>>").isEmpty());
        idleFor(500);

        // Back on the Me page, the header must show the uploaded 60-pixel-wide picture.
        tap(page(me, R.id.title_left_menu));
        ImageView head = (ImageView) page(me, R.id.me_head_img);
        waitUntil("the new avatar", () -> showsWidth(head, 60));
    }

    @Test
    public void j48_notAnImageGivesItsToast() throws Exception {
        // A text file named as a jpg lists as an album image but cannot be decoded.
        File text = new File(context().getCacheDir(), "notes.jpg");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not a picture");
        }
        albumWith(text);
        // Robolectric otherwise turns any bytes into a fake bitmap. Turning that off makes
        // decoding fail, so the app's format toast shows.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity me = openMyInfo();
        tap(page(me, R.id.me_info_headImg_layout));
        tap(page(me, R.id.me_info_head_photo));
        tap(page(me, R.id.toggle_button));
        tap(page(me, R.id.ok_button));
        waitForToast("选择的图片不符合格式,请重新选择");
    }

    @Test
    public void j49_changeNickname() {
        MainActivity me = openMyInfo();
        tap(page(me, R.id.me_info_name_layout));
        // Clearing first empties the field, so typing replaces the old name.
        tap(page(me, R.id.modi_name_clear));
        type(me, R.id.modi_name_edit, "美美");
        tap(page(me, R.id.title_right_menu_text));
        waitUntil("the profile page", () -> me.getCurrentFragment() instanceof MyInfoFragment);
        assertEquals("美美", pageText(me, R.id.me_info_name));
        tap(page(me, R.id.title_left_menu));
        assertEquals("美美", pageText(me, R.id.me_name));
    }

    @Test
    public void j49_emptyNicknameGivesItsToast() {
        MainActivity me = openMyInfo();
        tap(page(me, R.id.me_info_name_layout));
        tap(page(me, R.id.modi_name_clear));
        // Saving an empty nickname is refused.
        tap(page(me, R.id.title_right_menu_text));
        waitForToast("昵称不能为空");
    }

    @Test
    public void j50_changeGenderAndAgeGroup() {
        MainActivity me = openMyInfo();
        assertEquals("女", pageText(me, R.id.me_info_sex));
        assertEquals("80后", pageText(me, R.id.me_info_age));
        // Tapping male stores gender 1 and the 90s entry stores age tag 4. Leaving and reopening
        // the profile must show both.
        tap(page(me, R.id.me_info_sex_layout));
        tap(page(me, R.id.me_info_sex_mr));
        waitUntil("the gender to be stored", () -> "1".equals(MelvitiaApp.getInstance().getUserModel().gender));
        idleFor(500);
        tap(page(me, R.id.me_info_age_layout));
        tap(page(me, R.id.me_info_age_90));
        waitUntil("the age group to be stored", () -> "4".equals(MelvitiaApp.getInstance().getUserModel().age_tag));

        tap(page(me, R.id.title_left_menu));
        tap(page(me, R.id.me_head_img));
        waitUntil("the profile page", () -> me.getCurrentFragment() instanceof MyInfoFragment);
        assertEquals("男", pageText(me, R.id.me_info_sex));
        assertEquals("90后", pageText(me, R.id.me_info_age));
    }

    @Test
    public void j51_viewMyLevel() {
        MainActivity me = openMyInfo();
        // 2500 experience against 2500 + 7500 = 10000 needed is 25 percent, the progress bar's
        // value.
        assertEquals("LV3", pageText(me, R.id.me_info_level));
        tap(page(me, R.id.me_info_level_layout));
        assertEquals("LV3", pageText(me, R.id.level));
        assertEquals("2500", pageText(me, R.id.level_num));
        assertEquals("还需要7500经验可升级", pageText(me, R.id.level_num_su));
        assertEquals(25, ((ProgressBar) page(me, R.id.progress)).getProgress());
    }

    @Test
    public void j52_unbindThenBindWeChat() {
        MainActivity me = openMyInfo();
        // The wait lets the bound account load. Each tap on the status flips it: first unbind,
        // then bind again, which shows another WeChat name.
        waitUntil("the bound account", () -> "微信用户 小美的微信".equals(pageText(me, R.id.me_info_band_status)));
        tap(page(me, R.id.me_info_band_status));
        waitForToast("解绑成功");
        assertEquals("未绑定", pageText(me, R.id.me_info_band_status));

        tap(page(me, R.id.me_info_band_status));
        waitForToast("绑定成功");
        assertEquals("微信用户 杭州小美", pageText(me, R.id.me_info_band_status));
    }

    @Test
    public void j63_albumLimitPreviewAndDelete() throws Exception {
        // Two images are offered to a picker that allows only one.
        albumWith(image("a.png", 60, 40), image("b.png", 30, 20));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity me = openMyInfo();
        tap(page(me, R.id.me_info_headImg_layout));
        tap(page(me, R.id.me_info_head_photo));
        // Toggles are read again on each call, from the grid's current children.
        waitUntil("two album images", () -> grid(me).size() == 2);
        tap(grid(me).get(0));
        assertEquals("完成(1/1)", pageText(me, R.id.ok_button));
        tap(grid(me).get(1));
        // A second pick over the limit gives a toast and leaves the count at 1/1.
        waitForToast("最多只能选择1张图片");
        assertEquals("完成(1/1)", pageText(me, R.id.ok_button));

        // In preview, deleting the picked image drops the count to 0/1. Going back shows the same
        // count on the done button.
        tap(page(me, R.id.preview));
        assertEquals("已选择(1/1)", pageText(me, R.id.send_button));
        tap(page(me, R.id.gallery_del));
        assertEquals("已选择(0/1)", pageText(me, R.id.send_button));
        tap(page(me, R.id.top_lbt));
        assertEquals("完成(0/1)", pageText(me, R.id.ok_button));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity openMe() {
        MainActivity main = launchLoggedIn();
        tap(main.findViewById(R.id.home_me));
        return main;
    }

    private MainActivity openMyInfo() {
        MainActivity me = openMe();
        // Tapping the header picture opens the profile page.
        tap(page(me, R.id.me_head_img));
        assertTrue(me.getCurrentFragment() instanceof MyInfoFragment);
        return me;
    }

    /** Whether the image view shows a picture this wide (Volley delivers pictures after a delay). */
    private static boolean showsWidth(ImageView view, int width) {
        // Idling on each poll lets a posted image delivery run before the drawable is checked.
        idleFor(100);
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    private static String pageText(MainActivity main, int id) {
        return ((TextView) page(main, id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The grid's check toggles. */
    private static List<View> grid(MainActivity activity) {
        // Only cells the grid has laid out are included.
        List<View> toggles = new ArrayList<>();
        GridView grid = (GridView) page(activity, R.id.myGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            toggles.add(grid.getChildAt(i).findViewById(R.id.toggle_button));
        }
        return toggles;
    }

    /** The list row holding the view, and its list. */
    private static View row(View inRow) {
        View row = inRow;
        // The loop climbs until the parent is the ListView, so the returned row's top is in the
        // list's coordinates.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void touchRow(View inRow, long holdMillis) {
        View row = row(inRow);
        ListView list = (ListView) row.getParent();
        // Down and up land at the row's centre in list coordinates (top plus half the height).
        // Idling between them lets the hold time pass for the list's long-press check.
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(holdMillis);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
        // A last idle runs the click or long-click work posted on release.
        idleFor(300);
    }

    static void tapRow(View inRow) {
        // A 50 ms hold is a short tap.
        touchRow(inRow, 50);
    }

    static void longPressRow(View inRow) {
        // A 1000 ms hold is well past the platform's default long-press timeout.
        touchRow(inRow, 1000);
    }

    /** A finger pulling the list up past its end. */
    static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80 % of the height and moves up 7 % per step over ten 10 ms steps,
        // ending at 10 %. For a 1000-pixel list that is 800, 730 … 100, then the release at y ×
        // 0.1 = 80.
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    y - i * view.getHeight() * 0.07f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y * 0.1f, 0));
        // Idling lets whatever the drag started, such as a load-more request, run.
        idleFor(500);
    }

    private static File image(String name, int width, int height) throws IOException {
        File file = new File(context().getCacheDir(), name);
        // This writes a blank RGB PNG with desktop ImageIO; only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The phone's album: a media provider listing the given files as images of one bucket. */
    private static void albumWith(File... files) throws ReflectiveOperationException {
        // AlbumManager's static instance is cleared, so the next use creates it again against the
        // new provider.
        Field scan = AlbumManager.class.getDeclaredField("instance");
        scan.setAccessible(true);
        scan.set(null, null);
        // The files are static because Robolectric creates the provider itself and cannot hand
        // them in.
        Album.files = files;
        // The provider is registered under media, MediaStore's authority, so media queries reach
        // it.
        Robolectric.setupContentProvider(Album.class, "media");
    }

    public static class Album extends ContentProvider {
        /**
         * albumWith sets this before registration, and query reads it on every call.
         */
        static File[] files;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, and each row supplies four values in order:
            // id, bucket id, bucket name and path. The projection must therefore have exactly four
            // such columns, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only image media queries list files; any other URI gets an empty cursor with the
            // same columns.
            if (uri.getPath().endsWith("/images/media")) {
                for (int i = 0; i < files.length; i++) {
                    // Ids start at 1, and every file shares bucket 1, so the picker sees them as
                    // one album.
                    cursor.addRow(new Object[] {String.valueOf(i + 1), "1", "Camera", files[i].getPath()});
                }
            }
            return cursor;
        }

        /**
         * The album is read-only: there is no type, insert returns null, and delete and update
         * change 0 rows.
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
}
