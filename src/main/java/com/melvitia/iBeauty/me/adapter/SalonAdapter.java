/*
 * List row controller for one salon. It inflates the salon row and fills the first gallery image,
 * name, score text, district, distance in kilometres and a star row from the SalonModel it holds.
 * The touch and lifecycle hooks do nothing.
 */
package com.melvitia.iBeauty.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.SalonModel;
import com.melvitia.iBeauty.utils.ImageLoader;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.StarUtil;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.libary.util.DecimalMath;

public class SalonAdapter extends TouchController
{
    private SalonModel salon;

    public SalonModel getSalon() {
        return salon;
    }

    public SalonAdapter(MelvitiaFragmentActivity activity,TouchManager manager,SalonModel salon)
    {
        super(activity,manager);
        this.salon=salon;
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.item_salons_layout, null);
        return updateView(view);
    }

    @Override
    public View updateView(View view) {

        ImageView salonsImg = (ImageView) view.findViewById(R.id.salons_img);
        // With no gallery entries no image is loaded, and the image view keeps what it already
        // shows.
        if (salon.gallerys!=null&&salon.gallerys.size()>0)
        {
            ImageLoader.loadImage(NetUtils.getImgURL(salon.gallerys.get(0)), salonsImg, R.drawable.plugin_camera_no_pictures);
        }
        TextView salonsName  = (TextView) view.findViewById(R.id.salons_name);
        salonsName.setText(salon.name);

        TextView salonsName2 = (TextView) view.findViewById(R.id.salons_name_2);

        TextView salonsScore = (TextView) view.findViewById(R.id.salons_score);


        // avg_score is divided by 10; a result with no decimal point gets ".0" appended, then the
        // text is cut to three characters, so 4.5 stays 4.5 and 4 becomes 4.0.
        StringBuffer buffer=new StringBuffer(DecimalMath.divide(salon.avg_score, "10"));
        if (!buffer.toString().contains("."))
        {
            buffer.append(".0");
        }
        String score = buffer.toString();
        salonsScore.setText(score.substring(0,3));

        TextView salonsArea = (TextView) view.findViewById(R.id.salons_area);
        salonsArea.setText(salon.district);

        TextView salonsDistance = (TextView) view.findViewById(R.id.salons_distance);

        // pitch is divided by 1000 to get kilometres. A nonzero result is cut two digits after its
        // decimal point, so 1.2345 shows as 1.23KM, and it must contain a point followed by at
        // least two digits.
        String distance = DecimalMath.divide(salon.pitch,"1000");

        if (!distance.equals("0")) {
            distance=distance.substring(0,distance.indexOf(".")+3)+"KM";
            salonsDistance.setText(distance);
        } else {
            salonsDistance.setText("0KM");
        }
        LinearLayout starLayout= (LinearLayout) view.findViewById(R.id.stars_layout);
        // StarUtil gets the raw avg_score parsed as an int, not the divided value, so avg_score
        // must be an integer string.
        StarUtil.generateStar(starLayout, Integer.parseInt(salon.avg_score));
        return view;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void handleAction(int actionId) {

    }
}
