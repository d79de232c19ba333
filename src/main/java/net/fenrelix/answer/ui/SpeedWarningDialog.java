/*
 * Shows a countdown warning that ticks on AppGlobals.mainHandler and, if it reaches zero,
 * dismisses itself and runs the supplied onFinish. The answer and close views both stop the
 * countdown and dismiss without calling onFinish.
 */
package net.fenrelix.answer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.image.AppGlobals;

public class SpeedWarningDialog extends Dialog {

    /**
     * Set only in the constructor and decremented by each tick, so reshowing after an early close
     * resumes from the remaining value.
     */
    int secondsLeft = 0;
    Runnable onFinish = null;

    TextView timeView;
    TextView waitView;
    TextView answerView;
    View closeView;

    public SpeedWarningDialog(Context context, int seconds, Runnable onFinish) {
        super(context, R.style.CustomDialog);
        this.secondsLeft = seconds;
        this.onFinish = onFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_speed_warning);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any dismissal, the back key's too, ends the countdown.
        AppGlobals.mainHandler.removeCallbacks(countdown);
    }

    @Override
    public void show() {
        super.show();
        // Removing before posting keeps a second show from starting a second, parallel ticker.
        AppGlobals.mainHandler.removeCallbacks(countdown);
        AppGlobals.mainHandler.post(countdown);
    }

    private void initViews() {
        timeView = findViewById(R.id.w_time);
        waitView = findViewById(R.id.w_wait);
        answerView = findViewById(R.id.w_answer);
        closeView = findViewById(R.id.w_close);

        answerView.setOnClickListener(v -> onAnswerClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        AppGlobals.mainHandler.removeCallbacks(countdown);
        this.dismiss();
    }

    private void onAnswerClick(View v) {
        AppGlobals.mainHandler.removeCallbacks(countdown);
        this.dismiss();
    }

    /**
     * The first tick runs at once and later ticks follow every 1000 ms. With 3 seconds it shows 3,
     * then 2, then 1, and that third tick reaches 0, so onFinish runs about two seconds after
     * show. A start of 0 or less shows that value once and finishes at once.
     */
    Runnable countdown = new Runnable() {
        @Override
        public void run() {
            timeView.setText(secondsLeft + "秒");
            waitView.setText(String.format("继续观看（%ss）", secondsLeft));
            secondsLeft--;
            if (secondsLeft <= 0) {
                dismiss();
                AppGlobals.mainHandler.removeCallbacks(this);
                LogUtils.d(new Object[]{"SpeedWarning", "计时结束，开始展示广告..."});
                if (onFinish != null) {
                    onFinish.run();
                }
            } else {
                AppGlobals.mainHandler.postDelayed(this, 1000);
            }
        }
    };
}
