/*
 * Drives the logged-in app through its wallet, coupon, coin, withdrawal, referral, settings and
 * upgrade screens against AppTest's test server, and checks what each screen shows. Each test
 * launches fresh and reaches its page through a chain of helpers. Each helper taps one menu row
 * and waits until the activity's current fragment has that page's class, so openExchange goes
 * through openCoins, openWallet and openMe in turn. The checks read text views by id, web views'
 * last loaded URL, toasts, dialogs and started intents. One test points ConstData.REQUEST_URL away
 * from the server and back to simulate a network drop.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitia.iBeauty.login.WebFragment;
import com.melvitia.iBeauty.me.CoinDetailInfoFragment;
import com.melvitia.iBeauty.me.CoinExchangeMoneyFragment;
import com.melvitia.iBeauty.me.FragmentActiveRule;
import com.melvitia.iBeauty.me.FragmentBackCoinRecode;
import com.melvitia.iBeauty.me.FragmentWidthDrawalRecode;
import com.melvitia.iBeauty.me.MeFragment;
import com.melvitia.iBeauty.me.MeWalletFragment;
import com.melvitia.iBeauty.me.MyCoinsFragment;
import com.melvitia.iBeauty.me.PromotionCodeFragment;
import com.melvitia.iBeauty.me.RecommendFragment;
import com.melvitia.iBeauty.me.SettingFragment;
import com.melvitia.iBeauty.salon.CouponListFragment;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.view.UpgradeDialogManager;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** J54-J67: the wallet, coupons, coins, withdrawal, recommend and share, settings and upgrade. */
public class WalletJobsTest extends AppTest {

    /**
     * Every page test starts here with a logged-in launch and a tap on the Me tab. The wait is
     * needed because the fragment swap lands after the tap returns.
     */
    private MainActivity openMe() {
        MainActivity main = launchLoggedIn();
        tap(main, R.id.home_me);
        waitUntil("the Me page", () -> main.getCurrentFragment() instanceof MeFragment);
        return main;
    }

    /**
     * Reads the text of a view on the current page; the cast fails if the id is not a TextView.
     */
    private static String shown(MainActivity main, int id) {
        return ((TextView) page(main, id)).getText().toString();
    }

    /**
     * Taps a menu row and blocks until the current fragment is an instance of the given class,
     * using the class's simple name as the wait's label.
     */
    private static void open(MainActivity main, int row, Class<?> page) {
        tap(page(main, row));
        waitUntil(page.getSimpleName(), () -> page.isInstance(main.getCurrentFragment()));
    }

    private MainActivity openWallet() {
        MainActivity main = openMe();
        open(main, R.id.me_wallet, MeWalletFragment.class);
        return main;
    }

    private MainActivity openCoins() {
        MainActivity main = openWallet();
        open(main, R.id.me_coin, MyCoinsFragment.class);
        return main;
    }

    private MainActivity openExchange() {
        MainActivity main = openCoins();
        open(main, R.id.bt_exchange, CoinExchangeMoneyFragment.class);
        // The bound-account label is filled after the page opens. Waiting for its prefix keeps the
        // amount checks from racing that load, and the j58 tests rely on an account being bound at
        // the start.
        waitUntil("the bound account", () -> shown(main, R.id.band_status).startsWith("微信用户"));
        return main;
    }

    private MainActivity openRecommend() {
        MainActivity main = openMe();
        open(main, R.id.me_recommend, RecommendFragment.class);
        // A total of "1" marks that the referral stats have loaded, so the figures checked in j60
        // are already filled.
        waitUntil("the stats", () -> "1".equals(shown(main, R.id.total_person_num)));
        return main;
    }

    private MainActivity openSettings() {
        MainActivity main = openMe();
        open(main, R.id.title_left_menu, SettingFragment.class);
        return main;
    }

    /**
     * Robolectric's WebView shadow records the last URL passed to it for loading, without fetching
     * anything.
     */
    private static String loadedUrl(MainActivity main, int webView) {
        return shadowOf((WebView) page(main, webView)).getLastLoadedUrl();
    }

