/*
 * Renders one review row: reviewer name, comment text, date, optional barber name, a high-grade
 * badge, a star score averaged from three sub-scores, up to three photos and a like count. Taps on
 * the photo strip open a full-screen gallery of all the review's images. Taps on the like area go
 * to the callback from setZanHelper, which receives the review id and the count view, but only for
 * a logged-in user. setBarberType has to be called before updateView for the barber name to show,
 * and setZanHelper before the first like tap.
 */
package com.melvitia.iBeauty.salon.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.ReviewModel;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.StarUtil;
import com.melvitia.iBeauty.view.ImageGalleryFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.melvitia.libary.util.DecimalMath;

public class ReviewItemHolder extends TouchController {
	private MelvitiaFragmentActivity activity;

	private ReviewModel review;

	/**
	 * Set by updateView so that handleAction can give the callback the view showing the current
	 * like count.
	 */
	private TextView zanNumView;

	/**
	 * Receives like taps; it stays null until setZanHelper is called.
	 */
	private ValueCallback zanHelper;
	
	/**
	 * Only the value "supplier" makes the row show the barber's name.
	 */
	private String barberType;

	public ReviewItemHolder(MelvitiaFragmentActivity activity,
			TouchManager touchManager, ReviewModel review) {
		super(activity, touchManager);
		this.activity = activity;
		this.review = review;
	}

	@Override
	public View inflateView(LayoutInflater layoutInflater) {
		return updateView(layoutInflater.inflate(
				R.layout.item_salon_evaluate_layout, null));
	}

