/*
 * Shows a popup with an image and an optional detail button, filled in from an ActivityPopEntity.
 * updateCurriculums stores the entity's jump link and service address, shows the button only when
 * one of them starts with "http", and loads the image with Glide. A click on the button opens the
 * first usable link in WebActivity and then closes the dialog; the close button only closes it.
 */
package cn.edu.zalvedor.axx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.model.ActivityPopEntity;

import com.bumptech.glide.Glide;

public class ActivityDialog extends Dialog implements View.OnClickListener{

    /**
     * The three fields start empty and are filled only by updateCurriculums, so a detail click
     * before that call just closes the dialog.
     */
    private String activityDetalUrl = "", fwxDz = "", fwxMc = "";

    public ActivityDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_activity);
        findViewById(R.id.ibt_close).setOnClickListener(this);
        findViewById(R.id.btn_activity_detail).setOnClickListener(this);
    }

    public void updateCurriculums(ActivityPopEntity activityPopEntity) {
        this.activityDetalUrl = activityPopEntity.getTzlj();
        this.fwxDz = activityPopEntity.getFwdz();
        this.fwxMc = activityPopEntity.getFwxmc();

        // && binds tighter than ||, so the button shows when either the jump link or the service
        // address is non-empty and starts with "http"; TextUtils.isEmpty also treats null as
        // empty.
        if (!TextUtils.isEmpty(activityDetalUrl) && activityDetalUrl.startsWith("http") ||
                !TextUtils.isEmpty(fwxDz) && fwxDz.startsWith("http")) {
            findViewById(R.id.parent_btn_detail).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.parent_btn_detail).setVisibility(View.GONE);
        }

        ImageView imageActivity = (ImageView) findViewById(R.id.img_activity);
        // If the entity's image fails to load, the bundled no-data picture is loaded into the same
        // view instead.
        Glide.with(getContext()).load(activityPopEntity.getUrl())
                .error(Glide.with(getContext()).load(R.mipmap.img_nodata))
                .into(imageActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_detail:
                // The jump link wins over the service address when both qualify, matching the
                // visibility test above.
                if (!TextUtils.isEmpty(activityDetalUrl) && activityDetalUrl.startsWith("http")){
                    WebActivity.loadUrl(getContext(), activityDetalUrl, "活动");
                } else if (!TextUtils.isEmpty(fwxDz) && fwxDz.startsWith("http")){
                    if (fwxDz.contains("/code/")) {
                        WebActivity.loadUrl(getContext(), fwxDz, fwxMc, true);
                    } else {
                        WebActivity.loadUrl(getContext(), fwxDz + "code/0", fwxMc, true);
                    }
                }
                // The dialog closes after a detail click even when neither link qualified.
                dismiss();
                break;
            case R.id.ibt_close:
                dismiss();
                break;
        }
    }

}
