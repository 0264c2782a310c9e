/*
 * Feeds a ListView of chat messages by mapping each message to one of ten view types, building the
 * matching BaseChatHolder or reusing the one tagged on a recycled row, and binding it to the
 * message list and position. The adapter registers itself as the list's recycler listener. Holders
 * are added to mDisplayHolders on every bind and removed when their row moves to the scrap heap,
 * so onDestory can detach the activity and destroy the holders still listed. The activity is held
 * weakly and handed, together with the presenter, to each new holder.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.im.chat.common.viewholder.AudioHolder;
import com.dravivan.im.chat.common.viewholder.BaseChatHolder;
import com.dravivan.im.chat.common.viewholder.FileHolder;
import com.dravivan.im.chat.common.viewholder.GifHolder;
import com.dravivan.im.chat.common.viewholder.LocationHolder;
import com.dravivan.im.chat.common.viewholder.MeetingHolder;
import com.dravivan.im.chat.common.viewholder.PictureHolder;
import com.dravivan.im.chat.common.viewholder.ShareContentHolder;
import com.dravivan.im.chat.common.viewholder.SystemHolder;
import com.dravivan.im.chat.common.viewholder.VideoHolder;
import com.dravivan.im.chat.common.viewholder.WordHolder;
import com.dravivan.im.chat.customviews.ChatListView;
import com.dravivan.im.chat.groupchat.atsomebody.IOnLongClickAtSomebody;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表适配器
 */
public class ChatAdapter extends BaseAdapter implements AbsListView.RecyclerListener
{


    private static final boolean IS_SHOW_LOG = false;


    /**
     * View type ids shared by getItemViewType and getView; the non-negative ones must stay within
     * 0..9 because getViewTypeCount reports 10 and ListView keeps one recycle bin per type.
     */
    private static final int VIEW_TYPE_SYSTEM = 0;
    private static final int VIEW_TYPE_WORD = 1;
    private static final int VIEW_TYPE_AUDIO = 2;
    private static final int VIEW_TYPE_VIDEO = 3;
    private static final int VIEW_TYPE_LOCATION = 4;
    private static final int VIEW_TYPE_PIC = 5;
    private static final int VIEW_TYPE_GIF = 6;
    private static final int VIEW_TYPE_SHARE_TO_CHAT = 7;
    private static final int VIEW_TYPE_MEETING = 8;
    private static final int VIEW_TYPE_FILE = 9;
    /**
     * -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView keeps no recycled rows for such
     * messages, and getView's default branch renders them with a WordHolder.
     */
    private static final int VIEW_TYPE_UNDEFINE = -1;

    public static final int REQ_FORWARD_TO_CHAT = 1911;


    private BaseChatPresenter mPresenter;
    /**
     * Weak so the adapter does not keep the Activity alive; once it is collected or detached,
     * getActivity returns null and that null is what newly built holders receive.
     */
    protected WeakReference<Activity> activity;
    /**
     * Replaced wholesale by setMessages; the same reference is returned by getMessages and passed
     * to holders in setData.
     */
    private List<ImMessage> messages = new ArrayList<>();

    /**
     * Only handed to AudioHolder when the holder is constructed, so it must be set before audio
     * rows are first built; holders built earlier keep the value that was current then.
     */
    private AudioPlayerWrapper playWrapper;
    private IOnLongClickAtSomebody onLongClickAtSomebody;
    /**
     * Holders bound by getView and not yet moved to the scrap heap; onDestory walks it to destroy
     * them.
     */
    private List<BaseChatHolder> mDisplayHolders;

    ChatAdapter(Activity mActivity, BaseChatPresenter presenter , ChatListView chatListView)
    {
        attachActivity(mActivity);
        mPresenter = presenter;
        mDisplayHolders = new ArrayList<>();
        // Registering as RecyclerListener makes onMovedToScrapHeap fire as rows leave the screen,
        // which is the only place mDisplayHolders shrinks.
        chatListView.setRecyclerListener(this);
    }

    /**
     * 附加当前的activity
     */
    public void attachActivity(Activity activity)
    {
        this.activity = new WeakReference<>(activity);
    }

    protected Activity getActivity()
    {
        return activity == null ? null : activity.get();
    }

    protected boolean isActivityAttached()
    {
        return activity != null && activity.get() != null;
    }

    public void detachActivity()
    {
        // Clearing and nulling the reference makes getActivity return null and isActivityAttached
        // false until attachActivity is called again.
        if(activity != null)
        {
            activity.clear();
            activity = null;
        }
    }

    public List<ImMessage> getMessages()
    {
        return messages;
    }

    public void onDestory()
    {
        // The activity is detached first, then onDestroy is called on each holder still listed in
        // mDisplayHolders.
        detachActivity();
        for(BaseChatHolder holder : mDisplayHolders)
            holder.onDestroy();
    }

    public void setPlayWrapper(AudioPlayerWrapper playWrapper)
    {
        this.playWrapper = playWrapper;
    }

    public void setOnLongClickAtSomebody(IOnLongClickAtSomebody onLongClickAtSomebody)
    {
        this.onLongClickAtSomebody = onLongClickAtSomebody;
    }

