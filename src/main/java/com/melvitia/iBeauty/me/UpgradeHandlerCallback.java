/*
 * Applies download-thread messages to the upgrade dialog on the handler's thread. START records
 * the total byte size. PROGRESS updates the bar, speed, megabyte text and percent. DONE hands the
 * apk to the system to install and closes the dialog. FAILED closes a showing dialog and shows a
 * toast. Returning false lets the Handler's own handleMessage run as well.
 */
package com.melvitia.iBeauty.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.UpgradeDialogManager;

class UpgradeHandlerCallback implements Handler.Callback {
    final SettingFragment fragment;

    UpgradeHandlerCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 下载开始，arg1 为总大小
            case SettingFragment.MSG_DOWNLOAD_START:
                // The total size is saved as the divisor for the progress percent, so this message
                // must arrive before any progress message.
                fragment.downloadSize = msg.arg1;
                fragment.upgradeDialog.setMax(msg.arg1);
                // Bytes are divided by 1024 twice to give megabytes before parseNumber; 5,242,880
                // bytes becomes 5.0.
                fragment.upgradeDialog.setProgressText("0MB"
                        + "/"
                        + CommonUtil.parseNumber(msg.arg1
                        / 1024.0f / 1024.0f) + "MB");
                break;
            // 下载进度，arg1 为已下载大小
            case SettingFragment.MSG_DOWNLOAD_PROGRESS:
                fragment.upgradeDialog.setProgress(msg.arg1);
                fragment.upgradeDialog
                        .setSpeed("当前速度："
                                + msg.obj);
                fragment.upgradeDialog
                        .setProgressText(CommonUtil.parseNumber(msg.arg1
                                / 1024.0f / 1024.0f)
                                + "MB"
                                + "/"
                                + CommonUtil.parseNumber(fragment.upgradeDialog
                                .getMax()
                                / 1024.0f / 1024.0f)
                                + "MB");
                // The float cast keeps the fraction: 1,048,576 of 4,194,304 bytes gives 0.25 × 100
                // = 25, where integer division would give 0.
                fragment.upgradeDialog
                        .setProgressPercent((int) (msg.arg1
                                / (float) fragment.downloadSize * 100));
                break;
            // 下载完成，安装apk
            case SettingFragment.MSG_DOWNLOAD_DONE:
                fragment.upgradeDialog
                        .showStatus("下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(
                        Uri.parse("file://"
                                + fragment.getTargetFile((String) msg.obj)
                                .getAbsolutePath()),
                        "application/vnd.android.package-archive");
                fragment.startActivity(intent);
                UpgradeDialogManager.dialog.cancel();
                break;
            // 下载出错
            case SettingFragment.MSG_DOWNLOAD_FAILED:
                if (fragment.upgradeDialog != null
                        && UpgradeDialogManager.dialog
                        .isShowing()) {
                    UpgradeDialogManager.dialog.cancel();
                }
                fragment.showToast("下载出现问题，请稍后重试");
                break;
        }
        return false;
    }
}
