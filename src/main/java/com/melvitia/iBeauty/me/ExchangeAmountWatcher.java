/*
 * Keeps the notice under the withdrawal amount current as the user types. onTextChanged stores the
 * latest text, then afterTextChanged converts those yuan to coins. It checks the coins against a
 * 200-coin minimum and the fragment's myBean balance, and either limit shows a warning in the same
 * colour. Otherwise the notice shows the handling fee and the net payout, both computed on decimal
 * strings.
 */
package com.melvitia.iBeauty.me;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.libary.util.DecimalMath;

class ExchangeAmountWatcher implements TextWatcher {
    /**
     * Set in onTextChanged, which the framework calls before afterTextChanged, so afterTextChanged
     * always reads the text of the current edit.
     */
    private CharSequence text;
    final CoinExchangeMoneyFragment fragment;

    ExchangeAmountWatcher(CoinExchangeMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        text = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 提示信息
        if (CommonUtil.hasLength(text.toString())) {
            // Converts yuan to coins. Example: 1.5 → 150, which is below 200 and shows the minimum
            // warning. The leading "0" lets a lone point, as typed first, read as 0.
            double amount = Double
                    .parseDouble("0" + text.toString()) * 100;
            if (amount < 200) {
                fragment.noticeText
                        .setText("兑换的美丽币数必须大于200");
                fragment.noticeText
                        .setTextColor(Color.parseColor("#f27052"));
            } else if (amount > fragment.myBean) {
                fragment.noticeText
                        .setText("你要兑换的美丽币大于你所拥有的");
                fragment.noticeText
                        .setTextColor(Color.parseColor("#f27052"));
            } else {
                // The fee is a tenth of the typed yuan to 2 decimal places, and the payout is the
                // typed amount minus that fee; for example "5" gives a 0.5 yuan fee and 4.5 yuan
                // paid out.
                fragment.noticeText.setText("减去"
                        + DecimalMath
                        .divide(text.toString(),
                                "10", 2)
                        + "元手续费，"
                        + "兑换到微信"
                        + DecimalMath.subtract(
                        text.toString(),
                        DecimalMath.divide(
                                text.toString(),
                                "10", 2))
                        + "元");
            }
        } else {
            fragment.noticeText
                    .setText("减去0元手续费，兑换到微信0元");
        }
    }
}
