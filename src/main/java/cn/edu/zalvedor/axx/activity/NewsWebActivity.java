/*
 * Opens the in-app browser under this subclass with only an address, so the page's own title is
 * shown and no code replacement is done; from a non-activity context it adds the new-task flag.
 */
package cn.edu.zalvedor.axx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 新闻详情页面：与 WebActivity 相同，页面回调 returnFromIscToAppFunc("ReturnDefault") 时后退或关闭
 */
public class NewsWebActivity extends WebActivity {

    public static void loadUrl(Context context, String url) {
        Intent intent = new Intent(context, NewsWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
