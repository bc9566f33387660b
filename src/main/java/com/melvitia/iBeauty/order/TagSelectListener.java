/*
 * Keeps the fragment's selectedTags map, keyed by tag name, in step with toggles. The view's
 * Boolean tag tells whether the tag is now selected: true adds the model, false removes the name.
 * The tag must be non-null, or unboxing throws.
 */
package com.melvitia.iBeauty.order;

import com.melvitia.iBeauty.model.TagModel;
import com.melvitia.iBeauty.view.TagGroupView;

class TagSelectListener implements TagGroupView.TagChangeListener
{
	final EvaluateFragment fragment;
	
	TagSelectListener(EvaluateFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onTagText(String text)
	{
	}

	@Override
	public void onTagToggled(TagGroupView.TagView tagView, TagModel tagModel)
	{
		if((Boolean)tagView.getTag())
		{
			fragment.selectedTags.put(tagModel.name, tagModel);
		}
		else if(fragment.selectedTags.get(tagModel.name) != null)
		{
			fragment.selectedTags.remove(tagModel.name);
		}
	}
}
