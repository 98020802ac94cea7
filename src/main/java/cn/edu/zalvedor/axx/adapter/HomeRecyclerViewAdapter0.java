/*
 * Adapts the same mixed home list to a RecyclerView, mapping item states 1, 2 and 3 to view types
 * 1, 2 and 3 and to three row layouts. News rows (state 1) pick a template from
 * HomeRecyclerFactory and show a load-more or end-of-list footer on the last row. Article rows
 * (state 2) fill in title, text, author and time plus up to three images, and open NewsWebActivity
 * on click. Tab rows (state 3) host a horizontal nested RecyclerView driven by an
 * RlRecyclerViewAdapter; the int passed to setsp is kept for every tab adapter, and the most
 * recently created one is refreshed right away.
 */
package cn.edu.zalvedor.axx.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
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
import cn.edu.zalvedor.axx.model.NewTabBean;
import cn.edu.zalvedor.axx.model.homebean.BaseBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeRecyclerViewAdapter0 extends RecyclerView.Adapter<HomeRecyclerViewAdapter0.ViewHolder> {

    /**
     * Item list read by every callback; setData replaces it without notifying the view.
     */
    private List<BaseBean> mValues;

    private HomeRecyclerFactory homeRecyclerFactory;
    /**
     * Captured from the parent in onCreateViewHolder and used when binding images, clicks and the
     * nested list.
     */
    private Context context;

    /**
     * 构造方法
     *
     * @param items data source
     */
    public HomeRecyclerViewAdapter0(List<BaseBean> items) {
        mValues = items;
        homeRecyclerFactory = new HomeRecyclerFactory();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();

        View view = null;
        // Type 2 inflates adapter_home_item2 and type 3 inflates adapter_home_item1; only types 1
        // to 3 get a layout.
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
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

            final BaseBean communityEntity = mValues.get(position);
            // oldState is 0 unless this holder last showed a news row, because mItem is assigned
            // only in the state-1 branch.
            int oldState = 0;
            if (holder.mItem != null) {
                oldState = holder.mItem.getState();
            }
            if (communityEntity.getState() == 1) {  //新闻bean.
                holder.mItem = (CommunityEntity) mValues.get(position);
                if (holder.mTemplate == null || (oldState != 0 && oldState != holder.mItem.getState())) { //第一次(为了复用)
                    // A template is built for a fresh holder or after a state change, and mView's
                    // old children are removed at the same time.
                    holder.mTemplate = homeRecyclerFactory.build(holder.mItem.getState());
                    holder.mView.removeAllViews();
                }
                if (holder.mTemplate != null) {
                }
                if (holder.mItem.getState() > 5) { //states above 5 show no footer
                    holder.footV.setVisibility(View.GONE);
                } else {
                    // Only the last row shows the footer; the others hide it explicitly, because
                    // holders are reused.
                    if (position == mValues.size() - 1) {

                        holder.footV.setVisibility(View.VISIBLE);
                        // While more pages are pending, the animated re_load GIF is loaded via
                        // Glide and the end marker is hidden; otherwise the end marker is shown
                        // alone.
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
            final ButtonItemBean.DataBean bean = (ButtonItemBean.DataBean) communityEntity;
            holder.home_item_title.setText(bean.getBt());
            holder.home_item_msg.setText(bean.getContentExceptPic());
            holder.home_item_time.setText(bean.getPublishPerson() + "   " + bean.getPublishTime());
            List<String> imgList = bean.getUrlList();
            // The image slots depend on the URL count. Null hides all three. One to three URLs
            // show that many slots, loaded in order. Zero, or more than three, hides them all. For
            // example, 2 URLs show iv1 and iv2 and hide iv3.
            if (imgList == null) {
                holder.home_item_iv1.setVisibility(View.GONE);
                holder.home_item_iv2.setVisibility(View.GONE);
                holder.home_item_iv3.setVisibility(View.GONE);
            } else {
                if (imgList.size() == 1) {
                    holder.home_item_iv1.setVisibility(View.VISIBLE);
                    holder.home_item_iv2.setVisibility(View.GONE);
                    holder.home_item_iv3.setVisibility(View.GONE);
                    Glide.with(context).load(imgList.get(0)).into(holder.home_item_iv1);
                } else if (imgList.size() == 2) {
                    holder.home_item_iv1.setVisibility(View.VISIBLE);
                    holder.home_item_iv2.setVisibility(View.VISIBLE);
                    holder.home_item_iv3.setVisibility(View.GONE);
                    Glide.with(context).load(imgList.get(0)).into(holder.home_item_iv1);
                    Glide.with(context).load(imgList.get(1)).into(holder.home_item_iv2);
                } else if (imgList.size() == 3) {
                    holder.home_item_iv1.setVisibility(View.VISIBLE);
                    holder.home_item_iv2.setVisibility(View.VISIBLE);
                    holder.home_item_iv3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(imgList.get(0)).into(holder.home_item_iv1);
                    Glide.with(context).load(imgList.get(1)).into(holder.home_item_iv2);
                    Glide.with(context).load(imgList.get(2)).into(holder.home_item_iv3);
                } else {
                    holder.home_item_iv1.setVisibility(View.GONE);
                    holder.home_item_iv2.setVisibility(View.GONE);
                    holder.home_item_iv3.setVisibility(View.GONE);
                }
            }
            // Set at every bind, so a click opens the page built from the id of the bean currently
            // bound.
            holder.mpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsWebActivity.loadUrl(context, "https://campus.example/zhxy-scps/index.do#/headline/news/" + bean.getId() + "?returnFromIscToAppFunc=ReturnDefault");
                }
            });
        }else if (communityEntity.getState() == 3) {  //RecycleData数据
            // Each bind creates a new horizontal FocusNoLayoutManager1 and a new
            // RlRecyclerViewAdapter for the tab list and stores the adapter in recycleAdapter, so
            // that field always refers to the adapter of the tab row bound last.
            final ButtonItemtitle bean = (ButtonItemtitle) communityEntity;
            final List<NewTabBean.DataBean> titleBeans = bean.getTitleBeans();
            FocusNoLayoutManager1 layoutManager = new FocusNoLayoutManager1(context);
            holder.title_RecyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycleAdapter = new RlRecyclerViewAdapter(context,titleBeans);
            holder.title_RecyclerView.setAdapter(recycleAdapter);
            // Passes on the latest value from setsp, which is 0 until setsp is first called, so a
            // freshly bound row matches it.
            recycleAdapter.setS_p(sp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        //新闻bean
        final BaseBean communityEntity = mValues.get(position);

        // States 1, 2 and 3 map to the same view types; any other state gets the adapter default
        // type.
        if (communityEntity.getState() == 1) {
            return 1;
        } else if (communityEntity.getState() == 2) {
            return 2;
        } else if (communityEntity.getState() == 3) {
            return 3;
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Last value passed to setsp, kept so that tab adapters created by later binds receive it too.
     */
    private int sp;
   private List<TextView> tv= new ArrayList<>();

   private RlRecyclerViewAdapter recycleAdapter;

    /**
     * Stores the value and, when a tab adapter exists, passes it on and redraws that adapter's
     * whole list.
     */
    public void setsp(int sp){
        this.sp=sp;
        //the title adapter exists only once a title row has been bound
        if (recycleAdapter != null) {
            recycleAdapter.setS_p(sp);
            recycleAdapter.notifyDataSetChanged();
        }

    }

    //供外部调用,动态获取数据
    public void setData(List<BaseBean> data) {
        mValues = data;
    }

    /**
     * Looks up the views of all three layouts. Ids missing from the inflated layout leave their
     * field null, and each bind branch uses only its own layout's fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup mView;
        public final View footV;
        public final View lastItem;
        public final ImageView progress;
        public HomeRecyclerTemplate mTemplate;
        public CommunityEntity mItem;
        public View mpView;

        public TextView tv;

        public RecyclerView title_RecyclerView;

        public View item_view;
        public TextView home_item_title;
        public TextView home_item_msg;
        public LinearLayout home_item_ll;
        public ImageView home_item_iv1,home_item_iv2,home_item_iv3;

        public TextView home_item_time;

        public ViewHolder(View view) {
            super(view);
            mpView = view;
            mView = (ViewGroup) view.findViewById(R.id.parent_community);
            footV = view.findViewById(R.id.foot_recycler);
            lastItem = view.findViewById(R.id.last_item);
            progress = (ImageView) view.findViewById(R.id.progress);

            tv = (TextView) view.findViewById(R.id.tv_home_item0);

            // Nested list of state-3 rows; it gets its layout manager and adapter at bind time.
            title_RecyclerView = (RecyclerView) view.findViewById(R.id.title_RecyclerView);

            item_view = view;
            home_item_title = (TextView) view.findViewById(R.id.home_item_title);
            home_item_msg = (TextView) view.findViewById(R.id.home_item_msg);

            home_item_ll = (LinearLayout) view.findViewById(R.id.home_item_ll);
            home_item_iv1 = (ImageView) view.findViewById(R.id.home_item_iv1);
            home_item_iv2 = (ImageView) view.findViewById(R.id.home_item_iv2);
            home_item_iv3 = (ImageView) view.findViewById(R.id.home_item_iv3);
            home_item_time = (TextView) view.findViewById(R.id.home_item_time);
        }
    }

    /**
     * LinearLayoutManager used for the horizontal tab list; it refuses focus-driven scrolling and
     * keeps going when a layout pass throws an index error.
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
            // Delegates to the five-argument form with focusedChildVisible set to false, which
            // returns false.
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
            // An IndexOutOfBoundsException thrown during layout is printed and swallowed, ending
            // that pass instead of propagating.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
