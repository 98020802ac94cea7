/*
 * A menu screen in which each tapped TextView opens another screen: ResetActivity for
 * re-collection, MainWebViewActivity, LoginActivity, or KaoqinMainActivity for verification. The
 * activity is the click listener for all six views, and onClick picks the action by view id.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

/**
 * 主页
 */

public class MainActivity extends Activity implements View.OnClickListener {

    private TextView collectVI, enterWeb, enterLogin, enterVerify, enterEM;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_practice);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
        collectVI = (TextView) findViewById(R.id.collectVI);
        collectVI.setOnClickListener(this);
        enterWeb = (TextView) findViewById(R.id.enterWeb);
        enterWeb.setOnClickListener(this);
        enterLogin = (TextView) findViewById(R.id.enterLogin);
        enterLogin.setOnClickListener(this);
        enterVerify = (TextView) findViewById(R.id.enterVerify);
        enterVerify.setOnClickListener(this);
        enterEM = (TextView) findViewById(R.id.enterEM);
        enterEM.setOnClickListener(this);
        // This view gets no field because the listener is the only thing that refers to it.
        findViewById(R.id.enterIM).setOnClickListener(this);
    }

    /**
     * None of the branches calls finish, so each started screen sits on top of this menu and back
     * returns here.
     */
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.collectVI) {//重新采集
            Intent intent = new Intent(MainActivity.this, ResetActivity.class);
            startActivity(intent);
        } else if (i == R.id.enterWeb) {//进入Web界面
            Intent intent = new Intent(MainActivity.this, MainWebViewActivity.class);
            startActivity(intent);
        } else if (i == R.id.enterLogin) {//登录
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (i == R.id.enterVerify) {//验证
            Intent intent = new Intent(MainActivity.this, KaoqinMainActivity.class);
            startActivity(intent);
        } else if (i == R.id.enterEM) {

        } else if (i == R.id.enterIM) {

        }
    }
}
