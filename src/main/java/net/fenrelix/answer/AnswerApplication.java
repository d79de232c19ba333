package net.fenrelix.answer;

import android.content.Intent;

import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.core.R;

/**
 * The app's Application: BaseApplication with the game screen as the screen to launch and its
 * Bugly app id from the resources.
 */
public class AnswerApplication extends BaseApplication {

    @Override
    public Intent getLaunchIntent() {
        return new Intent(this, GameActivity.class);
    }

    @Override
    public String getBuglyAppId() {
        return getString(R.string.BUGLY_APP_ID);
    }
}
