package com.melvitia.iBeauty.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitia.iBeauty.R;

/**
 * The app-update dialog: a status line, a progress bar over the package size, the downloaded and
 * total megabytes, the percentage and the speed.
 */
public class UpgradeDialogManager {

	/** The dialog last made by createDialog; the download callbacks close it through this field. */
	public static Dialog dialog;

	private final Activity activity;
	private TextView statusText;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView percentText;
	private TextView speedText;

	public UpgradeDialogManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Makes the dialog with content as its status line; the caller shows it.
	 */
	public Dialog createDialog(String content) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade, null);
		statusText = (TextView) view.findViewById(R.id.upgrade_status);
		progressBar = (ProgressBar) view.findViewById(R.id.upgrade_progress);
		progressText = (TextView) view.findViewById(R.id.upgrade_size);
		percentText = (TextView) view.findViewById(R.id.upgrade_percent);
		speedText = (TextView) view.findViewById(R.id.upgrade_speed);
		statusText.setText(content);

		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setMax(int max) {
		progressBar.setMax(max);
	}

	public int getMax() {
		return progressBar.getMax();
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressText(String text) {
		progressText.setText(text);
	}

	public void setProgressPercent(int percent) {
		percentText.setText(percent + "%");
	}

	public void setSpeed(String speed) {
		speedText.setText(speed);
	}

	public void showStatus(String status) {
		statusText.setText(status);
	}
}
