package com.melvitia.iBeauty.view.imageselect;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

/**
 * Adds or removes a grid image in the selection, holding the selection at maxCount.
 */
class ImageCheckListener implements ImageGridAdapter.OnItemCheckListener {
	final ImageSelectFragment fragment;

	ImageCheckListener(ImageSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemChecked(ToggleButton view, int position, boolean isChecked, Button chooseButton) {
		ImageItem item = fragment.allImages.get(position);
		// At the limit a tap can only take an image out of the selection.
		if (fragment.selectedImages.size() >= fragment.maxCount) {
			view.setChecked(false);
			chooseButton.setVisibility(View.GONE);
			if (!fragment.deselectItem(item)) {
				fragment.showToast("最多只能选择" + fragment.maxCount + "张图片");
			}
			fragment.updateDoneButton();
			return;
		}
		if (isChecked) {
			chooseButton.setVisibility(View.VISIBLE);
			fragment.selectedImages.add(item);
		} else {
			fragment.selectedImages.remove(item);
			chooseButton.setVisibility(View.GONE);
		}
		fragment.updateDoneButton();
	}
}
