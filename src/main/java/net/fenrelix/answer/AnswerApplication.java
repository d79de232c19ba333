package net.fenrelix.answer;

import android.content.Intent;

import net.fenrelix.answer.ui.GameActivity;

/**
 * The app's Application: BaseApplication with the game screen as the screen to launch.
 */
public class AnswerApplication extends BaseApplication {

    @Override
    public Intent getLaunchIntent() {
        return new Intent(this, GameActivity.class);
    }
}
