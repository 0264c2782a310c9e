/*
 * Shows up to four recommended classes, each with its name, at most two labels taken from a
 * comma-separated string, a logo, and a join button. The value passed to setType chooses which of
 * two layouts a row is inflated with. A recycled row keeps the layout it was first inflated with,
 * so a later type change only affects rows that are newly inflated. The join button's text and
 * colour show whether the user already belongs to the class. A click forwards the class id and
 * name to the registered listener only when the button does not read as joined.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendClassAdapter extends BaseAdapter {



    /**
     * Receives join clicks; it must be set before the user taps the button on a row that is not
     * joined.
     */
    private OnAddClassClickListener mOnAddClassClickListener;

    private List<RecommendClassEntity> mData = new ArrayList<>();
    private Context mContext;
    /**
     * 1 selects the second layout; any other value, including the default 0, selects the standard
     * one.
     */
    private  int mType;

    public RecommendClassAdapter(Context context) {
        this.mContext = context;
    }



    @Override
    public int getCount() {
        // Caps the row count at four, so six entries show only the first four.
        return mData.size()<=4 ? mData.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        View view;
        if(convertView == null){
            viewholder = new Viewholder();
            if(mType == 1){
                view = View.inflate(mContext, R.layout.adapter_recommend_class_item_two, null);
            }else{
                view = View.inflate(mContext, R.layout.adapter_recommend_class_item, null);
            }

            viewholder.tvClassName = (TextView) view.findViewById(R.id.tv_class_name);
            viewholder.tvLabelOne = (TextView) view.findViewById(R.id.tv_label_one);
            viewholder.ivClassLogo = (RoundedImageView) view.findViewById(R.id.iv_class_logo);
            viewholder.tvLabelTwo = (TextView) view.findViewById(R.id.tv_label_two);
            viewholder.tvAddClass = (TextView) view.findViewById(R.id.tv_add_class);
            view.setTag(viewholder);
        }else{
            viewholder =  (Viewholder) convertView.getTag();
            view = convertView;
        }

        final RecommendClassEntity recommendClassEntity = mData.get(position);

        viewholder.tvClassName.setText(recommendClassEntity.getClassName());

        String label = recommendClassEntity.getLabel();

        // "a,b,c" shows only a and b, while a label made only of commas splits into an empty
        // array, so the else branches clear text left over from a recycled row.
        String labels[] = label.split(",");

        if(labels.length > 0){
            viewholder.tvLabelOne.setText(labels[0]);
        }else{
            viewholder.tvLabelOne.setText("");
        }

        if(labels.length > 1){
            viewholder.tvLabelTwo.setText(labels[1]);
        }else{
            viewholder.tvLabelTwo.setText("");
        }

        Glide.with(mContext)
                .load(OkHttpUtils.getPhotoUrlZoom + recommendClassEntity.getClassLogo())
                .into(viewholder.ivClassLogo);

        // 判断用户是否已在当前班级群组
        boolean isExist = YueyunClient.getClassSercice().isClassExist(Integer.parseInt(recommendClassEntity.getClassID()));
        // The class id is stored as a string and parsed to an int for the membership lookup.
        if (isExist){
            viewholder.tvAddClass.setText("已加入");
            viewholder.tvAddClass.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else {
            viewholder.tvAddClass.setText("加入");
            viewholder.tvAddClass.setTextColor(mContext.getResources().getColor(R.color.title_module_color));
        }

        // viewholder is assigned in both branches above, so it is copied into a final local for
        // the anonymous listener to capture.
        final Viewholder holder = viewholder;
        // The listener is replaced on every bind, so a recycled row never acts on the entity it
        // showed before.
        viewholder.tvAddClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Join state is read back from the button's trimmed text rather than from isExist.
                if (!"已加入".equals(holder.tvAddClass.getText().toString().trim())){
                    mOnAddClassClickListener.onAddClassClickListener(recommendClassEntity.getClassID(),recommendClassEntity.getClassName());
                }
            }
        });

        return view;
    }

    public void setOnAddClassClickListener(OnAddClassClickListener onAddClassClickListener) {
        this.mOnAddClassClickListener = onAddClassClickListener;
    }

    public interface  OnAddClassClickListener{
        void onAddClassClickListener(String classId ,String className);
    }

    static  class Viewholder{

        private TextView tvClassName;
        private TextView tvLabelOne;
        private RoundedImageView ivClassLogo;
        private TextView tvLabelTwo;
        private TextView tvAddClass;
    }

    public void setData(List<RecommendClassEntity> data){
        mData = data;
    }

    /**
     * Takes effect only for rows inflated after the call.
     */
    public void setType(int type){
        mType = type;
    }
}
