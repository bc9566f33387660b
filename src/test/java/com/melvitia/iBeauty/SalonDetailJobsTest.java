/*
 * Drives a salon's detail page and the stylist screens of MainActivity under Robolectric, checking
 * calls, map navigation, the busy index, review lists, likes, photo galleries, follows, and
 * stylist sorting and paging. Tests reach a salon through openSalon, which sets location system
 * properties before launch and taps the salon's card, or reach stylists through openStylists and
 * openStylist on the stylists tab. They then move on with openReviews, tapItem and pull. Rows are
 * found by text with rowShowing, which scrolls until a laid-out row holds the text, and positionOf
 * turns that row into the position tapItem takes. The location properties are cleared after each
 * test, and the test that drops the network puts ConstData.REQUEST_URL back itself.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitia.iBeauty.me.AttentionFragment;
import com.melvitia.iBeauty.salon.BusyIndexFragment;
import com.melvitia.iBeauty.salon.EvaluateListFragment;
import com.melvitia.iBeauty.salon.SalonDetailFragment;
import com.melvitia.iBeauty.salon.SalonProductsFragment;
import com.melvitia.iBeauty.saloners.SalonerAlbumFragment;
import com.melvitia.iBeauty.saloners.SalonerDetailFragment;
import com.melvitia.iBeauty.saloners.SalonerListFragment;
import com.melvitia.iBeauty.saloners.ui.ShowHeadImgFragment;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.slider.Tricks.ViewPagerEx;
import com.melvitia.iBeauty.view.ImageGalleryFragment;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J15-J27: a salon's page (call, map, busy index, reviews, likes, photos, follow, stylists) and the stylists. */
public class SalonDetailJobsTest extends AppTest {

    /** 名匠造型(武林店): two phones, 26 reviews, four stylists (Tony, Kevin, 阿杰, Lily). */
    static final String SALON_1 = "名匠造型(武林店)";
    /** 老街理发店: no phone, no stylists, not followed. */
    static final String SALON_25 = "老街理发店";

    @After
    public void clearLocation() {
        // openSalon sets these as system properties, which outlive a test, so clearing them keeps
        // a later test from launching at the previous salon's place.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void j15_callASalonPicksOneOfItsPhones() {
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        // This salon has two numbers, so the tap opens a picker rather than calling.
        tap(page(main, R.id.salon_detail_call));
        Dialog phones = latestDialog();
        assertNotNull(findText(phones.getWindow().getDecorView(), "门店电话"));
        assertNotNull(findText(phones.getWindow().getDecorView(), "0571-81003131"));
        tap(findText(phones.getWindow().getDecorView(), "0571-82000017"));
        // The call intent carries the number that was tapped, the second one.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-82000017", call.getDataString());
    }

    @Test
    public void j15_callASalonWithOnePhone() {
        MainActivity main = openSalon("丝艺美发(西湖店)", "30.272642", "120.125029");
        // With a single number there is no picker, and the tap starts the call straight away.
        tap(page(main, R.id.salon_detail_call));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-81006262", call.getDataString());
    }

    @Test
    public void j15_aSalonWithoutPhoneSaysSo() {
        MainActivity main = openSalon(SALON_25, "30.175402", "120.125465");
        tap(page(main, R.id.salon_detail_call));
        waitForToast(SALON_25 + "没有留下联系方式!");
    }

    @Test
    public void j16_navigateToASalonInAMapApp() {
        // Both map packages are registered first, so the chooser has apps to offer.
        installMaps();
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        tap(page(main, R.id.salon_detail_address));
        View chooser = latestDialog().getWindow().getDecorView();
        assertNotNull(findText(chooser, "高德地图"));
        // The grid position is looked up by label, so the test does not rely on the order in which
        // the chooser lists the apps.
        tapItem(chooser.findViewById(R.id.map_grid), positionOf(chooser, R.id.map_grid, "百度地图"));
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The route data must hold the salon's coordinates and its URL-encoded name.
        assertTrue(route.getDataString(), route.getDataString().contains("latlng:30.263515,120.166881|name:" + Uri.encode(SALON_1)));
    }

