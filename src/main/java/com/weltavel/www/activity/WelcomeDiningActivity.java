/*
 * Runs the splash screen that checks for an app update and then restores the saved login.
 * setListener reads the stored phone, password, registration ID and type from the "login"
 * preferences, picks a phoneType and connects to Huawei push. setData creates the presenter and
 * asks for the version. Every server reply comes back through showDataInfo, tagged 0 to 3. A
 * version reply either opens the update dialog or calls dealLogin, and dealLogin's reply routes to
 * MainActivity, one of two web screens, or LoginDinnerActivity. The dialog's cancel and onClick
 * callbacks decide between logging in and downloading the APK.
 */
package com.weltavel.www.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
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
import com.weltavel.www.mine.bean.UpdateMessageEntity;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.presenter.WelcomePresenter;
import com.weltavel.www.utils.SharePreferenceManager;
import com.weltavel.www.utils.StatusBarUtils;
import com.weltavel.www.utils.ToastUtil;
import com.weltavel.www.utils.UpdataManager;
import com.weltavel.www.utils.dialog.DialogUpdateApp;
import com.weltavel.www.utils.dialog.UpdateListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, so all network results arrive in showDataInfo, and as the update
 * dialog's listener.
 */
public class WelcomeDiningActivity extends MvpBaseActivity implements DataContract.View<HttpModel>, UpdateListener {
    protected String name = "weltavel";
    /**
     * Holds the "login" preferences after setListener, but setInfo later points it at the
     * "personal_info" preferences instead.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Read with an empty-string default, so a missing account shows up as empty in dealLogin's
     * TextUtils.isEmpty check.
     */
    private String userName;
    private String passWord;
    /**
     * Keeps the stored ID unless phoneType stays 0, in which case setListener replaces it with the
     * JPush registration ID.
     */
    private String registrationID;
    /**
     * Stored as text and turned into an int only when dealLogin passes it to the presenter.
     */
    private String type;

    /**
     * Created in setData; dealLogin calls it, and dealLogin is only reached after presenter
     * replies, so it exists by then.
     */
    private WelcomePresenter mPresenter;
    /**
     * Stays null until a download starts, which is why onError and onSuccess check it before
     * dismissing.
     */
    private ProgressDialog pd;
    private DialogUpdateApp mDialogUpdateApp;
    /**
     * Set by the version response and read by downloadApk when the user accepts the update.
     */
    private String updateUrl;
    /**
     * Kept in a field so the background thread started in controllerTerrace can read the parsed
     * login data.
     */
    private LoginEntity entity;
    //sd卡读写权限
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void getView() {
        StatusBarUtils.sethuawei(this);
    }

    @Override
    public String loadUserToken() {
        return null;
    }

    @Override
    public String loadSessionToken() {
        return null;
    }


    /**
     * Sent to the login request as text: 0 by default, 1 when shouldInit() holds, 2 when isEMUI()
     * holds.
     */
    private int phoneType;

    /**
     * Ignored, because setData builds the presenter directly.
     */
    @Override
    public void setPresenter(DataContract.Presenter presenter) {
    }



    @Override
    protected void setListener() {
        // Reset to 0 first; the isEMUI check runs after shouldInit, so 2 wins when both are true.
        phoneType=0;
        mDialogUpdateApp=new DialogUpdateApp(this,this);
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        userName = sharedPreferences.getString("phone", "");
        passWord = sharedPreferences.getString("password", "");
        registrationID = sharedPreferences.getString("registrationID", "");
        type = sharedPreferences.getString("type", "");
        if(shouldInit()){
            phoneType=1;
        }
        if(isEMUI()){
            phoneType=2;
        }
        // When neither check raised phoneType, the JPush registration ID replaces the one read
        // from preferences.
        if(phoneType==0) {
            registrationID= JPushInterface.getRegistrationID(this);
        }
        //========华为=========
        connectHuaWei();
    }

    @Override
    protected void setData(boolean first) {
        // The version request's reply comes back as type 0 in showDataInfo, which starts the chain
        // to login.
        mPresenter = new WelcomePresenter(this,this);
        mPresenter.clickVersion();
    }

