/*
 * Handler callback that turns download progress messages into updates of the fragment's upgrade
 * dialog. A start message records the total byte count in fragment.totalSize and sets the dialog
 * maximum. Progress messages then divide by that total, so a start message must come before any
 * progress message. A done message opens the finished file with the package-archive MIME type and
 * closes the dialog. A fail message closes the dialog if it is showing and shows a toast.
 */
package com.melvitia.iBeauty.salon;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.UpgradeDialogManager;

class DownloadHandlerCallback implements Handler.Callback {
    final SalonFragment fragment;

    DownloadHandlerCallback(SalonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SalonFragment.MSG_DOWNLOAD_START: // file size received
                fragment.totalSize = msg.arg1;
                fragment.upgradeDialog.setMax(msg.arg1);
                // Sizes arrive in bytes in arg1; dividing by 1024 twice gives MB, so 5242880
                // becomes 5 before CommonUtil.parseNumber formats it.
                fragment.upgradeDialog.setProgressText("0MB/" + CommonUtil.parseNumber(msg.arg1 / 1024f / 1024f) + "MB");
                break;
            case SalonFragment.MSG_DOWNLOAD_PROGRESS:
                fragment.upgradeDialog.setProgress(msg.arg1);
                // msg.obj carries the speed text already formatted by the sender.
                fragment.upgradeDialog.setSpeed("当前速度：" + msg.obj);
                fragment.upgradeDialog.setProgressText(CommonUtil.parseNumber((msg.arg1 / 1024f / 1024f))
                        + "MB/" + CommonUtil.parseNumber(fragment.upgradeDialog.getMax() / 1024f / 1024f) + "MB");
                // The percent uses the total stored at start: 2621440 of 5242880 bytes gives 0.5 *
                // 100 = 50.
                fragment.upgradeDialog.setProgressPercent((int) (((float) msg.arg1 / fragment.totalSize) * 100));
                break;
            case SalonFragment.MSG_DOWNLOAD_DONE:
                fragment.upgradeDialog.showStatus("下载完成");
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri uri = Uri.parse("file://"
                        + fragment.getCompletedFile((String) msg.obj).getAbsolutePath());
                it.setDataAndType(uri, "application/vnd.android.package-archive");
                fragment.startActivity(it);
                UpgradeDialogManager.dialog.cancel();
                break;
            case SalonFragment.MSG_DOWNLOAD_FAIL:
                if (fragment.upgradeDialog != null && UpgradeDialogManager.dialog.isShowing()) {
                    UpgradeDialogManager.dialog.cancel();
                }
                fragment.showToast("下载出现问题，请稍后重试");
                break;
            default:
                break;
        }
        // Returning false marks the message as not handled, so the Handler's own handleMessage
        // still runs after this.
        return false;
    }
}
