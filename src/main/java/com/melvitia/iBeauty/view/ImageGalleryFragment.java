/*
 * A gallery fragment that shows either remote images or local files in an auto-advancing slider.
 * The caller sets the URL list or the file list, plus the delete and indicator flags, before the
 * view is created. The URL list wins when both are set. onCreateView builds the title bar, adding
 * a delete icon when asked, and fills the slider with one slide per image. It then sets the
 * autoplay delay, the indicator and a page-change listener. Tapping delete opens a confirmation
 * dialog whose listener gets a reference to this fragment.
 */
package com.melvitia.iBeauty.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.slider.SliderAdapter;
import com.melvitia.iBeauty.utils.slider.SliderLayout;
import com.melvitia.iBeauty.utils.slider.SliderTypes.BaseSliderView;
import com.melvitia.iBeauty.utils.slider.SliderTypes.TextSliderView;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.config.TouchItem;

import java.io.File;
import java.util.List;

public class ImageGalleryFragment extends MelvitiaFragment {

	SliderLayout slider;
	SliderAdapter sliderAdapter;
	private List<String> imageUrls;
	private List<File> imageFiles;
	private String title;
	private boolean showDelete = false;
	private boolean showIndicator = true;
	/**
	 * Index of the slide on screen, kept by GalleryPageChangeListener.
	 */
	int currentPosition;

	/**
	 * Action id carried by the title-bar delete item and matched in handleAction.
	 */
	public static final int ACTION_DELETE = -100;
	public static final int ACTION_OTHER = -200;
	public static final String CAROUSEL_TITLE = "图片轮播";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
		
		initView(view);

		return view;
	}

	private void initView(View view) {
		// Read only here, so setShowDelete after the view exists has no effect until the view is
		// rebuilt.
		if (showDelete) {
			TouchItem ti = new TouchItem();
			ti.actionId = ACTION_DELETE;
			ti.releasedBackground = R.drawable.delete;
			// The bar's text comes from the "title" argument, not the title field, so an arguments
			// bundle is required.
			this.setTitleBar(view, this.getArguments().getString("title"), true, true, ti, null);
		} else {
			this.setTitle(view, this.getArguments().getString("title"), true);
		}

		slider = (SliderLayout) view.findViewById(R.id.gallery_slider);
		sliderAdapter = new SliderAdapter(activity);
		slider.setSliderAdapter(sliderAdapter);
		populateSliders();

	}

	private void populateSliders() {
		if (imageUrls != null) {

			for (int i = 0; i < imageUrls.size(); i++) {
				String imgUrl = imageUrls.get(i);
				TextSliderView textSliderView = new TextSliderView(activity);
				// Full URLs are used as given; other paths are resolved through
				// NetUtils.getImgURL, and only those get a centre crop.
				if (imgUrl.startsWith("http")) {
					textSliderView.image(imgUrl);
				} else {
					textSliderView.image(NetUtils.getImgURL(imgUrl)).setScaleType(BaseSliderView.ScaleType.CenterCrop);
				}
				// Bundle.getInt returns 0 when the key is absent, so the first slide is marked by
				// default.
				if (i == this.getArguments().getInt("startPostion")) {
					textSliderView.isShow(true);
				}

				// Each slide gets its own listener holding this fragment, so clicks can reach
				// fragment state.
				textSliderView.setOnSliderClickListener(new UrlSliderClickListener(this));
				sliderAdapter.addSlider(textSliderView);
			}
			// With several images the slider advances every 4 s; a single image gets 86,400,000
			// ms, 24 hours, so it stays put.
			if (imageUrls.size() > 1) {
				slider.setDuration(4000);
			} else {
				slider.setDuration(86400000);
			}
		} else if (imageFiles != null) {
			for (File file : imageFiles) {
				TextSliderView textSliderView = new TextSliderView(activity);
				textSliderView.image(file);
				textSliderView.setOnSliderClickListener(new FileSliderClickListener(this));

				sliderAdapter.addSlider(textSliderView);
			}

			// Local files advance more slowly, every 6 s, with the same 24-hour delay for a single
			// file.
			if (imageFiles.size() > 1) {
				slider.setDuration(6000);
			} else {
				slider.setDuration(86400000);
			}

		}
		if (this.showIndicator) {
			slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		}

		// Registered even when neither list was set, in which case the slider is empty.
		slider.addOnPageChangeListener(new GalleryPageChangeListener(this));
	}

	@Override
	public void handleAction(int id) {
		// The base class handles shared actions first; only the delete id is handled here.
		super.handleAction(id);

		switch (id) {
			case ACTION_DELETE:
				DialogUtil.confirmAlertDialog(activity, "是否删除?", "删除后无法恢复", true, new DialogConfirmListener(this));
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public boolean isShowIndicator() {
		return showIndicator;
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public List<File> getImageFiles() {
		return imageFiles;
	}

	public void setImageFiles(List<File> imageFiles) {
		this.imageFiles = imageFiles;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Distinct from the base setTitle(View, String, boolean) used in initView; this one only
	 * stores the field.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
