/*
 * Shows a hairdresser's sample works as picture cards split between two vertical columns inside a
 * pull-to-zoom scroll view. initViews takes the sample list from the fragment arguments, or asks
 * the consumer service for it by the "sid" argument. In that case handleServiceMessage receives
 * the reply later and stores the list. showSamples then walks the list and hands each sample to
 * addSampleItem. The shared columnIndex field alternates cards between the left and right columns.
 * Tapping a card's image passes its position to SalonerAlbumClickListener.
 */
package com.melvitia.iBeauty.saloners;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.model.SampleModel;
import com.melvitia.iBeauty.model.api.ApiSampleListModel;
import com.melvitia.iBeauty.saloners.ui.LazyScrollView;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.PhotoLoader;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.libary.pullrorefresh.pulltozoomview.PullToZoomScrollViewEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SalonerAlbumFragment extends MelvitiaFragment implements ServiceCallback,LazyScrollView.ScrollListener {

	public static final String ALBUM_TITLE = "美发师相册";
	
	private PullToZoomScrollViewEx  scrollView;
	private LinearLayout layoutLeft;
	private LinearLayout layoutRight;
	private int columnWidth;
	/**
	 * Column that receives the next card: 0 is left, 1 is right. It is kept between showSamples
	 * calls, so a later batch continues the alternation.
	 */
	private int columnIndex;
	private int pageNo = 0;
	private int pageSize = 15;
	/**
	 * Loop counter of showSamples, also used as the position stored on each card.
	 */
	private int currentIndex;
	List<SampleModel> samples;
	private ConsumerApi albumService;
	
	/**
	 * First image path of each shown sample, appended in display order.
	 */
	private List<String> imageUrls = new ArrayList<String>();
		
	@Override
	public View getView() {
		// Returns a new empty placeholder image on every call, not the layout inflated in
		// onCreateView.
		return createPlaceholderView();		 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.fragment_saloner_album, container, false);
		initViews(layout);
		return layout;
	}

	public void initViews(View layout){
		setTitle(layout,ALBUM_TITLE,true);
		albumService = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		
		scrollView = (PullToZoomScrollViewEx)layout.findViewById(R.id.scroll_view);		 
		 
		View zoomView = LayoutInflater.from(activity).inflate(
				R.layout.view_saloner_album_header, null, false);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.view_saloner_album_content, null, false);
		
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		layoutLeft = (LinearLayout) layout.findViewById(R.id.layout01);
		layoutRight = (LinearLayout) layout.findViewById(R.id.layout02);
		Display currentDisplay = activity.getWindowManager().getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		// Half the display width after 4 pixels are taken off; for a 1080-pixel display, (1080 -
		// 4) / 2 = 538.
		columnWidth = (dw - 4) / 2;
		
		// Arguments must be set. A non-empty "model" list is shown at once; otherwise the list
		// arrives in handleServiceMessage.
		samples = (List<SampleModel>) getArguments().getSerializable(
				"model");
		if (samples == null || samples.size() == 0) {
			albumService.requestSampleList(this,
					getArguments().getString("sid"));
			
		}else{
			showSamples();			
		}
		 
	}
	
	public SalonerAlbumFragment(){
		
	}
	
	/**
	 * Each sample needs at least one entry in opus_img, since its size is shown and get(0)
	 * supplies the thumbnail. A columnIndex other than 0 or 1 builds the card but attaches it
	 * nowhere.
	 */
	public void addSampleItem(SampleModel sample, int columnIndex, int currentIndex)  {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_sample_album_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置图片上的数字
	 
		TextView number = (TextView) view.findViewById(R.id.tv_pic_num);
		number.setText(sample.opus_img.size() + "");
		params.setMargins(10, 10, 10, 10);
		view.setLayoutParams(params);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.sample_img);
		TextView text = (TextView) view.findViewById(R.id.sample_desc);
		text.setText(sample.describe);
		TextView textData = (TextView) view.findViewById(R.id.sample_date);
		textData.setText(sample.created_at);
		
		// The disk cache key is a hash of the full URL, and the cached file is the "thumb" cache
		// directory plus that key plus ".jpg".
		String url = NetUtils.getImgURL(sample.opus_img.get(0));
		String encodeValue;
		try {
			encodeValue = CommonUtil.hashKeyForDisk(url);
			String path = CommonUtil.getDiskCacheDir(activity, "thumb")
					+ encodeValue + ".jpg";
			
			// A cache hit loads the local file; a miss downloads from the URL.
			if (MelvitiaApp.getInstance().getDiskCache().get(encodeValue) != null) {
				PhotoLoader.getInstance().loadImage(path, imageView, true);
			} else {
				
				ImageLoader.downloadImage(url,imageView);
			}
		} catch (IOException e) {			 
			// If hashing or the cache lookup throws, no image is loaded, but the card still gets
			// its tag and click listener and is added.
			e.printStackTrace();
		}
		 
		imageView.setTag(currentIndex);
		imageView.setOnClickListener(new SalonerAlbumClickListener(this,currentIndex));
		if (columnIndex == 0) {
			layoutLeft.addView(view);
		} else if (columnIndex == 1) {
			layoutRight.addView(view);
		}
	} 
	
	public ImageView createPlaceholderView() {

		ImageView view = new ImageView(activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(params);
		view.setPadding(5, 5, 5, 5);

		return view;
	}
	

	/**
	 * Does nothing, so no further pages are requested when the bottom is reached.
	 */
	@Override
	public void onReachBottom() {
	 
	}

	private void showSamples(){
		int count = samples.size();
		// With columnIndex at 0 and three samples, cards go left, right, left, and columnIndex
		// ends at 1.
		for (currentIndex = 0; currentIndex < count; currentIndex++) {			 
			imageUrls.add(samples.get(currentIndex).opus_img.get(0));
			addSampleItem(samples.get(currentIndex), columnIndex, currentIndex);
			columnIndex++;
			if (columnIndex >= 2) {
				columnIndex = 0;
			}
		}
	}
	
	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		
		// A missing message or message content shows a server-error toast and stops here.
		if(msg!=null && msg.content!=null){
			
		}else{
			showToast("服务器错误");
			return;
		}
		
		// Only replies from ConsumerApi with what == MSG_SAMPLE_LIST are treated as the sample
		// list response. A success reply replaces the samples and appends them to the columns.
		if (msg.sender instanceof ConsumerApi
				&& msg.what == ConsumerApi.MSG_SAMPLE_LIST) {
 
				ApiSampleListModel response = (ApiSampleListModel)msg.content;
				// Success shows the samples, the no-data code shows a notice that no works were
				// uploaded, and any other code shows the server's msg.
				if (response.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {							
					// Replaces the list, while cards already built stay in the columns and the new
					// ones are appended after them.
					samples = response.data;
					
					showSamples();
				} else if (response.code.equals(ConstData.STATUS_FAIL_NONE)) {
					showToast("该美发师还没有上传美发作品");
				} else {
					showToast(response.msg);
				}
			 
		}
		
	}

	@Override
	public void onReachTop() {
		// Only logs when the scroll view reaches the top.
		Log.d("美发师相册","top");
	}

	@Override
	public void onScrolling() {
		Log.d("美发师相册","scroll");
	}

}
