package net.fenrelix.answer.ui;

import android.app.Activity;
import android.os.Bundle;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.settings.DataHelper;

/**
 * The launcher: until the privacy notice has been accepted it shows the notice, and once it has it
 * opens the Application's launch screen at once.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DataHelper.isPrivacyShowed()) {
            openLaunchScreen();
            return;
        }
        WarningDialog dialog = new WarningDialog(this, getString(R.string.privacy_notice_title),
                getString(R.string.privacy_notice_message, getString(R.string.URL_AGREEMENT), getString(R.string.URL_PRIVACY)));
        dialog.setConfirmListener(() -> {
            // Recorded before initModules runs again, so this time every SDK starts.
            DataHelper.setPrivacyShowed(true);
            BaseApplication.instance.initModules();
            openLaunchScreen();
            return true;
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void openLaunchScreen() {
        startActivity(BaseApplication.instance.getLaunchIntent());
        finish();
    }
}
