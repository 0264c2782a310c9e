/*
 * Binds a list of class entities to reusable list rows, keeping each row's widgets in a holder
 * stored as the row view's tag. Name, formatted class code and logo are set directly during
 * binding. Teacher nickname, member count and the pending-audit badge are fetched on a fixed
 * thread pool and then posted back to the main thread. The holder remembers which entity it was
 * last bound to, so a result that arrives after the row has been recycled is dropped. setData only
 * swaps the list reference, so the list shows new data only after notifyDataSetChanged.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class MyClassListAdapter extends BaseAdapter{


    /**
     * Replaced by setData without copying, so the adapter reads the caller's list directly.
     */
    private List<ClassEntity> mData = new ArrayList<>();
    private Context mContext;
    private final DisplayImageOptions mDefaultOptions;


    public MyClassListAdapter(Context context) {
        this.mContext = context;
        mDefaultOptions = new DisplayImageOptions();
        mDefaultOptions.setPlaceHolderResId(R.drawable.xuehao_icon_badge_news);
    }



    @Override
    public int getCount() {
        // Returns the list size, which is 0 for an empty list.
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if(convertView == null){
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.my_class_list_item,null);
            // The tag holds the same holder object that is filled below, so setting it before the
            // lookups is harmless.
            view.setTag(holder);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.classCode= (TextView) view.findViewById(R.id.class_code);
            holder.teacherName= (TextView) view.findViewById(R.id.teacher_name);
            holder.tvCount= ( TextView) view.findViewById(R.id.tv_count);
            holder.tvInviteUnread= (ImageView) view.findViewById(R.id.tv_invite_unread);
            holder.ivClassLogo= (RoundedImageView) view.findViewById(R.id.iv_logo);
        }else{
            // A recycled row already carries the holder created when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ClassEntity classEntity = mData.get(position);

        // Started before the synchronous fields are bound; its results land later on the main
        // thread and are dropped if the holder has since been bound to another entity.
        handleClassNameCountRed(classEntity,holder);

        holder.tvName.setText(classEntity.getClassName());

        holder.classCode.setText(String.format(mContext.getString(R.string.class_code),classEntity.getClassCode()));

        // An empty logo loads an empty string instead of the bare URL prefix, and the error
        // drawable covers any failed load.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(classEntity.getClassLogo()) ? "" : OkHttpUtils.getPhotoUrlZoom + classEntity.getClassLogo())
                .error(R.drawable.xuehao_icon_badge_news)
                .into(holder.ivClassLogo);

        return view;
    }

    // Loads teacher nick, member count and pending audits off the main thread, then updates the row
    private void handleClassNameCountRed(final ClassEntity classEntity,final ViewHolder holder){
        // Set on the main thread before the task is queued, so a newer bind always overwrites the
        // mark before its own result can arrive.
        holder.boundEntity = classEntity;
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // These lookups run on the pool thread, so any blocking in them stays off the UI
                // thread.
                final  String userNick =  YueyunClient.getFriendService().getUserNick(classEntity.getCreateID());
                final List classMemberEntities = new ArrayList<>();
                // queryMemberList fills the list passed in, rather than returning one.
                YueyunClient.getClassSercice().queryMemberList(classMemberEntities,classEntity.getClassID());
                final  List auditUserEntities = YueyunClient.getClassSercice().queryAuditUser(classEntity.getClassID());
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check: if a row bound to entity A is recycled for entity B, A's
                        // late result finds boundEntity == B and leaves the row untouched.
                        if (holder.boundEntity != classEntity) {
                            return;
                        }
                        holder.teacherName.setText(userNick);
                        // An empty member list hides the count; five members shows "5人".
                        if(classMemberEntities.size() == 0){
                            holder.tvCount.setVisibility(View.GONE);
                        }else{
                            holder.tvCount.setVisibility(View.VISIBLE);
                            holder.tvCount.setText(classMemberEntities.size()+"人");
                        }

                        // The badge is shown only when there are pending audits and audit push is
                        // enabled.
                        if(auditUserEntities.size() == 0|| !YueyunClient.getClassSercice().getAuditPush()){
                            holder.tvInviteUnread.setVisibility(View.GONE);
                        }else{
                            holder.tvInviteUnread.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }



    public void setData(List<ClassEntity> data){
        mData = data;
    }
    static  class ViewHolder{

        private ImageView tvInviteUnread;
        private TextView tvName;
        private TextView classCode;
        private TextView teacherName;
        private  TextView tvCount;
        private RoundedImageView ivClassLogo;
        /**
         * Last entity bound to this holder, read by the posted callback to detect stale results.
         */
        private ClassEntity boundEntity;
    }
}
