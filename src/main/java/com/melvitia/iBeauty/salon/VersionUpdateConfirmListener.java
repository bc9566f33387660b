/*
 * Runs when the user confirms the version update dialog, and only with an SD card present. It
 * checks the cached download for the package URL against the new version. The cache config's
 * recorded version must equal version.version_id, otherwise both the cache file and its config are
 * deleted. Any exception during this check, such as a missing config file, is printed and the
 * update still proceeds. The upgrade dialog is then shown and a DownloadThread for the package URL
 * is started.
 */
package com.melvitia.iBeauty.salon;

import android.text.TextUtils;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.DialogUtil;
import com.melvitia.iBeauty.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class VersionUpdateConfirmListener implements DialogUtil.CallBackConfirmDialog {
    final SalonFragment fragment;

    VersionUpdateConfirmListener(SalonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void confirm() {
        if (CommonUtil.isSdCardExist()) {

            // check cache
            BufferedReader cacheCfgReader = null;
            try {
                File cacheFile = fragment.getCacheFile(this.fragment.version.package_url);
                File cfgFile = CommonUtil.getLocalCacheCfgFile(cacheFile.getAbsolutePath());
                cacheCfgReader = new BufferedReader(new InputStreamReader(new FileInputStream(cfgFile)));
                int localVersion = 0;
                // Each readLine consumes a line: lines one and two must be non-empty, and line
                // three is read as the version. A shorter file leaves localVersion at 0, which
                // forces the cache to be cleared.
                if (!TextUtils.isEmpty(cacheCfgReader.readLine())
                        && !TextUtils.isEmpty(cacheCfgReader.readLine())) {
                    String versionId = cacheCfgReader.readLine();
                    if (!TextUtils.isEmpty(versionId)) {
                        localVersion = Integer.valueOf(versionId).intValue();
                    }
                }
                cacheCfgReader.close();

                // For example, a cached 12 and a server "13" delete both files. A non-numeric
                // version_id throws here and is caught below, so nothing is deleted.
                if (localVersion != Integer.valueOf(this.fragment.version.version_id)) {
                    // clear cache
                    cfgFile.delete();
                    cacheFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.closeQuietly(cacheCfgReader);
            }

            this.fragment.showUpgradeDialog("正在更新版本至:" + this.fragment.version.version_code);
            // DownloadThread is an inner class of the fragment, so it is created against this
            // fragment instance.
            fragment.new DownloadThread(fragment.version.package_url).start();
        } else {
            this.fragment.showToast("请先插入sd卡");
        }
    }

    @Override
    public void cancel() {

    }
}
