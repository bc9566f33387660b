/*
 * Drives the order screens of MainActivity under Robolectric, checking the list, its status
 * filter, deletion, the detail page, paying, cancelling, refunding and evaluating. Most tests go
 * through one chain: openDetail calls openOrders to show the list, filter to narrow it through the
 * sort popup, and tapRow to open one order, and openEvaluate adds the tap to the evaluate page on
 * top of that. The counts passed to filter are the number of orders each status holds in the
 * server's data. Tests that change an order check the new count afterwards. Two tests switch
 * shared static state, the PayTask paid flag and ConstData.REQUEST_URL, and set it back before
 * they end.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.melvitia.iBeauty.order.EvaluateFragment;
import com.melvitia.iBeauty.order.MyOrderDetailFragment;
import com.melvitia.iBeauty.order.RefundFragment;
import com.melvitia.iBeauty.salon.AlipayFragment;
import com.melvitia.iBeauty.salon.SalonDetailFragment;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

/** J37-J43: the order list, deleting, the detail, paying, cancelling, refunding and evaluating. */
public class OrderJobsTest extends AppTest {

    /** Logs in and opens the orders tab, waiting for the first page of orders. */
    private MainActivity openOrders() {
        // Delegates to the static overload, which openDetail also calls on an activity it has
        // already launched.
        return openOrders(launchLoggedIn());
    }

    private static MainActivity openOrders(MainActivity main) {
        tap(main, R.id.home_order);
        // More than one child is needed because the list holds one row besides the orders, as
        // filter's count + 1 shows, so a single child means no order has loaded yet.
        waitUntil("the order rows", () -> rows(main).getChildCount() > 1);
        return main;
    }

    private static ListView rows(MainActivity main) {
        // The pull-to-refresh wrapper is unwrapped to its inner ListView, whose counts and
        // children the waits read.
        return ((PullToRefreshListView) main.findViewById(R.id.order_list)).getRefreshableView();
    }

