package cn.zenbedex.android.check;

/**
 * Configuration checker implementing this interface.
 */
public interface CheckSettings {
    /**
     * @return true if enabled
     */
    boolean isEnabled();

    /**
     * @return Data source
     */
    CheckSource getSource();
}
