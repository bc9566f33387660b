/*
 * Shows one salon's details from a SalonModel passed in the fragment arguments under "model":
 * name, scores, hours, busy index, address, up to three stylist avatars, the first product and an
 * image gallery. initViews fills the layout and registers TouchItems whose action ids come back to
 * handleAction, which opens further pages, a phone call or a map chooser. The follow button is
 * toggled at once in onClick, and the server reply, delivered to handleServiceMessage, either
 * keeps or reverts that state. The gallery adapter is built from the activity stored in onAttach,
 * which Android runs before onCreateView.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.RequestMapModel;
import com.melvitia.iBeauty.model.SalonModel;
import com.melvitia.iBeauty.model.SalonProductModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.saloners.SalonerListFragment;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.AnimUtil;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.StarUtil;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.utils.slider.SliderAdapter;
import com.melvitia.iBeauty.utils.slider.SliderLayout;
import com.melvitia.iBeauty.utils.slider.SliderTypes.BaseSliderView;
import com.melvitia.iBeauty.utils.slider.SliderTypes.TextSliderView;
import com.melvitia.iBeauty.utils.slider.Tricks.ViewPagerEx;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.CustomView.RoundImageView;
import com.melvitia.libary.util.MathUtil;

import java.util.ArrayList;

/**
 * Acts as its own click, service-reply, slider-click and page-change listener, so follow requests,
 * gallery paging and the collect button all report back to this one instance.
 */
public class SalonDetailFragment extends MelvitiaFragment implements View.OnClickListener,ServiceCallback,BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener{
	
	public static final String TITLE= "门店详情"; 
	/**
	 * Gallery position label, set to 1/N in initViews and rewritten on every page scroll.
	 */
	private TextView positionText;
	private ConsumerApi favoriteService;
	/**
	 * Selected state means the salon is followed; onClick changes it before the request returns,
	 * and handleServiceMessage corrects it from the reply.
	 */
	private ImageView collectButton;
	
