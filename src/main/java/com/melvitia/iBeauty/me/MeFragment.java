/*
 * Renders the "me" tab. Signed out, it shows a login and register prompt; signed in, it shows the
 * user's avatar and name. Rows open the attention, wallet and recommend pages or dial customer
 * service. onResume calls updateLoginState each time the tab shows, which switches between the two
 * layouts and, when logged in, requests consumer info. handleServiceMessage then sets the
 * new-notes badge and copies bean, coupon and level values into the app-wide user model, which the
 * wallet page reads. Row taps go through registerItem and come back as action ids in handleAction,
 * while the title buttons, login buttons and avatar use onClick.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.salon.CouponListFragment;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.AccountUtils;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;

public class MeFragment extends MelvitiaFragment implements View.OnClickListener,
		ServiceCallback, ValueCallback {
	public static final String title = "我";
	private TextView loginButton;
	private TextView registerButton;
	private RelativeLayout loginLayout;
	private LinearLayout userInfoLayout;
	private ImageView headImage;
	private TextView nameText;
	private ImageView levelImage;
	/**
	 * Badge on the notes button: set from new_notify in the consumer info reply, and hidden when
	 * the notes page opens or the user is signed out.
	 */
	private ImageView newNoteTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_me2, container, false);
		initViews(rootView);
		return rootView;
	}

	/**
	 * Wires the title and login buttons to onClick and registers four rows as TouchItems. Each row
	 * is white when released and c12 when pressed, and its actionId is later passed to
	 * handleAction.
	 */
	@SuppressWarnings("deprecation")
	private void initViews(View rootView) {
		RelativeLayout left = (RelativeLayout) rootView
				.findViewById(R.id.title_left_menu);
		left.setOnClickListener(this);
		RelativeLayout right = (RelativeLayout) rootView
				.findViewById(R.id.title_right_menu);
		right.setOnClickListener(this);
		newNoteTip = (ImageView) rootView.findViewById(R.id.new_note_tip);

		loginButton = (TextView) rootView.findViewById(R.id.go_login_button);
		registerButton = (TextView) rootView.findViewById(R.id.go_regiest_button);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginLayout = (RelativeLayout) rootView.findViewById(R.id.login_layout);
		// Holds the signed-in user block; updateLoginState toggles it against loginLayout.
		userInfoLayout = (LinearLayout) rootView.findViewById(R.id.view0);
		headImage = (ImageView) rootView.findViewById(R.id.me_head_img);
		nameText = (TextView) rootView.findViewById(R.id.me_name);
		levelImage = (ImageView) rootView.findViewById(R.id.me_level);

		RelativeLayout attentionItem = (RelativeLayout) rootView
				.findViewById(R.id.me_attention);
		TouchItem attrTouchItem = new TouchItem();
		attrTouchItem.view = attentionItem;
		attrTouchItem.actionId = CommandNum.CMD_ME_ATTR;
		attrTouchItem.releasedBackground = R.color.theme_white;
		attrTouchItem.pressedBackground = R.color.c12;
		registerItem(attrTouchItem);

		RelativeLayout callLayout = (RelativeLayout) rootView
				.findViewById(R.id.me_call);
		TouchItem callTouchItem = new TouchItem();
		callTouchItem.view = callLayout;
		callTouchItem.actionId = CommandNum.CMD_ME_CALL;
		callTouchItem.releasedBackground = R.color.theme_white;
		callTouchItem.pressedBackground = R.color.c12;
		registerItem(callTouchItem);

		RelativeLayout walletLayout = (RelativeLayout) rootView
				.findViewById(R.id.me_wallet);
		TouchItem walletTouchItem = new TouchItem();
		walletTouchItem.view = walletLayout;
		walletTouchItem.actionId = CommandNum.CMD_ME_WALLET;
		walletTouchItem.releasedBackground = R.color.theme_white;
		walletTouchItem.pressedBackground = R.color.c12;
		registerItem(walletTouchItem);

		RelativeLayout recommendLayout = (RelativeLayout) rootView
				.findViewById(R.id.me_recommend);
		TouchItem recommendTouchItem = new TouchItem();
		recommendTouchItem.view = recommendLayout;
		recommendTouchItem.actionId = CommandNum.CMD_ME_RECOMMEND;
		recommendTouchItem.releasedBackground = R.color.theme_white;
		recommendTouchItem.pressedBackground = R.color.c12;
		registerItem(recommendTouchItem);
	}

	/**
	 * Each recognised action id builds a PageConfig on the current tab root and asks the hosting
	 * activity to show it; ids matching no branch get only the superclass handling.
	 */
	@Override
	public void handleAction(int action) {
		super.handleAction(action);
		if (action == CommandNum.CMD_ME_ATTR) {
			PageConfig attentionPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_ATTENTION,new AttentionFragment());
			attentionPage.setTitle(AttentionFragment.TITLE);
			activity.showFragment(attentionPage);
		} else if (action == CommandNum.CMD_ME_CALL) {
			// Dials only when the app holds a customer service number; otherwise a toast is shown.
			if (CommonUtil.hasLength(MelvitiaApp.getInstance().getCustomerServicePhone())) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ MelvitiaApp.getInstance().getCustomerServicePhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				showToast("客服忙,请稍等~");
			}
		} else if (action == CommandNum.CMD_ME_BEAN) {
			PageConfig beanPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_COINS);
			beanPage.setTitle(MyCoinsFragment.COIN_TITLE);
			activity.showFragment(beanPage);
		} else if (action == CommandNum.CMD_ME_COUPON) {
			PageConfig couponPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_SALON_ORDER_COUPON);
			couponPage.setTitle(CouponListFragment.TITLE);
			Bundle bundle = new Bundle();
			bundle.putString("pSell", "0");
			couponPage.setArguments(bundle);
			activity.showFragment(couponPage);
		} else if (action == CommandNum.CMD_ME_WALLET) {
			PageConfig walletPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_WALLET,new MeWalletFragment());
			walletPage.setTitle(MeWalletFragment.title);
			activity.showFragment(walletPage);
		}  else if (action == CommandNum.CMD_ME_RECOMMEND) {
			PageConfig recommendPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_RECOMMEND,new RecommendFragment());
			recommendPage.setTitle(RecommendFragment.TITLE);
			activity.showFragment(recommendPage);
		}
	}

	@Override
	public void onClick(View v) {
		// The avatar listener is set only while logged in, so the me_head_img case can run only
		// then.
		switch (v.getId()) {
		case R.id.title_left_menu:
			PageConfig pageConfig = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_SETTING);
			
			pageConfig.setTitle(SettingFragment.TITLE);
			// The settings page config is given this fragment as its host.
			pageConfig.setHost(this);
			activity.showFragment(pageConfig);
			break;
		case R.id.title_right_menu:
			// Notes require login; opening them hides the badge at once, without waiting for a new
			// consumer info reply.
			if (MelvitiaApp.getInstance().isLoggedIn()) {
				newNoteTip.setVisibility(View.GONE);
				PageConfig notesPage = new PageConfig(MainActivity.tabRootId,
						CommandNum.VIEW_ME_NOTES, new NotesFragment());
				notesPage.setTitle(NotesFragment.TITLE);
				activity.showFragment(notesPage);
			} else {
				showToast("请先登录");
			}
			break;
		case R.id.go_regiest_button:
			// The register and login buttons open the same LoginActivity and differ only by the
			// type value, 2 here and 1 below, nested in a Bundle under the extra key "bundle".
			Intent intent2 = new Intent(activity, LoginActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("type", "2");
			intent2.putExtra("bundle", bundle2);
			startActivity(intent2);
			break;
		case R.id.go_login_button:
			Intent intent = new Intent(activity, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.me_head_img:
			PageConfig pageInfo = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_INFO);
			pageInfo.setTitle(MyInfoFragment.TITLE);
			activity.showFragment(pageInfo);
			break;
		}
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// Null messages and unknown message types are ignored without a toast.
		if (msg != null && msg.content != null) {
			switch (msg.what) {
			// consumer info response
			case ConsumerApi.MSG_CONSUMER_INFO:
				ApiUserModel apiUserModel = (ApiUserModel) msg.content;
				if (apiUserModel.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					// Only "0" and "1" change the badge; any other value leaves it as it was.
					if (apiUserModel.data.new_notify.equals("0")) {
						newNoteTip.setVisibility(View.GONE);
					} else if (apiUserModel.data.new_notify.equals("1")) {
						newNoteTip.setVisibility(View.VISIBLE);
					}
					// The bean count is saved through AccountUtils and copied into the shared user
					// model along with coupon and level score, so MeWalletFragment's onResume
					// shows the fresh numbers.
					AccountUtils.setBean(activity, apiUserModel.data.my_bean);
					MelvitiaApp.getInstance().getUserModel().my_bean = apiUserModel.data.my_bean;
					MelvitiaApp.getInstance().getUserModel().my_coupon = apiUserModel.data.my_coupon;
					MelvitiaApp.getInstance().getUserModel().level_score = apiUserModel.data.level_score;

				} else if (apiUserModel.code.equals(ConstData.STATUS_FAIL_NONE)) {
					showToast(apiUserModel.msg);
				}
				break;
			}
		}
	}

	@Override
	public void onValue(int model, Object value) {
	}

	/**
	 * Re-applied on every resume, so a login or logout made on another screen shows when the tab
	 * comes back.
	 */
	private void updateLoginState() {
		if (MelvitiaApp.getInstance().isLoggedIn()) {
			ConsumerApi consumerApi = (ConsumerApi) ServiceManager
					.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
			// The info request is sent on every resume while logged in; its reply lands in
			// handleServiceMessage.
			consumerApi.requestConsumerInfo(this);

			headImage.setOnClickListener(this);
			// A missing head image falls back to the bundled default avatar, and a missing
			// nickname falls back to the account name.
			if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().head_img)) {
				ImageLoader.loadImage(
						NetUtils.getImgURL(MelvitiaApp.getInstance().getUserModel().head_img),
						headImage, R.drawable.user_head);
			} else {
				headImage.setImageResource(R.drawable.user_head);
			}
			if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().nickname)) {
				nameText.setText(MelvitiaApp.getInstance().getUserModel().nickname);
			} else {
				nameText.setText(MelvitiaApp.getInstance().getUserModel().account);
			}

			loginLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.VISIBLE);
			levelImage.setVisibility(View.VISIBLE);
		} else {
			newNoteTip.setVisibility(View.GONE);
			// Removing the avatar listener stops signed-out users from opening the info page.
			headImage.setOnClickListener(null);
			headImage.setImageResource(R.drawable.user_head);
			loginLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			levelImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLoginState();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps an activity that is already set. Otherwise it casts the attaching one to
		// MelvitiaFragmentActivity, which throws ClassCastException for any other activity type.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}

}
