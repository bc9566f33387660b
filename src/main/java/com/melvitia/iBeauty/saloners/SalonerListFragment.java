/*
 * Shows a pull-to-refresh list of saloners, loaded page by page from the API service, with a popup
 * for changing the sort order. The "from" argument chooses between two entries. With "1", the
 * request is limited to one salon's sid, the back button shows, the sort menu hides, and a
 * different detail page and item layout are used. applySort resets requestModel to page 1 with the
 * chosen sort and sends a request, while pull-up only moves to the next page. handleServiceMessage
 * handles the replies to both: page 1 replaces the rows, later pages append, and a failed later
 * page is rolled back.
 */
package com.melvitia.iBeauty.saloners;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.RequestSalonModel;
import com.melvitia.iBeauty.model.SalonerModel;
import com.melvitia.iBeauty.model.api.ApiSalonerListModel;
import com.melvitia.iBeauty.saloners.ui.SalonerItemView;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 美发师列表页面
 *
 * 由于通过两个入口进入,进入方式不同,http请求的参数也不同,所以根据返回的Bundle区分.
 *
 */
public class SalonerListFragment extends MelvitiaFragment implements AdapterView.OnItemClickListener,
		ServiceCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TITLE = "美发师列表";

	/**
	 * Sort modes accepted by applySort and kept in sortMode so that pull-down refresh can repeat
	 * the current order. Any other value sends an empty sortby and keeps the previous order and
	 * per_page.
	 */
	public static final int SORT_COMPREHENSIVE = 0;

	public static final int SORT_SCORE = 1;

	public static final int SORT_DISTANCE = 2;

	public static final int SORT_PRICE = 3;
	
	/**
	 * Static, so every instance shares it. When it is true at the moment the fragment becomes
	 * visible again, onHiddenChanged clears it and reloads with the comprehensive sort.
	 */
	public static boolean needsReload = false;

	/**
	 * Holds the request state between calls. applySort sets sid, sortby, order, per_page and page
	 * 1, pull-up increments page, and handleServiceMessage decrements page after a failed later
	 * page.
	 */
	private RequestSalonModel requestModel = new RequestSalonModel();

	private PullToRefreshListView listView;

	private ItemAdapter adapter;

	/**
	 * Set in handleAction, not in applySort. The first load in initViews therefore relies on this
	 * default.
	 */
	private int sortMode = SORT_COMPREHENSIVE;

	private TextView sortText;

	private PopupWindow sortPopup;

	private RelativeLayout titleRightMenu;

	/**
	 * False while a pull-up request is waiting for its reply. Every reply, success or failure,
	 * sets it back to true so that further pulls are possible.
	 */
	private boolean canLoadMore = true;

	private RelativeLayout emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_saloners, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		RelativeLayout back = (RelativeLayout) v.findViewById(R.id.title_left_menu);

		titleRightMenu = (RelativeLayout) v.findViewById(R.id.title_right_menu);

		// With no arguments, the list is unscoped. Unlike the "from" branch, this path leaves
		// titleRightMenu visibility as the layout sets it.
		if (getArguments() != null) {
			String from = getArguments().getString("from");

			if (from.equals("1")) {

				// 获取上个界面Bundle传过来的sid,因为通过上个页面的进入商户的美发师才不为空
				requestModel.sid = getArguments().getString("sid");

				back.setVisibility(View.VISIBLE);
				titleRightMenu.setVisibility(View.GONE);
			} else {// 从直接点击首页进入
				requestModel.sid = null;
				back.setVisibility(View.GONE);
				titleRightMenu.setVisibility(View.VISIBLE);
			}
		} else {// 从直接点击首页进入
			requestModel.sid = null;
			back.setVisibility(View.GONE);
		}

		TouchItem titleLeftItem = new TouchItem();
		titleLeftItem.view = back;
		// The back button uses action id -1, so it matches none of the sort branches in
		// handleAction.
		titleLeftItem.actionId = ACTION_BACK;
		registerItem(titleLeftItem);

		sortText = (TextView) v.findViewById(R.id.sort_text);

		TouchItem titleRightItem = new TouchItem();
		titleRightItem.view = titleRightMenu;
		titleRightItem.actionId = CommandNum.CMD_SORT;
		registerItem(titleRightItem);

		emptyView = (RelativeLayout) v.findViewById(R.id.no_saloner);

		// The sort options live in a popup. Their touch items are registered like the title items,
		// so taps on them reach handleAction.
		View sortContent = activity.getLayoutInflater().inflate(R.layout.view_salon_sort, null, false);

		// The popup has a fixed size of 350 by 560 pixels.
		sortPopup = new PopupWindow(sortContent, 350, 560);
		sortPopup.setAnimationStyle(R.style.SalonSort_AnimationFade);
		// A transparent background together with outside touches lets a tap outside the popup
		// dismiss it. Focusable lets the popup take input while it is shown.
		ColorDrawable cd = new ColorDrawable(0x0000);
		sortPopup.setBackgroundDrawable(cd);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		sortPopup.update();


		// 注册点击事件
		TextView synthesize = (TextView) sortContent.findViewById(R.id.salon_synthesize_sort);
		TouchItem sortSynthesizeItem = new TouchItem();
		sortSynthesizeItem.view = synthesize;
		sortSynthesizeItem.actionId = CommandNum.CMD_SYNTHEIZE_SORT;
		sortSynthesizeItem.releasedBackground = R.color.theme_sort_bg;
		sortSynthesizeItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(sortSynthesizeItem);

		TextView score = (TextView) sortContent.findViewById(R.id.salon_score_sort);
		TouchItem sortScoreItem = new TouchItem();
		sortScoreItem.view = score;
		sortScoreItem.actionId = CommandNum.CMD_SCORE_SORT;
		sortScoreItem.releasedBackground = R.color.theme_sort_bg;
		sortScoreItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(sortScoreItem);

		TextView distance = (TextView) sortContent.findViewById(R.id.salon_distance_sort);
		TouchItem sortDistanceItem = new TouchItem();
		sortDistanceItem.view = distance;
		sortDistanceItem.actionId = CommandNum.CMD_DISTANCE_SORT;
		sortDistanceItem.releasedBackground = R.color.theme_sort_bg;
		sortDistanceItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(sortDistanceItem);

		TextView price = (TextView) sortContent.findViewById(R.id.salon_price_sort);
		TouchItem sortPriceItem = new TouchItem();
		sortPriceItem.view = price;
		sortPriceItem.actionId = CommandNum.CMD_PRICE_SORT;
		sortPriceItem.releasedBackground = R.color.theme_sort_bg;
		sortPriceItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(sortPriceItem);

		adapter = new ItemAdapter();
		listView = (PullToRefreshListView) v.findViewById(R.id.saloner_list);
		// Mode BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the
		// next page, through the two OnRefreshListener2 callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);

		// This progress indicator is dismissed in handleServiceMessage when the first reply
		// arrives.
		showProgress("正在加载美发师...");
		applySort(SORT_COMPREHENSIVE);
	}

	/**
	 * Resets the request to page 1 with the sort field and direction for mode, updates the label,
	 * and sends a new request. For example, SORT_DISTANCE sends sortby "distance", order "asc" and
	 * per_page "20", and because page is 1 the reply replaces the current rows.
	 */
	public void applySort(int mode) {
		StringBuffer buffer = new StringBuffer();

		switch (mode) {
		case SORT_COMPREHENSIVE: // 综合
			sortText.setText("综合");
			requestModel.per_page = "20";
			requestModel.order = "desc";// 升序 asc 降序 desc
			buffer.append("fans");
			break;
		case SORT_DISTANCE: // 距离
			sortText.setText("距离");
			requestModel.order = "asc";// 升序 asc 降序 desc
			requestModel.per_page = "20";
			buffer.append("distance");
			break;
		case SORT_PRICE: // 价格
			sortText.setText("价格");
			requestModel.order = "asc";// 升序 asc 降序 desc
			requestModel.per_page = "20";
			buffer.append("lower_price");
			break;
		case SORT_SCORE: // 评分
			sortText.setText("评分");
			requestModel.order = "desc";// 升序 asc 降序 desc
			requestModel.per_page = "20";
			buffer.append("avg_score");
			break;
		default:
			break;
		}
		// Page 1 makes handleServiceMessage clear the adapter before adding the results.
		requestModel.page = 1;
		requestModel.sortby = buffer.toString();
		requestSaloners();
	}

	/**
	 * 网络请求
	 */
	private void requestSaloners() {
		// The result arrives in handleServiceMessage.
		ApiService apiService = (ApiService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_API);
		// Sends requestModel exactly as it is, so callers set page and the sort fields before
		// calling.
		apiService.loadBarberList(this, requestModel);
	}

	// ——————| 列表点击 |———————————————————————————————————————————————————————————————————
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions are one higher than adapter positions, so a click at position 1 opens
		// the adapter's first item.
		SalonerModel model = ((SalonerItemView) adapter.getItem(position - 1)).getModel();

		PageConfig nextConfig = null;

		// 根据进入方式选择详情页
		if (getArguments() != null) {
			String from = getArguments().getString("from");
			if (from.equals("1")) {
				// 从商户页进入
				nextConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_SALONERS_DETAIL, CommandNum.VIEW_SALON_SALONERS_02);
			} else {
				// 从直接点击首页进入
				nextConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_SALONERS_DETAIL, CommandNum.VIEW_SALON_SALONERS_01);
			}
		} else {
			// 从直接点击首页进入
			nextConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_SALONERS_DETAIL, CommandNum.VIEW_SALON_SALONERS_01);
		}


		nextConfig.setTitle(SalonerDetailFragment.TITLE);

		Bundle bundle = new Bundle();
		// The detail page receives the whole saloner model under the key "model".
		bundle.putSerializable("model", model);
		nextConfig.setArguments(bundle);

		activity.showFragment(nextConfig);
	}

	/**
	 * Every action goes to the superclass first. The title's sort menu toggles the popup. Each
	 * sort option records sortMode, closes the popup (which is open while an option can be tapped)
	 * and reloads from page 1.
	 */
	@Override
	public void handleAction(int action) {
		super.handleAction(action);

		if (action == CommandNum.CMD_SORT) {
			toggleSortPopup();
		} else if (action == CommandNum.CMD_SYNTHEIZE_SORT) {
			sortMode = SORT_COMPREHENSIVE;
			toggleSortPopup();
			applySort(SORT_COMPREHENSIVE);
		} else if (action == CommandNum.CMD_SCORE_SORT) {
			sortMode = SORT_SCORE;
			toggleSortPopup();
			applySort(SORT_SCORE);
		} else if (action == CommandNum.CMD_DISTANCE_SORT) {
			sortMode = SORT_DISTANCE;
			toggleSortPopup();
			applySort(SORT_DISTANCE);
		} else if (action == CommandNum.CMD_PRICE_SORT) {
			sortMode = SORT_PRICE;
			toggleSortPopup();
			applySort(SORT_PRICE);
		}
	}

	/**
	 * When the popup is hidden, it drops below the title's right menu, offset 30 pixels right and
	 * 30 up; when it is showing, it is dismissed.
	 */
	private void toggleSortPopup() {
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		} else {
			sortPopup.showAsDropDown(titleRightMenu, 30, -30);
		}
	}

	/**
	 * 服务请求回调
	 */
	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// Both the first-load progress and the pull indicator are cleared on every reply,
		// including failures.
		dismissProgress();
		listView.onRefreshComplete();

		// A missing reply leaves the rows as they are, and a later page's number is undone so that
		// the next pull-up asks for the same page again. For example, if page 3 fails, page goes
		// back to 2 and the next pull-up requests 3 again.
		if (msg == null || msg.content == null) {
			showToast("服务器错误,请刷新试试");
			if (requestModel.page > 1) {
				requestModel.page--;
			}
			canLoadMore = true;
			return;
		}

		ApiSalonerListModel model = (ApiSalonerListModel) msg.content;
		if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
			// Page 1 means a new sort or a refresh, so the old rows are replaced rather than
			// appended.
			if (requestModel.page == 1) {
				adapter.clearItems();
				adapter.notifyDataSetChanged();
			}
			emptyView.setVisibility(View.GONE);
			adapter.addItems(buildItems(model.data));
			adapter.notifyDataSetChanged();
		} else if (model.code.equals(ConstData.STATUS_FAIL_NONE)) {
			if (requestModel.page == 1) {
				adapter.clearItems();
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.VISIBLE);
			}
			if (requestModel.page > 1) {
				requestModel.page--;
				showToast("没有更多美发师");
			}
		} else {
			if (requestModel.page == 1) {
				adapter.clearItems();
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.VISIBLE);
			}
			showToast(model.msg);
			if (requestModel.page > 1) {
				requestModel.page--;
			}
		}
		canLoadMore = true;

	}

	/**
	 * Wraps each saloner in a SalonerItemView with this fragment as its touch manager and passes
	 * on the entry type. Type "1" hides the salon name and distance in the row, while the "2" used
	 * when there are no arguments shows them.
	 */
	private List<ItemView> buildItems(List<SalonerModel> list) {

		List<ItemView> views = new ArrayList<ItemView>();

		for (SalonerModel model : list) {
			SalonerItemView view = new SalonerItemView(activity, SalonerListFragment.this, model);

			if (getArguments() != null) {
				String from = getArguments().getString("from");
				view.setFromType(from);
			} else {
				// 从直接点击首页进入
				view.setFromType("2");
			}

			views.add(view);
		}
		return views;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Reloads only when the fragment becomes visible and needsReload is set. Ordinary show and
		// hide switches keep the current rows and sort.
		if (!hidden) {
			if (needsReload) {
				needsReload = false;
				sortMode = SORT_COMPREHENSIVE;
				applySort(SORT_COMPREHENSIVE);
			}
		}
	}
	
	/**
	 * Repeats the current sort, which resets to page 1 and replaces the rows.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
		// 下拉加载
		applySort(sortMode);

	}

	/**
	 * Requests the next page at most once until a reply resets canLoadMore. While a request is
	 * waiting, a pull-up sends nothing.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
		// 拉动到底部，加载
		if (canLoadMore) {
			// Incremented before sending. A failed reply decrements it back.
			requestModel.page++;
			requestSaloners();
			canLoadMore = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
