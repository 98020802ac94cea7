/*
 * Binds service entries in a BaseQuickAdapter list, loading each entry's icon through the shared
 * ImageLoader and showing its name with the current search text highlighted. setHighlightText
 * stores the term that every later convert call reads, so rows already drawn keep their old
 * highlight until they are rebound.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceItemAdapter extends BaseQuickAdapter<HomeQueryResponseBean.ServiceVoBean,BaseViewHolder> {

    private String highlightText;

    public ServiceItemAdapter(int layoutResId, @Nullable List<HomeQueryResponseBean.ServiceVoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeQueryResponseBean.ServiceVoBean entity) {
        // The icon URL from getTpUrl goes through NonTextUtils.requestFileUri before it is loaded
        // into iv_icon.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(entity.getTpUrl()), (ImageView) baseViewHolder.getView(R.id.iv_icon));
        // Occurrences of highlightText within getMc are coloured #0195ff; a null highlightText
        // before any setHighlightText call is passed through as is.
        SpannableString spannableString=Utils.highlight(entity.getMc(),highlightText,"#0195ff",0,0);
        baseViewHolder.setText(R.id.iv_name, spannableString);
    }

    public void setHighlightText(String text){
        this.highlightText=text;
    }
}
