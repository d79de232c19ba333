/*
 * Tests the Kuaishou, Pangle and GroMore splash adapters, with one unit that fills and one that
 * fails for each network. load picks the adapter by the unit's network type, records listener and
 * load answers in the shared events list, and advances the main looper by one second so delayed
 * start-up and load answers arrive. showTapAndClose then shows the filled ad, taps it and its
 * close mark, and checks the full event order and the emptied container. Each test clears events
 * between the filling and the failing load, so every assertion sees only its own load's answers.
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
import com.ads.core.AdUnit;
import com.ads.core.SplashAd;
import com.ads.core.SplashAdListener;
import com.ads.pangle.GmSplashAdapter;
import com.google.gson.Gson;
import com.kuaishou.adapter.KsSplashAdapter;
import com.lanrovex.ads.PangleSplashAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Kuaishou, Pangle and GroMore splash adapters answering a load that fills and one that fails. */
@RunWith(RobolectricTestRunner.class)
public class MediatedSplashAdaptersTest {

    /**
     * Six units in pairs: a filling unit, then a failing one with id "0" or a blank id. Kuaishou
     * (type 7) is priced -1, Pangle (type 1) 300, and GroMore (type 100) -1.
     */
    static final String PLACEMENT = "{\"plc_id\":\"splash\",\"unit_list\":["
            + "{\"unit_id\":\"8863364\",\"price\":-1,\"network_type\":7,\"app_id\":\"5400\"},"
            + "{\"unit_id\":\"0\",\"price\":-1,\"network_type\":7,\"app_id\":\"5400\"},"
            + "{\"unit_id\":\"887421\",\"price\":300,\"network_type\":1,\"app_id\":\"5100\"},"
            + "{\"unit_id\":\" \",\"price\":300,\"network_type\":1,\"app_id\":\"5100\"},"
            + "{\"unit_id\":\"102345\",\"price\":-1,\"network_type\":100,\"app_id\":\"5200\"},"
            + "{\"unit_id\":\" \",\"price\":-1,\"network_type\":100,\"app_id\":\"5200\"}]}";

    final List<String> events = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Parsed once per test instance; load indexes its unit list from 0 to 5.
     */
    final AdPlacement placement = new Gson().fromJson(PLACEMENT, AdPlacement.class);

    SplashAd load(int unit) {
        AdUnit slot = placement.getUnits().get(unit);
        // Type 7 picks Kuaishou and type 1 picks Pangle; any other type, such as 100 here, falls
        // through to GroMore.
        SplashAd ad = slot.getNetworkType() == 7 ? new KsSplashAdapter(placement.getPlacementId(), slot)
                : slot.getNetworkType() == 1 ? new PangleSplashAdapter(placement.getPlacementId(), slot)
                : new GmSplashAdapter(placement.getPlacementId(), slot);
        ad.setListener(new SplashAdListener() {
            @Override
            public void onShow(AdRecord record) {
                events.add("show " + record.networkRitId);
            }

            @Override
            public void onClick(AdRecord record) {
                events.add("click " + record.networkRitId);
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
        // SDK start-up and the load answer come on the main looper, some after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ad;
    }

    /** Shows the filled ad, taps it and its close mark: the ad view lands in the container, and show, click and close are reported in that order. */
    void showTapAndClose(SplashAd ad, String unitId) {
        FrameLayout container = new FrameLayout(activity);
        ad.show(activity, container);
        // Show may post work to the main looper, so it runs before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the placeholder is tapped as the ad, and child 1 as the close mark.
        ViewGroup placeholder = (ViewGroup) container.getChildAt(0);
        placeholder.getChildAt(0).performClick();
        placeholder.getChildAt(1).performClick();
        // The expected list includes the earlier "loaded" and "cached", so this must follow a load
        // with events not cleared.
        assertEquals(Arrays.asList("loaded", "cached", "show " + unitId, "click " + unitId, "close"), events);
        // Closing takes the ad view out of the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void kuaishouSplashFillsAsBiddingAdAndFailsWithTheSdkCode() {
        // Unit 0 is Kuaishou's filling unit.
        SplashAd ad = load(0);
        assertEquals(Arrays.asList("loaded", "cached"), events);
        assertTrue("price -1 takes the SDK's price", ad.isBidReady());
        showTapAndClose(ad, "8863364");

        // Clearing events means the assertion below sees only the failing load's answer.
        events.clear();
        load(1);
        // A failure is answered with the SDK's code alone, with no loaded before it.
        assertEquals(Arrays.asList("error 40003"), events);
    }

    @Test
    public void pangleSplashFillsAtTheConfiguredPriceAndFailsWithTheSdkCode() {
        SplashAd ad = load(2);
        assertEquals(Arrays.asList("loaded", "cached"), events);
        // A unit with a fixed price keeps the configured 300, unlike the -1 units, which are
        // checked with isBidReady.
        assertEquals(300, ad.getPrice());
        showTapAndClose(ad, "887421");

        events.clear();
        load(3);
        assertEquals(Arrays.asList("error 20001"), events);
    }

    @Test
    public void groMoreSplashFillsAsBiddingAdAndFailsWithTheLoadInfoCode() {
        // Unit 4 is GroMore's filling unit, type 100, priced -1.
        SplashAd ad = load(4);
        assertEquals(Arrays.asList("loaded", "cached"), events);
        assertTrue(ad.isBidReady());
        showTapAndClose(ad, "102345");

        events.clear();
        load(5);
        // The failing GroMore unit answers with the code from its load info.
        assertEquals(Arrays.asList("error 20005"), events);
    }
}
