/*
 * Runs a salon search screen. The confirm item sends the trimmed text of the edit box to
 * ConsumerApi.searchAll. The reply comes to handleServiceMessage, which shows a count row for each
 * match type with a nonzero count, or the empty-result layout. A nonzero total also saves the
 * keyword into a history kept as one semicolon-separated string in a SharedPref, and loadHistory
 * turns that string into list rows. Tapping a count row opens SearchListFragment with the keyword
 * and a type code. Key, focus, text, clear and history events go to separate listener classes that
 * hold this fragment.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.SearchModel;
import com.melvitia.iBeauty.model.api.ApiSearchModel;
import com.melvitia.iBeauty.salon.ui.SearchItemHolder;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.SharedPref;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends MelvitiaFragment implements ServiceCallback {
	public static final String SEARCH_TITLE = "搜索";
	
	/**
	 * Each listener is its own class built with this fragment, so key, history-click, focus and
	 * text events reach the fragment through that reference.
	 */
	private View.OnKeyListener keyListener = new SearchKeyListener(this);
	AdapterView.OnItemClickListener historyClickListener = new SearchHistoryItemClickListener(this);
	View.OnFocusChangeListener focusListener = new SearchFocusChangeListener(this);
	TextWatcher textWatcher = new SearchTextWatcher(this);
	
	EditText searchEdit;
	Button clearButton;
	String lastText;
	/**
	 * Trimmed text of the last submitted search. It is set only in handleAction, and
	 * openResultList and saveHistory read it.
	 */
	String keyword;
	ConsumerApi searchPresenter;
	
	LinearLayout countLayout;
	RelativeLayout nameCountLayout;
	RelativeLayout areaCountLayout;
	RelativeLayout addCountLayout;
	RelativeLayout allCountLayout;
	RelativeLayout noneLayout;
	private TextView nameCountText;
	private TextView areaCountText;
	private TextView addCountText;
	private TextView countAllText;
	ItemAdapter historyAdapter;
	SharedPref historyPref;
	private LinearLayout historyLayout;
	LinearLayout historyContainer;
	private ListView historyList;
	private TextView clearHistoryView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		// Created before initViews because initViews ends in loadHistory, which reads this
		// preference. The preference name and the key used inside it are the same string.
		historyPref = new SharedPref(activity, "ibeauty_salon_search_history");
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		// Looked up in the ServiceManager registry and cast to ConsumerApi. Replies reach
		// handleServiceMessage because this fragment is passed as the callback.
		searchPresenter = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		
		searchEdit = (EditText) view.findViewById(R.id.salon_search_edit);
		searchEdit.setOnKeyListener(keyListener);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnFocusChangeListener(focusListener);
		clearButton = (Button) view.findViewById(R.id.salon_search_clear);
		clearButton.setOnClickListener(new SearchClearClickListener(this));
		clearHistoryView = (TextView) view.findViewById(R.id.clear_search_history);
		clearHistoryView.setOnClickListener(new SearchHistoryClearListener(this));
		
		RelativeLayout titleLeftMenu = (RelativeLayout)view.findViewById(R.id.title_left_menu);
		TouchItem menu = new TouchItem();
		menu.view = titleLeftMenu;
		// ACTION_BACK matches no case in handleAction here, so a tap on the left menu is handled
		// only by super.handleAction.
		menu.actionId = ACTION_BACK;
		registerItem(menu);
		
		TextView sure = (TextView) view.findViewById(R.id.salon_search_sure);
		TouchItem sureItem = new TouchItem();
		sureItem.view = sure;
		// handleAction answers this action id with a search request.
		sureItem.actionId = CommandNum.CMD_SALON_SEARCH;
		registerItem(sureItem);
		
		historyList = (ListView) view.findViewById(R.id.seach_history_list);
		historyAdapter = new ItemAdapter();
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(historyClickListener);
		historyContainer = (LinearLayout) view.findViewById(R.id.salon_history_layout);
		historyLayout = (LinearLayout) view.findViewById(R.id.seach_history_layout);
		// Runs only after the list, its adapter and both history layouts are bound, since it fills
		// the adapter and toggles historyLayout.
		loadHistory();
		
		countLayout = (LinearLayout) view.findViewById(R.id.search_count_layout);
		nameCountLayout = (RelativeLayout) view.findViewById(R.id.search_count_name_layout);
		nameCountText = (TextView) view.findViewById(R.id.search_count_name);
		TouchItem nameItem = new TouchItem();
		nameItem.view = nameCountLayout;
		// Each count row has its own action id. handleAction turns these into type codes 1, 2, 3
		// and 0 for the name, area, address and all rows.
		nameItem.actionId = CommandNum.CMD_SALON_SEARCH_NAME;
		nameItem.releasedBackground = R.color.theme_white;
		nameItem.pressedBackground = R.color.c6;
		registerItem(nameItem);
		
		areaCountLayout = (RelativeLayout) view.findViewById(R.id.search_count_area_layout);
		areaCountText = (TextView) view.findViewById(R.id.search_count_area);
		TouchItem areaItem = new TouchItem();
		areaItem.view = areaCountLayout;
		areaItem.actionId = CommandNum.CMD_SALON_SEARCH_AREA;
		areaItem.releasedBackground = R.color.theme_white;
		areaItem.pressedBackground = R.color.c6;
		registerItem(areaItem);
		
		addCountLayout = (RelativeLayout) view.findViewById(R.id.search_count_add_layout);
		addCountText = (TextView) view.findViewById(R.id.search_count_add);
		TouchItem addItem = new TouchItem();
		addItem.view = addCountLayout;
		addItem.actionId = CommandNum.CMD_SALON_SEARCH_ADD;
		addItem.releasedBackground = R.color.theme_white;
		addItem.pressedBackground = R.color.c6;
		registerItem(addItem);
		
		allCountLayout = (RelativeLayout) view.findViewById(R.id.search_count_all_layout);
		countAllText = (TextView) view.findViewById(R.id.search_count_all);
		TouchItem allItem = new TouchItem();
		allItem.view = allCountLayout;
		allItem.actionId = CommandNum.CMD_SALON_SEARCH_ALL;
		allItem.releasedBackground = R.color.theme_white;
		allItem.pressedBackground = R.color.c6;
		registerItem(allItem);
		
		noneLayout = (RelativeLayout) view.findViewById(R.id.search_count_none_layout);
	}
	

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// Only the search counts are handled; ApiSearchModel is cast without a type check, so any
		// other content type under MSG_SEARCH would throw.
		if (msg != null && msg.content != null) {
			switch (msg.what) {
			case ConsumerApi.MSG_SEARCH:
				ApiSearchModel model = (ApiSearchModel)msg.content;
				// Counts arrive as strings and are compared with "0" as text, so a row shows for
				// any other value. For example, cArea "12" shows the area row with the text
				// 约12搜索结果.
				if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					SearchModel data = model.data;
					if (!data.cName.equals("0")) {
						nameCountLayout.setVisibility(View.VISIBLE);
						nameCountText.setText("约" + data.cName + "搜索结果");
					} else {
						nameCountLayout.setVisibility(View.GONE);
					}
					if (!data.cArea.equals("0")) {
						areaCountLayout.setVisibility(View.VISIBLE);
						areaCountText.setText("约" + data.cArea + "搜索结果");
					} else {
						areaCountLayout.setVisibility(View.GONE);
					}
					if (!data.cAddress.equals("0")) {
						addCountLayout.setVisibility(View.VISIBLE);
						addCountText.setText("约" + data.cAddress + "搜索结果");
					} else {
						addCountLayout.setVisibility(View.GONE);
					}
					if (!data.count.equals("0")) {
						allCountLayout.setVisibility(View.VISIBLE);
						countAllText.setText("约" + data.count + "搜索结果");
						noneLayout.setVisibility(View.GONE);
						// History is saved only when the total count is nonzero, so a search that
						// finds nothing never enters the list.
						saveHistory();
					} else {
						allCountLayout.setVisibility(View.GONE);
						noneLayout.setVisibility(View.VISIBLE);
					}
				} else if (model.code.equals(ConstData.STATUS_FAIL_NONE)){
					noneLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	@Override
	public void handleAction(int actionId) {
		super.handleAction(actionId);
		if (actionId == CommandNum.CMD_SALON_SEARCH) {
			// The emptiness check runs on the raw text, while the request uses the trimmed text.
			// An empty box only shows a toast.
			if (searchEdit.getText() != null && CommonUtil.hasLength(searchEdit.getText().toString())) {
				keyword = searchEdit.getText().toString().trim();
				searchPresenter.searchAll(this, keyword);
			} else {
				showToast("请输入搜索内容");
			}
		} else if (actionId == CommandNum.CMD_SALON_SEARCH_NAME) {
			openResultList("1");
		} else if (actionId == CommandNum.CMD_SALON_SEARCH_AREA) {
			openResultList("2");
		} else if (actionId == CommandNum.CMD_SALON_SEARCH_ADD) {
			openResultList("3");
		} else if (actionId == CommandNum.CMD_SALON_SEARCH_ALL) {
			openResultList("0");
		}
	}
	
	/**
	 * Precondition: a search has already set keyword, since it is trimmed here. The opened
	 * fragment reads the "q" and "type" arguments.
	 */
	private void openResultList(String type) {
		PageConfig config = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SEARCH_LIST, new SearchListFragment());
		config.setTitle("搜索结果");
		Bundle bundle = new Bundle();
		bundle.putString("q", keyword.trim());
		bundle.putString("type", type);
		config.setArguments(bundle);
		activity.showFragment(config);
	}
	
	/**
	 * Puts keyword at the front of the stored history and writes the string back. For a new
	 * keyword only the first four old entries are kept, so "a;b;c;d;e;" plus "f" becomes
	 * "f;a;b;c;d;" and this path never grows the list past five.
	 */
	private void saveHistory() {
		String history = historyPref.getString("ibeauty_salon_search_history", "");
		StringBuffer buffer = new StringBuffer();
		if (CommonUtil.hasLength(history)) {
			if (!history.contains(keyword + ";")) {
				if (history.contains(";")) {
					String[] hisArr = historyPref.getString("ibeauty_salon_search_history", "").split(";");
					buffer.append(keyword).append(";");
					// The bound is 4 when five or more entries exist, otherwise all of them. With
					// "a;b;" and keyword "c" the loop copies both entries, giving "c;a;b;".
					for (int i = 0; i < (hisArr.length >= 5 ? 4 : hisArr.length); i++) {
						String h = hisArr[i];
						buffer.append(h).append(";");
					}
				} else { //已搜索的历史记录数等于1
					buffer.append(keyword).append(";").append(history);
				}
			} else {
				// Keyword already stored: it is written first and every other entry equal to it is
				// skipped, so "a;b;c;" with "b" becomes "b;a;c;" and the rest keep their order.
				if (history.contains(";")) {
					String[] hisArr = historyPref.getString("ibeauty_salon_search_history", "").split(";");
					buffer.append(keyword).append(";");
					for (String h : hisArr) {
						if (!h.equals(keyword)) {
							buffer.append(h).append(";");
						}
					}
				}
			}
		} else {
			buffer.append(keyword).append(";");
		}
		// Only the stored string changes here; the visible list is rebuilt only when loadHistory
		// runs.
		historyPref.putString("ibeauty_salon_search_history", buffer.toString());
	}
	
	/**
	 * String.split drops trailing empty strings, so "b;a;c;" yields three rows and no blank one.
	 * The adapter is cleared first, so repeated calls replace the rows rather than append.
	 */
	public void loadHistory() {
		String history = historyPref.getString("ibeauty_salon_search_history", "");
		if (CommonUtil.hasLength(history)) {
			historyLayout.setVisibility(View.VISIBLE);
			clearHistoryView.setVisibility(View.VISIBLE);
			List<ItemView> list = new ArrayList<ItemView>();
			String[] arr = history.split(";");
			if (arr != null) {
				for (String str : arr) {
					SearchItemHolder holder = new SearchItemHolder(activity, this, str);
					list.add(holder);
				}
			}
			historyAdapter.clearItems();
			historyAdapter.addItems(list);
			historyAdapter.notifyDataSetChanged();
		} else {
			// With empty history only historyLayout is hidden; clearHistoryView keeps whatever
			// visibility it already had.
			historyLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps an activity reference that is already set and otherwise casts the host, so the
		// host must be a MelvitiaFragmentActivity or the cast throws.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
