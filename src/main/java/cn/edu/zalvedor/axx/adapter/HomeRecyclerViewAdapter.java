/*
 * Binds a mixed home-feed list to a RecyclerView and picks one of three row layouts from each
 * item's getState() value: 1 for news entries drawn by a template from HomeRecyclerFactory, 2 for
 * article rows with up to three thumbnails, and 3 for a strip of selectable tabs. getItemViewType
 * turns the state into a view type, onCreateViewHolder inflates the matching layout and keeps its
 * Context, and onBindViewHolder casts the item to that state's bean class and fills the shared
 * ViewHolder. The holder's fields point only at views the inflated layout contains. Tab clicks are
 * reported through EventBus, while article clicks open NewsWebActivity and log an analytics event
 * tagged with the name given to setTypeName.
 */
package cn.edu.zalvedor.axx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.NewsWebActivity;
import cn.edu.zalvedor.axx.adapter.hometemplate.HomeRecyclerFactory;
import cn.edu.zalvedor.axx.adapter.hometemplate.HomeRecyclerTemplate;
import cn.edu.zalvedor.axx.model.ButtonItemBean;
import cn.edu.zalvedor.axx.model.ButtonItemtitle;
import cn.edu.zalvedor.axx.model.CommunityEntity;
import cn.edu.zalvedor.axx.model.EventMsg;
import cn.edu.zalvedor.axx.model.NewTabBean;
import cn.edu.zalvedor.axx.model.homebean.BaseBean;
import cn.edu.zalvedor.axx.view.RoundLayout;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeRecyclerViewAdapter extends  RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {

    /**
     * Backing list read by every callback; setData swaps in another list by reference without
     * notifying the RecyclerView, so the caller has to trigger the refresh.
     */
    private List<BaseBean> mValues;

    /**
     * Builds the per-state template that draws news rows; created once and shared by all holders.
     */
    private HomeRecyclerFactory homeRecyclerFactory;
    /**
     * Context of the parent RecyclerView, set each time a holder is created and then used by the
     * bind and click code.
     */
    private Context context;
    private List<TextView> tv = new ArrayList<>();


    public HomeRecyclerViewAdapter(List<BaseBean> items) {
        mValues = items;
        homeRecyclerFactory = new HomeRecyclerFactory();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // If inflation throws, the stack trace is printed and an empty view is used instead.
        try {
            context=parent.getContext();
            // View types 1, 2 and 3 come from getItemViewType and match item states 1, 2 and 3;
            // note that type 2 inflates adapter_home_item2 while type 3 inflates
            // adapter_home_item1.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_home_item, parent, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_home_item2, parent, false);
            } else if (viewType == 3) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_home_item1, parent, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other view type, such as the adapter default returned for an unknown state, and any
        // failed inflation both end with a bare View, so the holder's looked-up views are null.
        if (view == null) {
            view = new View(parent.getContext());
        }

        return new ViewHolder(view);
    }

    /**
     * Category name attached to article clicks in the analytics event; it is read when the click
     * happens, so a later setTypeName call also changes what already-bound rows report.
     */
    private String mTypeName;
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
            final BaseBean communityEntity = mValues.get(position);
            // oldState stays 0 for a fresh holder, and also for one that has only shown non-news
            // rows, because mItem is assigned only in the state-1 branch.
            int oldState = 0;
            if (holder.mItem != null) {
                oldState = holder.mItem.getState();
            }
            if (communityEntity.getState() == 1) {  //新闻bean.
                holder.mItem = (CommunityEntity) mValues.get(position);
                if (holder.mTemplate == null || (oldState != 0 && oldState != holder.mItem.getState())) { //第一次(为了复用)
                    // A new template is built only for a fresh holder or one whose previous news
                    // state differs, and the child views left in mView are cleared before the new
                    // template binds.
                    holder.mTemplate = homeRecyclerFactory.build(holder.mItem.getState());
                    holder.mView.removeAllViews();
                }
                // A null template leaves mView as it is and skips binding.
                if (holder.mTemplate != null) {
                    holder.mTemplate.bindView(holder);
                }
                if (holder.mItem.getState() > 5) { //states above 5 show no footer
                    holder.footV.setVisibility(View.GONE);
                } else {
                    // Only the last row of the list shows the footer; every other row hides it
                    // explicitly, because a recycled holder may still have it visible from an
                    // earlier last position.
                    if (position == mValues.size() - 1) {

                        holder.footV.setVisibility(View.VISIBLE);
                        // With more pages to come, the footer shows the animated re_load GIF
                        // loaded through Glide and hides the end marker; otherwise only the end
                        // marker is shown.
                        if (holder.mItem.isHasNextPage()) {
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.lastItem.setVisibility(View.GONE);
                            Glide.with(holder.mView.getContext()).asGif().load(R.mipmap.re_load).into(holder.progress);
                        } else {
                            holder.lastItem.setVisibility(View.VISIBLE);
                            holder.progress.setVisibility(View.GONE);
                        }
                    } else {
                        holder.footV.setVisibility(View.GONE);
                    }
                }

        } else if (communityEntity.getState() == 2) {  //ButtonItemBean数据
            Log.d("TEST","communityEntity.getState() == 2");
            final ButtonItemBean.DataBean bean = (ButtonItemBean.DataBean) communityEntity;
            holder.home_item_title.setText(bean.getBt());
            holder.home_item_msg.setText(bean.getContentExceptPic());
            holder.home_item_time.setText(bean.getPublishPerson() + "   " + bean.getPublishTime());
            // Reset to one line first, because a recycled holder may still carry the two-line
            // minimum set for a single-image row.
            holder.home_item_title.setMinLines(1);
            List<String> imgList = bean.getUrlList();
            // The image area depends on the URL count. Null or empty hides everything. One URL
            // shows only the large rl_item4 image and gives the title two lines. Two URLs show the
            // row with the first two slots. Three or more fill the three slots from the first
            // three URLs; for example, 5 URLs load indices 0, 1 and 2 and the rest are not shown.
            // Every branch sets all five containers, so no visibility state carries over from a
            // recycled item.
            if (imgList == null) {
                holder.home_item_ll.setVisibility(View.GONE);
                holder.rl_item1.setVisibility(View.GONE);
                holder.rl_item2.setVisibility(View.GONE);
                holder.rl_item3.setVisibility(View.GONE);
                holder.rl_item4.setVisibility(View.GONE);
            } else {
                if (imgList.size() == 1) {
                    holder.home_item_ll.setVisibility(View.GONE);
                    holder.rl_item1.setVisibility(View.GONE);
                    holder.rl_item2.setVisibility(View.GONE);
                    holder.rl_item3.setVisibility(View.GONE);
                    holder.rl_item4.setVisibility(View.VISIBLE);
                    holder.home_item_title.setMinLines(2);
                    Glide.with(context).load(imgList.get(0)).into(holder.home_item_iv4);
                } else if (imgList.size() == 2) {
                    holder.home_item_ll.setVisibility(View.VISIBLE);
                    holder.rl_item1.setVisibility(View.VISIBLE);
                    holder.rl_item2.setVisibility(View.VISIBLE);
                    holder.rl_item3.setVisibility(View.GONE);
                    holder.rl_item4.setVisibility(View.GONE);
                    Glide.with(context).load(imgList.get(0)).into(holder.home_item_iv1);
                    Glide.with(context).load(imgList.get(1)).into(holder.home_item_iv2);
                } else if (imgList.size() >= 3) {
                    holder.home_item_ll.setVisibility(View.VISIBLE);
                    holder.rl_item1.setVisibility(View.VISIBLE);
                    holder.rl_item2.setVisibility(View.VISIBLE);
                    holder.rl_item3.setVisibility(View.VISIBLE);
                    holder.rl_item4.setVisibility(View.GONE);
                    Glide.with(context).load(imgList.get(0)).into(holder.home_item_iv1);
                    Glide.with(context).load(imgList.get(1)).into(holder.home_item_iv2);
                    Glide.with(context).load(imgList.get(2)).into(holder.home_item_iv3);
                } else {
                    // Reached only for an empty list, since null, 1, 2 and 3 or more are handled
                    // above.
                    holder.home_item_ll.setVisibility(View.GONE);
                    holder.rl_item1.setVisibility(View.GONE);
                    holder.rl_item2.setVisibility(View.GONE);
                    holder.rl_item3.setVisibility(View.GONE);
                    holder.rl_item4.setVisibility(View.GONE);
                }
            }
            // The listener is set on the whole row at each bind, replacing the one from the
            // holder's previous item, so a click always uses the bean bound last.
            holder.mpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the article page in NewsWebActivity with the bean id appended to a
                    // fixed web address, then logs a btn_news event carrying that id and the
                    // current mTypeName.
                    NewsWebActivity.loadUrl(context, "https://campus.example/zhxy-scps/index.do#/headline/news/" + bean.getId() + "?returnFromIscToAppFunc=ReturnDefault");
                    Map<String, Object> map = new HashMap<>();
                    map.put("news_id", bean.getId());
                    map.put("news_type", mTypeName);
                    MobclickAgent.onEventObject(context, "btn_news", map);
                }
            });

        }else if (communityEntity.getState() == 3) {  //顶部标签栏bean.
            final ButtonItemtitle title = (ButtonItemtitle) mValues.get(position);
            final List<NewTabBean.DataBean> titleBeans = title.getTitleBeans();
            // The strip is rebuilt from scratch at each bind: the old tab views are removed and
            // one home_adapter_title view is inflated per tab. A null or empty tab list just
            // leaves the strip empty.
            if (titleBeans != null && titleBeans.size() > 0) {
                holder.title_ll.removeAllViews();
                for (int i = 0; i < titleBeans.size(); i++) {
                    final NewTabBean.DataBean dataBean = titleBeans.get(i);
                    View view = LayoutInflater.from(context).inflate(R.layout.home_adapter_title, holder.title_ll, false);
                    TextView tv_t = view.findViewById(R.id.title_home_tv);
                    View v_t = view.findViewById(R.id.title_home_stro);
                    tv_t.setText(titleBeans.get(i).getType());
                    // Every tab gets the same layout weight of 1 inside title_ll.
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    // The underline stays VISIBLE in both cases and only its color changes, gold
                    // when selected and transparent otherwise, so selected and unselected tabs
                    // keep the same layout.
                    if (titleBeans.get(i).isSelect()) {
                        tv_t.setTextColor(Color.BLACK);
                        v_t.setVisibility(View.VISIBLE);
                        v_t.setBackgroundColor(context.getResources().getColor(R.color.gold));
                    } else {
                        tv_t.setTextColor(Color.GRAY);
                        v_t.setVisibility(View.VISIBLE);
                        v_t.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    }
                    holder.title_ll.addView(view);
                    // A click clears the select flag on every tab, sets it on this one and posts
                    // EventMsg id 10010 carrying the tab's type number. The strip is not redrawn
                    // here, so the new highlight appears only when the row is bound again.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < titleBeans.size(); i++) {
                                titleBeans.get(i).setSelect(false);
                            }
                            dataBean.setSelect(true);
                            EventMsg msg = new EventMsg();
                            msg.setId(10010);
                            msg.setData(dataBean.getTypeNum());
                            EventBus.getDefault().post(msg);
                        }
                    });

                }
            } else {
                holder.title_ll.removeAllViews();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            //新闻bean
            BaseBean communityEntity = mValues.get(position);

            // States 1, 2 and 3 map to the same view-type numbers. Any other state, or an
            // exception such as an out-of-range position, falls back to the adapter default type,
            // which onCreateViewHolder turns into a bare View.
            if (communityEntity.getState() == 1) {
                return 1;
            } else if (communityEntity.getState() == 2) {
                return 2;
            } else if (communityEntity.getState() == 3) {
                return 3;
            }else {
                return super.getItemViewType(position);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return super.getItemViewType(position);
        }

    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    //供外部调用,动态获取数据
    public void setData(List<BaseBean> data) {
        mValues = data;
    }

    /**
     * Sets the category name reported with article clicks; see mTypeName.
     */
    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }

    /**
     * Holds the view ids used by all three row layouts. Each layout contains only some of them, so
     * the other fields are null after lookup, and each bind branch touches only the fields its own
     * layout provides.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mView = null;
        public View footV = null;
        public View lastItem = null;
        public ImageView progress = null;
        public HomeRecyclerTemplate mTemplate;
        public CommunityEntity mItem;
        public View mpView;

        public TextView tv;
        public LinearLayout title_ll;

        public View item_view;
        public TextView home_item_title;
        public TextView home_item_msg;
        public LinearLayout home_item_ll;
        public ImageView home_item_iv1,home_item_iv2,home_item_iv3,home_item_iv4;

        public TextView home_item_time;
        public RoundLayout rl_item1,rl_item2,rl_item3,rl_item4;

        public ViewHolder(View view) {
            super(view);
            // A cast failure during lookup is caught and printed, and the fields not yet assigned
            // stay null.
            try {
                mpView = view;
                // Views for news rows: the template container, plus the footer with its progress
                // and end-of-list views.
                mView = (ViewGroup) view.findViewById(R.id.parent_community);
                footV = view.findViewById(R.id.foot_recycler);
                lastItem = view.findViewById(R.id.last_item);
                progress = (ImageView) view.findViewById(R.id.progress);

                tv = (TextView) view.findViewById(R.id.tv_home_item0);

                // Container for the tab strip of state-3 rows.
                title_ll =  view.findViewById(R.id.title_ll);

                item_view = view;
                // Text, image slots and image containers for state-2 article rows.
                home_item_title = (TextView) view.findViewById(R.id.home_item_title);
                home_item_msg = (TextView) view.findViewById(R.id.home_item_msg);

                home_item_ll = (LinearLayout) view.findViewById(R.id.home_item_ll);
                home_item_iv1 = (ImageView) view.findViewById(R.id.home_item_iv1);
                home_item_iv2 = (ImageView) view.findViewById(R.id.home_item_iv2);
                home_item_iv3 = (ImageView) view.findViewById(R.id.home_item_iv3);
                home_item_iv4 = (ImageView) view.findViewById(R.id.home_item_iv4);
                home_item_time = (TextView) view.findViewById(R.id.home_item_time);
                rl_item1=view.findViewById(R.id.rl_item1);
                rl_item2=view.findViewById(R.id.rl_item2);
                rl_item3=view.findViewById(R.id.rl_item3);
                rl_item4=view.findViewById(R.id.rl_item4);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * LinearLayoutManager that refuses focus-driven scrolling and keeps going when a layout pass
     * throws an index error.
     */
    public class FocusNoLayoutManager1 extends LinearLayoutManager {
        private final String TAG = FocusNoLayoutManager1.class.getName();

        public FocusNoLayoutManager1(Context context) {
            super(context);
        }

        public FocusNoLayoutManager1(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public FocusNoLayoutManager1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            // Routes the four-argument form to the five-argument one with focusedChildVisible set
            // to false, so both forms return false.
            return requestChildRectangleOnScreen(parent, child, rect, immediate, false);
        }

        //never scroll to bring a focused child on screen
        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                     boolean focusedChildVisible) {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException thrown during layout is printed and swallowed, which
            // ends that layout pass instead of propagating.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
