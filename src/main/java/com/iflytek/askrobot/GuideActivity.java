/*
 * Steps through three guide images. guideCount is the index of the next image: showNext shows that
 * image and advances, and once all three are shown it opens the login screen and finishes. Tapping
 * the image calls showNext, while the close button goes straight to login.
 */
package com.iflytek.askrobot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.askrobot.activity.LoginActivity;
import com.iflytek.core.base.BaseActivity;

/**
 * First-run guide of the assistant: each tap shows the next page; after the last page, or on
 * close, the login screen opens.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private int[] images = new int[]{R.mipmap.guide_06, R.mipmap.guide_07, R.mipmap.guide_08};

    private ImageView guideImage;

    /**
     * The onCreate call shows image 0 and leaves this at 1. Taps then show images 1 and 2, and the
     * third tap finds 3 and opens login.
     */
    private int guideCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guideImage = (ImageView) findViewById(R.id.guideImage);
        guideImage.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        showNext();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guideImage) {
            showNext();
        } else if (id == R.id.btn_close) {
            gotoLogin();
        }
    }

    private void showNext() {
        if (guideCount < images.length) {
            guideImage.setImageResource(images[guideCount]);
            guideCount++;
        } else {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing here means pressing back on the login screen does not return to the guide.
        finish();
    }
}
