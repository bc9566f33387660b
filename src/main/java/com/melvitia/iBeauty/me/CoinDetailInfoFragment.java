/*
 * Shows the details of one bean income record, which the caller passes in the fragment arguments
 * under "model". bindViews reads that record once when the view is created and copies its bean
 * count, relation, creation time, order number and pay price into five text views; the lifecycle
 * overrides only call through to the base class.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.BeanIncomeModel;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.libary.util.DecimalMath;

/**
 * 金币消费记录二级界面
 */
public class CoinDetailInfoFragment extends MelvitiaFragment {
    public static String TITLE = "明细详情";
    private BeanIncomeModel income;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_information, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        setTitle(view, TITLE, true);
        // Requires arguments holding a BeanIncomeModel under "model" with non-null tags, or the
        // reads below fail with a NullPointerException.
        income = (BeanIncomeModel) getArguments().getSerializable("model");
        TextView tx_mlb_number = (TextView) view.findViewById(R.id.mlb_number);
        TextView tx_user_type_content = (TextView) view.findViewById(R.id.user_type_content);
        TextView tx_spend_time_content = (TextView) view.findViewById(R.id.spend_time_content);
        TextView tx_order_number_content = (TextView) view.findViewById(R.id.order_number_content);
        TextView tx_pay_the_amount_content = (TextView) view.findViewById(R.id.pay_the_amount_content);
        tx_mlb_number.setText(income.bean);
        tx_user_type_content.setText(income.tags.relation);
        tx_spend_time_content.setText(income.created_at);
        tx_order_number_content.setText(income.tags.order_trade_no);
        // pay_price is divided by 100 and shown with no decimal places, so "2500" is shown as
        // "25".
        tx_pay_the_amount_content.setText(DecimalMath.divide(income.tags.pay_price, "100", 0));

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
