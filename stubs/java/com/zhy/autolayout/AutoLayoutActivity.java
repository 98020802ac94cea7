// Stand-in for AutoLayout (com.zhy.autolayout): the activity base class. The library swaps the
// layouts for ones that scale px sizes from the design size; here the layouts inflate unchanged
// and AutoUtils.autoSize scales views that the code hands it.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
