/*
 * Shows a saloner's head image at full size and leaves the page when the image is tapped. setModel
 * must be called before the view is created, because initViews reads model.barber_head_img to
 * build the image URL, with the default avatar as a fallback. The tap is routed through
 * HeadImgClickListener to navigateBack.
 */
package com.melvitia.iBeauty.saloners.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.SalonerModel;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;

public class ShowHeadImgFragment extends MelvitiaFragment {
	public static final String TITLE = "美发师头像";

	private SalonerModel model;

	private ImageView headImage;

	public void setModel(SalonerModel model) {
		this.model = model;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.show_head_img, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {

		headImage = (ImageView) v.findViewById(R.id.show_head_img);
		ImageLoader.loadImage(NetUtils.getImgURL(model.barber_head_img), headImage, R.drawable.user_head);

		headImage.setOnClickListener(new HeadImgClickListener(this));
	}

}
