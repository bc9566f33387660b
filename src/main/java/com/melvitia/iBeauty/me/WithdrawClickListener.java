/*
 * Sends a withdrawal request when the amount field has text. The params map marks the user as a
 * consumer and gives the coin amount as pay_bean. The fragment's presenter sends it while loading
 * is shown, and an empty field only shows a toast.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.libary.util.DecimalMath;

import java.util.HashMap;
import java.util.Map;

class WithdrawClickListener implements View.OnClickListener {
    final CoinExchangeMoneyFragment fragment;

    WithdrawClickListener(CoinExchangeMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.hasLength(fragment.amountInput.getText().toString())) {
            fragment.showLoading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_type", "consumer");
            // pay_bean is the typed amount × 100, computed on decimal strings. Example: "3.5"
            // gives 350 coins; a lone point reads as 0, as in ExchangeAmountWatcher.
            params.put("pay_bean", DecimalMath.multiply("0" + fragment.amountInput.getText().toString(), "100"));
            fragment.showLoading();
            fragment.presenter.applyWithdraw(fragment, params);
        } else {
            fragment.showToast("请输入要提现的美丽币数量");
        }
    }
}
