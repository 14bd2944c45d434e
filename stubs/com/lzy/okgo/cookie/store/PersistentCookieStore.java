// SKELETON: compiles only; to be written.
package com.lzy.okgo.cookie.store;

public class PersistentCookieStore {
}
