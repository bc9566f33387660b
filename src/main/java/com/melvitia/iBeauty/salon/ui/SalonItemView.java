/*
 * Renders one salon row: a gallery slider or a placeholder image, score, name, distance, stylist
 * count, discount and the first product's prices. Tapping a slide, the placeholder or the sample
 * intro area all lead to showDetail. showDetail notifies the listener, then opens the detail page
 * with the model and the slider's vertical offset. updateView must run before showDetail, because
 * showDetail reads the slider's position.
 */
package com.melvitia.iBeauty.salon.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.SalonModel;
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
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.util.DecimalMath;

public class SalonItemView extends TouchController implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{
	private MelvitiaFragmentActivity activity;
	private ValueCallback listener;	
	/**
	 * avg_score and pitch are parsed as strings, so they must be non-null before updateView runs.
	 */
	private SalonModel salon;
	
	private SliderLayout slider;
	private SliderAdapter sliderAdapter;

	@Override
	public void handleAction(int actionId) {
		// CMD_SALON_DETAIL is the only action this controller registers, through the sample intro
		// item in updateView.
		if(actionId == CommandNum.CMD_SALON_DETAIL){
			showDetail();
		}
	}
	
	public SalonModel getSalon(){
		return salon;
	}
	
	public SalonItemView(MelvitiaFragmentActivity activity,
			TouchManager manager, SalonModel salon) {
		super(activity, manager);
		this.activity = activity;
		this.salon = salon;
	}

	@Override
	public View inflateView(LayoutInflater inflater) {
		return updateView(inflater.inflate(R.layout.item_salon_listmode, null));
	}
	
