// Stand-in for the device-security session SDK (an outside service, not in this project).
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
