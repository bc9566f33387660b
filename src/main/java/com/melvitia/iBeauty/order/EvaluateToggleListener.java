/*
 * Each click flips the fragment's isAnonymous string between "0" and "1" and swaps the button
 * background to match. Any value other than "0" counts as set and becomes "0".
 */
package com.melvitia.iBeauty.order;

import android.view.View;

import com.melvitia.iBeauty.R;

class EvaluateToggleListener implements View.OnClickListener
{
	final EvaluateFragment fragment;
	
	EvaluateToggleListener(EvaluateFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		if(fragment.isAnonymous.equals("0"))
		{
			fragment.isAnonymous = "1";
			fragment.anonymousButton.setBackgroundResource(R.drawable.pj_nm2x);
		}
		else
		{
			fragment.isAnonymous = "0";
			fragment.anonymousButton.setBackgroundResource(R.drawable.pj_bnm2x);
		}
	}

}
