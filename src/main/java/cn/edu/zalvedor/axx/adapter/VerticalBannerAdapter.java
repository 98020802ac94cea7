/*
 * Feeds a vertical banner with timetable entries shown two per page. setData clears the grouped
 * list, and splitGroup packs the incoming entries into pairs, which become the adapter's items.
 * getView inflates or reuses a two-slot row. bindView fills the first slot, or both, from the pair
 * and hides any time or address text that is empty. Callers pass a non-null list and refresh the
 * banner after setData, because this class sends no change notification.
 */
package cn.edu.zalvedor.axx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.model.TimeTableVo;

import java.util.ArrayList;
import java.util.List;

public class VerticalBannerAdapter extends BaseAdapter {

    /**
     * Each element is one page holding one or two non-null entries, as built by splitGroup.
     */
    private List<List<TimeTableVo.TimeTableVoBean>> data = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    public VerticalBannerAdapter(Context context){
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * entityList must be non-null, since splitGroup reads its size; old pages are dropped first,
     * so repeated calls do not pile up.
     */
    public void setData(List<TimeTableVo.TimeTableVoBean> entityList){
        data.clear();
        splitGroup(entityList);
    }

    //每组两个
    private void splitGroup(List<TimeTableVo.TimeTableVoBean> list){
        // Walks even indices only. A null at index i skips that whole pair, including a non-null
        // partner at i+1, while a null at i+1 leaves a single-entry page. E.g. [A, B, C] gives
        // [[A, B], [C]] and [null, B, C] gives [[C]].
        for (int i = 0; i < list.size(); i+=2) {
            if(list.get(i)==null ){
                continue;
            }
            List<TimeTableVo.TimeTableVoBean> inner=new ArrayList<>();
            inner.add(list.get(i));
            if(i+1<list.size() && list.get(i+1)!=null){
                inner.add(list.get(i+1));
            }
            data.add(inner);
        }

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public List<TimeTableVo.TimeTableVoBean> getItem(int i) {
        // Returns the pair list for page i, not a single entry.
        return data.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The page index serves as the id.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row inflates layout_memorandum_item and caches its slot views in the tag; a
        // recycled row reuses the tagged holder, so bindView must reset every visibility it may
        // have changed.
        if (view==null){
            view = inflater.inflate(R.layout.layout_memorandum_item, viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.memorandum_item1_view = view.findViewById(R.id.memorandum_item1_view);
            viewHolder.rl_item1_time =  view.findViewById(R.id.rl_item1_time);
            viewHolder.tv_item1_title =  view.findViewById(R.id.tv_item1_title);
            viewHolder.tv_item1_time =  view.findViewById(R.id.tv_item1_time);
            viewHolder.tv_item1_address =  view.findViewById(R.id.tv_item1_address);
            viewHolder.ll_item1_address =  view.findViewById(R.id.ll_item1_address);
            viewHolder.tv_item1_kc_number =  view.findViewById(R.id.tv_item1_kc_number);
            viewHolder.memorandum_item2_view =  view.findViewById(R.id.memorandum_item2_view);
            viewHolder.rl_item2_time =  view.findViewById(R.id.rl_item2_time);
            viewHolder.tv_item2_title =  view.findViewById(R.id.tv_item2_title);
            viewHolder.tv_item2_time =  view.findViewById(R.id.tv_item2_time);
            viewHolder.tv_item2_address =  view.findViewById(R.id.tv_item2_address);
            viewHolder.ll_item2_address =  view.findViewById(R.id.ll_item2_address);
            viewHolder.tv_item2_kc_number =  view.findViewById(R.id.tv_item2_kc_number);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // getItem(i) supplies the one- or two-entry page for this row.
        bindView(getItem(i),viewHolder);
        return view;
    }

    private void bindView(List<TimeTableVo.TimeTableVoBean> item, ViewHolder viewHolder) {
        // A null or empty pair hides both slots; splitGroup never builds one, but the guard still
        // keeps a recycled row from showing stale entries.
        if(item == null || item.size() == 0){
            viewHolder.memorandum_item1_view.setVisibility(View.GONE);
            viewHolder.memorandum_item2_view.setVisibility(View.GONE);
            return;
        }

        // A single entry fills slot one and hides slot two, so a recycled row that last showed a
        // pair loses its second entry.
        if(item.size() == 1){
            viewHolder.memorandum_item1_view.setVisibility(View.VISIBLE);
            viewHolder.memorandum_item2_view.setVisibility(View.GONE);
            viewHolder.tv_item1_title.setText(item.get(0).getName());
            viewHolder.tv_item1_time.setText(item.get(0).getTime());
            viewHolder.tv_item1_address.setText(item.get(0).getAddress());
            setItemViewImageBg(viewHolder.memorandum_item1_view,viewHolder.rl_item1_time);
            // The kc_number text is hidden in every filled slot.
            viewHolder.tv_item1_kc_number.setVisibility(View.GONE);

            // Time and address lines collapse when their text is null or empty, so the slot
            // shrinks instead of showing a blank line.
            if(TextUtils.isEmpty(item.get(0).getTime())){
                viewHolder.tv_item1_time.setVisibility(View.GONE);
            }else{
                viewHolder.tv_item1_time.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(item.get(0).getAddress())){
                viewHolder.tv_item1_address.setVisibility(View.GONE);
            }else{
                viewHolder.tv_item1_address.setVisibility(View.VISIBLE);
            }
        }else {
            // Pages hold at most two entries, so no other size reaches this point from splitGroup
            // data.
            if (item.size() == 2) {
                viewHolder.memorandum_item1_view.setVisibility(View.VISIBLE);
                viewHolder.memorandum_item2_view.setVisibility(View.VISIBLE);
                viewHolder.tv_item1_title.setText(item.get(0).getName());
                viewHolder.tv_item1_time.setText(item.get(0).getTime());
                viewHolder.tv_item1_address.setText(item.get(0).getAddress());
                viewHolder.tv_item2_title.setText(item.get(1).getName());
                viewHolder.tv_item2_time.setText(item.get(1).getTime());
                viewHolder.tv_item2_address.setText(item.get(1).getAddress());
                viewHolder.tv_item1_kc_number.setVisibility(View.GONE);
                viewHolder.tv_item2_kc_number.setVisibility(View.GONE);

                if(TextUtils.isEmpty(item.get(0).getTime())){
                    viewHolder.tv_item1_time.setVisibility(View.GONE);
                }else{
                    viewHolder.tv_item1_time.setVisibility(View.VISIBLE);
                }
                if(TextUtils.isEmpty(item.get(1).getTime())){
                    viewHolder.tv_item2_time.setVisibility(View.GONE);
                }else{
                    viewHolder.tv_item2_time.setVisibility(View.VISIBLE);
                }

                if(TextUtils.isEmpty(item.get(0).getAddress())){
                    viewHolder.tv_item1_address.setVisibility(View.GONE);
                }else{
                    viewHolder.tv_item1_address.setVisibility(View.VISIBLE);
                }

                if(TextUtils.isEmpty(item.get(1).getAddress())){
                    viewHolder.tv_item2_address.setVisibility(View.GONE);
                }else{
                    viewHolder.tv_item2_address.setVisibility(View.VISIBLE);
                }

                setItemViewImageBg(viewHolder.memorandum_item1_view,viewHolder.rl_item1_time);
                setItemViewImageBg(viewHolder.memorandum_item2_view,viewHolder.rl_item2_time);
            }
        }

    }

    /**
     * Applies the same two backgrounds, one to the slot and one to its time area, for every filled
     * slot.
     */
    private void setItemViewImageBg(View memorandum_item, View rl_item_time) {
        memorandum_item.setBackgroundResource(R.drawable.bg_memorandum_item_kc);
        rl_item_time.setBackgroundResource(R.drawable.conner_d1e2ff_2dp);
    }

    /**
     * Holds both slots' views, looked up once per inflated row and reused through the row's tag.
     */
    private static class ViewHolder {
        View memorandum_item1_view;
        View rl_item1_time;
        TextView tv_item1_title;
        TextView tv_item1_time;

        TextView tv_item1_address;
        LinearLayout ll_item1_address;
        TextView tv_item1_kc_number;
        View memorandum_item2_view;
        View rl_item2_time;
        TextView tv_item2_title;
        TextView tv_item2_time;

        TextView tv_item2_address;
        LinearLayout ll_item2_address;
        TextView tv_item2_kc_number;
    }
}
