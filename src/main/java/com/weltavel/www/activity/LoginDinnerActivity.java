/*
 * A login screen that restores the last saved phone and password, asks the presenter for version
 * data, and on submit sends the credentials with a push registration ID and a fixed type of 3 to
 * LoginPresenter. Results come back through showDataInfo, which routes them by type code either to
 * the version check or to one of three login handlers. Each login handler stores the typed
 * credentials in the "login" preferences under its own "type" value and opens a different next
 * screen. When the server reports a newer version, the update dialog's confirm callback downloads
 * the APK with OkGo and launches the system installer. The screen also prompts for
 * notification-listener access and for app notifications.
 */
package com.weltavel.www.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.weltavel.www.R;
import com.weltavel.www.bean.LoginEntity;
import com.weltavel.www.contract.DataContract;
import com.weltavel.www.database.UserEntry;
import com.weltavel.www.jigoon.NotificationListener;
import com.weltavel.www.jigoon.NotifyUtils;
import com.weltavel.www.mine.bean.UpdateMessageEntity;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.presenter.LoginPresenter;
import com.weltavel.www.utils.SharePreferenceManager;
import com.weltavel.www.utils.SystemUtils;
import com.weltavel.www.utils.ToastUtil;
import com.weltavel.www.utils.UpdataManager;
import com.weltavel.www.utils.dialog.DialogUpdateApp;
import com.weltavel.www.utils.dialog.PermissionDialog;
import com.weltavel.www.utils.dialog.UpdateListener;
import com.weltavel.www.utils.interfaces.ViewClickListener;
import com.weltavel.www.utils.process.ProcessDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, permission-dialog click handler, presenter view and update-dialog
 * listener, so all callbacks land in this one object.
 */
public class LoginDinnerActivity extends MvpBaseActivity implements View.OnClickListener, ViewClickListener, DataContract.View<HttpModel>, UpdateListener {

    private EditText et_name;
    private EditText et_pwd;
    private TextView tv_submit;
    private LoginPresenter mPresenter;


    /**
     * Left empty because the presenter is built directly in setData instead of being injected.
     */
    @Override
    public void setPresenter(DataContract.Presenter presenter) {

    }

    @Override
    public String loadUserToken() {
        return null;
    }

