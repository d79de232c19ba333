/*
 * Collects a real name and an ID number, sends them to ApiClient.checkRealName, and closes only
 * when the call reports success. The close view dismisses without sending anything, and touches
 * outside are ignored.
 */
package net.fenrelix.answer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;

public class RealNameDialog extends Dialog {

    TextView titleView;
    TextView messageView;
    TextView submitView;
    EditText nameInput;
    EditText idInput;
    View closeView;

    public RealNameDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_renzheng_shiming);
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
        // Applied after super.show(), so the window is stretched to fill the screen in both
        // directions.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
    }

    private void initViews() {
        titleView = findViewById(R.id.rz_title);
        messageView = findViewById(R.id.rz_msg);
        submitView = findViewById(R.id.rz_get);
        closeView = findViewById(R.id.rz_close);
        nameInput = findViewById(R.id.rz_name);
        idInput = findViewById(R.id.rz_id);

        submitView.setOnClickListener((v) -> onSubmitClick(v));
        closeView.setOnClickListener((v) -> onCloseClick(v));
    }


    private void onSubmitClick(View v) {
        String name = nameInput.getText().toString();
        String id = idInput.getText().toString();
        // Only emptiness is checked, name first and then ID, so whitespace-only input passes and
        // is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入你的真实姓名");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showShort("请输入你的身份证号码");
            return;
        }
        // Each tap with both fields filled sends a new request, and the callback decides whether
        // the dialog stays.
        ApiClient.checkRealName(name, id, new IDataBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showShort("实名认证成功");
                dismiss();
            }

            @Override
            public void onFailure(Throwable t, int code, String errMsg) {
                // On failure the dialog stays open and the toast joins the message and the code;
                // for example, errMsg "invalid" with code 400 shows "invalid[400]".
                ToastUtils.showShort(errMsg + "[" + code + "]");
            }
        });
    }

    private void onCloseClick(View v) {
        this.dismiss();
    }
}
