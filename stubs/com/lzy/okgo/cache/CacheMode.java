// SKELETON: compiles only; to be written.
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE }
