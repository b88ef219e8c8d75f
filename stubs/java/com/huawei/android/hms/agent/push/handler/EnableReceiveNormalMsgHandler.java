// Stand-in for the Huawei HMS agent's pass-through switch callback (com.huawei.android.hms.agent.push.handler).
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNormalMsgHandler {
    /** rst 0: the setting was stored. */
    void onResult(int rst);
}
