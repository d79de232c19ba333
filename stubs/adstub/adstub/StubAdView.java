// Stand-in helper shared by the ad SDKs' stand-ins (GDT, Kuaishou, Pangle, GroMore, TopOn): the placeholder ad
// view and the main-looper poster their stand-in ads use.
package adstub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StubAdView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubAdView() {
    }

    /** Runs the answer on the main looper, after the current call has returned. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    /** A unit id that is null or blank, or starts with "nofill", has no ad behind it. */
    public static boolean isEmpty(String unitId) {
        return unitId == null || unitId.trim().isEmpty() || unitId.startsWith("nofill");
    }

    /** The price a network bids for a unit: the number after "@" in its id (as in "8863364@350"), else -1 (none given, or no number there). */
    public static int price(String unitId) {
        int at = unitId == null ? -1 : unitId.lastIndexOf('@');
        return at < 0 || !unitId.substring(at + 1).matches("\\d{1,9}") ? -1 : Integer.parseInt(unitId.substring(at + 1));
    }

    /** A solid view with the word "Ad"; a tap on it runs onClick, a tap on its close mark removes it and runs onClose. */
    public static FrameLayout create(Context context, Runnable onClick, Runnable onClose) {
        final FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.run();
            }
        });
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) frame.getParent();
            if (parent != null) {
                parent.removeView(frame);
            }
            if (onClose != null) {
                onClose.run();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** Adds the placeholder over the content of the activity's window. */
    public static void showOn(Context context, View view) {
        if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
