// Stand-in for the ShareTrace SDK (an install-attribution service, not in this project): its start
// does nothing here, as nothing is sent anywhere.
package cn.net.shoot.sharetracesdk;

import android.app.Application;

public class ShareTrace {
    public static void init(Application app) {
    }
}
