/*
 * Drives the app through booking: from the salon list to salon 1's detail page, its items by
 * category, then the order form with coins, coupons, time, remark and mobile, then submitting and
 * paying with Alipay or WeChat. Each test launches MainActivity through AppTest, finds views with
 * shown(), which only matches views actually on screen, and waits on the app's asynchronous work
 * with waitUntil and waitForToast. Tests that fake a dead network point the static
 * ConstData.REQUEST_URL, which the whole app reads, at OFFLINE; where they go on, they put
 * server.url() back. submit reads the created order back from the server, so the tests check what
 * was sent and not only what the form shows.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvitia.iBeauty.model.OrderModel;
import com.melvitia.iBeauty.model.api.ApiOrderModel;
import com.melvitia.iBeauty.order.MyOrderFragment;
import com.melvitia.iBeauty.salon.ui.SalonItemView;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** J28 service items, J29 booking, J30-J34 the order form, J35 submitting, J36 paying. */
public class BookingJobsTest extends AppTest {

    @Test
    public void j28_itemsByCategoryAndAnIntro() {
        MainActivity main = openItems(start());
        // An item of the category shown on opening is listed before any category is tapped.
        assertNotNull(findText(main, "总监洗剪吹"));
        ViewGroup menu = (ViewGroup) shown(main, R.id.product_menu_layout);
        // Every entry of the category menu must be as tall as the cut entry, so the menu entries
        // line up.
        for (int i = 0; i < menu.getChildCount(); i++) {
            assertEquals(shown(main, R.id.product_menu_cut).getHeight(), menu.getChildAt(i).getHeight());
        }
        // Tapping a category replaces the list: an item of that category appears and an item of
        // the opening category is gone.
        tapCategory(main, "烫发");
        View items = shown(main, R.id.salon_products_list);
        assertNotNull(findText(items, "时尚烫发"));
        assertEquals(null, findText(items, "精致洗剪吹"));

        // Tapping the row itself, rather than its order button, opens the intro dialog, whose web
        // view loads a page under the server's url.
        tapRow(main, R.id.salon_products_list, "时尚烫发");
        assertTrue(latestDialog().isShowing());
        WebView intro = latestDialog().findViewById(R.id.intor_web);
        assertEquals(server.url() + "html/product/1003", shadowOf(intro).getLastLoadedUrl());
        // The shut button must dismiss the intro dialog.
        tap(latestDialog().findViewById(R.id.intor_web_shut));
        assertTrue(!latestDialog().isShowing());
    }

