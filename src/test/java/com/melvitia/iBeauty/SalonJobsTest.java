/*
 * Drives MainActivity's salon screens end to end in Robolectric: the paged salon list, sorting,
 * map mode, choosing a location, keyword search, a salon's detail page and the banners. Each test
 * acts through taps, typed text, synthetic drags or map calls, then waits with waitUntil for the
 * server's reply before asserting on the text a user would see. The helpers at the bottom turn a
 * card index into a ListView child by skipping the header views, the banner row and the rows
 * scrolled off the top. Some tests point ConstData.REQUEST_URL at OFFLINE so that one request
 * fails, then set it back to server.url() before retrying, so the retry reaches the server.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dd.CircularProgressButton;
import com.melvitia.iBeauty.login.WebFragment;
import com.melvitia.iBeauty.me.adapter.SalonAdapter;
import com.melvitia.iBeauty.salon.LocationFragment;
import com.melvitia.iBeauty.salon.SalonDetailFragment;
import com.melvitia.iBeauty.salon.SalonFragment;
import com.melvitia.iBeauty.salon.SearchFragment;
import com.melvitia.iBeauty.salon.SearchListFragment;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.slider.SliderLayout;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J08-J14: the salon list, sorting, the map, the location, search, a salon's page, banners. */
public class SalonJobsTest extends AppTest {

    @Test
    public void j08_browseNearbySalonsAndLoadTheNextPages() {
        MainActivity main = launch();
        // A first page is 20 cards; salonCount already leaves out the header views and the banner
        // row.
        waitUntil("the first page", () -> salonCount(main) == 20);
        assertEquals("西湖区", text(main, R.id.consumer_district));
        assertEquals("发之道", cardText(main, 0, R.id.salon_name));
        assertEquals("距离您1.78km", cardText(main, 0, R.id.salon_distance));

        // The second pull adds 5 cards, giving 25; the third finds nothing more, so the toast
        // appears and the count stays 25.
        pullUp(main);
        waitUntil("the second page", () -> salonCount(main) == 25);
        pullUp(main);
        waitForToast("已加载所有门店");
        assertEquals(25, salonCount(main));
    }

    @Test
    public void j08_aNextPageThatFailsIsAskedForAgain() {
        MainActivity main = launch();
        waitUntil("the first page", () -> salonCount(main) == 20);
        // Only the next page request goes to OFFLINE; the 20 cards already shown stay as they are.
        ConstData.REQUEST_URL = OFFLINE;
        pullUp(main);
        waitForToast("系统错误,请稍后再试...");
        // The URL is restored before the second pull, and the count then reaches 25, so the failed
        // page was not counted as loaded and is requested again.
        ConstData.REQUEST_URL = server.url();
        pullUp(main);
        waitUntil("the second page", () -> salonCount(main) == 25);
    }

    @Test
    public void j08_noSalonNearbyShowsItsText() {
        // The located point comes from these properties; the finally block clears them so later
        // tests use the default point.
        System.setProperty("location.latitude", "39.914935");
        System.setProperty("location.longitude", "116.403119");
        try {
            MainActivity main = launch();
            waitUntil("the list", () -> salonCount(main) == 20);
            // The default order still fills 20 cards, but sorting by distance from this point
            // returns none, so the empty-page text appears.
            sortBy(main, "距离");
            waitUntil("the empty page", () -> findText(main, "附近暂无门店") != null);
        } finally {
            System.clearProperty("location.latitude");
            System.clearProperty("location.longitude");
        }
    }

