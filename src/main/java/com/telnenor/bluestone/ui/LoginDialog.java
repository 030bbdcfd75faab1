/*
 * Presents a login form as a dialog, checks its input and runs the login request off the main
 * thread, adding an image check code step when the server asks for one. initViews wires the views
 * and prefills the last account. doLogin validates the fields and sends the request through
 * LoginService, saving the result on an I/O thread before returning to the main thread. A
 * completed stream dismisses the dialog, while a ServerException asking for a check code reveals
 * the check code row through handleCheckCodeData and showCheckCode, which store checkCodeId for
 * the next attempt.
 */
package com.telnenor.bluestone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.login.DO.LoginResponse;
import com.telnenor.bluestone.login.DO.LoginResponseData;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.login.OnGetCheckCodeListener;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ToastUtil;

import mtopsdk.mtop.util.MtopConvert;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginDialog extends Dialog {
    /**
     * Builds, styles and shows the dialog in one call: it is cancelable, opens the keyboard at
     * once, uses the gray modal background and reports closing to listener.
     */
    public static void open(Context context, int theme, final DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new LoginDialog(context, theme);
        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.modal_gray_bg);
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    private View accountIconView;
    private EditText accountInput;

    /**
     * Created at the end of initViews on the thread running onCreate; the check code callbacks
     * post through it so their view updates run on that thread.
     */
    private Handler handler;

    private View passwordIconView;

    private EditText passwordInput;

    private ProgressBar progressBar;

    private Button loginButton;

    private View checkCodeLayout;

    private EditText checkCodeInput;

    private ImageView checkCodeImage;

    /**
     * Id of the check code currently shown, set only by showCheckCode; doLogin sends it with the
     * typed code while the check code row is visible.
     */
    private String checkCodeId;

    public LoginDialog(Context context) {
        super(context);
    }

    public LoginDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        initViews();
    }

    private void initViews() {
        // Both icon labels use the bundled icon font and take their glyph from an HTML character
        // entity.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iconfont.ttf");
        TextView textView = (TextView) findViewById(R.id.tv_icon_account);
        textView.setTypeface(typeface);
        textView.setText(Html.fromHtml("&#x355e;"));
        textView = (TextView) findViewById(R.id.tv_icon_password);
        textView.setTypeface(typeface);
        textView.setText(Html.fromHtml("&#x3533;"));

        accountIconView = findViewById(R.id.fl_icon_account);
        accountInput = (EditText) findViewById(R.id.et_account);
        // Marks the icon frame as pressed while its field has focus, so the icon tracks the
        // focused field.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                accountIconView.setPressed(hasFocus);
            }
        });

        passwordIconView = findViewById(R.id.fl_icon_password);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordIconView.setPressed(hasFocus);
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the editor action whose id equals R.id.login submits; returning false for
                // any other action leaves it to default handling.
                if (actionId == R.id.login) {
                    doLogin();
                    return true;
                }
                return false;
            }
        });

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        checkCodeLayout = findViewById(R.id.fl_check_code);
        checkCodeInput = (EditText) findViewById(R.id.et_check_code);
        checkCodeImage = (ImageView) findViewById(R.id.iv_check_code);
        checkCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, tapping the image only shows a toast and requests nothing.
                if (PhoneInfo.isNetworkAvailable(getContext()) == false) {
                    ToastUtil.toast(getContext(), R.string.network_unavailable);
                    return;
                }

                // Requests a new code: on success the old input is cleared and the new image
                // shown; on failure the input is cleared and a toast shown.
                LoginService.getInstance(getContext()).getCheckCode(new OnGetCheckCodeListener() {
                    @Override
                    public void onSuccess(final String checkCodeId, final String checkCodeUrl) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkCodeInput.setText("");
                                showCheckCode(checkCodeId, checkCodeUrl);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkCodeInput.setText("");
                                ToastUtil.toast(getContext(), R.string.action_check_code_get_failed);
                            }
                        });
                    }
                });
            }
        });
        checkCodeLayout.setVisibility(View.GONE);

        handler = new Handler();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        fillLastLoginUser();
    }

    /**
     * With no saved nick, focus goes to the account field; otherwise the nick is filled in and
     * focus moves to the password. The keyboard then opens for whichever field took focus, so
     * focus must be requested first.
     */
    private void fillLastLoginUser() {
        String lastLoginUserNick = BeanContext.get(PreferenceHelper.class).getLastLoginUserNick();
        if (TextUtils.isEmpty(lastLoginUserNick)) {
            accountInput.requestFocus();
        } else {
            accountInput.setText(lastLoginUserNick);
            passwordInput.requestFocus();
        }
        PhoneInfo.openSoftInput(getContext().getApplicationContext(), getCurrentFocus());
    }

    /**
     * Checks run in order: account, password, check code (only while its row is visible), then
     * network. The first failure focuses the field where there is one, shows a toast and stops
     * without sending anything.
     */
    private void doLogin() {
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            accountInput.requestFocus();
            ToastUtil.toast(getContext(), R.string.action_login_empty_account);
            return;
        }

        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordInput.requestFocus();
            ToastUtil.toast(getContext(), R.string.action_login_empty_password);
            return;
        }

        if (checkCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(checkCodeInput.getText().toString())) {
            checkCodeInput.requestFocus();
            ToastUtil.toast(getContext(), R.string.action_check_code_empty);
            return;
        }

        if (PhoneInfo.isNetworkAvailable(getContext()) == false) {
            ToastUtil.toast(getContext(), R.string.network_unavailable);
            return;
        }
        PhoneInfo.hideSoftInput(getContext().getApplicationContext(), getCurrentFocus());
        progressBar.setVisibility(View.VISIBLE);
        final LoginService loginService = LoginService.getInstance(getContext());
        // Stays null unless the check code row is visible and an id has been stored, so a first
        // login sends no code.
        String checkCode = null;
        if (checkCodeLayout.getVisibility() == View.VISIBLE && checkCodeId != null) {
            checkCode = checkCodeInput.getText().toString();
        }

        // The request and the saveLoginInfo step in flatMap run on an I/O thread, while the
        // subscriber runs on the main thread where views can be touched. Data is saved before
        // onNext, so the login is stored before onCompleted dismisses the dialog.
        loginService.loginObservable(accountInput.getText().toString(), passwordInput.getText().toString(), checkCode, checkCodeId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<LoginResponse, Observable<LoginResponse>>() {
                    @Override
                    public Observable<LoginResponse> call(LoginResponse resp) {
                        loginService.saveLoginInfo(resp.getData());
                        return Observable.just(resp);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onCompleted() {
                        LoginDialog.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors other than ServerException hide the progress bar and show the
                        // generic failure text.
                        progressBar.setVisibility(View.GONE);
                        // Every error hides the progress bar first. ERROR_NEED_CHECK_CODE has its
                        // raw response converted to a LoginResponse so the check code id and url
                        // can be read; any other ret code hides the check code row and toasts the
                        // server message.
                        if (e instanceof ServerException) {
                            ServerException exception = (ServerException) e;
                            switch (exception.getRetCode()) {
                                case "ERROR_NEED_CHECK_CODE":
                                    LoginResponse resp = (LoginResponse)MtopConvert.mtopResponseToOutputDO(exception.getResponse(), LoginResponse.class);
                                    handleCheckCodeData(resp.getData());
                                    break;
                                default:
                                    showError(exception.getMessage());
                                    break;
                            }
                        } else {
                            // Anything that is not a ServerException only gets the generic failure
                            // toast; the check code row keeps its state.
                            ToastUtil.toast(getContext(), R.string.action_login_failed);
                        }
                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * With null data only the progress bar is hidden. A missing or empty id or url counts as a
     * failed login, which hides the check code row; otherwise the new code is shown.
     */
    private void handleCheckCodeData(LoginResponseData data) {
        progressBar.setVisibility(View.GONE);
        if (data != null) {
            String checkCodeId = data.getCheckCodeId();
            String checkCodeUrl = data.getCheckCodeUrl();
            if (checkCodeId == null || checkCodeUrl == null || "".equals(checkCodeId) || "".equals(checkCodeUrl)) {
                showError(getContext().getResources().getString(R.string.action_login_failed));
            } else {
                showCheckCode(checkCodeId, checkCodeUrl);
            }
        }
    }

    private void showError(String message) {
        checkCodeLayout.setVisibility(View.GONE);
        ToastUtil.toast(getContext(), message);
    }

    /**
     * Stores the id for the next doLogin, shows the row, clears earlier input and starts loading
     * the image.
     */
    private void showCheckCode(String checkCodeId, String checkCodeUrl) {
        this.checkCodeId = checkCodeId;
        checkCodeLayout.setVisibility(View.VISIBLE);
        checkCodeInput.setText("");
        loadCheckCodeImage(checkCodeImage, checkCodeUrl);
    }

    /**
     * An empty url loads the plain bordered background without a fade; otherwise the url loads
     * with that drawable as both placeholder and error image.
     */
    private void loadCheckCodeImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            TaoImageLoader.load(R.drawable.modal_darkgray_with_border_bg).noFade().into(imageView);
        } else {
            TaoImageLoader.load(url).placeholder(R.drawable.modal_darkgray_with_border_bg).error(R.drawable.modal_darkgray_with_border_bg).into(imageView);
        }
    }
}
