package com.iflytek.classroomattendance.activity;

/**
 * 课堂考勤各页面的基类，沿用 core 模块的 BaseActivity（AppCompatActivity）。
 */
public class BaseActivity extends com.iflytek.core.base.BaseActivity {
}