    public void setMessages(List<ImMessage> messages)
    {
        // Keeps the caller's list itself; notifyDataSetChanged makes the ListView query getCount
        // again and rebind its visible rows.
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so setMessages(null) shows no rows.
        if(messages == null)
        {
            return 0;
        }
        return messages.size();
    }

    @Override
    public ImMessage getItem(int position)
    {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Position doubles as the id, so an item's id changes whenever messages are inserted or
        // removed before it.
        return position;
    }


    @Override
    public int getViewTypeCount()
    {

        // Must cover every non-negative id returned by getItemViewType (0 to 9); adding a view
        // type means raising this count.
        return 10;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The order of checks matters: the system test is a bitmask test done first, so a type
        // that carries the TYPE_SYSTEM bits becomes VIEW_TYPE_SYSTEM even if it also equals one of
        // the later constants.
        ImMessage msg = getItem(position);

        if(isSystem(msg))
        {
            return VIEW_TYPE_SYSTEM;
        }else if(isWord(msg))
        {
            return VIEW_TYPE_WORD;
        }else if(msg.getMsgType() == MessageType.TYPE_AUDIO)
        {
            return VIEW_TYPE_AUDIO;
        }else if(msg.getMsgType() == MessageType.TYPE_VIDEO)
        {
            return VIEW_TYPE_VIDEO;
        }else if(msg.getMsgType() == MessageType.TYPE_LOCATION)
        {
            return VIEW_TYPE_LOCATION;
        }else if(msg.getMsgType() == MessageType.TYPE_PICTURE)
        {
            return VIEW_TYPE_PIC;
        }else if(msg.getMsgType() == MessageType.TYPE_EXPRESSION)
        {
            return VIEW_TYPE_GIF;
        }else if(msg.getMsgType() == MessageType.TYPE_OTHER_SHARE_TO_CHAT)
        {
            return VIEW_TYPE_SHARE_TO_CHAT;
        }else if(msg.getMsgType() == MeetingMessageContent.TYPE_OTHER_MEETING)
        {
            return VIEW_TYPE_MEETING;
        }else if(msg.getMsgType() == MessageType.TYPE_FILE)
        {
            return VIEW_TYPE_FILE;
        }
        else
        {
            return VIEW_TYPE_UNDEFINE;
        }
    }

    @DebugLog
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int itemType = getItemViewType(position);

        BaseChatHolder holder;

        // A null convertView means no recycled row of this type is available, so a new holder is
        // built for the type; for example, an audio message gives type 2 and an AudioHolder that
        // carries playWrapper.
        if(convertView == null)
        {
            switch (itemType)
            {
                case VIEW_TYPE_SYSTEM:
                    holder = new SystemHolder(getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_WORD:
                    holder = new WordHolder(getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_AUDIO:
                    holder = new AudioHolder(playWrapper,getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_VIDEO:
                    holder = new VideoHolder(getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_LOCATION:
                    holder = new LocationHolder(getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_PIC:
                    holder = new PictureHolder(getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_GIF:
                    holder = new GifHolder(getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_SHARE_TO_CHAT:
                    holder = new ShareContentHolder(getActivity(), this.mPresenter);
                    break;
                case VIEW_TYPE_MEETING:
                    holder = new MeetingHolder(getActivity(),this.mPresenter);
                    break;
                case VIEW_TYPE_FILE:
                    holder = new FileHolder(getActivity(),this.mPresenter);
                    break;
                default:
                    holder = new WordHolder(getActivity(), this.mPresenter);
                    break;
            }

        }else
        {
            // Reuse relies on each holder storing itself as its root view's tag; ListView only
            // passes back a row of the same view type, so the cast yields the right kind of
            // holder.
            holder = (BaseChatHolder) convertView.getTag();
        }

        // 群聊消息才需要长按@某人
        if(getItem(position).getChatType() == 2)
        {
            holder.setOnLongClickAtSomebody(onLongClickAtSomebody);
        }
        // Binding runs on every call, fresh or recycled, so the row always shows the message at
        // the current position.
        holder.setData(messages,position);
        // Added on each bind and dropped again in onMovedToScrapHeap.
        mDisplayHolders.add(holder);
        return holder.getRootView();
    }

    /**
     * 是否是系统消息
     */
    private boolean isSystem(ImMessage msg)
    {
        // Bitmask test: true when every bit of TYPE_SYSTEM is set in the message type, so exact
        // equality is not required.
        if((msg.getMsgType() & MessageType.TYPE_SYSTEM) == MessageType.TYPE_SYSTEM)
        {
            return true;
        }else
        {
            return false;
        }
    }

    /**
     * 是否是文字消息
     */
    private boolean isWord(ImMessage msg)
    {
        // Plain text, client-side @ mentions and TYPE_OTHER all render with WordHolder.
        if(msg.getMsgType() == MessageType.TYPE_WORD || msg.getMsgType() == MessageType.TYPE_CLIENT_AT
                || msg.getMsgType() == MessageType.TYPE_OTHER)
        {
            return true;
        }else
        {
            return false;
        }
    }


    @Override
    public void onMovedToScrapHeap(View view)
    {
        if(view != null)
        {
            // The row's tag is its holder; rows without a tag are ignored.
            BaseChatHolder holder = (BaseChatHolder) view.getTag();
            if(holder != null)
            {
                synchronized (this) {
                    mDisplayHolders.remove(holder);
                }
            }
        }


    }
}
