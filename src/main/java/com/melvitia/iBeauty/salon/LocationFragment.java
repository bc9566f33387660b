/*
 * Lets the user pick an address, either by typing a keyword for place suggestions or by tapping a
 * button to take the current location fix. onAttach creates LocationUtils and a SuggestionSearch
 * and attaches listener objects to them. initViews then builds the search field, the suggestion
 * list and a history list read from shared preferences. Typing text switches the button to a
 * next-step mode and stops location updates; clearing the text switches it back to starting a
 * location request. saveHistory records selectedInfo in the history, and onDetach stops location,
 * the suggestion search and any pending timer.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.salon.model.PoiRecord;
import com.melvitia.iBeauty.salon.ui.PoiItemView;
import com.melvitia.iBeauty.salon.ui.SearchArrayAdapter;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.LocationUtils;
import com.melvitia.iBeauty.utils.SharedPref;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.dd.CircularProgressButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LocationFragment extends MelvitiaFragment {

	public static final String switchAddressTitle = "切换地址";
	EditText searchEdit;
	Button clearSearchButton;
	CircularProgressButton updateButton;
	ImageView locationImage;
	LinearLayout historyLayout;
	TextView clearHistoryView;
	LinearLayout historyContainer;
	/**
	 * Keeps one string under ibeauty_location_history_search: the entries joined by ';', each
	 * written as key#city#district#longitude,latitude.
	 */
	SharedPref historyPref;
	/**
	 * The last typed text with spaces removed once it is found non-empty; otherwise the raw text.
	 */
	String keyword;
	SuggestionSearch suggestionSearch;
	LocationUtils locationUtils;
	private ListView historyListView;
	ItemAdapter historyAdapter;
	/**
	 * Holds only the latest timer; an earlier one is cancelled when a new one is scheduled.
	 */
	private Timer searchTimer;
	SearchArrayAdapter poiAdapter;
	ListView poiListView;
	/**
	 * The suggestion that saveHistory records. It must be set, with a non-null pt, before
	 * saveHistory runs.
	 */
	SuggestionResult.SuggestionInfo selectedInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location, container, false);
		// Created before initViews because initViews reads the saved history from it.
		historyPref = new SharedPref(activity, "ibeauty_location_history");
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		searchEdit = (EditText) view.findViewById(R.id.location_search_edit);
		searchEdit.addTextChangedListener(textWatcher);
		// Two watchers are attached: the inline textWatcher switches the search UI, and the second
		// is a separate object given this fragment.
		searchEdit.addTextChangedListener(new LocationSearchTextWatcher(this));
		searchEdit.setOnFocusChangeListener(focusListener);
		clearSearchButton = (Button) view.findViewById(R.id.location_search_clear);
		clearHistoryView = (TextView) view.findViewById(R.id.clear_search_history);
		historyLayout = (LinearLayout) view.findViewById(R.id.seach_history_layout);
		clearHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the stored history. The list is hidden at once rather than rebuilt.
				historyPref.putString("ibeauty_location_history_search", "");
				historyLayout.setVisibility(View.GONE);
			}
		});
		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				searchEdit.requestFocus();
			}
		});
		TextView cancelView = (TextView) view.findViewById(R.id.location_search_cancel);
		TouchItem cancelItem = new TouchItem();
		cancelItem.view = cancelView;
		cancelItem.actionId = ACTION_BACK;
		registerItem(cancelItem);

		historyContainer = (LinearLayout) view.findViewById(R.id.location_history_layout);
		poiAdapter = new SearchArrayAdapter(activity);

		poiListView = (ListView) view.findViewById(R.id.seach_poi_list);
		poiListView.setAdapter(poiAdapter);
		poiListView.setOnItemClickListener(poiClickListener);

		// Each saved entry must split into four '#' fields. The fourth holds 'longitude,latitude'
		// and is stored as the record's address.
		String historys = historyPref.getString("ibeauty_location_history_search", "");
		if (CommonUtil.hasLength(historys)) {
			historyLayout.setVisibility(View.VISIBLE);
			historyListView = (ListView) view.findViewById(R.id.seach_history_list);
			historyAdapter = new ItemAdapter();
			historyListView.setAdapter(historyAdapter);
			historyListView.setOnItemClickListener(historyClickListener);

			clearHistoryView.setVisibility(View.VISIBLE);
			List<ItemView> poiViews = new ArrayList<ItemView>();
			String poiStrs[] = historys.split(";");
			if (poiStrs != null) {
				for (String poi : poiStrs) {
					String fields[] = poi.split("#");
					PoiRecord record = new PoiRecord();
					record.name = fields[0];
					record.city = fields[1];
					record.district = fields[2];
					record.address = fields[3];
					PoiItemView poiView = new PoiItemView(activity, this, record);
					poiViews.add(poiView);
				}
			}
			historyAdapter.addItems(poiViews);
		} else {
			historyLayout.setVisibility(View.GONE);
		}

		locationImage = (ImageView) view.findViewById(R.id.consumer_location_image);
		updateButton = (CircularProgressButton) view.findViewById(R.id.circular_progress_update);
		// The button starts in indeterminate mode with colour c5, the same state textWatcher
		// restores when the field is emptied.
		updateButton.setBackgroundColor(getResources().getColor(R.color.c5));
		updateButton.setIndeterminateProgressMode(true);
		updateButton.setStrokeColor(getResources().getColor(R.color.c5));
		updateButton.setOnClickListener(new LocationButtonClickListener(this));
	}

	// Puts the selected place first in the saved history, keeping at most five entries
	final void saveHistory() {
		// For example, key Park, city C, district D and point (120.1, 30.2) give
		// 'Park#C#D#120.1,30.2'.
		String data = selectedInfo.key + "#" + selectedInfo.city + "#" + selectedInfo.district + "#"
				+ selectedInfo.pt.longitude + "," + selectedInfo.pt.latitude;
		String historys = historyPref.getString("ibeauty_location_history_search", "");
		StringBuffer newDatas = new StringBuffer();
		if (CommonUtil.hasLength(historys)) {
			// Whether the place is already saved is checked by its key followed by '#'.
			if (!historys.contains(selectedInfo.key + "#")) {
				if (historys.contains(";")) {
					String poiStrs[] = historyPref.getString("ibeauty_location_history_search", "").split(";");
					newDatas.append(data).append(";");
					// With five or more saved entries only the first four follow the new one, so 6
					// saved give new + 4 = 5; fewer are all kept.
					int limit = poiStrs.length >= 5 ? 4 : poiStrs.length;
					for (int i = 0; i < limit; i++) {
						newDatas.append(poiStrs[i]).append(";");
					}
				} else {
					// A single saved entry with no ';' is kept after the new one, giving two
					// entries.
					newDatas.append(data).append(";").append(historys);
				}
			} else {
				// The place is already saved, so it moves to the front and every entry containing
				// its key plus '#' is dropped; this branch applies no count limit.
				if (historys.contains(";")) {
					String poiStrs[] = historyPref.getString("ibeauty_location_history_search", "").split(";");
					newDatas.append(data).append(";");
					for (String str : poiStrs) {
						if (!str.contains(selectedInfo.key + "#")) {
							newDatas.append(str).append(";");
						}
					}
				} else {
					// The only saved entry is this place, so the new data replaces it.
					newDatas.append(data);
				}
			}
		} else {
			// First save: a single entry with no trailing ';'.
			newDatas.append(selectedInfo.key).append("#").append(selectedInfo.city).append("#")
					.append(selectedInfo.district).append("#")
					.append(selectedInfo.pt.longitude + "," + selectedInfo.pt.latitude);
		}
		historyPref.putString("ibeauty_location_history_search", newDatas.toString());
	}

	@Override
	public void handleAction(int actionId) {
		super.handleAction(actionId);
	}

	void showPoiResults(List<SuggestionResult.SuggestionInfo> results) {
		List<SuggestionResult.SuggestionInfo> newInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
		// Only suggestions with a key, city, district and point pass, so each one can fill all
		// four '#' fields if it is saved.
		for (SuggestionResult.SuggestionInfo info : results) {
			if (CommonUtil.hasLength(info.key) && CommonUtil.hasLength(info.city)
					&& CommonUtil.hasLength(info.district) && info.pt != null && CommonUtil.hasLength(info.pt.toString())) {
				newInfos.add(info);
			}
		}
		poiAdapter.setSuggestions(newInfos);
		poiAdapter.notifyDataSetChanged();
	}

	/**
	 * On focus loss the clear button is hidden only when the field is empty; on focus gain it is
	 * shown only when the field is not empty.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				// 当keyword为空时，不激活按钮
				if (!CommonUtil.hasLength(searchEdit.getText().toString())) {
					clearSearchButton.setVisibility(View.GONE);
				}
			} else {
				// 得到焦点时,keyword不为空，
				if (CommonUtil.hasLength(searchEdit.getText().toString())) {
					clearSearchButton.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable str) {
			// keyword 不为空，即是输入了关键字
			keyword = str.toString();
			if (CommonUtil.hasLength(keyword)) {
				clearSearchButton.setVisibility(View.VISIBLE);
				historyContainer.setVisibility(View.GONE);
				// Spaces are removed only after the emptiness check, so the stored keyword has no
				// spaces.
				keyword = keyword.replaceAll(" ", "");
				updateButton.setIndeterminateProgressMode(false);
				// Progress 100 with indeterminate mode off shows the button's complete state,
				// whose text is set just below.
				updateButton.setProgress(100);
				updateButton.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_12), 0);
				updateButton.setText("下一步");
				locationImage.setVisibility(View.GONE);
				// Typing an address stops location updates, so a location fix cannot overwrite the
				// search, and gives back the listener set in initViews.
				locationUtils.stopLocationClinet();
				updateButton.setOnClickListener(new LocationButtonClickListener(LocationFragment.this));
			} else {
				clearSearchButton.setVisibility(View.GONE);
				updateButton.setIndeterminateProgressMode(true);
				updateButton.setProgress(0);
				updateButton.setPadding(0, 0, 0, 0);
				updateButton.setText("");
				locationImage.setVisibility(View.VISIBLE);
				// With an empty field the button starts a location request and sets progress 50
				// while in indeterminate mode.
				updateButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						locationUtils.startLocationClinet();
						updateButton.setProgress(50);
					}
				});
				// 关键字为空
				historyContainer.setVisibility(View.VISIBLE);
				// 此时显示历史记录
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	// Closes the page with the located address one second after the fix
	public void scheduleSearch() {
		// new Handler() binds to the looper of the calling thread, so this method must run on a
		// thread that has a looper.
		final Handler handler = new Handler();
		final LocationHandler myHandler = new LocationHandler(this);
		// A non-daemon timer; the task runs once after 1000 ms and the runnable posts back to the
		// main thread through the handler. A second fix replaces the pending close.
		if (searchTimer != null)
			searchTimer.cancel();
		searchTimer = new Timer(false);
		LocationMessageRunnable runnable = new LocationMessageRunnable(this, myHandler);
		LocationTimerTask task = new LocationTimerTask(this, handler, runnable);
		searchTimer.schedule(task, 1000);
	}

	/**
	 * Field initialisers run when the fragment is built, so this listener exists before onAttach
	 * registers it.
	 */
	LocationUtils.onLocationListener locationListener = new LocationCallbackListener(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A new LocationUtils and a new SuggestionSearch are made on every attach.
		locationUtils = new LocationUtils(activity);
		locationUtils.registerListener(locationListener);

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}

	@Override
	public void onDetach() {
		// Each resource is null-checked because views and timer may not exist yet. Cancelling the
		// timer drops a pending scheduleSearch task, and progress 0 resets the button.
		super.onDetach();
		if (locationUtils != null) {
			locationUtils.stopLocationClinet();
		}
		if (suggestionSearch != null) {
			suggestionSearch.destroy();
		}
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		if (updateButton != null)
			updateButton.setProgress(0);
	}

	/**
	 * Built with the fragment, then set on each SuggestionSearch in onAttach.
	 */
	OnGetSuggestionResultListener suggestionListener = new LocationSuggestionResultListener(this);

	AdapterView.OnItemClickListener poiClickListener = new LocationSuggestionItemClickListener(this);

	AdapterView.OnItemClickListener historyClickListener = new LocationPoiItemClickListener(this);
}