    @Test
    public void j17_viewTheBusyIndex() {
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        assertEquals("28%", text(page(main, R.id.salon_detail_busyindex)));
        tap(page(main, R.id.salon_detail_busyindex));
        idleFor(500);
        assertTrue(main.getCurrentFragment() instanceof BusyIndexFragment);
        assertEquals("忙碌指数", text(page(main, R.id.tv_top_title)));
    }

    @Test
    public void j18_readASalonsReviewsPageByPage() {
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        ListView reviews = openReviews(main, R.id.salon_detail_evalute);
        assertEquals("评论列表(26)", text(page(main, R.id.tv_top_title)));
        assertNotNull(findText(reviews, "技术好(5)"));
        assertNotNull(findText(reviews, "环境很干净，服务也很周到，值得推荐！"));
        // The count is two rows beyond the first 20 reviews. The first pull-up brings all 26 (28
        // rows), and the next one gets the all-loaded toast.
        assertEquals(1 + 1 + 20, reviews.getCount());
        pull((PullToRefreshListView) page(main, R.id.salon_evaluate_list), true);
        waitUntil("page 2", () -> reviews.getCount() == 1 + 1 + 26);
        pull((PullToRefreshListView) page(main, R.id.salon_evaluate_list), true);
        waitForToast("已加载所有评论");
    }

    @Test
    public void j18_aStylistWithoutReviewsShowsTheEmptyText() {
        MainActivity main = launch();
        // Position 1 is the stylist that rowName reads as the first in j23, who has no reviews.
        openStylist(main, 1);
        assertEquals("评价(0)", text(page(main, R.id.saloner_detail_evalute_num)));
        openReviews(main, R.id.view5);
        // With no reviews, openReviews' wait ends on the no-data view rather than on a row count.
        waitUntil("the empty text", () -> page(main, R.id.no_data).isShown());
        assertNotNull(findText(page(main, R.id.no_data), "暂无评论"));
    }

    @Test
    public void j19_likeAReviewOnce() {
        // Logs in first. openSalon launches again, and here the like goes through, unlike in
        // j19_likingLoggedOutAsksToLogIn.
        launchLoggedIn();
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        ListView reviews = openReviews(main, R.id.salon_detail_evalute);
        // The row is kept and read again after each tap: the first like raises the count from 5 to
        // 6, and the second is refused and leaves it at 6.
        View row = rowShowing(reviews, "环境很干净，服务也很周到，值得推荐！");
        assertEquals("5", text(row.findViewById(R.id.evaluate_zan_num)));
        tap(row.findViewById(R.id.evaluate_zan_l));
        waitForToast("操作成功");
        assertEquals("6", text(row.findViewById(R.id.evaluate_zan_num)));
        tap(row.findViewById(R.id.evaluate_zan_l));
        waitForToast("您已赞过该评论");
        assertEquals("6", text(row.findViewById(R.id.evaluate_zan_num)));
    }

    @Test
    public void j19_likingLoggedOutAsksToLogIn() {
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        ListView reviews = openReviews(main, R.id.salon_detail_evalute);
        tap(rowShowing(reviews, "环境很干净，服务也很周到，值得推荐！").findViewById(R.id.evaluate_zan_l));
        waitForToast("请先登录");
    }

    @Test
    public void j20_viewReviewPhotosFullScreen() {
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        ListView reviews = openReviews(main, R.id.salon_detail_evalute);
        // Tapping the image area of a review with two photos opens the gallery with both urls.
        tap(rowShowing(reviews, "第一次来，体验很好，店员很热情。").findViewById(R.id.evaluate_image_layout));
        idleFor(500);
        assertTrue(main.getCurrentFragment() instanceof ImageGalleryFragment);
        assertEquals("查看大图", text(page(main, R.id.tv_top_title)));
        assertEquals(2, ((ImageGalleryFragment) main.getCurrentFragment()).getImageUrls().size());
        // The slider's first child is the pager, which is moved to item 1 with a smooth scroll.
        ViewPagerEx pager = (ViewPagerEx) ((ViewGroup) page(main, R.id.gallery_slider)).getChildAt(0);
        pager.setCurrentItem(1, true);
        waitUntil("the second photo", () -> {
            idleFor(100); // Volley hands out loaded pictures in batches, 100 ms apart
            // The second page's first child is its ImageView, and the wait ends once a picture has
            // been set on it.
            return ((ImageView) ((ViewGroup) pager.getChildAt(1)).getChildAt(0)).getDrawable() != null;
        });
    }

