/*
 * Shows a list of image URLs as grid thumbnails, one ImageView per cell, each loaded through the
 * shared image loader with a single options object.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:首页图片grid adapter
 */
public class HomePicsGridAdapter extends BaseAdapter {

  private Context mContext;
  /**
   * Held by reference and never null-checked, so setData must get a non-null list. setData swaps
   * in the caller's list without notifying, so callers must call notifyDataSetChanged afterwards.
   */
  private List<String> dataSource = new ArrayList<>();
  private DisplayImageOptions options;

  public HomePicsGridAdapter(Context context) {
    mContext = context;
    options = new DisplayImageOptions();
  }


  @Override
  public int getCount() {
    return dataSource.size() == 0 ? 0 : dataSource.size();
  }

  @Override
  public Object getItem(int i) {
    return dataSource.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every position reports id 0.
    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {

    ViewHolder holder;
    // Inflates only when no recycled cell is offered; recycled cells carry their holder in the
    // tag, which avoids another findViewById.
    if(view == null) {
      holder = new ViewHolder();
      view = View.inflate(mContext, R.layout.one_iv,null);
      holder.iv = (ImageView) view.findViewById(R.id.iv_logo);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    String url = dataSource.get(i);
    YImageLoader.getInstance().displayThumbImage(url,holder.iv,options);

    return view;
  }

  public void setData(ArrayList<String> list) {
    dataSource = list;
  }


  static class ViewHolder{
    ImageView iv;
  }
}
