/*
 * Shows the selected photos full size in a swipeable pager, with a count label and a delete button
 * that removes the current photo. The item list is the same one the picker holds, so deleting here
 * also removes the photo from the picker's selection. initViews builds one zoomable PhotoView per
 * photo up front, and the adapter hands those fixed views to the pager. Delete removes at
 * selectedPosition, which nothing in this class changes after it starts at 0;
 * GalleryPageChangeListener receives this fragment.
 */
package com.melvitia.iBeauty.view.imageselect;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.PhotoLoader;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.libary.photoview.PhotoView;
import com.melvitia.libary.photoview.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImageViewFragment extends MelvitiaFragment {

	private Button deleteButton;
	private ImageView closeImage; // 退出按钮
	private TextView sendText;
	private ViewPagerFixed viewPager;
	private ImagePagerAdapter pagerAdapter;
	RelativeLayout rootLayout;
	private int maxCount;
	int selectedPosition = 0;
	/**
	 * Created with the field initializers, before onCreateView runs.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new GalleryPageChangeListener(this);
	ArrayList<ImageItem> items;
	// 显示图片控件
	private ArrayList<View> pageViews = null;

	/**
	 * currentPosition is the page shown first; it stays 0 unless setCurrentPosition runs before
	 * the view is built. It is separate from selectedPosition.
	 */
	private int currentPosition;

	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> paths = new ArrayList<String>();
	public List<String> labels = new ArrayList<String>();

	public ImageViewFragment(ArrayList<ImageItem> items, int maxCount) {
		this.items = items;
		this.maxCount = maxCount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootLayout = (ViewGroup) inflater.inflate(
				R.layout.plugin_camera_gallery, container, false);
		initViews(rootLayout);

		return rootLayout;

	}

	/**
	 * 绑定控件ID
	 */
	public void initViews(ViewGroup rootLayout) {

		closeImage = (ImageView) rootLayout.findViewById(R.id.top_lbt);
		sendText = (TextView) rootLayout.findViewById(R.id.send_button);
		deleteButton = (Button) rootLayout.findViewById(R.id.gallery_del);
		closeImage.setOnClickListener(new CloseClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
		// Called before the pager is filled, since it reads only items.
		updateSendText();

		viewPager = (ViewPagerFixed) rootLayout.findViewById(R.id.gallery01);
		viewPager.setOnPageChangeListener(pageChangeListener);
		pageViews = new ArrayList<View>();
		// Pages are added in item order, so index i means the same photo in pageViews and items;
		// delete relies on this.
		for (int i = 0; i < items.size(); i++) {
			addPage(items.get(i));
		}

		pagerAdapter = new ImagePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Sets a 10-pixel gap between pages.
		viewPager.setPageMargin(10);
		viewPager.setCurrentItem(getCurrentPosition());
	}
	
	@Override
	public void onDestroy() {
		// Drops the page views so the destroyed fragment no longer holds them.
		pageViews = null;
		super.onDestroy();
	}

	/**
	 * 添加一个图片页面
	 * 
	 * @param item
	 */
	private void addPage(ImageItem item) {
		PhotoView photoView = new PhotoView(activity);
		// FILL_PARENT is the older name of MATCH_PARENT.
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		String path = AlbumManager.getInstance().resolvePath(item.getPath());
		PhotoLoader.getInstance().loadImage(path, photoView);
		pageViews.add(photoView);
	}

	/**
	 * 更新发送按钮显示
	 */
	public void updateSendText() {
		// With items left, the label shows (count/max) and looks enabled; with none, only the look
		// changes, so callers set the text first.
		if (items.size() > 0) {
			sendText.setText("已选择" + "(" + items.size() + "/" + maxCount + ")");
			sendText.setPressed(true);
			sendText.setClickable(true);

			sendText.setTextColor(Color.WHITE);
		} else {
			sendText.setPressed(false);
			sendText.setClickable(false);
			sendText.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/**
	 * 返回按钮监听
	 */
	private class CloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			navigateBack();
		}

	}

	/**
	 * 删除按钮监听
	 */
	private class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With one page left, only the list is emptied. The page stays on screen, and the
			// adapter's count stays at one, so position % count never divides by zero.
			if (pageViews.size() == 1) {
				items.clear();
				sendText.setText("已选择" + "(" + items.size() + "/" + maxCount
						+ ")");
				updateSendText();
			} else {
				// Removes the same index from both lists. Then removeAllViews, setViews and
				// notifyDataSetChanged make the pager rebuild every page.
				items.remove(selectedPosition);
				viewPager.removeAllViews();
				pageViews.remove(selectedPosition);
				pagerAdapter.setViews(pageViews);

				sendText.setText("已选择" + "(" + items.size() + "/" + maxCount
						+ ")");
				pagerAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 自定义适配器
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		private int count;

		public ImagePagerAdapter(ArrayList<View> views) {
			this.views = views;
			// count is captured here and in setViews, so shrinking the list alone does not change
			// getCount until setViews runs.
			count = (views == null) ? 0 : views.size();
		}

		public void setViews(ArrayList<View> views) {
			this.views = views;
			count = (views == null) ? 0 : views.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes notifyDataSetChanged drop and re-add
			// all pages, which the delete path needs.
			return POSITION_NONE;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(views.get(position
					% count));
		}

		@Override
		public void finishUpdate(View container) {
		}

		// 实例化position位置的界面
		@Override
		public Object instantiateItem(View container, int position) {
			// Adding a view that already has a parent throws IllegalStateException. It is caught
			// and ignored here, and the same view is still returned.
			try {
				((ViewPagerFixed) container).addView(views.get(position
						% count), 0);
			} catch (Exception    e) {
				
			}
			return views.get(position % count);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their views, because instantiateItem returns the view itself.
			return view == object;
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public void handleAction(int actionId) {
	}

}
