/*
 * Contract a chat screen implements so BaseChatPresenter can drive it: filling and refreshing the
 * message list, paging state, scrolling to and highlighting positions, the floating date, audio
 * and location notices, and the recall and reply panels. Through IPhotoView the same view also
 * shows progress while photos are prepared.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

/**
 * View side of BaseChatPresenter: the chat list, its scrolling and the reply panel.
 */
public interface IBaseChatView extends IPhotoView {

    void showList(List<ImMessage> list);

    void updateList();

    void updateListItem(int idx);

    void setHasLoadAllData(boolean hasLoadAllData);

    void notifyUiRefreshed();

    void showChatBottomOnFrist(boolean isFristImChat);

    void moveToChatBottom();

    void smoothMoveToChatBottom();

    void moveToChatPosition(int position);

    /**
     * @return the offset of position below the first visible row, 0 when the list jumped to it
     */
    int moveToChatPositionAfterLoad(int position, int headViewCount);

    void highlightChatItem(int positon);

    void showTopFlowDate(boolean isShow, String date);

    void showNewMessage();

    void showNoLocation();

    void showAudioTooShort();

    void setupAudio(int currentAudioSession);

    void showSelectChatToShare();

    void showcehuiMsgPanel(ImMessage msg);

    void showReplyMsgPanel(ImMessage msg);

    void hideReplyMsgPanel();

    boolean isForeground();
}
