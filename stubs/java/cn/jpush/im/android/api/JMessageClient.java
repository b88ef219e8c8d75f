// Stand-in for the JMessage IM SDK client (cn.jpush.im.android.api): signs a user in and out on this device;
// each user's conversations come from its data file, jmessage-data.json.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final String PREFS = "jmessage_stand_in";
    private static final String KEY_USER = "user";
    private static Context appContext;
    private static volatile UserInfo myInfo;
    private static final Map<String, List<String>> conversations = new Gson().fromJson(
            new InputStreamReader(JMessageClient.class.getResourceAsStream("/jmessage-data.json"), StandardCharsets.UTF_8),
            new TypeToken<Map<String, List<String>>>() { }.getType());

    /** Restores the user who was signed in when the app last ran. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        String userName = prefs().getString(KEY_USER, null);
        myInfo = userName == null ? null : new UserInfo(userName, appContext.getPackageName());
    }

    /** Records the user as signed in, then answers on the main thread. */
    public static void login(final String userName, String password, final BasicCallback callback) {
        myInfo = new UserInfo(userName, appContext.getPackageName());
        prefs().edit().putString(KEY_USER, userName).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success");
            }
        });
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void logout() {
        myInfo = null;
        prefs().edit().remove(KEY_USER).commit();
    }

    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        List<String> titles = myInfo == null ? null : conversations.get(myInfo.getUserName());
        if (titles != null) {
            for (String title : titles) {
                list.add(new Conversation(title));
            }
        }
        return list;
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
