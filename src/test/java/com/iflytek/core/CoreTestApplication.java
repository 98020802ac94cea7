package com.iflytek.core;

import com.iflytek.core.base.BaseApplication;

/** Core's base application as the app's own application extends it, for core's tests. */
public class CoreTestApplication extends BaseApplication {
}
