// Stand-in for the JMessage IM SDK's user (cn.jpush.im.android.api.model): the signed-in account.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    private final String userName;
    private final String appKey;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The stand-in service stores no avatars, so there is no avatar file. */
    public File getAvatarFile() {
        return null;
    }
}
