/*
 * Lists the user's orders in a pull-to-refresh list, filtered by status from a sort popup and
 * paged by pageIndex. selectTab sets the filter, resets to page 1 and marks the rows for clearing,
 * then requestOrders calls the order service. Replies return to handleServiceMessage, which
 * replaces or appends rows, or shows the empty view or a toast. In edit mode, rows report ticks
 * through onValue into selectedOrders, whose keys are sent for deletion. A successful delete drops
 * the selection and reloads all orders.
 */
package com.melvitia.iBeauty.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.OrderModel;
import com.melvitia.iBeauty.model.api.ApiOrderModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.order.ui.OrderListItem;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the list's click and refresh listener, the service callback for list and delete
 * replies, and the ValueCallback handed to each row through setListener.
 */
public class MyOrderFragment extends MelvitiaFragment implements AdapterView.OnItemClickListener, ServiceCallback, ValueCallback, PullToRefreshBase.OnRefreshListener2<ListView>
{
	public static final String TITLE = "我的预约";
	
	public static final int TAB_ALL = 0;
	public static final int TAB_UNPAY = 1;
	public static final int TAB_UNUSED = 2;
	public static final int TAB_UNEVALUATED = 3;
	public static final int TAB_REFUND = 4;
	
	/**
	 * These flags are static, so they are shared by every instance. When needRefresh is set, the
	 * next unhide reloads all orders. showLoadingHint also shows a progress message for that
	 * reload.
	 */
	public static boolean needRefresh = false;
	public static boolean showLoadingHint = false;
	
	private PullToRefreshListView listView;
	private ItemAdapter orderAdapter;
	private OrderService orderPresenter;

	private TextView sortTypeText;
	private LinearLayout sortLayout;
	private PopupWindow sortPopup;
	
	private TextView editButton;
	private RelativeLayout deleteLayout;
	
	/**
	 * Ids of the orders ticked in edit mode. Only the keys matter; the value is a fixed marker.
	 */
	private Map<String,String> selectedOrders;
	private String statusFilter;
	/**
	 * 1-based number of the page requested last. Pull-up raises it before the request, and failed
	 * or empty replies lower it again.
	 */
	private int pageIndex;
	private RelativeLayout noDataLayout;
	
