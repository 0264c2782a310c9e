/*
 * Shows who has and has not read one group message, on two tabs of a ViewPager: unread at position
 * 0 and read at position 1. onCreate builds the pager and both fragments in initView, then
 * loadData works out the two id lists. Unread ids come from the IM service for the message id.
 * Read ids are computed from the group's member list. Both lists are posted on the default
 * EventBus as ReadMembersEvent and UnreadMembersEvent, and the tab titles are refreshed to show
 * the counts. obtainFragment caches one instance per tab, so the fields and the pager adapter
 * always refer to the same fragments.
 */
package com.dravivan.im.chat.groupchat.readlist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.mvp.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.yuan.indicatorlite.indicator.Indicator;
import com.yuan.indicatorlite.indicator.IndicatorViewPager;
import com.yuan.indicatorlite.indicator.slidebar.ColorBar;
import com.yuan.indicatorlite.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：消息已读未读化界面
 */

public class GroupChatReadListActicity extends BaseActivity {
    /**
     * These positions must match the tab order in MyAdapter.getViewForTab, where 0 is unread and 1
     * is read.
     */
    public static final int UNREAD_LIST_FRAGMENT_POS = 0;
    public static final int READ_LIST_FRAGMENT_POS = 1;
    private TitleModule titleModule;
    private ViewPager viewPager;
    private Indicator indicator;
    private LayoutInflater inflate;
    private IndicatorViewPager indicatorViewPager;
    private MyAdapter mAdapter;
    private ReadListFragment readListFragment;
    private UnreadListFragment unreadListFragment;
    private List<String> unreadMemberIds;
    private List<String> readMemberIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_read_list);
        // initView must run first, because loadData ends by calling mAdapter.notifyDataSetChanged.
        initView();
        loadData();
    }

    private void loadData() {
        String msgId = getIntent().getStringExtra("EXTRA_MESSAGE_ID");
        // If the extras are missing, both default to -1; a chat id of -1 is then queried as the
        // group id "-1".
        int chatId = getIntent().getIntExtra("EXTRA_CHAT_ID", -1);
        long msgSendTimestamp = getIntent().getLongExtra("EXTRA_MSG_TIMESTAMP", -1);
        int selfUserId = YueyunClient.getSelfId();
        unreadMemberIds = YueyunClient.getImService().queryUnreadMembers(msgId);
        List<GroupUserEntity> groupUserList = new ArrayList<>();
        // queryAllMembers fills the list passed in; the chat id is used as the group id string.
        YueyunClient.getGroupService().queryAllMembers(groupUserList,String.valueOf(chatId));

        // 未在未读列表中、消息发送前已入群且不是自己的成员视为已读
        readMemberIds = new ArrayList<>();
        // Suppose a member joined at 1000, the message was sent at 2000, the member is not in the
        // unread list and is not the current user: they count as read. A member who joined at 3000
        // fails the strict less-than test, so they appear in neither list.
        for (int i = 0; i < groupUserList.size();i++){
            if (!unreadMemberIds.contains(String.valueOf(groupUserList.get(i).getUserId()))
                    && groupUserList.get(i).getEnterTimestamp() < msgSendTimestamp
                    && groupUserList.get(i).getUserId() != selfUserId){
                readMemberIds.add(String.valueOf(groupUserList.get(i).getUserId()));
            }
        }
        ReadMembersEvent readEvent = new ReadMembersEvent();
        readEvent.setReadMemberIds(readMemberIds);
        UnreadMembersEvent unreadEvent = new UnreadMembersEvent();
        unreadEvent.setUnreadMemberIds(unreadMemberIds);
        // EventBus.post delivers only to subscribers registered at the time of posting.
        EventBus.getDefault().post(readEvent);
        EventBus.getDefault().post(unreadEvent);

        // Redraws the tab titles so they show the counts just computed.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.check_read_member_list));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        inflate = LayoutInflater.from(this);
        indicator = (Indicator) this.findViewById(R.id.indicator);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        int selectColor = getResources().getColor(R.color.title_module_color);
        int unselectColor = Color.parseColor("#aaaaaa");
        indicator.setScrollBar(new ColorBar(this, selectColor, 5));
        OnTransitionTextListener listener = new OnTransitionTextListener();
        listener.setColor(selectColor, unselectColor).setSize(19.2f, 16);
        indicator.setOnTransitionListener(listener);

        // A limit of 2 covers both pages, so the fragment that is not on screen is kept rather
        // than destroyed.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(mAdapter);
        readListFragment = (ReadListFragment) obtainFragment(READ_LIST_FRAGMENT_POS);
        unreadListFragment = (UnreadListFragment) obtainFragment(UNREAD_LIST_FRAGMENT_POS);

    }

    @Nullable
    private BaseFragment obtainFragment(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case UNREAD_LIST_FRAGMENT_POS:
                if (unreadListFragment == null) {
                    unreadListFragment = new UnreadListFragment();
                }
                fragment = unreadListFragment;
                break;
            case READ_LIST_FRAGMENT_POS:
                if (readListFragment == null) {
                    readListFragment = new ReadListFragment();
                }
                fragment = readListFragment;
                break;
            default:
                break;
        }

        return fragment;
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public View getViewForTab(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflate.inflate(R.layout.tab_layout, viewGroup, false);
            }

            TextView textView = (TextView) view;
            switch (i) {
                case 0:
                    // The null checks cover tabs drawn before loadData has run; in that case the
                    // count shows 0.
                    textView.setText(String.format(Locale.getDefault(), getString(R.string.unread_count_string), unreadMemberIds != null ? unreadMemberIds.size() : 0));
                    break;

                case 1:
                    textView.setText(String.format(Locale.getDefault(), getString(R.string.read_count_string), readMemberIds != null ? readMemberIds.size() : 0));
                    break;
            }

            return view;
        }

        @Override
        public Fragment getFragmentForPage(int i) {
            return obtainFragment(i);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two position constants.
            return 2;
        }
    }
}
