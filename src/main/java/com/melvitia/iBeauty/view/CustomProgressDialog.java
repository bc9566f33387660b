/*
 * A themed loading dialog that spins its image with a 3D rotation and can show a message.
 * createDialog builds it from a layout, centres it, makes it cancelable, and stores it in a static
 * field. onWindowFocusChanged and setMessage then work on that stored dialog rather than on the
 * receiver. So with two dialogs, the older one's calls reach the newer one.
 */
package com.melvitia.iBeauty.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.Rotate3dAnimation;

public class CustomProgressDialog extends Dialog {

	/**
	 * The most recent dialog from createDialog, shared by every instance and replaced on each
	 * call.
	 */
	private static CustomProgressDialog instance = null;
	private Context context;
	private float pivotX = 0;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static CustomProgressDialog createDialog(Context context) {
		instance = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		instance.setContentView(R.layout.dialog_progress);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		instance.setCancelable(true);
		instance.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Repeat count 0 lets only the first back event of a press dismiss the dialog;
				// held-key repeats are passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});

		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs whenever focus is gained or lost, so each change starts a fresh animation on the
		// image.
		if (instance != null) {
			ImageView imageView = (ImageView) instance
					.findViewById(R.id.loadingImageView);
			startRotation(imageView);
		}
	}

	private void startRotation(final ImageView imageView) {
		// Computed once per dialog as half the drawable's width; an 80-pixel-wide bitmap gives a
		// pivot of 40.
		if (pivotX == 0) {
			pivotX = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.loc_progress_02).getWidth() / 2.0f;
		}

		final Rotate3dAnimation rotaAnimation = new Rotate3dAnimation(-360,
				0.0f, pivotX, 0.0f, 0.0f, true);
		rotaAnimation.setDuration(1300);
		rotaAnimation.setFillBefore(true);
		// Reverse mode swings the image back and forth; 1000 repeats of 1300 ms last about 22
		// minutes.
		rotaAnimation.setRepeatCount(1000);
		rotaAnimation.setRepeatMode(Animation.REVERSE);
		rotaAnimation.setFillAfter(true);
		rotaAnimation.setInterpolator(new AccelerateInterpolator());
		Handler handler = new Handler();
		// A 1 ms post starts the animation on a later pass of the message loop instead of during
		// the focus callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView.startAnimation(rotaAnimation);
			}
		}, 1);
	}

	public CustomProgressDialog setMessageIfAny(String msg) {
		return instance;
	}

	public CustomProgressDialog setMessage(String strMessage) {

		TextView tvMsg = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);

		// Null when the dialog's layout lacks the message view; the dialog is then returned
		// unchanged.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return instance;
	}
}
