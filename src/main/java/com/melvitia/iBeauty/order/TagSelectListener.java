package com.melvitia.iBeauty.order;

import com.melvitia.iBeauty.model.TagModel;
import com.melvitia.iBeauty.view.TagGroupView;

/**
 * Keeps the fragment's selected tags in step with toggles, keyed by tag name, so tags with the
 * same name collapse into one entry.
 */
class TagSelectListener implements TagGroupView.TagChangeListener
{
	final EvaluateFragment fragment;
	
	TagSelectListener(EvaluateFragment evaluatefragment)
	{
		this.fragment = evaluatefragment;
	}
	
	@Override
	public void onTagText(String s)
	{
	}

	@Override
	public void onTagToggled(TagGroupView.TagView tagview, TagModel tagmodel)
	{
		// The view tag holds the tag's new checked state as a Boolean.
		if((Boolean)tagview.getTag())
		{
			fragment.selectedTags.put(tagmodel.name, tagmodel);
		}
		else if(fragment.selectedTags.get(tagmodel.name) != null)
		{
			fragment.selectedTags.remove(tagmodel.name);
		}
	}
}
