/*
 * Builds, entirely in code, a dialog-themed screen for choosing the mtop SDK environment, a
 * ProjectId that only the sandbox environment uses, and three global switches. ConfigActivity
 * keeps draft copies of the current settings in fields, and the radio items, check boxes and text
 * field edit those drafts. Only the OK button writes them back through MtopSDK, SwitchConfig and
 * SDKUtils, while Cancel just finishes. The volume receiver is unregistered in onCreate and
 * registered again in onDestroy, so volume presses made while the screen is open do not reopen it.
 */
package mtopsdk.mtop.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;

public class ConfigActivity extends Activity {

    /**
     * Draft values are seeded from the global config when the activity is created, and editing
     * them changes nothing until OK is pressed.
     */
    private EnvModeEnum envMode = SDKConfig.getInstance().getGlobalEnvMode();
    private boolean     spdySwitch = SwitchConfig.getInstance().isGlobalSpdySwitchOpen();
    private boolean     spdySslSwitch = SwitchConfig.getInstance().isGlobalSpdySslSwitchOpen();
    private boolean     unitSwitch = SwitchConfig.getInstance().isGlobalUnitSwitchOpen();
    /**
     * Created by addProjectRow, which runs after addEnvSwitch, so the environment listener must
     * tolerate it still being null.
     */
    private EditText    editText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog theme is set before super.onCreate so it is already in effect when the views
        // below are built.
        setTheme(android.R.style.Theme_Holo_Light_Dialog);
        super.onCreate(savedInstanceState);

