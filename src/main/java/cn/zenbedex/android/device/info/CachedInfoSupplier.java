package cn.zenbedex.android.device.info;

final class CachedInfoSupplier implements ObjectProvider {

    /**
     * Built once at class load and shared. It holds no fields.
     */
    private static CachedInfoSupplier INSTANCE = new CachedInfoSupplier();

    static CachedInfoSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return SettingsReader.read();
    }
}
