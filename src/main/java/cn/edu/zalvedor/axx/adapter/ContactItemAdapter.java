/*
 * Binds contact search results into rows. The avatar is loaded by the universal image loader from
 * a file URI built from the entity's photo field. The name line and the BJMC line both pass
 * through Utils.highlight with highlightText and colour #0195ff. convert reads highlightText at
 * bind time, so it must be set before rows are bound.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactItemAdapter extends BaseQuickAdapter<HomeQueryResponseBean.ContactsVoBean, BaseViewHolder> {
    private String highlightText;

    public ContactItemAdapter(int layoutResId, @Nullable List<HomeQueryResponseBean.ContactsVoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeQueryResponseBean.ContactsVoBean entity) {
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(entity.getZP()), (ImageView) baseViewHolder.getView(R.id.buddy_avatar));
        String name = entity.getXM();
        // XH is added in brackets only when it is non-empty, e.g. XM "A" and XH "12" give "A
        // (12)".
        if(!TextUtils.isEmpty(entity.getXH())){
            name = name + " (" + entity.getXH() + ")";
        }
        SpannableString spannableString = Utils
                .highlight(name, highlightText, "#0195ff",0, 0);
        baseViewHolder.setText(R.id.buddy_name, spannableString);
        SpannableString spannableString2 = Utils
                .highlight(entity.getBJMC(), highlightText, "#0195ff",0, 0);
        baseViewHolder.setText(R.id.buddy_str, spannableString2);
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old highlight until they
     * are bound again.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }
}
