/*
 * Shows grouped search results in three kinds of rows (contacts, services and news), each a list
 * widget inflated from its own layout. BaseMultiItemQuickAdapter picks the layout from the view
 * type registered with addItemType. convert then fills the matching widget with the entity's list
 * for that kind and the current highlight text.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.model.MultiAdapterEntity;
import cn.edu.zalvedor.axx.view.ContactListItemWidget;
import cn.edu.zalvedor.axx.view.NewsListItemWidget;
import cn.edu.zalvedor.axx.view.ServiceListItemWidget;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MultiSearchAdapter extends BaseMultiItemQuickAdapter<MultiAdapterEntity, BaseViewHolder> {

    private String highlightText;

    public MultiSearchAdapter(List<MultiAdapterEntity> data) {
        super(data);
        // Registers view type codes with layouts: 257 for contacts, 258 for services and 259 for
        // news; convert fills only rows of these three types.
        addItemType(257, R.layout.layout_search_item_contact);
        addItemType(258, R.layout.layout_search_item_service);
        addItemType(259, R.layout.layout_search_item_news);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MultiAdapterEntity searchMultipleEntity) {
        // Each case reads a different field of the entity, so a contact row uses only contactsVo
        // and ignores serviceVo and newsVo.
        switch (baseViewHolder.getItemViewType()) {
            case 257:
                ContactListItemWidget contactListItemWidget = baseViewHolder.getView(R.id.contactListItemWidget);
                // Every row turns on its widget's show-more option.
                contactListItemWidget.setShowMore(true);
                contactListItemWidget.setDataList(searchMultipleEntity.contactsVo);
                contactListItemWidget.setHighlightText(highlightText);
                break;
            case 258:
                ServiceListItemWidget serviceListItemWidget = baseViewHolder.getView(R.id.serviceListItemWidget);
                serviceListItemWidget.setShowMore(true);
                serviceListItemWidget.setDataList(searchMultipleEntity.serviceVo);
                serviceListItemWidget.setHighlightText(highlightText);
                break;
            case 259:
                NewsListItemWidget newsListItemWidget = baseViewHolder.getView(R.id.newsListItemWidget);
                newsListItemWidget.setShowMore(true);
                newsListItemWidget.setDataList(searchMultipleEntity.newsVo);
                newsListItemWidget.setHighlightText(highlightText);
                break;
            default:
                break;
        }
    }

    /**
     * Read only in convert, so rows already on screen keep their old highlight until they are
     * bound again.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }
}