    @Test
    public void j08_aSalonWithoutPhotosKeepsItsPlaceholderToItsOwnRow() {
        MainActivity main = launch();
        waitUntil("the first page", () -> salonCount(main) == 20);
        ListView list = salonList(main);
        // Position is header views + 1 banner row + 1, so the second salon card becomes the top
        // visible row, which is child 0 below.
        list.setSelection(list.getHeaderViewsCount() + 1 + 1);
        idleFor(100);
        View bare = list.getChildAt(0);
        TextView name = bare.findViewById(R.id.salon_name);
        assertEquals("纤丝美发", name.getText().toString());
        // This salon has no photos, so its row shows the nodata placeholder.
        assertTrue(bare.findViewById(R.id.nodata).isShown());

        // scrolling on, the list reuses that row for a salon further down, which has photos
        for (int i = 0; i < 20 && (bare.getParent() == null || name.getText().toString().equals("纤丝美发")); i++) {
            // The loop stops once the row is attached again and shows another salon, or after 20
            // steps of a third of the list height each.
            list.scrollListBy(list.getHeight() / 3);
            idleFor(50);
        }
        assertTrue(bare.getParent() != null && !name.getText().toString().equals("纤丝美发"));
        // The reused row must hide the placeholder again, so the adapter has to reset its
        // visibility for every row it binds.
        assertEquals(View.GONE, bare.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void j09_sortByScoreAndByDistance() {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);

        sortBy(main, "评分");
        // The wait checks the first card's name, because the sorted reply arrives after the tap.
        waitUntil("the list by score", () -> "优剪(文三路店)".equals(cardText(main, 0, R.id.salon_name)));
        assertEquals("评分", text(main, R.id.sort_text));
        // The score is split over two views, for example 9.7 is shown as "9" and ".7".
        assertEquals("9", cardText(main, 0, R.id.salon_score_1));
        assertEquals(".7", cardText(main, 0, R.id.salon_score_2));

        sortBy(main, "距离");
        waitUntil("the list by distance", () -> "魅力剪艺".equals(cardText(main, 0, R.id.salon_name)));
        assertEquals("距离您1.11km", cardText(main, 0, R.id.salon_distance));
    }

    @Test
    public void j10_mapModeShowsNearbySalonsAndOpensTheTappedOne() {
        MainActivity main = launch();
        // mapMode returns only after the markers have been drawn.
        BaiduMap map = mapMode(main);
        assertEquals("切换列表模式", text(main, R.id.salon_mode));

        // markerAt matches exact doubles, so these coordinates must equal the ones in the server's
        // reply.
        map.performMarkerClick(markerAt(map, 30.284632, 120.123668));
        assertEquals("东田造型(湖滨店)", text(main, R.id.salon_mapmode_salon_name));

        // moving the map to 湖滨 loads the salons around its new centre
        assertNull(markerAt(map, 30.258811, 120.208350));
        // Only the map's centre moves here; the wait below passes once the reply for that centre
        // has added the new markers.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.254331, 120.171052)));
        waitUntil("the markers around 湖滨", () -> markerAt(map, 30.258811, 120.208350) != null);
        map.performMarkerClick(markerAt(map, 30.258811, 120.208350));
        assertEquals("青丝坊", text(main, R.id.salon_mapmode_salon_name));

        // Tapping the bottom panel opens the detail page of the salon whose marker was tapped.
        tap(main, R.id.mapmode_view1);
        assertDetailOf(main, "青丝坊");

        // back in list mode, distances are again from the located point, not the map's centre
        back(main);
        // mode_title switches back to list mode; the expected first card and distance are the same
        // as in j09, so the map's centre did not become the located point.
        tap(main, R.id.mode_title);
        sortBy(main, "距离");
        waitUntil("the list by distance", () -> "魅力剪艺".equals(cardText(main, 0, R.id.salon_name)));
        assertEquals("距离您1.11km", cardText(main, 0, R.id.salon_distance));
    }

    @Test
    public void j10_aPlaceChosenInMapModeRefillsTheList() {
        MainActivity main = launch();
        BaiduMap map = mapMode(main);

        // The left title button opens LocationFragment, as j11 checks.
        tap(main, R.id.title_left_menu);
        type(main, R.id.location_search_edit, "西湖银泰");
        ListView places = page(main, R.id.seach_poi_list);
        waitUntil("the suggestion", () -> findText(places, "西湖银泰") != null);
        tapRow(places, findText(places, "西湖银泰"));
        // A place chosen while the map is shown reloads the markers around that place.
        waitUntil("the markers around 西湖银泰", () -> markerAt(map, 30.258811, 120.208350) != null);

        // Back in list mode the cards are ordered around the chosen place; the second tap returns
        // to map mode and its button label.
        tap(main, R.id.mode_title);
        waitUntil("the list around 西湖银泰", () -> "名匠造型(武林店)".equals(cardText(main, 0, R.id.salon_name)));
        tap(main, R.id.mode_title);
        assertEquals("切换列表模式", text(main, R.id.salon_mode));
    }

    @Test
    public void j11_changeTheLocationByAddressHistoryAndPosition() {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);

        tap(main, R.id.title_left_menu);
        assertTrue(main.getCurrentFragment() instanceof LocationFragment);
        type(main, R.id.location_search_edit, "西湖");
        ListView places = page(main, R.id.seach_poi_list);
        // Exactly two suggestions must come back for this text.
        waitUntil("the suggestions", () -> places.getCount() == 2 && findText(places, "西湖银泰") != null);
        tapRow(places, findText(places, "西湖银泰"));
        assertTrue(main.getCurrentFragment() instanceof SalonFragment);
        assertEquals("西湖银泰", text(main, R.id.consumer_district));
        // The wait is on the distance because the district label changes at once, while the list
        // only changes when its reply arrives.
        waitUntil("the list around 西湖银泰", () -> "距离您1.09km".equals(cardText(main, 0, R.id.salon_distance)));
        assertEquals("名匠造型(武林店)", cardText(main, 0, R.id.salon_name));

        tap(main, R.id.title_left_menu);
        // Used again without typing, the button locates the device; the screen returns to
        // SalonFragment with the located address as district.
        tap(page(main, R.id.circular_progress_update));
        waitUntil("the position", () -> main.getCurrentFragment() instanceof SalonFragment);
        waitUntil("the list around the position", () -> "发之道".equals(cardText(main, 0, R.id.salon_name)));
        assertEquals("浙江省杭州市西湖区文三路259号", text(main, R.id.consumer_district));

        tap(main, R.id.title_left_menu);
        ListView history = page(main, R.id.seach_history_list);
        // The place chosen earlier is kept in the history list, and tapping it sets the district
        // at once, before the list reloads.
        tapRow(history, findText(history, "西湖银泰"));
        assertEquals("西湖银泰", text(main, R.id.consumer_district));
        waitUntil("the list around 西湖银泰", () -> "名匠造型(武林店)".equals(cardText(main, 0, R.id.salon_name)));
    }

