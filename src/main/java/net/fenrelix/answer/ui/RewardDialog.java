/*
 * Displays a reward amount with two exits. Close only dismisses; cash-out dismisses, hides the
 * native layer through CocosBridge and asks it to open the withdraw page.
 */
package net.fenrelix.answer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;

public class RewardDialog extends Dialog {

    String amount;

    public RewardDialog(Context context, String amount) {
        super(context, R.style.CustomDialog);
        this.amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_recommend_reward);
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
        // Set after super.show(), so the window fills the screen in both directions.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
    }

    private void initViews() {
        findViewById(R.id.re_close).setOnClickListener((v) -> onCloseClick(v));
        findViewById(R.id.re_cashout).setOnClickListener((v) -> onCashoutClick(v));
        ((TextView) findViewById(R.id.re_amount)).setText(amount);
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    private void onCashoutClick(View v) {
        // The dialog is dismissed before control passes to the bridge, so it is closed before the
        // native layer is hidden and the withdraw page requested.
        this.dismiss();
        CocosBridge.hideNative();
        CocosBridge.jsCallJumpToPage("withdraw");
    }
}