	@Override
	public View updateView(View convertView) {
		TextView evaluate_name = (TextView) convertView
				.findViewById(R.id.evaluate_name);
		if (CommonUtil.hasLength(review.consumer.nickname)) {
			evaluate_name.setText(review.consumer.nickname);
		} else {
			// An empty or missing nickname is shown masked as "****".
			evaluate_name.setText("****");
		}

		TextView evaluate_content = (TextView) convertView
				.findViewById(R.id.evaluate_cmment_txt);
		evaluate_content.setText(review.comment_txt);
		TextView evaluate_time = (TextView) convertView
				.findViewById(R.id.evaluate_time);
		// Keeps the first ten characters and turns dashes into dots, e.g. "YYYY-MM-DD hh:mm"
		// becomes "YYYY.MM.DD". created_at needs at least ten characters or substring throws.
		evaluate_time.setText(review.created_at.substring(0, 10).replace("-", "."));
		
	    TextView evaluate_saloner_name = (TextView) convertView.findViewById(R.id.eva_saloner_name);
        
        // The barber name and its divider view1 appear together, and only for the "supplier" type
        // when the review has a barber.
        if ("supplier".equals(barberType) && review.barber != null) {
            evaluate_saloner_name.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
           
            evaluate_saloner_name.setText("" + review.barber.nickname);
        } else {
       	    evaluate_saloner_name.setVisibility(View.GONE);
       	    convertView.findViewById(R.id.view1).setVisibility(View.GONE);
        }
        
		ImageView is_highgrade = (ImageView) convertView
				.findViewById(R.id.careful_eva);
		if ("1".equals(review.is_highgrade)) {
			// 精细评价
			is_highgrade.setVisibility(View.VISIBLE);
		} else {
			is_highgrade.setVisibility(View.GONE);
		}
		// The three scores are numeric strings; one that isn't an integer throws
		// NumberFormatException here.
		int service_env_Score = Integer.parseInt(review.service_score)
				+ Integer.parseInt(review.env_score);
		int skill_Score = Integer.parseInt(review.skill_score);
		int totalScore = service_env_Score + skill_Score;
		// The average is the sum divided by 3. Its first three characters are used for both the
		// stars and the text; e.g. a quotient starting "4.33" gives "4.3", which becomes 43 for
		// generateStar and "4.3" on screen. A quotient shorter than three characters makes
		// substring throw.
		String star = DecimalMath.divide("" + totalScore, "3");
		LinearLayout star_count = (LinearLayout) convertView
				.findViewById(R.id.stars_layout);
		StarUtil.generateStar(star_count,
				(int) (Double.parseDouble(star.substring(0, 3)) * 10));
		TextView review_score = ((TextView) convertView
				.findViewById(R.id.review_score));
		review_score.setText(Double.parseDouble(star.substring(0, 3)) + "");

		LinearLayout evaluate_image_layout = (LinearLayout) convertView
				.findViewById(R.id.evaluate_image_layout);
		ImageView img1 = (ImageView) convertView
				.findViewById(R.id.evaluate_image1);
		ImageView img2 = (ImageView) convertView
				.findViewById(R.id.evaluate_image2);
		ImageView img3 = (ImageView) convertView
				.findViewById(R.id.evaluate_image3);
		// Cleared first so a reused row never briefly shows the previous review's photos while new
		// ones load.
		img1.setImageDrawable(null);
		img2.setImageDrawable(null);
		img3.setImageDrawable(null);
		if (review.comment_imgs != null && review.comment_imgs.size() > 0) {
			evaluate_image_layout.setVisibility(View.VISIBLE);

			// The whole photo strip is a single touch target, so a tap opens the gallery with
			// every image, whichever photo was touched.
			TouchItem goBigPic = new TouchItem();
			goBigPic.view = evaluate_image_layout;
			goBigPic.actionId = CommandNum.CMD_GO_GALLERY;
			registerItem(goBigPic);

			// Only counts 1 to 3 have a case; with more images none of these branches runs and the
			// image views keep their earlier visibility.
			switch (review.comment_imgs.size()) {
			case 1:
				img1.setVisibility(View.VISIBLE);
				img1.setTag(NetUtils.getImgURL(review.comment_imgs.get(0)));
				ImageLoader.loadImage(NetUtils.getImgURL(review.comment_imgs
						.get(0)), img1, R.drawable.plugin_camera_no_pictures);

				img2.setVisibility(View.GONE);
				img3.setVisibility(View.GONE);
				break;
			case 2:
				img1.setVisibility(View.VISIBLE);
				img1.setTag(NetUtils.getImgURL(review.comment_imgs.get(0)));
				ImageLoader.loadImage(NetUtils.getImgURL(review.comment_imgs
						.get(0)), img1, R.drawable.plugin_camera_no_pictures);
				img2.setVisibility(View.VISIBLE);
				img2.setTag(NetUtils.getImgURL(review.comment_imgs.get(1)));
				ImageLoader.loadImage(NetUtils.getImgURL(review.comment_imgs
						.get(1)), img2, R.drawable.plugin_camera_no_pictures);

				img3.setVisibility(View.GONE);
				break;
			case 3:
				img1.setVisibility(View.VISIBLE);
				img1.setTag(NetUtils.getImgURL(review.comment_imgs.get(0)));
				ImageLoader.loadImage(NetUtils.getImgURL(review.comment_imgs
						.get(0)), img1, R.drawable.plugin_camera_no_pictures);
				img2.setVisibility(View.VISIBLE);
				img2.setTag(NetUtils.getImgURL(review.comment_imgs.get(1)));
				ImageLoader.loadImage(NetUtils.getImgURL(review.comment_imgs
						.get(1)), img2, R.drawable.plugin_camera_no_pictures);
				img3.setVisibility(View.VISIBLE);
				img3.setTag(NetUtils.getImgURL(review.comment_imgs.get(2)));
				ImageLoader.loadImage(NetUtils.getImgURL(review.comment_imgs
						.get(2)), img3, R.drawable.plugin_camera_no_pictures);
				break;
			}
		} else {
			evaluate_image_layout.setVisibility(View.GONE);
		}

		LinearLayout evaluate_zan_l = (LinearLayout) convertView
				.findViewById(R.id.evaluate_zan_l);
		// The like area is registered again on every updateView, bound to this holder's review.
		TouchItem touchItem = new TouchItem();
		touchItem.view = evaluate_zan_l;
		touchItem.actionId = CommandNum.CMD_SALON_EVALUTE_ZAN;
		registerItem(touchItem);

		zanNumView = (TextView) convertView.findViewById(R.id.evaluate_zan_num);
		zanNumView.setText(review.zan_num);
		return convertView;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void handleAction(int actionId) {
		if (actionId == CommandNum.CMD_SALON_EVALUTE_ZAN) {
			if (MelvitiaApp.getInstance().isLoggedIn()) {
				// review.id must be an integer string. The callback gets the count view so it can
				// update the number after the like is handled.
				zanHelper.onValue(Integer.parseInt(review.id), zanNumView);
			} else {
				// Not logged in: the like is not sent, and a short toast asks the user to log in
				// first.
				Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			}
		} else if (actionId == CommandNum.CMD_GO_GALLERY) {
			// Indicator and delete controls are hidden, so the gallery only views the review's
			// images.
			ImageGalleryFragment imgFragment = new ImageGalleryFragment();
			imgFragment.setShowIndicator(false);
			imgFragment.setShowDelete(false);
			imgFragment.setImageUrls(review.comment_imgs);

			PageConfig pageConfig = new PageConfig(MainActivity.tabRootId,
					-200, imgFragment);
			pageConfig.setTitle(ImageGalleryFragment.CAROUSEL_TITLE);
			Bundle mBundle = new Bundle();
			mBundle.putString("title", "查看大图");
			pageConfig.setArguments(mBundle);
			activity.showFragment(pageConfig);
		}
	}
	
	/**
	 * Call before updateView; the value is read only while the row is being filled.
	 */
	public void setBarberType(String type) {
		this.barberType = type;
	}

	/**
	 * Must be set before a like tap reaches handleAction, which calls this callback without a null
	 * check.
	 */
	public void setZanHelper(ValueCallback valueCallback) {
		this.zanHelper = valueCallback;
	}
}