    @Test
    public void j28_aLoadThatFailsTakesItsProgressAway() {
        MainActivity main = openDetail(launch());
        // Pointing the request url at OFFLINE makes the item request fail after its progress
        // dialog is up.
        ConstData.REQUEST_URL = OFFLINE;
        tap(shown(main, R.id.salon_detail_project_layout));
        // The dialog is captured first, so the wait checks that this same progress dialog is
        // dismissed and not left spinning.
        Dialog progress = latestDialog();
        assertEquals("正在获取美发项目...", ((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        waitUntil("the progress to go", () -> !progress.isShowing());
    }

    @Test
    public void j29_bookAnItemOpensTheOrderForm() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        assertNotNull(findText(main, "确认预约"));
        assertEquals("精致洗剪吹", shownText(main, R.id.salon_order_product_name));
        // On this form the view with the phone id holds the salon's name.
        assertEquals("名匠造型(武林店)", shownText(main, R.id.salon_order_phone));
    }

    @Test
    public void j29_soldOutItemShowsTheServersMessage() {
        MainActivity main = openItems(start());
        tapCategory(main, "烫发");
        // The server refuses this item, and its message comes back as a toast.
        tap(row(main, R.id.salon_products_list, "日式数码烫").findViewById(R.id.item_product_order));
        waitForToast("该项目已售罄");
    }

    @Test
    public void j30_coinsAreOfferedAndTheBoxRecomputesTheTotal() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        // Sale, original and payable prices start at 38, 68 and 38. The coins line says 1500 coins
        // are worth at most 15.
        assertEquals("¥38", shownText(main, R.id.salon_order_sale_price));
        assertEquals("¥68", shownText(main, R.id.salon_order_original_price));
        assertEquals("¥38", shownText(main, R.id.salon_order_sale_price_b));
        assertEquals("1500美丽币最多抵用15元", shownText(main, R.id.salon_order_coin_num));
        assertEquals("请选择", shownText(main, R.id.salon_order_coupon));
        // Ticking the coin box takes the 15 off the payable price, so 38 - 15 = 23. Unticking
        // restores 38.
        tap(shown(main, R.id.salon_order_checkbox));
        assertEquals("¥23", shownText(main, R.id.salon_order_sale_price_b));
        tap(shown(main, R.id.salon_order_checkbox));
        assertEquals("¥38", shownText(main, R.id.salon_order_sale_price_b));
    }

    @Test
    public void j31_aTimeFromATabOrASwipeComesBackToTheForm() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        // The time page is a pager of days. The second tab shows tomorrow, where slot guid1_03 is
        // 10:00.
        tap(shown(main, R.id.salon_order_time_layout));
        tap(shown(main, R.id.tv_guid2));
        tap(slot(main, R.id.timer_page_guid1_03));
        assertEquals(LocalDate.now().plusDays(1) + " 10:00:00", shownText(main, R.id.salon_order_time));

        tap(shown(main, R.id.salon_order_time_layout));
        // Reopening and swiping left twice selects the third tab, two days ahead, where slot
        // guid4_01 is 17:00.
        ViewPager pager = (ViewPager) shown(main, R.id.viewpager);
        StartJobsTest.swipeLeft(pager);
        StartJobsTest.swipeLeft(pager);
        assertTrue(shown(main, R.id.tv_guid3).isSelected());
        tap(slot(main, R.id.timer_page_guid4_01));
        assertEquals(LocalDate.now().plusDays(2) + " 17:00:00", shownText(main, R.id.salon_order_time));
    }