    /** Picks a status in the filter popup and waits for the list to show it. */
    private static void filter(MainActivity main, int item, String label, int count) {
        tap(main, R.id.myorder_sort_text);
        // The status popup is its own window, so the window manager shadow's views are searched
        // rather than the activity's.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View window : windows.getViews()) {
            // Only a shown window that holds the item is tapped, and the loop stops at the first
            // one, so a hidden window holding the same id is skipped.
            if (window.findViewById(item) != null && window.isShown()) {
                tap(window.findViewById(item));
                break;
            }
        }
        // getCount includes one row besides the orders, so a filter that leaves one order waits
        // for 2. For an empty result the list may give way to the no-data view, which is accepted
        // only when count is 0.
        waitUntil("the " + label + " orders", () -> rows(main).getCount() == count + 1
                || count == 0 && shows(main, R.id.no_data));
        // Idles a little longer after the count matches, before callers read or tap the rows.
        idleFor(300);
    }

    /** Taps the list row that shows this text. */
    private static void tapRow(MainActivity main, String text) {
        ListView list = rows(main);
        // rowWith looks only at children already laid out, so the wait covers rows that are still
        // loading.
        waitUntil("a row with " + text, () -> rowWith(list, text) >= 0);
        int i = rowWith(list, text);
        // Child indices start at the first visible row, while item positions count from the list's
        // top. With first visible position 2 and child 1, the click goes to position 3.
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
        // Runs the main looper's queued work, so what the click set going has run before the
        // caller checks the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int rowWith(ListView list, String text) {
        // Returns the child index, not the list position, or -1 when no laid-out child holds the
        // text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the detail of the only order a filter leaves. */
    private MainActivity openDetail(int filterItem, String label, int count, String product) {
        return openDetail(launchLoggedIn(), filterItem, label, count, product);
    }

    private static MainActivity openDetail(MainActivity main, int filterItem, String label, int count, String product) {
        // The list is shown and filtered on this same activity, so the row tapped is one the
        // filter left.
        openOrders(main);
        filter(main, filterItem, label, count);
        tapRow(main, product);
        waitUntil("the order detail", () -> main.getCurrentFragment() instanceof MyOrderDetailFragment);
        return main;
    }

    private static boolean shows(Activity activity, int id) {
        // A view counts only when the activity has it and it is shown, so a view that is in the
        // layout but hidden, or under a hidden parent, gives false.
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    @Test
    public void j37_myOrdersAndTheFilter() {
        MainActivity main = openOrders();
        assertNotNull(findText(main, "总监洗剪吹"));
        assertNotNull(findText(main, "¥125"));
        filter(main, R.id.myorder_sort_unpay, "未支付", 1);
        assertNotNull(findText(main, "时尚烫发"));
        assertNotNull(findText(main, "未支付"));
        // With every unpaid order already loaded, a drag past the end asks for more and gets the
        // all-loaded toast.
        pullUp(main);
        waitForToast("已加载所有数据");
        // Four orders carry refund states in the server data, and one of them shows a failed
        // refund.
        filter(main, R.id.myorder_sort_refund, "退款", 4);
        assertNotNull(findText(main, "退款失败"));
    }

    /** A finger dragging the order list upwards from its end. */
    private static void pullUp(MainActivity main) {
        View list = main.findViewById(R.id.order_list);
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80% of the height. Ten moves of 60 px each take it 600 px up, so on a
        // 1000 px list the finger goes from 800 to 200, and the up event comes at that last point.
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void j38_deleteOrders() {
        MainActivity main = openOrders();
        filter(main, R.id.myorder_sort_unpay, "未支付", 1);
        // The first tap on the edit text turns on select mode and shows the checkboxes. The second
        // tap, after a row is picked, deletes.
        tap(main, R.id.myorder_edit_text);
        waitForToast("可删除选中订单,只有未支付、过期及取消的订单可删除!");
        assertTrue(shows(main, R.id.myorder_checkbox));
        tapRow(main, "时尚烫发");
        tap(main, R.id.myorder_edit_text);
        waitForToast("订单删除成功");
        waitUntil("all orders again", () -> findText(main, "总监洗剪吹") != null); // the app reloads them
        // The deleted order was the only unpaid one, so the filter now ends on the no-data view.
        filter(main, R.id.myorder_sort_unpay, "未支付", 0);
    }

    @Test
    public void j38_deleteWithNothingPickedGivesItsToast() {
        MainActivity main = openOrders();
        filter(main, R.id.myorder_sort_unpay, "未支付", 1);
        tap(main, R.id.myorder_edit_text);
        tap(main, R.id.del_myorder);
        // Deleting straight after entering select mode, with no row picked, gives this toast.
        waitForToast("请选择要删除的订单");
    }

    @Test
    public void j39_orderDetailCallNavigateAndSalon() {
        MainActivity main = openDetail(R.id.myorder_sort_payed, "未消费", 2, "总监洗剪吹");
        assertEquals("总监洗剪吹", text(main, R.id.myorder_detail_product_name));
        assertEquals("38383651", text(main, R.id.myorder_detail_code));
        assertEquals("消费密码", text(main, R.id.myorder_detail_code_status));
        assertTrue(shows(main, R.id.myorder_refund_text));
        assertTrue(shows(main, R.id.myorder_alipayed_cancel));
        // A paid, unused order shows refund and cancel, but neither the pay bar nor the evaluate
        // button.
        assertTrue(!shows(main, R.id.myorder_alipay_layout) && !shows(main, R.id.myorder_alipayed_comment));

        tap(main, R.id.myorder_detail_call);
        Dialog phones = latestDialog();
        // The salon has more than one phone, so the call button opens a picker, and tapping a
        // number starts ACTION_CALL for it.
        tap(findText(phones.getWindow().getDecorView(), "0571-81003131"));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-81003131", call.getDataString());

        tap(main, R.id.myorder_detail_gomap);
        // The map button opens its own dialog, which is a different object from the phone picker
        // still held in phones.
        assertTrue(latestDialog() != phones && latestDialog().isShowing());
        latestDialog().dismiss();

        tap(main, R.id.myorder_detail_gosalon);
        waitUntil("the salon page", () -> main.getCurrentFragment() instanceof SalonDetailFragment);
        assertEquals("名匠造型(武林店)", text(main, R.id.salon_detail_name));
    }

    @Test
    public void j40_payAnUnpaidOrderFromItsDetail() {
        MainActivity main = openDetail(R.id.myorder_sort_unpay, "未支付", 1, "时尚烫发");
        tap(main, R.id.myorder_alipay);
        waitForToast("请选择支付方式");
        waitUntil("the pay page", () -> main.getCurrentFragment() instanceof AlipayFragment);
        assertEquals("¥288", text(main, R.id.alipay_order_price));
        // With the PayTask paid flag at its default, the pay attempt fails, which this first tap
        // checks.
        tap(main, R.id.order_alipay);
        waitForToast("支付失败");

        // The flag is on only for the second tap and is reset in finally, so a failing wait cannot
        // leave later tests paying.
        PayTask.setPaidForTest(true);
        try {
            tap(main, R.id.order_alipay);
            waitForToast("支付成功");
        } finally {
            PayTask.setPaidForTest(false);
        }
        // After paying, the app returns to the detail, which now shows the consume code and the
        // refund button in place of the pay bar.
        waitUntil("the paid detail", () -> main.getCurrentFragment() instanceof MyOrderDetailFragment);
        assertEquals("消费密码", text(main, R.id.myorder_detail_code_status));
        assertTrue(shows(main, R.id.myorder_refund_text) && !shows(main, R.id.myorder_alipay_layout));
        back(main);
        // The paid order no longer counts as unpaid, so the unpaid filter is empty.
        filter(main, R.id.myorder_sort_unpay, "未支付", 0);
    }

    @Test
    public void j41_cancelAnOrder() {
        MainActivity main = openDetail(R.id.myorder_sort_payed, "未消费", 2, "总监洗剪吹");
        tap(main, R.id.myorder_alipayed_cancel);
        waitForToast("取消订单成功");
        back(main);
        // Row 1 is the first order row, and it must show the cancelled status once the list is
        // back.
        waitUntil("the list again", () -> rows(main).getChildCount() > 1 && findText(rows(main).getChildAt(1), "已取消") != null);
        // Of the two unconsumed orders, only the other one remains.
        filter(main, R.id.myorder_sort_payed, "未消费", 1);
        assertNotNull(findText(main, "精致洗剪吹"));
    }

    @Test
    public void j42_refundWithAReason() {
        MainActivity main = openDetail(R.id.myorder_sort_payed, "未消费", 2, "总监洗剪吹");
        tap(main, R.id.myorder_refund_text);
        waitUntil("the refund page", () -> main.getCurrentFragment() instanceof RefundFragment);
        tap(main, R.id.refund_btn);
        waitForToast("请填写退款理由");
        type(main, R.id.refund_content, "临时有事去不了了");
        tap(main, R.id.refund_btn);
        waitForToast("提交成功,请等待审核");
        waitUntil("the detail again", () -> main.getCurrentFragment() instanceof MyOrderDetailFragment);
        // Once a refund is requested, neither the refund button nor the code area stays visible.
        assertTrue(!shows(main, R.id.myorder_refund_text) && !shows(main, R.id.myorder_detail_qrcode_layout));
    }

    /** Opens the evaluate page of an order to evaluate and waits for its tags. */
    private static MainActivity openEvaluate(MainActivity main, String product) {
        // Two orders in the data await evaluation, and each evaluate test picks one by its product
        // name.
        openDetail(main, R.id.myorder_sort_used, "待评价", 2, product);
        tap(main, R.id.myorder_alipayed_comment);
        // The tag text appears only after the tags load. Waiting for it, and not just for the
        // fragment, keeps fill from tapping a tag that isn't there yet.
        waitUntil("the tags", () -> main.getCurrentFragment() instanceof EvaluateFragment
                && findText(main, "服务热情") != null);
        return main;
    }

    /** Taps the stars, a tag and a wait time, and types the text. */
    private static void fill(MainActivity main, int stars, String tag, int waitTime, String text) {
        for (int bar : new int[] {R.id.ratingbar_service, R.id.ratingbar_skill, R.id.ratingbar_eva}) {
            RatingBar rating = main.findViewById(bar);
            long t = SystemClock.uptimeMillis();
            // The touch lands in the middle of the chosen star. On a 250 px bar of 5 stars, 4
            // stars gives 250 × 3.5 / 5 = 175 px, and the same rating goes to all three bars.
            float x = rating.getWidth() * (stars - 0.5f) / rating.getNumStars(), y = rating.getHeight() / 2f;
            rating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            rating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        tap(findText(main, tag));
        // The wait-time layout is opened first so that the option with the given id can be tapped.
        tap(main, R.id.wait_time_layout);
        tap(main, waitTime);
        type(main, R.id.eva_content, text);
    }

    @Test
    public void j43_evaluateWithPhotosThenTheSalonShowsItAndASecondReviewIsRefused() throws Exception {
        String text = "发型师手艺很好，剪完很满意，下次还来";
        MainActivity main = openEvaluate(launchLoggedIn(), "Tony·剪发造型");
        // A second, logged-out launch opens the same order's evaluate page before the first review
        // is sent, so its later submit reaches an order that has already been reviewed.
        MainActivity other = openEvaluate(launch(), "Tony·剪发造型"); // a second screen, opened before the review
        fill(main, 4, "服务热情", R.id.eva_wait_30ml, text);
        // The anonymous toggle is why the salon's review list later shows the anonymous name.
        tap(main, R.id.bt_is_anonymous);
        // External storage is marked as mounted before takePhoto writes pictures into the file the
        // app names.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < 3; i++) {
            takePhoto(main);
        }
        // Three photos fill the third image slot and hide the camera button.
        assertTrue(shows(main, R.id.img3) && !shows(main, R.id.camera));

        tap(main, R.id.evaluate_btn); // its toast may give way at once to the uploads' "上传成功"
        waitUntil("the evaluated detail", () -> main.getCurrentFragment() instanceof MyOrderDetailFragment
                && "已评价".equals(text(main, R.id.myorder_alipayed_comment)));
        tap(main, R.id.myorder_detail_gosalon);
        waitUntil("the salon page", () -> shows(main, R.id.salon_detail_evalute));
        tap(main, R.id.salon_detail_evalute);
        // The review text on the salon's review list shows the submit went through, and the third
        // image view shows all three photos came with it.
        waitUntil("the review", () -> findText(main, text) != null);
        assertNotNull(findText(main, "匿名用户"));
        assertTrue(shows(main, R.id.evaluate_image3));

        // The second screen still holds its evaluate page, so submitting there is refused because
        // the order is already reviewed.
        fill(other, 5, "技术好", R.id.eva_wait_no, "第二次评价同一个订单的内容");
        tap(other, R.id.evaluate_btn);
        waitForToast("已评论过该产品");
    }

    /** Camera: the app asks for a capture into its file; the camera writes a JPEG there. */
    private static void takePhoto(MainActivity main) throws Exception {
        tap(main, R.id.camera);
        tap(main, R.id.me_info_head_camera);
        // Robolectric records the capture request instead of starting a camera, so its intent
        // gives the output Uri the app chose.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's part is played by writing a 640 × 480 JPEG at quality 90 to that Uri's
        // path.
        try (FileOutputStream file = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result carries no data Intent, so the app has to take the picture from the file it
        // asked for.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        idleFor(500);
    }

    @Test
    public void j43_aSubmitTheNetworkFailedCanBeSentAgain() {
        MainActivity main = openEvaluate(launchLoggedIn(), "流行染发");
        fill(main, 5, "技术好", R.id.eva_wait_no, "发型师手艺很好，剪完很满意，下次还来");
        ConstData.REQUEST_URL = OFFLINE; // the network drops
        tap(main, R.id.evaluate_btn);
        // The submit button becoming clickable again is the sign that the failed request has
        // finished and the page allows a retry.
        waitUntil("the submit button again", () -> main.findViewById(R.id.evaluate_btn).isClickable());
        // Restoring the server url before the retry lets the second submit succeed.
        ConstData.REQUEST_URL = server.url();
        tap(main, R.id.evaluate_btn);
        waitUntil("the evaluated detail", () -> main.getCurrentFragment() instanceof MyOrderDetailFragment
                && "已评价".equals(text(main, R.id.myorder_alipayed_comment)));
    }

    @Test
    public void j43_shortTextGivesItsToast() {
        MainActivity main = openEvaluate(launchLoggedIn(), "流行染发");
        // Two characters fall short of the twelve the app asks for.
        fill(main, 5, "技术好", R.id.eva_wait_no, "很好");
        tap(main, R.id.evaluate_btn);
        waitForToast("亲！美发感受不能小于十二个字哦");
    }
}
