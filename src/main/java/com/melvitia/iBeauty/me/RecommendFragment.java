/*
 * Shows the referral reward page. It requests share info once when created, fills the count and
 * amount views from the reply, and opens a share board for six platforms. The share title, content
 * and URL are static, so they start as defaults and are overwritten by the server values once
 * bindShareInfo runs. The share image starts as the launcher icon and is replaced only when the
 * server gives an image path. A reply that succeeds but has no info triggers one more request,
 * guarded by retried. Activity results are forwarded to UMShareAPI so the share flow can finish.
 */
package com.melvitia.iBeauty.me;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.ShareUserInfoModel;
import com.melvitia.iBeauty.model.api.ApiShaeInfoModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.libary.util.DecimalMath;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 推荐有奖
 * 
 */
public class RecommendFragment extends MelvitiaFragment implements ServiceCallback{

	public static final String TITLE = "推荐有奖";

	private ConsumerApi requester;
	/**
	 * Set the first time a successful reply has no info, so at most one extra request is ever
	 * sent.
	 */
	private boolean retried;

	private View rootView;
	
	private TextView couponPrice;
	private TextView totalPersonNum;
	private TextView totalPriceNum;
	private TextView peopleNum;
	private TextView totalMoney;
	private TextView discountOne;
	private TextView discountTwo;
	
	
	/**
	 * Static defaults used until a reply arrives. Because they are static, server values stay in
	 * place for later instances of this page.
	 */
	static String shareTitle="领取美丽地图优惠券，我只想任性请你美发一次";
	static String shareContent="美发立减现金！推荐好友返利,返利可以提现至微信";
	static String shareUrl;

	UMImage shareImage;
	/**
	 * Both listeners are built once per fragment, and each is given this fragment.
	 */
	private ShareBoardlistener shareBoardListener = new ShareBoardListener(this);
	UMShareListener shareListener = new ShareResultListener(this);
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recommend1, container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View view) {
		requester = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		setTitle(view, TITLE, true);
		showLoading();
		// The request goes out before the views below are looked up. bindShareInfo needs those
		// fields set when the reply is handled.
		requester.requestShareInfo(this);
		// Used as the share image unless bindShareInfo finds a non-empty image path.
		shareImage = new UMImage(activity, R.drawable.ic_launcher);
		
		couponPrice=(TextView)view.findViewById(R.id.coupon_price);
		totalPersonNum=(TextView)view.findViewById(R.id.total_person_num);
		totalPriceNum=(TextView)view.findViewById(R.id.total_price_num);
		
		peopleNum=(TextView)view.findViewById(R.id.people_num);
		totalMoney=(TextView)view.findViewById(R.id.all_user_money);
		discountOne=(TextView)view.findViewById(R.id.tv_get_discount_one);
		discountTwo=(TextView)view.findViewById(R.id.tv_get_discount_two);
		
		Button toShare=(Button)view.findViewById(R.id.bt_to_share);
		TextView activeRule=(TextView)view.findViewById(R.id.tv_active_rule);
		activeRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		activeRule.getPaint().setAntiAlias(true);
		LinearLayout showCashBack=(LinearLayout)view.findViewById(R.id.go_show_had_cash_back);

		toShare.setOnClickListener(new ShareButtonListener(this));
		activeRule.setOnClickListener(new ActiveRuleClickListener(this));
		showCashBack.setOnClickListener(new CashBackClickListener(this));
	}
	
	private void bindShareInfo(ShareUserInfoModel info){		

		if(CommonUtil.hasLength(info.info.image)){
			shareImage = new UMImage(activity,NetUtils.getImgURL(info.info.image));
		}
		
		if(CommonUtil.hasLength(info.coupon)){
			couponPrice.setText(CommonUtil.mathPrice(info.coupon));
		}
		
		totalPersonNum.setText(info.son_count);
		totalPriceNum.setText(info.beancoin);
		peopleNum.setText(info.total_count);			
		// total_sum is divided by 100 and kept to two decimals, so "12345" shows as 123.45.
		totalMoney.setText(DecimalMath.divide(info.total_sum, "100", 2));
		// The percent array must hold at least two entries.
		discountOne.setText(info.percent[0]+"%");
		discountTwo.setText(info.percent[1]+"%");
		
		shareTitle=info.info.title;
		shareContent=info.info.content;
		// The first and last characters of code are dropped before it is appended, so "(abc)" adds
		// abc. A code shorter than two characters makes substring throw.
		shareUrl=ConstData.REQUEST_URL+info.code.substring(1,info.code.length()-1);
	}
	
	final void showShareBoard(){
    	SHARE_MEDIA[] displaylist=new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS};
    	// The board click callback handles taps on a platform, and shareListener receives the
    	// share results.
    	new ShareAction(activity).setDisplayList(displaylist)
				.setListenerList(shareListener,shareListener)
				.setShareboardclickCallback(shareBoardListener)
				.open();
    }

	@Override
	public void handleAction(int action) {
		super.handleAction(action);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to Umeng so that platform logins and shares started from the board
		// can report back to their listeners.
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		dismissProgress();
		if (msg != null && msg.content != null) {
			if(msg.what== ConsumerApi.MSG_DISTRIBUTION){
				ApiShaeInfoModel result = (ApiShaeInfoModel) msg.content;
				if (result.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					// A success that has no data or no info is not bound. Instead it leads to the
					// single retry below.
					if(result.data!=null&&result.data.info!=null){						
						bindShareInfo(result.data);
					}else if(!retried){
						// asked again once only, so a reply without info cannot loop
						retried = true;
						showLoading();
						requester.requestShareInfo(this);
					}
				}else {
					showToast(result.msg);
				}
			}else{
				// Any other message type that carries content is treated as a server error.
				showToast("服务器错误！！！");			
			}
		}
	}

}