    @Test
    public void j31_aSlotBeforeOpeningIsRefused() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        tap(shown(main, R.id.salon_order_time_layout));
        tap(shown(main, R.id.tv_guid2));
        // Slot guid1_01 is before opening time, so the slot is refused with a toast.
        tap(slot(main, R.id.timer_page_guid1_01));
        waitForToast("该时间段不可预约");
    }

    @Test
    public void j32_aCouponLowersThePriceAndItsRulesAreChecked() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        tap(shown(main, R.id.salon_order_coupon_layout));
        // The coupon list loads asynchronously, so the rows must exist before any tap.
        waitUntil("the coupons", () -> findText(main, "10元无门槛券") != null);
        // The first coupon belongs to another category and the second needs a total of 100 against
        // the 38 price. Each one gives its own toast.
        tapRow(main, R.id.coupon_list, "烫发专享8元券");
        waitForToast("该项目不能使用该优惠券");
        tapRow(main, R.id.coupon_list, "满100减20");
        waitForToast("该优惠券需要满100才能使用");
        // The 10 coupon with no threshold brings 38 down to 28 on the payable line.
        tapRow(main, R.id.coupon_list, "10元无门槛券");
        assertEquals("10元优惠券", shownText(main, R.id.salon_order_coupon));
        assertEquals("¥28", shownText(main, R.id.salon_order_sale_price_b));
    }

    @Test
    public void j33_j34_remarkAndMobileAreSentWithTheOrder() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        // Each edit page saves through the title's right menu text, which returns to the form
        // showing the new value.
        tap(shown(main, R.id.salon_order_remark_layout));
        type(main, R.id.remark_content, "请安排Tony");
        tap(shown(main, R.id.title_right_menu_text));
        assertEquals("请安排Tony", shownText(main, R.id.salon_order_remark));

        tap(shown(main, R.id.salon_order_mobile_layout));
        type(main, R.id.modi_mobile_edit, "13912345678");
        tap(shown(main, R.id.title_right_menu_text));
        assertEquals("13912345678", shownText(main, R.id.salon_order_mobile));

        // submit reads the stored order from the server, so these checks cover what was sent with
        // the order.
        OrderModel order = submit(main);
        assertEquals("请安排Tony", order.postscript);
        assertEquals("13912345678", order.consumer_mobile);
    }

    @Test
    public void j34_aWrongMobileIsRefused() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        tap(shown(main, R.id.salon_order_mobile_layout));
        // A seven-digit number is refused with a toast when saving.
        type(main, R.id.modi_mobile_edit, "1391234");
        tap(shown(main, R.id.title_right_menu_text));
        waitForToast("请输入正确的手机号");
    }

    @Test
    public void j35_submitOpensPaymentWithTheServersPrice() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        // Coupon and coins together take 38 - 10 - 15 = 13.
        pickCoupon(main, "10元无门槛券");
        tap(shown(main, R.id.salon_order_checkbox));
        assertEquals("¥13", shownText(main, R.id.salon_order_sale_price_b));
        OrderModel order = submit(main);
        // The server holds the fee as 1300 for ¥13, which is 13 × 100, in hundredths of the unit.
        assertEquals("1300", order.pay_fee);
        // submit books tomorrow at 10:00 through pickTomorrowTen.
        assertEquals(LocalDate.now().plusDays(1) + " 10:00:00", order.advance_time);
        assertEquals("¥13", shownText(main, R.id.alipay_order_price));
        assertEquals("精致洗剪吹", shownText(main, R.id.alipay_product_name));
    }

    @Test
    public void j35_nothingLeftToPayOpensMyOrders() {
        // This item's price is fully covered by the 10 coupon plus coins, leaving ¥0.
        MainActivity main = openForm(start(), "护理", "头皮护理");
        pickCoupon(main, "10元无门槛券");
        tap(shown(main, R.id.salon_order_checkbox));
        assertEquals("¥0", shownText(main, R.id.salon_order_sale_price_b));
        pickTomorrowTen(main);
        // With nothing to pay, the form skips payment. It starts MainActivity with command 2 and
        // finishes itself; the Alipay test shows that command opens MyOrderFragment.
        tap(shown(main, R.id.salon_order_sure));
        Intent orders = nextStarted(main);
        assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("command", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void j35_anOrderThatFailsToGoCanBeSentAgain() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        pickTomorrowTen(main);
        // Submitting offline fails with a toast. After the url is restored, the same form must
        // submit again and reach the payment page.
        ConstData.REQUEST_URL = OFFLINE;
        tap(shown(main, R.id.salon_order_sure));
        waitForToast("系统错误,请稍后再试");
        ConstData.REQUEST_URL = server.url();
        tap(shown(main, R.id.salon_order_sure));
        waitUntil("the payment page", () -> shown(main, R.id.order_alipay) != null);
    }

    @Test
    public void j35_noTimeChosenIsRefused() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        // No time was picked, so submitting is refused.
        tap(shown(main, R.id.salon_order_sure));
        waitForToast("请选择美发时间");
    }

    @Test
    public void j36_payWithAlipayUnpaidThenPaid() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        submit(main);
        // With the paid flag unset, the first Alipay attempt reports failure.
        tap(shown(main, R.id.order_alipay));
        waitForToast("支付失败");

        // The flag is static, so the finally block resets it for later tests even when an
        // assertion fails.
        PayTask.setPaidForTest(true);
        try {
            tap(shown(main, R.id.order_alipay));
            waitForToast("支付成功");
            Intent orders = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals(2, orders.getIntExtra("command", 0));
            assertTrue(main.isFinishing());
            // Building a fresh activity from the started intent confirms that command 2 opens the
            // orders fragment.
            MainActivity next = Robolectric.buildActivity(MainActivity.class, orders).setup().get();
            assertTrue(next.getCurrentFragment() instanceof MyOrderFragment);
        } finally {
            PayTask.setPaidForTest(false);
        }
    }

    @Test
    public void j36_payWithWechatHandsThePayRequestToWechat() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        submit(main);
        // The previous request is kept so the wait only passes on a new PayReq, not on one left by
        // an earlier test.
        Object before = WXAPIFactory.getLastRequest();
        // The WeChat row switches the method; the same order_alipay button then pays.
        tap(shown(main, R.id.alipay_wx_layout));
        tap(shown(main, R.id.order_alipay));
        waitUntil("the WeChat request", () -> WXAPIFactory.getLastRequest() != before
                && WXAPIFactory.getLastRequest() instanceof PayReq);
        PayReq req = (PayReq) WXAPIFactory.getLastRequest();
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals(32, req.sign.length());
    }

    @Test
    public void j36_aPayRequestThatGetsNoReplyCanBeSentAgain() {
        MainActivity main = openForm(start(), "洗剪吹", "精致洗剪吹");
        submit(main);
        tap(shown(main, R.id.alipay_wx_layout));
        // The first pay request goes to OFFLINE and gets no reply. After a second the url is
        // restored, and a retry must still reach WeChat.
        ConstData.REQUEST_URL = OFFLINE;
        tap(shown(main, R.id.order_alipay));
        SalonJobsTest.waitFor(1000);
        ConstData.REQUEST_URL = server.url();
        Object before = WXAPIFactory.getLastRequest();
        tap(shown(main, R.id.order_alipay));
        waitUntil("the WeChat request", () -> WXAPIFactory.getLastRequest() != before
                && WXAPIFactory.getLastRequest() instanceof PayReq);
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity start() {
        return launchLoggedIn();
    }

    /** From the salon list: salon 1's card, its detail page, then its items row. */
    private static MainActivity openItems(MainActivity main) {
        openDetail(main);
        tap(shown(main, R.id.salon_detail_project_layout));
        // The wait needs both the list and a known item of the opening category, since the list
        // fills after the item request returns.
        waitUntil("the items", () -> shown(main, R.id.salon_products_list) != null
                && findText(shown(main, R.id.salon_products_list), "精致洗剪吹") != null);
        return main;
    }

    /** From the salon list: salon 1's card, then its detail page. */
    private static MainActivity openDetail(MainActivity main) {
        // The pull-to-refresh wrapper holds the real ListView, whose children are only the rows
        // laid out on screen.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.salon_listmode_list)).getRefreshableView();
        // This is a one-element holder, because the lambda cannot assign a local variable but can
        // fill an array slot.
        View[] card = new View[1];
        waitUntil("salon 1 in the list", () -> {
            // Each retry scrolls salon 1, found by id among all adapter items, into view.
            for (int i = 0; i < list.getCount(); i++) {
                Object row = list.getItemAtPosition(i);
                if (row instanceof SalonItemView && "1".equals(((SalonItemView) row).getSalon().id)) {
                    list.setSelection(i);
                }
            }
            // Idling lets the list lay out the newly selected rows before they are searched by the
            // salon's name.
            idleFor(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), "名匠造型(武林店)") != null) {
                    // The intro view of the matched row is the tap target that opens the detail
                    // page.
                    card[0] = list.getChildAt(i).findViewById(R.id.salon_sample_intro);
                    return true;
                }
            }
            return false;
        });
        tap(card[0]);
        waitUntil("the salon detail", () -> shown(main, R.id.salon_detail_project_layout) != null);
        return main;
    }

    /** Books the item of the category from salon 1's items and waits for the form's coins. */
    private static MainActivity openForm(MainActivity main, String category, String item) {
        openItems(main);
        tapCategory(main, category);
        tap(row(main, R.id.salon_products_list, item).findViewById(R.id.item_product_order));
        // The form counts as ready once the coins line shows something other than the zero-coins
        // text, meaning the consumer's coins have loaded.
        waitUntil("the order form", () -> shown(main, R.id.salon_order_coin_num) != null
                && !"可用美丽币为0".equals(shownText(main, R.id.salon_order_coin_num)));
        return main;
    }

    /** Opens the coupon list from the form and picks the coupon with this title. */
    private static void pickCoupon(MainActivity main, String title) {
        tap(shown(main, R.id.salon_order_coupon_layout));
        waitUntil("the coupons", () -> findText(main, title) != null);
        tapRow(main, R.id.coupon_list, title);
    }

    /** Picks tomorrow 10:00 on the time page. */
    private static void pickTomorrowTen(MainActivity main) {
        tap(shown(main, R.id.salon_order_time_layout));
        tap(shown(main, R.id.tv_guid2));
        tap(slot(main, R.id.timer_page_guid1_03));
    }

    /** Picks tomorrow 10:00, submits, waits for the payment page and reads back the order. */
    private OrderModel submit(MainActivity main) {
        pickTomorrowTen(main);
        tap(shown(main, R.id.salon_order_sure));
        waitUntil("the payment page", () -> shown(main, R.id.order_alipay) != null);
        // The payment fragment's arguments carry the new order's id under oid.
        String id = main.getCurrentFragment().getArguments().getString("oid");
        // The detail arrives by callback. Its data field is decrypted with NetUtils.decryptData
        // and parsed by Gson into the holder, which the wait then polls.
        OrderModel[] order = new OrderModel[1];
        ((OrderService) ServiceManager.getInstance().getService(3)).getOrderDetail(msg -> order[0] = new Gson()
                .fromJson(NetUtils.decryptData(((ApiOrderModel) msg.content).data), OrderModel.class), id);
        waitUntil("the order", () -> order[0] != null);
        return order[0];
    }

    /** The list row (under the list with this id) showing the text, scrolling down to it. */
    private static View row(Activity activity, int listId, String text) {
        ListView list = ((PullToRefreshListView) shown(activity, listId)).getRefreshableView();
        // There is at most one pass per adapter item. Each pass checks the rows on screen, then
        // moves the selection one row further and idles for layout. If no pass finds the text, an
        // AssertionError names it.
        for (int top = 0; top < list.getCount(); top++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            list.setSelection(top + 1);
            idleFor(100);
        }
        throw new AssertionError("no row " + text);
    }

    /** A tap on a category of the items page's menu. */
    private static void tapCategory(Activity activity, String text) {
        View view = findText(shown(activity, R.id.product_menu_layout), text);
        // The category's text view may have no listener of its own, so the tap goes to the nearest
        // ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** A tap on a list row. */
    private static void tapRow(Activity activity, int listId, String text) {
        View row = row(activity, listId, text);
        ListView list = (ListView) row.getParent();
        // performItemClick calls the list's item listener directly with the row's adapter position
        // and id 0. Idling the main looper then runs whatever the click posted.
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The time slot with this id on the day page the pager shows. */
    private static View slot(Activity activity, int id) {
        ViewPager pager = (ViewPager) shown(activity, R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places page i at left i × width, so the child whose left equals current ×
            // width is the page on screen. For example, width 480 and current item 2 match left
            // 960.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no day page shown");
    }

    /** The view with this id that is on screen (hidden pages keep their views). */
    private static View shown(Activity activity, int id) {
        // The search starts at the activity's decor view, so dialogs, which have their own
        // windows, are not searched.
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View root, int id) {
        // The search is depth-first and the first match wins. A view with the id that is not
        // shown, such as one on a hidden page, is passed over and the search goes on.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String shownText(Activity activity, int id) {
        return ((TextView) shown(activity, id)).getText().toString();
    }
}
