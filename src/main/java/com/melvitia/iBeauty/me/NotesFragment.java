/*
 * Shows the user's notifications as a paged list that can be pulled at both ends, and lets a
 * delete trigger a fresh reload. Pulling down or a delete reply restarts at page 1, and pulling up
 * asks for the next page. Every request goes through ConsumerApi with this fragment as the
 * callback. List replies and delete replies both arrive in handleServiceMessage. The shared page
 * counter decides whether a reply replaces the rows or appends to them, and it is stepped back
 * when a later page brings nothing.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.NotifyModel;
import com.melvitia.iBeauty.model.api.ApiNotifyListModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.iBeauty.me.adapter.NoteAdapter;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 *
 */
public class NotesFragment extends MelvitiaFragment implements ServiceCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TITLE = "我的消息";

	/**
	 * Set in initViews before the first request. Every page or reload request below depends on it.
	 */
	ConsumerApi requester;

	private PullToRefreshListView listView;
	private RelativeLayout emptyView;

	ItemAdapter adapter;
	/**
	 * The 1-based number of the page most recently requested. A pull-up raises it before asking,
	 * and an empty or failed reply lowers it again so the next pull-up repeats that page.
	 */
	private int page=1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me_note, container, false);
		initViews(view);

		return view;
	}

	private void initViews(View view) {
		requester = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);

		setTitle(view, TITLE, true);
		emptyView=(RelativeLayout)view.findViewById(R.id.no_data);
		
		adapter = new ItemAdapter();
		listView = (PullToRefreshListView) view.findViewById(R.id.note_list);
		// BOTH turns on the two callbacks below: pull down for a reload and pull up for the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemLongClickListener(new NoteLongClickListener(this));
		
		// The progress shown here is dismissed at the top of handleServiceMessage for any reply,
		// including a null one.
		showProgress("正在获取消息列表...");
		reloadFirstPage();
	}

	private void reloadFirstPage() {
		// Resetting to 1 makes the reply clear the adapter instead of appending, so a refresh
		// never duplicates rows.
		page=1;
		requestPage();
	}
	private void requestPage() {
		requester.requestNotifyList(this, page);
	}
	
	/**
	 * Makes one NoteAdapter row per model, keeping the server's order. An empty list yields no
	 * rows.
	 */
	private List<ItemView> buildItems(List<NotifyModel> data){
		List<ItemView> list = new ArrayList<ItemView>();
		//构建ItemView集合
		for(NotifyModel model:data){
			list.add(new NoteAdapter(activity, this, model));
		}
		return list;
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reloadFirstPage();
	}

	// 上拉加载下一页
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with page 2 shown the request asks for 3. If that reply is
		// STATUS_FAIL_NONE, page returns to 2.
		page++;
		requestPage();
	}
	
	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// Runs for every reply so the pull spinner stops even when msg or its content is null.
		listView.onRefreshComplete();
		dismissProgress();
		if (msg != null && msg.content != null) {
			if(msg.what == ConsumerApi.MSG_NOTIFY_LIST){
				ApiNotifyListModel result = (ApiNotifyListModel) msg.content;
				if (result.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					// Only a first-page reply wipes the old rows. Later pages are appended below
					// them.
					if(page==1){
						adapter.clearItems();
					}
					emptyView.setVisibility(View.GONE);//说明有数据，隐藏无数据提示
					
					adapter.addItems(buildItems(result.data));
					adapter.notifyDataSetChanged();
				}else if(result.code.equals(ConstData.STATUS_FAIL_NONE)){
					if(page==1){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						showToast("已加载所有消息记录");						
					}
					if(page>1){
						page--;
					}
				}else{
					if(page==1){//如果首次请求数据失败，则默认为无数据
						emptyView.setVisibility(View.VISIBLE);
					}
					showToast(result.msg);
					if(page>1){
						page--;
					}
				}
			}else if(msg.what == ConsumerApi.MSG_DELETE_NOTIFY){
				// Delete replies are read as the same list model. Success reloads from page 1 so
				// the removed row disappears and paging starts over.
				ApiNotifyListModel result = (ApiNotifyListModel) msg.content;
				if (result.code.equals(ConstData.STATUS_SUCCESS_DELETE)) {
					reloadFirstPage();
				}else{
					showToast("删除失败,请稍后重试");
				}
			}
		} else if (msg != null && msg.what == ConsumerApi.MSG_NOTIFY_LIST && page > 1) {
			// a failed pull-up asks for the same page again next time
			page--;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps any activity the base class already holds and only fills it in when it is still
		// null.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}

}
