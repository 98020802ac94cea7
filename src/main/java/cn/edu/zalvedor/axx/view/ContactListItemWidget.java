/*
 * Shows a block of contact search results: a total count, a RecyclerView of contacts and a "more"
 * link. setDataList fills the list and cuts it to three rows when show-more mode is on. The link
 * opens ContactSearchActivity with the current highlight text, and tapping a row opens
 * UserDetailActivity for that contact. setShowMore must be called before setDataList, since the
 * mode is read only while the list is filled.
 */
package cn.edu.zalvedor.axx.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.ContactSearchActivity;
import cn.edu.zalvedor.axx.adapter.ContactItemAdapter;
import cn.edu.zalvedor.axx.huanxin.ui.UserDetailActivity;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactListItemWidget extends RelativeLayout {
    private RecyclerView mRecyclerView;
    private Context mContext;
    private ContactItemAdapter mContactItemAdapter;
    /**
     * Backing list shared with the adapter from init onward; setDataList refills it in place.
     */
    private List<HomeQueryResponseBean.ContactsVoBean> mUserDetailEntities = new ArrayList<>();
    private boolean isShowMore;
    private TextView mTVMore;
    private String highlightText;
    private TextView mTvTotalCount;


    public ContactListItemWidget(Context context) {
        super(context);
        init(context);
    }

    public ContactListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All four constructors inflate the same layout through init; this one needs API 21.
     */
    @TargetApi(21)
    public ContactListItemWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * list must be non-null. The count text uses the full size even when rows are cut. Example: 5
     * contacts with show-more on give a total of 5, three rows and a visible "more" link. With
     * show-more off, all five rows show and the link is hidden.
     */
    public void setDataList(List<HomeQueryResponseBean.ContactsVoBean> list) {
        if (mUserDetailEntities == null) {
            mUserDetailEntities = new ArrayList<>();
        }

        String total = String.format(getResources().getString(R.string.msg_total_count), list.size());
        mTvTotalCount.setText(total);
        mTVMore.setVisibility(isShowMore && list.size() > 3 ? View.VISIBLE : View.GONE);
        mUserDetailEntities.clear();
        if (isShowMore && list.size() > 3) {
            // addAll copies the first three elements, so the widget keeps no view into the
            // caller's list.
            mUserDetailEntities.addAll(list.subList(0, 3));
        } else {
            mUserDetailEntities.addAll(list);
        }
        mContactItemAdapter.setNewData(mUserDetailEntities);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_contact_list_item, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTVMore = (TextView) findViewById(R.id.tv_more);
        mTvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mContactItemAdapter = new ContactItemAdapter(R.layout.item_layout_contact, mUserDetailEntities);
        mRecyclerView.setAdapter(mContactItemAdapter);
        mTVMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSearchActivity.launch(mContext, highlightText);
            }
        });
        mContactItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // Reads from the adapter's own data, so the position matches the row that was
               // tapped.
               HomeQueryResponseBean.ContactsVoBean entity = mContactItemAdapter.getData().get(position);
               // Opens the detail screen with getXH, falling back to getZGH when getXH is null.
               UserDetailActivity.launch(mContext, entity.getXH() != null ? entity.getXH() : entity.getZGH());
            }
        });
    }

    /**
     * Stored for the "more" link and passed to the adapter, then every row is rebound so existing
     * rows are redrawn with it.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
        mContactItemAdapter.setHighlightText(highlightText);
        mContactItemAdapter.notifyDataSetChanged();
    }

    public void setShowMore(boolean showMore) {
        this.isShowMore = showMore;
    }

}
