/*
 * Builds and fills one row of the saloner list from a SalonerModel. inflateView inflates the row
 * layout and passes it to updateView. updateView can also refill an existing row, setting the
 * avatar, score, title, description, name, fan count and lowest price. Unless the entry type is
 * "1", it also sets the salon name and distance. setFromType must be called before updateView,
 * because updateView reads fromType without a null check.
 */
package com.melvitia.iBeauty.saloners.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.SalonerModel;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.libary.CustomView.RoundImageView;
import com.melvitia.libary.util.DecimalMath;

/**
 * ItemView 用来构建美发师列表的View
 */
public class SalonerItemView extends TouchController {

	private SalonerModel model;

	/**
	 * The entry type passed from the list's "from" argument. "1" hides the salon and distance
	 * block.
	 */
	private String fromType;

	public SalonerItemView(MelvitiaFragmentActivity activity, TouchManager tm, SalonerModel model) {
		super(activity, tm);
		this.model = model;
	}

	@Override
	public View inflateView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.item_saloner_02_layout, null);
		convertView = updateView(convertView);
		return convertView;
	}

	@Override
	public View updateView(View v) {

		/***************************头像************************************/
		RoundImageView photo = (RoundImageView) v.findViewById(R.id.item_saloner_head_img);
		// Clearing the image first stops a refilled row from showing the previous avatar. The view
		// is tagged with the same URL that is passed to loadImageByTag.
		photo.setImageDrawable(null);

		if (CommonUtil.hasLength(model.barber_head_img)) {
			photo.setTag(NetUtils.getImgURL(model.barber_head_img));
			ImageLoader.loadImageByTag(NetUtils.getImgURL(model.barber_head_img), photo, R.drawable.user_head);

		} else {
			photo.setImageResource(R.drawable.user_head);
		}

		/***************************评分************************************/
		StringBuffer buffer = new StringBuffer();
		// The score is stored ×10; "85" gives 8.5, and a whole result such as "9" becomes "9.0". An
		// empty score shows 0.0.
		buffer.append(DecimalMath.divide(CommonUtil.hasLength(model.barber_avg_score) ? model.barber_avg_score : "0", "10"));

		// Splits the score into whole and decimal parts. For example, "85" becomes "8.5", which
		// splits into "8" and "5". "100" becomes "10.0", so four characters are kept, giving "10"
		// and "0".
		String[] scoreArray;
		if (!buffer.toString().contains(".")) {
			buffer.append(".0");
		}
		if ("100".equals(model.barber_avg_score)) {// 是满分的话就截取4个字符串
			scoreArray = buffer.toString().substring(0, 4).split("\\.");
		} else {
			scoreArray = buffer.toString().substring(0, 3).split("\\.");
		}

		TextView scoreText = (TextView) v.findViewById(R.id.saloner_score_1);
		TextView scoreText2 = (TextView) v.findViewById(R.id.saloner_score_2);
		scoreText.setText(scoreArray[0]);
		scoreText2.setText("." + scoreArray[1]);
		
		
		
		//职称
		TextView post = (TextView) v.findViewById(R.id.item_saloner_post);
		post.setText(""+model.barber_title);

		/***************************描述************************************/
		TextView desc = (TextView) v.findViewById(R.id.item_saloner_goodat);
		desc.setText(model.barber_descript);
		/***************************名字************************************/
		TextView nameText = (TextView) v.findViewById(R.id.item_saloner_name);
		if (CommonUtil.hasLength(model.barber_nickname)) {
			nameText.setText(model.barber_nickname);
		} else {
			nameText.setText("未设置");
		}
		
		/***************************做过产品*******************************/
		
		TextView productView = (TextView) v.findViewById(R.id.item_saloner_product); 
		
		/***************************位置************************************/
		TextView item_saloner_salon_distance = (TextView) v.findViewById(R.id.item_saloner_salon_distance);
		
		/***************************价格*************************************/
		TextView productPriceView = (TextView) v.findViewById(R.id.item_saloner_product_price);

		//粉丝数
		TextView fanNumberText = (TextView) v.findViewById(R.id.saloner_fans_number);
		
		//取出第一个元素的价格来显示
		if(model.barberProduct != null && model.barberProduct.size() > 0)
		{
			productPriceView.setText("¥"+CommonUtil.mathPrice(model.barberProduct.get(0).sell_price));
		}else{
			productPriceView.setText("¥0");
		}

		String fanNumberModel=model.barber_followers;
		
	
		// barber_followers must be a decimal integer string, because parseInt throws on anything
		// else, including null.
		int fanNum=Integer.parseInt(fanNumberModel);

		String result = fanNumberModel;
		if(fanNum >= 10000)
		{
			StringBuffer sb = new StringBuffer();
			// Counts of 10000 or more show count/10000 cut to one decimal, such as 12345 → "1.2"
			// followed by 万.
			String tenThousands = DecimalMath.divide(fanNumberModel, "10000");
			sb.append(tenThousands.substring(0, tenThousands.indexOf(".") + 2));
			sb.append("万");
			
			result = sb.toString();
		}
		
		fanNumberText.setText(result);
		
		productPriceView.setText("¥"+CommonUtil.mathPrice(model.barber_lower_price));

		    // 商户名称
			TextView item_saloner_salon_name = (TextView) v.findViewById(R.id.item_saloner_salon_name);
			
			//商户和位置
			RelativeLayout salonLayout=(RelativeLayout)v.findViewById(R.id.view3);
			// "1" means the list was opened from a salon page, so that salon's name and distance
			// are not repeated in each row.
			if(fromType.equals("1")){//隐藏商户和位置
				salonLayout.setVisibility(View.GONE);
			}else{
				salonLayout.setVisibility(View.VISIBLE);
				item_saloner_salon_name.setText(model.supplier.name);
				
				// A nonzero pitch is divided by 1000 and cut to two decimals before "km" is added.
				// For example, "1234" becomes "1.23km", and "0" is shown as "0km".
				String pitch =model.pitch;
			
				if(!model.pitch.equals("0")){//等0就不处理了
					String quotient = DecimalMath.divide(model.pitch, "1000");
					pitch = quotient.substring(0, quotient.indexOf(".")+3);
				}
				
				item_saloner_salon_distance.setText(pitch+"km");
			}
		return v;
	}

	/**
	 * The row handles no commands and has no pause or resume work.
	 */
	@Override
	public void handleAction(int command) {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	public SalonerModel getModel() {
		return model;
	}
}
