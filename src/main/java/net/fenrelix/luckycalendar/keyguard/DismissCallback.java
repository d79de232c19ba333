/*
 * Keyguard dismiss callback that overrides nothing, so platform defaults apply.
 */
package net.fenrelix.luckycalendar.keyguard;

import android.app.KeyguardManager;

public class DismissCallback extends KeyguardManager.KeyguardDismissCallback {
}
