/*
 * Shows one page of followed accounts, suppliers or barbers according to userType, in a
 * pull-to-refresh list that pages through server results. Each load calls the consumer service
 * with the current page number and this fragment as callback. handleServiceMessage then replaces
 * the list on page 1 or appends on later pages, turns models into item views, and shows the empty
 * layout when the first page has nothing. Pulling down resets to page 1 and pulling up advances
 * page; a failed or empty later page moves page back so the next pull retries that number.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.me.adapter.SalonAdapter;
import com.melvitia.iBeauty.model.SalonModel;
import com.melvitia.iBeauty.model.SalonerModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.model.api.ApiSalonListModel;
import com.melvitia.iBeauty.model.api.ApiSalonerListModel;
import com.melvitia.iBeauty.salon.SalonFragment;
import com.melvitia.iBeauty.saloners.ui.SalonerItemView;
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
import com.melvitia.libary.pullrorefresh.swipemenulistview.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the service callback and the refresh listener for its list, so every request and
 * pull gesture routes back into this one instance.
 */
public class AttentionPagerFragment extends MelvitiaFragment implements ServiceCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TITLE = "关注";
    private PullToRefreshListView listView;

    private RelativeLayout noDataLayout;
    /**
     * One-based number of the last requested page; only a pull-up advances it, and failures roll
     * it back.
     */
    private int page = 1;
    ItemAdapter adapter;
    /**
     * "supplier" selects the supplier list; any other value, including null, selects the barber
     * list.
     */
    String userType;
    ConsumerApi dataPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_attention_pager, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {


        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data);
        dataPresenter = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
        adapter = new ItemAdapter();

        listView = (PullToRefreshListView) view.findViewById(R.id.salons_list);
        // BOTH mode turns on pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnItemLongClickListener(new DeleteItemLongClickListener(this));

        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AttentionItemClickListener(this));

        // The first load runs as soon as the views exist, so setUserType has to be called before
        // the fragment's view is created.
        resetAndLoad();

    }


    private void resetAndLoad() {
        page = 1;
        loadData();
    }

    private void loadData() {
        // The page number is sent as a decimal string, for example page 3 becomes "3".
        if ("supplier".equals(userType)) {
            dataPresenter.requestSupplierList(this, page + "");
        } else {
            dataPresenter.requestBarberList(this, page + "");
        }
    }

    private List<ItemView> toSalonItems(List<SalonModel> models) {
        List<ItemView> items = new ArrayList<ItemView>();
        for (SalonModel model : models) {
            // Each row is a SalonAdapter built from the host activity, this fragment and one
            // model, kept in server order.
            SalonAdapter item = new SalonAdapter(activity, this, model);
            items.add(item);
        }
        return items;
    }

    private List<ItemView> toSalonerItems(List<SalonerModel> models) {

        List<ItemView> items = new ArrayList<ItemView>();
        for (SalonerModel model : models) {
            SalonerItemView item = new SalonerItemView(activity, this, model);
            // Saloner rows are marked with from type "1" before being added.
            item.setFromType("1");
            items.add(item);
        }
        return items;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetAndLoad();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; if the reply brings nothing, handleServiceMessage
        // decrements it again, e.g. page 2 with STATUS_FAIL_NONE goes back to 1 and shows
        // "没有更多关注了".
        page++;
        loadData();
    }

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        // Progress and the refresh spinner are cleared first so every reply, errors included, ends
        // the pull gesture.
        dismissProgress();
        listView.onRefreshComplete();
        if (message == null || message.content == null) {
            showToast("系统错误,请联系管理员");
            // A failed list request moves the page back as a failed reply code does below.
            if (message != null && (message.what == ConsumerApi.MSG_SUPPLIER_LIST || message.what == ConsumerApi.MSG_BARBER_LIST) && page > 1) {
                page--;
            }
        } else {
            // Only the supplier list, the barber list and the unfollow reply are handled; any
            // other reply is ignored.
            if (message.what == ConsumerApi.MSG_SUPPLIER_LIST) {
                ApiSalonListModel apiSalonListModel = (ApiSalonListModel) message.content;
                handleTokenStatus(apiSalonListModel.code);
                // On success, page 1 clears old rows before adding so a pull-down replaces the
                // list, while later pages append; the empty layout is hidden either way.
                if (apiSalonListModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                    if (page == 1) {
                        adapter.clearItems();
                    }
                    noDataLayout.setVisibility(View.GONE);
                    adapter.addItems(toSalonItems(apiSalonListModel.data));
                    adapter.notifyDataSetChanged();
                } else if (apiSalonListModel.code.equals(ConstData.STATUS_FAIL_NONE)) {
                    if (page == 1) {
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    if (page > 1) {
                        page--;
                        showToast("没有更多关注了");
                    }
                } else {
                    if (page == 1) {
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    showToast("网络连接错误,请稍后再试");
                    if (page > 1) {
                        page--;
                    }
                }
            } else if (message.what == ConsumerApi.MSG_BARBER_LIST) {
                ApiSalonerListModel apiSalonerListModel = (ApiSalonerListModel) message.content;
                handleTokenStatus(apiSalonerListModel.code);
                if (apiSalonerListModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
                    if (page == 1) {
                        adapter.clearItems();
                    }
                    noDataLayout.setVisibility(View.GONE);
                    adapter.addItems(toSalonerItems(apiSalonerListModel.data));
                    adapter.notifyDataSetChanged();
                } else if (apiSalonerListModel.code.equals(ConstData.STATUS_FAIL_NONE)) {
                    if (page == 1) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();
                    }
                    if (page > 1) {
                        page--;
                        showToast("没有更多关注了");
                    }
                } else {
                    if (page == 1) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();
                    }
                    showToast("网络连接错误,请稍后再试");
                    if (page > 1) {
                        page--;
                        showToast("没有更多关注了");
                    }
                }
            } else if (message.what == ConsumerApi.MSG_UNFOLLOW) {
                ApiResponseModel apiResponseModel = (ApiResponseModel) message.content;
                handleTokenStatus(apiResponseModel.code);
                // Unfollow success is STATUS_SUCCESS_DELETE, not the access code used for lists;
                // it sets SalonFragment.needsReload and reloads this list from page 1 so the
                // removed entry drops out.
                if (apiResponseModel.code.equals(ConstData.STATUS_SUCCESS_DELETE)) {
                    showToast("操作成功");

                    SalonFragment.needsReload = true;
                    resetAndLoad();
                } else {
                    // The failing reply code is appended to the toast text.
                    showToast("取消关注失败" + apiResponseModel.code);
                }
            }
        }
    }


    SwipeMenuCreator menuCreator = new DeleteMenuCreator(this);


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // this.activity is only set if the base class has not already set it; the cast requires
        // the host to be a MelvitiaFragmentActivity.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates, e.g. 48dp at density 2.0 is
     * 96px and 10dp at 1.5 is 15px.
     */
    int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
