/*
 * Drives a login screen where the user picks one of three back ends with a radio group (stored as
 * `type` 1, 2 or 3), enters a phone and password, and submits them through `LoginPresenter`.
 * Server replies return through `showDataInfo`, which routes by `HttpModel` type: 0 is a version
 * check, and 1 to 3 are login results for the matching back end. Each successful login saves the
 * credentials and chosen type in the "login" preferences and opens that back end's activity.
 * `dealLoginMessage` reads those preferences back on start to prefill the form. An update found by
 * the version check leads, through the `UpdateListener` callback, to an APK download and install.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class LoginActivity extends MvpBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,DataContract.View<HttpModel>,UpdateListener {
    private LoginPresenter mPresenter;
    private ProcessDialog mProgressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Parsed login data from the last type-1 success; its fields are copied to the "personal_info"
     * preferences by `setInfo`.
     */
    private LoginEntity entity;
    private ProgressDialog pd;
    /**
     * Triangle marker shared by the three radio buttons; `dealClickTitle` moves it so that it sits
     * under the selected button only.
     */
    private Drawable drawable;
    /**
     * Push registration ID sent with each login; it is read from JPush or from the "login"
     * preferences.
     */
    private String registrationID;
    private EditText et_name;
    private EditText et_pwd;
    private TextView tv_submit;
    private RadioButton rb_controller_table;
    private RadioButton rb_store_system;
    private RadioButton rb_wisdom_dining_room;
    private RadioGroup rg;
    /**
     * Credentials and type read from the "login" preferences by `dealLoginMessage`;
     * `onCheckedChanged` refills the form from these only when the selected type matches.
     */
    private String shareUserName;
    private String sharePwd;
    private String shareType;
    /**
     * Selected back end: 1, 2 or 3. It defaults to 1, which matches the marker drawn under
     * `rb_controller_table` in `setListener`. It is passed to the presenter's login call and
     * decides which handler gets the reply.
     */
    private int type=1;
    private int phoneType;//来区分android和ios
    private boolean isFirst;
    /**
     * Built with this activity as its `UpdateListener`, so pressing its confirm action calls
     * `onClick()` and starts `downloadApk`.
     */
    private DialogUpdateApp mDialogUpdateApp;
    private PermissionDialog mPermissionDialog;
    private String updateUrl;
    /**
     * Requested with code 1 when a newer version is found, so the downloaded APK can be saved.
     */
    private String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//请求列表

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void getView() {
        // Binds the form widgets, then styles the status bar through `setTitleBar`.
        et_name = findViewById(R.id.et_name);
        et_pwd= findViewById(R.id.et_pwd);
        tv_submit= findViewById(R.id.tv_submit);
        rg= findViewById(R.id.dgone);
        rb_controller_table= findViewById(R.id.rb_controller_table);
        rb_store_system= findViewById(R.id.rb_store_system);
        rb_wisdom_dining_room= findViewById(R.id.rb_wisdom_dining_room);
        setTitleBar();
    }

    @Override
    protected void setListener() {
        // 0 marks an Android device. No code in this class sets it to anything else, so the
        // registration-ID branch in `onClick` always fetches from JPush.
        phoneType=0;
        mDialogUpdateApp = new DialogUpdateApp(this,this);
        mPermissionDialog = new PermissionDialog(this);
        mProgressDialog=new ProcessDialog(this);
        tv_submit.setOnClickListener(this);
        // The check listener is attached before `dealLoginMessage` runs. Its `setChecked` calls
        // therefore reach `onCheckedChanged`, and `shareType` is already loaded by then.
        rg.setOnCheckedChangeListener(this);
        drawable = getResources().getDrawable(R.mipmap.login_sanjiao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        rb_controller_table.setCompoundDrawables(null, null, null, drawable);//画在下面
        rb_store_system.setCompoundDrawables(null, null, null, null);
        rb_wisdom_dining_room.setCompoundDrawables(null, null, null, null);
        dealLoginMessage();
        // Any exception from the notification check is swallowed so that screen setup still
        // completes.
        try{
            showNotifyPermission();
        }catch (Exception e){

        }
    }

    @Override
    protected void setData(boolean flag) {
        // Creates the presenter that performs the login and version requests and reports back
        // through `showDataInfo`.
        mPresenter = new LoginPresenter(this,this);
    }

    @Override
    public void showLoading() {
        // Guards against showing the loading dialog twice, or dismissing it when it is not
        // showing.
        if (mProgressDialog!=null&&!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showDataInfo(HttpModel data) {
        // Routes the reply by request kind: 0 is the version check, and 1 to 3 match the `type`
        // sent with the login. Any other value is ignored.
        switch (data.getType()){
            case 0:
                getVersionResponse(data.getResult());
                break;
            case 1:
                controllerTerrace(data.getResult());
                break;
            case 2:
                diningRoom(data.getResult());
                break;
            case 3://销售室
                saleRoom(data.getResult());
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps `type` in step with the checked button. `dealClickTitle` sets it as well, so the
        // assignments below repeat the same value.
        switch (checkedId){
            case R.id.rb_controller_table:
                dealClickTitle(1);
                type=1;
                break;
            case R.id.rb_store_system:
                dealClickTitle(2);
                type=2;
                break;
            case R.id.rb_wisdom_dining_room://销售室
                dealClickTitle(3);
                type=3;
                break;
        }
        // Example: if the saved type is "2" and the user selects `rb_store_system`, then
        // "2".contains("2") is true and the saved credentials are refilled. Selecting
        // `rb_controller_table` gives "2".contains("1"), which is false, so both fields are
        // cleared.
        if(shareType.contains(type+"")){//如果包含传递来的用户名和密码
            et_name.setText(shareUserName);
            et_pwd.setText(sharePwd);
        }else{
            et_name.setText("");
            et_pwd.setText("");
        }
    }
    /**
     * 检查是否有更新
     * @param result
     */
    private void getVersionResponse(String result) {
        // A reply code other than "1" shows the server's "info" text. A malformed JSON reply is
        // only logged.
        try {
            JSONObject object=new JSONObject(result);
            String code=object.getString("code");
            if(code.equals("1")){
                UpdateMessageEntity data=new Gson().fromJson(object.getString("data"),new TypeToken<UpdateMessageEntity>(){}.getType());
                int localCode= UpdataManager.getLocalVersionCode(this);
                String serverVersionName=data.getVersion_name();
                String serverVersionCode=data.getVersion_code();
                updateUrl=data.getVersion_url();
                // Example: server version code "5" and local code 4 means an update is offered.
                // The storage permission is requested if missing, then the dialog shows the server
                // version name. If the codes are equal or the local one is higher, the saved login
                // is reapplied instead. A non-numeric code throws `NumberFormatException`, which
                // this catch does not handle.
                if(Integer.parseInt(serverVersionCode)>localCode){
                    try {//检测是否拥有读取权限
                        int permission= ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if(permission!= PackageManager.PERMISSION_GRANTED){// 没有读的权限，去申请读写权限，会弹出对话框
                            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,1);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    mDialogUpdateApp.setHintMessage(serverVersionName);
                }else{
                    dealLoginMessage();
                }
            }else{
                Toast.makeText(this, object.getString("info"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //运营商中枢处理逻辑
    public void controllerTerrace(String result){
        // Closes the progress dialog before parsing, so it closes on success, on error reply and
        // on bad JSON alike.
        dismissProcessDialog();
        try {
            JSONObject object=new JSONObject(result);
            String code=object.getString("code");
            if("1".equals(code)){
                //将数据存到sp中;
                sharedPreferences = this.getSharedPreferences("login",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("phone",et_name.getText().toString());//换成edittext里面的
                editor.putString("password",et_pwd.getText().toString());
                editor.putString("type","1");//表示选择的运营中枢
                editor.commit();
                // The order matters: session fields are stored and the IM login is started before
                // this activity finishes. The IM login completes asynchronously, after
                // `MainActivity` has been launched.
                entity=new Gson().fromJson(object.getString("data"),new TypeToken<LoginEntity>(){}.getType());
                setInfo(entity);
                loginIm(entity.getJm_userid());
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("userId",entity.getUid());
                startActivity(intent);
                finish();
            }else {
                ToastUtil.showShort(this,object.getString("info"));
            }
        }catch (JSONException e) {
            ToastUtil.showShort(this,"登录失败!");
            e.printStackTrace();
        }

    }
    //餐厅处理逻辑
    public void diningRoom(String result){
        // Same flow as `controllerTerrace`, but saves type "2" and opens `WebTypeOneActivity` with
        // the "id", "login_url" and "store_user_key" fields from the reply's data object.
        dismissProcessDialog();
        try {
            JSONObject object=new JSONObject(result);
            String code=object.getString("code");
            if(code.equals("1")){
                //将数据存到sp中;
                sharedPreferences = this.getSharedPreferences("login",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("phone",et_name.getText().toString());//换成edittext里面的
                editor.putString("password",et_pwd.getText().toString());
                editor.putString("type","2");//表示选择的餐厅
                editor.commit();

                Intent intent=new Intent(this, WebTypeOneActivity.class);
                // A missing data key throws `JSONException`, which is reported as a failed login
                // even though the credentials were already saved above.
                JSONObject data=new JSONObject(object.getString("data"));
                intent.putExtra("id",data.getString("id"));
                intent.putExtra("login_url",data.getString("login_url"));
                intent.putExtra("store_user_key",data.getString("store_user_key"));
                editor.putString("type","2");
                startActivity(intent);
                finish();
            }else{
                ToastUtil.showShort(this,object.getString("info"));
            }
        } catch (JSONException e) {
            ToastUtil.showShort(this,"登录失败!");
            e.printStackTrace();
        }
    }
    //销售室处理逻辑
    public void saleRoom(String result){
        // Same flow as `diningRoom`, but saves type "3" and opens `WebTypeTwoActivity`, passing
        // only "id" and "login_url".
        dismissProcessDialog();
        try {
            JSONObject object=new JSONObject(result);
            String code=object.getString("code");
            if(code.equals("1")){
                //将数据存到sp中;
                sharedPreferences = this.getSharedPreferences("login",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("phone",et_name.getText().toString());//换成edittext里面的
                editor.putString("password",et_pwd.getText().toString());
                editor.putString("type","3");//表示选择的销售室
                editor.commit();

                Intent intent=new Intent(this, WebTypeTwoActivity.class);
                JSONObject data=new JSONObject(object.getString("data"));
                intent.putExtra("id",data.getString("id"));
                intent.putExtra("login_url",data.getString("login_url"));
                editor.putString("type","3");
                startActivity(intent);
                finish();
            }else{
                ToastUtil.showShort(this,object.getString("info"));
            }
        } catch (JSONException e) {
            ToastUtil.showShort(this,"登录失败!");
            e.printStackTrace();
        }
    }

    public void dealLoginMessage(){//处理当前的登录用户
        // Missing keys default to empty strings, so a first launch leaves the form blank and the
        // default selection unchanged.
        SharedPreferences sharedPreferences =this.getSharedPreferences("login",Context.MODE_PRIVATE);
        //先取出数据
        shareUserName=sharedPreferences.getString("phone","");
        sharePwd=sharedPreferences.getString("password","");
        shareType=sharedPreferences.getString("type","");
        registrationID=sharedPreferences.getString("registrationID","");
        if(!TextUtils.isEmpty(shareUserName)){//如果包含传递来的用户名和密码
            et_name.setText(shareUserName);
            et_pwd.setText(sharePwd);
        }
        if(!(TextUtils.isEmpty(shareType))){
            // Only "1", "2" or "3" are written to this key in this class. A non-numeric stored
            // value would make `Integer.valueOf` throw.
            switch (Integer.valueOf(shareType)){
                case 1:
                    rb_controller_table.setChecked(true);
                    break;
                case 2:
                    rb_store_system.setChecked(true);
                    break;
                case 3:
                    rb_wisdom_dining_room.setChecked(true);
                    break;
            }
            dealClickTitle(Integer.valueOf(shareType));
        }
    }
    /**
     * Copies the session fields of a type-1 login into the separate "personal_info" preferences.
     * The role is stored under the "shenfen" key. `commit` writes synchronously, so the values
     * exist before `MainActivity` starts.
     */
    private void setInfo(LoginEntity entity) {
        //登录成功后将用户信息存入SharedPreferences;
        sharedPreferences = this.getSharedPreferences("personal_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("agent_id",entity.getAgent_id());
        editor.putString("token",entity.getToken());
        editor.putString("headimgurl",entity.getHeadimgurl());
        editor.putString("login_name",entity.getLogin_name());
        editor.putString("shenfen",entity.getRole());
        editor.putString("is_shenfen",entity.getIs_role());
        editor.putString("uid",entity.getUid());
        editor.commit();
    }
    /**
     * 下载apk
     */
    private void downloadApk() {
        // Downloads from the URL taken from the last version-check reply into a file named
        // "store.apk". The request is tagged with this activity so it can be looked up or
        // cancelled by tag.
        OkGo.<File>get(updateUrl)
                .tag(this)
                .execute(new FileCallback("store.apk") {  //文件下载时，指定下载的文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        pd = new ProgressDialog(LoginActivity.this);
                        pd.setMessage("下载中...");
                        pd.setCanceledOnTouchOutside(false);
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        pd.setMax(100);
                        pd.setProgress((int)(progress.fraction*100));
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        ToastUtil.showShort(LoginActivity.this, "下载失败");
                    }
                    @Override
                    public void onSuccess(Response<File> response) {
                        if(pd!=null){
                            pd.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=7.0
                            intent.setFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType (FileProvider.getUriForFile (LoginActivity.this, "com.weltavel.www.FileProvider", response.body () ), "application/vnd.android.package-archive");
                        } else {
                            intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType (Uri.fromFile (response.body ()) , "application/vnd.android.package-archive");
                        }
                        startActivity (intent);
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                String name=et_name.getText().toString();
                String pwd=et_pwd.getText().toString();
                if(TextUtils.isEmpty(name)){
                    ToastUtil.showShort(this,getResources().getString(R.string.username));
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    ToastUtil.showShort(this,getResources().getString(R.string.userpass));
                    return;
                }
                showProcessDialog();
                sharedPreferences = this.getSharedPreferences("login",Context.MODE_PRIVATE);
                // Registration ID handling: on Android it is fetched fresh from JPush and cached;
                // otherwise the cached value is used.
                if(phoneType==0){
                    //默认是0表示安卓，并缓存registrationID，避免提交服务器时候出现registrationID为空异常
                    registrationID = JPushInterface.getRegistrationID(this);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("registrationID",registrationID);
                    editor.commit();
                }else{//苹果运营不做，则registrationID为空，所以调用缓存的
                    registrationID= sharedPreferences.getString("registrationID", "");
                }
                SharedPreferences.Editor editor=sharedPreferences.edit();
                // If the ID is still empty, for example because JPush has not yet registered, it
                // is fetched once more and the device is marked as Android. An empty result is
                // still sent.
                if(TextUtils.isEmpty(registrationID)){//防止取值为空
                    phoneType=0;
                    registrationID = JPushInterface.getRegistrationID(this);
                    editor.putString("registrationID",registrationID);
                }
                editor.putInt("phoneType",phoneType);
                editor.commit();
                mPresenter.login(name,pwd,registrationID,phoneType+"",type);//type为1，2，3
                break;
        }
    }
    /**
     * Logs into JMessage with the login's jm_userid and a fixed password. On success (response
     * code 0), it caches that password and the avatar path, storing null when there is no avatar.
     * It saves a `UserEntry` for the user name and app key only if one does not already exist, so
     * repeated logins add no duplicates. Failures are ignored.
     */
    void loginIm(final String id) {
        String password = "123456";
        JMessageClient.login(id, password, new BasicCallback() {

            @Override
            public void gotResult(int responseCode, String responseDesc) {
                if (responseCode == 0) {
                    SharePreferenceManager.setCachedPsw(password);
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    File avatarFile = myInfo.getAvatarFile();
                    if (avatarFile != null) {
                        SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    String userName = myInfo.getUserName();
                    String appKey = myInfo.getAppKey();
                    UserEntry user = UserEntry.getUser(userName, appKey);
                    if (null == user) {
                        user = new UserEntry(userName, appKey);
                        user.save();
                    }
                }
            }
        });
    }
    /**
     * Moves the triangle marker under button 1, 2 or 3 and records the choice in `type`. Any other
     * value updates `type` but leaves the marker where it was.
     */
    public void dealClickTitle(int result){
        type=result;
        switch (result){
            case 1:
                //运营中枢
                rb_controller_table.setCompoundDrawables(null, null, null, drawable);//画在下面
                rb_store_system.setCompoundDrawables(null, null, null, null);
                rb_wisdom_dining_room.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                //餐厅
                rb_controller_table.setCompoundDrawables(null, null, null, null);
                rb_store_system.setCompoundDrawables(null, null, null, drawable);//画在下面
                rb_wisdom_dining_room.setCompoundDrawables(null, null, null, null);
                break;
            case 3:
                //销售室
                rb_controller_table.setCompoundDrawables(null, null, null, null);
                rb_store_system.setCompoundDrawables(null, null, null, null);
                rb_wisdom_dining_room.setCompoundDrawables(null, null, null, drawable);//画在下面
                break;
        }
    }

    /**
     * 沉起电池条
     */
    private void setTitleBar() {
        // On 4.4, making the status bar translucent lets the layout extend behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar 设置 4.4 状态栏透明
            getWindow ().addFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // From 5.0, the translucent flag is cleared again in favour of a fullscreen layout with a
        // solid gray bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow ();
            //取消设置透明状态栏，使 ContentView 内容不再覆盖状态栏
            window.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.getDecorView ().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor (Color.GRAY);
        }
    }

    @Override
    public void onClick() {
        downloadApk();
    }

    @Override
    public void cancel() {

    }
    /**
     * 如果没有开启通知权限需要开启
     */
    public void showNotifyPermission(){
        // Shows the prompt only when notifications are disabled. The back button cannot close it,
        // and the "设置" button opens this app's system details page, where notifications can be
        // enabled.
        if(!SystemUtils.isNotificationEnabled(this)){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("友情提示")
                    .setMessage("请打开通知栏权限，没有通知权限无法进行推送订单提醒")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This branch uses the standard app-details settings action for the
                            // current package. The FROYO branch instead targets the old settings
                            // screen by class name with a package extra.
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
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public String loadSessionToken() {
        return null;
    }

    @Override
    public String loadUserToken() {
        return null;
    }

    @Override
    public void setPresenter(DataContract.Presenter presenter) {

    }
}
