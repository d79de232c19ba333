/*
 * Wraps AlertDialog.Builder so a button listener can keep the dialog open. Buttons are added with
 * null listeners, and after show their click listeners are replaced with ones that consult the
 * ButtonClickListener. Listeners must be set before show, since bind captures them then.
 */
package net.fenrelix.answer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Builds a plain alert with up to two buttons. A button's listener returns true to keep the dialog
 * open; false, or no listener, dismisses it.
 */
public class AlertDialogBuilder {

    public interface ButtonClickListener {
        boolean onClick(View view);
    }

    private final AlertDialog.Builder builder;
    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setPositiveText(CharSequence text) {
        // A null listener here; the real handler is attached in show, because the builder's own
        // button handling dismisses the dialog after every click.
        builder.setPositiveButton(text, null);
        return this;
    }

    public AlertDialogBuilder setNegativeText(CharSequence text) {
        builder.setNegativeButton(text, null);
        return this;
    }

    public AlertDialogBuilder setPositiveListener(ButtonClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeListener(ButtonClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public AlertDialog show() {
        // The buttons exist only once the dialog is shown, so getButton must come after
        // builder.show.
        AlertDialog dialog = builder.show();
        bind(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
        bind(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
        return dialog;
    }

    private static void bind(AlertDialog dialog, Button button, ButtonClickListener listener) {
        // A button whose text was never set is null and gets no listener.
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            if (listener == null || !listener.onClick(v)) {
                dialog.dismiss();
            }
        });
    }
}
