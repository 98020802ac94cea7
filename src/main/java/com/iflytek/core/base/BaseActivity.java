/*
 * Base activity that stores the application context in onCreate, so subclasses can use mAppContext
 * once super.onCreate has run.
 */
package com.iflytek.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 提供了通用的Context，其他的继承自AppCompatActivity，使用v7包的功能。
 */
public class BaseActivity extends AppCompatActivity{

    protected Context mAppContext;
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        mAppContext = getApplicationContext();
    }

}