	/**
	 * Set from the arguments in initViews; every handler reads it, so none of them may run before
	 * the view is created.
	 */
	SalonModel salon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_salon_detail, container,false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view){
		favoriteService=(ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		// The caller must put a SalonModel under "model"; later lines dereference it and its
		// nested reviews, business_time and count objects without null checks.
		salon=(SalonModel) getArguments().getSerializable("model");
		AnimUtil.setShowAnimation(view.findViewById(R.id.salon_detail_layout), 1200);
		AnimUtil.setShowAnimation(view.findViewById(R.id.salon_listmode_position_bg), 1200);
		RelativeLayout leftLayout=(RelativeLayout) view.findViewById(R.id.salon_detail_title_left_menu);
	     TouchItem backItem=new TouchItem();
	     backItem.actionId=ACTION_BACK;
	     backItem.view=leftLayout;
	     // Touch items go to the base fragment, and the ids registered here are the ones
	     // handleAction branches on; ACTION_BACK has no branch below, so only super.handleAction
	     // can act on it.
	     registerItem(backItem);
	     
	     TextView  nameTextView=(TextView) view.findViewById(R.id.salon_detail_name);
	     nameTextView.setText(salon.name);
	     
	        collectButton=(ImageView) view.findViewById(R.id.salon_detail_collect);
			collectButton.setOnClickListener(this);
			// watcher "1" means already followed and "0" not followed; any other value leaves the
			// button state untouched, and a logged-out user always sees it unselected.
			if(MelvitiaApp.getInstance().isLoggedIn()){
				if(salon.watcher.equals("0")){
					collectButton.setSelected(false);
				}else if(salon.watcher.equals("1")){
					collectButton.setSelected(true);
				}
			}else{
				collectButton.setSelected(false);
			}
			
	     // scores come on a 100 scale and are shown on a 10 scale with one decimal
	     TextView scoreText=(TextView) view.findViewById(R.id.salon_detail_score);
	     StringBuffer scoreBuffer = new StringBuffer(MathUtil.divide(salon.avg_score,"10"));
	     if(!scoreBuffer.toString().contains(".")){
	    	 scoreBuffer.append(".0");
	     }
	     // If the quotient comes back as 8, the ".0" step makes it 8.0, which is cut to three
	     // characters; only a score of exactly 100 gives 10.0, which needs four characters, so it
	     // is special-cased.
	     scoreText.setText(salon.avg_score.equals("100")?scoreBuffer.toString().substring(0, 4):scoreBuffer.toString().substring(0, 3));
	     // Stars take the raw 100-scale score, which must be a whole number string or parseInt
	     // throws NumberFormatException.
	     StarUtil.generateStar((LinearLayout) view.findViewById(R.id.stars_layout), Integer.parseInt(salon.avg_score));
	     
	     TextView artScoreText=(TextView) view.findViewById(R.id.salon_detail_art_score);
	     
	     // The craft, environment and service scores below repeat the same one-decimal formatting
	     // on the reviews fields, including the four-character case for "100".
	     StringBuffer artScoreBuffer=new StringBuffer(MathUtil.divide(salon.reviews.k_score,"10"));
	     if(!artScoreBuffer.toString().contains(".")){
	    	 artScoreBuffer.append(".0");
	     }
	     artScoreText.setText(salon.reviews.k_score.equals("100")?artScoreBuffer.toString().substring(0, 4):artScoreBuffer.toString().substring(0, 3));
	     
	     TextView envScoreText=(TextView) view.findViewById(R.id.salon_detail_envir_score);
	     StringBuffer envScoreBuffer=new StringBuffer(MathUtil.divide(salon.reviews.e_score,"10"));
	     if(!envScoreBuffer.toString().contains(".")){
	    	 envScoreBuffer.append(".0");
	     }
	     envScoreText.setText(salon.reviews.e_score.equals("100")?envScoreBuffer.toString().substring(0, 4):envScoreBuffer.toString().substring(0, 3));
	    
	     
	     TextView serviceScoreText=(TextView) view.findViewById(R.id.salon_detail_server_score);
	     StringBuffer serviceScoreBuffer=new StringBuffer(MathUtil.divide(salon.reviews.s_score,"10"));
	     if(!serviceScoreBuffer.toString().contains(".")){
	    	 serviceScoreBuffer.append(".0");
	     }
	     serviceScoreText.setText(salon.reviews.s_score.equals("100")?serviceScoreBuffer.toString().substring(0, 4):serviceScoreBuffer.toString().substring(0, 3));
	     
	     TextView evaluteText=(TextView) view.findViewById(R.id.salon_detail_evalute);
	     TouchItem evaluateItem=new TouchItem();
	     evaluateItem.actionId=CommandNum.CMD_SALON_EVALUTE;
	     evaluateItem.view=evaluteText;
	     registerItem(evaluateItem);
	     
	     TextView timeText=(TextView) view.findViewById(R.id.salon_detail_time);
	     timeText.setText(salon.business_time.morning_time+"-"+salon.business_time.night_time);
	     
	     TextView busyText=(TextView) view.findViewById(R.id.salon_detail_busyindex);
	     busyText.setText(salon.busy_index+"%");
	     TouchItem busyItem=new TouchItem();
	     busyItem.actionId=CommandNum.CMD_SALON_BUSY;
	     busyItem.view=busyText;
	     registerItem(busyItem);
	     
	     TextView addressText=(TextView) view.findViewById(R.id.salon_detail_address);
	     // Province, city, district and detail are joined with no separator, and empty parts are
	     // skipped; if all are empty the label is blank.
	     StringBuffer address=new StringBuffer();
	     if(CommonUtil.hasLength(salon.province)){
	    	 address.append(salon.province);
	     }
	     if(CommonUtil.hasLength(salon.city)){
	    	 address.append(salon.city);
	     }
	     if(CommonUtil.hasLength(salon.district)){
	    	 address.append(salon.district);
	     }
	     if(CommonUtil.hasLength(salon.detail)){
	    	 address.append(salon.detail);
	     }
	     addressText.setText(address.toString());
	     TouchItem mapItem=new TouchItem();
	     mapItem.actionId=CommandNum.CMD_SALON_MAP;
	     mapItem.view=addressText;
	     registerItem(mapItem);
	    
	     RelativeLayout callLayout=(RelativeLayout) view.findViewById(R.id.salon_detail_call); 
	     TouchItem callItem=new TouchItem();
	     callItem.actionId=CommandNum.CMD_SALON_CALL;
	     callItem.view=callLayout;
	     // Gives the call row visible press feedback by swapping between these two colours.
	     callItem.releasedBackground=R.color.theme_white;
	     callItem.pressedBackground=R.color.c12;
	     registerItem(callItem);
	     
	    
	     RelativeLayout salonersLayout=(RelativeLayout) view.findViewById(R.id.salon_detail_saloners_layout);
	     // The row is shown only when the list exists and its first entry is non-empty; the first
	     // one to three avatars are then loaded with user_head as the placeholder.
	     if (salon.barber!=null&&salon.barber.size()!=0&&CommonUtil.hasLength(salon.barber.get(0))) {
	    	salonersLayout.setVisibility(View.VISIBLE);
	    	RoundImageView Img1= (RoundImageView) view.findViewById(R.id.saloner_head_img_01);
			RoundImageView Img2= (RoundImageView) view.findViewById(R.id.saloner_head_img_02);
			RoundImageView Img3= (RoundImageView) view.findViewById(R.id.saloner_head_img_03);
			switch (salon.barber.size()) {
			case 1:
				Img1.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(NetUtils.getImgURL(salon.barber.get(0)), Img1, R.drawable.user_head);	
				Img2.setVisibility(View.GONE);
				Img3.setVisibility(View.GONE);
				break;
			case 2:
				Img1.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(NetUtils.getImgURL( salon.barber.get(0)), Img1, R.drawable.user_head);
				Img2.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(NetUtils.getImgURL(salon.barber.get(1)), Img2, R.drawable.user_head);
				Img3.setVisibility(View.GONE);
				break;
			case 3:
				Img1.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(NetUtils.getImgURL( salon.barber.get(0)), Img1, R.drawable.user_head);
				Img2.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(NetUtils.getImgURL( salon.barber.get(1)), Img2, R.drawable.user_head);
				Img3.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(NetUtils.getImgURL( salon.barber.get(2)), Img3, R.drawable.user_head);
				break;
			// With more than three stylists no case matches, so the avatar views keep their layout
			// visibility and nothing is loaded into them.
			default:
				break;
		}  
		} else {
			salonersLayout.setVisibility(View.GONE);
		}
	     
	    
	     
	    RelativeLayout  projectLayout=(RelativeLayout) view.findViewById(R.id.salon_detail_project_layout);
	    TouchItem projectItem=new TouchItem();
	    projectItem.view=projectLayout;
	    projectItem.actionId=CommandNum.CMD_SALON_PROJECT;
	    registerItem(projectItem);
	    
	    TextView projectText=(TextView) view.findViewById(R.id.salon_detail_projects);
	    if (salon.products!=null&&salon.products.size()>0) {
			view.findViewById(R.id.no_product).setVisibility(View.GONE);
			view.findViewById(R.id.product_view).setVisibility(View.VISIBLE);
			// Only the first product is previewed here; the full list is reached through the
			// CMD_SALON_PROJECT action.
			SalonProductModel product =salon.products.get(0);
			 TextView productNameText=(TextView) view.findViewById(R.id.salon_detail_project1_name);
			 productNameText.setText(product.product_name);
			 
			 TextView primaryTextView=(TextView) view.findViewById(R.id.salon_detail_project1_orginalprice);
			 // Strike-through marks the original price as crossed out next to the selling price
			 // shown below it.
			 primaryTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			 primaryTextView.setText("¥"+CommonUtil.mathPrice(product.original_price));
			 
			 TextView presentText=(TextView) view.findViewById(R.id.salon_detail_project1_price);
			 presentText.setText("¥"+CommonUtil.mathPrice(product.sell_price));
		} else {
			 view.findViewById(R.id.no_product).setVisibility(View.VISIBLE);
			 view.findViewById(R.id.product_view).setVisibility(View.GONE);
			 // Hiding projectLayout also hides the touch target registered for CMD_SALON_PROJECT,
			 // so that page cannot be opened when there are no products.
			 projectLayout.setVisibility(View.GONE);
		}
	    
	     
	     // Same view id as salonersLayout, so the stylist-list action is registered even when that
	     // row is GONE, where it cannot be touched.
	     RelativeLayout salonersTouchLayout=(RelativeLayout) view.findViewById(R.id.salon_detail_saloners_layout);
	     TouchItem salonersItem=new TouchItem();
	     salonersItem.view=salonersTouchLayout;
	     salonersItem.actionId=CommandNum.CMD_SALON_SALONERS;
	     registerItem(salonersItem);
	     
	     SliderLayout gallerySlider=(SliderLayout) view.findViewById(R.id.salon_listmode_slider);
	     
	     
	        positionText=(TextView) view.findViewById(R.id.slider_image_position);
	        // The adapter and the page listener are set only when there are images, so
	        // onPageScrolled never runs with a gallery size of zero.
	        if (salon.gallerys!=null&&salon.gallerys.size()>0) {
				positionText.setText("1"+"/"+salon.gallerys.size());
			sliderAdapter=new SliderAdapter(activity);
			for(int i=0;i<salon.gallerys.size();i++){
				TextSliderView sliderView=new TextSliderView(activity);
				sliderView.image(NetUtils.getImgURL(salon.gallerys.get(i)))
	                     .setScaleType(BaseSliderView.ScaleType.CenterCrop)
	                     .setOnSliderClickListener(this);
				sliderView.isShow(true);
				sliderAdapter.addSlider(sliderView);
			}
	        gallerySlider.setDuration(5000);
	        gallerySlider.setSliderAdapter(sliderAdapter);
	        gallerySlider.addOnPageChangeListener(this);
		} 
	        // Y is a vertical offset supplied by the caller; the slider moves from there to its
	        // resting place over 400 ms after a 300 ms delay, and with Y absent (0) it does not
	        // move.
	        int Y=getArguments().getInt("Y",0);
	        TranslateAnimation animation=new TranslateAnimation(0, 0, Y, 0);
	        animation.setDuration(400);
	        animation.setStartOffset(300);
	        animation.start();
	        gallerySlider.startAnimation(animation);
	        
	}
	
	
	
	
	
	
	
	@Override
	public void handleAction(int actionId) {
		super.handleAction(actionId);
		if(actionId==CommandNum.CMD_SALON_EVALUTE){
			// Each navigation branch builds a PageConfig under the current tab root, sets a title
			// and passes the salon id, so the target page can load its own data.
			PageConfig pageConfig=new PageConfig(MainActivity.tabRootId,CommandNum.VIEW_SALON_EVALUTE);
			pageConfig.setTitle("评论列表");
			Bundle bundle=new Bundle();
	        bundle.putString("sid", salon.id);
	        bundle.putString("type", "supplier");
	        bundle.putString("num", salon.count.review);
	        pageConfig.setArguments(bundle);
			activity.showFragment(pageConfig);
		}else if(actionId==CommandNum.CMD_SALON_BUSY){
			PageConfig pageConfig=new PageConfig(MainActivity.tabRootId,CommandNum.VIEW_SALON_BUSY);
			pageConfig.setTitle("忙碌指数");
			activity.showFragment(pageConfig);
		}else if(actionId==CommandNum.CMD_SALON_CALL){
			// A phone list takes priority and opens a picker whose choice goes to
			// SalonDetailCallListener; otherwise the single mobile number is dialed directly with
			// ACTION_CALL, which requires the CALL_PHONE permission.
			if (salon.phones!=null&&salon.phones.size()>0) {
				DialogUtil.listAlertDialog(activity, "门店电话", salon.phones, new SalonDetailCallListener(this));
			} else if (CommonUtil.hasLength(salon.mobile)) {
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+salon.mobile));
	        	startActivity(intent);
			} else {
				showToast(salon.name+"没有留下联系方式!");
	        }
		}else if(actionId==CommandNum.CMD_SALON_MAP){
			RequestMapModel reMapModel=new RequestMapModel();
	        reMapModel.name=salon.name;
	        reMapModel.latitude=salon.latitude;
	        reMapModel.longitude=salon.longitude;
	        DialogUtil.mapChooseDailog(activity,reMapModel);
		}else if(actionId==CommandNum.CMD_SALON_PROJECT){
			PageConfig pageConfig=new PageConfig(MainActivity.tabRootId,CommandNum.VIEW_SALON_PROJECTS);
			pageConfig.setTitle("美发项目");
	        Bundle bundle=new Bundle();
	        bundle.putString("sid", salon.id);
	        bundle.putString("sName", salon.name);
	        bundle.putString("sMobile", salon.mobile);
	        bundle.putString("time", salon.business_time.morning_time+"-"+salon.business_time.night_time);
	        bundle.putString("type", "supplier");
	        // phones is always sent as a list, empty when the salon has none, so the receiving
	        // page never reads null from this key.
	        if (salon.phones!=null) {
	        	bundle.putStringArrayList("phones", salon.phones);
			} else {
				bundle.putStringArrayList("phones", new ArrayList<String>());
			}
	        pageConfig.setArguments(bundle);
			activity.showFragment(pageConfig);
		}else if(actionId==CommandNum.CMD_SALON_SALONERS){
			// Unlike the other branches, this one passes an explicit SalonerListFragment instance
			// along with the view id.
			PageConfig pageConfig=new PageConfig(MainActivity.tabRootId,CommandNum.VIEW_SALON_SALONERS_03,new SalonerListFragment());
			pageConfig.setTitle("美发师列表");
			Bundle bundle=new Bundle();
	        bundle.putString("from", "1");
	        bundle.putString("sid", salon.id);
	        pageConfig.setArguments(bundle);
			activity.showFragment(pageConfig);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.salon_detail_collect:
			// The button flips before the request returns, and handleServiceMessage restores the
			// old state if the reply is a failure; a logged-out user only gets a toast and the
			// button stays unselected.
			if(collectButton.isSelected()){
				collectButton.setSelected(false);
				favoriteService.unfollowUser(this,salon.id, "supplier");
			}else{
				if(MelvitiaApp.getInstance().isLoggedIn()){
				favoriteService.followUser(this,salon.id, "supplier");
				collectButton.setSelected(true);
				}else{
					showToast("请先登录");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Modulo keeps the label within 1..N for any reported position: with 3 images, position 4
		// gives 4%3+1 = 2, shown as 2/3.
		int i=position%salon.gallerys.size()+1;
		positionText.setText(i+"/"+salon.gallerys.size());
	}
	@Override
	public void onPageSelected(int position) {
		Log.d("Slider Demo", "Page Changed: " + position);
	}
	

	@Override
	public void handleServiceMessage(ServiceMessage serviceMessage) {
		// Replies without content are ignored, which leaves the button in the state onClick
		// already gave it.
		if(serviceMessage==null||serviceMessage.content==null){
     		return;
     	}
		
		if(serviceMessage.what==ConsumerApi.MSG_FOLLOW){
			final ApiResponseModel model=(ApiResponseModel) serviceMessage.content;
     		// Success sets SalonFragment.needsReload so that page can refresh; a 415 reply means
     		// already followed, so the button stays selected; token expiry and any other code
     		// revert it to unselected.
     		if(model.code.equals(ConstData.STATUS_SUCCESS_UPDATE)){
     			showToast("关注成功");
         	     SalonFragment.needsReload=true;
         	     
     		}else if(isTokenExpired(model.code)){
     			showToast("登录已过期,请重新登录");
     			collectButton.setSelected(false);
     		}else if(model.code.equals(ConstData.STATUS_FAIL_VERIFY_415)){
         		showToast("已关注");
     		}else{
     			 showToast("关注失败"+model.code);
     			 collectButton.setSelected(false);
     		}
		}else if(serviceMessage.what==ConsumerApi.MSG_UNFOLLOW){
			
			final ApiResponseModel model=(ApiResponseModel) serviceMessage.content;
     		// Mirror of the follow case: any failure re-selects the button, undoing the unselect
     		// that onClick made before sending the request.
     		if(model.code.equals(ConstData.STATUS_SUCCESS_DELETE)){
     			SalonFragment.needsReload=true;
     			showToast("取消关注成功");
         	     
     		}else if(isTokenExpired(model.code)){
     			showToast("登录已过期,请重新登录");
     			collectButton.setSelected(true);
     		}else{
     			 showToast("取消关注失败"+model.code);
     			 collectButton.setSelected(true);
     		}
		}
	
		
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the first activity seen and casts it to MelvitiaFragmentActivity, so the host must
		// be one; initViews needs it for the slider adapter and views, and handleAction uses it to
		// show pages.
		if(this.activity==null){
			this.activity=(MelvitiaFragmentActivity) activity;
		}
	} 
	/**
	 * Created in initViews only when the salon has gallery images; otherwise it stays null.
	 */
	private SliderAdapter sliderAdapter;
	
}
