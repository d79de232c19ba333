/*
 * Supplies the HTTP layer, through the HostProvider interface, with its host URLs and the app's
 * identity values. getBaseUrl tries three sources in order: the domain that BaseApplication found
 * by probing, then the T_APP_URL string resource, then a fixed host chosen by the app's version
 * code. getAppId follows the same pattern, using the T_APP_ID resource and then the version code.
 * The release, test and pre endpoint getters simply forward to the base, QA and admin URLs.
 * getBaseUrl reads BaseApplication.instance, so it can only be called after the application's
 * onCreate has set that field.
 */
package net.fenrelix.answer;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.http.client.HostProvider;

import net.fenrelix.core.R;

public class ApiConfig implements HostProvider {
    Context context;
    String packageName;

    public ApiConfig(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    @Override
    public String getBaseUrl() {
        // Prefer the probed domain, then the configured URL, then a default picked by version code
        String primaryDomain = BaseApplication.instance.getPrimaryDomain();
        if (!TextUtils.isEmpty(primaryDomain)) {
            return primaryDomain;
        }
        String apiUrl = context.getString(R.string.T_APP_URL);
        if (!TextUtils.isEmpty(apiUrl)) {
            return apiUrl;
        }
        int versionCode = AppUtils.getAppVersionCode();
        // Thresholds are checked from lowest to highest, so the first bound that the version code
        // is below picks the host. For example, 425 fails the 420 check and passes the 430 check,
        // giving the second host; any code of 440 or more gets the last host.
        if (versionCode < 420)
            return "https://host-one.backend.example";
        else if (versionCode < 430)
            return "https://host-two.backend.example";
        else if (versionCode < 440)
            return "https://host-three.backend.example";
        else
            return "https://host-five.backend.example";
    }

    public String getAppId() {
        String appId = context.getString(R.string.T_APP_ID);
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        // Uses the same version-code ladder as getBaseUrl, so a given build falls into the same
        // bracket for its app id and its fallback host.
        int versionCode = AppUtils.getAppVersionCode();
        if (versionCode < 420)
            return "YOUR_APP_ID_1";
        else if (versionCode < 430)
            return "YOUR_APP_ID_2";
        else if (versionCode < 440)
            return "YOUR_APP_ID_3";
        else
            return "YOUR_APP_ID_4";
    }

    @Override
    public String getQaUrl() {
        return "https://testing.staging.example";
    }

    @Override
    public String getAdminUrl() {
        return "https://manage.backend.example";
    }

    public String getReleaseEndpoint() {
        // Goes through getBaseUrl, so it also returns the probed primary domain once one has been
        // chosen.
        return getBaseUrl();
    }

    public String getTestEndpoint() {
        return getQaUrl();
    }

    public String getPreEndpoint() {
        return getAdminUrl();
    }

    public String getAppName() {
        return "answerking";
    }
}
