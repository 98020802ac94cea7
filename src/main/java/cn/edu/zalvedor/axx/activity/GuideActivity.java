/*
 * Guide screen that steps through one of two image sets, chosen by the "type" intent extra: 1
 * selects five images and 2 selects three. Each tap on the image advances one step, and the screen
 * finishes after the last image or when the close button is tapped.
 */
package cn.edu.zalvedor.axx.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;

import com.bumptech.glide.Glide;

/**
 * 引导界面
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView guideImage;

    private int guideCount=0;

    private int type;

    private int[] mData;
    private int[] images1 = new int[]{R.mipmap.guide_01,R.mipmap.guide_02,R.mipmap.guide_03,R.mipmap.guide_04,R.mipmap.guide_05};
    private int[] images2 = new int[]{R.mipmap.guide_06,R.mipmap.guide_07,R.mipmap.guide_08};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        // A missing extra falls back to type 1, the five-image set.
        type = getIntent().getIntExtra("type",1);
        guideImage = (ImageView) findViewById(R.id.guideImage);
        guideImage.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        if(type==1){
            mData = images1;
        }else if(type==2){
            mData = images2;
        }
        guideCount=0;
        chageNext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guideImage:
                chageNext();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    /**
     * guideCount is a 1-based step counter that indexes mData[guideCount-1]. With the three-image
     * set, the fourth call makes guideCount 4, which exceeds length 3, so the screen finishes.
     */
    private void chageNext(){
        guideCount++;

        if(guideCount<=mData.length) {
            guideImage.setImageResource(mData[guideCount-1]);
        }else{
            finish();
        }
        // Step 5 is reached only with the five-image set, where it shows guide_05; reloading it
        // through Glide as a GIF makes that last image animate.
        if(guideCount==5){
            Glide.with(this).asGif().load(R.mipmap.guide_05).into(guideImage);
        }
    }
}
