/*
 * Shows a timetable as one card per entity, each with a weekday header and a table of lesson rows
 * built from a JSON array string held on the entity. onBindViewHolder clears the card's table,
 * parses the JSON, colours the header by position parity and then inflates one row per JSON
 * object. Each row's click is passed to the listener given through setOnRecyclerViewClick, which
 * must be set before any row is tapped because the click handler calls it directly. The entity
 * list is kept by reference, and its size is the item count.
 */
package com.iflytek.askrobot.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.delegate.OnRecyclerViewItemClick;
import com.iflytek.askrobot.model.CurriculumEntity;
import com.iflytek.askrobot.utils.NumberToWord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表
 */
public class CurriculumRecyclerViewAdapter extends RecyclerView.Adapter<CurriculumRecyclerViewAdapter.ViewHolder> {

    private final List<CurriculumEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;


    public CurriculumRecyclerViewAdapter(List<CurriculumEntity> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_curriculum_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // Holders are recycled, so rows added while binding an earlier position are removed first;
        // without this, rows would pile up across binds.
        holder.mCurriculumTable.removeAllViews();

        String xq = holder.mItem.getXq();
        String timetable = holder.mItem.getTimetable();
        // The timetable is parsed and drawn only when its string is non-empty; otherwise the table
        // stays empty after the clear above.
        if (!TextUtils.isEmpty(timetable)) {
            JSONArray timetableArray = null;
            try {
                // A parse failure is only logged and leaves timetableArray null, so the row loop
                // below is skipped.
                timetableArray = new JSONArray(timetable);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String xqText = NumberToWord.transferToWeek(xq, 2);

            int bgRes;
            // Even positions get the first drawable and odd positions the second, so position 3
            // uses corners_curriculum_item2. The same bgRes also colours every row's number cell
            // and row background, so each card stays a single colour.
            if (position % 2 == 0) {
                bgRes = R.drawable.corners_curriculum_item;
            } else {
                bgRes = R.drawable.corners_curriculum_item2;
            }
            holder.mWeekTextLayout.setBackgroundResource(bgRes);
            holder.mWeekText.setText(xqText);

            if (null != timetableArray && timetableArray.length() > 0) {
                for (int i = 0; i < timetableArray.length(); i++) {
                    // The row is inflated without being attached and is then added once by hand,
                    // so each JSON object yields exactly one table row.
                    View view = LayoutInflater.from(holder.mCurriculumTable.getContext()).inflate(R.layout.adapter_curriculum_item_row, holder.mCurriculumTable, false);
                    holder.mCurriculumTable.addView(view);

                    RelativeLayout tetLayout = (RelativeLayout) view.findViewById(R.id.txt_layout);
                    TextView noTxt = (TextView) view.findViewById(R.id.txt_no);
                    TextView titleTxt = (TextView) view.findViewById(R.id.txt_title);
                    TextView dateTxt = (TextView) view.findViewById(R.id.txt_date);

                    noTxt.setBackgroundResource(bgRes);

                    JSONObject item = null;
                    try {
                        item = timetableArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A final copy is needed so the anonymous click listener below can capture
                    // this row's object.
                    final JSONObject finalItem = item;

                    // optString returns an empty string for a missing key, so a row without "no",
                    // "weekCourse" or "courseName" shows blank text instead of throwing.
                    noTxt.setText(item.optString("no"));
                    String weekCourse = item.optString("weekCourse");
                    // 去掉末尾多余的逗号
                    if (!TextUtils.isEmpty(weekCourse)) {
                        // Only one trailing comma is removed, so "1-16,18," becomes "1-16,18"
                        // while "1,," keeps one comma.
                        String last = String.valueOf(weekCourse.charAt(weekCourse.length() - 1));
                        if (TextUtils.equals(",", last)) {
                            weekCourse = weekCourse.substring(0, weekCourse.length() - 1);
                        }
                    }
                    dateTxt.setText(weekCourse);
                    titleTxt.setText(item.optString("courseName"));

                    tetLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the row's own JSON object together with the card's adapter
                            // position captured when this card was bound.
                            onRecyclerViewItemClick.onItemClick(finalItem, position);
                        }
                    });
                    ((View)titleTxt.getParent().getParent()).setBackgroundResource(bgRes);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the header, its layout and the table once per inflated card; mItem is reassigned on
     * every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mWeekText;
        public final LinearLayout mWeekTextLayout;
        public final TableLayout mCurriculumTable;
        public CurriculumEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mWeekText = (TextView) view.findViewById(R.id.txt_week);
            mWeekTextLayout = (LinearLayout) view.findViewById(R.id.txt_week_layout);
            mCurriculumTable = (TableLayout) view.findViewById(R.id.table_curriculums);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mWeekText.getText() + "'";
        }
    }

    /**
     * 设置监听
     */
    public void setOnRecyclerViewClick(OnRecyclerViewItemClick onRecyclerViewClick){
        // Replaces any earlier listener; row clicks call whatever listener is stored at the time
        // of the tap.
        this.onRecyclerViewItemClick = onRecyclerViewClick;
    }
}