    @Test
    public void j21_followAndUnfollowASalon() {
        launchLoggedIn();
        MainActivity main = openSalon(SALON_25, "30.175402", "120.125465");
        View follow = page(main, R.id.salon_detail_collect);
        // Three taps follow, unfollow and follow again, leaving the salon followed so that the
        // follows list shows it.
        tap(follow);
        waitForToast("关注成功");
        assertTrue(follow.isSelected());
        tap(follow);
        waitForToast("取消关注成功");
        assertTrue(!follow.isSelected());
        tap(follow);
        waitForToast("关注成功");

        tap(main, R.id.home_me);
        tap(page(main, R.id.me_attention));
        waitUntil("my follows", () -> main.getCurrentFragment() instanceof AttentionFragment
                && shows(main, SALON_25));
    }

    @Test
    public void j21_followingLoggedOutAsksToLogIn() {
        MainActivity main = openSalon(SALON_25, "30.175402", "120.125465");
        tap(page(main, R.id.salon_detail_collect));
        waitForToast("请先登录");
        // The refused follow leaves the button unselected.
        assertTrue(!page(main, R.id.salon_detail_collect).isSelected());
    }

    @Test
    public void j22_aSalonsStylistsLeadBackToTheSalon() {
        MainActivity main = openSalon(SALON_1, "30.263515", "120.166881");
        tap(page(main, R.id.salon_detail_saloners_layout));
        idleFor(500);
        assertTrue(main.getCurrentFragment() instanceof SalonerListFragment);
        ListView list = listOf(main, R.id.saloner_list);
        // The salon's four stylists plus one other row make 5. Waiting for Lily as well makes sure
        // the rows are drawn, not just counted.
        waitUntil("the salon's stylists", () -> list.getCount() == 1 + 4 && shows(main, "Lily"));
        // The sort menu shown on the stylists tab stays hidden when the list belongs to one salon.
        assertTrue(!page(main, R.id.title_right_menu).isShown());

        tapItem(list, positionOf(list, "Tony"));
        waitUntil("Tony", () -> main.getCurrentFragment() instanceof SalonerDetailFragment);
        tap(page(main, R.id.saloner_detail_salon_name_layout));
        waitUntil("the salon again", () -> main.getCurrentFragment() instanceof SalonDetailFragment);
        idleFor(500);
        assertEquals(SALON_1, text(page(main, R.id.salon_detail_name)));
        assertTrue(page(main, R.id.salon_detail_name).isShown());
    }

