/*
 * Builds the header of a review list, where review tags appear as labels in two tag groups. Each
 * tag map becomes one label. Maps whose "type" is "1" go to the top group and all other maps go to
 * the bottom group, and a group with no labels is hidden. The lifecycle and action hooks are
 * empty, so the view has no touch behaviour of its own.
 */
package com.melvitia.iBeauty.salon.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.TagModel;
import com.melvitia.iBeauty.view.TagGroupView;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EvaluateTopHolder extends TouchController {

	private MelvitiaFragmentActivity activity;
	/**
	 * Raw tag entries read on every updateView call; each map is expected to carry the keys
	 * "name", "count" and "type".
	 */
	private List<Map<String, String>> tagMaps;

	public EvaluateTopHolder(MelvitiaFragmentActivity activity,
			TouchManager touchManager, List<Map<String, String>> tag) {
		super(activity, touchManager);
		this.activity = activity;
		this.tagMaps = tag;
	}

	@Override
	public View inflateView(LayoutInflater layoutInflater) {
		return updateView(layoutInflater.inflate(R.layout.view_evaluate_top,
				null));
	}

	@Override
	public View updateView(View convertView) {
		List<TagModel> nagetiveTagModels = new ArrayList<TagModel>();
		List<TagModel> positiveTagModels = new ArrayList<TagModel>();
		for (Map<String, String> map : tagMaps) {
			TagModel tagModel = new TagModel();
			// The label joins name and count, e.g. name "friendly" with count "12" gives
			// "friendly(12)". A missing key is concatenated as the text "null".
			tagModel.name = map.get("name") + "(" + map.get("count") + ")";
			tagModel.type = map.get("type");
			// Each map must have a "type" value, since equals is called on it. Only the exact
			// string "1" counts as negative.
			if (tagModel.type.equals("1")) {
				nagetiveTagModels.add(tagModel);
			} else {
				positiveTagModels.add(tagModel);
			}
		}
		TagGroupView tagGroupViewTop = (TagGroupView) convertView
				.findViewById(R.id.tag_group_1);
		tagGroupViewTop.setTagModels(nagetiveTagModels);
		TagGroupView tagGroupViewBottom = (TagGroupView) convertView
				.findViewById(R.id.tag_group_2);
		// Hiding the group with GONE rather than INVISIBLE means an empty group takes no space in
		// the layout.
		if (nagetiveTagModels.size() > 0) {
			tagGroupViewTop.setTagModels(nagetiveTagModels);
			tagGroupViewTop.setVisibility(View.VISIBLE);
		} else {
			tagGroupViewTop.setVisibility(View.GONE);
		}

		if (positiveTagModels.size() > 0) {
			tagGroupViewBottom.setTagModels(positiveTagModels);
			tagGroupViewBottom.setVisibility(View.VISIBLE);
		} else {
			tagGroupViewBottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void handleAction(int actionId) {
	}
}
