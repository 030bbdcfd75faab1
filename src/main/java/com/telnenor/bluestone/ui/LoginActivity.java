/*
 * Hosts the login dialog on top of an activity whose action bar shows a title and an up arrow.
 * onCreate builds a LoginDialog, forces the soft keyboard visible and registers itself for both
 * dismiss and cancel. Either event sets RESULT_OK and finishes, so the caller gets the same result
 * whether the user logged in or backed out.
 */
package com.telnenor.bluestone.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.telnenor.bluestone.R;

public class LoginActivity extends BaseActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        // The activity is both listeners, so closing the dialog in any way also closes this
        // screen.
        Dialog dialog = new LoginDialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Respond to the ActionBar home/up icon be pressed.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
