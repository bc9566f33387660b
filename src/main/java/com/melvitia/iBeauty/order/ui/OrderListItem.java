/*
 * Builds and refreshes one row of an order list. The row shows the first product's supplier image,
 * the barber or supplier name, a status label, the product name, price, booking time and consume
 * code, and a selection box. Every row reads the static editMode flag in updateView to decide
 * whether the box shows. Only orders in the cancel, unpay or all states can be selected, and
 * toggleSelected reports each change to the listener given to setListener. checkBox is assigned
 * only in updateView, so toggleSelected needs a view built first.
 */
package com.melvitia.iBeauty.order.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.OrderModel;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;

import java.util.HashMap;
import java.util.Map;

public class OrderListItem extends TouchController {
	/**
	 * Holds this row's selected flag, keyed by its own position. The constructor seeds it to
	 * false, so the unboxing in updateView never meets null.
	 */
	private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private OrderModel order;
	private MelvitiaFragmentActivity fragmentActivity;
	private TextView checkBox;
	private int position;
	private ValueCallback listener;

	/**
	 * Static, so it is shared by every row: turning it on from one row makes each row built
	 * afterwards show its box.
	 */
	public static boolean editMode = false;
	public OrderListItem(MelvitiaFragmentActivity activity,TouchManager controller,OrderModel order,int position) {
		super(activity, controller);
		fragmentActivity = activity;
		this.order = order;
		this.position = position;
		checkedStates.put(position, false);
	}

	@Override
	public View inflateView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.item_myorder_layout, null);
		return updateView(view);
	}

	@Override
	public View updateView(View view) {
		// Only the first product is shown; an empty order_products list makes get(0) throw.
		final OrderModel.OrderProduct product = order.order_products.get(0);
		TextView salonNameView = (TextView)view.findViewById(R.id.myorder_salon_name);
		TextView orderStateView = (TextView)view.findViewById(R.id.myorder_state);
		ImageView orderImage = (ImageView)view.findViewById(R.id.myorder_image);

		if (product.supplier.gallerys != null && product.supplier.gallerys.size() > 0)
			ImageLoader.loadImage(NetUtils.getImgURL(product.supplier.gallerys.get(0)), orderImage,
					R.drawable.plugin_camera_no_pictures);
		//加载理发师或商家的名字
		if (product.barber!=null) {
			salonNameView.setText(product.barber.nickname);
		}else {
			salonNameView.setText(product.supplier.name);
		}
		
		checkBox = (TextView)view.findViewById(R.id.myorder_checkbox);
		// The box is shown first, then hidden again below for states that cannot be selected. In
		// edit mode only cancel, unpay and all orders keep a visible box.
		if (editMode) {
			checkBox.setVisibility(View.VISIBLE);
		}
		
		if (order.order_status.equals(ConstData.STATUS_ORDER_ALL)) {
			orderStateView.setText("已过期");
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_CANCEL)) {
			orderStateView.setText("已取消");
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_UNPAY)) {
			orderStateView.setText("未支付");
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_UNUSER)) {
			orderStateView.setText("未消费");
			checkBox.setVisibility(View.GONE);
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_UNEVA)) {
			orderStateView.setText("未评论");
			checkBox.setVisibility(View.GONE);
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_EVAED)) {
			orderStateView.setText("已完成");
			checkBox.setVisibility(View.GONE);
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_REFUNDING)) {
			orderStateView.setText("退款中");
			checkBox.setVisibility(View.GONE);
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_REFUNDED)) {
			orderStateView.setText("已退款");
			checkBox.setVisibility(View.GONE);
		}
		else if (order.order_status.equals(ConstData.STATUS_ORDER_REFUND_FAIL)) {
			orderStateView.setText("退款失败");
			checkBox.setVisibility(View.GONE);
		}
		
		TextView productNameView = (TextView)view.findViewById(R.id.myorder_product_name);
		productNameView.setText(product.product_name);
		
		TextView priceView = (TextView)view.findViewById(R.id.myorder_order_price);
		priceView.setText("¥"+CommonUtil.mathPrice(order.pay_fee));
		
		TextView timeView = (TextView)view.findViewById(R.id.myorder_order_time);
		// Keeps characters 5 to 15: for a value laid out as yyyy-MM-dd HH:mm:ss this leaves MM-dd
		// HH:mm. A value shorter than 16 characters throws.
		timeView.setText(order.advance_time.substring(5, 16));
		
		final TextView codeView = (TextView)view.findViewById(R.id.myorder_order_code);
		if (CommonUtil.hasLength(product.consume_code))
			codeView.setText(product.consume_code);
		else {
			codeView.setText("无");
		}
		
		// Restores the box from the stored flag, so a rebuilt view shows the row's last selection.
		checkBox.setSelected(checkedStates.get(position));
		
		return view;
	}

	@Override
	public void onPause() {
	
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void handleAction(int action) {
	}

	/**
	 * Flips the box only for cancel, unpay or all orders. It reports the order id with code 1 when
	 * the box becomes selected and 2 when it is cleared, so setListener must be called first.
	 */
	public void toggleSelected() {
		if (order.order_status.equals(ConstData.STATUS_ORDER_CANCEL)
				|| order.order_status.equals(ConstData.STATUS_ORDER_UNPAY)
				|| order.order_status.equals(ConstData.STATUS_ORDER_ALL)) {
			if (checkBox.isSelected()) {
				checkBox.setSelected(false);
				checkedStates.put(position, false);
				listener.onValue(2, order.id);
			} else {
				checkBox.setSelected(true);
				checkedStates.put(position, true);
				listener.onValue(1, order.id);
			}
		}
	}
	
	/**
	 * For orders in any other state nothing changes, the shared flag included.
	 */
	public void enableEditMode() {
		if (order.order_status.equals(ConstData.STATUS_ORDER_CANCEL)
				|| order.order_status.equals(ConstData.STATUS_ORDER_UNPAY)
				|| order.order_status.equals(ConstData.STATUS_ORDER_ALL)) {
			editMode = true;
			// rows not yet shown have no view: updateView shows their box from editMode
			if (checkBox != null) {
				checkBox.setSelected(false);
				checkBox.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Clears the shared flag for every row but hides only this row's box.
	 */
	public void disableEditMode() {
		editMode = false;
		if (checkBox != null)
			checkBox.setVisibility(View.GONE);
	}
	
	public OrderModel getOrder() {
		return order;
	}
	public void setListener(ValueCallback listener) {
		this.listener = listener;
	}
}
