// Stand-in for the device-security session SDK (an outside service, not in this project): a session
// and the code of its making (10000 when made).
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
