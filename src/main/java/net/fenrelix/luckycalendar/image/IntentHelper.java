package net.fenrelix.luckycalendar.image;

import android.content.Intent;
import android.text.TextUtils;

import net.fenrelix.answer.BaseApplication;

import java.io.File;

public class IntentHelper {

    /**
     * Returns null when no local path is set, in which case the download click only reports and
     * dismisses.
     */
    public static Intent getInstallIntent(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApkUtils.setDataAndType(BaseApplication.instance, intent, "application/vnd.android.package-archive", new File(localPath), true);
        return intent;
    }
}
