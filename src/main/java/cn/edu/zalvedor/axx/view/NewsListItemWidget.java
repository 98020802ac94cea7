/*
 * A block that lists news items in a vertical RecyclerView, with a total-count label and a "more"
 * link. Callers set the highlight text and the show-more flag, then pass the full list to
 * setDataList, which fills the adapter's list and may cut it to three rows. Tapping a row opens a
 * web page for that item's id. Tapping "more" opens the news search screen with the highlight
 * text.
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
import cn.edu.zalvedor.axx.activity.NewsSearchActivity;
import cn.edu.zalvedor.axx.activity.NewsWebActivity;
import cn.edu.zalvedor.axx.adapter.NewsItemAdapter;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;

import java.util.ArrayList;
import java.util.List;

public class NewsListItemWidget extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private List<HomeQueryResponseBean.NewsVoBean> mNewsEntities = new ArrayList<>();
    private NewsItemAdapter mNewsItemAdapter;
    private TextView mTVMore;
    private Context mContext;
    private String highlightText;
    private TextView mTvTotalCount;
    private boolean isShowMore;

    public NewsListItemWidget(Context context) {
        super(context);
        init(context);
    }

    public NewsListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public NewsListItemWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * list must be non-null. The count label uses the full list size while the rows may be capped.
     * With isShowMore true, 5 items give a count of 5, the first 3 rows and a visible more link;
     * with it false, they give all 5 rows and no link. isShowMore is only read here, so
     * setShowMore must come before this call to take effect.
     */
    public void setDataList(List<HomeQueryResponseBean.NewsVoBean> list) {
        if (mNewsEntities == null) {
            mNewsEntities = new ArrayList<>();
        }

        String text = String.format(getResources().getString(R.string.msg_total_count), list.size());
        mTvTotalCount.setText(text);

        mTVMore.setVisibility(isShowMore && list.size() > 3 ? View.VISIBLE : View.GONE);
        // The list given to the adapter in init is refilled in place rather than replaced, so the
        // adapter keeps working with this same object.
        mNewsEntities.clear();

        if (isShowMore && list.size() > 3) {
            mNewsEntities.addAll(list.subList(0, 3));
        } else {
            mNewsEntities.addAll(list);
        }
        mNewsItemAdapter.notifyDataSetChanged();
    }

    private void init(final Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_news_list_item, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTVMore = (TextView) findViewById(R.id.tv_more);
        mTvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mNewsItemAdapter = new NewsItemAdapter(context, mNewsEntities);

        mRecyclerView.setAdapter(mNewsItemAdapter);
        mTVMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSearchActivity.launch(mContext, highlightText);
            }
        });

        mNewsItemAdapter.setOnItemChildClickListener(new NewsItemAdapter.OnItemChildClickListener() {
            @Override
            public void onItemClick(HomeQueryResponseBean.NewsVoBean bean, int position) {
                // The page address is a fixed portal path followed by the item's id and a fixed
                // return parameter.
                String loadUrl = "https://portal.example/zhxy-scps/index.do#/headline/news/" + bean.getId()
                        + "?returnFromIscToAppFunc=ReturnDefault";
                NewsWebActivity.loadUrl(context, loadUrl);
            }
        });
    }

    /**
     * Stored for the more link and passed to the adapter, then a full refresh redraws every row.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
        mNewsItemAdapter.setHighlightText(highlightText);
        mNewsItemAdapter.notifyDataSetChanged();
    }

    public void setShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }
}