        //取消全局的音量监听
        ConfigOpenCmdReceiver.unregister();

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The panel is 70% of the screen width, so 0.7 × 1080 px gives 756 px, and its height
        // follows the content.
        LayoutParams mainParams = new LinearLayout.LayoutParams((int)(0.7f * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(mainParams);

        addEnvSwitch(this, rootLayout);
        addDivider(this, rootLayout);
        addProjectRow(this, rootLayout);
        addDivider(this, rootLayout);
        // Each check-box listener lets the base class flip the view and then copies the new state
        // into its draft field.
        addCheckBox(this, rootLayout, "spdy开关", spdySwitch, new MyCheckedListener(){
            @Override
            public void onChecked(CheckedTextView btn, boolean checked) {
                super.onChecked(btn, checked);
                ConfigActivity.this.spdySwitch = checked;
            }
        });
        addDivider(this, rootLayout);
        addCheckBox(this, rootLayout, "spdySsl开关", spdySslSwitch, new MyCheckedListener(){
            @Override
            public void onChecked(CheckedTextView btn, boolean checked) {
                super.onChecked(btn, checked);
                ConfigActivity.this.spdySslSwitch = checked;
            }
        });
        addDivider(this, rootLayout);

        addCheckBox(this, rootLayout, "单元化开关", unitSwitch, new MyCheckedListener(){
            @Override
            public void onChecked(CheckedTextView btn, boolean checked) {
                super.onChecked(btn, checked);
                ConfigActivity.this.unitSwitch = checked;
            }
        });
        addButtonRow(this, rootLayout);

        setContentView(rootLayout);
    }

    /**
     * Turns a click into a toggle: onClick reads the current state, inverts it and hands it to
     * onChecked. Subclasses override onChecked to record the value after calling super to update
     * the view.
     */
    class MyCheckedListener implements View.OnClickListener{

        public void onChecked(CheckedTextView btn, boolean checked){
            btn.setChecked(checked);
        }

        @Override
        public void onClick(View v) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            // The new state is the opposite of what the view shows, so a checked box yields false.
            boolean checked = !checkedTextView.isChecked();
            onChecked(checkedTextView, checked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores volume-key listening once the screen closes, undoing the unregister in
        // onCreate.
        ConfigOpenCmdReceiver.register();
    }

    private void addEnvSwitch(Context context, LinearLayout layout){
        // Each item carries its EnvModeEnum in its tag, and the click listener reads the tag back
        // into envMode.
        final CheckedTextView[] checkedTextViews = new CheckedTextView[4];
        checkedTextViews[0] = new CheckedTextView(context);
        checkedTextViews[0].setText("线上环境");
        checkedTextViews[0].setTag(EnvModeEnum.ONLINE);

        checkedTextViews[1] = new CheckedTextView(context);
        checkedTextViews[1].setText("预发环境");
        checkedTextViews[1].setTag(EnvModeEnum.PREPARE);

        checkedTextViews[2] = new CheckedTextView(context);
        checkedTextViews[2].setText("日常环境");
        checkedTextViews[2].setTag(EnvModeEnum.TEST);

        checkedTextViews[3] = new CheckedTextView(context);
        checkedTextViews[3].setText("二套环境");
        checkedTextViews[3].setTag(EnvModeEnum.TEST_SANDBOX);

        final int checkMarkResId =  getCheckMarkResId(context, true);

        //click listener
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives radio behaviour: the clicked item is checked and every other item is
                // cleared, so after a click exactly one mode is selected.
                for(int i=0; i<checkedTextViews.length; i++){
                    if(checkedTextViews[i] == v){
                        checkedTextViews[i].setChecked(true);
                        envMode = (EnvModeEnum)checkedTextViews[i].getTag();
                    }else{
                        checkedTextViews[i].setChecked(false);
                    }
                }

                // Only the sandbox mode takes a ProjectId. Choosing any other mode disables the
                // field and empties it, so OK will not register a leftover value.
                if(editText != null){
                    if(envMode == EnvModeEnum.TEST_SANDBOX){
                        editText.setEnabled(true);
                    }else{
                        editText.setEnabled(false);
                        editText.setText("");
                    }
                }
            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 0);

        for(int i=0; i<checkedTextViews.length; i++){
            CheckedTextView item = checkedTextViews[i];
            // The initial check compares the array index with getEnvMode(), so the array order
            // must match those values; if none matches, no item starts checked.
            if(i == SDKConfig.getInstance().getGlobalEnvMode().getEnvMode()){
                item.setChecked(true);
            }
            item.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
            item.setCheckMarkDrawable(checkMarkResId);
            item.setPadding(15, 0, 0, 0);
            item.setOnClickListener(onClickListener);
            layout.addView(item, params);
        }
    }

    /**
     * Resolves the theme's radio indicator when single is true, or its multiple-choice indicator
     * otherwise, to a drawable resource id.
     */
    private int getCheckMarkResId(Context context, boolean single){
        TypedValue tv = new TypedValue();
        int resId = single ? android.R.attr.listChoiceIndicatorSingle : android.R.attr.listChoiceIndicatorMultiple;
        context.getTheme().resolveAttribute(resId, tv, true);
        return tv.resourceId;
    }

    /**
     * Check boxes use the multiple-choice indicator, unlike the environment items, and start in
     * the init state passed in.
     */
    private void addCheckBox(Context context, LinearLayout layout, String title, boolean init, OnClickListener onClickListener){
        CheckedTextView sw = new CheckedTextView(context);
        sw.setText(title);
        sw.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
        sw.setChecked(init);
        sw.setPadding(15, 0, 0, 0);
        int resId = getCheckMarkResId(context, false);
        sw.setCheckMarkDrawable(resId);
        sw.setOnClickListener(onClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        layout.addView(sw, params);
    }

    private void addProjectRow(Context context, LinearLayout layout){
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 5, 0);

        TextView tv = new TextView(context);
        tv.setText("ProjectId:");
        tv.setPadding(15, 0, 0, 0);
        tv.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
        tv.setGravity(Gravity.CENTER);
        rowLayout.addView(tv, params);

        // add edit text
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 10, 0);
        editText = new EditText(context);
        editText.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
        editText.setHint("二套环境专属");
        // The enabled state starts from the draft mode so it agrees with the rule the listener in
        // addEnvSwitch applies on each click.
        editText.setEnabled(envMode == EnvModeEnum.TEST_SANDBOX ? true:false);
        rowLayout.addView(editText, params);

        layout.addView(rowLayout);
    }

    private void addButtonRow(Context context, LinearLayout layout){
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both buttons get weight 1, so they split the row's width equally.
        params.weight = 1;
        params.setMargins(20, 0, 5, 10);

        Button btn = new Button(context);
        btn.setText("Cancel");
        btn.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards every draft value simply by finishing.
                finish();
            }
        });
        rowLayout.addView(btn, params);

        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.setMargins(5, 0, 20, 10);
        btn = new Button(context);
        btn.setText("OK");
        btn.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the environment first, then the three switches, all taken from the draft
                // fields.
                MtopSDK.switchEnvMode(envMode);
                SwitchConfig.getInstance().setGlobalSpdySwitchOpen(spdySwitch);
                SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(spdySslSwitch);
                SwitchConfig.getInstance().setGlobalUnitSwitchOpen(unitSwitch);

                if(editText != null){
                    String projectId = editText.getText().toString().trim();
                    // A ProjectId that is empty after trimming registers nothing, which leaves any
                    // earlier value of the property in place.
                    if(!TextUtils.isEmpty(projectId)){
                        SDKUtils.registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", projectId);
                    }
                }
                // Finishing leads to onDestroy, which registers the volume receiver again.
                finish();
            }
        });

        rowLayout.addView(btn, params);
        layout.addView(rowLayout);
    }

    private void addDivider(Context context, LinearLayout layout){
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#D3D3D3D3"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 10, 0, 10);
        layout.addView(view, params);
    }
}
