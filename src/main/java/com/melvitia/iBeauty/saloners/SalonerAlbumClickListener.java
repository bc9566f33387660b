/*
 * Opens a full-screen image gallery of one saloner's work when an album entry is tapped. The
 * listener keeps the album fragment and the entry's position. On click it copies that sample's
 * opus_img URLs into a new list and builds an ImageGalleryFragment from them. It then asks the
 * album fragment's activity to show the gallery, starting at the first image.
 */
package com.melvitia.iBeauty.saloners;

import android.os.Bundle;
import android.view.View;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.view.ImageGalleryFragment;
import com.melvitia.iBeauty.view.fragment.PageConfig;

import java.util.ArrayList;
import java.util.List;

class SalonerAlbumClickListener implements View.OnClickListener {
	final SalonerAlbumFragment albumFragment;
	final int position;

	SalonerAlbumClickListener(SalonerAlbumFragment fragment, int position) {
		super();

		albumFragment = fragment;
		this.position = position;
	}

	public void onClick(View view) {
		ImageGalleryFragment galleryFragment = new ImageGalleryFragment();
		// The gallery shows no delete button and shows the page indicator.
		galleryFragment.setShowDelete(false);
		List<String> images = new ArrayList<String>();
		// The gallery gets its own list object, filled with the same URL strings as the sample's
		// list.
		images.addAll(albumFragment.samples.get(position).opus_img);
		galleryFragment.setImageUrls(images);
		galleryFragment.setShowIndicator(true);
		PageConfig pageConfig = new PageConfig(MainActivity.tabRootId, -200, galleryFragment);
		pageConfig.setTitle(ImageGalleryFragment.CAROUSEL_TITLE);
		pageConfig.setMode(1);
		Bundle bundle = new Bundle();
		bundle.putInt("startPostion", 0);
		bundle.putString("title", "美发师作品");
		pageConfig.setArguments(bundle);
		albumFragment.activity.showFragment(pageConfig);
	}
}
