/*
 * Builds a 42-cell, six-week month grid for a GridView and marks each day with its attendance
 * status. The constructor first works out the shown month from today's date plus a month offset
 * and fills dayNumbers through getCalendar and getweek. It then files attendance records by date
 * into the label, style-code and id maps. getView rebuilds each cell's date key from showYear and
 * the cell's "day-month" entry, looks that key up in the maps, and picks a background, tag icon
 * and click target from the style code.
 */
package com.iflytek.practicemanage.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.activity.KaoqinResonActivity;
import com.iflytek.practicemanage.activity.ShenHeForKaoQingActivity;
import com.iflytek.practicemanage.activity.WaiqinInfoActivity;
import com.iflytek.practicemanage.dao.MySignBean;
import com.iflytek.practicemanage.dao.MySignDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 日历gridview中的每一个item显示的textview
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Set by getCalendar from SpecialCalendar and passed back into its day-count lookups for both
     * the shown month and the month before it.
     */
    private boolean isLeapyear = false; // 是否为闰年
    private int daysOfMonth = 0; // 某月的天数
    private int dayOfWeek = 0; // 某月第一天在网格中的起始位置
    private int lastDaysOfMonth = 0; // 上一个月的总天数
    /**
     * Used to inflate cells and to start the activities opened by cell clicks, so it must be able
     * to start activities.
     */
    private Context context;
    private SpecialCalendar sc = null;

    /**
     * Grid index of today's cell, filled by getweek only when the shown month is the system month;
     * otherwise it stays -1.
     */
    private int currentFlag = -1; // 用于标记当天
    private String currentYear = "";
    /**
     * Holds the month reached after applying the offset, in the range 1 to 12, and is appended by
     * getMonthByClickItem.
     */
    private String currentMonth = ""; // 系统当前月份程序内部全局有用
    private String showYear = ""; // 用于在头部显示的年份
    private String showMonth = ""; // 用于头部显示的月份
    private String animalsYear = "";
    private String leapMonth = ""; // 闰哪一个月

    /**
     * Today's year, month and day as unpadded strings, for example "2024", "3" and "5", so getweek
     * can compare them with String.valueOf of grid values.
     */
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";

    /**
     * Shared formatter that turns a built date such as "2024-3-5" into the padded key "2024-03-05"
     * used to look up all three status maps.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * All four maps are keyed by the record's attendance date string, so lookups in getView hit
     * only when that string matches the padded yyyy-MM-dd key. A later record for the same date
     * overwrites an earlier one.
     */
    private HashMap<String, String> dateDicMap = new HashMap<String, String>(); // 工作日or休息日
    private HashMap<String, String> idMap = new HashMap<String, String>(); // 考勤id
    /**
     * Text shown under the day number: a fixed label for some statuses, the first attendance time
     * for others.
     */
    private HashMap<String, String> sub1TimetxtMap = new HashMap<String, String>(); // 时间
    /**
     * Style codes 201 to 209 made from the status in selectThreeMonthSignData; getView reads them
     * to choose colours, the tag icon and the click target.
     */
    private HashMap<String, String> sub1colortxtMap = new HashMap<String, String>(); // 颜色样式

    /**
     * When false, tapping an unsigned (201) day does nothing; other statuses are not affected.
     */
    private boolean isCanMaintenance = true;

    private String dayNumbers[] = new String[42]; // 一个gridview中的日期存入此数组中

    /**
     * Builds the grid before loading records, and any exception while loading records is
     * swallowed. The calendar therefore still shows, with only the records handled before the
     * failure marked. A null or empty list makes the loader read every record from the local
     * database instead.
     */
    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
                           List<MySignBean> mSignRecordList) {
        this.initCalendarAdapter(context, rs, jumpMonth, jumpYear);
        try {
            this.selectThreeMonthSignData(mSignRecordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 如果传过来的考勤数据集合为空，则查询本地数据库所有考勤数据,其余情况不查数据库
    private void selectThreeMonthSignData(List<MySignBean> mSignRecordList) {
        // 查询数据库数据
        List<MySignBean> mSignBeanList = null;
        if (mSignRecordList == null || mSignRecordList.size() == 0) {
            mSignBeanList = MySignDao.getInstance().queryAll();
        } else {
            mSignBeanList = mSignRecordList;
        }
        // 遍历数据集合
        for (MySignBean mySignBean : mSignBeanList) {
            // A type of "001" (any case) counts as a working day and any other value as a rest
            // day; a null type throws and ends the loop.
            if (mySignBean.getAttendanceType().equalsIgnoreCase("001")) {
                this.dateDicMap.put(mySignBean.getAttendanceDate(), "工作日");
            } else {
                this.dateDicMap.put(mySignBean.getAttendanceDate(), "休息日");
            }
            // 考勤状态 1未签到 2已维护 3外勤 5请假 6节日 7调休 20正在审核 21审核驳回
            if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("1")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), "未签到");
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "201");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("2")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), "已维护");
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "202");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("3")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), mySignBean.getFirstAttendanceTime());
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "203");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("4")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), mySignBean.getFirstAttendanceTime());
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "204");
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("5")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), mySignBean.getFirstAttendanceTime());
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "205");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("6")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), mySignBean.getFirstAttendanceTime());
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "206");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("7")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), mySignBean.getFirstAttendanceTime());
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "207");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("20")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), "审核中");
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "208");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            } else if (mySignBean.getFirstAttendanceStatus().equalsIgnoreCase("21")) {
                sub1TimetxtMap.put(mySignBean.getAttendanceDate(), "审核驳回");
                sub1colortxtMap.put(mySignBean.getAttendanceDate(), "209");
                idMap.put(mySignBean.getAttendanceDate(), mySignBean.getId());
            }
        }

    }

    /**
     * Reads today's date, keeps it for today-marking, then moves the month by jumpMonth, carrying
     * into the year, and builds the grid for the result.
     */
    private void initCalendarAdapter(Context context, Resources rs,
                                     int jumpMonth, int jumpYear) {
        Date date = new Date();
        // An unpadded pattern, so splitting on "-" gives plain integers such as 2024, 3, 5.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        String currentDate = sdf.format(date); // 当前日期
        int year_c = Integer.parseInt(currentDate.split("-")[0]);
        int month_c = Integer.parseInt(currentDate.split("-")[1]);
        int day_c = Integer.parseInt(currentDate.split("-")[2]);
        sysTime(year_c, month_c, day_c);
        this.context = context;
        sc = new SpecialCalendar();

        int stepYear = year_c + jumpYear;
        int stepMonth = month_c + jumpMonth;
        // Forward case: with month_c 11 and jumpMonth 3, stepMonth is 14, giving year_c + 1 and
        // month 2. A multiple of 12 such as 12 maps to December of year_c + 12/12 - 1 = year_c.
        if (stepMonth > 0) {
            // 往下一个月滑动
            if (stepMonth % 12 == 0) {
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // 往上一个月滑动
            stepYear = year_c - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {

            }

        }
        currentYear = String.valueOf(stepYear);
        this.currentMonth = String.valueOf(stepMonth); // 得到当前的月份
        // Must run after sysTime, because getweek compares against sys_year, sys_month and sys_day
        // to set currentFlag.
        this.getCalendar(stepYear, stepMonth);
    }

    private void sysTime(int year, int month, int day) {
        sys_year = String.valueOf(year);
        sys_month = String.valueOf(month);
        sys_day = String.valueOf(day);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reuses a recycled cell when the grid passes one in, so every visual property set below
        // must be reset for each position.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.calendar_item, null);

        } else {
            view = convertView;
        }

        TextView tvDate = (TextView) view.findViewById(R.id.dateTextView);
        TextView tvDate2 = (TextView) view.findViewById(R.id.startWorkTimeTextView);
        final ImageView ivTag = (ImageView) view.findViewById(R.id.signTagImage);
        // 当前年份
        String dateYear = this.showYear;
        // 当前月份
        String dateMonth = dayNumbers[position].split("\\-")[1];
        // 当前天数
        String dateDay = dayNumbers[position].split("\\-")[0];

        String strDate = dateYear + "-" + dateMonth + "-" + dateDay;
        // Lenient parsing also turns month 0 or 13 from edge cells into the neighbouring year. If
        // parsing fails, strDate stays unpadded and the map lookups will likely miss.
        try {
            Date date = dateFormat.parse(strDate);
            strDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvDate.setText(dayNumbers[position].split("\\-")[0]);

        String sub1Timetxt = sub1TimetxtMap.get(strDate);
        final String sub1colortxt = sub1colortxtMap.get(strDate);
        final String id1 = idMap.get(strDate);

        // Some records store the text "null" as their time, and those show as blank just like a
        // missing entry.
        if (sub1Timetxt == null || sub1Timetxt.equals("null")) {
            sub1Timetxt = " ";
        }

        tvDate2.setText(sub1Timetxt);

        // Clears the icon, listener and background left over from a recycled cell before styling
        // this one.
        ivTag.setVisibility(View.GONE);
        view.setOnClickListener(null);
        tvDate2.setBackgroundColor(Color.TRANSPARENT);
        // Only dates with a style code get styling and a click handler; unknown codes keep the
        // cleared look but still get a listener that does nothing.
        if (sub1colortxt != null) {
            if (sub1colortxt.equalsIgnoreCase("201")) {// 未签到(红色圆角)
                tvDate2.setBackgroundResource(R.drawable.shape_bg_time_red);
                tvDate2.setTextColor(Color.WHITE);
            } else if (sub1colortxt.equalsIgnoreCase("202")) {// 已维护(蓝色圆角)
                tvDate2.setBackgroundResource(R.drawable.shape_bg_time_blue);
                tvDate2.setTextColor(Color.WHITE);
            } else if (sub1colortxt.equalsIgnoreCase("203")) {// 外勤(灰色无圆角)
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.icon_tag_wq);
                tvDate2.setBackgroundColor(Color.TRANSPARENT);
                tvDate2.setTextColor(Color.parseColor("#999999"));
            } else if (sub1colortxt.equalsIgnoreCase("204")) {// 灰色无标记
                tvDate2.setBackgroundColor(Color.TRANSPARENT);
                tvDate2.setTextColor(Color.parseColor("#999999"));
            } else if (sub1colortxt.equalsIgnoreCase("205")) {// 请假
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.icon_tag_qj);
                tvDate2.setBackgroundColor(Color.TRANSPARENT);
                tvDate2.setTextColor(Color.parseColor("#999999"));
            } else if (sub1colortxt.equalsIgnoreCase("206")) {// 节假日
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.icon_tag_jjr);
                tvDate2.setBackgroundColor(Color.TRANSPARENT);
                tvDate2.setTextColor(Color.parseColor("#999999"));
            } else if (sub1colortxt.equalsIgnoreCase("207")) {// 调休
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.drawable.icon_tag_tx);
                tvDate2.setBackgroundColor(Color.TRANSPARENT);
                tvDate2.setTextColor(Color.parseColor("#999999"));
            } else if (sub1colortxt.equalsIgnoreCase("208")) {// 审核中
                tvDate2.setBackgroundResource(R.drawable.shape_be_backed);
                tvDate2.setTextColor(Color.WHITE);
            } else if (sub1colortxt.equalsIgnoreCase("209")) {// 审核驳回
                tvDate2.setBackgroundResource(R.drawable.shape_be_checked);
                tvDate2.setTextColor(Color.WHITE);
            }

            // 点击事件
            final String finalStrDate = strDate;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // 跳转activity
                    if (sub1colortxt.equalsIgnoreCase("201")) {
                        if (isCanMaintenance) {
                            Intent intent = new Intent(context,
                                    KaoqinResonActivity.class);
                            intent.putExtra("isRead", false);
                            intent.putExtra("title", "未签到");
                            intent.putExtra("value", finalStrDate);
                            context.startActivity(intent);
                        }
                    } else if (sub1colortxt.equalsIgnoreCase("202")) {
                        Intent intent = new Intent(context,
                                KaoqinResonActivity.class);
                        intent.putExtra("isRead", true);
                        intent.putExtra("title", "已维护");
                        intent.putExtra("value", id1);
                        context.startActivity(intent);
                    } else if (sub1colortxt.equalsIgnoreCase("203")) {
                        Intent intent = new Intent(context,
                                WaiqinInfoActivity.class);
                        intent.putExtra("value", id1);
                        intent.putExtra("title", "外勤信息");
                        context.startActivity(intent);
                    } else if (sub1colortxt.equalsIgnoreCase("205")) {
                        Intent intent = new Intent(context,
                                WaiqinInfoActivity.class);
                        intent.putExtra("value", id1);
                        intent.putExtra("title", "请假信息");
                        context.startActivity(intent);
                    } else if (sub1colortxt.equalsIgnoreCase("206")) {
                        Intent intent = new Intent(context,
                                WaiqinInfoActivity.class);
                        intent.putExtra("value", id1);
                        intent.putExtra("title", "节日信息");
                        context.startActivity(intent);
                    } else if (sub1colortxt.equalsIgnoreCase("207")) {
                        Intent intent = new Intent(context,
                                WaiqinInfoActivity.class);
                        intent.putExtra("value", id1);
                        intent.putExtra("title", "调休信息");
                        context.startActivity(intent);
                    } else if (sub1colortxt.equalsIgnoreCase("208")) {
                        Intent intent = new Intent(context,
                                ShenHeForKaoQingActivity.class);
                        intent.putExtra("value", id1);
                        intent.putExtra("isRead", true);
                        intent.putExtra("date", finalStrDate);
                        intent.putExtra("title", "审核中");
                        context.startActivity(intent);
                    } else if (sub1colortxt.equalsIgnoreCase("209")) {
                        Intent intent = new Intent(context,
                                ShenHeForKaoQingActivity.class);
                        intent.putExtra("value", id1);
                        intent.putExtra("date", finalStrDate);
                        intent.putExtra("title", "审核驳回");
                        context.startActivity(intent);
                    }

                }
            });
        }

        // 周日、周六字体颜色变化
        if (position % 7 == 0 || position % 7 == 6) {
            tvDate.setTextColor(Color.parseColor("#999999"));
        }

        return view;
    }

    /**
     * Must run before getweek, which reads daysOfMonth, dayOfWeek and lastDaysOfMonth. The
     * previous month is asked for as month - 1, which is 0 for January.
     */
    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year); // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        // The weekday of day 1 is its index in the grid, so up to six cells of the previous
        // month lead the grid.
        dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
        getweek(year, month);

    }

    /**
     * Fills all 42 cells: leading days of the previous month, then days 1 to daysOfMonth, then the
     * following month counting up from 1. For example, dayOfWeek 4 and 31 days give cells 4 to 34
     * for the month and cells 35 to 41 as days 1 to 7 of the next month.
     */
    private void getweek(int year, int month) {
        int j = 1;
        for (int i = 0; i < dayNumbers.length; i++) {
            if (i < dayOfWeek) {
                // With 30 days in the previous month and dayOfWeek 4, cells 0 to 3 hold days 27
                // to 30.
                int temp = lastDaysOfMonth - dayOfWeek + 1;
                dayNumbers[i] = (temp + i) + "-" + (month - 1);
            } else if (i < daysOfMonth + dayOfWeek) {
                String day = String.valueOf(i - dayOfWeek + 1);
                dayNumbers[i] = (i - dayOfWeek + 1) + "-" + month;
                // 对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) &&
                        sys_day.equals(day)) {
                    currentFlag = i;
                }
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
            } else {
                // The month label is month + 1 without wrapping, so December's trailing cells read
                // as month 13.
                dayNumbers[i] = (j) + "-" + (month + 1);
                j++;
            }
        }
    }

    /**
     * Returns the raw "day-month" entry, with no year.
     */
    public String getDateByClickItem(int position) {
        return dayNumbers[position];
    }

    public String getMonthByClickItem(int position) {
        return dayNumbers[position] + "------" + currentMonth;
    }

    /**
     * Offset by 7 from the dayNumbers index; with dayOfWeek 4 this gives 11.
     */
    public int getStartPositon() {
        return dayOfWeek + 7;
    }

    /**
     * Last in-month cell with the same offset of 7: dayOfWeek 4 and 30 days give 40.
     */
    public int getEndPosition() {
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    @Override
    public int getCount() {
        return dayNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    /**
     * Throws NumberFormatException if showYear was never set by getweek.
     */
    public int getIntShowYear() {
        return Integer.parseInt(this.showYear);
    }

    public String getShowMonth() {
        return showMonth;
    }

    public int getIntShowMonth() {
        return Integer.parseInt(this.showMonth);
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    public void setCanMaintenance(boolean canMaintenance) {
        isCanMaintenance = canMaintenance;
    }

    static class ViewHolder {
        static TextView dateTextView;
        static TextView offWorkTimeTextView;
        static TextView startWorkTimeTextView;
    }

}
