/*
 * Handles a long press on one chat message by choosing and showing a menu dialog of copy, delete,
 * forward and revoke actions. onLongClick decides whether copy is offered (plain word messages
 * only) and whether the message counts as a group one. showGroupMune then decides whether revoke
 * is offered, based on the sender and the message's age. Each showMenu method builds the dialog
 * and sends the tapped item to the presenter or to the clipboard. The message, its list position,
 * the activity and the presenter are fixed at construction and read by every callback.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

public class ChatItemMenuEvent implements View.OnLongClickListener
{

    /**
     * List index of the message; it is passed along to the presenter's delete and revoke calls.
     */
    private int position;
    private ImMessage msg;
    private Activity activity;
    private BaseChatPresenter mPresenter;

    /**
     * True from the moment a menu dialog is created until its dismiss listener runs.
     */
    private boolean hasHandle = false;

    public ChatItemMenuEvent(int position, ImMessage msg, Activity activity, BaseChatPresenter presenter)
    {
        this.position = position;
        this.msg = msg;
        this.activity = activity;
        this.mPresenter = presenter;
    }

    private boolean isSystem(ImMessage msg)
    {
        // Same bitmask test as ChatAdapter.isSystem; system messages get no menu at all.
        if((msg.getMsgType() & MessageType.TYPE_SYSTEM) == MessageType.TYPE_SYSTEM)
        {
            return true;
        }else
        {
            return false;
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Text messages get a menu with copy, and other non-system messages get one without copy.
        // System messages match neither branch and show nothing, yet the long press is still
        // consumed.
        if (isGroupChat()){
            if (msg.getMsgType() == MessageType.TYPE_WORD) {
                showGroupMune(true,true);
            }else if(!isSystem(msg)){
                showGroupMune(true,false);
            }
        }else{
            if (msg.getMsgType() == MessageType.TYPE_WORD) {
                showGroupMune(false,true);
            }else if(!isSystem(msg)){
                showGroupMune(false,false);
            }
        }

        // Returning true consumes the press, so no click follows it.
        return true;
    }

    private void showGroupMune(boolean isGroup,boolean showCopy) {
        // Revoke is offered only when the gap between now and the timestamp is at most 120000 (2 *
        // 60 * 1000). For example, a gap of 90000 gives a revoke menu, while a gap of 150000 gives
        // one without revoke.
        long msgTime = msg.getTimestamp();
        long currentTime = DateUtil.currentTime();
        long intervalTime = 2 * 60 * 1000;
        // Messages from others never get revoke, whatever their age.
        if (msg.getSenderId() == YueyunClient.getSelfId()){
            if (currentTime - msgTime <= intervalTime){
                //在时间范围内
                if (showCopy) {
                    showMenuDialog1(isGroup);
                }else{
                    showMenuDialog1NoCopy(isGroup);
                }
            }else{
                //不在时间范围
                if (showCopy) {
                    showMenuDialogHasCopy();
                }else{
                    showMenuDialog2();
                }
            }
        }else{
            //不是自己的消息
            if (showCopy) {
                showMenuDialogHasCopy();
            }else{
                showMenuDialog2();
            }
        }
    }

    /**
     * True only when the user sent the message and chatType is 2. For other people's group
     * messages it returns false; that result only matters to the revoke branch, and revoke is
     * never offered for those messages.
     */
    private boolean isGroupChat() {
        if (msg.getSenderId() == YueyunClient.getSelfId() && msg.getChatType() == 2){
            //是群聊
            return true;
        }
        return false;
    }

    private void copy(ImMessage msg){
        // API 11 and up use the content ClipboardManager with a plain-text ClipData, while older
        // versions use the text-only ClipboardManager. Both use the app context from YueyunClient,
        // so copying does not need the activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (ClipboardManager) YueyunClient.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets a null label; only the message content is copied.
            android.content.ClipData clip = android.content.ClipData.newPlainText(null, msg.getMsgContent());
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)YueyunClient.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg.getMsgContent());
        }
    }

    private void showMenuDialog1(final boolean isGroup){
        Dialog dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // R.id.item1 to item4 follow the order of the labels array passed below, so
                // reordering the labels requires renumbering these branches.
                if (v.getId() == R.id.item1){
                    copy(msg);
                }else if (v.getId() == R.id.item2){
                    mPresenter.deleteMessage(msg,position);
                }else if (v.getId() == R.id.item3){
                    mPresenter.forwardMessage(msg);
                }else if (v.getId() == R.id.item4){
                    // isGroup picks the group revoke call over the one-to-one cehuiOneMsg.
                    if (isGroup){
                        mPresenter.revokeGroupOneMsg(msg, position);
                    }else{
                        mPresenter.cehuiOneMsg(msg, position);
                    }
                }
            }
        }, true,new String[]{ResourceUtil.getString(R.string.str_copy),ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.forward),"撤回"});
        // The dismiss listener resets hasHandle, which is set to true just after the dialog is
        // created.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        hasHandle = true;
    }

    private void showMenuDialog1NoCopy(final boolean isGroup){
        Dialog dialog;
        // Audio messages leave out forward, so item2 here means revoke rather than forward.
        if (msg.getMsgType() == MessageType.TYPE_AUDIO){
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg, position);
                    }else if (v.getId() == R.id.item2){
                        if (isGroup) {
                            mPresenter.revokeGroupOneMsg(msg, position);
                        }else{
                            mPresenter.cehuiOneMsg(msg, position);
                        }
                    }
                }
            }, true,new String[]{ResourceUtil.getString(R.string.delete),"撤回"});

        }else{
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg,position);
                    }else if (v.getId() == R.id.item2){
                        mPresenter.forwardMessage(msg);
                    }else if (v.getId() == R.id.item3){
                        if (isGroup){
                            mPresenter.revokeGroupOneMsg(msg, position);
                        }else{
                            mPresenter.cehuiOneMsg(msg, position);
                        }
                    }
                }
            }, true,new String[]{ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.forward),"撤回"});
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        hasHandle = true;
    }

    private void showMenuDialog2(){
        Dialog dialog;

        // Menus without revoke: audio messages get delete only, others get delete and forward.
        if (msg.getMsgType() == MessageType.TYPE_AUDIO){
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg, position);
                    }
                }
            }, true,new String[]{ResourceUtil.getString(R.string.delete)});
        }else{
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg,position);
                    }else if (v.getId() == R.id.item2){
                        mPresenter.forwardMessage(msg);
                    }
                }
            }, true,new String[]{ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.forward)});
        }


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        hasHandle = true;
    }

    /**
     * Copy, delete and forward for text messages that are someone else's, or the user's own once
     * the revoke window has passed.
     */
    private void showMenuDialogHasCopy(){
        Dialog dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item1){
                    copy(msg);
                }else if (v.getId() == R.id.item2){
                    mPresenter.deleteMessage(msg,position);
                }else if (v.getId() == R.id.item3){
                    mPresenter.forwardMessage(msg);
                }else if (v.getId() == R.id.item4){
                }
            }
        }, true,new String[]{ResourceUtil.getString(R.string.str_copy),ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.forward)});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        hasHandle = true;
    }
}
