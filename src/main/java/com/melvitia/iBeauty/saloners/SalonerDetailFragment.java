/*
 * Shows one stylist's detail screen, built from a SalonerModel passed in the arguments under
 * "model": profile, follower count, salon address, rating, up to two service items and an album
 * preview. initView fills every view from that model, then asks the consumer service for the
 * stylist's samples. That reply, and the follow, unfollow and salon-detail replies, return through
 * handleServiceMessage, the only code that changes the album, follow button and follower count
 * after creation. Taps reach onClick for views that use this fragment as listener, or handleAction
 * for views registered as TouchItems with an action id. Page changes go through the hosting
 * activity stored in onAttach.
 */
package com.melvitia.iBeauty.saloners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.model.RequestMapModel;
import com.melvitia.iBeauty.model.SalonProductModel;
import com.melvitia.iBeauty.model.SalonerModel;
import com.melvitia.iBeauty.model.SampleModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiSalonModel;
import com.melvitia.iBeauty.model.api.ApiSampleListModel;
import com.melvitia.iBeauty.salon.SalonDetailFragment;
import com.melvitia.iBeauty.salon.SalonProductsFragment;
import com.melvitia.iBeauty.saloners.ui.ShowHeadImgFragment;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.StarUtil;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.CustomView.RoundImageView;
import com.melvitia.libary.util.DecimalMath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the ServiceCallback passed as `this` to every service
 * request, so all network replies land in handleServiceMessage below.
 */
public class SalonerDetailFragment extends MelvitiaFragment implements View.OnClickListener, ServiceCallback {

    public static final String TITLE = "美发师详情";

    /**
     * Album thumbnails; handleServiceMessage makes the first one, two or three visible according
     * to how many samples the server returns.
     */
    private ImageView photo1;
    private ImageView photo2;
    private ImageView photo3;
    /**
     * Album container and click target for the full album; hidden when the sample reply is empty
     * or reports none.
     */
    private RelativeLayout albumLayout;

    /**
     * Source of every displayed value, read from the arguments in initView; the follow handlers
     * change its barber_followers in place.
     */
    private SalonerModel saloner;

    /**
     * Starts empty so an album tap before the sample reply passes an empty list; replaced by the
     * server list on success.
     */
    private List<SampleModel> samples;

