/*
 * Settings screen with two switches, looped announcement and Bluetooth printing, plus links to
 * Bluetooth setup and a test print. The loop flag is read from the "long" preferences under
 * "isChecked" plus the "type" extra, defaulting to true. The print flag comes from the "isPrint"
 * intent extra. Each toggle saves its flag, posts a PrintPlayModel carrying both flags on EventBus
 * and shows a toast. Leaving by the back key or the back button returns RESULT_OK with "check" and
 * "isPrint" extras.
 */
package com.weltavel.www.activity;

import com.weltavel.www.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.weltavel.www.R;
import com.weltavel.www.bluetooth.util.AppInfo;
import com.weltavel.www.bluetooth.util.BtService;
import com.weltavel.www.bluetooth.util.ToastUtil;
import com.weltavel.www.model.PrintPlayModel;

import org.greenrobot.eventbus.EventBus;

public class WebSettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_setting);
        type = getIntent().getStringExtra("type");
        toggleButton = findViewById(R.id.toggleButton);
        cb_bluetooth_print = findViewById(R.id.cb_bluetooth_print);
        //读取long在本地
        shareIsCheck = getSharedPreferences("long",
                Context.MODE_PRIVATE);
        Checked = shareIsCheck.getBoolean("isChecked" + type,
                true);
        // The field's current value, false, is the default when the caller passes no "isPrint"
        // extra; the "isPrint" value saved in preferences is not read here.
        isPrint = getIntent().getBooleanExtra("isPrint", isPrint);
        toggleButton.setChecked(Checked);
        cb_bluetooth_print.setChecked(isPrint);
        // Both listeners attach after setChecked, so restoring the initial states posts no event
        // and shows no toast.
        toggleButton.setOnCheckedChangeListener(this);

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_print).setOnClickListener(this);
        findViewById(R.id.tv_bluetooth).setOnClickListener(this);

        cb_bluetooth_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                isPrint = isChecked;


                // Pairs the new print flag with the current loop flag, so a subscriber always
                // receives both settings.
                EventBus.getDefault().post(new PrintPlayModel(isPrint, Checked));
                if (isPrint){
                    ToastUtil.showToast(WebSettingActivity.this, "蓝牙打印已开启");
                }else {
                    ToastUtil.showToast(WebSettingActivity.this, "蓝牙打印已关闭");
                }

                SharedPreferences.Editor editor = shareIsCheck.edit();
                // Saved under the plain "isPrint" key, without the type suffix used for the loop
                // flag.
                editor.putBoolean("isPrint", isPrint);
                editor.apply();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives the same result as the rl_back button, so the caller gets the latest flags
        // whichever way the screen is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("check", Checked);
            intent.putExtra("isPrint", isPrint);
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean Checked; // 是否开启循环播报
    private boolean isPrint; // 是否打印
    private CheckBox toggleButton; // 循环播报开关
    private CheckBox cb_bluetooth_print; // 打印
    private SharedPreferences shareIsCheck;
    private String type;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = shareIsCheck.edit();
        editor.putBoolean("isChecked" + type, isChecked);
        Checked = isChecked;

        // Sends isChecked as the playback flag together with the current print flag.
        EventBus.getDefault().post(new PrintPlayModel(isPrint, isChecked));
        editor.apply();
        if (Checked) {
            Toast.makeText(WebSettingActivity.this,
                    "循环播报已开启！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(WebSettingActivity.this,
                    "循环播报已关闭！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                Intent intent = new Intent();
                intent.putExtra("check", Checked);
                intent.putExtra("isPrint", isPrint);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_bluetooth:
                startActivity(new Intent(WebSettingActivity.this, BluetoothSettingActivity.class));
                break;
            case R.id.tv_print:
                // With no stored printer address (null or empty), the user is sent to Bluetooth
                // setup first; otherwise BtService is started with the "action_print_test_two"
                // action.
                if (TextUtils.isEmpty(AppInfo.btAddress)) {
                    Intent bluetoothIntent = new Intent(WebSettingActivity.this, BluetoothSettingActivity.class);
                    startActivity(bluetoothIntent);
                } else {
                        Intent mIntent = new Intent(getApplicationContext(), BtService.class);
                        mIntent.setAction("action_print_test_two");
                        startService(mIntent);
                }

                break;
        }
    }
}
