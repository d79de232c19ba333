/*
 * Starts a FileDownloader task for the URL into the external app download path and, on completion,
 * asks IntentHelper for an install intent for the downloaded file and starts it from the held
 * activity.
 */
package net.fenrelix.luckycalendar.image;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.PathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloads an APK into the app's download folder and, once it is complete, starts its install.
 */
public class ApkInstaller {
    private final Activity activity;

    public ApkInstaller(Activity activity) {
        this.activity = activity;
    }

    public void download(String url) {
        // true marks the path as a directory, so the file name comes from the download.
        FileDownloader.getImpl().create(url)
                .setPath(PathUtils.getExternalAppDownloadPath(), true)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Intent intent = IntentHelper.getInstallIntent(task.getTargetFilePath());
                        // No install is started when IntentHelper returns null.
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .start();
    }
}
