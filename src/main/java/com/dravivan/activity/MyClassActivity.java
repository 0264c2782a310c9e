/*
 * Hosts two pages in a pager with tab headers above: classes the user created and classes the user
 * joined. onCreate reads which page to open, asks the class service to refresh the class list and
 * related users, and recovers fragments the fragment manager already holds. It then builds the
 * title bar, tabs and pager. Tab taps and swipes both change the pager item, and the page listener
 * then shows only the selected tab's indicator view.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.ViewPagerFixed;
import com.dravivan.fragment.MyCreateClassFragment;
import com.dravivan.fragment.MyJoinClassFragment;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 我的班级
 */

public class MyClassActivity extends BaseActivity implements View.OnClickListener {

    private TextView mViewMyCreate;
    private TextView mViewMyJoin;
    private ViewPagerFixed mMyClassPage;

    private static final int TAB_MY_CREATE = 0;
    private static final int TAB_MY_JOIN = 1;

    private static final int PAGE_COUNT = 2;

    /**
     * Cached so getItem returns the same instance; restoreFragment may fill these fields from the
     * fragment manager.
     */
    private MyCreateClassFragment mMyCreateClassFragment;
    private MyJoinClassFragment mMyJoinClassFragment;

    /**
     * An absent extra gives -1, which opens the created-classes page; any other value opens the
     * joined page.
     */
    private int mShowFragment; // 用于判断显示我的加入还是创建的

    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), MyClassActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        mShowFragment = getIntent().getIntExtra("SHOW_FRAGMENT", -1);
        // Both requests pass a null callback, so this activity does not handle their results.
        YueyunClient.getClassSercice().reqClassList(null);
        YueyunClient.getClassSercice().reqMyAboutUser(null);
        // Runs before the pager is set up so the fields point at fragments the manager restored
        // after recreation. FragmentPagerAdapter reuses tagged fragments and skips getItem for
        // them, so without this the fields would stay null.
        restoreFragment();
        initView();
    }

    private void restoreFragment(){
        Fragment myCreate = getActiveFragment(R.id.my_class_page, TAB_MY_CREATE);
        if(myCreate != null){
            mMyCreateClassFragment = (MyCreateClassFragment) myCreate;
        }
        Fragment myJoin = getActiveFragment(R.id.my_class_page, TAB_MY_JOIN);
        if(myJoin != null){
            mMyJoinClassFragment = (MyJoinClassFragment) myJoin;
        }
    }

    public Fragment getActiveFragment(int containerId, int index){
        String fragmentName = makeFragmentName(containerId, index);
        return getSupportFragmentManager().findFragmentByTag(fragmentName);
    }

    /**
     * Matches the tag FragmentPagerAdapter gives its fragments, where the item id defaults to the
     * position; container id V and index 1 give "android:switcher:V:1".
     */
    private String makeFragmentName(int viewId, int index){
        return "android:switcher:" + viewId + ":" + index;
    }

    private void initView() {

        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.my_class));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyClassActivity.this.finish();
            }
        });

        LinearLayout myCreateTab = (LinearLayout) findViewById(R.id.ll_my_create_class);
        LinearLayout myJoinTab = (LinearLayout) findViewById(R.id.ll_my_join_class);

        myCreateTab.setOnClickListener(this);
        myJoinTab.setOnClickListener(this);


        mViewMyCreate = (TextView) findViewById(R.id.view_my_create);
        mViewMyJoin = (TextView) findViewById(R.id.view_my_join);

        mMyClassPage = (ViewPagerFixed) findViewById(R.id.my_class_page);
        // PAGE_COUNT + 1 is 3, which is more than the 2 pages, so neither page is destroyed when
        // off screen.
        mMyClassPage.setOffscreenPageLimit(PAGE_COUNT + 1);
        mMyClassPage.setAdapter(new ClassPageAdapter(getSupportFragmentManager()));
        mMyClassPage.addOnPageChangeListener(mOnPageChangeListener);

        // The literal indexes 0 and 1 equal TAB_MY_CREATE and TAB_MY_JOIN.
        if(mShowFragment == -1){
            mMyClassPage.setCurrentItem(0, false);
        }else {
            mMyClassPage.setCurrentItem(1,false);
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_my_create_class) {
            mMyClassPage.setCurrentItem(TAB_MY_CREATE, false);
        } else if (v.getId() == R.id.ll_my_join_class) {
            mMyClassPage.setCurrentItem(TAB_MY_JOIN, false);
        }
    }

    /**
     * Hides both tab indicators so the selected page's indicator can be shown alone.
     */
    private void visibilityView() {
        mViewMyCreate.setVisibility(View.GONE);
        mViewMyJoin.setVisibility(View.GONE);
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each branch hides both indicators, shows the selected tab's indicator and sets the
            // same item again; positions other than 0 and 1 change nothing.
            if (position == TAB_MY_CREATE) {
                visibilityView();
                mViewMyCreate.setVisibility(View.VISIBLE);
                mMyClassPage.setCurrentItem(TAB_MY_CREATE, false);
            } else if (position == TAB_MY_JOIN) {
                visibilityView();
                mViewMyJoin.setVisibility(View.VISIBLE);
                mMyClassPage.setCurrentItem(TAB_MY_JOIN, false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    class ClassPageAdapter extends FragmentPagerAdapter {

        public ClassPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions outside the two tabs return null; getCount limits the pager to 0 and 1, so
            // the pager does not reach that branch.
            if (position == TAB_MY_CREATE) {
                if(mMyCreateClassFragment == null){
                    mMyCreateClassFragment = new MyCreateClassFragment();
                }
                return mMyCreateClassFragment;
            } else if (position == TAB_MY_JOIN) {
                if(mMyJoinClassFragment == null){
                    mMyJoinClassFragment = new MyJoinClassFragment();
                }
                return mMyJoinClassFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