	@Override
	public View updateView(View view) {
		View				sampleView;
		slider = (SliderLayout) view.findViewById(R.id.salon_listmode_slider);
		
		ImageView			pictureView	 = (ImageView)view.findViewById(R.id.nodata);		

		// Each gallery URL becomes one slide. With no gallery, the placeholder image is shown and
		// opens the detail page instead.
		if(salon.gallerys != null && salon.gallerys.size() > 0){
			sliderAdapter = new SliderAdapter(activity);
			TextSliderView sliderView;
			for(int i = 0; i < salon.gallerys.size(); i ++){
				sliderView = new TextSliderView(activity);
				sliderView.image(NetUtils.getImgURL(salon.gallerys.get(i)))
						.setScaleType(BaseSliderView.ScaleType.CenterCrop)
						.setOnSliderClickListener(this);
			
				// Only the first slide passes true to isShow; onPageSelected binds each later
				// slide once it becomes current.
				if(i == 0)
					sliderView.isShow(true);
				sliderView.bundle(new Bundle());
				// The salon name is stored under "extra", but onSliderClick ignores the bundle and
				// opens the detail page.
				sliderView.getBundle().putString("extra", salon.name);

				sliderAdapter.addSlider(sliderView);
			}

			slider.setSliderAdapter(sliderAdapter);
			slider.addOnPageChangeListener(this);		
			pictureView.setVisibility(View.GONE);
		}else{
			pictureView.setVisibility(View.VISIBLE);
			pictureView.setOnClickListener(new DetailClickListener(this));
		}

		TextView				tv;
		StringBuffer			sb;
		String					pitch;
		
		// the score is divided by 10 and shown as integer part plus one decimal
		sb = new StringBuffer(DecimalMath.divide(salon.avg_score, "10"));
		// A quotient with no decimal point, such as "9", becomes "9.0" so that the split below
		// always yields two parts.
		if(!sb.toString().contains(".")){
			sb.append(".0");
		}
		
		String[] spit;
		// A score of "100" gives a two-digit integer part, so four characters are kept ("10.0"
		// becomes "10" and "0"). Other scores keep three characters, for example "8.5" becomes "8"
		// and "5", and any further digits are cut off, so "8.75" shows as 8.7.
		if(salon.avg_score.equals("100")){
			spit = sb.toString().substring(0, 4).split("\\.");
		}
		else
			spit = sb.toString().substring(0, 3).split("\\.");
		
				
		tv	= (TextView)view.findViewById(R.id.salon_score_1);
		TextView scoreDecimalText = (TextView)view.findViewById(R.id.salon_score_2);
		tv.setText(spit[0]);
		// The decimal digit is drawn in its own view, together with its leading point.
		scoreDecimalText.setText("."+spit[1]);
	
		tv	= (TextView)view.findViewById(R.id.salon_name);		
		tv.setText(salon.name);
		
		tv	= (TextView)view.findViewById(R.id.salon_distance);
		pitch = salon.pitch;
		
		// distance divided by 1000, cut to two decimals
		if(!salon.pitch.equals("0")){
			String quotient = DecimalMath.divide(salon.pitch, "1000");
			pitch = quotient.substring(0, quotient.indexOf(".") + 3);
		}
		
		tv.setText("距离您" + pitch+"km");

		tv	= (TextView)view.findViewById(R.id.salon_member_num);		
		tv.setText(salon.staff_count+"位美发师");
		
		tv	= (TextView)view.findViewById(R.id.salon_sale_price);
		TextView saleText = (TextView)view.findViewById(R.id.salon_sale_text);
		// A discount of exactly "10" means "no offer". Every other value, including an empty one,
		// is shown inside the "专享优惠…折" text.
		if(CommonUtil.hasLength(salon.basic_discount) && salon.basic_discount.equals("10")){
			saleText.setText("暂无优惠");
		}
		else
			saleText.setText("专享优惠"+salon.basic_discount+"折");
		
		
		TextView					orgpriceTextView = (TextView)view.findViewById(R.id.salon_original_price);
		TextPaint paint = orgpriceTextView.getPaint(); 
		// setFlags replaces the paint's whole flag set, leaving only strike-through on the
		// original price.
		paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	
		// With no products, both prices read ¥0. Otherwise only the first product's original and
		// sell prices are shown.
		if(salon.products == null || salon.products.size() <= 0){
			orgpriceTextView.setText("原价"+"¥"+"0");
			tv.setText("¥"+"0");
		}
		else{
			orgpriceTextView.setText("原价"+"¥"+CommonUtil.mathPrice(salon.products.get(0).original_price));
			tv.setText("¥"+CommonUtil.mathPrice(salon.products.get(0).sell_price));
		}
		
			
		sampleView = view.findViewById(R.id.salon_sample_intro);
		TouchItem item = new TouchItem();
		item.view = sampleView;
		item.actionId = CommandNum.CMD_SALON_DETAIL;
		// Registering the sample intro view maps a tap on it to handleAction with
		// CMD_SALON_DETAIL.
		registerItem(item);
		
		return view;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		showDetail();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Calls bind on the slide that has just become current. The cast assumes every slide is a
	 * TextSliderView, as updateView creates them.
	 */
	@Override
	public void onPageSelected(int position) {
		((TextSliderView)slider.getCurrentSlider()).bind();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}	
	
	public void setListener(ValueCallback listener){
		this.listener = listener;
	}
	
	/**
	 * Package-private so DetailClickListener can call it; slide clicks and handleAction also reach
	 * it. The listener is called first, so setListener must come before any tap.
	 */
	final void showDetail(){
		listener.onValue(0, null);

		Rect frame = new Rect();
		
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// "Y" is the slider's window y minus the size80dp dimension. For example, a slider at 500
		// px with a dimension of 240 px gives Y = 260.
		int contentViewTop =  activity.getResources().getDimensionPixelSize(R.dimen.size80dp);
		int location[] = new int[2];   
		slider.getLocationInWindow(location);
		PageConfig pageConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_DETAIL, CommandNum.VIEW_SALON);
		pageConfig.setTitle("门店详情");
		pageConfig.setAnimation(PageConfig.ANIM_FADE);
		Bundle args = new Bundle();
		args.putInt("Y", location[1] - contentViewTop);
		args.putSerializable("model", salon);
		pageConfig.setArguments(args);
		activity.showFragment(pageConfig);		
	}
}
