/*
 * Settings screen that shows the login state and offers login, logout, cache clearing, feedback,
 * about, an update check and a confirm-to-exit switch. The preference helper is resolved in
 * onCreate, before any view code reads it. The login display is refreshed from four sources: the
 * stored state when views are bound, a local login-state broadcast, the login dialog's dismissal
 * and the logout confirmation. The broadcast receiver is registered in onCreateView and
 * unregistered in onDestroyView, so it lives only as long as the views it updates.
 */
package com.telnenor.bluestone.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.service.AppUpdateService;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.AboutActivity;
import com.telnenor.bluestone.ui.FeedbackActivity;
import com.telnenor.bluestone.ui.LoginDialog;
import com.telnenor.bluestone.utils.AliLog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingsFragment extends BaseFragment implements
        AdapterView.OnItemSelectedListener {

    private static final String logTag = SettingsFragment.class
            .getSimpleName();

    /**
     * A new receiver is created on each onCreateView, and the unregister call removes the most
     * recent one.
     */
    BroadcastReceiver loginStateReceiver;
    private Button loginButton;
    private TextView statusText;
    private PreferenceHelper preferences;
    private CheckBox confirmExitCheckBox;
    private View loggedInView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before onCreateView, because bindViews reads login and exit preferences from
        // it.
        preferences = BeanContext.get(PreferenceHelper.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container,
                false);

        bindViews(view);

        // Registered after bindViews because the receiver calls updateLoginState, which touches
        // the bound views.
        registerLoginStateReceiver();

        return view;
    }

    private void registerLoginStateReceiver() {
        loginStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The boolean extra is read under the same key as the action, and a missing extra
                // counts as logged out.
                updateLoginState(intent.getBooleanExtra("action_login_state_change", false));
            }
        };

        BeanContext.get(LocalBroadcastManager.class).registerReceiver(
                loginStateReceiver,
                new IntentFilter("action_login_state_change"));
    }

    /**
     * Public so it can also be called from outside; onDestroyView calls it on every teardown.
     */
    public void unRegisterLoginStateChangedListener() {
        BeanContext.get(LocalBroadcastManager.class).unregisterReceiver(
                loginStateReceiver);
    }

    private void bindViews(View view) {
        statusText = (TextView) view.findViewById(R.id.loginstatus_text);
        loginButton = (Button) view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        view.findViewById(R.id.clearcache_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClearCacheClick();
                    }
                });
        view.findViewById(R.id.feedback_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFeedback();
                    }
                });
        view.findViewById(R.id.about_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAbout();
                    }
                });
        view.findViewById(R.id.checkupdate_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkForUpdate();
                    }
                });

        loggedInView = view.findViewById(R.id.loggedin_container);
        loggedInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the logged-in area starts logout, but only after the user confirms.
                showLogoutConfirmDialog();
            }
        });

        confirmExitCheckBox = (CheckBox) view
                .findViewById(R.id.cb_confirm_exit);
        confirmExitCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                            boolean isChecked) {
                        // Writes on every change, including changes made by setChecked in
                        // updateLoginState, where the value written is the one just read.
                        preferences.setConfirmToExit(isChecked);
                    }
                });

        // Initial state comes from storage, because no broadcast has arrived yet.
        updateLoginState(preferences.alreadyLoggedIn());
    }

    private void showLogoutConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.logout_confirm_message));
        // Add the buttons
        builder.setPositiveButton(getString(R.string.logout_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        LoginService.getInstance(getActivity()).logout();
                        // The UI is updated directly rather than by waiting for a login-state
                        // broadcast.
                        updateLoginState(false);
                    }
                });
        builder.setNegativeButton(getString(R.string.logout_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void checkForUpdate() {
        // A new update service is created on each click and shares this fragment's request
        // manager.
        AppUpdateService.newInstance(getActivity(), getSpiceManager2()).checkForUpdate();
    }

    private void openAbout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
    }

    private void openFeedback() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        getActivity().startActivity(intent);
    }

    private void onClearCacheClick() {
        showClearCacheDialog();
    }

    private void onLoginClick() {
        showLoginDialog();
    }

    private void showLoginDialog() {
        Dialog dialog = new LoginDialog(getActivity(),
                R.style.LoginDialogTheme);

        // The keyboard is forced visible so the credential fields can be typed into right away.
        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.modal_gray_bg);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether by success or cancel, and re-reads the stored
                // state instead of trusting the dialog.
                updateLoginState(preferences.alreadyLoggedIn());
            }
        });
        dialog.show();
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.settings_clear_cache_confirm));
        // Add the buttons
        builder.setPositiveButton(getString(R.string.do_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Image memory and disk caches, then all JSON cache tables (RoboSpice, AiTaobaoCache).
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiskCache();
                        // The toast is shown as soon as these calls return.
                        getSpiceManager2().removeAllDataFromCache();
                        Toast.makeText(getActivity(),
                                getString(R.string.settings_cache_cleared),
                                Toast.LENGTH_SHORT).show();
                    }
                });
        builder.setNegativeButton(getString(R.string.do_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * When logged out, the login button and the bare account label are shown. When logged in, the
     * nick is appended on a new line and the logged-in container replaces the button. Both
     * branches then re-sync the exit checkbox.
     */
    private void updateLoginState(boolean isLogon) {
        if (!isLogon) {
            loginButton.setVisibility(View.VISIBLE);
            loggedInView.setVisibility(View.GONE);
            statusText.setText(getString(R.string.settings_account));
        } else {
            PreferenceHelper preferenceHelper = BeanContext
                    .get(PreferenceHelper.class);
            // Reads the nick from the current user's stored profile, which is expected to exist
            // once alreadyLoggedIn is true.
            String userNick = preferenceHelper.getCurUserPref().getNick();
            statusText.setText(getString(R.string.settings_account) + "\n" + userNick);
            loginButton.setVisibility(View.GONE);
            loggedInView.setVisibility(View.VISIBLE);
        }

        confirmExitCheckBox.setChecked(preferences.confirmToExit());
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no broadcast reaches views that are being torn down.
        unRegisterLoginStateChangedListener();
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // These selection callbacks only log; they change no state.
        AliLog.LogD(logTag, "onItemSelected: position: " + position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        AliLog.LogD(logTag, "onNothingSelected");
    }
}
