/*
 * Shows the consumer's bean income records as a paged list with pull-to-refresh, and opens a
 * detail page for a tapped record. initView builds the request parameters once and loads the first
 * page. Each pull rewrites only the page entry of the shared params map and calls loadData, which
 * shows a loading indicator and sends the request with this fragment as the callback.
 * handleServiceMessage replaces the rows for page 1 or appends them for later pages, and steps
 * page back when a later page brings nothing. The page field is the only paging state, so it must
 * match the page last requested.
 */
package com.melvitia.iBeauty.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.BeanIncomeModel;
import com.melvitia.iBeauty.model.api.ApiBeanIncomModel;
import com.melvitia.iBeauty.me.adapter.BeanIncomeAdapter;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBackCoinRecode extends MelvitiaFragment implements
		AdapterView.OnItemClickListener, ServiceCallback,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public static String title = "已返美丽币";
	private View rootView;
	private PullToRefreshListView listView;
	private ItemAdapter adapter;
	private ConsumerApi requester;
	private RelativeLayout noDataLayout;
	/**
	 * Request parameters reused for every load; after initView only the page entry changes, so the
	 * other filters stay fixed for the fragment's lifetime.
	 */
	private Map<String, String> params;
	/**
	 * 1-based number of the last requested page, kept in step with the page entry of params.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_back_coin_recode,
				container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		setTitle(rootView, title, true);

		params = new HashMap<String, String>();
		requester = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.back_coin_recode_list);
		noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data);
		adapter = new ItemAdapter();
		// BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		// Fixed filters sent with every request: 20 records per page, and the same consumer and
		// type values each time.
		params.put("consumber_type", "consumer");
		params.put("per_page", "20");
		params.put("page", "" + page);
		params.put("type", "4");
		loadData();
	}

	private void loadData() {
		showLoading();
		// The reply comes back through handleServiceMessage because this fragment is passed as the
		// callback.
		requester.requestBeanIncome(this, params);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onReload() {
		super.onReload();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list reports positions with one leading row, so position 1 maps to adapter item 0;
		// the cast holds because buildItems creates only BeanIncomeAdapter rows.
		BeanIncomeAdapter item = (BeanIncomeAdapter) adapter
				.getItem(position - 1);
		BeanIncomeModel bean = item.getIncome();
		// The tapped record reaches CoinDetailInfoFragment as a serializable argument under the
		// key "model".
		PageConfig detailPage = new PageConfig(MainActivity.tabRootId,
				CommandNum.VIEW_GET_BEAN_COIN_DETAIL, new CoinDetailInfoFragment());
		Bundle args = new Bundle();
		args.putSerializable("model", bean);
		detailPage.setTitle(CoinDetailInfoFragment.TITLE);
		detailPage.setArguments(args);
		activity.showFragment(detailPage);
	}

	/**
	 * Wraps each income record in a row view for ItemAdapter; an empty list gives an empty result.
	 */
	private List<ItemView> buildItems(List<BeanIncomeModel> list) {
		List<ItemView> results = new ArrayList<ItemView>();
		for (BeanIncomeModel item : list) {
			results.add(new BeanIncomeAdapter(activity, this, item));
		}
		return results;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the response replace the whole list instead of appending to it.
		page = 1;
		params.put("page", "" + page);
		loadData();
	};

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is incremented before the request; if page 3 comes back empty or fails, the
		// response handler sets it back to 2.
		page++;
		params.put("page", "" + page);
		loadData();
	};

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// The refresh and progress indicators are stopped first, so they end whatever the outcome.
		listView.onRefreshComplete();
		dismissProgress();
		if (msg != null && msg.content != null) {
			switch (msg.what) {
			// bean income response
			case ConsumerApi.MSG_BEAN_INCOME:
				ApiBeanIncomModel beanIncomModel = (ApiBeanIncomModel) msg.content;
				if (beanIncomModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					// page tells which request this reply answers: 1 replaces the rows, anything
					// higher appends.
					if (page == 1) {
						if (beanIncomModel.data != null
								&& beanIncomModel.data.size() >= 1) {

							adapter.clearItems();
							adapter.addItems(buildItems(beanIncomModel.data));
							adapter.notifyDataSetChanged();
						} else {
							// An empty first page clears the old rows, shows the no-data view and
							// the server's message.
							noDataLayout.setVisibility(View.VISIBLE);
							adapter.clearItems();
							adapter.notifyDataSetChanged();
							showToast(beanIncomModel.msg);
						}
					} else if (page > 1) {
						if (beanIncomModel.data != null
								&& beanIncomModel.data.size() >= 1) {
							adapter.addItems(buildItems(beanIncomModel.data));
							adapter.notifyDataSetChanged();
						} else {
							// Undoes the pull-up increment, e.g. an empty page 4 sets page back to
							// 3, so the next pull-up asks for 4 again.
							page--;
							showToast("没有更多数据了");
						}
					}
				} else {
					showToast(beanIncomModel.msg);
					// A non-success code undoes a pull-up increment; page 1 is never moved below
					// 1.
					if (page > 1) {
						page--;
					}
				}
				break;
			default:
				showToast("服务器错误");
				break;
			}
		} else {
			// A null message or missing content also steps a later page back by one.
			showToast("系统错误,请稍后再试...");
			if (page > 1) {
				page--;
			}
		}
	}
}
