// Stand-in for OkGo's cache modes (com.lzy.okgo.cache): this stand-in keeps no reply cache, so every mode requests the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    FIRST_CACHE_THEN_REQUEST
}
