/*
 * Controls the banner header of the salon list. It builds a slider with one page per WebModel, or
 * hides the slider when there are none. Tapping a slide notifies the listener and then opens that
 * banner's link in a WebFragment if the device is online. Tapping the search text opens the search
 * page through SearchClickListener. showSearch and hideSearch only work after updateView has run,
 * because updateView assigns searchLayout.
 */
package com.melvitia.iBeauty.salon.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.login.WebFragment;
import com.melvitia.iBeauty.model.WebModel;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.slider.SliderAdapter;
import com.melvitia.iBeauty.utils.slider.SliderLayout;
import com.melvitia.iBeauty.utils.slider.SliderTypes.BaseSliderView;
import com.melvitia.iBeauty.utils.slider.SliderTypes.TextSliderView;
import com.melvitia.iBeauty.utils.slider.Tricks.ViewPagerEx;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.fragment.PageConfig;

import java.util.List;

public class BannerView extends TouchController implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
	/**
	 * Package-private so that SearchClickListener can call showFragment through owner.activity.
	 */
	MelvitiaFragmentActivity activity;
	private SliderLayout slider;
	private SliderAdapter sliderAdapter;
	private ValueCallback listener;	
	private LinearLayout searchLayout;
	private TextView searchText;
	/**
	 * A null or empty list hides the slider instead of building it.
	 */
	private List<WebModel> webModels;
	
	public BannerView(MelvitiaFragmentActivity activity, TouchManager manager, List<WebModel> webModels) {
		super(activity, manager);
		this.activity = activity;
		this.webModels = webModels;
	}

	@Override
	public void onResume() {

	}

	@Override
	public View inflateView(LayoutInflater inflater) {
		// The layout is inflated without a parent, and updateView does all the binding.
		return updateView(inflater.inflate(R.layout.view_salon_banner, null));
	}

	@Override
	public View updateView(View view) {
		searchLayout = (LinearLayout)view.findViewById(R.id.salon_listmode_search_layout);
		searchText = (TextView)view.findViewById(R.id.searchEditText);
		// The tap is delegated to SearchClickListener, which opens the salon search page.
		searchText.setOnClickListener(new SearchClickListener(this));
		
		slider = (SliderLayout)view.findViewById(R.id.salon_listmode_slider);
		if(webModels != null && webModels.size() > 0){
			sliderAdapter = new SliderAdapter(activity);
			TextSliderView sliderView;					
			for(int i = 0; i < webModels.size(); i ++){			
				sliderView = new TextSliderView(activity);
				sliderView
						.image(NetUtils.getImgURL((webModels.get(i).img_url)))
						.setScaleType(BaseSliderView.ScaleType.CenterCrop)
						.setOnSliderClickListener(this);
				// Every banner slide passes true to isShow, not just the first one.
				sliderView.isShow(true);
				// Each slide gets its own bundle with the title under "data" and the URL under
				// "link". onSliderClick later hands this bundle to WebFragment as its arguments.
				sliderView.bundle(new Bundle());
				sliderView.getBundle().putString("data", webModels.get(i).title);
				sliderView.getBundle().putString("link", webModels.get(i).url);
				sliderAdapter.addSlider(sliderView);
			}
		
			slider.setSliderAdapter(sliderAdapter);
			slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			// With two or more banners, 4000 ms is passed to setDuration. With a single banner, 24
			// * 3600 * 1000 = 86,400,000 ms (one day) is passed instead.
			if(webModels.size() > 1){
				slider.setDuration(4000);
			}
			else
				slider.setDuration(24 * 3600  * 1000);
			slider.addOnPageChangeListener(this);
		}
		else{
			slider.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// The listener is told (0, null) before the network check, so offline taps reach it as
		// well. setListener must be called before any slide can be tapped.
		listener.onValue(0, null);
		if(!CommonUtil.checkNetState(activity)){
			Toast.makeText(activity, "当前无网络", Toast.LENGTH_SHORT).show();
		}else{
			PageConfig pageConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_WEB_FRAGMENT, new WebFragment());
			pageConfig.setTitle("Html");
			pageConfig.setAnimation(PageConfig.ANIM_FADE);	
			Bundle args = slider.getBundle();
			// Arguments are set only when the slide has a bundle; every slide built in updateView
			// has one.
			if(args != null){
				pageConfig.setArguments(args);
			}
			
			activity.showFragment(pageConfig);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void handleAction(int actionId) {
		
	}

	@Override
	public void onPause() {
		
	}

	public void setListener(ValueCallback listener){
		this.listener = listener;
	}

	/**
	 * Runs only from GONE, so repeated calls do not restart the animation. The bar scales from
	 * zero to full size around its own centre over 800 ms.
	 */
	public void showSearch(){
		if(searchLayout.getVisibility() == View.GONE){
			ScaleAnimation showAnim = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			showAnim.setDuration(800);
			searchLayout.startAnimation(showAnim);		
			searchLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only a VISIBLE bar is hidden, with no animation; an INVISIBLE bar is left as it is.
	 */
	public void hideSearch(){
		if(searchLayout.getVisibility() == View.VISIBLE){
			searchLayout.setVisibility(View.GONE);
		}
	}
}
