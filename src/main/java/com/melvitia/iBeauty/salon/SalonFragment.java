/*
 * Shows nearby salons either as a paged pull-to-refresh list headed by a banner, or as Baidu map
 * markers with a detail card for the selected salon. Every load goes through one shared
 * RequestSalonModel: sortBy resets it to page 1, pull-up paging advances it, and
 * handleServiceMessage receives each reply and fills either the list or the markers depending on
 * loadModel. The starting position comes from the first saved location-history entry or, when
 * there is none, from a location client. When the app already holds a VersionModel, a confirm
 * dialog is shown, and DownloadThread can fetch the update with resume support, reporting progress
 * to a static Handler.
 */
package com.melvitia.iBeauty.salon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.RequestSalonModel;
import com.melvitia.iBeauty.model.SalonModel;
import com.melvitia.iBeauty.model.VersionModel;
import com.melvitia.iBeauty.model.WebModel;
import com.melvitia.iBeauty.model.api.ApiSalonListModel;
import com.melvitia.iBeauty.model.api.ApiWebListModel;
import com.melvitia.iBeauty.salon.ui.BannerView;
import com.melvitia.iBeauty.salon.ui.SalonItemView;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.FileUtils;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.LocationUtils;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.Rotate3dAnimation;
import com.melvitia.iBeauty.utils.SharedPref;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.UpgradeDialogManager;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;
import com.melvitia.libary.util.MathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the service callback for salon and banner replies, the value callback for item views,
 * the banner and the location picker, and the refresh listener for the list.
 */
