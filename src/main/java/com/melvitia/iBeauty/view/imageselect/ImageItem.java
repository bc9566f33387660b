/*
 * Holds the data for one photo in the picker: original and thumbnail paths, the loader key, a view
 * reference and a selected flag.
 */
package com.melvitia.iBeauty.view.imageselect;

import android.view.View;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String path; // 原始路径
	public String thumbPath;// 缩略图路径
	/**
	 * A tag containing camera_default makes ImageGridAdapter show the placeholder.
	 */
	public String tag;// 图片加载标识
	public View view;// 图片视图
	/**
	 * ImageGridAdapter does not read this flag; it takes the checked state from the selected list.
	 */
	public boolean selected = false;// 是否被选

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