    /**
     * 数据控制
     * @param model
     */
    @Override
    public void showDataInfo(HttpModel model) {
        // Type 0 is the version check, 1 the platform login, 2 the dining login and 3 the sale
        // login; any other type is ignored and the splash stays up.
        switch (model.getType()){
            case 0:
                dealDinnerVersionResponse(model.getResult());
                break;
            case 1:
                controllerTerrace(model.getResult());
                break;
            case 2:
                diningRoom(model.getResult());
                break;
            case 3:
                saleRoom(model.getResult());
                break;
        }
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {

    }

    /**
     * 处理版本响应
     * @param response
     */
    private void dealDinnerVersionResponse(String response) {
        Log.i("version",response);
        try {
            // Expects code "1" with a "data" object whose "dish_version" text is parsed again by
            // Gson into an UpdateMessageEntity.
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("1")) {
                JSONObject res_data = new JSONObject(jsonObject.getString("data"));
                String versionString = res_data.getString("dish_version");

                Gson gson = new Gson();
                Type type = new TypeToken<UpdateMessageEntity>() {
                }.getType();
                UpdateMessageEntity versionEntity = gson.fromJson(versionString, type);

                // The locally installed version code, compared as an integer with the server's
                // code.
                int currentVersion = UpdataManager.getLocalVersionCode(WelcomeDiningActivity.this);
                String version_name = versionEntity.getVersion_name();
                String version_code = versionEntity.getVersion_code();
                updateUrl = versionEntity.getVersion_url();

                // For example, a server code of "12" against a local 11 gives 12 > 11 and shows
                // the dialog; an equal or lower code goes straight to dealLogin.
                if (Integer.parseInt(version_code) > currentVersion) {
                    //判断是否需要申请写入权限
                    try {
                        // Only the read permission is checked, but both storage permissions are
                        // requested; the request does not block, so the dialog appears whatever
                        // the user answers.
                        if (ActivityCompat.checkSelfPermission(WelcomeDiningActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(WelcomeDiningActivity.this, PERMISSIONS_STORAGE, 1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    showUpdateDialog(version_name);
                } else {
                    dealLogin();
                }

            } else {
                // Any code other than "1" shows the server's "info" text and still moves on to
                // login.
                Toast.makeText(WelcomeDiningActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                dealLogin();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply also falls through to login, so the splash never waits on a bad
            // version check.
            dealLogin();
        }
    }


    /**
     * Unlike dealDinnerVersionResponse, reads the version object straight from "data", and on a
     * JSONException it only prints the trace without calling dealLogin.
     */
    private void getVersionResponse(String response) {
        Log.i("version",response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("1")) {
                String dataString = jsonObject.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<UpdateMessageEntity>() {
                }.getType();
                UpdateMessageEntity versionEntity = gson.fromJson(dataString, type);

                int currentVersion = UpdataManager.getLocalVersionCode(WelcomeDiningActivity.this);
                String version_name = versionEntity.getVersion_name();
                String version_code = versionEntity.getVersion_code();
                updateUrl = versionEntity.getVersion_url();

                if (Integer.parseInt(version_code) > currentVersion) {
                    //判断是否需要申请写入权限
                    try {
                        if (ActivityCompat.checkSelfPermission(WelcomeDiningActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(WelcomeDiningActivity.this, PERMISSIONS_STORAGE, 1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    showUpdateDialog(version_name);
                } else {
                    dealLogin();
                }

            } else {
                Toast.makeText(WelcomeDiningActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                dealLogin();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //处理平台登录响应
    public void controllerTerrace(String response) {
        // On code "1" saves the profile and moves to the main screen; any other code or malformed
        // JSON sends the user to LoginDinnerActivity.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("1")) {
                String datastring = jsonObject.getString("data");
                Gson mGson = new Gson();
                Type mType = new TypeToken<LoginEntity>() {
                }.getType();
                entity = mGson.fromJson(datastring, mType);
                // Runs before the thread starts, so the "personal_info" preferences are queued for
                // writing before MainActivity opens.
                setInfo(entity);
                //启动极光，异步
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           loginIm(entity.getJm_userid());
                           Intent mainIntent = new Intent(WelcomeDiningActivity.this, MainActivity.class);
                           // MainActivity receives the platform uid as "userId" and the IM user id
                           // as "jid".
                           mainIntent.putExtra("userId",entity.getUid());
                           mainIntent.putExtra("jid",entity.getJm_userid());
                           startActivity(mainIntent);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }).start();

            } else {
                // The saved credentials were rejected, so the user goes to manual login; finish
                // keeps Back from returning to the splash.
                Intent mLoginIntent = new Intent(WelcomeDiningActivity.this, LoginDinnerActivity.class);
                startActivity(mLoginIntent);
                finish();
            }
        } catch (JSONException e) {
            Intent mLoginIntent = new Intent(WelcomeDiningActivity.this, LoginDinnerActivity.class);
            startActivity(mLoginIntent);
            finish();
        }
    }

    //处理餐厅登录响应  dining
    public void diningRoom(String response) {
        // On success passes the returned id, login_url and store_user_key to WebTypeOneActivity;
        // failure or bad JSON leads to LoginDinnerActivity.
        try {
            JSONObject jsonObject= new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("1")) {
                Intent intent =new Intent(WelcomeDiningActivity.this, WebTypeOneActivity.class);
                JSONObject res_data= new JSONObject(jsonObject.getString("data"));
                intent.putExtra("id",res_data.getString("id"));
                intent.putExtra("login_url",res_data.getString("login_url"));
                intent.putExtra("store_user_key",res_data.getString("store_user_key"));
                startActivity(intent);
                finish();
            }else{
                Intent mLoginIntent= new Intent(WelcomeDiningActivity.this, LoginDinnerActivity.class);
                startActivity(mLoginIntent);
                finish();
            }
        } catch (JSONException e) {
            Intent mLoginIntent= new Intent(WelcomeDiningActivity.this, LoginDinnerActivity.class);
            startActivity(mLoginIntent);
            finish();
            e.printStackTrace();
        }
    }


    //处理销售登录响应 sale
    public void saleRoom(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("1")) {
                // Same as diningRoom but opens WebTypeTwoActivity and passes no store_user_key.
                Intent intent =new Intent(WelcomeDiningActivity.this, WebTypeTwoActivity.class);
                JSONObject res_data= new JSONObject(jsonObject.getString("data"));
                intent.putExtra("id",res_data.getString("id"));
                intent.putExtra("login_url",res_data.getString("login_url"));
                startActivity(intent);
                finish();
            } else {
                Intent mLoginIntent = new Intent(WelcomeDiningActivity.this, LoginDinnerActivity.class);
                startActivity(mLoginIntent);
                finish();
            }
        } catch (JSONException e) {
            Intent mLoginIntent = new Intent(WelcomeDiningActivity.this, LoginDinnerActivity.class);
            startActivity(mLoginIntent);
            finish();
        }
    }

//=================更新========================


    private void showUpdateDialog(String remark) {
        // The caller passes the new version name as the dialog's hint text.
        mDialogUpdateApp.setHintMessage(remark);
        mDialogUpdateApp.show();
    }
    private void downloadApk(){
        // Downloads from the URL taken from the version reply into a file named "store.apk";
        // tagging with this activity lets OkGo requests be cancelled by that tag.
        OkGo.<File>get(updateUrl)
                .tag(this)
                .execute(new FileCallback("store.apk") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The progress dialog is created only when the download starts, and
                        // tapping outside it does not close it.
                        pd=new ProgressDialog(WelcomeDiningActivity.this);
                        pd.setMessage("下载中...");
                        pd.setCanceledOnTouchOutside(false);

                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // The fraction runs from 0 to 1 and is scaled to 0–100; for example 0.375
                        // gives 37 after the int cast.
                        pd.setMax(100);
                        pd.setProgress((int) (progress.fraction*100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // A failed download closes the dialog and goes on to login, so the app
                        // stays usable without the update.
                        if (pd!=null) {
                            pd.dismiss();
                        }
                        dealLogin();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (pd!=null) {
                            pd.dismiss();
                        }
                        //安装
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // From Android 7.0 (API 24) a content URI from the FileProvider is needed,
                        // and its authority must match the one the app declares, plus a read
                        // grant; older versions use a plain file URI with NEW_TASK.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            //7.0
                            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(WelcomeDiningActivity.this, "com.weltavel.www.FileProvider", response.body());
                            install.setDataAndType(uri, "application/vnd.android.package-archive");
                        }else {
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            install.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                        }
                        // After the installer is launched, dealLogin is not called, so the splash
                        // stays while the user installs.
                        startActivity(install);
                    }
                });
    }


    /**
     * The user declined the update, so startup carries on with login.
     */
    @Override
    public void cancel() {
        dealLogin();
    }

    /**
     * The user accepted the update and the APK download starts.
     */
    @Override
    public void onClick() {
        downloadApk();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("logvv","欢迎页销毁");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("logvv","欢迎页保存");
    }

    //华为
    public void connectHuaWei(){
        // The results of both the connect and the token request are only logged; nothing else
        // waits on them.
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.e("logzz","connect状态"+rst);
            }
        });
        HMSAgent.Push.getToken(new GetTokenHandler(){

            @Override
            public void onResult(int rtnCode) {
                Log.e("logzz","onResult"+rtnCode);
            }
        });
    }

    //=================自动登录==================
    public void startNotifyService(){
        //如果当前版本大于等于18，开启监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Starts the notification listener service only on API 18 (JELLY_BEAN_MR2) or later.
            Intent mIntent=new Intent(this, NotificationListener.class);
            startService(mIntent);
        }
    }


    /**
     * Reached when the app is up to date, when the update is declined or fails, or when the
     * version check fails.
     */
    public void dealLogin(){
        //如果账号不为空
        if (!TextUtils.isEmpty(userName)) {
            //EMUI 上开启通知监听服务
            if (isEMUI()) {
                startNotifyService();
            }
            // Sends the saved account with phoneType as text (2 becomes "2") and the stored type
            // as an int; the reply returns through showDataInfo.
            mPresenter.login(userName,passWord,registrationID,phoneType+"",Integer.valueOf(type));
        } else {
            // With no saved account, waits 2 seconds on a background thread so the splash stays
            // visible, then opens the login screen and finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        //延时结束后转入登录页
                        Intent mIntent = new Intent(WelcomeDiningActivity.this, LoginDinnerActivity.class);
                        startActivity(mIntent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Stores the login profile in "personal_info"; the role getter is written under "shenfen", and
     * apply writes in the background.
     */
    private void setInfo(LoginEntity entity) {
        sharedPreferences = getSharedPreferences("personal_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("agent_id", entity.getAgent_id());
        editor.putString("token", entity.getToken());
        editor.putString("headimgurl", entity.getHeadimgurl());
        editor.putString("login_name", entity.getLogin_name());
        editor.putString("shenfen", entity.getRole());
        editor.putString("is_shenfen", entity.getIs_role());
        editor.putString("uid",entity.getUid());
        editor.apply();
    }
    public void loginIm(final String userId){
        // Signs in to JMessage with the given user id and a fixed password.
        JMessageClient.login(userId,"123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if(responseCode==0){
                    // Caches the password, and the avatar path or null when there is no avatar
                    // file.
                    SharePreferenceManager.setCachedPsw("123456");
                    UserInfo info= JMessageClient.getMyInfo();
                    File avatar= info.getAvatarFile();
                    if (avatar != null) {
                        SharePreferenceManager.setCachedAvatarPath(avatar.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    String userName=info.getUserName();
                    String appKey=info.getAppKey();
                    // Looks up the local row for this user name and app key and saves a new one
                    // only when none exists, so repeat logins create no duplicates.
                    UserEntry userEntry= UserEntry.getUser(userName,appKey);
                    if(userEntry==null){
                        userEntry=new UserEntry(userName,appKey);
                        userEntry.save();
                    }
                    // The splash finishes only after a successful IM login; on failure the
                    // response message is shown in a toast and the splash stays open.
                    finish();
                }else{
                    ToastUtil.shortToast(WelcomeDiningActivity.this,"登陆失败"+responseMessage);
                }
            }
        });
    }
}
