/*
 * Backs the album grid with a list of Album items, each drawn as a cover image plus a caption
 * built from its name and picture count. Items can be added one at a time without duplicates or
 * replaced all at once, and each change notifies the grid. The list starts null and is created on
 * the first add or replace. Cover images load with Glide from the album's cover file path.
 */
package com.dravivan.commonlibs.image.photochooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.commonlibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter{

	private static final int NAME_LENGTH_LIMIT = 10;
	
	private Context context;
	private List<Album> albums;
	private RequestManager glide;
	
	public AlbumAdapter(Context context) {
		this.context = context;
		glide = Glide.with(this.context);
	}
	
	/**
	 * Skips an album the list already contains, and only a real addition redraws the grid.
	 */
	public void addData(Album album) {
		if (albums == null) 
			albums = new ArrayList<Album>();
		if (!albums.contains(album)) {
			albums.add(album);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces every entry; a null argument leaves the list empty and still redraws.
	 */
	public void setDataSource(List<Album> data){
		if(albums == null)
			albums = new ArrayList<Album>();
		albums.clear();
		if(data != null)
			albums.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero before any data has arrived, so the grid can bind while the list is still
		// null.
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Album getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled, and the holder stored in the tag lets
		// recycled rows skip the view lookups.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_layout, parent,false);
			ViewHolder holder = new ViewHolder();
			holder.coverImg = (ImageView) convertView.findViewById(R.id.cover_img);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			convertView.setTag(holder);
		}
		loadItem((ViewHolder)convertView.getTag(), position);
		return convertView;
	}

	private void loadItem(ViewHolder holder, int position) {
		Album item = getItem(position);
		holder.nameTxt.setText(context.getString(R.string.album, getShowName(item.getName()), item.getPicCount()));
		// Glide shows a half-size thumbnail first and fills the cropped cover without a fade.
		glide.load(new File(item.getCoverPath()))
		.centerCrop()
		.dontAnimate()
		.thumbnail(0.5f)
		.into(holder.coverImg);
	}

	private String getShowName(String name) {
		// Long names keep their last ten characters, so "MyTravelPhotos" (14 characters) becomes
		// "avelPhotos".
		if(name != null && name.length() > NAME_LENGTH_LIMIT) {
			return name.substring(name.length() - NAME_LENGTH_LIMIT, name.length());
		}
		return name;
	}
	
	class ViewHolder {
		ImageView coverImg;
		TextView nameTxt;
	}
	
}
