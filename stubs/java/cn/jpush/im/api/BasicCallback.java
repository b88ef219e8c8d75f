// Stand-in for the JMessage IM SDK's result callback (cn.jpush.im.api): called on the main thread.
package cn.jpush.im.api;

public abstract class BasicCallback {
    /** responseCode 0 means success. */
    public abstract void gotResult(int responseCode, String responseMessage);
}
