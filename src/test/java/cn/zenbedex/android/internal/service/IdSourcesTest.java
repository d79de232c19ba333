/*
 * Exercises, under Robolectric, the sources that ask vendor services and providers for the
 * device's oaid, vaid and aaid. Each source is built with the app and a ready callback, started,
 * and then hands itself to that callback whether it found ids or not; the tests gather these
 * hand-offs in one shared list and check their order and count. Sources that bind a service report
 * only after the main looper is idled, because the connection is delivered there, while provider
 * sources and refused binds report inside start(). The last test runs DeviceInfo.collect on a
 * worker thread while the test thread pumps the main looper.
 */
package cn.zenbedex.android.internal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.vendor.identifier.IdentifierServiceStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import cn.zenbedex.android.internal.DeviceInfo;
import cn.zenbedex.android.internal.service.impl.ProviderIdSource;
import cn.zenbedex.android.internal.service.impl.ServiceIdSource;
import cn.zenbedex.android.internal.service.impl.VivoIdSource;
import remote.binder.id.service.IdServiceStub;

@RunWith(RobolectricTestRunner.class)
public class IdSourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every source under test reports into this list, so its indexes follow the order in which the
     * sources of one test became ready.
     */
    private final List<InfoProvider> ready = new ArrayList<>();

    /**
     * Makes a bind to the component vendor/IdService connect to the given binder; the legacy check
     * below calls it again with another stub for the same component.
     */
    private void bindAnswers(android.os.IBinder vendorService) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), vendorService);
    }

    @Test
    public void boundVendorServicesHandTheirIdsToTheReadyCallback() {
        bindAnswers(new IdServiceStub() {
            @Override public boolean isSupported() { return true; }
            @Override public String getOaid() { return "oaid-1"; }
            @Override public String getVaid() { return "vaid-1"; }
            @Override public String getAaid() { return "aaid-1"; }
        });
        // The callback is ready::add, so the source object itself is what lands in the list.
        ServiceIdSource source = new ServiceIdSource(app, ready::add);
        source.start();
        // Nothing is reported yet: the connection is queued on the main looper and not delivered
        // inside start().
        assertTrue(ready.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
        assertSame(source, ready.get(0));
        // Enabled because the stub's isSupported answered true.
        assertTrue(source.isEnabled());
        assertEquals("oaid-1", source.getOaid());
        assertEquals("vaid-1", source.getVaid());
        assertEquals("aaid-1", source.getAaid());

        // The legacy service is asked for the vaid and aaid of this app's package.
        bindAnswers(new IdentifierServiceStub() {
            @Override public boolean isEnabled() { return true; }
            @Override public String getPrimary() { return "oaid-2"; }
            @Override public String getSecondary(String packageName) { return "vaid:" + packageName; }
            @Override public String getQuaternary(String packageName) { return "aaid:" + packageName; }
        });
        LegacyServiceBinder legacy = new LegacyServiceBinder(app, ready::add);
        legacy.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(legacy, ready.get(1));
        assertEquals("oaid-2", legacy.getOaid());
        // The stub echoes its argument, so these checks prove that the package passed to the
        // service is app.getPackageName().
        assertEquals("vaid:" + app.getPackageName(), legacy.getVaid());
        assertEquals("aaid:" + app.getPackageName(), legacy.getAaid());
    }

    /** The vendor's id provider: answers each id query with the query's last path segment. */
    public static class VendorIdProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order and returns one row with one column, "id-" plus
         * the last path segment, so a query ending in OAID yields id-OAID.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"id-" + uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void vendorIdProviderAnswersOnceItsPropertySaysSupported() {
        // Registers the provider under the authority that the source queries.
        Robolectric.buildContentProvider(VendorIdProvider.class).create("com.vivo.vms.IdProvider");
        // Both properties are set before start(): the source's support check reads them then, and
        // getVersion gives back the second one, 4.0.
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        ShadowSystemProperties.override("ro.vivo.os.version", "4.0");
        VivoIdSource source = new VivoIdSource(app, ready::add);
        source.start();
        // No looper idle is needed here, because a provider source queries and reports inside
        // start().
        assertSame(source, ready.get(0));
        // id-OAID and id-VAID_YOUR_APP_ID show the last path segment that the source queries for
        // each id.
        assertEquals("id-OAID", source.getOaid());
        assertEquals("id-VAID_YOUR_APP_ID", source.getVaid());
        assertEquals("4.0", source.getVersion());
    }

    @Test
    public void missingVendorServicesSignalReadyWithNoIds() {
        // Connected without a binder: ready, but no service to ask.
        ServiceIdSource noBinder = new ServiceIdSource(app, ready::add);
        noBinder.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(noBinder, ready.get(0));
        // Not enabled and null ids are what a source reports when it has no service to ask.
        assertFalse(noBinder.isEnabled());
        assertNull(noBinder.getOaid());

        // The system refuses the bind: ready at once, without waiting for a connection.
        Intent bound = shadowOf(app).getNextStartedService();
        shadowOf(app).declareComponentUnbindable(bound.getComponent());
        ServiceIdSource refused = new ServiceIdSource(app, ready::add);
        refused.start();
        // Index 1 is filled without idling the looper, so the refused bind calls the callback
        // synchronously.
        assertSame(refused, ready.get(1));
        assertNull(refused.getVaid());

        // No id provider installed: not enabled, ready at once, no ids.
        ProviderIdSource provider = new ProviderIdSource(app, ready::add);
        provider.start();
        // No provider is registered in this test, yet the source still reports, at index 2.
        assertSame(provider, ready.get(2));
        assertNull(provider.getOaid());
        assertNull(provider.getAaid());

        // The system throws on the bind (a permission it denies): ready at once as well.
        shadowOf(app).setThrowInBindService(new SecurityException("Not allowed to bind to service"));
        ServiceIdSource denied = new ServiceIdSource(app, ready::add);
        denied.start();
        assertSame(denied, ready.get(3));
        // Four entries for four sources show one report from each source, with none of the earlier
        // sources reporting a second time.
        assertEquals(4, ready.size());
    }

    @Test
    public void collectionGivesTheAnsweringServiceIdsThoughOtherSourcesAnswerNone() throws Exception {
        bindAnswers(new IdServiceStub() {
            @Override public boolean isSupported() { return true; }
            @Override public String getOaid() { return "oaid-1"; }
            @Override public String getVaid() { return "vaid-1"; }
            @Override public String getAaid() { return "aaid-1"; }
        });
        // collect blocks its caller, so it runs in a FutureTask on its own thread, with 5000 as
        // its second argument.
        FutureTask<JSONObject> collection = new FutureTask<>(() -> DeviceInfo.collect(app, 5000));
        new Thread(collection).start();
        // The test thread keeps idling the main looper so that the service connection can be
        // delivered while collect waits on the worker.
        while (!collection.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        String ids = collection.get().toString();
        // The JSON is passed as the failure message so that a failure shows it; the service's
        // three ids appear even though the other sources found none.
        assertTrue(ids, ids.contains("oaid-1") && ids.contains("vaid-1") && ids.contains("aaid-1"));
    }
}
