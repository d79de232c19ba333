/*
 * Shows a single-choice age questionnaire next to a given amount and reports each choice and the
 * final submission through EventTracker. Each option handler stores its index (0, 1 or 2), gives
 * its own view the selected background and white text, resets the other two, and logs a
 * questionnaire_opt event. Submit refuses to close until an option is chosen, then logs the chosen
 * index and dismisses.
 */
package net.fenrelix.answer.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.image.EventTracker;

public class QuestionnaireDialog extends Dialog {

    /**
     * -1 means nothing is picked yet. The field is never reset, so reshowing the same instance
     * keeps the earlier choice.
     */
    int selectedOption = -1;
    String amount;
    Context context;

    public QuestionnaireDialog(Context context, String amount) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_wenjuan);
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
        // The size is applied after super.show(), so the shown window fills the screen. The
        // questionnaire event is logged on every call, not once per instance.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
        EventTracker.onEvent(context, "questionnaire");
    }

    private void initViews() {
        TextView opt1 = findViewById(R.id.opt_1);
        TextView opt2 = findViewById(R.id.opt_2);
        TextView opt3 = findViewById(R.id.opt_3);
        // The three TextViews are captured by the lambdas and passed to each handler, because the
        // class keeps no fields for them.
        opt1.setOnClickListener((v) -> selectOption1(opt1, opt2, opt3, v));
        opt2.setOnClickListener((v) -> selectOption2(opt1, opt2, opt3, v));
        opt3.setOnClickListener((v) -> selectOption3(opt1, opt2, opt3, v));
        findViewById(R.id.wenjuan_submit).setOnClickListener((v) -> onSubmitClick(v));
        ((TextView) findViewById(R.id.wenjuan_amount)).setText(amount);
    }

    /**
     * The three select methods differ only in the index and in which view gets the selected look,
     * so a styling change must be made in all three. Tapping the same option again logs the event
     * again.
     */
    private void selectOption1(TextView opt1, TextView opt2, TextView opt3, View v) {
        selectedOption = 0;
        opt1.setBackgroundResource(R.mipmap.but_wenjuan_selected);
        opt2.setBackgroundResource(R.mipmap.but_wenjuan_unselected);
        opt3.setBackgroundResource(R.mipmap.but_wenjuan_unselected);
        opt1.setTextColor(Color.parseColor("#FFFFFF"));
        opt2.setTextColor(Color.parseColor("#803815"));
        opt3.setTextColor(Color.parseColor("#803815"));
        Map<String, String> event = new HashMap<>();
        event.put("opt", String.valueOf(selectedOption));
        EventTracker.onEvent(context, "questionnaire_opt", event);
    }

    private void selectOption2(TextView opt1, TextView opt2, TextView opt3, View v) {
        selectedOption = 1;
        opt1.setBackgroundResource(R.mipmap.but_wenjuan_unselected);
        opt2.setBackgroundResource(R.mipmap.but_wenjuan_selected);
        opt3.setBackgroundResource(R.mipmap.but_wenjuan_unselected);
        opt1.setTextColor(Color.parseColor("#803815"));
        opt2.setTextColor(Color.parseColor("#FFFFFF"));
        opt3.setTextColor(Color.parseColor("#803815"));
        Map<String, String> event = new HashMap<>();
        event.put("opt", String.valueOf(selectedOption));
        EventTracker.onEvent(context, "questionnaire_opt", event);
    }

    private void selectOption3(TextView opt1, TextView opt2, TextView opt3, View v) {
        selectedOption = 2;
        opt1.setBackgroundResource(R.mipmap.but_wenjuan_unselected);
        opt2.setBackgroundResource(R.mipmap.but_wenjuan_unselected);
        opt3.setBackgroundResource(R.mipmap.but_wenjuan_selected);
        opt1.setTextColor(Color.parseColor("#803815"));
        opt2.setTextColor(Color.parseColor("#803815"));
        opt3.setTextColor(Color.parseColor("#FFFFFF"));
        Map<String, String> event = new HashMap<>();
        event.put("opt", String.valueOf(selectedOption));
        EventTracker.onEvent(context, "questionnaire_opt", event);
    }

    private void onSubmitClick(View v) {
        // The toast asks for the user's age. Submitting with no choice neither logs nor closes.
        if (selectedOption == -1) {
            ToastUtils.showShort("请选择你的年龄");
            return;
        }
        // The submitted index is the last option tapped; for example, tapping option 3 and then
        // option 1 submits opt 0.
        Map<String, String> event = new HashMap<>();
        event.put("opt", String.valueOf(selectedOption));
        EventTracker.onEvent(context, "questionnaire_submit", event);
        this.dismiss();
    }
}
