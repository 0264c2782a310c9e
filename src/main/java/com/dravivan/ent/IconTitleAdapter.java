/*
 * Binds a list of mixed objects to search_friend_item rows, each with a head image and a title.
 * setData takes the caller's list by reference. getView picks the title and head id by type: the
 * user name or id for UserEntity, the user name for FriendInvite, and the group name with the
 * sponsor id for GroupEntity.
 */
package com.dravivan.ent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表加载图片适配器
 *
 */
public class IconTitleAdapter extends BaseAdapter {
	
	/**
	 * A raw list that may hold any mix of the three entity types. setData replaces it without
	 * calling notifyDataSetChanged, so callers must do that themselves.
	 */
	private List mList = new ArrayList();
	private LayoutInflater mInflater;
	private MediaFileHelper fileHelper;
	Context mContext;
	public IconTitleAdapter(Context context) {
		mContext = context;
		fileHelper = new MediaFileHelper(context);
		mInflater = LayoutInflater.from(context);
		
	}
	public void setData(List list){
		this.mList = list;
	}
	
	private List getDate(){
		return this.mList;
	}
	
	@Override
	public int getCount() {
		return getDate().size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_friend_item, null);
			holder = new ViewHolder();
			holder.icon = (HeadView) convertView.findViewById(R.id.head_view_small);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.friendStatus = (TextView)convertView.findViewById(R.id.friend_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Objects of any other type fall through with no binding, so a recycled row keeps its
		// previous title and head.
		Object obj = getDate().get(position);
		if(obj instanceof UserEntity){
			UserEntity entity = (UserEntity)obj;
			holder.title.setText(entity.getUserNameOrIid());
			holder.icon.displayThumbHead(entity.getUserId());
		}else if(obj instanceof FriendInvite){
			FriendInvite entity = (FriendInvite)obj;
			holder.title.setText(entity.getUserName());
			holder.icon.displayThumbHead(entity.getUserId());
		}else if(obj instanceof GroupEntity){
			GroupEntity entity = (GroupEntity)obj;
			holder.title.setText(entity.getGroupName());
			holder.icon.displayThumbHead(entity.getSponsorId());
		}
		
		return convertView;
		
	}
	
	public Object getData(int position) {
		return mList.get(position);
	}
	
	public final class ViewHolder {
		public HeadView icon;
		public TextView title;
		public TextView friendStatus;
	}
	
	public void cleanData(){
		// Clears the very list object handed to setData, since only its reference was stored, then
		// refreshes the view.
		mList.clear();
		notifyDataSetChanged();
	}

}