    /**
     * Its selected state means "followed"; onClick reads it to choose between follow and unfollow.
     */
    private TextView collectButton;
    private TextView fansNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflated with attachToRoot false because the fragment manager attaches the view; all setup
     * runs in initView before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_saloner_detail, container, false);
        initView(root);
        return root;
    }

    /**
     * Expects arguments holding a SalonerModel under "model" whose supplier and barber_count are
     * non-null, since both are dereferenced without checks.
     */
    private void initView(View root) {
        saloner = (SalonerModel) this.getArguments().getSerializable("model");
        samples = new ArrayList<SampleModel>();

        // The back area goes through the touch-item mechanism with the base class's ACTION_BACK,
        // not through a click listener set here.
        RelativeLayout back = (RelativeLayout) root.findViewById(R.id.saloner_detail_back);
        TouchItem item = new TouchItem();
        item.actionId = ACTION_BACK;
        item.view = back;
        registerItem(item);

        TextView saloner_title = (TextView) root.findViewById(R.id.saloner_detail_title);
        fansNumber = (TextView) root.findViewById(R.id.fans_number);
        fansNumber.setText(saloner.barber_followers + "名");
        collectButton = (TextView) root.findViewById(R.id.saloner_detail_collect);
        collectButton.setOnClickListener(this);
        // Logged out, the button is always unselected; logged in, watcher "1" selects it, "0"
        // clears it, and any other value leaves the view's default state.
        if (MelvitiaApp.getInstance().isLoggedIn()) {
            if (saloner.watcher.equals("0")) {
                collectButton.setSelected(false);
            } else if (saloner.watcher.equals("1")) {
                collectButton.setSelected(true);
            }
        } else {
            collectButton.setSelected(false);
        }
        RoundImageView head = (RoundImageView) root.findViewById(R.id.saloner_detail_head);
        // The stored head image path is turned into a full URL by NetUtils, with the default head
        // drawable given to the loader as placeholder.
        ImageLoader.loadImage(NetUtils.getImgURL(saloner.barber_head_img), head, R.drawable.user_head);
        head.setOnClickListener(this);
        ImageView phone = (ImageView) root.findViewById(R.id.saloner_detail_call);
        phone.setOnClickListener(this);

        // Tapping the name row dials the same number as the phone icon.
        root.findViewById(R.id.saloner_detail_name_layout).setOnClickListener(this);
        TextView name = (TextView) root.findViewById(R.id.saloner_detail_name);
        // A null or empty nickname shows placeholder text instead of a blank label.
        if (CommonUtil.hasLength(saloner.barber_nickname)) {
            name.setText(saloner.barber_nickname);
        } else {
            name.setText("未设置");
        }

        TextView post = (TextView) root.findViewById(R.id.saloner_detail_post);
        post.setText(saloner.barber_title);
        TextView goodat = (TextView) root.findViewById(R.id.saloner_detail_goodat);
        goodat.setText(saloner.barber_descript);
        TextView busyindex = (TextView) root.findViewById(R.id.saloner_detail_busyindex);
        LinearLayout salonAddressLayout = (LinearLayout) root
                .findViewById(R.id.saloner_detail_salon_address_layout);
        // The address row opens the map chooser through handleAction; the two backgrounds give
        // pressed and released touch feedback.
        TouchItem gomapItem = new TouchItem();
        gomapItem.actionId = CommandNum.CMD_SALONER_GOMAP;
        gomapItem.view = salonAddressLayout;
        gomapItem.releasedBackground = R.color.theme_white;
        gomapItem.pressedBackground = R.color.c12;
        registerItem(gomapItem);

        TextView salonName = (TextView) root.findViewById(R.id.saloner_detail_salon_name);
        salonName.setText(saloner.supplier.name);
        TextView salonAddress = (TextView) root.findViewById(R.id.saloner_detail_salon_address);
        // Address parts are joined with no separator and empty parts skipped, so province, city,
        // district and detail run together in that order.
        StringBuffer sb = new StringBuffer();
        if (CommonUtil.hasLength(saloner.barber_province)) {
            sb.append(saloner.barber_province);
        }
        if (CommonUtil.hasLength(saloner.barber_city)) {
            sb.append(saloner.barber_city);
        }
        if (CommonUtil.hasLength(saloner.barber_district)) {
            sb.append(saloner.barber_district);
        }
        if (CommonUtil.hasLength(saloner.barber_detail)) {
            sb.append(saloner.barber_detail);
        }
        salonAddress.setText(sb.toString());

        RelativeLayout salonNameLayout = (RelativeLayout) root.findViewById(R.id.saloner_detail_salon_name_layout);
        // The salon name row starts a network load of the salon; navigation happens only when that
        // reply succeeds.
        TouchItem salonItem = new TouchItem();
        salonItem.actionId = CommandNum.CMD_SALON_DETAIL;
        salonItem.view = salonNameLayout;
        salonItem.releasedBackground = R.color.theme_white;
        salonItem.pressedBackground = R.color.c12;
        registerItem(salonItem);

        RelativeLayout evaluateLayout = (RelativeLayout) root.findViewById(R.id.view5);
        TouchItem evaluateItem = new TouchItem();
        evaluateItem.actionId = CommandNum.CMD_SALON_EVALUTE;
        evaluateItem.view = evaluateLayout;
        evaluateItem.releasedBackground = R.color.theme_white;
        evaluateItem.pressedBackground = R.color.c12;
        registerItem(evaluateItem);

        TextView saloner_detail_evalute_num = (TextView) root.findViewById(R.id.saloner_detail_evalute_num);
        saloner_detail_evalute_num.setText("评价(" + saloner.barber_count.review + ")");

        LinearLayout stars_layout = (LinearLayout) root.findViewById(R.id.stars_layout);
        // A non-empty score must be an integer string or parseInt throws; the raw value, such as
        // 45, goes to StarUtil unscaled, and an empty score gives zero stars.
        if (CommonUtil.hasLength(saloner.barber_avg_score)) {
            StarUtil.generateStar(stars_layout, Integer.parseInt(saloner.barber_avg_score));
        } else {
            StarUtil.generateStar(stars_layout, 0);
        }
        TextView score = (TextView) root.findViewById(R.id.saloner_detail_score);
        // barber_avg_score is read as a whole number that is ten times the shown score. Dividing
        // by 10 gives the one-decimal figure, and a quotient with no decimal point gets ".0"
        // appended, so "9" becomes "9.0" before it is cut to length. An empty score shows "0.0".
        StringBuffer sb2 = new StringBuffer(DecimalMath.divide(
                CommonUtil.hasLength(saloner.barber_avg_score) ? saloner.barber_avg_score : "0", "10"));
        if (!sb2.toString().contains(".")) {
            sb2.append(".0");
        }
        // Worked cases: a score of "45" gives quotient 4.5 and shows "4.5"; "100" gives "10", then
        // "10.0", and four characters are kept so the top score is not cut to "10.".
        score.setText("100".equals(saloner.barber_avg_score) ? sb2.toString().substring(0, 4) : sb2.toString()
                .substring(0, 3));

        // 相册
        albumLayout = (RelativeLayout) root.findViewById(R.id.view6);
        photo1 = (ImageView) root.findViewById(R.id.image1);
        photo2 = (ImageView) root.findViewById(R.id.image2);
        photo3 = (ImageView) root.findViewById(R.id.image3);

        // The album uses a plain click listener and is handled by the view6 case in onClick.
        albumLayout.setOnClickListener(this);

        LinearLayout firstProjectLayout = (LinearLayout) root.findViewById(R.id.view8);
        TouchItem projectItem = new TouchItem();
        projectItem.actionId = CommandNum.CMD_SALONER_PROJECT;
        projectItem.view = firstProjectLayout;
        projectItem.releasedBackground = R.color.theme_white;
        projectItem.pressedBackground = R.color.c12;
        registerItem(projectItem);

        // The first product fills row one; with no products the whole row, including its touch
        // target, is hidden.
        if (saloner.barberProduct != null && saloner.barberProduct.size() > 0) {
            SalonProductModel firstProduct = saloner.barberProduct.get(0);
            TextView saloner_detail_project1_name = (TextView) root.findViewById(R.id.saloner_detail_project1_name);
            saloner_detail_project1_name.setText(firstProduct.product_name);
            TextView saloner_detail_project1_orginalprice = (TextView) root
                    .findViewById(R.id.saloner_detail_project1_orginalprice);
            // setFlags replaces the paint's flags instead of adding one, leaving only
            // strike-through set on the original price.
            saloner_detail_project1_orginalprice.getPaint().setFlags(
                    TextPaint.STRIKE_THRU_TEXT_FLAG);
            saloner_detail_project1_orginalprice.setText("¥" + CommonUtil.mathPrice(firstProduct.original_price));
            TextView saloner_detail_project1_price = (TextView) root
                    .findViewById(R.id.saloner_detail_project1_price);
            saloner_detail_project1_price.setText("¥" + CommonUtil.mathPrice(firstProduct.sell_price));
        } else {
            firstProjectLayout.setVisibility(View.GONE);
        }
        // Row two needs at least two products, otherwise view1 is hidden; the sample request is
        // sent only after all album views are bound, since its reply writes to them.
        if (saloner.barberProduct != null && saloner.barberProduct.size() > 1) {
            SalonProductModel secondProduct = saloner.barberProduct.get(1);
            TextView saloner_detail_project2_name = (TextView) root.findViewById(R.id.saloner_detail_project2_name);
            saloner_detail_project2_name.setText(secondProduct.product_name);
            TextView saloner_detail_project2_orginalprice = (TextView) root
                    .findViewById(R.id.saloner_detail_project2_orginalprice);
            saloner_detail_project2_orginalprice.getPaint().setFlags(
                    TextPaint.STRIKE_THRU_TEXT_FLAG);
            saloner_detail_project2_orginalprice.setText("¥" + CommonUtil.mathPrice(secondProduct.original_price));
            TextView saloner_detail_project2_price = (TextView) root
                    .findViewById(R.id.saloner_detail_project2_price);
            saloner_detail_project2_price.setText("¥" + CommonUtil.mathPrice(secondProduct.sell_price));
        } else {
            root.findViewById(R.id.view1).setVisibility(View.GONE);
        }
        ((ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER)).requestSampleList(
                this,
                saloner.id);
    }

    /**
     * The base class sees every action first; the branches below handle only this screen's action
     * ids.
     */
    @Override
    public void handleAction(int actionId) {
        super.handleAction(actionId);
        // Asynchronous: the salon detail arrives later under ApiService.MSG_SALON_DETAIL.
        if (actionId == CommandNum.CMD_SALON_DETAIL) {
            ((ApiService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_API)).loadSalonDetail(
                    this,
                    saloner.supplier.id);
        } else if (actionId == CommandNum.CMD_SALON_EVALUTE) {
            PageConfig page = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_EVALUTE);
            page.setTitle("评论列表");
            Bundle bundle = new Bundle();

            // The review page receives the stylist id, the "barber" type and the review count
            // shown on this screen.
            bundle.putString("sid", saloner.id);
            bundle.putString("type", "barber");
            bundle.putString("num", saloner.barber_count.review);
            page.setArguments(bundle);
            activity.showFragment(page);
        } else if (actionId == CommandNum.CMD_SALONER_PROJECT) {
            PageConfig page = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_PROJECTS);
            page.setTitle(SalonProductsFragment.TITLE);
            Bundle bundle = new Bundle();
            // Note "sid" carries the stylist id while "sId" carries the supplier id; the keys
            // differ only in case.
            bundle.putString("sid", saloner.id);
            bundle.putString("sName", saloner.supplier.name);
            bundle.putString("sMobile", saloner.supplier.mobile);
            bundle.putString("url", saloner.barber_head_img);
            bundle.putString("type", "barber");
            bundle.putString("sId", saloner.supplier_id);
            // Opening hours are joined with a dash, so "09:00" and "21:00" become "09:00-21:00";
            // business_time must be non-null.
            bundle.putString("time", saloner.supplier.business_time.morning_time + "-"
                    + saloner.supplier.business_time.night_time);
            // An empty list is sent instead of null, so the receiving page always gets a phone
            // list.
            if (saloner.supplier.phones != null) {
                bundle.putStringArrayList("phones", saloner.supplier.phones);
            } else {
                bundle.putStringArrayList("phones", new ArrayList<String>());
            }
            page.setArguments(bundle);
            activity.showFragment(page);
        } else if (actionId == CommandNum.CMD_SALONER_GOMAP) {
            // The map target uses the stylist's own coordinates labelled with the salon's name.
            RequestMapModel requestMapModel = new RequestMapModel();
            requestMapModel.name = saloner.supplier.name;
            requestMapModel.latitude = saloner.barber_latitude;
            requestMapModel.longitude = saloner.barber_longitude;
            DialogUtil.mapChooseDailog(activity, requestMapModel);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views that had this fragment set as listener reach here; dispatch is by view id.
        switch (v.getId()) {
        case R.id.saloner_detail_back:
            navigateBack();
            break;
        case R.id.saloner_detail_collect:
            ConsumerApi api = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
            // A selected button unfollows without a login check, because it becomes selected only
            // when logged in at creation or after a follow success.
            if (collectButton.isSelected()) {
                api.unfollowUser(this, saloner.id, "barber");
            } else {
                // Logged-out users get a login toast and no request is sent.
                if (MelvitiaApp.getInstance().isLoggedIn()) {
                    api.followUser(this, saloner.id, "barber");
                } else {
                    showToast("请先登录");
                }
            }
            break;
        case R.id.saloner_detail_call:
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // an empty number gives a toast instead.
            if (CommonUtil.hasLength(saloner.barber_mobile)) {
                Intent phone_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + saloner.barber_mobile));
                phone_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phone_intent);
            } else {
                showToast("美发师没有留下联系方式");
            }
            break;
        case R.id.saloner_detail_head:
            // The head viewer gets the whole model through setModel rather than through arguments,
            // and opens with the scale animation.
            ShowHeadImgFragment fragment = new ShowHeadImgFragment();
            fragment.setModel(saloner);
            PageConfig page = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SHOW_SALONERS_HEADIMG, fragment);
            page.setTitle(ShowHeadImgFragment.TITLE);
            page.setAnimation(PageConfig.ANIM_SCALE_TO_LEFT);
            activity.showFragment(page);
            break;
        case R.id.saloner_detail_name_layout:
            if (CommonUtil.hasLength(saloner.barber_mobile)) {
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + saloner.barber_mobile));
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call);
            } else {
                showToast("美发师没有留下联系方式");
            }
            break;
        case R.id.view6:
            SalonerAlbumFragment albumFragment = new SalonerAlbumFragment();
            // Reuses the page local declared in the head case; it is in scope across the whole
            // switch block and is assigned here before use.
            page = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_SALONERS_ALBUM, albumFragment);
            page.setTitle(SalonerAlbumFragment.ALBUM_TITLE);
            Bundle b = new Bundle();
            b.putString("sid", saloner.id);
            // Passes whatever samples holds at tap time: the empty list before the sample reply,
            // the server list after.
            b.putSerializable("model", (Serializable) samples);
            page.setArguments(b);
            activity.showFragment(page);
            break;
        }
    }

    @Override
    public void handleServiceMessage(ServiceMessage msg) {
        // Messages without content are ignored; dispatch is by sender type, then by message id.
        if (msg != null && msg.content != null) {
            if (msg.sender instanceof ApiService) {
                if (msg.what == ApiService.MSG_SALON_DETAIL) {
                    ApiSalonModel model = (ApiSalonModel) msg.content;
                    // Success opens a new salon detail page with the returned data; codes other
                    // than success and fail-none give no feedback.
                    if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                        PageConfig page = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_DETAIL,
                                CommandNum.VIEW_SALON);
                        page.setTitle("门店详情");
                        // a fresh page: the registered one may still be open below (salon → stylists → here)
                        page.setFragment(new SalonDetailFragment());
                        Bundle bundle = new Bundle();
                        bundle.putInt("Y", 0);
                        bundle.putSerializable("model", model.data);
                        page.setArguments(bundle);
                        activity.showFragment(page);
                    } else if (model.code.equals(ConstData.STATUS_FAIL_NONE)) {
                        showToast("该店铺不存在或已下架");
                    }
                }
            } else if (msg.sender instanceof ConsumerApi) {
                if (msg.what == ConsumerApi.MSG_SAMPLE_LIST) {
                    ApiSampleListModel model = (ApiSampleListModel) msg.content;
                    if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                        // The server list replaces the initial empty list, and is what the album
                        // tap passes on from now on.
                        samples = model.data;
                        // Each thumbnail shows the first image of the matching sample, so each of
                        // the first three samples needs a non-empty opus_img; more than three
                        // samples still show three.
                        if (samples != null && samples.size() > 0) {
                            albumLayout.setVisibility(View.VISIBLE);
                            if (samples.size() == 1) {
                                photo1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(NetUtils.getImgURL(samples.get(0).opus_img.get(0)), photo1,
                                        R.drawable.user_head);
                            } else if (samples.size() == 2) {
                                photo1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(NetUtils.getImgURL(samples.get(0).opus_img.get(0)), photo1,
                                        R.drawable.user_head);
                                photo2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(NetUtils.getImgURL(samples.get(1).opus_img.get(0)), photo2,
                                        R.drawable.user_head);
                            } else if (samples.size() >= 3) {
                                photo1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(NetUtils.getImgURL(samples.get(0).opus_img.get(0)), photo1,
                                        R.drawable.user_head);
                                photo2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(NetUtils.getImgURL(samples.get(1).opus_img.get(0)), photo2,
                                        R.drawable.user_head);
                                photo3.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(NetUtils.getImgURL(samples.get(2).opus_img.get(0)), photo3,
                                        R.drawable.user_head);
                            }
                        } else {
                            albumLayout.setVisibility(View.GONE);
                        }
                    } else if (model.code.equals(ConstData.STATUS_FAIL_NONE)) {
                        albumLayout.setVisibility(View.GONE);
                    }
                } else if (msg.what == ConsumerApi.MSG_FOLLOW) {
                    ApiResponseModel model = (ApiResponseModel) msg.content;
                    if (model.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
                        // The follower count is not fetched again: the model's count goes up by
                        // one here and down by one on unfollow, and is shown.
                        saloner.barber_followers = "" + (Integer.parseInt(saloner.barber_followers) + 1);
                        fansNumber.setText(saloner.barber_followers + "名");
                        // needsReload marks the stylist list for refresh, since its follower data
                        // is now out of date.
                        SalonerListFragment.needsReload = true;
                        showToast("关注成功");
                        collectButton.setSelected(true);
                        SalonerListFragment.needsReload = true;
                    } else if (isTokenExpired(model.code)) {
                        showToast("登录已过期,请重新登录");
                    } else if (model.code.equals(ConstData.STATUS_FAIL_VERIFY_415)) {
                        showToast("已关注");
                    } else {
                        // Any other failure shows the code and resets the button to unfollowed.
                        showToast("关注失败" + model.code);
                        collectButton.setSelected(false);
                    }
                } else if (msg.what == ConsumerApi.MSG_UNFOLLOW) {
                    ApiResponseModel model = (ApiResponseModel) msg.content;
                    if (model.code.equals(ConstData.STATUS_SUCCESS_DELETE)) {
                        // Unfollow success lowers the count by one, so "13" becomes "12", and
                        // marks the list for reload.
                        saloner.barber_followers = "" + (Integer.parseInt(saloner.barber_followers) - 1);
                        fansNumber.setText(saloner.barber_followers + "名");
                        SalonerListFragment.needsReload = true;
                        collectButton.setSelected(false);
                        showToast("取消关注成功");
                    } else if (isTokenExpired(model.code)) {
                        showToast("登录已过期,请重新登录");
                    } else {
                        showToast("取消关注失败" + model.code);
                        // A failed unfollow keeps the followed state.
                        collectButton.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Keeps the first activity it is attached to; every showFragment call and the map dialog use
     * this field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }
}
