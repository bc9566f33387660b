/*
 * Builds an order request from the order fragment's form fields and submits it through the order
 * service, passing the fragment along with the request. A visit time must be chosen first; without
 * one it shows a toast and returns before showing progress. The request always carries exactly one
 * product line of quantity "1". Flags and missing ids are sent as the strings "0" or "1" rather
 * than left empty.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

import com.melvitia.iBeauty.model.RequestOrderModel;
import com.melvitia.iBeauty.model.RequestOrderProductModel;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class OrderSubmitListener implements View.OnClickListener {
    final SalonOrderFragment fragment;

    OrderSubmitListener(SalonOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!CommonUtil.hasLength(fragment.selectedTime)) {
            fragment.showToast("请选择美发时间");
            return;
        }
        fragment.showProgress("正在下单...");

        RequestOrderModel request = new RequestOrderModel();


        // The postscript is set only when the remark has text, so a blank remark leaves the field
        // at its default.
        if (fragment.remarkView.getText() != null
                && CommonUtil.hasLength(fragment.remarkView.getText()
                .toString())) {
            request.postscript = fragment.remarkView.getText().toString();
        }
        if (fragment.selectedCoupon != null) {
            request.consumer_coupon_id = fragment.selectedCoupon.id;
        } else {
            // "0" stands for no coupon; the bean flag below uses "1" and "0" the same way.
            request.consumer_coupon_id = "0";
        }
        if (fragment.beanCheckBox.isChecked()) {
            request.is_user_bean = "1";
        } else {
            request.is_user_bean = "0";
        }
        // The parsed time in milliseconds is divided by 1000 to give seconds as a string, so 90000
        // ms becomes "90".
        request.advance_time = com.melvitia.libary.util.DateUtil.parseDate(fragment.selectedTime).getTime() / 1000 + "";
        request.consumer_mobile = fragment.mobileView.getText().toString();

        RequestOrderProductModel order = new RequestOrderProductModel();
        List<RequestOrderProductModel> list = new ArrayList<>();
        order.good_number = "1";
        order.category_name = fragment.categoryName;
        order.supplier_id = fragment.salonId;
        // With a barber chosen, productId goes into barber_product_id and product_id is "0".
        // Without a barber, the two barber fields are "0" and productId goes into product_id.
        if (CommonUtil.hasLength(fragment.barberId)) {
            order.barber_id = fragment.barberId;
            order.barber_product_id = fragment.productId;
            order.product_id = "0";
        } else {
            order.barber_id = "0";
            order.barber_product_id = "0";
            order.product_id = fragment.productId;
        }
        list.add(order);
        request.products = list;
        // The submit button is disabled before the service call so a second tap cannot send a
        // duplicate order while this one is pending.
        fragment.submitButton.setClickable(false);
        ((OrderService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_ORDER)).submitOrder(
                fragment, request);
    }
}