    /** Waits for a row showing this text in the current page and returns it. */
    private static View row(MainActivity main, String text) {
        // The one-element array lets the lambda hand the found view back out. The condition
        // reassigns it on each poll until findText returns non-null.
        View[] found = new View[1];
        waitUntil("a row " + text, () -> (found[0] = findText(main.getCurrentFragment().getView(), text)) != null);
        return found[0];
    }

    /** The confirm dialog showing this text. */
    private static Dialog prompt(String text) {
        Dialog[] found = new Dialog[1];
        // Only dialogs still showing count, so a dismissed dialog with the same text is skipped;
        // the first match in shown order is returned.
        waitUntil("a prompt " + text, () -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && findText(d.getWindow().getDecorView(), text) != null).findFirst().orElse(null)) != null);
        return found[0];
    }

    private static void tapConfirm(Dialog dialog) {
        tap(dialog.findViewById(R.id.confirm_yes));
    }

    @Test
    public void j54_walletShowsCoinsAndCouponsAndGoesBack() {
        MainActivity main = openWallet();
        // 1500 coins and 4 coupons are the starting figures that later tests count from.
        assertEquals("1500", shown(main, R.id.me_coin_num));
        assertEquals("4", shown(main, R.id.promotion_num));
        tap(page(main, R.id.title_left_menu));
        waitUntil("the Me page again", () -> main.getCurrentFragment() instanceof MeFragment);
    }

    @Test
    public void j55_myCouponsAreListed() {
        MainActivity main = openWallet();
        open(main, R.id.me_coupon, CouponListFragment.class);
        row(main, "满100减20");
        row(main, "满100元可用");
        // The list count is one more than the four coupons the wallet reported.
        assertEquals(4 + 1, ((PullToRefreshListView) page(main, R.id.coupon_list)).getRefreshableView().getCount());
    }

    @Test
    public void j56_redeemingAnInvitationCodeAddsACoupon() {
        MainActivity main = openWallet();
        open(main, R.id.charge_promotion_code, PromotionCodeFragment.class);
        // This is a code other than the user's own. MEI8888, refused in the next test, is the
        // user's own code, the same one the invite link in j60 ends with.
        type(main, R.id.et_input_code, "ALI6666");
        tap(page(main, R.id.bt_submit));
        waitForToast("兑换成功");
        waitUntil("the wallet", () -> main.getCurrentFragment() instanceof MeWalletFragment);
        // Redeeming raises the wallet's coupon count from 4 to 5 once the page is back on the
        // wallet.
        assertEquals("5", shown(main, R.id.promotion_num));
    }

    @Test
    public void j56_ownCodeIsRefused() {
        MainActivity main = openWallet();
        open(main, R.id.charge_promotion_code, PromotionCodeFragment.class);
        type(main, R.id.et_input_code, "MEI8888");
        tap(page(main, R.id.bt_submit));
        waitForToast("亲~不能兑换自己的邀请码哦！");
    }

    @Test
    public void j57_coinsShowTheBalanceAndTheCoinsPage() {
        MainActivity main = openCoins();
        assertEquals("1500", shown(main, R.id.coin_number));
        // The coins page shows its content in a web view pointed at the server's beancoin page.
        assertEquals(server.url() + "beancoin/beauty", loadedUrl(main, R.id.my_coin_web_view));
    }

    @Test
    public void j58_withdrawingLowersTheBalance() {
        MainActivity main = openExchange();
        assertEquals("微信用户 小美的微信", shown(main, R.id.band_status));
        // The amount is money, not coins. The notice takes a 0.25 fee (ten percent) and leaves
        // 2.25, and the balance then drops from 1500 to 1250, so 250 coins pay for 2.5.
        type(main, R.id.et_deposit_num, "2.5");
        assertEquals("减去0.25元手续费，兑换到微信2.25元", shown(main, R.id.tx_notice));
        tap(page(main, R.id.bt_exchange_submit));
        waitForToast("申请提现成功");
        waitUntil("the coins page", () -> main.getCurrentFragment() instanceof MyCoinsFragment);
        assertEquals("1250", shown(main, R.id.coin_number));
    }

    @Test
    public void j58_emptyOrTooSmallAmountAndNoAccountAreRefused() {
        MainActivity main = openExchange();
        // Submitting with nothing typed is refused before any minimum check.
        tap(page(main, R.id.bt_exchange_submit));
        waitForToast("请输入要提现的美丽币数量");
        // An amount of 1 is under the minimum, which the toast states in coins.
        type(main, R.id.et_deposit_num, "1");
        tap(page(main, R.id.bt_exchange_submit));
        waitForToast("兑换的美丽币数必须大于200");
        type(main, R.id.et_deposit_num, "."); // a lone point, typed first
        // The notice keeps the minimum message for a lone point, yet submitting treats the point
        // as no amount at all.
        assertEquals("兑换的美丽币数必须大于200", shown(main, R.id.tx_notice));
        tap(page(main, R.id.bt_exchange_submit));
        waitForToast("请输入要提现的美丽币数量");
        // Tapping the bound account opens a popup whose row unbinds it. After that the label reads
        // unbound and submit is disabled, so nothing can be sent without an account.
        tap(page(main, R.id.band_status));
        // Robolectric's application shadow tracks the most recently shown PopupWindow.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_edit_products));
        waitForToast("解绑成功");
        assertEquals("未绑定", shown(main, R.id.band_status));
        assertFalse(page(main, R.id.bt_exchange_submit).isEnabled());
    }

    @Test
    public void j59_withdrawalRecordsAreListed() {
        MainActivity main = openCoins();
        open(main, R.id.tx_recode, FragmentWidthDrawalRecode.class);
        row(main, "提现成功");
        assertNotNull(findText(main, "审核中"));
        assertNotNull(findText(main, "+9.00"));

        // a second page, asked again after a pull-up the network failed, then the page opened
        // again starts from the newest records
        ListView list = ((PullToRefreshListView) page(main, R.id.back_coin_recode_list)).getRefreshableView();
        // The first page's size is kept so that growth after the retry proves a second page
        // arrived.
        int firstPage = list.getCount();
        ConstData.REQUEST_URL = OFFLINE; // the network drops
        // A pull-up asks for the next page; with the server unreachable it ends in the
        // system-error toast.
        SalonDetailJobsTest.pull(page(main, R.id.back_coin_recode_list), true);
        waitForToast("系统错误,请稍后再试...");
        ConstData.REQUEST_URL = server.url();
        // The same pull with the server back retries the page that failed.
        SalonDetailJobsTest.pull(page(main, R.id.back_coin_recode_list), true);
        waitUntil("page 2", () -> list.getCount() > firstPage);
        // Leaving and reopening must start again from the newest records, so the pending record
        // from the first page is shown again.
        back(main);
        open(main, R.id.tx_recode, FragmentWidthDrawalRecode.class);
        row(main, "审核中");
    }

    @Test
    public void j60_recommendShowsStatsAndShares() {
        MainActivity main = openRecommend();
        assertEquals("10%", shown(main, R.id.tv_get_discount_one));
        assertEquals("5%", shown(main, R.id.tv_get_discount_two));
        assertEquals("245", shown(main, R.id.total_price_num));
        tap(page(main, R.id.bt_to_share));
        // The share button opens an AlertDialog whose list holds the share targets; item 0 reports
        // success with a toast.
        ListView board = ((AlertDialog) latestDialog()).getListView();
        board.performItemClick(null, 0, 0);
        waitForToast(" 分享成功啦");

        tap(page(main, R.id.bt_to_share));
        board = ((AlertDialog) latestDialog()).getListView();
        // Item 5 hands off to SMS. It starts an activity with ACTION_SENDTO and a body ending in
        // the invite link with the user's code.
        board.performItemClick(null, 5, 5);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(server.url() + "distribution/invite/MEI8888"));
    }

    @Test
    public void j61_cashBackRecordsAndOneRecordsDetail() {
        MainActivity main = openRecommend();
        open(main, R.id.go_show_had_cash_back, FragmentBackCoinRecode.class);
        View first = row(main, "+120");
        ListView list = ((PullToRefreshListView) page(main, R.id.back_coin_recode_list)).getRefreshableView();
        // performItemClick needs the row's adapter position, which getPositionForView gives for
        // the view found by its text.
        list.performItemClick(first, list.getPositionForView(first), 0);
        waitUntil("the detail", () -> main.getCurrentFragment() instanceof CoinDetailInfoFragment);
        // The detail page shows the tapped record's fields: its amount of 120, the friend level
        // and the order number.
        assertEquals("120", shown(main, R.id.mlb_number));
        assertEquals("一级好友", shown(main, R.id.user_type_content));
        assertEquals("T202500090001", shown(main, R.id.order_number_content));
        assertEquals("120", shown(main, R.id.pay_the_amount_content));
        sendToBackground(main); // the record, with its tags, is saved with the page
    }

    @Test
    public void j62_activityRulesPage() {
        MainActivity main = openRecommend();
        open(main, R.id.tv_active_rule, FragmentActiveRule.class);
        assertEquals(server.url() + "distribution/html/rules", loadedUrl(main, R.id.rule_web_view));
    }

    @Test
    public void j64_settingsShowTheVersionAndAboutUs() {
        MainActivity main = openSettings();
        assertEquals("1.3.2", shown(main, R.id.version_name));
        open(main, R.id.about, WebFragment.class);
        // Only the prefix is checked, which leaves anything after the path open.
        assertTrue(loadedUrl(main, R.id.layout_web).startsWith(server.url() + "app/about_us"));
    }

    @Test
    public void j65_feedbackPage() {
        MainActivity main = openSettings();
        open(main, R.id.opinion, WebFragment.class);
        String url = loadedUrl(main, R.id.layout_web);
        // The feedback URL carries the logged-in account's mobile number as a query parameter. The
        // URL is passed as the assert message so a failure shows it.
        assertTrue(url, url.startsWith(server.url() + "app/add_feedback"));
        assertTrue(url, url.contains("mobile=13800000000"));
    }

    @Test
    public void j67_upgradeFromSettingsDownloadsAndInstalls() {
        MainActivity main = openSettings();
        server.setVersion("99", "2.0.0", "发现新版本2.0.0"); // released while the app runs
        // Storage is reported mounted before the tap. The no-new-version test leaves storage alone
        // because nothing is downloaded there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(page(main, R.id.upgrade_l));
        // Confirming the prompt starts the download that assertInstalled follows through to the
        // installer.
        tapConfirm(prompt("发现新版本2.0.0"));
        assertInstalled(main);
    }

    @Test
    public void j67_noNewVersionSaysSo() {
        MainActivity main = openSettings();
        tap(page(main, R.id.upgrade_l));
        waitForToast("当前已是最新版本");
    }

    @Test
    public void j67_startPromptsForTheNewVersion() {
        // The newer version is set before launch so the check made at start-up sees it, with no
        // Settings tap.
        server.setVersion("99", "2.0.0", "发现新版本2.0.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = launch();
        tapConfirm(prompt("发现新版本2.0.0"));
        assertInstalled(main);
    }

    /**
     * Shared end check for both upgrade paths. It looks at the progress dialog held in
     * UpgradeDialogManager's static field, then polls the activity's started intents for the
     * install intent.
     */
    private static void assertInstalled(MainActivity main) {
        Dialog progress = UpgradeDialogManager.dialog;
        assertNotNull(progress);
        Intent[] install = new Intent[1];
        // Each getNextStartedActivity call consumes one intent, so the array keeps the one that
        // ended the wait.
        waitUntil("the installer", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("iBeauty_2.0.0.apk", apk.getName());
        // 6144 bytes is about 0.0059 MB, which matches the 0.01MB total shown on the progress
        // dialog when rounded to two places.
        assertEquals(6144, apk.length());
        assertEquals("0MB/0.01MB", ((TextView) progress.findViewById(R.id.upgrade_size)).getText().toString());
        assertEquals("下载完成", ((TextView) progress.findViewById(R.id.upgrade_status)).getText().toString());
        // The dialog is dismissed once the download finishes, while its texts stay readable.
        assertFalse(progress.isShowing());
    }
}
