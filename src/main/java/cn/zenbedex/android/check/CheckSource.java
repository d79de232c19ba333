package cn.zenbedex.android.check;

import java.util.List;

/**
 * A provider of device-environment findings, reached through CheckSettings.getSource(). Each
 * boolean reports whether its condition was found on the device. getProcesses is the only
 * list-valued member, and it returns a raw List of the processes it flagged.
 */
public interface CheckSource {

    /**
     * @return Data of root
     */
    boolean isRooted();

    /**
     * @return Data of emulator
     */
    boolean isEmulator();

    /**
     * @return Data of debuggable
     */
    boolean isDebuggable();

    /**
     * @return Data of hooked frameworks
     */
    boolean hasHookFramework();

    /**
     * @return Data of unreliable processes
     */
    List getProcesses();

    /**
     * @return Data of proxy
     */
    boolean isProxySet();

    /**
     * @return Data of developer mode
     */
    boolean isDeveloperMode();

    /**
     * @return Data of ADB
     */
    boolean isAdbEnabled();

    /**
     * @return Data of mock location
     */
    boolean isMockLocation();

    /**
     * @return Data of suspicious package name
     */
    boolean isSuspiciousPackage();

    /**
     * @return Data of repackaging
     */
    boolean isTampered();

    /**
     * @return Data of suspicious files
     */
    boolean hasSuspiciousFiles();

    /**
     * @return Data of su binary
     */
    boolean hasSuBinary();

    /**
     * @return Data of test keys
     */
    boolean hasTestKeys();

    /**
     * @return Data of xposed installed
     */
    boolean hasXposed();

    /**
     * @return Data of frida-server running
     */
    boolean hasFridaServer();

    /**
     * @return Data of virtual app
     */
    boolean isVirtualApp();

    /**
     * @return Data of simulator
     */
    boolean hasSimulator();

    /**
     * @return Data of accessibility services
     */
    boolean isAccessibilityOn();

    /**
     * @return Data of third-party root manager
     */
    boolean hasRootManager();

    /**
     * @return Data of hosts-file dns hijack
     */
    boolean hasHostsHijack();

    /**
     * @return Data of host network proxy
     */
    boolean isNetworkProxy();

    /**
     * @return Data of fake sensors
     */
    boolean hasFakeSensors();

    /**
     * @return Data of cloned apps
     */
    boolean hasCloneApp();

}