public class SalonFragment extends MelvitiaFragment implements ServiceCallback,
		ValueCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Download message codes sent from DownloadThread to downloadHandler: START carries the total
	 * size in arg1, PROGRESS carries the bytes written so far in arg1 and a speed string in obj,
	 * DONE carries the URL in obj, FAIL carries nothing.
	 */
	static final int MSG_DOWNLOAD_DONE = 15;
	static final int MSG_DOWNLOAD_PROGRESS = 17;
	static final int MSG_DOWNLOAD_START = 18;
	static final int MSG_DOWNLOAD_FAIL = 19;
	/**
	 * Static, so it is shared by every instance and by the download thread; it is created only in
	 * initHandler, which runs only when a version is known.
	 */
	private static Handler downloadHandler;
	private static int downloadTotalSize;

	public static final String SALON_TITLE = "门店首页";

	TextView districtText;

	/**
	 * Sort codes accepted by sortBy, each mapped there to a server sort key, an order and a label.
	 */
	public static final int SORT_SYNTHESIZE = 0;
	public static final int SORT_SCORE = 1;
	public static final int SORT_DISTANCE = 2;
	public static final int SORT_PRICE = 3;

	/**
	 * Public static flag read in onHiddenChanged; when set, the next time the fragment is shown it
	 * clears the flag and reloads with the default sort.
	 */
	public static boolean needsReload = false;

	private TextView sortText;
	private PullToRefreshListView listView;
	private ItemAdapter listAdapter;
	/**
	 * Salons currently in the list; recreated when a page-1 reply arrives after a reset, and
	 * non-empty only once list data has loaded, which toggleMapMode requires before entering map
	 * mode.
	 */
	List<SalonModel> salons;
	private BannerView bannerView;

	private TextView searchView;
	LinearLayout searchLayout;

	private RelativeLayout sortMenuLayout;
	private PopupWindow sortPopup;

	private RelativeLayout noDataLayout;
	private RelativeLayout listLayout;
	private RelativeLayout mapLayout;

	/**
	 * Single request object reused for every load; sort key, order, page, coordinates and mode are
	 * all changed in place before requestSalons sends it.
	 */
	RequestSalonModel request = new RequestSalonModel();

	private ApiService salonRequester;

	LocationUtils locationUtils;
	private SharedPref locationHistory;
	/**
	 * Boxed so they stay null until a "longitude,latitude" string has been parsed; showSalonCard
	 * skips the distance while latitude is null.
	 */
	private Double longitude, latitude;

	/**
	 * Last sort chosen, reused when the location changes or the list is rebuilt after map mode.
	 */
	private int sortType = SORT_SYNTHESIZE;

	private MapView mapView = null;
	BaiduMap baiduMap = null;
	private TextView modeButton;

	/**
	 * Either "list" or "map"; copied into the request and used to route each reply to the list or
	 * to the markers.
	 */
	private String loadModel = "list";

	private ImageView salonImage;
	private TextView scoreText;
	private TextView nameText;
	private TextView distanceText;
	private TextView staffCountText;
	private TextView saleText;
	private TextView originalPriceText;
	private TextView salePriceText;
	LinearLayout mapModeView;
	/**
	 * Half the screen width, computed on the first rotation and cached; 0 means not yet computed.
	 */
	private float screenCenterX = 0f;

	UpgradeDialogManager upgradeDialog;
	VersionModel version;
	LocationUtils.onLocationListener locationListener = new SalonLocationListener(
			this);

	BitmapDescriptor geoIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor salonIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_salon);
	BitmapDescriptor currentSalonIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_salon_curr);

	boolean mapInitialized;

	/**
	 * Markers of the last refresh, in the same order as mapSalons, so a marker's title indexes
	 * both.
	 */
	private List<Marker> markers;
	List<SalonModel> mapSalons;
	Marker selectedMarker;
	/**
	 * True after sortBy until a page-1 list reply rebuilds the list; map-mode replies leave it
	 * set, so leaving map mode reloads the list.
	 */
	private boolean resetList = true;
	/**
	 * The list header is initialised once, on the first successful reply.
	 */
	private boolean headerPending = true;
	/**
	 * Cleared when a page request goes out and set again when any reply arrives, so repeated
	 * pull-ups cannot request the same page twice.
	 */
	private boolean canLoadMore = true;
	int totalSize;
	private int selectedSort = -1;
	private int selectedDistance = 0;
	private int selectedPrice = 0;

	BaiduMap.OnMapStatusChangeListener mapStatusListener = new MapStatusListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_salon, container, false);
		// Must exist before initViews, which reads the saved history from it.
		locationHistory = new SharedPref(activity,
				"ibeauty_location_history");
		initViews(view);
		return view;
	}

	@SuppressLint("WrongViewCast")
	private void initViews(View view) {

		salonRequester = (ApiService) ServiceManager.getInstance().getService(
				ServiceManager.SERVICE_API);
		String history = locationHistory.getString(
				"ibeauty_location_history_search", "");
		districtText = (TextView) view.findViewById(R.id.consumer_district);

		RelativeLayout leftBtn = (RelativeLayout) view
				.findViewById(R.id.title_left_menu);
		TouchItem leftItem = new TouchItem();
		leftItem.view = leftBtn;
		leftItem.releasedBackground = R.color.theme_title_bg;
		leftItem.pressedBackground = R.color.theme_bg;
		leftItem.actionId = CommandNum.CMD_LOC;
		registerItem(leftItem);

		searchLayout = (LinearLayout) view
				.findViewById(R.id.salon_isshow_search_layout);
		searchView = (TextView) view.findViewById(R.id.searchEditText);
		searchView.setOnClickListener(new SalonSearchClickListener(this));

		modeButton = (TextView) view.findViewById(R.id.salon_mode);
		LinearLayout modeLayout = (LinearLayout) view
				.findViewById(R.id.mode_title);
		TouchItem modeItem = new TouchItem();
		modeItem.view = modeLayout;
		modeItem.actionId = CommandNum.CMD_SALON_MODE;
		registerItem(modeItem);

		noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.salon_listmode_list);
		List<WebModel> urlList = MelvitiaApp.getInstance().getBanners();
		bannerView = new BannerView(activity, this, urlList);
		bannerView.setListener(this);
		listAdapter = new ItemAdapter();
		// Only pulling from the end is enabled, so the gesture users can make drives
		// onPullUpToRefresh paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(new SalonScrollListener(this));
		mapInitialized = true;

		mapModeView = (LinearLayout) view.findViewById(R.id.mapmode_view1);
		mapModeView.setOnClickListener(new SalonDetailClickListener(this));
		salonImage = (ImageView) view.findViewById(R.id.salon_mapmode_salon_img);
		scoreText = (TextView) view.findViewById(R.id.salon_mapmode_salon_score);
		nameText = (TextView) view.findViewById(R.id.salon_mapmode_salon_name);
		distanceText = (TextView) view
				.findViewById(R.id.salon_mapmode_salon_distance);
		staffCountText = (TextView) view
				.findViewById(R.id.salon_mapmode_saloner_num);
		saleText = (TextView) view.findViewById(R.id.salon_mapmode_sale_text);
		originalPriceText = (TextView) view
				.findViewById(R.id.salon_mapmode_original_price);
		salePriceText = (TextView) view
				.findViewById(R.id.salon_mapmode_sale_price);

		mapView = (MapView) view.findViewById(R.id.salon_mapmode_map);
		baiduMap = mapView.getMap();
		// Starts the map at zoom level 17; later updates only move the centre.
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().zoom(17).build());
		baiduMap.setMapStatus(msu);
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);

		sortText = (TextView) view.findViewById(R.id.sort_text);
		sortMenuLayout = (RelativeLayout) view
				.findViewById(R.id.title_right_menu);
		TouchItem sortItem = new TouchItem();
		sortItem.view = sortMenuLayout;
		sortItem.actionId = CommandNum.CMD_SORT;
		registerItem(sortItem);
		View sortView = activity.getLayoutInflater().inflate(
				R.layout.view_salon_sort_2, null, false);
		// Width and height are fixed pixel sizes, 350 by 560.
		sortPopup = new PopupWindow(sortView, 350, 560);
		sortPopup.setAnimationStyle(R.style.SalonSort_AnimationFade);
		// A transparent background together with outside-touchable and focusable lets a tap
		// outside the popup dismiss it.
		ColorDrawable bg = new ColorDrawable(0);
		sortPopup.setBackgroundDrawable(bg);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		sortPopup.update();
		TextView item = (TextView) sortView
				.findViewById(R.id.salon_synthesize_sort);
		TouchItem synthesizeItem = new TouchItem();
		synthesizeItem.view = item;
		synthesizeItem.actionId = CommandNum.CMD_SYNTHEIZE_SORT;
		synthesizeItem.releasedBackground = R.color.theme_sort_bg;
		synthesizeItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(synthesizeItem);
		item = (TextView) sortView.findViewById(R.id.salon_score_sort);

		TouchItem scoreItem = new TouchItem();
		scoreItem.view = item;
		scoreItem.actionId = CommandNum.CMD_SCORE_SORT;
		scoreItem.releasedBackground = R.color.theme_sort_bg;
		scoreItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(scoreItem);
		item = (TextView) sortView.findViewById(R.id.salon_distance_sort);
		TouchItem distanceItem = new TouchItem();
		distanceItem.view = item;
		distanceItem.actionId = CommandNum.CMD_DISTANCE_SORT;
		distanceItem.releasedBackground = R.color.theme_sort_bg;
		distanceItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(distanceItem);
		item = (TextView) sortView.findViewById(R.id.salon_price_sort);
		TouchItem priceItem = new TouchItem();
		priceItem.view = item;
		priceItem.actionId = CommandNum.CMD_PRICE_SORT;
		priceItem.releasedBackground = R.color.theme_sort_bg;
		priceItem.pressedBackground = R.color.theme_sort_bg_dark;
		registerItem(priceItem);

		listLayout = (RelativeLayout) view
				.findViewById(R.id.salon_listmode_layout);
		mapLayout = (RelativeLayout) view.findViewById(R.id.salon_mapmode_layout);

		// Run once at start, so which mode shows first depends on the mode button's initial text
		// in the layout.
		handleAction(CommandNum.CMD_SALON_MODE);
		if (CommonUtil.hasLength(history)) {
			// history entry: name#city#district#longitude,latitude
			String arr[] = history.split(";");
			if (arr != null) {
				// Needs all four '#' fields; temp[3] is split at the comma into request longitude
				// and latitude, matching the user model's longLat.
				String[] temp = arr[0].split("#");
				MelvitiaApp.getInstance().getUserModel().city = temp[1];
				MelvitiaApp.getInstance().getUserModel().district = temp[2];
				MelvitiaApp.getInstance().getUserModel().longLat = temp[3];
				loadLocationFromConfig();
				districtText.setText(temp[0]);
				request.longitude = temp[3].split(",")[0];
				request.latitude = temp[3].split(",")[1];
				showProgress("正在加载门店列表...");
				sortBy(SORT_SYNTHESIZE);
			}
		} else {
			// With no history, the salon load waits for the location client's result, which
			// reaches SalonLocationListener.
			locationUtils = new LocationUtils(activity);
			locationUtils.registerListener(locationListener);
			locationUtils.startLocationClinet();
		}
		// The download handler is created before the dialog, so a download started from its
		// confirm listener has a handler to report to.
		if (MelvitiaApp.getInstance().getVersion() != null) {
			initHandler();
			version = MelvitiaApp.getInstance().getVersion();
			DialogUtil.confirmAlertDialog(activity, version.upgrade_point,
					null, true, new VersionUpdateConfirmListener(this));
		}
	}

	@Override
	public void handleAction(int action) {
		super.handleAction(action);
		// Each sort option first closes the popup, then reloads page 1 with its sort; CMD_LOC
		// opens the location picker with this fragment as host.
		if (action == CommandNum.CMD_LOC) {
			PageConfig config = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_SALON_LOCATION, new LocationFragment());
			config.setHost(this);
			config.setTitle("切换地址");
			activity.showFragment(config);
		} else if (action == CommandNum.CMD_SORT) {
			toggleSortPopup();
		} else if (action == CommandNum.CMD_SALON_MODE) {
			toggleMapMode();
		} else if (action == CommandNum.CMD_SYNTHEIZE_SORT) {
			toggleSortPopup();
			sortBy(SORT_SYNTHESIZE);
		} else if (action == CommandNum.CMD_SCORE_SORT) {
			toggleSortPopup();
			sortBy(SORT_SCORE);
		} else if (action == CommandNum.CMD_DISTANCE_SORT) {
			toggleSortPopup();
			sortBy(SORT_DISTANCE);
		} else if (action == CommandNum.CMD_PRICE_SORT) {
			toggleSortPopup();
			sortBy(SORT_PRICE);
		}
	}

	/**
	 * Wraps each salon in a SalonItemView whose clicks report back to this fragment; an empty list
	 * gives an empty result.
	 */
	private List<ItemView> buildItems(List<SalonModel> list) {
		List<ItemView> views = new ArrayList<ItemView>();
		for (SalonModel model : list) {
			SalonItemView itemView = new SalonItemView(activity, this, model);
			itemView.setListener(this);
			views.add(itemView);
		}
		return views;
	}

	/**
	 * Starts a fresh load: sets label, sort key, order and 20 per page, then marks the list for
	 * reset and returns to page 1. For SORT_DISTANCE the request becomes sortby "distance", order
	 * "asc", page 1.
	 */
	public void sortBy(int type) {
		StringBuffer sortBy = new StringBuffer();
		request.loadModel = loadModel;
		switch (type) {
		case SORT_SYNTHESIZE:
			sortText.setText("综合");
			request.per_page = "20";
			request.order = "desc";
			sortBy.append("blend");
			break;
		case SORT_SCORE:
			sortText.setText("评分");
			request.order = "desc";
			request.per_page = "20";
			sortBy.append("avg_score");
			break;
		case SORT_DISTANCE:
			sortText.setText("距离");
			request.order = "asc";
			request.per_page = "20";
			sortBy.append("distance");
			break;
		case SORT_PRICE:
			sortText.setText("价格");
			request.order = "asc";
			request.per_page = "20";
			sortBy.append("lower_price");
			break;
		// An unknown type sends an empty sort key and keeps the previous order and page size.
		default:
			break;
		}
		resetList = true;
		request.page = 1;
		sortType = type;
		request.sortby = sortBy.toString();
		requestSalons();
	}

	/**
	 * The reply arrives later through handleServiceMessage.
	 */
	final void requestSalons() {
		salonRequester.loadSalonList(this, request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		sortBy(SORT_SYNTHESIZE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page before sending; if the reply fails, handleServiceMessage steps the
		// page back so the next pull retries it.
		if (canLoadMore == true) {
			request.page++;
			requestSalons();
			canLoadMore = false;
		}
	}

	/**
	 * Shows the popup 30 px right of and 30 px above the sort button's bottom edge, or closes it
	 * if it is open.
	 */
	private void toggleSortPopup() {
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		} else {
			sortPopup.showAsDropDown(sortMenuLayout, 30, -30);
		}
	}

	/**
	 * Switches by the button's current text. Entering map mode reloads the current request as
	 * markers and hides the list and sort button; leaving restores the list coordinates and, if
	 * resetList is set, reloads the list with the current sort.
	 */
	private void toggleMapMode() {
		if (modeButton.getText().toString().equals("切换地图模式")) {
			// With no loaded salons, the tap does nothing and the list stays.
			if (salons != null && salons.size() > 0) {
				modeButton.setText("切换列表模式");
				loadModel = "map";
				request.loadModel = loadModel;
				loadLocationFromConfig();
				requestSalons();
				sortMenuLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
			}
			} else if (modeButton.getText().toString()
				.equals("切换列表模式")) {
			modeButton.setText("切换地图模式");
			loadModel = "list";
			request.loadModel = loadModel;
			// The map's pans (MapStatusListener) moved the request; the list is around the chosen position.
			request.longitude = MelvitiaApp.getInstance().getUserModel().longLat.split(",")[0];
			request.latitude = MelvitiaApp.getInstance().getUserModel().longLat.split(",")[1];
			// A sort or a location chosen in map mode reloads the list it left behind.
			if (resetList)
				sortBy(sortType);
			sortMenuLayout.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a 1300 ms accelerating 3D rotation from -360 to 0 degrees around the screen's
	 * horizontal centre and hands it, with the view, to AnimationStarter after a 1 ms delay.
	 */
	private void startRotateAnimation(View view) {
		if (screenCenterX == 0f) {
			screenCenterX = CommonUtil.getScreenWidth(activity) / 2f;
		}
		Rotate3dAnimation rotate3d = new Rotate3dAnimation(-360, 0,
				screenCenterX, 0, 0, true);
		rotate3d.setDuration(1300);
		rotate3d.setFillBefore(true);
		rotate3d.setFillAfter(true);
		rotate3d.setInterpolator(new AccelerateInterpolator());
		Handler handler = new Handler();
		handler.postDelayed(new AnimationStarter(this, view, rotate3d), 1);
	}

	/**
	 * Parses the user model's "longitude,latitude"; with no value the previous coordinates are
	 * kept.
	 */
	private void loadLocationFromConfig() {
		String longLat = MelvitiaApp.getInstance().getUserModel().longLat;
		if (CommonUtil.hasLength(longLat)) {
			longitude = Double.parseDouble(longLat.split(",")[0]);
			latitude = Double.parseDouble(longLat.split(",")[1]);
		}
	}

	/**
	 * Clears every overlay and redraws it from mapSalons. The first salon becomes the selected
	 * marker, gets the current icon, and its index is stored as the card's tag; with no salons the
	 * card is hidden.
	 */
	public void refreshMarkers(boolean focusLocation) {
		baiduMap.clear();
		if (focusLocation) {
			// The position marker uses the longitude and latitude fields, while the camera centres
			// on the request coordinates, which may have moved with the map.
			OverlayOptions markerOption = new MarkerOptions()
					.position(new LatLng(latitude, longitude)).icon(geoIcon)
					.zIndex(5);
			baiduMap.addOverlay(markerOption);
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(new LatLng(Double.parseDouble(request.latitude),
							Double.parseDouble(request.longitude)));
			baiduMap.setMapStatus(msu);
		}
		if (mapSalons != null && mapSalons.size() > 0) {
			markers = new ArrayList<Marker>();
			for (int i = 0; i < mapSalons.size(); i++) {
				SalonModel salon = mapSalons.get(i);
				// Salon markers use zIndex 7, above the position marker's 5, and are anchored at
				// their centre.
				OverlayOptions markerOption = new MarkerOptions()
						.position(
								new LatLng(Double.parseDouble(salon.latitude),
										Double.parseDouble(salon.longitude)))
						.icon(salonIcon).perspective(false).anchor(0.5f, 0.5f)
						.zIndex(7);
				Marker marker = (Marker) (baiduMap.addOverlay(markerOption));
				// the marker title holds the salon's index in mapSalons
				marker.setTitle(i + "");
				markers.add(marker);
			}

			selectedMarker = markers.get(0);

			markers.get(0).setIcon(currentSalonIcon);
			mapModeView.setTag(markers.get(0).getTitle());

			showSalonCard(mapSalons.get(Integer.parseInt(markers.get(0)
					.getTitle())));

			mapModeView.setVisibility(View.VISIBLE);
		} else {
			mapModeView.setVisibility(View.GONE);
		}
		baiduMap.setOnMarkerClickListener(new SalonMarkerClickListener(this));
	}

	/**
	 * Fills the map card from one salon: first gallery image or a placeholder, score, name,
	 * distance from the user's position, staff count, discount and prices.
	 */
	void showSalonCard(SalonModel salon) {
		if (salon.gallerys != null && salon.gallerys.size() > 0) {
			ImageLoader.loadImage(
					NetUtils.getImgURL(salon.gallerys.get(0)), salonImage,
					R.drawable.plugin_camera_no_pictures);
		} else {
			salonImage.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		// avg_score is stored out of 100 and shown out of 10 with one decimal. A quotient of 8.7
		// stays "8.7"; a quotient without a point, such as 8, becomes "8.0"; a score of "100"
		// keeps four characters, "10.0".
		StringBuffer scoreStr = new StringBuffer(MathUtil.divide(
				salon.avg_score, "10"));
		if (!scoreStr.toString().contains("."))
			scoreStr.append(".0");
		String score = salon.avg_score.equals("100") ? scoreStr.toString()
				.substring(0, 4) : scoreStr.toString().substring(0, 3);
		scoreText.setText(score);
		nameText.setText(salon.name);
		if (latitude != null) {
			LatLng ll = new LatLng(latitude, longitude);
			LatLng nearBy = new LatLng(Double.parseDouble(salon.latitude),
					Double.parseDouble(salon.longitude));
			// Metres divided by 1000 and cut to two decimals: 1234.5 m gives 1.2345 and then
			// "1.23".
			String meter = MathUtil.divide(DistanceUtil
					.getDistance(ll, nearBy) + "",
					"1000");
			String distanceStr = meter.substring(0,
					meter.indexOf(".") + 3);
			distanceText.setText("距离您" + distanceStr + "km");
		}
		staffCountText.setText(salon.staff_count + "位美发师");
		// Exactly "10" shows the no-discount text; any other value, including an empty one, is
		// shown as a discount.
		if (CommonUtil.hasLength(salon.basic_discount)
				&& salon.basic_discount.equals("10")) {
			saleText.setText("暂无优惠");
		} else {
			saleText.setText("专享优惠" + salon.basic_discount + "折");
		}

		// The crossed-out price is the first product's original price, or the lowest price when
		// the salon has no products.
		if (salon.products != null && salon.products.size() > 0) {
			originalPriceText.setText("¥"
					+ CommonUtil.mathPrice(salon.products.get(0).original_price));
		} else {
			originalPriceText.setText("¥"
					+ CommonUtil.mathPrice(salon.lower_price));
		}
		salePriceText.setText("¥" + CommonUtil.mathPrice(salon.lower_price));
	}

	@Override
	public void onValue(int wParam, Object lParam) {
		switch (wParam) {
		case 0:
			break;
		case 1:
			districtText.setText(MelvitiaApp.getInstance().getUserModel().detail);
			request.longitude = MelvitiaApp.getInstance().getUserModel().longLat.split(",")[0];
			request.latitude = MelvitiaApp.getInstance().getUserModel().longLat.split(",")[1];
			loadLocationFromConfig();
			refreshMarkers(true);
			sortBy(sortType);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
			listView.onRefreshComplete();
			dismissProgress();
			if (msg != null && msg.content != null) {
				if (msg.what == ApiService.MSG_SALON_LIST) {
					ApiSalonListModel data = (ApiSalonListModel) msg.content;
					if (data.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
						List<SalonModel> list = data.data;
						// A reply in map mode fills only the markers; the list waits for its own reload.
						if (request.page == 1 && resetList && !loadModel.equals("map")) {
							salons = new ArrayList<SalonModel>();
							listAdapter.clearItems();
							listAdapter.insertItemFirst(bannerView);
							resetList = false;
						}
						if (headerPending) {
							listView.initHeader(160, 1);
							headerPending = false;
						}
						noDataLayout.setVisibility(View.GONE);
						if (loadModel.equals("map")) {
							if (mapSalons == null) {
								mapSalons = new ArrayList<SalonModel>();
							}
							mapSalons.clear();
							mapSalons.addAll(list);
							loadLocationFromConfig();
							refreshMarkers(true);
						} else {
							salons.addAll(list);
							listAdapter.addItems(buildItems(list));
							listAdapter.notifyDataSetChanged();
						}
					} else if (data.code.equals(ConstData.STATUS_FAIL_NONE)) {
						if (request.page == 1) {
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							showToast("已加载所有门店");
						}
						// Undoes the page advanced by onPullUpToRefresh: a failed page 3 returns
						// the request to 2, so the next pull asks for 3 again.
						if (request.page > 1) {
							request.page--;
						}
					} else {
						if (request.page == 1) {
							noDataLayout.setVisibility(View.VISIBLE);
						}
						showToast(data.msg);
						if (request.page > 1) {
							request.page--;
						}
					}
				} else if (msg.what == ApiService.MSG_BANNER_LIST) {
					// A successful banner reply only stores the banners in the app; the BannerView
					// already built keeps its list.
					ApiWebListModel data = (ApiWebListModel) msg.content;
					if (data.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
						MelvitiaApp.getInstance().setBanners(data.data);
					}
				}
			} else {
				// A null message or content also steps the page back.
				showToast("系统错误,请稍后再试...");
				if (request.page > 1) {
					request.page--;
				}
		}
			canLoadMore = true;
	}

	/**
	 * Replaces the shared static handler; DownloadHandlerCallback receives the download messages.
	 */
	private void initHandler() {
		downloadHandler = new Handler(new DownloadHandlerCallback(this));
	}

	/**
	 * Keeps the manager in a field so the dialog it creates can be reached later.
	 */
	void showUpgradeDialog(String content) {
		upgradeDialog = new UpgradeDialogManager(activity);
		upgradeDialog.createDialog(content).show();
	}

	/**
	 * Downloads a file with resume support. The config file next to the
	 * cache file stores the downloaded size, the total size and the version id.
	 */
	class DownloadThread extends Thread {
		/**
		 * Full URL of the file; also the source of the cache and completed file names.
		 */
		private String url;

		public DownloadThread(String url) {
			this.url = url;
		}

		/**
		 * Used only for the speed estimate: the time and size at the last report, and the time and
		 * size now.
		 */
		private long currentTime, downloadedSize, downloadStartTime, downloadStartSize;

		@Override
		public void run() {
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			RandomAccessFile raf = null;
			try {
				URL url = new URL(this.url);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				// Zero means a fresh download; a resumed one takes the value from the config's
				// first line.
				int startPosition = 0;
				File tempFile = getCacheFile(this.url);
				File cfgFile = CommonUtil.getLocalCacheCfgFile(tempFile
						.getAbsolutePath());
				reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(cfgFile)));
				String firstLine = reader.readLine();
				if (!TextUtils.isEmpty(firstLine)) {
					startPosition = Integer.valueOf(firstLine);
				}
				// The Range header must be set before getContentLength, which opens the
				// connection.
				conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
				// On resume the total comes from the config's second line, since a ranged reply's
				// length covers only the remaining bytes.
				if (startPosition != 0) {
					downloadTotalSize = Integer.valueOf(reader.readLine());
				} else {
					downloadTotalSize = conn.getContentLength();
				}
				reader.close();
				// An unknown length (-1) skips the download and sends no message.
				if (downloadTotalSize != -1) {
					Message message = new Message();
					message.what = MSG_DOWNLOAD_START;
					message.arg1 = downloadTotalSize;
					downloadHandler.sendMessage(message);
					boolean exist = tempFile.exists();
					raf = new RandomAccessFile(tempFile, "rwd");
					if (!exist) {
						raf.setLength(downloadTotalSize);
					}
					// Writing starts at the resume offset, so earlier bytes stay in place.
					raf.seek(startPosition);
					downloadStartTime = System.currentTimeMillis();
					downloadStartSize = startPosition;
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[4096];
					int temp = 0;
					NumberFormat format = NumberFormat.getInstance();
					while ((temp = is.read(buffer)) != -1) {
						raf.write(buffer, 0, temp);
						// Rewritten on every buffer: bytes so far, total size and version id, one
						// per line.
						FileWriter writer = new FileWriter(cfgFile);
						startPosition += temp;
						writer.append(String.valueOf(startPosition) + "\n"
								+ String.valueOf(downloadTotalSize) + "\n"
								+ version.version_id);
						writer.flush();
						writer.close();
						currentTime = System.currentTimeMillis();
						downloadedSize = startPosition;
						// report the speed about once per second
						if (currentTime - downloadStartTime > 1000) {
							// Kilobytes since the last report divided by seconds elapsed, fraction
							// dropped: 204800 bytes in 1600 ms gives 200 / 1.6 = 125, so
							// "125KB/S".
							String speed = format
									.format(((downloadedSize - downloadStartSize) / (float) 1024)
											/ ((currentTime - downloadStartTime) / (float) 1000))
									.split("\\.")[0] + "KB/S";
							Message msg = new Message();
							msg.what = MSG_DOWNLOAD_PROGRESS;
							msg.arg1 = startPosition;
							msg.obj = speed;
							downloadHandler.sendMessage(msg);
							downloadStartSize = downloadedSize;
							downloadStartTime = currentTime;
						}
					}
					// A cache file of exactly the total size is complete: the config is removed
					// and the file renamed to its final name before DONE is sent.
					if (raf.length() == downloadTotalSize) {
						cfgFile.delete();
						tempFile.renameTo(getCompletedFile(this.url));
						Message msg = new Message();
						msg.what = MSG_DOWNLOAD_DONE;
						msg.obj = this.url;
						downloadHandler.sendMessage(msg);
					}
					// A file larger than the total is discarded with its config, so the next
					// attempt starts from zero.
					if (raf.length() > downloadTotalSize) {
						cfgFile.delete();
						tempFile.delete();
						downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
					}
					raf.close();
				}
			} catch (Exception e) {
				// Any failure, including a missing config file or a dropped connection, only
				// reports FAIL; the config keeps the last written position for a resume.
				downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
			} finally {
				// disconnect also closes the connection's input stream; closing twice does nothing
				if (conn != null)
					conn.disconnect();
				FileUtils.closeQuietly(reader);
				FileUtils.closeQuietly(raf);
			}
		}
	}

	/**
	 * Names the cache file after the URL's last path segment plus ".cache" in the external cache
	 * directory, creating it if absent; a creation error is only printed. For ".../file.bin" it is
	 * "file.bin.cache".
	 */
	File getCacheFile(String url) {
		String name[] = url.split("/");
		String temp = name[name.length - 1] + ".cache";
		File file = new File(activity.getExternalCacheDir().getAbsolutePath()
				+ File.separator + temp);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Same name without ".cache"; the finished download is renamed to it.
	 */
	final File getCompletedFile(String url) {
		String name[] = url.split("/");
		String temp = name[name.length - 1];
		File file = new File(activity.getExternalCacheDir().getAbsolutePath()
				+ File.separator + temp);
		return file;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && needsReload) {
			needsReload = false;
			sortBy(SORT_SYNTHESIZE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
		if (locationUtils != null) {
			locationUtils.startLocationClinet();
		}
	}

	@Override
	public void onDestroy() {
		baiduMap.setMyLocationEnabled(false);
		if (locationUtils != null) {
			locationUtils.stopLocationClinet();
		}
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
			baiduMap.setMyLocationEnabled(false);
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
		mapView = null;
		salonIcon.recycle();
		currentSalonIcon.recycle();
		geoIcon.recycle();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
