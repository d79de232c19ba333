/*
 * Offers one recommended app, shown as logo, name and maximum reward, and records the user's
 * response through ApiClient.reportRecommendTrack. show reports a show action. Download and
 * give-up each report their action and dismiss, and download then launches an install intent for
 * the app's local file. The close view dismisses without reporting.
 */
package net.fenrelix.answer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.answer.model.RecommendApp;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.image.ImageLoader;
import net.fenrelix.luckycalendar.image.IntentHelper;

public class RecommendAppDialog extends Dialog {

    RecommendApp app;

    ImageView iconView;
    TextView nameView;
    TextView maxRewardView;
    View downloadButton;
    View giveUpButton;

    public RecommendAppDialog(Context context, RecommendApp app) {
        super(context, R.style.CustomDialog);
        this.app = app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_recomend);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
        // Attributes are set after super.show(): the window fills the screen with bottom gravity,
        // and a show track is sent on every call.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);

        reportAction(app.aid, "show");
    }

    private void initViews() {
        findViewById(R.id.rec_close).setOnClickListener((v) -> onCloseClick(v));

        iconView = findViewById(R.id.rec_app_ic);
        nameView = findViewById(R.id.rec_app_name);
        maxRewardView = findViewById(R.id.rec_max);
        giveUpButton = findViewById(R.id.rec_giveup);
        downloadButton = findViewById(R.id.rec_get);

        ImageLoader.INSTANCE.loadUrl(app.logo, iconView);

        nameView.setText(app.app_name);
        // The reward is wrapped in currency marks, so a max_reward_yuan of 5 displays as ¥5元.
        maxRewardView.setText("¥" + app.max_reward_yuan + "元");

        downloadButton.setOnClickListener((v) -> onDownloadClick(v));
        giveUpButton.setOnClickListener((v) -> onRejectClick(v));
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    private void onDownloadClick(View v) {
        // Tracking and dismissal come first, so the download action is reported even when no
        // intent is built or starting it throws.
        reportAction(app.aid, "download");
        this.dismiss();
        try {
            // A null intent is skipped without notice. The activity is started from the
            // application instance, not the dialog's context.
            Intent intent = buildInstallIntent(app.localPath);
            if (intent != null) {
                BaseApplication.instance.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRejectClick(View v) {
        reportAction(app.aid, "reject");
        this.dismiss();
    }

    Intent buildInstallIntent(String localPath) {
        return IntentHelper.getInstallIntent(localPath);
    }

    /**
     * Both callbacks are empty, so a failed report is neither retried nor shown to the user.
     */
    private void reportAction(String aid, String action) {
        LogUtils.d(new Object[]{"recommend: " + aid + ", " + action});
        ApiClient.reportRecommendTrack(aid, action, new IDataBack<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(Throwable t, int code, String errMsg) {

            }
        });
    }
}