    @Test
    public void j11_typedAddressesOfferPlacesWithAPointAndKeepTheNextStep() {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);
        tap(main, R.id.title_left_menu);
        type(main, R.id.location_search_edit, "西溪"); // 西溪路 has no point
        ListView places = page(main, R.id.seach_poi_list);
        // Only one suggestion is expected, because a place without a point is left out.
        waitUntil("the suggestion", () -> places.getCount() == 1 && findText(places, "西溪湿地") != null);

        // cleared and typed again, the button is the next step, not the locate action
        type(main, R.id.location_search_edit, "");
        type(main, R.id.location_search_edit, "西溪");
        CircularProgressButton next = page(main, R.id.circular_progress_update);
        tap(next);
        // Tapping the button runs the next step and sets its progress to 100, the same as tapping
        // the first suggestion.
        assertEquals(100, next.getProgress());
        waitUntil("the suggestion", () -> findText(places, "西溪湿地") != null);
        tapRow(places, findText(places, "西溪湿地"));
        assertEquals("西溪湿地", text(main, R.id.consumer_district));
    }

    @Test
    public void j12_aResultPageThatFailsIsAskedForAgain() {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);
        // The search box sits in the banner row above the cards, not in the title bar.
        tap(banner(main).findViewById(R.id.searchEditText));
        // The field is focused before typing into it.
        page(main, R.id.salon_search_edit).requestFocus();
        type(main, R.id.salon_search_edit, "杭州");
        tap(page(main, R.id.salon_search_sure));
        // The count rows appear only after the search reply.
        waitUntil("the counts", () -> page(main, R.id.search_count_area_layout).isShown());
        tap(page(main, R.id.search_count_area_layout));
        PullToRefreshListView results = page(main, R.id.search_list);
        waitUntil("the first page", () -> resultCount(results) == 20);

        ConstData.REQUEST_URL = OFFLINE;
        pullUp(results);
        // No toast is checked here, so a fixed second of real time lets the failing request finish
        // before the URL is restored.
        waitFor(1000);
        ConstData.REQUEST_URL = server.url();
        pullUp(results);
        waitUntil("the second page", () -> resultCount(results) == 25);
    }

    @Test
    public void j12_searchSalonsAndOpenOne() {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);
        tap(banner(main).findViewById(R.id.searchEditText));
        assertTrue(main.getCurrentFragment() instanceof SearchFragment);

        page(main, R.id.salon_search_edit).requestFocus();
        type(main, R.id.salon_search_edit, "西湖");
        tap(page(main, R.id.salon_search_sure));
        waitUntil("the counts", () -> page(main, R.id.search_count_all_layout).isShown());
        // The counts are 1 by name and 6 each by area, by address and in total.
        assertEquals("约1搜索结果", ((TextView) page(main, R.id.search_count_name)).getText().toString());
        assertEquals("约6搜索结果", ((TextView) page(main, R.id.search_count_area)).getText().toString());
        assertEquals("约6搜索结果", ((TextView) page(main, R.id.search_count_add)).getText().toString());
        assertEquals("约6搜索结果", ((TextView) page(main, R.id.search_count_all)).getText().toString());

        tap(page(main, R.id.search_count_name_layout));
        assertTrue(main.getCurrentFragment() instanceof SearchListFragment);
        // The results are rows of the ListView inside the pull-to-refresh wrapper.
        ListView results = ((PullToRefreshListView) page(main, R.id.search_list)).getRefreshableView();
        waitUntil("the results", () -> findText(results, "丝艺美发(西湖店)") != null);
        tapRow(results, findText(results, "丝艺美发(西湖店)"));
        assertDetailOf(main, "丝艺美发(西湖店)");

        // Each back leaves one screen: the detail page, the result list and the search page, which
        // brings back the salon list with its search box.
        back(main);
        back(main);
        back(main);
        tap(banner(main).findViewById(R.id.searchEditText));
        View kept = findText(page(main, R.id.seach_history_list), "西湖");
        assertNotNull(kept);
        tap(page(main, R.id.clear_search_history));
        // Once the history is cleared, its whole block is hidden.
        assertTrue(!page(main, R.id.seach_history_layout).isShown());
    }

    @Test
    public void j12_anEmptyKeywordIsRefused() {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);
        tap(banner(main).findViewById(R.id.searchEditText));
        // With nothing typed, the search button only shows this toast.
        tap(page(main, R.id.salon_search_sure));
        waitForToast("请输入搜索内容");
    }

    @Test
    public void j13_aListCardOpensThatSalonsPage() {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);
        // Position 7 puts some salon card at the top; its name is read from the card so the test
        // does not depend on the order.
        salonList(main).setSelection(7);
        idleFor(100);
        View card = salonList(main).getChildAt(0);
        String name = ((TextView) card.findViewById(R.id.salon_name)).getText().toString();
        tap(card.findViewById(R.id.salon_sample_intro));
        assertDetailOf(main, name);

        // the page shows each salon opened, not the one opened first
        back(main);
        // card(main, 0) is again the first salon card, so its name must differ from the card
        // opened before.
        salonList(main).setSelection(0);
        String other = cardText(main, 0, R.id.salon_name);
        assertTrue(!other.equals(name));
        tap(card(main, 0).findViewById(R.id.salon_sample_intro));
        assertDetailOf(main, other);
        sendToBackground(main); // the page's salon, with its cache figures, is saved with it
    }

    @Test
    public void j14_aBannerOpensItsWebPage() throws Exception {
        MainActivity main = launch();
        waitUntil("the list", () -> salonCount(main) == 20);
        SliderLayout banners = banner(main).findViewById(R.id.salon_listmode_slider);
        // The banner shown now is the one tapped.
        tap(banners.getCurrentSlider().getView());
        idleFor(1000);

        assertTrue(main.getCurrentFragment() instanceof WebFragment);
        assertEquals("新店开业 全场八折", ((TextView) page(main, R.id.tv_top_title)).getText().toString());
        String url = shadowOf((WebView) page(main, R.id.layout_web)).getLastLoadedUrl();
        // The WebView is given the server's URL followed by html/banner/1.
        assertEquals(server.url() + "html/banner/1", url);
        // The same URL is fetched from the server directly to check what the page holds.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("全场项目八折优惠"));
        }
    }

    // ------------------------------------------------------------------ what the user sees and does

    static ListView salonList(MainActivity main) {
        // The inner ListView of the pull-to-refresh wrapper holds the header views, the banner row
        // and the cards.
        return ((PullToRefreshListView) main.findViewById(R.id.salon_listmode_list)).getRefreshableView();
    }

    /** Salon cards in the list (the adapter also holds the banner header). */
    static int salonCount(MainActivity main) {
        ListView list = salonList(main);
        // For example, with one header view, 22 items give 22 - 1 - 1 = 20 cards.
        return list.getCount() - list.getHeaderViewsCount() - 1;
    }

    /** The banner header above the salon cards. */
    static View banner(MainActivity main) {
        ListView list = salonList(main);
        // The banner sits at adapter position getHeaderViewsCount(); taking away the first visible
        // position gives its child index, and getChildAt returns null once it has scrolled off.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The i-th salon card. */
    static View card(MainActivity main, int i) {
        // Idling first lets the list finish any layout that is still pending before its children
        // are read.
        idleFor(50);
        ListView list = salonList(main);
        // Card i is at position headers + 1 + i; with one header, card 0 and nothing scrolled,
        // that is child 2.
        return list.getChildAt(list.getHeaderViewsCount() + 1 + i - list.getFirstVisiblePosition());
    }

    static String cardText(MainActivity main, int i, int id) {
        View card = card(main, i);
        // The result is null while the card is not laid out, so the waits call equals on the
        // expected text, not on this result.
        return card == null ? null : ((TextView) card.findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, View inRow) {
        View row = inRow;
        // Climbs the parents until it reaches the list's direct child; inRow must be inside the
        // list.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener with the row's own position and
        // id, as a real tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // 1.5 s of idling lets the next screen open before the caller asserts on it.
        idleFor(1500);
    }

    static void assertDetailOf(MainActivity main, String name) {
        idleFor(1000);
        assertTrue(main.getCurrentFragment() instanceof SalonDetailFragment);
        assertEquals(name, ((TextView) page(main, R.id.salon_detail_name)).getText().toString());
    }

    /** Opens the sort menu and taps the entry with this text. */
    static void sortBy(MainActivity main, String entry) {
        // The sort menu opens in its own window, so every window the shadow WindowManager holds is
        // searched.
        tap(main, R.id.title_right_menu);
        WindowManager windows = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        View item = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // The first window that has the entry wins; later windows do not replace it.
            item = item != null ? item : findText(window, entry);
        }
        tap(item);
    }

    static Marker markerAt(BaiduMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            // Exact equality, so a marker is found only when its coordinates match bit for bit.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return marker;
            }
        }
        return null;
    }

    static int resultCount(PullToRefreshListView results) {
        ListView list = results.getRefreshableView();
        int count = 0;
        for (int i = 0; i < list.getCount(); i++) {
            // Only rows whose item is a SalonAdapter are counted, so header and footer rows are
            // left out.
            count += list.getItemAtPosition(i) instanceof SalonAdapter ? 1 : 0;
        }
        return count;
    }

    /** Runs the main looper for this much real time, while a reply comes back. */
    static void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // waitUntil keeps the main looper running until the wall clock passes end.
        waitUntil(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    /** From the loaded list to map mode, with the salons within 5 km of the located point and the point itself. */
    private static BaiduMap mapMode(MainActivity main) {
        waitUntil("the list", () -> salonCount(main) == 20);
        tap(main, R.id.mode_title);
        BaiduMap map = ((MapView) main.findViewById(R.id.salon_mapmode_map)).getMap();
        // Map mode is ready when there are 10 markers: the salons near the located point plus the
        // point itself.
        waitUntil("the markers", () -> map.getMarkers().size() == 10);
        return map;
    }

    /** Scrolls to the end of the salon list and drags it further up. */
    static void pullUp(MainActivity main) {
        pullUp((PullToRefreshListView) main.findViewById(R.id.salon_listmode_list));
    }

    static void pullUp(PullToRefreshListView view) {
        // Jumping to the last row makes the list sit at its end, which a pull-up needs.
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        idleFor(100);
        long t = SystemClock.uptimeMillis();
        // The drag runs from 20 px above the bottom to 40 px from the top.
        int from = view.getHeight() - 20, to = 40;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty evenly spaced moves; with a height of 600, from is 580 and move 10 is at 580
            // + (40 - 580) * 10 / 20 = 310.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    from + (to - from) * i / 20, 0));
        }
        // The finger lifts at t + 220, after the last move at t + 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, to, 0));
    }
}
