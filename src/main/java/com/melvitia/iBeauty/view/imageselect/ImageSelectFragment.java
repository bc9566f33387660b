/*
 * Lets the user pick up to maxCount photos from all album folders. The selection list passed to
 * the constructor is shared with the grid adapter and the preview page, so deletions made in the
 * preview show here in onResume. Grid toggles go through ImageCheckListener to this fragment. The
 * done button passes the selection to notifyResult with CODE_DONE, and the preview button opens
 * ImageViewFragment on the same list. onCreateView must run before deselectItem or
 * updateDoneButton, because both use its buttons.
 */
package com.melvitia.iBeauty.view.imageselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.fragment.PageConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImageSelectFragment extends MelvitiaFragment implements ServiceCallback {

	public static final String TITLE = "选择图片";

	private GridView gridView;
	private TextView emptyView, countView;
	private Button previewButton; // 预览按钮
	private ImageGridAdapter gridAdapter; // 图片的适配器
	private ImageView defaultImage;
	ToggleButton toggleButton;
	Button doneButton, cancelButton; // 完成按钮、取消按钮

	private AlbumManager albumManager;
	/**
	 * Static, so the most recently decoded placeholder stays reachable after this fragment is
	 * gone.
	 */
	public static Bitmap defaultBitmap;

	/**
	 * Static and replaced on every initViews, so other code sees the folders from the most recent
	 * load.
	 */
	public static List<AlbumFolder> albumFolders = null;
	// 全部的图片集
	ArrayList<ImageItem> allImages;
	// 选中的图片
	ArrayList<ImageItem> selectedImages;
	// 最多可选的图片数
	int maxCount;

	/**
	 * CODE_DONE goes to notifyResult with the selection, and CODE_GALLERY is the request code of
	 * the preview page.
	 */
	public static final int CODE_DONE = -99;
	public static final int CODE_ALBUM = 990;
	public static final int CODE_GALLERY = 989;

	/**
	 * The list is kept, not copied; both this page and the preview write to it.
	 */
	public ImageSelectFragment(ArrayList<ImageItem> selectedImages, int maxCount) {
		this.selectedImages = selectedImages;
		this.maxCount = maxCount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup rootLayout = (ViewGroup) inflater.inflate(
				R.layout.plugin_camera_album, container, false);
		defaultBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.plugin_camera_no_pictures);
		initViews(rootLayout);
		bindListeners();
		// Runs after bindListeners because setOnClickListener makes a view clickable again;
		// calling setClickable(false) afterwards keeps the buttons disabled for an empty
		// selection.
		updateDoneButton();
		return rootLayout;
	}

	/**
	 * 绑定控件ID
	 */
	private void initViews(ViewGroup rootLayout) {
		
		setTitle(rootLayout, TITLE, true);
		
		albumManager = AlbumManager.getInstance();
		// init receives the application instance, not the activity.
		albumManager.init(MelvitiaApp.getInstance());
		
		albumFolders = albumManager.getAlbumFolders(false);

		allImages = new ArrayList<ImageItem>();
		// Flattens each folder's photos, in folder order, into one list for the grid.
		for (int i = 0; i < albumFolders.size(); i++) {
			allImages.addAll(albumFolders.get(i).images);
		}

		previewButton = (Button) rootLayout.findViewById(R.id.preview);
		previewButton.setOnClickListener(new PreviewClickListener());

		gridView = (GridView) rootLayout.findViewById(R.id.myGrid);
		gridAdapter = new ImageGridAdapter(activity, allImages, selectedImages);
		gridView.setAdapter(gridAdapter);
		emptyView = (TextView) rootLayout.findViewById(R.id.myText);
		gridView.setEmptyView(emptyView);
		doneButton = (Button) rootLayout.findViewById(R.id.ok_button);
		// The label shows the count as selected/max, for example (2/9); updateDoneButton and
		// deselectItem write the same format.
		doneButton.setText("完成" + "(" + selectedImages.size() + "/"
				+ maxCount + ")");
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		gridAdapter.setOnItemCheckListener(new ImageCheckListener(this));

		doneButton.setOnClickListener(new DoneClickListener());
	}

	/**
	 * 预览按钮的OnClickListener
	 */
	private class PreviewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With nothing selected the click does nothing, which matches the disabled look.
			if (selectedImages.size() > 0) {
				PageConfig pageConfig = new PageConfig(MainActivity.tabRootId,
						ImageSelectFragment.CODE_GALLERY, new ImageViewFragment(
								selectedImages, maxCount));
				// 注册页面请求
				activity.showFragment(pageConfig);
			}
		}

	}

	/**
	 * Returns whether anything was removed, for example false for an item that was never selected.
	 * Only the label changes, not the enabled look of the buttons.
	 */
	boolean deselectItem(ImageItem item) {
		boolean result = false;
		if (selectedImages.contains(item)) {
			selectedImages.remove(item);
			doneButton.setText("完成" + "(" + selectedImages.size() + "/"
					+ maxCount + ")");
			result = true;
		}
		return result;
	}

	private class DoneClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (selectedImages.size() > 0) {
				notifyResult(CODE_DONE, selectedImages);
			}
		}
	}

	/**
	 * Picks the enabled look (white, clickable) or the disabled look (the parsed colour, not
	 * clickable) by whether anything is selected; both branches rewrite the label.
	 */
	public void updateDoneButton() {
		if (selectedImages.size() > 0) {
			doneButton.setText("完成" + "(" + selectedImages.size() + "/"
					+ maxCount + ")");
			previewButton.setClickable(true);
			doneButton.setClickable(true);
			doneButton.setTextColor(Color.WHITE);
			previewButton.setTextColor(Color.WHITE);
		} else {
			doneButton.setText("完成" + "(" + selectedImages.size() + "/"
					+ maxCount + ")");
			previewButton.setClickable(false);
			doneButton.setClickable(false);
			doneButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the preview, whose delete button changes the shared selection.
		gridAdapter.notifyDataSetChanged();
		updateDoneButton();
	}

	@Override
	public void handleServiceMessage(ServiceMessage serviceMessage) {
	}

	@Override
	public void handleAction(int actionId) {
		// Only ACTION_BACK is handled; other ids are ignored.
		switch (actionId) {
		// ACTION_BACK goes back to the previous page.
		case ACTION_BACK:
			navigateBack();
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept only if none is set yet, and it is cast to MelvitiaFragmentActivity,
		// so any other host throws ClassCastException.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
