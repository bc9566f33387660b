/*
 * Shows a salon result list that loads page by page. initViews reads the keyword and type
 * arguments and requests page 1 through ConsumerApi.searchSalons under a progress dialog. Each
 * reply to handleServiceMessage wraps every SalonModel in a SalonAdapter row. Pull-down restarts
 * at page 1, pull-up requests the next page, and page holds the number last asked for.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.me.adapter.SalonAdapter;
import com.melvitia.iBeauty.model.SalonModel;
import com.melvitia.iBeauty.model.api.ApiSalonListModel;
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

/**
 * Paged result list for one keyword and one search type; pull-down and pull-up are handled through
 * the library's OnRefreshListener2 callbacks.
 */
public class SearchListFragment extends MelvitiaFragment implements ServiceCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String RESULT_TITLE = "搜索结果";
	private PullToRefreshListView resultList;
	private ConsumerApi presenter;
	ItemAdapter resultAdapter;
	
	private String keyword;
	private String searchType;
	/**
	 * 1-based number of the page last requested. It is advanced before the request, so it names
	 * the page whose reply is pending.
	 */
	private int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_list, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		presenter = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		
		// Arguments must carry "q" and "type", as SearchFragment.openResultList sets them. With no
		// arguments getArguments() returns null and this line throws.
		keyword = getArguments().getString("q");
		searchType = getArguments().getString("type");
		setTitle(view, RESULT_TITLE, true);
		
		resultAdapter = new ItemAdapter();
		resultList = (PullToRefreshListView) view.findViewById(R.id.search_list);
		resultAdapter = new ItemAdapter();
		// Mode BOTH enables both pull directions, which reach onPullDownToRefresh and
		// onPullUpToRefresh through setOnRefreshListener(this).
		resultList.setMode(PullToRefreshBase.Mode.BOTH);
		resultList.setAdapter(resultAdapter);
		resultList.setOnRefreshListener(this);
		resultList.setOnItemClickListener(new SearchListItemClickListener(this));
		
		showProgress("正在获取搜索结果...");
		reload();
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// Both indicators are stopped first, so the refresh spinner and the progress dialog end on
		// every reply, including null and failed ones.
		resultList.onRefreshComplete();
		dismissProgress();
		if (msg != null && msg.content != null) {
			Object object = msg.content;
			switch (msg.what) {
			case ConsumerApi.MSG_SALON_SEARCH:
				ApiSalonListModel listModel = (ApiSalonListModel)object;
				if (listModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					// Page 1 replaces the list and later pages append. A failed page rolls the
					// counter back, so the next pull-up asks for it again.
					if (page == 1) {
						resultAdapter.clearItems();
					}
					resultAdapter.addItems(buildItems(listModel.data));
					resultAdapter.notifyDataSetChanged();
				} else {
					showToast("数据加载失败");
					if (page > 1)
						page--;
				}
				break;
			}
		} else if (page > 1) {
			page--;
		}
	}
	
	private void reload() {
		page = 1;
		loadPage();
	}
	
	private void loadPage() {
		// page is sent as decimal text; for example, page 3 becomes "3".
		presenter.searchSalons(this, keyword, searchType, page + "");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadPage();
	}
	
	/**
	 * Keeps server order with one row per model. An empty list adds no rows, so a page past the
	 * end leaves the list unchanged.
	 */
	private List<ItemView> buildItems(List<SalonModel> datas) {
		List<ItemView> items = new ArrayList<ItemView>();
		for (SalonModel model : datas) {
			ItemView adapter = new SalonAdapter(activity, this, model);
			items.add(adapter);
		}

		return items;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
