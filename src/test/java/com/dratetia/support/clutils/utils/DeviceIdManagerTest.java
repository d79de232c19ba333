/*
 * Exercises DeviceIdManager's lookup of a maker's id, chosen by Build.MANUFACTURER. Binder makers
 * are answered through Robolectric's bind answers for their service intents. Provider makers get a
 * ContentProvider under their authority. Xiaomi is reached through the IdProviderImpl class. Each
 * lookup is judged by what DeviceIdStore keeps: the id and a checked flag whose stored boolean
 * records success. Binder lookups end on a pool thread, so await polls the store while running the
 * main looper.
 */
package com.dratetia.support.clutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.dratetia.support.clutils.vendor.lenovo.IDeviceidInterface;
import com.dratetia.support.clutils.vendor.oppo.IOpenID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Each test starts from a fresh install's store. */
    @Before
    public void clearStore() {
        // A checked flag left by an earlier test would make getDeviceId skip the maker lookup, as
        // the Xiaomi test shows.
        context.getSharedPreferences("clutils_device_id", Context.MODE_PRIVATE).edit().clear().commit();
    }
    /**
     * Robolectric's shadow of the application; bind() registers its service answers here.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void eachBinderMakerGivesItsIdWhichIsStored() throws Exception {
        // The fake OPPO service echoes the key it is asked with and the package name. The expected
        // id, OUID-<package>, therefore requires the manager to ask with key OUID.
        bind(intent("action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid", "com.heytap.openid.IdentifyService"),
                new IOpenID.Stub() {
                    @Override
                    public String getOpenId(String pkgName, String pkgSign, String key) {
                        return key + "-" + pkgName;
                    }

                    @Override
                    public IBinder asBinder() {
                        return this;
                    }
                });
        assertFetched("OPPO", "OUID-" + context.getPackageName());

        // Lenovo's intent has no action, only an explicit component.
        bind(intent(null, "com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"), new ZuiService("lenovo-9f3a"));
        assertFetched("Lenovo", "lenovo-9f3a");

        // HONOR is matched by action and package alone: with a null class name, intent() calls
        // setPackage.
        bind(intent("com.uodis.opendevice.OPENIDS_SERVICE", "com.huawei.hwid", null),
                answering(1, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService", "hms-7c21"));
        assertFetched("HONOR", "hms-7c21");

        bind(intent(null, "com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                answering(1, "com.samsung.android.deviceidservice.IDeviceIdService", "sam-51e8"));
        assertFetched("samsung", "sam-51e8");

        // ASUS answers on transaction 3 and ZTE on 2. The manager's calls must use those codes, or
        // answering() falls through to Binder's default handling and no id comes back.
        bind(intent("com.asus.msa.action.ACCESS_DID", "com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"),
                answering(3, "com.asus.msa.SupplementaryDID.IDidAidlInterface", "asus-2b9d"));
        assertFetched("asus", "asus-2b9d");

        bind(intent("com.bun.msa.action.bindto.service", "com.mdid.msa", "com.mdid.msa.service.MsaIdService"),
                answering(2, "com.bun.lib.MsaIdInterface", "zte-6e04"));
        assertFetched("ZTE", "zte-6e04");
    }

    @Test
    public void eachProviderMakerGivesItsIdWhichIsStored() {
        // The three makers share one provider class and one static id, each registered under its
        // own authority.
        provide("com.meizu.flyme.openidsdk");
        provide("com.vivo.vms.IdProvider");
        provide("cn.nubia.identity");
        IdProvider.id = "c0ffee12";
        for (String maker : new String[]{"Meizu", "vivo", "nubia"}) {
            ShadowBuild.setManufacturer(maker);
            // Cleared per maker, so each loop pass starts unchecked instead of returning the
            // previous maker's stored id.
            context.getSharedPreferences(DeviceIdStore.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            assertEquals(maker, "c0ffee12", new DeviceIdManager().getDeviceId(context));
            assertEquals(maker, "c0ffee12", DeviceIdStore.readDeviceId(context));
        }
    }

    @Test
    public void xiaomiGivesItsIdWhichIsStoredAndASecondCallReadsTheStore() {
        ShadowBuild.setManufacturer("Xiaomi");
        // The value IdProviderImpl.getOAID returns, reached without any binder or provider.
        assertEquals("5b1e6c0d9a2f4e77", new DeviceIdManager().getDeviceId(context));
        assertEquals("5b1e6c0d9a2f4e77", DeviceIdStore.readDeviceId(context));
        // A new manager skips the vendor lookup once the store is checked.
        ShadowBuild.setManufacturer("unknown maker");
        // An unknown maker finds nothing, so this id can only come from the store written by the
        // first call.
        assertEquals("5b1e6c0d9a2f4e77", new DeviceIdManager().getDeviceId(context));
        assertTrue(checkedValue());
    }

    @Test
    public void anAllZeroIdIsRefused() {
        provide("cn.nubia.identity");
        // An id made only of zeros is refused: nothing is stored, but the lookup still counts as
        // checked, with false recorded.
        IdProvider.id = "00000000-0000-0000-0000-000000000000";
        ShadowBuild.setManufacturer("nubia");
        assertNull(new DeviceIdManager().getDeviceId(context));
        assertNull(DeviceIdStore.readDeviceId(context));
        assertTrue(DeviceIdStore.isChecked(context));
        assertFalse(checkedValue());
    }

    @Test
    public void anUnknownMakerStoresCheckedFalse() {
        // No lookup path exists for this maker, so the manager records a failed check at once.
        ShadowBuild.setManufacturer("Nokia");
        assertNull(new DeviceIdManager().getDeviceId(context));
        assertTrue(DeviceIdStore.isChecked(context));
        assertFalse(checkedValue());
    }

    @Test
    public void aBindWithNoBinderEndsAsCheckedFalse() throws Exception {
        for (String[] maker : new String[][]{{"OPPO", "com.heytap.openid"}, {"Lenovo", "com.zui.deviceidservice"}}) {
            // The package is installed but no bind answer is registered, so the bind gives no
            // binder. The loop waits only for the checked flag, then expects it to be false.
            installPackage(maker[1]);
            ShadowBuild.setManufacturer(maker[0]);
            context.getSharedPreferences(DeviceIdStore.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            new DeviceIdManager().getDeviceId(context);
            await(() -> DeviceIdStore.isChecked(context));
            assertFalse(maker[0], checkedValue());
        }
    }

    @Test
    public void theAppsOwnProcessIsTheMainProcess() {
        // Robolectric's own pid is 0; the app's main process gets a real one.
        ShadowProcess.setPid(4321);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = context.getPackageName();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertTrue(ProcessUtils.isMainProcess(context));
    }

    /**
     * The default is true, so assertFalse passes only when false was actually written. assertTrue
     * also passes when the key is absent, so the tests pair it with isChecked or an id check.
     */
    private boolean checkedValue() {
        return context.getSharedPreferences(DeviceIdStore.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(DeviceIdStore.KEY_CHECKED, true);
    }

    /** Installs the maker's package and answers a bind to its service intent with the binder. */
    private void bind(Intent intent, IBinder service) {
        // Intents built with a class name carry no package, only a component, so the package comes
        // from there.
        String packageName = intent.getPackage() != null ? intent.getPackage() : intent.getComponent().getPackageName();
        installPackage(packageName);
        // The class name "service" is arbitrary; Robolectric hands the given binder to the bound
        // connection.
        app.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(packageName, "service"), service);
    }

    private static Intent intent(String action, String packageName, String className) {
        Intent intent = new Intent(action);
        // A null class name gives a package-only intent; otherwise an explicit component. The
        // action may be null.
        return className == null ? intent.setPackage(packageName) : intent.setClassName(packageName, className);
    }

    private void provide(String authority) {
        // Creates and attaches the provider for the authority. The ProviderInfo below makes the
        // package manager report it too.
        Robolectric.setupContentProvider(IdProvider.class, authority);
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = authority;
        info.name = IdProvider.class.getName();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
    }

    private void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(1);
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Starts the lookup for the maker and waits for the pool thread to store its id. */
    private void assertFetched(String maker, String id) throws Exception {
        ShadowBuild.setManufacturer(maker);
        context.getSharedPreferences(DeviceIdStore.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        new DeviceIdManager().getDeviceId(context);
        // Both the id and the checked flag must be present before the values are compared.
        await(() -> DeviceIdStore.readDeviceId(context) != null && DeviceIdStore.isChecked(context));
        assertEquals(maker, id, DeviceIdStore.readDeviceId(context));
        assertTrue(maker, checkedValue());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds. On timeout it returns quietly and the
        // following assertions fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A maker's id service answering one transaction code with the id, on the service's descriptor. */
    private static IBinder answering(final int code, final String descriptor, final String id) {
        return new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Any other code gets Binder's default handling, which answers with no id.
                if (c != code) {
                    return super.onTransact(c, data, reply, flags);
                }
                // Throws SecurityException if the caller wrote a different interface token, so a
                // wrong descriptor in the manager fails the lookup.
                data.enforceInterface(descriptor);
                // The exception header, then the string: the layout an AIDL proxy reads back.
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
        };
    }

    /**
     * Only getDeviceId carries the id; isSupported reports true so the manager goes on to ask for
     * it.
     */
    private static final class ZuiService extends IDeviceidInterface.Stub {
        private final String id;

        ZuiService(String id) {
            this.id = id;
        }

        @Override
        public String getDeviceId() {
            return id;
        }

        @Override
        public String getSerial() {
            return null;
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public String getValue(String name) {
            return null;
        }

        @Override
        public String getAltValue(String name) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The Meizu, vivo and nubia id providers: a "value" row for a query, a code 0 bundle for a call. */
    public static final class IdProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; tests set it before the query.
         * One value serves all three authorities.
         */
        static String id;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row under a single "value" column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{id});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            // Code 0 only for method "getOAID", -1 for any other; the id is put in either way.
            bundle.putInt("code", "getOAID".equals(method) ? 0 : -1);
            bundle.putString("id", id);
            return bundle;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
