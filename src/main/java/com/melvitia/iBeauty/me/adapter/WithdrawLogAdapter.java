/*
 * List row controller for one withdrawal record. It inflates the withdraw row and fills the
 * message, time, cash amount and coin count from the WidthDrawLogModel it holds. The touch and
 * lifecycle hooks do nothing.
 */
package com.melvitia.iBeauty.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.WidthDrawLogModel;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.libary.util.DecimalMath;

public class WithdrawLogAdapter extends TouchController {

    private WidthDrawLogModel log;

    public WidthDrawLogModel getLog() {
        return log;
    }

    public WithdrawLogAdapter(Activity activity, TouchManager touchManage, WidthDrawLogModel log){
        super(activity, touchManage);
        this.log = log;
    }

    @Override
    public void handleAction(int action) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.item_withdraw_beauty_coin_recode, null);
        return updateView(inflate);
    }

    @Override
    public void onResume() {
    }

    @Override
    public View updateView(View view) {
        TextView widthdrawBeanDesc = (TextView) view.findViewById(R.id.widthdraw_bean_desc);
        TextView theTime = (TextView) view.findViewById(R.id.the_time);
        TextView widthDrawNum = (TextView) view.findViewById(R.id.width_draw_num);
        TextView beanNum = (TextView) view.findViewById(R.id.bean_num);
        widthdrawBeanDesc.setText(log.message);
        // pay_fee is divided by 100 with scale 2 for the cash amount and prefixed with a plus
        // sign, so "1250" shows as +12.50.
        widthDrawNum.setText("+"+DecimalMath.divide(log.pay_fee,"100",2));
        theTime.setText(log.updated_at);
        // The same pay_fee is also shown undivided after the coin label, so one field feeds both
        // numbers on the row.
        beanNum.setText("美丽币"+log.pay_fee);
        return view;
    }
}
