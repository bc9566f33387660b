/*
 * Hosts the four-tab shell: every page fragment is registered under a CommandNum id, and the tabs
 * swap which fragment fills the tab body container. The four tab image views share one
 * TabClickListener, and the launching intent's "command" extra picks the first tab. currentTab
 * stores the page id now shown, so selecting the tab already shown does nothing. Back presses
 * first pop the fragment back stack and, at its root, need a second press within two seconds to
 * end the process. handleMessage turns payment results delivered as messages into toasts.
 */
package com.melvitia.iBeauty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.melvitia.iBeauty.me.AttentionFragment;
import com.melvitia.iBeauty.me.MeFragment;
import com.melvitia.iBeauty.me.MyCoinsFragment;
import com.melvitia.iBeauty.me.MyInfoFragment;
import com.melvitia.iBeauty.me.SettingFragment;
import com.melvitia.iBeauty.order.MyOrderDetailFragment;
import com.melvitia.iBeauty.order.MyOrderFragment;
import com.melvitia.iBeauty.salon.BusyIndexFragment;
import com.melvitia.iBeauty.salon.CouponListFragment;
import com.melvitia.iBeauty.salon.EvaluateListFragment;
import com.melvitia.iBeauty.salon.SalonDetailFragment;
import com.melvitia.iBeauty.salon.SalonFragment;
import com.melvitia.iBeauty.salon.SalonProductsFragment;
import com.melvitia.iBeauty.salon.SearchFragment;
import com.melvitia.iBeauty.saloners.SalonerDetailFragment;
import com.melvitia.iBeauty.saloners.SalonerListFragment;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.alipay.AliResults;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MelvitiaFragmentActivity implements
		Handler.Callback
{

	public static final int TAB_HOME = 0;
	public static final int TAB_SALONERS = 1;
	public static final int TAB_ORDER = 2;
	public static final int TAB_ME = 3;

	public static int tabBodyId = R.id.tab_body;
	public static int tabRootId = R.id.tab_root;

	List<View> tabViews;
	/**
	 * Holds a CommandNum page id, not a TAB_ index; -1 matches no page, so the first handleAction
	 * call always shows a fragment.
	 */
	private int currentTab = -1;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first
	 * root-level press only warn.
	 */
	private long lastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (MelvitiaApp.getInstance().isLoggedIn())
		{
			// Baidu push starts only for a logged-in user whose stored channel id fails
			// CommonUtil.hasLength or equals "1"; in every other case no push work starts here.
			if (!CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().baiduChannelId) || MelvitiaApp.getInstance().getUserModel().baiduChannelId.equals("1"))
			{
				PushManager.startWork(getApplicationContext(), 0, MelvitiaApp.getInstance().getUserModel().baiduApiKey);
			}
		}
		initViews();
	}

	private void initViews()
	{
		registerFragments();
		setupTabs();
	}

	/**
	 * pagelist
	 */
	private void registerFragments()
	{
		// A page needs an id registered here before handleAction or other navigation can show it;
		// the two saloner-list ids each get their own SalonerListFragment instance.
		addFragment(CommandNum.VIEW_SALON, new SalonFragment());
		addFragment(CommandNum.VIEW_SALON_SEARCH, new SearchFragment());
		addFragment(CommandNum.VIEW_SALON_DETAIL, new SalonDetailFragment());
		addFragment(CommandNum.VIEW_SALON_EVALUTE, new EvaluateListFragment());
		addFragment(CommandNum.VIEW_SALON_BUSY, new BusyIndexFragment());// 繁忙指数
		addFragment(CommandNum.VIEW_SALON_PROJECTS,
				new SalonProductsFragment());
		addFragment(CommandNum.VIEW_SALON_SALONERS_01,
				new SalonerListFragment());// 美发师列表
		addFragment(CommandNum.VIEW_SALON_SALONERS_02,
				new SalonerListFragment());
		addFragment(CommandNum.VIEW_SALON_SALONERS_DETAIL,
				new SalonerDetailFragment());// 美发师详情
		addFragment(CommandNum.VIEW_SALON_ORDER_COUPON,
				new CouponListFragment());
		addFragment(CommandNum.VIEW_ORDER, new MyOrderFragment());// 预约
		addFragment(CommandNum.VIEW_ORDER_DETAIL, new MyOrderDetailFragment());// 预约

		// me
		addFragment(CommandNum.VIEW_ME, new MeFragment());
		addFragment(CommandNum.VIEW_ME_INFO, new MyInfoFragment());
		addFragment(CommandNum.VIEW_ME_ATTENTION, new AttentionFragment());
		addFragment(CommandNum.VIEW_ME_COINS, new MyCoinsFragment());
		addFragment(CommandNum.VIEW_ME_SETTING, new SettingFragment());
	}

	private void setupTabs()
	{
		ImageView store = (ImageView) findViewById(R.id.home_store);
		ImageView saloner = (ImageView) findViewById(R.id.home_saloner);
		ImageView order = (ImageView) findViewById(R.id.home_order);
		ImageView me = (ImageView) findViewById(R.id.home_me);

		tabViews = new ArrayList<View>();
		TabClickListener listener = new TabClickListener(this, store, saloner,
				order, me);

		addTab(store, listener);
		addTab(saloner, listener);
		addTab(order, listener);
		addTab(me, listener);
		// The extra must be 0 to 3 because it also indexes tabViews; any other value makes
		// handleAction do nothing and then get throws IndexOutOfBoundsException.
		int command = getIntent().getIntExtra("command", TAB_HOME);
		handleAction(command);
		setSelectedTab(tabViews, tabViews.get(command));
	}

	/**
	 * 添加tab并设置
	 */
	public void addTab(ImageView view, View.OnClickListener listener)
	{
		tabViews.add(view);
		view.setOnClickListener(listener);
	}

	// 设置当前tab
	public static void setSelectedTab(List<View> tabs, View tab)
	{
		// Null entries are skipped while clearing, but tab itself must be non-null.
		for (View child : tabs)
		{
			if (child != null)
				child.setSelected(false);
		}
		tab.setSelected(true);
	}

	/***
	 * 统一跳转动作
	 */
	@Override
	public void handleAction(int actionId)
	{
		// Each branch runs only when its page is not already shown, builds a page over the tab
		// body with caching off and no animation, passes the previous page id from currentTab, and
		// then records the new id.
		if (actionId == TAB_HOME)
		{
			if (currentTab != CommandNum.VIEW_SALON)
			{
				PageConfig page = new PageConfig(tabBodyId,
						CommandNum.VIEW_SALON, currentTab);
				page.setCacheable(false);
				page.setAnimation(PageConfig.NO_ANIMATION);
				page.setTitle("门店首页");
				showFragment(page);
				currentTab = CommandNum.VIEW_SALON;
			}
		} else if (actionId == TAB_SALONERS)
		{
			if (currentTab != CommandNum.VIEW_SALON_SALONERS_01)
			{
				PageConfig page = new PageConfig(tabBodyId,
						CommandNum.VIEW_SALON_SALONERS_01, currentTab);
				page.setCacheable(false);
				page.setAnimation(PageConfig.NO_ANIMATION);
				page.setTitle("美发师列表");
				showFragment(page);
				currentTab = CommandNum.VIEW_SALON_SALONERS_01;
			}
		} else if (actionId == TAB_ORDER)
		{
			if (currentTab != CommandNum.VIEW_ORDER)
			{
				PageConfig page = new PageConfig(tabBodyId,
						CommandNum.VIEW_ORDER, currentTab);
				page.setCacheable(false);
				page.setAnimation(PageConfig.NO_ANIMATION);
				page.setTitle("我的预约");
				showFragment(page);
				currentTab = CommandNum.VIEW_ORDER;
			}
		} else if (actionId == TAB_ME)
		{
			if (currentTab != CommandNum.VIEW_ME)
			{
				PageConfig page = new PageConfig(tabBodyId, CommandNum.VIEW_ME,
						currentTab);
				page.setCacheable(false);
				page.setAnimation(PageConfig.NO_ANIMATION);
				page.setTitle("我");
				showFragment(page);
				currentTab = CommandNum.VIEW_ME;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// false from popBackStack means no page was left to pop, so the press becomes an exit
			// attempt.
			if (!popBackStack())
			{
				long currentTime = System.currentTimeMillis();
				// Presses at 10,000 ms and 11,500 ms: the first is 10,000 ms past lastBackTime 0
				// and only warns, the second comes 1,500 ms later, within 2,000, and exits.
				if ((currentTime - lastBackTime) > 2 * 1000)
				{
					showToast("再按一次退出程序");
					lastBackTime = System.currentTimeMillis();
				} else
				{
					// Exit order: the activity finishes, ServiceManager services are destroyed,
					// then System.exit(0) ends the whole process.
					finish();
					ServiceManager.getInstance().destroyServices();
					System.exit(0);
				}
			}
			// Back is consumed in every case, whether a page was popped, a toast shown or the app
			// closed; other keys return false.
			return true;
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			// For what 1, msg.obj must be a String that AliResults parses; any other object type
			// fails the cast with ClassCastException.
			AliResults payResult = new AliResults((String) msg.obj);
			// 获取交易状态码
			String resultStatus = payResult.resultStatus;
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000"))
			{
				showToast("支付成功");
			} else
			{
				// “8000”代表支付结果确认中
				if (TextUtils.equals(resultStatus, "8000"))
				{
					showToast("支付结果确认中");
				} else
				{
					// 其他值就可以判断为支付失败
					showToast("支付失败");
				}
			}
			break;
		case 2:
			showToast("检查结果为：" + msg.obj);
			break;
		}
		// Returning false marks the message as not handled, so a Handler using this callback goes
		// on to call its own handleMessage as well.
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void clearAll()
	{
		super.clearAll();
	}
}
