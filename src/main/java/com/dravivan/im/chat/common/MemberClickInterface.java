/*
 * Callback a member grid uses to report taps; the action string tells a member tap from the add
 * and remove cells.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

/**
 * Clicks on the member grid of a chat settings screen: a member (action ""), or the add
 * (BaseChatSettingFragment.ADD_USER) and remove (DEL_USER) cells with a null user.
 */
public interface MemberClickInterface {

    void onMemberClick(UserEntity user, String action);
}
