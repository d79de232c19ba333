/*
 * Shows a title and a message with one confirm button, and an optional ConfirmListener decides
 * what the button does.
 */
package net.fenrelix.answer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.fenrelix.core.R;

public class WarningDialog extends Dialog {

    String title;
    String message;

    TextView titleView;
    TextView messageView;
    Button confirmButton;
    ConfirmListener confirmListener;

    public WarningDialog(Context context, String title, String message) {
        super(context, R.style.CustomDialog);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_warning);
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
    }

    private void initViews() {
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_msg);
        confirmButton = findViewById(R.id.dialog_confirm);

        titleView.setText(title);
        messageView.setText(message);

        confirmButton.setOnClickListener((v) -> onConfirmClick(v));
    }

    private void onConfirmClick(View v) {
        // With no listener the button does nothing. With one, the dialog closes only if onConfirm
        // returns true, so the listener can keep it open. The listener is read at click time, so
        // setting it after show works.
        if (confirmListener != null) {
            if (confirmListener.onConfirm()) {
                this.dismiss();
            }
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Callback for the confirm button: return true to let the dialog dismiss, or false to keep it
     * open.
     */
    public interface ConfirmListener {
        boolean onConfirm();
    }
}
