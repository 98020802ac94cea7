/*
 * Shows a list of image locations as a swipeable, zoomable full-screen pager. The list and the
 * starting position come from the launching Intent's "fileList" and "fileIndex" extras, which
 * initData reads before initViews builds the pager from them. Each page is a PhotoView that Glide
 * fills from the page's string. The back button closes the screen.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.iflytek.practicemanage.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewDetailActivity extends Activity implements View.OnClickListener {

    private List<String> fileList;

    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_detail);
        initData();
        initViews();
    }

    private void initData() {
        Intent intentGet = getIntent();
        fileList = new ArrayList<>();
        // The extra must be a Serializable List of strings, such as an ArrayList, or the cast
        // fails at runtime.
        fileList = (List<String>) intentGet.getSerializableExtra("fileList");
        // Falls back to the first page when the caller passes no index.
        index = intentGet.getIntExtra("fileIndex", 0);
    }

    private void initViews() {
        ConvenientBanner cBanner = (ConvenientBanner) findViewById(R.id.CBanner);
        // A single image neither loops nor shows indicator dots, so it cannot be swiped around to
        // itself.
        cBanner.setCanLoop(fileList.size() > 1);        //设置是否可以循环
        if (fileList.size() > 1) {
            //设置指示器（顺序依次）
            //自定义指示器图片
            cBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        }
        // With an empty list no pages are set, and the banner stays blank.
        if (fileList.size() > 0)
            cBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, fileList).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        cBanner.setcurrentitem(index);
        findViewById(R.id.backIv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
        }
    }

    /**
     * createView must run before UpdateUI, because UpdateUI loads into the imageView field that
     * createView assigns.
     */
    private class NetworkImageHolderView implements Holder<String> {
        private PhotoView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new PhotoView(context);
            // Turns on PhotoView's pinch and double-tap zooming, which a plain ImageView lacks.
            imageView.enable();
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide loads the string asynchronously, whether it is a URL or a path, and replaces
            // the view's drawable when the load finishes.
            Glide.with(context).load(data).into(imageView);
        }
    }
}
