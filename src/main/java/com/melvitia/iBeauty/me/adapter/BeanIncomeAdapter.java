/*
 * List row controller for one coin income record. It inflates the row layout and fills the
 * description, time and coin amount from the BeanIncomeModel it holds. The touch and lifecycle
 * hooks do nothing.
 */
package com.melvitia.iBeauty.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.BeanIncomeModel;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.libary.util.DecimalMath;

public class BeanIncomeAdapter extends TouchController {

    private BeanIncomeModel income;

    public BeanIncomeModel getIncome() {
        return income;
    }

    public BeanIncomeAdapter(Activity activity, TouchManager manager, BeanIncomeModel income) {
        super(activity, manager);
        this.income = income;
    }

    @Override
    public void handleAction(int action) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.item_back_beauty_coin_recode, null);
        // inflateView delegates to updateView, so a fresh row and a reused row are filled the same
        // way.
        return updateView(inflate);
    }

    @Override
    public void onResume() {

    }

    @Override
    public View updateView(View view) {
        TextView backCoinDesc = (TextView) view.findViewById(R.id.back_coin_desc);
        TextView theTime = (TextView) view.findViewById(R.id.the_time);
        TextView actualBackCoin = (TextView) view.findViewById(R.id.actual_back_coin);
        // pay_price is divided by 100 through DecimalMath with scale 0 and placed in parentheses
        // after tags.relation; a pay_price of "5000" shows 50 there.
        backCoinDesc.setText(income.tags.relation+"(实际支付"+ DecimalMath.divide(income.tags.pay_price,"100",0)+")");
        // The coin count gets a leading plus sign, so 30 shows as +30.
        actualBackCoin.setText("+"+income.bean);
        theTime.setText(income.updated_at);
        return view;
    }
}
