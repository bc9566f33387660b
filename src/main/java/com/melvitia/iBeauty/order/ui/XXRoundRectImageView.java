/*
 * An ImageView that draws itself into an offscreen bitmap and cuts its two upper corners into arcs
 * before copying the result to the screen. The corner radii come from the roundWidth and
 * roundHeight attributes when given, or else from a 14dp default. Each constructor calls
 * initAttrs, which sets the radii and the two paints that draw needs.
 */
package com.melvitia.iBeauty.order.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.CommonUtil;

public class XXRoundRectImageView extends ImageView {
	 /**
	  * Default radius, converted from 14dp to pixels when the view is created; initAttrs may
	  * replace or rescale it.
	  */
	 private int cornerWidth = CommonUtil.dip2px(getContext(), 14);// 圆角的半径
	    private int cornerHeight = CommonUtil.dip2px(getContext(), 14);
	    private Paint paint;
	    private Paint maskPaint;

	    public XXRoundRectImageView(Context context) {
	        super(context);
	        initAttrs(context, null);
	    }

	    public XXRoundRectImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initAttrs(context, attrs);
	    }

	    public XXRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        initAttrs(context, attrs);
	    }

	    private void initAttrs(Context context, AttributeSet attrs) {
	        if (attrs != null) {
	            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
	            // The current pixel value is the fallback, so a missing attribute keeps the 14dp
	            // default.
	            cornerWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, cornerWidth);
	            cornerHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, cornerHeight);
	        } else {
	            final float density = context.getResources().getDisplayMetrics().density;
	            cornerWidth *= density;
	            cornerHeight *= density;
	        }

	        maskPaint = new Paint();
	        maskPaint.setColor(0xffffffff);
	        maskPaint.setAntiAlias(true);
	        // DST_OUT keeps the destination only where the mask is not drawn. Each corner path
	        // drawn with this paint therefore turns its pixels transparent, and only the colour's
	        // alpha matters.
	        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

	        paint = new Paint();
	        paint.setXfermode(null);
	    }

	    @Override
	    public void draw(Canvas canvas) {
	        // A view of zero width or height makes createBitmap throw. A fresh bitmap is made and
	        // recycled on every draw.
	        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(bitmap);
	        // The image is rendered into the offscreen canvas first, so the mask can erase from it
	        // before anything reaches the screen.
	        super.draw(c);

	        // 只裁剪上方两个圆角
	        drawLeftTop(c);
	        drawRightTop(c);

	        canvas.drawBitmap(bitmap, 0, 0, paint);
	        bitmap.recycle();
	    }

	    private void drawLeftTop(Canvas canvas) {
	        Path path = new Path();
	        path.moveTo(0, cornerHeight);
	        path.lineTo(0, 0);
	        path.lineTo(cornerWidth, 0);
	        // Arc on the oval of the top-left 2w by 2h box, from its top point (w,0) sweeping back
	        // to its left point (0,h). Closing the path leaves the area between the corner and the
	        // arc, which the mask erases.
	        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
	        path.close();
	        canvas.drawPath(path, maskPaint);
	    }

	    /**
	     * Same cut for the bottom-left corner, using the 90 to 180 degree arc of the oval in the
	     * bottom-left 2w by 2h box.
	     */
	    private void drawLeftBottom(Canvas canvas) {
	        Path path = new Path();
	        path.moveTo(0, getHeight() - cornerHeight);
	        path.lineTo(0, getHeight());
	        path.lineTo(cornerWidth, getHeight());
	        path.arcTo(
	            new RectF(0, getHeight() - cornerHeight * 2, 0 + cornerWidth * 2, getHeight()), 90,
	            90);
	        path.close();
	        canvas.drawPath(path, maskPaint);
	    }

	    private void drawRightBottom(Canvas canvas) {
	        Path path = new Path();
	        path.moveTo(getWidth() - cornerWidth, getHeight());
	        path.lineTo(getWidth(), getHeight());
	        path.lineTo(getWidth(), getHeight() - cornerHeight);
	        path.arcTo(
	            new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight * 2, getWidth(),
	                getHeight()), 0, 90);
	        path.close();
	        canvas.drawPath(path, maskPaint);
	    }

	    private void drawRightTop(Canvas canvas) {
	        Path path = new Path();
	        path.moveTo(getWidth(), cornerHeight);
	        path.lineTo(getWidth(), 0);
	        path.lineTo(getWidth() - cornerWidth, 0);
	        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), 0 + cornerHeight * 2),
	            -90, 90);
	        path.close();
	        canvas.drawPath(path, maskPaint);
	    }

}
