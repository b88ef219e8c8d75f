// Stand-in for the Huawei HMS agent's token request callback (com.huawei.android.hms.agent.push.handler).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    /** rtnCode 0: the request was taken; the token itself arrives at the app's PushReceiver. */
    void onResult(int rtnCode);
}