	/**
	 * Set by selectTab so that the next successful list reply replaces the adapter's rows instead
	 * of appending. It is cleared once that happens.
	 */
	private boolean clearOnNextLoad = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_myorder, container, false);
		initViews(view);
		return view;
	}
	
	/**
	 * Each tappable view is registered with a command id, so its taps arrive in handleAction.
	 * Builds the sort popup, wires the list, then starts the first all-orders load. listView and
	 * the adapter must exist before any reply arrives.
	 */
	@SuppressLint("WrongViewCast")
	private void initViews(View view)
	{
		selectedOrders = new HashMap<String, String>();
		orderPresenter = (OrderService)ServiceManager.getInstance().getService(ServiceManager.SERVICE_ORDER);

		noDataLayout = (RelativeLayout)view.findViewById(R.id.no_data);
		
		TextView title = (TextView)view.findViewById(R.id.myorder_title);
		title.setText(TITLE);
		
		editButton = (TextView)view.findViewById(R.id.myorder_edit_text);
		TouchItem edit = new TouchItem();
		edit.actionId = CommandNum.CMD_MYORDER_EDIT;
		edit.view = editButton;
		this.registerItem(edit);
		
		sortTypeText = (TextView)view.findViewById(R.id.myorder_sort_type_text);
		sortLayout = (LinearLayout)view.findViewById(R.id.myorder_sort_text);
		TouchItem sort = new TouchItem();
		sort.actionId = CommandNum.CMD_MYORDER_SORT;
		sort.view = sortLayout;
		this.registerItem(sort);
		View popupView = activity.getLayoutInflater().inflate(R.layout.view_myorder_sort, null ,false);
		// The popup is a fixed 350 by 600 pixels. The non-null background together with
		// outside-touchable lets a tap outside close it.
		sortPopup = new PopupWindow(popupView, 350, 600);
		sortPopup.setAnimationStyle(R.style.MyorderSort_AnimationFade);
		sortPopup.setBackgroundDrawable(new ColorDrawable(0));
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		sortPopup.update();
		
		TextView allSort = (TextView)popupView.findViewById(R.id.myorder_sort_all);
		TouchItem sortAll = new TouchItem();
		sortAll.view = allSort;
		sortAll.actionId = CommandNum.CMD_MYORDER_ALL_SORT;
		this.registerItem(sortAll);
		
		TextView unpaySort = (TextView)popupView.findViewById(R.id.myorder_sort_unpay);
		TouchItem sortUnpay = new TouchItem();
		sortUnpay.view = unpaySort;
		sortUnpay.actionId = CommandNum.CMD_MYORDER_UNPAY_SORT;
		this.registerItem(sortUnpay);
		
		TextView payedSort = (TextView)popupView.findViewById(R.id.myorder_sort_payed);
		TouchItem sortPayed = new TouchItem();
		sortPayed.view = payedSort;
		sortPayed.actionId = CommandNum.CMD_MYORDER_PAYED_SORT;
		this.registerItem(sortPayed);
		
		TextView usedSort = (TextView)popupView.findViewById(R.id.myorder_sort_used);
		TouchItem sortUsed = new TouchItem();
		sortUsed.view = usedSort;
		sortUsed.actionId = CommandNum.CMD_MYORDER_USED_SORT;
		this.registerItem(sortUsed);
		
		TextView refundSort = (TextView)popupView.findViewById(R.id.myorder_sort_refund);
		TouchItem sortRefund = new TouchItem();
		sortRefund.view = refundSort;
		sortRefund.actionId = CommandNum.CMD_MYORDER_REFUND_SORT;
		this.registerItem(sortRefund);
		
		deleteLayout = (RelativeLayout)view.findViewById(R.id.del_myorder_layout);
		TextView delOrder = (TextView)view.findViewById(R.id.del_myorder);
		TouchItem del = new TouchItem();
		del.actionId = CommandNum.CMD_MYORDER_DEL;
		del.view = delOrder;
		this.registerItem(del);
		
		orderAdapter = new ItemAdapter();
		listView = (PullToRefreshListView)view.findViewById(R.id.order_list);
		// BOTH enables both gestures: pull-down reloads page 1, and pull-up fetches the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setAdapter(orderAdapter);

		statusFilter = ConstData.STATUS_ORDER_ALL;
		sortTypeText.setText("全部");
		showProgress("正在加载...");
		selectTab(TAB_ALL);
	}
	
	/**
	 * Maps a tab index to its status filter, then restarts paging: page 1, clear on the next
	 * reply, and a new request. An index outside TAB_ALL..TAB_REFUND sends an empty filter.
	 * sortTypeText is not touched here.
	 */
	public void selectTab(int index)
	{
		StringBuffer filter = new StringBuffer();
		switch(index)
		{
			case TAB_ALL:
				filter.append(ConstData.STATUS_ORDER_ALL);
				break;
			case TAB_UNPAY:
				filter.append(ConstData.STATUS_ORDER_UNPAY);
				break;
			case TAB_UNUSED:
				filter.append(ConstData.STATUS_ORDER_UNUSER);
				break;
			case TAB_UNEVALUATED:
				filter.append(ConstData.STATUS_ORDER_UNEVA);
				break;
			case TAB_REFUND:
				filter.append(ConstData.STATUS_ORDER_REFUND);
				break;
		}
		clearOnNextLoad = true;
		pageIndex = 1;
    	statusFilter = filter.toString();
    	requestOrders();
	}
	
	/**
	 * The order service's results arrive in handleServiceMessage.
	 */
	private void requestOrders()
	{
		orderPresenter.getOrderList(this, "" + pageIndex, statusFilter);
	}
	
	/**
	 * Sort entries close the popup, set the label and reload that tab. The edit command toggles
	 * edit mode by the button's text. The delete command sends every selected id.
	 */
	@Override
	public void handleAction(int actionId)
	{
		super.handleAction(actionId);
		if(actionId == CommandNum.CMD_MYORDER_SORT)
		{
			toggleSortPopup();
		}
		else if(actionId == CommandNum.CMD_MYORDER_ALL_SORT)
		{
			this.toggleSortPopup();
			sortTypeText.setText("全部");
			selectTab(TAB_ALL);
		}
		else if(actionId == CommandNum.CMD_MYORDER_UNPAY_SORT)
		{
			this.toggleSortPopup();
			sortTypeText.setText("未支付");
			selectTab(TAB_UNPAY);
		}
		else if(actionId == CommandNum.CMD_MYORDER_PAYED_SORT)
		{
			this.toggleSortPopup();
			sortTypeText.setText("未消费");
			selectTab(TAB_UNUSED);
		}
		else if(actionId == CommandNum.CMD_MYORDER_USED_SORT)
		{
			this.toggleSortPopup();
			sortTypeText.setText("待评价");
			selectTab(TAB_UNEVALUATED);
		}
		else if(actionId == CommandNum.CMD_MYORDER_REFUND_SORT)
		{
			this.toggleSortPopup();
			sortTypeText.setText("退款");
			selectTab(TAB_REFUND);
		}
		else if(actionId == CommandNum.CMD_MYORDER_EDIT)
		{
			getResources().getDimension(R.dimen.size60dp);
			// Edit mode is refused when there are no rows.
			if(orderAdapter == null || orderAdapter.getItems() == null || orderAdapter.getItems().size() <= 0)
			{
				showToast("您没有可以操作的订单");
				return;
			}
			
			// The button text holds the edit-mode state: "编辑" means browsing and "完成" means
			// selecting. onItemClick reads the same text.
			if(editButton.getText().equals("编辑"))
			{
				showToastWithDuration("可删除选中订单,只有未支付、过期及取消的订单可删除!", Toast.LENGTH_LONG);
				editButton.setText("完成");
				deleteLayout.setVisibility(View.VISIBLE);
				setAllChecked(true);
			}
			else if(editButton.getText().equals("完成"))
			{
				editButton.setText("编辑");
				deleteLayout.setVisibility(View.GONE);
				// Leaving edit mode with ticks deletes them. Each id is appended with a comma
				// after it, in map order, and the whole buffer is sent; ids a and b give "a,b," or
				// "b,a,".
				if(selectedOrders != null && selectedOrders.size() > 0)
				{
					Iterator<Map.Entry<String,String>> iter = selectedOrders.entrySet().iterator();
					StringBuffer buffer = new StringBuffer();
					while (iter.hasNext())
					{
						Map.Entry<String,String> entry = iter.next();
						buffer.append(entry.getKey() + ",");
					}
					orderPresenter.deleteOrders(this, buffer.toString().substring(0,buffer.length()));
				}
				// Rows leave edit mode either way. selectedOrders is emptied only by a successful
				// delete reply.
				setAllChecked(false);
			}
		}
		else if(actionId == CommandNum.CMD_MYORDER_DEL)
		{
			// Joins ids the same way, but edit mode stays on.
			if(selectedOrders == null || selectedOrders.size() <= 0)
			{
				showToast("请选择要删除的订单");
			}
			else
			{
				Iterator<Map.Entry<String,String>> iter = selectedOrders.entrySet().iterator();
				StringBuffer buffer = new StringBuffer();
				while (iter.hasNext())
				{
					Map.Entry<String, String> entry = iter.next();
					buffer.append(entry.getKey() + ",");
				}
				orderPresenter.deleteOrders(this, buffer.toString().substring(0,buffer.length()));
			}
		}
	}

	/**
	 * The refresh and progress indicators stop first for every reply, null ones included, so the
	 * list never stays in its refreshing state.
	 */
	@Override
	public void handleServiceMessage(ServiceMessage serviceMessage)
	{
		// dismiss loading animation
		listView.onRefreshComplete();
		dismissProgress();
		if(serviceMessage == null || serviceMessage.content == null)
		{
			showToast("系统错误");
			// A failed pull-up asks for the same page again next time.
			if(serviceMessage != null && serviceMessage.what == OrderService.MSG_ORDER_LIST && pageIndex > 1)
			{
				pageIndex--;
			}
			return;
		}
		
		if(serviceMessage.what == OrderService.MSG_ORDER_LIST)
		{
			ApiOrderModel model = (ApiOrderModel)serviceMessage.content;
			handleTokenStatus(model.code);
			
			if(model.code.equals(ConstData.STATUS_SUCCESS_ACCESS))
			{
				// 解析订单对象
				Gson gson = new Gson();
				// The payload is decrypted by NetUtils, then parsed with the TypeToken subclass so
				// that Gson keeps the OrderModel element type.
				List<OrderModel> data = gson.fromJson(NetUtils.decryptData(model.data), new OrderListTypeToken(this).getType());

				// Clearing happens only on a success code. A reload that fails with another code
				// leaves the old rows on screen.
				if(clearOnNextLoad)
				{
					orderAdapter.clearItems();
					clearOnNextLoad = false;
				}
				
				// 显示数据
				if(data != null)
				{
					noDataLayout.setVisibility(View.GONE);
					editButton.setVisibility(View.VISIBLE);
					orderAdapter.addItems(toItemModels(data));
					orderAdapter.notifyDataSetChanged();
					
					// The scan looks for an order whose status is cancel, unpaid or the all-status
					// value; finding one stops the scan and the button stays shown. If none is
					// found on page 1, the button is hidden. On later pages it stays visible,
					// because it was made visible above. For example, a first page of only paid
					// orders hides it. order_status must be non-null.
					boolean needCheckEditable = true;
					// 检查是否可以编辑
					Iterator<OrderModel> iter = data.iterator();
					boolean hasEditable = true;
					while(iter.hasNext())
					{
						OrderModel order = iter.next();
						if(order.order_status.equals(ConstData.STATUS_ORDER_CANCEL) ||
								order.order_status.equals(ConstData.STATUS_ORDER_UNPAY) ||
								order.order_status.equals(ConstData.STATUS_ORDER_ALL))
						{
							hasEditable = false;
							needCheckEditable = false;
							editButton.setVisibility(View.VISIBLE);
							break;
						}
					}
					
					if(hasEditable && needCheckEditable)
					{
						if(pageIndex == 1)
						{
							editButton.setVisibility(View.GONE);
						}
					}
				}
			}
			else if(model.code.equals(ConstData.STATUS_FAIL_NONE))
			{
				// With no data on page 1, the filter matches nothing: rows are cleared and the
				// empty view is shown. On a later page it means the end of the list.
				if(pageIndex == 1)
				{
					noDataLayout.setVisibility(View.VISIBLE);
					editButton.setVisibility(View.GONE);
					orderAdapter.clearItems();
					orderAdapter.notifyDataSetChanged();
				}
				else
				{
					showToast("已加载所有数据");
				}
				
				// Undoes the increment from onPullUpToRefresh() so the next pull-up asks for the same page again.
				if(pageIndex > 1)
				{
					pageIndex--;
				}
			}
			else
			{
				// On page 1 the empty view appears, but the old rows are not cleared.
				if(pageIndex == 1)
				{
					noDataLayout.setVisibility(View.VISIBLE);
					editButton.setVisibility(View.GONE);
				}
				showToast(model.msg);
				if(pageIndex > 1)
				{
					pageIndex--;
				}
			}
		}
		else if(serviceMessage.what == OrderService.MSG_ORDER_DELETE)
		{
			ApiResponseModel model = (ApiResponseModel)serviceMessage.content;
			handleTokenStatus(model.code);
			
			// Success reloads from page 1 with the all-orders filter and drops the old selection.
			if(model.code.equals(ConstData.STATUS_SUCCESS_DELETE))
			{
				this.showToast("订单删除成功");
				selectedOrders = new HashMap<String, String>();
				selectTab(TAB_ALL);
			}
			else
			{
				this.showToast(model.msg);
			}
		}
	}

	/**
	 * Wraps each order with its index within this reply, so indices restart at 0 for each page;
	 * the first row of page 2 also gets 0.
	 */
	private List<ItemView> toItemModels(List<OrderModel> orderList)
	{
		List<ItemView> models = new ArrayList<ItemView>();
		for(int i=0; i<orderList.size(); i++)
		{
			OrderModel model = orderList.get(i);
			OrderListItem item = new OrderListItem(this.activity, this, model, i);
			item.setListener(this);
			models.add(item);
		}
		return models;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The click position is one more than the adapter index, so position 1 is the first order.
		OrderListItem item = (OrderListItem)orderAdapter.getItem(position - 1);
		
		// In edit mode, a tap toggles the row's tick. Otherwise it opens the detail page and
		// passes the order serialized under the key "model".
		if(editButton.getText().equals("完成"))
		{
			// change status
			item.toggleSelected();
		}
		else
		{
			// check order detail
			PageConfig config = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_ORDER_DETAIL, CommandNum.VIEW_ORDER);
			config.setTitle(MyOrderDetailFragment.DETAIL_TITLE);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", item.getOrder());
			config.setArguments(bundle);
			activity.showFragment(config);
		}
	}
	
	/**
	 * Type 1 adds the id, taken from object's toString, and type 2 removes it. Other types are
	 * ignored. Adding the same id twice keeps one entry.
	 */
	@Override
	public void onValue(int type, Object object)
	{
		String orderId = object.toString();
		if(type == 1)
		{
			selectedOrders.put(orderId, "check");
		}
		else if(type == 2)
		{
			if(selectedOrders.get(orderId) != null)
			{
				selectedOrders.remove(orderId);
			}
		}
	}
	
	/**
	 * Moves every current row into or out of edit mode, and does nothing when there are no rows.
	 * Each item must be an OrderListItem, since it is cast.
	 */
	public void setAllChecked(boolean checked)
	{
		List<ItemView> items = orderAdapter.getItems();
		if(items != null && items.size() > 0)
		{
			for(int i=0; i<items.size(); i++)
			{
				OrderListItem item = (OrderListItem)items.get(i);
				if(checked)
				{
					item.enableEditMode();
				}
				else
				{
					item.disableEditMode();
				}
			}
		}
	}
	
	/**
	 * Pull-down always restarts from page 1 with the all-orders filter, whatever filter was chosen
	 * before.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// 全部
		selectTab(TAB_ALL);
	}

	/**
	 * The increment comes before the request. handleServiceMessage lowers it again if the reply
	 * fails or is empty.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		pageIndex++;
		this.requestOrders();
	}
	
	/**
	 * Shows the popup under the sort control, shifted 30 pixels right and 30 up, or closes it if
	 * it is already showing.
	 */
	private void toggleSortPopup()
	{
		if(sortPopup != null && sortPopup.isShowing() == true)
		{
			sortPopup.dismiss();
		}
		else
		{
			sortPopup.showAsDropDown(sortLayout, 30, -30);
		}
	}
	
	public void dismissSortPopup()
	{
		if(sortPopup != null && sortPopup.isShowing() == true)
		{
			sortPopup.dismiss();
		}
	}
	
	/**
	 * Reloads once per request: both flags are reset when the reload starts.
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if(!hidden && needRefresh)
		{
			needRefresh = false;
			selectTab(TAB_ALL);
			
			if(showLoadingHint)
			{
				showProgress("正在加载...");
				showLoadingHint = false;
			}
		}
	}
	
	/**
	 * Keeps the first attached activity, so a later attach does not replace it. The host must be a
	 * MelvitiaFragmentActivity.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if(this.activity == null)
		{
			this.activity = (MelvitiaFragmentActivity)activity;
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onReload()
	{
		super.onReload();
	}
}
