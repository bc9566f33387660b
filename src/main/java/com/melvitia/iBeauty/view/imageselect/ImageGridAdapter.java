/*
 * Shows the device photos in a grid. Each cell has a thumbnail, a selection toggle, and a choose
 * button that is visible only when the photo is in the selected list. The caller owns both lists,
 * and the adapter reads them live, so the grid reflects changes after notifyDataSetChanged. Toggle
 * clicks do not change the selection here. They go to the OnItemCheckListener with the position,
 * the new checked state and that cell's choose button, and the listener decides what happens.
 */
package com.melvitia.iBeauty.view.imageselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.PhotoLoader;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ImageGridAdapter extends BaseAdapter {

	private OnItemCheckListener listener;
	final String tag = getClass().getSimpleName();
	private Context context;
	private ArrayList<ImageItem> images;
	private ArrayList<ImageItem> selectedImages;
	private DisplayMetrics metrics;

	public ImageGridAdapter(Context context, ArrayList<ImageItem> images,
			ArrayList<ImageItem> selectedImages) {
		this.context = context;
		this.images = images;
		this.selectedImages = selectedImages;

		// Filled once from the host window's display for dpToPx; the context must be an Activity,
		// or the cast throws ClassCastException.
		metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {

			// The cell's child views are looked up once per inflated cell and kept in its tag, so
			// recycled cells skip findViewById.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.plugin_camera_select_imageview, parent, false);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			viewHolder.toggleButton = (ToggleButton) convertView
					.findViewById(R.id.toggle_button);
			viewHolder.chooseButton = (Button) convertView
					.findViewById(R.id.choosedbt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Clearing first keeps a recycled cell from showing its previous photo while the new one
		// loads.
		viewHolder.imageView.setImageDrawable(null);
		String tag = "camera_default";
		if (images != null && images.size() > position) {
			tag = images.get(position).tag;
		}
		// A tag containing camera_default shows the placeholder drawable instead of loading a
		// photo.
		if (tag.contains("camera_default")) {
			viewHolder.imageView
					.setImageResource(R.drawable.plugin_camera_no_pictures);
		} else {
			ImageItem item = images.get(position);
			viewHolder.imageView.setTag(item.tag);
			PhotoLoader.getInstance().loadImageByTag(item.tag,
					viewHolder.imageView);
		}

		// The toggle's tag is how CheckClickListener learns which position was clicked. A new
		// listener is set on each bind, so it holds the choose button of the cell as it is now.
		viewHolder.toggleButton.setTag(position);
		viewHolder.chooseButton.setTag(position);
		viewHolder.toggleButton.setOnClickListener(new CheckClickListener(
				viewHolder.chooseButton));

		// ImageItem does not override equals, so a photo counts as selected only if the same
		// object is in both lists.
		if (selectedImages.contains(images.get(position)))
		{
			viewHolder.toggleButton.setChecked(true);
			viewHolder.chooseButton.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.toggleButton.setChecked(false);
			viewHolder.chooseButton.setVisibility(View.GONE);
			
		}

		return convertView;
	}

	/**
	 * Rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
	 * becomes 5.
	 */
	public int dpToPx(int dp) {
		return (int) (dp * metrics.density + 0.5f);
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}

	private class CheckClickListener implements View.OnClickListener {
		Button chooseButton;

		public CheckClickListener(Button chooseButton) {
			super();
			this.chooseButton = chooseButton;
		}

		@Override
		public void onClick(View v) {
			if (v instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) v;
				// The position is read at click time, so a recycled cell reports the photo it
				// shows now; positions past the end of the list are dropped.
				int position = (Integer) toggleButton.getTag();
				if (images != null && listener != null) {
					if (position < images.size()) {
						listener.onItemChecked(toggleButton, position,
								toggleButton.isChecked(), chooseButton);
					}
				}
			}
		}
	}

	/**
	 * 复选框按钮复选状态改变事件接口
	 */
	public interface OnItemCheckListener {

		void onItemChecked(ToggleButton view, int position, boolean isChecked,
				Button chooseButton);
	}

	private class ViewHolder {

		public ImageView imageView;
		public ToggleButton toggleButton;
		public Button chooseButton;

	}

}
