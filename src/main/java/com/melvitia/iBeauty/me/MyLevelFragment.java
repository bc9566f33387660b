/*
 * Shows the level page. It reads level_score from the app's user model, picks a band, shows the
 * current and next level, shows how many points remain and fills the progress bar. All of this is
 * computed once in initViews when the view is created.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.libary.util.DecimalMath;

public class MyLevelFragment extends MelvitiaFragment {
	public static final String TITLE = "我的等级";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me_info_level, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		setTitle(view, TITLE, true);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		TextView now = (TextView) view.findViewById(R.id.level);
		TextView level = (TextView) view.findViewById(R.id.level_num);
		TextView su = (TextView) view.findViewById(R.id.level_num_su);
		TextView level_now = (TextView) view.findViewById(R.id.level_now);
		TextView level_next = (TextView) view.findViewById(R.id.level_next);
		
		// A missing score counts as 0.
		int level_score = (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().level_score)) ? Integer.parseInt(MelvitiaApp.getInstance().getUserModel().level_score): 0;
		int pro = 0;
		// Same bands as the profile row: below 2000 is LV2, below 10000 is LV3, below 30000 is
		// LV4, and above that is LV5. For example, a score of 1500 shows 还需要500经验可升级.
		if (level_score >= 0 && level_score < 2000) {
			now.setText("LV2");
			su.setText("还需要"+(2000-level_score)+"经验可升级");
			level_now.setText("LV2");
			level_next.setText("LV3");
			// Progress is the whole score over the band's upper bound, not the progress within the
			// band. For example, 5000 gives 5000/10000*100 = 50.
			pro = (int) (DecimalMath.divide(level_score, 2000.0)*100);
		} else if (level_score < 10000) {
			now.setText("LV3");
			su.setText("还需要"+(10000-level_score)+"经验可升级");
			level_now.setText("LV3");
			level_next.setText("LV4");
			pro = (int) (DecimalMath.divide(level_score, 10000.0)*100);
		} else if (level_score >= 10000 && level_score < 30000) {
			now.setText("LV4");
			su.setText("还需要"+(30000-level_score)+"经验可升级");
			level_now.setText("LV4");
			level_next.setText("LV5");
			pro = (int) (DecimalMath.divide(level_score, 30000.0)*100);
		} else if (level_score >= 30000) {
			now.setText("LV5");
			// The top band has no next level, so the remaining-points text and the next-level text
			// are hidden and the bar is full.
			su.setVisibility(View.GONE);
			level_now.setText("LV5");
			level_next.setVisibility(View.GONE);
			pro = 100;
		}
		// A negative score matches no band, so the bar stays at 0 and only the number is set.
		progress.setProgress(pro);
		level.setText(""+level_score);
	}
	
	@Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The base activity field is set from the attaching activity only when it is not already
    	// set.
    	if (super.activity == null) {
    		super.activity = (MelvitiaFragmentActivity) activity;
    	}
    }
}
