package cn.zenbedex.android.shell.inter;

/**
 * Receives the blackbox, the packed device facts that the app sends to its server.
 */
public interface FMCallback {
    void onEvent(String blackbox);
}