    @Override
    public String loadSessionToken() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_dinner;
    }

    /**
     * Binds the fields that setListener, onClick and the login handlers read; also sets up the
     * status bar.
     */
    @Override
    protected void getView() {
        et_name = findViewById(R.id.et_name);
        et_pwd = findViewById(R.id.et_pwd);
        tv_submit = findViewById(R.id.tv_submit);
        setTitleBar();
    }

    /**
     * Creates the dialogs before setData asks for version data, because getVersionResponse and the
     * login flow use them.
     */
    @Override
    protected void setListener() {
        // phoneType 0 makes onClick fetch a fresh JPush registration ID and save it; any other
        // value reuses the stored one.
        phoneType = 0;
        // Passed unchanged as the last argument of every login request.
        type = 3;
        mDialogUpdateApp = new DialogUpdateApp(this, this);
        mPermissionDialog = new PermissionDialog(this);
        mProgressDialog = new ProcessDialog(this);
        tv_submit.setOnClickListener(this);
        mPermissionDialog.setListener(this);
        // The permission dialog appears only when notification-listener access is off; its right
        // button leads to clickViewListener.
        if (!NotifyUtils.isNotificationListenersEnabled(this)) {
            mPermissionDialog.show();
        }
        dealLoginMessage();
        // Any exception from the notification prompt is swallowed so the rest of setup is not
        // affected.
        try {
            showNotifyPermission();
        } catch (Exception e) {
        }

    }

    @Override
    protected void setData(boolean savedInstanceState) {
        // clickVersion's reply arrives in showDataInfo with type 0 and is handled by
        // getVersionResponse.
        mPresenter = new LoginPresenter(this, this);
        mPresenter.clickVersion();
    }

    /**
     * 显示进度条对话框
     */
    @Override
    public void showLoading() {
        // Checking isShowing prevents a second show when several requests overlap.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 取消显示/隐藏进度条
     */
    @Override
    public void dismissLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void showDataInfo(HttpModel info) {

        // Type codes: 0 is the version reply, 1, 2 and 3 are login replies for the three account
        // kinds; any other type is ignored.
        switch (info.getType()) {
            case 0:
                getVersionResponse(info.getResult());
                break;
            case 1:
                controllerTerrace(info.getResult());
                break;
            case 2:
                diningRoom(info.getResult());
                break;
            case 3:
                saleRoom(info.getResult());
                break;
        }
    }

    private boolean isFirst;
    private SharedPreferences sharedPreferences;
    private LoginEntity entity;
    /**
     * Requested with request code 1 before an update, since the APK download writes a file.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by getVersionResponse and read by downloadApk once the user confirms the update.
     */
    private String updateUrl;
    private Drawable drawable;
    private DialogUpdateApp mDialogUpdateApp;
    private ProgressDialog pd;
    private PermissionDialog mPermissionDialog;
    private ProcessDialog mProgressDialog;

    /**
     * Parses the version reply; only code "1" counts as success, and version_code must be numeric
     * text for the comparison.
     */
    private void getVersionResponse(String string) {
        try {
            JSONObject object = new JSONObject(string);
            if (object.getString("code").equals("1")) {
                Gson gson = new Gson();
                UpdateMessageEntity entity = gson.fromJson(object.getString("data"), new TypeToken<UpdateMessageEntity>() {
                }.getType());
                // Example: server version_code "12" against a local code of 11 leads to the update
                // branch; a server code of 11 or less does nothing.
                int code = UpdataManager.getLocalVersionCode(this);

                String version_name = entity.getVersion_name();
                String version_code = entity.getVersion_code();
                updateUrl = entity.getVersion_url();
                if (Integer.parseInt(version_code) > code) {
                    try {
                        // Only READ_EXTERNAL_STORAGE is checked, but both storage permissions are
                        // requested together.
                        if (ActivityCompat.checkSelfPermission(LoginDinnerActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(LoginDinnerActivity.this, PERMISSIONS_STORAGE, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Hands the server's version name to the update dialog, whose confirm button
                    // later calls onClick() and then downloadApk.
                    mDialogUpdateApp.setHintMessage(version_name);
                }

            } else {
                // On any other code the server's "info" text is shown.
                Toast.makeText(this, object.getString("info"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 掌柜
     *
     * @param s
     */
    public void controllerTerrace(String s) {
        // The progress dialog is closed before parsing so it goes away on success, server error
        // and parse failure alike.
        dismissProcessDialog();
        try {
            JSONObject object = new JSONObject(s);
            if ("1".equals(object.getString("code"))) {
                // The field text is read when the reply arrives, so edits made after tapping
                // submit are what gets saved.
                sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("phone", et_name.getText().toString());
                editor.putString("password", et_pwd.getText().toString());
                // "1" marks this account kind in the same file that dealLoginMessage reads back.
                editor.putString("type", "1");
                editor.commit();
                Gson gson = new Gson();
                entity = gson.fromJson(object.getString("data"), new TypeToken<LoginEntity>() {
                }.getType());
                // Saves the profile fields to the "personal_info" preferences before the next
                // screen starts.
                setInfo(entity);

                // The messaging login runs asynchronously; MainActivity is started without waiting
                // for its result.
                loginIm(entity.getJm_userid());
                // Unlike the other two handlers, this one does not finish the login screen, so it
                // stays on the back stack.
                startActivity(new Intent(LoginDinnerActivity.this, MainActivity.class)
                        .putExtra("userId", entity.getUid()));
            } else {
                ToastUtil.showShort(LoginDinnerActivity.this, object.getString("info"));
            }
        } catch (JSONException e) {
            ToastUtil.showShort(LoginDinnerActivity.this, "登录失败!");
            e.printStackTrace();
        }
    }

    /**
     * 食博会
     *
     * @param s
     */
    public void diningRoom(String s) {
        // Same flow as controllerTerrace, but saves type "2" and opens a web screen instead of
        // MainActivity.
        dismissProcessDialog();
        try {
            JSONObject object = new JSONObject(s);
            if (object.getString("code").equals("1")) {
                sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("phone", et_name.getText().toString());
                editor.putString("password", et_pwd.getText().toString());
                editor.putString("type", "2");
                editor.commit();
                Intent intent = new Intent(LoginDinnerActivity.this, WebTypeOneActivity.class);
                // "data" holds JSON text that is parsed again; a missing key throws JSONException
                // and shows the failure toast, but the credentials are already committed by then.
                JSONObject data = new JSONObject(object.getString("data"));
                intent.putExtra("id", data.getString("id"));
                intent.putExtra("login_url", data.getString("login_url"));
                intent.putExtra("store_user_key", data.getString("store_user_key"));

                editor.putString("type", "2");
                startActivity(intent);
                // Finishing removes the login screen, so going back leaves this task instead of
                // returning here.
                finish();
            } else {
                ToastUtil.showShort(LoginDinnerActivity.this, object.getString("info"));
            }
        } catch (JSONException e) {
            ToastUtil.showShort(LoginDinnerActivity.this, "登录失败!");
            e.printStackTrace();
        }
    }

    /**
     * 销售
     *
     * @param s
     */
    public void saleRoom(String s) {
        // Same as diningRoom with type "3" and WebTypeTwoActivity; it passes no store_user_key.
        dismissProcessDialog();
        try {
            JSONObject object = new JSONObject(s);
            if (object.getString("code").equals("1")) {
                sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("phone", et_name.getText().toString());
                editor.putString("password", et_pwd.getText().toString());
                editor.putString("type", "3");
                editor.commit();
                Intent intent = new Intent(LoginDinnerActivity.this, WebTypeTwoActivity.class);
                JSONObject data = new JSONObject(object.getString("data"));
                intent.putExtra("id", data.getString("id"));
                intent.putExtra("login_url", data.getString("login_url"));

                editor.putString("type", "3");
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showShort(LoginDinnerActivity.this, object.getString("info"));
            }
        } catch (JSONException e) {
            ToastUtil.showShort(LoginDinnerActivity.this, "登录失败!");
            e.printStackTrace();
        }
    }

    private String shareUserName, sharePwd, registrationID, shareType;
    /**
     * Both values are set in setListener and read by onClick when building the login request.
     */
    private int phoneType, type;

    /**
     * Fills the form from the "login" preferences; the password is restored only when a phone
     * number was saved.
     */
    public void dealLoginMessage() {

        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        shareUserName = sp.getString("phone", "");
        sharePwd = sp.getString("password", "");
        shareType = "3";
        // This stored ID is kept only when phoneType is not 0; otherwise onClick replaces it.
        registrationID = sp.getString("registrationID", "");
        if (!TextUtils.isEmpty(shareUserName)) {
            et_name.setText(shareUserName);
            et_pwd.setText(sharePwd);
        }

    }

    /**
     * Copies profile fields into "personal_info"; the role goes under the key "shenfen" and
     * getIs_role under "is_shenfen".
     */
    private void setInfo(LoginEntity entity) {
        sharedPreferences = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("agent_id", entity.getAgent_id());
        editor.putString("token", entity.getToken());
        editor.putString("headimgurl", entity.getHeadimgurl());
        editor.putString("login_name", entity.getLogin_name());
        editor.putString("shenfen", entity.getRole());
        editor.putString("is_shenfen", entity.getIs_role());
        editor.putString("uid", entity.getUid());
        editor.commit();
    }

    private void downloadApk() {
        // Tagging the request with this activity lets OkGo requests be cancelled by that tag; the
        // file is saved as "store.apk".
        OkGo.<File>get(updateUrl)
                .tag(this)
                .execute(new FileCallback("store.apk") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The progress dialog is created here, so downloadProgress depends on
                        // onStart having run first.
                        pd = new ProgressDialog(LoginDinnerActivity.this);
                        pd.setMessage("下载中...");
                        pd.setCanceledOnTouchOutside(false);
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        pd.setMax(100);
                        // fraction runs from 0 to 1; for example 0.437 becomes 43 on a 0–100
                        // scale.
                        pd.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // The dialog is dismissed before the toast, so a failed download does not
                        // leave it on screen.
                        if (pd != null) {
                            pd.dismiss();
                        }
                        ToastUtil.showShort(LoginDinnerActivity.this, "下载失败");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(LoginDinnerActivity.this, "com.weltavel.www.FileProvider",
                                    response.body()), "application/vnd.android.package-archive");
                        } else {
                            // On older versions a plain file URI works; setFlags replaces all
                            // flags, so each branch sets only its own.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets isFirst to true on the first focus change and leaves it true afterwards.
        if (!isFirst) {
            isFirst = true;
        }
    }

    /**
     * Only the submit view is handled; an empty phone or password shows the matching string
     * resource and sends no request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            String userName = et_name.getText().toString();
            String userPwd = et_pwd.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showShort(LoginDinnerActivity.this, getResources().getString(R.string.username));
                return;
            }
            if (TextUtils.isEmpty(userPwd)) {
                ToastUtil.showShort(LoginDinnerActivity.this, getResources().getString(R.string.userpass));
                return;
            }
            showProcessDialog();
            sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
            // With phoneType 0 the current JPush registration ID is saved so later launches can
            // reuse it.
            if (phoneType == 0) {
                registrationID = JPushInterface.getRegistrationID(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("registrationID", registrationID);
                editor.commit();
            } else {
                registrationID = sharedPreferences.getString("registrationID", "");
            }

            // phoneType is sent as text, so 0 becomes "0".
            mPresenter.login(userName, userPwd, registrationID, phoneType + "", type);
        }
    }

    /**
     * Callback from PermissionDialog: cancel does nothing; the right button checks
     * notification-listener access for NotificationListener and then starts that service.
     */
    @Override
    public void clickViewListener(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                break;
            case R.id.tv_right:
                NotifyUtils.checkNotificationListenerRight(this,NotificationListener.class);
                startNotifyService();
                break;
        }
    }

    public void startNotifyService() {
        // NotificationListenerService exists only from API 18, so older devices skip starting it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent = new Intent(this, NotificationListener.class);
            this.startService(intent);
        }
    }

    /**
     * 登录
     *
     * @param username
     */
    void loginIm(String username) {
        JMessageClient.login(username, "<IM_PASSWORD>", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMsg) {
                if (responseCode == 0) {
                    SharePreferenceManager.setCachedPsw("<IM_PASSWORD>");
                    final UserInfo myInfo = JMessageClient.getMyInfo();
                    File avatarFile = myInfo.getAvatarFile();
                    // A null cached path is stored when the account has no avatar file, so an
                    // older path does not linger.
                    if (avatarFile != null) {
                        SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    final String userName = myInfo.getUserName();
                    final String appKey = myInfo.getAppKey();
                    // A local UserEntry row is added only if none exists yet for this user name
                    // and app key, which avoids duplicates on repeated logins.
                    if (UserEntry.getUser(userName, appKey) == null) {
                        final UserEntry user = new UserEntry(userName, appKey);
                        user.save();
                    }
                }
            }
        });
    }

    /**
     * On KitKat the status bar is made translucent; on Lollipop and later that flag is cleared
     * again and the layout is drawn behind a grey status bar.
     */
    private void setTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.GRAY);
        }
    }

    /**
     * Confirm callback of the update dialog; starts the APK download from updateUrl.
     */
    @Override
    public void onClick() {
        downloadApk();
    }

    @Override
    public void cancel() {
    }

    /**
     * Shown only when app notifications are disabled; "Settings" opens this app's detail page so
     * the user can turn them on.
     */
    public void showNotifyPermission(){
        if (!SystemUtils.isNotificationEnabled(this)){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("友情提示")
                    .setMessage("请打开通知栏权限，没有通知权限无法进行推送订单提醒")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface view, int i) {
                            //跳到应用详情
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // From API 9 the app details screen is opened by its settings action
                            // with a package URI; on older versions the legacy settings class is
                            // used with the package name as an extra.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(intent);
                        }
                    })
                    .setCancelable(false)
                    .create();
            // Called after setCancelable(false), so touching outside the dialog can still close
            // it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }


}