    @Test
    public void j23_browseAndSortStylists() {
        MainActivity main = launch();
        ListView list = openStylists(main);
        assertEquals("小唐", rowName(list, 1));
        tap(page(main, R.id.title_right_menu));
        // The sort menu opens a popup window, which is taken from the application shadow's latest
        // popup, and its rating entry is tapped.
        tap(findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "评分"));
        // Each poll idles 100 ms, until the list has reordered with the best-rated stylist at
        // position 1.
        waitUntil("the best rated first", () -> {
            idleFor(100);
            return "Ivy".equals(rowName(list, 1));
        });
        assertEquals("评分", text(page(main, R.id.sort_text)));
        // Sorting still loads one page of 20, and a pull-up brings the next 20.
        assertEquals(1 + 20, list.getCount());
        pull((PullToRefreshListView) page(main, R.id.saloner_list), true);
        waitUntil("the next page", () -> list.getCount() == 1 + 40);
    }

    @Test
    public void j23_aNextPageThatFailedLoadsOnTheNextPullUp() {
        MainActivity main = launch();
        ListView list = openStylists(main);
        // The working url is kept so it can be put back after the dropped request.
        String url = ConstData.REQUEST_URL;
        ConstData.REQUEST_URL = OFFLINE; // the network drops
        pull((PullToRefreshListView) page(main, R.id.saloner_list), true);
        waitForToast("服务器错误,请刷新试试");
        ConstData.REQUEST_URL = url;
        pull((PullToRefreshListView) page(main, R.id.saloner_list), true);
        waitUntil("the next page", () -> list.getCount() == 1 + 40);
        // Zoe is expected at position 21, after one extra row and the 20 of page 1, which shows
        // that the page that failed was the one loaded on the next pull.
        assertEquals(1 + 20, positionOf(list, "Zoe"));
    }

    @Test
    public void j24_aStylistNotYetRatedShowsAZeroScore() {
        MainActivity main = launch();
        ListView list = openStylists(main);
        View row = rowShowing(list, "小方");
        // A score is split over two views, the whole part and the fraction, here 0 and .0.
        assertEquals("0", text(row.findViewById(R.id.saloner_score_1)));
        assertEquals(".0", text(row.findViewById(R.id.saloner_score_2)));
        tapItem(list, positionOf(list, "小方"));
        waitUntil("the stylist's page", () -> main.getCurrentFragment() instanceof SalonerDetailFragment);
        idleFor(500);
        assertEquals("小方", text(page(main, R.id.saloner_detail_name)));
        // The detail page shows the same unrated score as a single text.
        assertEquals("0.0", text(page(main, R.id.saloner_detail_score)));
    }

    @Test
    public void j24_aStylistsDetailCallAndAvatar() {
        MainActivity main = launch();
        openStylist(main, 1);
        assertEquals("小唐", text(page(main, R.id.saloner_detail_name)));
        assertEquals("197名", text(page(main, R.id.fans_number)));
        assertEquals("9.6", text(page(main, R.id.saloner_detail_score)));
        assertEquals("小唐·剪发造型", text(page(main, R.id.saloner_detail_project1_name)));
        assertTrue(text(page(main, R.id.saloner_detail_salon_address)).endsWith("建国北路257号"));

        tap(page(main, R.id.saloner_detail_call));
        Intent dial = shadowOf(main).getNextStartedActivity();
        // A stylist's call button starts ACTION_DIAL, where the salon page starts ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13670001911", dial.getDataString());

        tap(page(main, R.id.saloner_detail_head));
        idleFor(500);
        assertTrue(main.getCurrentFragment() instanceof ShowHeadImgFragment);
        // Tapping the full-size avatar closes it and returns to the stylist's page.
        tap(page(main, R.id.show_head_img));
        idleFor(500);
        assertTrue(main.getCurrentFragment() instanceof SalonerDetailFragment);
    }

    @Test
    public void j24_aStylistWithoutPhoneSaysSo() {
        MainActivity main = launch();
        openStylist(main, 4);
        assertEquals("小北", text(page(main, R.id.saloner_detail_name)));
        // The tap goes to the name layout, not saloner_detail_call, and still gives the no-number
        // toast for this stylist.
        tap(page(main, R.id.saloner_detail_name_layout));
        waitForToast("美发师没有留下联系方式");
    }

    @Test
    public void j25_fromAStylistToTheirSalonMapReviewsAndServices() {
        installMaps();
        MainActivity main = launch();
        openStylist(main, 4);
        ListView reviews = openReviews(main, R.id.view5);
        assertEquals("评论列表(2)", text(page(main, R.id.tv_top_title)));
        assertNotNull(findText(reviews, "发型师很耐心，剪得很满意，下次还来。"));
        back(main);

        // view8 leads to the stylist's services, which are checked by one service name.
        tap(page(main, R.id.view8));
        waitUntil("the stylist's services", () -> main.getCurrentFragment() instanceof SalonProductsFragment
                && shows(main, "小北·剪发造型"));
        back(main);

        // The address row opens the same map chooser as the salon page, and the chosen app's route
        // names the stylist's salon as the destination.
        tap(page(main, R.id.saloner_detail_salon_address_layout));
        View chooser = latestDialog().getWindow().getDecorView();
        tapItem(chooser.findViewById(R.id.map_grid), positionOf(chooser, R.id.map_grid, "高德地图"));
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().contains("dname=" + Uri.encode("型格造型(滨江店)")));

        tap(page(main, R.id.saloner_detail_salon_name_layout));
        waitUntil("their salon", () -> main.getCurrentFragment() instanceof SalonDetailFragment);
        idleFor(500);
        assertEquals("型格造型(滨江店)", text(page(main, R.id.salon_detail_name)));
    }

    @Test
    public void j26_browseAStylistsAlbum() {
        MainActivity main = launch();
        openStylist(main, 1);
        waitUntil("the album row", () -> page(main, R.id.image2).isShown());
        // view6 is tapped only after the album row shows its second image.
        tap(page(main, R.id.view6));
        idleFor(500);
        assertTrue(main.getCurrentFragment() instanceof SalonerAlbumFragment);
        View left = main.findViewById(R.id.layout01), right = main.findViewById(R.id.layout02);
        assertNotNull(findText(left, "复古油头"));
        // The album is laid out in two columns, and the right one holds a single view here.
        assertEquals(1, ((android.view.ViewGroup) right).getChildCount());
        tap(left.findViewById(R.id.sample_img));
        idleFor(500);
        assertTrue(main.getCurrentFragment() instanceof ImageGalleryFragment);
        assertEquals("美发师作品", text(page(main, R.id.tv_top_title)));
        assertEquals(2, ((ImageGalleryFragment) main.getCurrentFragment()).getImageUrls().size());
    }

    @Test
    public void j27_followAndUnfollowAStylist() {
        MainActivity main = launchLoggedIn();
        openStylist(main, 1);
        View follow = page(main, R.id.saloner_detail_collect);
        tap(follow);
        waitForToast("关注成功");
        // Following raises the fan count from 197 to 198.
        assertEquals("198名", text(page(main, R.id.fans_number)));
        assertTrue(follow.isSelected());
        tap(follow);
        waitForToast("取消关注成功");
        assertTrue(!follow.isSelected());
    }

    @Test
    public void j27_followingAStylistLoggedOutAsksToLogIn() {
        MainActivity main = launch();
        openStylist(main, 1);
        tap(page(main, R.id.saloner_detail_collect));
        waitForToast("请先登录");
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app standing at this salon, so it heads the list, and taps its card. */
    MainActivity openSalon(String name, String latitude, String longitude) {
        // The app is launched at the salon's own coordinates, so the salon comes up in the list.
        System.setProperty("location.latitude", latitude);
        System.setProperty("location.longitude", longitude);
        MainActivity main = launch();
        ListView list = listOf(main, R.id.salon_listmode_list);
        // More than two rows must be loaded before the salon is searched for.
        waitUntil("the salons", () -> list.getCount() > 2);
        // The card's intro view is what gets tapped, not the whole row.
        tap(rowShowing(list, name).findViewById(R.id.salon_sample_intro));
        waitUntil("the salon's page", () -> main.getCurrentFragment() instanceof SalonDetailFragment);
        idleFor(500);
        // Checking the name catches the case where another salon's page opened.
        assertEquals(name, text(page(main, R.id.salon_detail_name)));
        return main;
    }

    static ListView openStylists(MainActivity main) {
        tap(main, R.id.home_saloner);
        ListView list = listOf(main, R.id.saloner_list);
        // Each poll idles 100 ms so loading can progress between checks. More than one child means
        // at least one stylist row is drawn.
        waitUntil("the stylists", () -> {
            idleFor(100);
            return list.getChildCount() > 1;
        });
        return list;
    }

    static void openStylist(MainActivity main, int position) {
        // Positions count list rows as tapItem does, so 1 is the first stylist after the extra row
        // at 0.
        tapItem(openStylists(main), position);
        waitUntil("the stylist's page", () -> main.getCurrentFragment() instanceof SalonerDetailFragment);
        idleFor(500);
    }

    static ListView openReviews(MainActivity main, int entry) {
        tap(page(main, entry));
        waitUntil("the reviews", () -> main.getCurrentFragment() instanceof EvaluateListFragment);
        ListView list = listOf(main, R.id.salon_evaluate_list);
        // The first page counts as loaded when the list has more than one row or the no-data view
        // shows, so empty lists finish the wait too.
        waitUntil("the first page", () -> list.getCount() > 1 || page(main, R.id.no_data).isShown());
        idleFor(500);
        return list;
    }

    static ListView listOf(MainActivity main, int id) {
        return ((PullToRefreshListView) page(main, id)).getRefreshableView();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static boolean shows(MainActivity main, String text) {
        idleFor(100);
        // Only the current fragment's view is searched, so text left on a page underneath does not
        // count.
        return findText(main.getCurrentFragment().getView(), text) != null;
    }

    static String rowName(ListView list, int position) {
        // The position becomes a child index by subtracting the first visible position, and a row
        // that is not laid out gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row == null ? null : text(row.findViewById(R.id.item_saloner_name));
    }

    /** The list row that shows this text. */
    static View rowShowing(ListView list, String text) {
        // Starting at position 0, the list is scrolled one position at a time, idling 100 ms each,
        // until a laid-out row holds the text or every position has been tried.
        for (int p = 0; findText(list, text) == null && p < list.getCount(); p++) {
            list.setSelection(p);
            idleFor(100);
        }
        View row = findText(list, text);
        // The text itself is the failure message, naming the row that was missing.
        assertNotNull(text, row);
        // findText returns the inner view holding the text, so the loop climbs up to the list's
        // direct child, which is the row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    static int positionOf(ListView list, String text) {
        // getPositionForView needs the row to be laid out, which rowShowing's scrolling provides.
        return list.getPositionForView(rowShowing(list, text));
    }

    static int positionOf(View root, int gridId, String text) {
        AbsListView grid = root.findViewById(gridId);
        View cell = findText(grid, text);
        // As with list rows, the loop climbs from the text view to the grid's direct child before
        // asking for its position.
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        return grid.getPositionForView(cell);
    }

    /** A finger tap on the list or grid row at this position (header rows included). */
    static void tapItem(AbsListView list, int position) {
        // A position outside the visible range is scrolled to first, so that getChildAt can reach
        // it.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idleFor(100);
        }
        // The child index is the position minus the first visible position: position 5 with 3
        // first visible is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        long t = SystemClock.uptimeMillis();
        // A row's left and top are relative to the list, so the centre is in the list's own
        // coordinates, as the touch events dispatched to it need.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at one point make a short tap with no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(300);
    }

    /** A finger pulling the list down from its top, or up from its end. */
    static void pull(PullToRefreshListView view, boolean up) {
        ListView list = view.getRefreshableView();
        if (up) {
            // For a pull-up, the list is first moved to its last item so the drag starts at the
            // end.
            list.setSelection(list.getCount() - 1);
        }
        idleFor(100);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * (up ? 0.8f : 0.2f);
        // Each of ten steps moves 6% of the height, 60% in all: on a 1000 px view a pull-up goes
        // from 800 to 200, and a pull-down from 200 to 800.
        float step = (up ? -1 : 1) * view.getHeight() * 0.06f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // The up event is sent at the last point, 120 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        idleFor(100);
    }

    /** The Baidu and AutoNavi map apps, installed on the phone. */
    static void installMaps() {
        // Each package gets a PackageInfo with its ApplicationInfo set and is installed through
        // the package manager shadow, so the chooser in j16 and j25 can list it.
        for (String pkg : new String[] {"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(context().getPackageManager()).installPackage(info);
        }
    }
}
