/*
 * Tests SplashAdAdapter on a two-unit GDT placement: unit 0 fills, and unit 1, whose id is a
 * single space, fails. load builds the adapter for one unit, records its listener and load answers
 * in events, and asserts that none arrive during the call. It then idles the main looper, so the
 * answers are in before the test looks at them.
 */
package com.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdPlacement;
import com.ads.core.AdRecord;
import com.ads.core.SplashAdListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtSplashAdapterTest {

    /**
     * Both units are priced -1 with network type 3 and app id 1200; only the unit ids differ.
     */
    static final String PLACEMENT = "{\"plc_id\":\"splash\",\"unit_list\":["
            + "{\"unit_id\":\"8863364\",\"price\":-1,\"network_type\":3,\"app_id\":\"1200\"},"
            + "{\"unit_id\":\" \",\"price\":-1,\"network_type\":3,\"app_id\":\"1200\"}]}";

    /**
     * JUnit makes a new test instance for every test, so events and the activity start fresh each
     * time.
     */
    final List<String> events = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    SplashAdAdapter load(int unit) {
        AdPlacement placement = new Gson().fromJson(PLACEMENT, AdPlacement.class);
        // The placement id ("splash") and the chosen unit are passed straight to the adapter.
        SplashAdAdapter ad = new SplashAdAdapter(placement.getPlacementId(), placement.getUnits().get(unit));
        ad.setListener(new SplashAdListener() {
            @Override
            public void onShow(AdRecord record) {
                events.add("show " + record.networkRitId);
            }

            @Override
            public void onClick(AdRecord record) {
                events.add("click");
            }

            @Override
            public void onClose(AdRecord record) {
                events.add("close");
            }
        });
        ad.load(activity, new AdLoadCallback() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onCached() {
                events.add("cached");
            }

            @Override
            public void onError(String code, String reason) {
                events.add("error " + code);
            }
        });
        assertTrue("answers come later, on the main looper", events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void filledSplashShowsInTheContainerAndReportsClickAndClose() {
        SplashAdAdapter ad = load(0);
        // A fill is answered as loaded, then cached.
        assertEquals(Arrays.asList("loaded", "cached"), events);
        assertTrue(ad.isBidReady());

        FrameLayout container = new FrameLayout(activity);
        ad.show(activity, container);
        // The adapter places one view group in the container; its first child is tapped as the ad
        // and its second as the close mark.
        ViewGroup placeholder = (ViewGroup) container.getChildAt(0);
        placeholder.getChildAt(0).performClick();
        placeholder.getChildAt(1).performClick();

        assertEquals(Arrays.asList("loaded", "cached", "show 8863364", "click", "close"), events);
        // Closing takes the ad view out of the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void unitWithoutAdReportsTheSdkError() {
        load(1);
        // The failing unit sends only the error, with no loaded or cached before it.
        assertEquals(Arrays.asList("error 5004"), events);
    }
}
