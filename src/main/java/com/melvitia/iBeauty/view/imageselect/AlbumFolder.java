package com.melvitia.iBeauty.view.imageselect;

import java.util.ArrayList;
import java.util.List;

/**
 * One album bucket of the device's image store with its images, newest first.
 */
public class AlbumFolder {
	public String id; // 相册ID
	public String name; // 相册名称
	public List<ImageItem> images = new ArrayList<ImageItem>(); // 相册中的图片
}
