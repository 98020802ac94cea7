/*
 * Builds the three pages once, serves them to the ViewPager from a fixed array, and keeps the
 * bottom RadioGroup and the pager in step in both directions. A swipe checks the matching tab, and
 * a tab check moves the pager without animation. selectRecordPage and selectCardPage switch pages
 * by moving the pager, whose listener then updates the tab.
 */
package com.iflytek.classroomattendance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.fragment.CardFragment;
import com.iflytek.classroomattendance.fragment.KaoqinRecordFragment;
import com.iflytek.classroomattendance.fragment.UserFragment;
import com.iflytek.classroomattendance.widget.MyViewPager;

/**
 * 课堂考勤主页：考勤卡片、考勤记录、我的 三个页面，底部标签切换。
 * 页面放在 ViewPager 中，切到某页时该页收到 setUserVisibleHint(true) 并加载数据。
 */
public class CAMainActivity extends BaseActivity {

    private static final int PAGE_CARD = 0;
    private static final int PAGE_RECORD = 1;
    private static final int PAGE_USER = 2;

    private MyViewPager mViewPager;
    private RadioGroup mTabGroup;
    private CardFragment mCardFragment;
    private KaoqinRecordFragment mRecordFragment;
    private UserFragment mUserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_main);
        mViewPager = (MyViewPager) findViewById(R.id.ca_viewpager);
        mTabGroup = (RadioGroup) findViewById(R.id.ca_main_tabs);

        mCardFragment = new CardFragment();
        mRecordFragment = new KaoqinRecordFragment();
        mUserFragment = new UserFragment();
        final Fragment[] pages = {mCardFragment, mRecordFragment, mUserFragment};
        // A limit of two keeps all three pages alive, so switching tabs never destroys a page's
        // view.
        mViewPager.setOffscreenPageLimit(pages.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabGroup.check(tabOf(position));
            }
        });
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int page = PAGE_CARD;
                if (checkedId == R.id.ca_tab_record) {
                    page = PAGE_RECORD;
                } else if (checkedId == R.id.ca_tab_user) {
                    page = PAGE_USER;
                }
                // This check ends the loop between the two listeners: a swipe checks a tab, this
                // listener fires, finds the pager already on that page and does nothing.
                if (mViewPager.getCurrentItem() != page) {
                    mViewPager.setCurrentItem(page, false);
                }
            }
        });
        // Checking the first tab fires the listener with page 0, which the pager already shows, so
        // this only sets the tab state.
        mTabGroup.check(R.id.ca_tab_card);
    }

    /**
     * Maps a page index to its tab id. Any index other than 1 or 2 falls back to the card tab.
     */
    private int tabOf(int page) {
        if (page == PAGE_RECORD) {
            return R.id.ca_tab_record;
        } else if (page == PAGE_USER) {
            return R.id.ca_tab_user;
        }
        return R.id.ca_tab_card;
    }

    /**
     * 切到考勤记录页，从课程考勤、不筛选开始看
     */
    public void selectRecordPage() {
        // reopen is called only when the record fragment already has a view; otherwise only the
        // page changes.
        if (mRecordFragment.getView() != null) {
            mRecordFragment.reopen();
        }
        mViewPager.setCurrentItem(PAGE_RECORD, false);
    }

    /**
     * 回到考勤卡片页
     */
    public void selectCardPage() {
        mViewPager.setCurrentItem(PAGE_CARD, false);
    }
}
