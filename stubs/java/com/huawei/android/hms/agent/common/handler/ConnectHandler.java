// Stand-in for the Huawei HMS agent's connect callback (com.huawei.android.hms.agent.common.handler).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    /** rst 0: connected. */
    void onConnect(int rst);
}
