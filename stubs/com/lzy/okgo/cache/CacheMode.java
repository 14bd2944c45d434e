// Stands in for OkGo 2.x's CacheMode: NO_CACHE, the mode used here, sends every request to the network.
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE }
