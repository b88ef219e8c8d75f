/*
 * Shows the profile stored under "personal_info" and handles three taps. Version check and logout
 * go to MinePresenter, whose replies come back through showDataInfo, while the loop-play row opens
 * the settings screen. The base class calls getView, setListener and setData in that order, so the
 * views exist before the profile fills them. A newer version opens the update dialog, and
 * confirming it downloads the package and starts the installer. A successful logout clears the
 * stored password, logs out of the IM service and returns to the login screen.
 */
package com.weltavel.www.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.weltavel.www.R;
import com.weltavel.www.activity.LoginActivity;
import com.weltavel.www.activity.WebOtherSettingActivity;
import com.weltavel.www.activity.fragment.MvpBaseFragment;
import com.weltavel.www.contract.DataContract;
import com.weltavel.www.mine.bean.UpdateMessageEntity;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.presenter.MinePresenter;
import com.weltavel.www.utils.GlideUtils;
import com.weltavel.www.utils.ToastUtil;
import com.weltavel.www.utils.UpdataManager;
import com.weltavel.www.utils.dialog.DialogUpdateApp;
import com.weltavel.www.utils.dialog.UpdateListener;
import com.weltavel.www.utils.process.ProcessDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import org.json.JSONObject;

/**
 * Mine tab: the stored profile, the version check, the loop-playback setting and logout.
 */
public class MineFragment extends MvpBaseFragment implements DataContract.View<HttpModel>, View.OnClickListener, UpdateListener {
    private ImageView iv_head;
    private TextView tv_name, tv_identity;
    /**
     * mPresenter is created in setData, which the base class calls last in onCreateView, so
     * onClick can only reach it after the view has been built.
     */
    private MinePresenter mPresenter;
    private ProcessDialog mProgressDialog;
    private DialogUpdateApp mDialogUpdateApp;
    private ProgressDialog pd;
    /**
     * updateUrl is set by getVersionResponse and read by downloadApk, so a download needs an
     * earlier successful version reply.
     */
    private String updateUrl;
    /**
     * uid is read once in setListener and passed unchanged to the logout request.
     */
    private String uid;

    @Override
    protected void getView(View contentView) {
        iv_head = contentView.findViewById(R.id.iv_mine_head);
        tv_name = contentView.findViewById(R.id.tv_mine_name);
        tv_identity = contentView.findViewById(R.id.tv_mine_identity);
        // All three rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        contentView.findViewById(R.id.rl_check_version).setOnClickListener(this);
        contentView.findViewById(R.id.rl_loop_play).setOnClickListener(this);
        contentView.findViewById(R.id.tv_login_out).setOnClickListener(this);
    }

    /**
     * Besides reading the profile, this builds both dialogs. It relies on getView having already
     * found tv_name, tv_identity and iv_head.
     */
    @Override
    protected void setListener() {
        mProgressDialog = new ProcessDialog(getActivity());
        mDialogUpdateApp = new DialogUpdateApp(getActivity(), this);
        SharedPreferences pref = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        // Missing keys give "", so a fresh install shows empty text, and the head image is loaded
        // only when headimgurl is non-empty.
        uid = pref.getString("uid", "");
        String userimg = pref.getString("headimgurl", "");
        tv_name.setText(pref.getString("login_name", ""));
        tv_identity.setText(pref.getString("shenfen", ""));
        if (!TextUtils.isEmpty(userimg)) {
            GlideUtils.displayCircleItem(getActivity(), userimg, iv_head);
        }
    }

    /**
     * A new presenter is built on each call, and the base class calls this once per onCreateView.
     */
    @Override
    protected void setData(boolean isRefreash) {
        mPresenter = new MinePresenter(getActivity(), this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_check_version:
                // The reply to this request comes back through showDataInfo as type 0.
                mPresenter.clickVersion();
                break;
            case R.id.rl_loop_play:
                // Type "" makes the setting write "isChecked", the key MainActivity reads.
                Intent intent = new Intent(getActivity(), WebOtherSettingActivity.class);
                intent.putExtra("type", "");
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_login_out:
                // The reply to this request comes back through showDataInfo as type 1.
                mPresenter.loginOut(uid);
                break;
        }
    }

    /**
     * Type 0 is the version reply and type 1 the logout reply; any other type is ignored. Only the
     * logout path closes the loading dialog here.
     */
    @Override
    public void showDataInfo(HttpModel data) {
        switch (data.getType()) {
            case 0:
                getVersionResponse(data.getResult());
                break;
            case 1:
                dismissLoading();
                loginOutResponse(data.getResult());
                break;
        }
    }

    private void getVersionResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A code of "1" means success, and any other code shows the server's "info" text. For
            // example, a version_code of 12 against a local 11 opens the dialog with version_name,
            // while 11 against 11 shows the up-to-date toast.
            if (object.getString("code").equals("1")) {
                UpdateMessageEntity data = new Gson().fromJson(object.getString("data"), UpdateMessageEntity.class);
                updateUrl = data.getVersion_url();
                // A non-numeric version_code makes parseInt throw; the catch below only prints the
                // error, and the user sees nothing.
                if (Integer.parseInt(data.getVersion_code()) > UpdataManager.getLocalVersionCode(getActivity())) {
                    mDialogUpdateApp.setHintMessage(data.getVersion_name());
                } else {
                    ToastUtil.showShort(getActivity(), "已是最新版本");
                }
            } else {
                ToastUtil.showShort(getActivity(), object.getString("info"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginOutResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getString("code").equals("1")) {
                // Only the password in "login" is cleared; "personal_info" is left as it is. Prefs
                // are written before the IM logout and before the screen switches.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                editor.putString("password", "");
                editor.apply();
                JMessageClient.logout();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity keeps the signed-out tabs from staying behind the
                // login screen.
                getActivity().finish();
            } else {
                ToastUtil.showShort(getActivity(), object.getString("info"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // The file is saved as "store.apk". The request is tagged with this fragment so it can be
        // cancelled by tag.
        OkGo.<File>get(updateUrl)
                .tag(this)
                .execute(new FileCallback("store.apk") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog is created in onStart, and downloadProgress relies on it
                        // being there.
                        pd = new ProgressDialog(getActivity());
                        pd.setMessage("下载中...");
                        pd.setCanceledOnTouchOutside(false);
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        pd.setMax(100);
                        // The fraction runs from 0 to 1 and is truncated to a percentage, so 0.437
                        // shows 43.
                        pd.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        ToastUtil.showShort(getActivity(), "下载失败");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.weltavel.www.FileProvider", response.body()), "application/vnd.android.package-archive");
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                    }
                });
    }

    /**
     * This no-argument onClick comes from UpdateListener and is called when the update dialog is
     * confirmed; it is separate from the View click handler.
     */
    @Override
    public void onClick() {
        downloadApk();
    }

    @Override
    public void cancel() {

    }

    @Override
    public void showLoading() {
        // Both loading methods check isShowing, so repeated calls neither stack dialogs nor
        // dismiss one that is already closed.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The presenter is created in setData instead, so a presenter passed in here is ignored.
     */
    @Override
    public void setPresenter(DataContract.Presenter presenter) {

    }

    @Override
    public String loadSessionToken() {
        return null;
    }

    @Override
    public String loadUserToken() {
        return null;
    }
}
