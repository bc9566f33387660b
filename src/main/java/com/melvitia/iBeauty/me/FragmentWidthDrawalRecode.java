/*
 * Lists the consumer's withdrawal log in pages with pull-to-refresh, reusing the bean income
 * layout and its list and no-data views. initView fills the request map once, with status -1, and
 * loads page 1. Each pull rewrites the page entry and calls loadData, whose reply arrives in
 * handleServiceMessage. Page 1 replies replace the rows and later pages append. Any later-page
 * reply that adds nothing steps page back by one. Tapping a row does nothing.
 */
package com.melvitia.iBeauty.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.me.adapter.WithdrawLogAdapter;
import com.melvitia.iBeauty.model.WidthDrawLogModel;
import com.melvitia.iBeauty.model.api.ApiWidthDrawLogModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录
 */
public class FragmentWidthDrawalRecode extends MelvitiaFragment implements
		AdapterView.OnItemClickListener, ServiceCallback,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public static String title = "提现记录";
	private View rootView;
	private PullToRefreshListView listView;
	private ItemAdapter adapter;
	private ConsumerApi requester;
	private RelativeLayout noDataLayout;
	/**
	 * Shared request map; only its page entry changes after initView.
	 */
	private Map<String, String> params;
	/**
	 * 1-based number of the last requested page; must match the page entry in params.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the bean income layout, so the list and no-data ids below refer to views in
		// that layout.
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
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		// per_page 20 and status -1 stay fixed for every request; the page entry is rewritten
		// before each load.
		params.put("consumber_type", "consumer");
		params.put("per_page", "20");
		params.put("page", "" + page);
		params.put("status", "-1");
		loadData();
	}

	private void loadData() {
		showLoading();
		// The reply is delivered to handleServiceMessage, since this fragment is the callback.
		requester.requestWithdrawLog(this, params);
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
	}

	/**
	 * Turns each log record into a WithdrawLogAdapter row; an empty list yields an empty result.
	 */
	private List<ItemView> buildItems(List<WidthDrawLogModel> list) {
		List<ItemView> results = new ArrayList<ItemView>();
		for (WidthDrawLogModel item : list) {
			results.add(new WithdrawLogAdapter(activity, this, item));
		}
		return results;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 1 makes the reply replace the list rather than append to it.
		page = 1;
		params.put("page", "" + page);
		loadData();
	};

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page moves forward before the response arrives; an empty, failed or unexpected
		// result moves it back, so the next pull-up asks for the same page again.
		page++;
		params.put("page", "" + page);
		loadData();
	};

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// Indicators are stopped before any branch, so they end on success, empty or error
		// replies.
		listView.onRefreshComplete();
		dismissProgress();
		if (msg != null && msg.content != null) {
			switch (msg.what) {
			// withdrawal log response
			case ConsumerApi.MSG_WITHDRAW_LOG:
				ApiWidthDrawLogModel apiWidthDrawLogModel = (ApiWidthDrawLogModel) msg.content;
				// page decides whether the rows replace the list (1) or are appended to it (above
				// 1).
				if (page == 1) {
					if (apiWidthDrawLogModel.data != null
							&& apiWidthDrawLogModel.data.size() >= 1) {
						adapter.clearItems();
						adapter.addItems(buildItems(apiWidthDrawLogModel.data));
						adapter.notifyDataSetChanged();
					} else {
						// An empty first page clears the rows, shows the no-data view and the
						// reply's message.
						noDataLayout.setVisibility(View.VISIBLE);
						adapter.clearItems();
						adapter.notifyDataSetChanged();
						showToast(apiWidthDrawLogModel.msg);
					}
				} else if (page > 1) {
					if (apiWidthDrawLogModel.data != null
							&& apiWidthDrawLogModel.data.size() >= 1) {
						adapter.addItems(buildItems(apiWidthDrawLogModel.data));
						adapter.notifyDataSetChanged();
					} else {
						// E.g. an empty page 2 sets page back to 1, so the next pull-up requests
						// page 2 again.
						page--;
						showToast("没有更多数据了");
					}
				}
				break;
			default:
				showToast("服务器错误");
				// An unexpected message type also undoes a pull-up increment.
				if (page > 1) {
					page--;
				}
				break;
			}
		} else {
			showToast("系统错误,请稍后再试...");
			// Page 1 is never moved below 1 when the message or its content is null.
			if (page > 1) {
				page--;
			}
		}
	}
}
