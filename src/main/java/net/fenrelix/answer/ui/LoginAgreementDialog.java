/*
 * Presents a login prompt that sends a WeChat authorization request only after the agreement box
 * is ticked. initViews builds the agreement line as a SpannableString whose two titles are tinted
 * red and open web pages, and wires the checkbox, close view and login button. The dialog listens
 * on the default EventBus only between onStart and onStop, and a matching MessageEvent is what
 * closes it after login, because the login button never dismisses it.
 */
package net.fenrelix.answer.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.settings.WechatHelper;
import net.fenrelix.luckycalendar.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginAgreementDialog extends Dialog {

    boolean agreed = false;

    TextView agreementText;
    ImageView agreementCheck;
    TextView loginButton;
    View closeView;

    public LoginAgreementDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_weixin);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop. EventBus throws if the same
        // subscriber is registered twice, so this call must stay matched to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        closeView = findViewById(R.id.l_close);
        agreementText = findViewById(R.id.l_agreement);
        agreementCheck = findViewById(R.id.l_agreement_check);
        loginButton = findViewById(R.id.l_login);

        String AGREEMENT_SOURCE = "同意《隐私政策》与《用户协议》";
        // Offsets come from searching the literal text. In this string the privacy title spans 2
        // to 8 and the user-agreement title spans 9 to 15. If either title is edited out of the
        // text, indexOf returns -1 and setSpan throws.
        int index1 = AGREEMENT_SOURCE.indexOf("《用户协议》");
        int index2 = AGREEMENT_SOURCE.indexOf("《隐私政策》");

        SpannableString style = new SpannableString(AGREEMENT_SOURCE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(BaseApplication.instance.getResources().getColor(R.color.color_red));
        style.setSpan(redSpan, index1, index1 + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(BaseApplication.instance.getResources().getColor(R.color.color_red));
        style.setSpan(redSpan1, index2, index2 + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each clickable span covers exactly the range of its red span. updateDrawState only turns
        // off the underline and never applies the link colour, so the red comes from the
        // ForegroundColorSpan.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), BaseApplication.instance.getResources().getString(R.string.URL_AGREEMENT));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index1, index1 + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), BaseApplication.instance.getResources().getString(R.string.URL_PRIVACY));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans. The transparent highlight hides
        // the colour it would otherwise paint over a tapped title.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(style);

        agreementCheck.setOnClickListener((v) -> onAgreementToggle(v));

        // The field and the checkbox image are set together here, and onAgreementToggle keeps them
        // paired on every flip.
        agreed = false;
        agreementCheck.setImageResource(R.mipmap.ic_denglu_unselected);

        closeView.setOnClickListener((v) -> onCloseClick(v));
        loginButton.setOnClickListener(v -> onLoginClick(v));
    }

    private void onAgreementToggle(View v) {
        agreed = !agreed;
        agreementCheck.setImageResource(agreed ? R.mipmap.ic_denglu_selected : R.mipmap.ic_denglu_unselected);
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    private void onLoginClick(View v) {
        // Without the tick, a toast repeats the agreement wording and no request is sent.
        if (!agreed) {
            ToastUtils.showShort("请先同意《隐私政策》与《用户协议》");
            return;
        }
        WechatHelper.sendAuth();
    }

    /**
     * Events arrive on the main thread, so dismiss can run directly. Any other code, or code 201
     * with null or other data, leaves the dialog open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 事件码 201 且数据为 "1" 时关闭弹窗
        if (201 == event.getCode()) {
            if (event.getData() != null && "1".equalsIgnoreCase(event.getData().toString())) {
                this.dismiss();
            }
        }
    }
}
