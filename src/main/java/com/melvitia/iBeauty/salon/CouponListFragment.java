/*
 * Shows the user's coupons in a pull-to-refresh list that loads one page per request. The first
 * load and pull-down reset to page 1 and replace the list, while pull-up asks for the next page
 * and appends it. handleServiceMessage takes every response: it stops the spinner and progress
 * dialog and shows or hides the empty view. It also rolls page back when a request fails or
 * returns nothing, so the next pull-up retries the same page. Taps on a row go to
 * CouponListItemClickListener.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.CouponModel;
import com.melvitia.iBeauty.model.api.ApiCouponListModel;
import com.melvitia.iBeauty.salon.ui.CouponItemView;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends MelvitiaFragment implements ServiceCallback,
PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final String TITLE = "优惠券";
    private PullToRefreshListView pullListView;
    ItemAdapter adapter;
    private ConsumerApi couponService;
    /**
     * Page last requested, starting at 1. It is raised before a pull-up request and lowered again
     * if that request yields no items.
     */
    private int page = 1;
    String productId;
    String shopId;
    String sellPrice;
    private RelativeLayout noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        couponService = (ConsumerApi)ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
        noDataView = (RelativeLayout)view.findViewById(R.id.no_data);
        sellPrice = getArguments().getString("pSell");
        shopId = getArguments().getString("sid");
        productId = getArguments().getString("pid");

        setTitle(view, TITLE, true);
        adapter = new ItemAdapter();
        pullListView = (PullToRefreshListView)view.findViewById(R.id.coupon_list);
        // BOTH turns on pull-down to reload and pull-up to fetch the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(new CouponListItemClickListener(this));
        pullListView.setOnRefreshListener(this);
        showProgress("正在获取您的优惠券");
        reload();
    }

    private void reload() {
        page = 1;
        loadPage();
    }

    private void loadPage() {
        couponService.requestCouponList(this, page);
    }

    @Override
    public void handleServiceMessage(ServiceMessage msg) {
        // Stopped before any checks, so the spinner and dialog end even for an empty or failed
        // response.
        pullListView.onRefreshComplete();
        dismissProgress();

        if (msg == null || msg.content == null) {
            // Example: pulling up from page 2 requests page 3. A null reply brings page back to 2,
            // so the next pull-up asks for page 3 again.
            if (page > 1)
                page--;
            return;
        }

        if (msg.what == ConsumerApi.MSG_COUPON_LIST) {
            ApiCouponListModel couponModels = (ApiCouponListModel)msg.content;
            // The code goes to handleTokenStatus before it is checked here.
            handleTokenStatus(couponModels.code);
            if (couponModels.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1)
                    adapter.clearItems();
                noDataView.setVisibility(View.GONE);
                adapter.addItems(buildItems(couponModels.data));
                adapter.notifyDataSetChanged();
            } else if (couponModels.code.equals(ConstData.STATUS_FAIL_NONE)) {
                // No coupons on page 1 means an empty list and the no-data view; on a later page
                // it only means the end was reached.
                if (page == 1) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    showToast("已加载所有优惠券");
                }
                if (page > 1)
                    page--;
            } else {
                // Other codes show the server message. The no-data view appears only for page 1,
                // and rows already shown stay.
                if (page == 1)
                    noDataView.setVisibility(View.VISIBLE);
                showToast(couponModels.msg);
                if (page > 1)
                    page--;
            }
        }
    }

    private List<ItemView> buildItems(List<CouponModel> coupons) {
        List<ItemView> itemList = new ArrayList<ItemView>();
        for (CouponModel coupon : coupons) {
            itemList.add(new CouponItemView(activity, this, coupon));
        }
        return itemList;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ++page;
        loadPage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity)activity;
        }
    }

}
