/*
 * Runs when the user accepts an upgrade prompt. With external storage present, it reads the third
 * line of the cached download's config file as the local version code. If that code differs from
 * versionInfo.version_id, it deletes both the apk and the config file. It then shows the upgrade
 * dialog and starts the download thread. Without storage it only shows a toast; cancel sets
 * canUpgrade back to true.
 */
package com.melvitia.iBeauty.me;

import android.text.TextUtils;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class UpgradeConfirmListener implements DialogUtil.CallBackConfirmDialog {
    final SettingFragment fragment;

    UpgradeConfirmListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void confirm() {
        if (CommonUtil.isSdCardExist()) {
            BufferedReader reader = null;
            try {
                // 判断本地下载是否已经存在相同版本的Apk
                File apkFile = fragment.getCacheFile(fragment.versionInfo.package_url);
                // 读取本地缓存文件
                File apkCacheFile = CommonUtil.getLocalCacheCfgFile(apkFile.getAbsolutePath());
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(apkCacheFile)));
                // An empty first, second or third line leaves versionCode at 0, so the cached
                // files are deleted unless version_id is also 0.
                int versionCode = 0;
                String versionCodeStr = "";
                // 忽略前两行
                if (!TextUtils.isEmpty(reader.readLine())) {
                    if (!TextUtils.isEmpty(reader.readLine())) {
                        versionCodeStr = reader.readLine();
                    }
                }
                if (!TextUtils.isEmpty(versionCodeStr)) {
                    versionCode = Integer.valueOf(versionCodeStr);
                }
                reader.close();
                if (versionCode != Integer.valueOf(fragment.versionInfo.version_id)) {
                    // 当本地缓存版本不等于远程版本时，删除apk文件和缓存文件
                    apkCacheFile.delete();
                    apkFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A read or parse error skips the close above.
                FileUtils.closeQuietly(reader);
            }
            fragment.showUpgradeDialog("正在更新版本至:"
                    + fragment.versionInfo.version_code);
            fragment.new DownloadThread(fragment.versionInfo.package_url).start();
        } else {
            fragment.showToast("请先插入sd卡");
        }
    }

    @Override
    public void cancel() {
        fragment.canUpgrade = true;
    }
};
