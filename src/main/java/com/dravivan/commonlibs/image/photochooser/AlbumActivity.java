/*
 * Lists the device's image folders in a grid and acts as the first step of a photo picker. A
 * background task queries the media store for one cover row per bucket and skips covers under
 * /data or in dot-folders. It counts each bucket's pictures and posts every album to a main-thread
 * handler, which adds it to the adapter. Tapping an album opens MultiPhotoSelectActivity with the
 * current selection, size limit and original-picture flag. Its result either updates the selection
 * and flag or, when marked done, returns the photo list and flag to this activity's caller.
 */
package com.dravivan.commonlibs.image.photochooser;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	public static final String ALBUM_ID = "album_id";
	public static final String SELECTED_PICS = "SELECTED_PICS";
	public static final String IS_SINGLE = "IS_SINGLE";
	private static final int REQ_CODE_CHOOSE = 997;
	/**
	 * Request code used when opening an album's photo grid; onActivityResult reacts only to this
	 * code.
	 */
	protected static final int REQ_CODE_CHOOSE_OK = 998;

	private GridView gridView;
	protected AlbumAdapter albumAdapter;
	protected ArrayList<String> selectItems = new ArrayList<String>();
	private boolean isSinglePhotoSelect;
	private int maxSizeLimit;
	private View ivSelectOriginalPic;
	/**
	 * 选择原图
	 */
	private boolean isShowOriginalPicBar;
	/**
	 * Carried to the photo grid and back, and returned in the final result under
	 * "EXTRA_IS_ORIGINAL_PIC".
	 */
	private boolean isSelectOriginalPic;

	/**
	 * The bundle's extras become this activity's launch extras, so IS_SINGLE, "max_size_limit" and
	 * "EXTRA_SHOW_CHOOSE_ORIGINAL_PIC" are read from it.
	 */
	public static void jumpForResult(Activity activity, int reqCodeChoose, Bundle bundle) {
		Intent intent = new Intent(activity.getApplicationContext(), AlbumActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, reqCodeChoose);
	}

	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_album_layout);
		isSinglePhotoSelect = getIntent().getBooleanExtra(IS_SINGLE, false);
		// Single mode forces a limit of 1 whatever the caller passed; otherwise the limit defaults
		// to 9 when "max_size_limit" is absent.
		if (isSinglePhotoSelect) {
			maxSizeLimit = 1;
		}else {
			maxSizeLimit = getIntent().getIntExtra("max_size_limit", 9);
		}
		initView();
		initData();
	}
	
	private void initView() {
		TitleModule title = new TitleModule(findViewById(R.id.title_container));
		title.initActionMode(true, false, true, true, false);
		title.setActionTitle(getString(R.string.choose_picture));
		title.setActionLeftIcon(R.drawable.icon_back);
		// The completion text appears only when more than one picture may be chosen, so single
		// mode has no done button.
		if (maxSizeLimit > 1) {
			title.setActionRightText(getString(R.string.app_comple));
		}
		title.setEvent(this);
		
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		initOriginalPicBar();
	}

	private void initOriginalPicBar() {
		View originalPicBar = findViewById(R.id.choose_original_pic_layout);
		ivSelectOriginalPic = findViewById(R.id.iv_select_original_pic);
		isShowOriginalPicBar = getIntent().getBooleanExtra("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", false);
		originalPicBar.setVisibility(isShowOriginalPicBar ? View.VISIBLE : View.GONE);
		ivSelectOriginalPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectOriginalPic = !isSelectOriginalPic;
				updateOriginalPic();
			}
		});
		updateOriginalPic();
	}

	private void updateOriginalPic() {
		ivSelectOriginalPic.setBackgroundResource(isSelectOriginalPic ? R.drawable.icon_choosed : R.drawable.icon_choose_default);
	}

	private void initData() {
		if (albumAdapter == null) {
			albumAdapter = new AlbumAdapter(this);
			gridView.setAdapter(albumAdapter);
		}
		new LoaderTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		// Any title click other than the left back area counts as the right-side action.
		if(v.getId() == R.id.left_img_event_layout) {
			finish();
		} else {
			onRightClick();
		}
	}
	/**
	 * 子类覆盖
	 */
	protected void onRightClick() {
		// Ends with the current selection; if it is empty, a toast is shown and the screen stays
		// open.
		procChooseResult(true,null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Album album = albumAdapter.getItem(position);
		
		Intent intent = new Intent(this, MultiPhotoSelectActivity.class);
		intent.putExtra(ALBUM_ID, album.getAlbumId());
		intent.putExtra("max_size_limit", getSizeLimit());
		// The current selection is passed along so the photo grid can start from it.
		intent.putStringArrayListExtra(SELECTED_PICS, selectItems);
		intent.putExtra(IS_SINGLE, isSinglePhotoSelect);
		intent.putExtra("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", isShowOriginalPicBar);
		intent.putExtra("EXTRA_IS_ORIGINAL_PIC", isSelectOriginalPic);
		startActivityForResult(intent, REQ_CODE_CHOOSE_OK);
	}

	private int getSizeLimit() {
		return maxSizeLimit;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with data from the photo grid is handled whatever its result code, and a null
		// intent is ignored.
		if(requestCode == REQ_CODE_CHOOSE_OK && data != null) {
			isSelectOriginalPic = data.getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);
			updateOriginalPic();
 			ArrayList<String> resultList = data.getStringArrayListExtra("photos");

			// When choose_done is false, only the selection and flag are synced and the user stays
			// on the album grid.
			procChooseResult(data.getBooleanExtra("choose_done", false),resultList);
		}
	}

	private void procChooseResult(boolean choose_done, List<String> resultList) {
		// A null list keeps the previous selection, while a non-null list replaces it completely,
		// even when it is empty.
		if(resultList != null) {
			selectItems.clear();
			selectItems.addAll(resultList);
		}
		if(choose_done) {
			if(selectItems == null || selectItems.isEmpty()) {
				ToastUtils.showMessage(R.string.please_choose_pics);
				return;
			}
			chooseComplete();
			finish();
		}
	}

	protected void chooseComplete(){
		// Reuses the launching intent, so the caller's own extras come back together with "photos"
		// and the flag.
		Intent intent = this.getIntent();
		intent.putExtra("photos", selectItems);
		intent.putExtra("EXTRA_IS_ORIGINAL_PIC", isSelectOriginalPic);
		setResult(Activity.RESULT_OK, intent);
	}

	private class LoaderTask extends AsyncTask<Void, Integer,List<Album>>{

		@Override
		protected List<Album> doInBackground(Void... params) {
			return loadAlbums();
		}
		
		List<Album> loadAlbums(){
			/*查询条件*/
			final Uri IMAGE_STORAGE = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projImage = new String[] {
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.IS_PRIVATE};
			
			List<Album> albums = null;
			// Locking on the class makes loads from any instances of this activity run one after
			// another.
			synchronized (AlbumActivity.class) {
				Cursor cursor = null;
				try {
					// The selection closes the parenthesis and appends a group-by on bucket id so
					// that each row stands for one bucket. The empty-string argument excludes rows
					// whose bucket id is empty.
					cursor = getContentResolver().query(IMAGE_STORAGE, projImage, 
							MediaStore.Images.Media.BUCKET_ID + "!=?)"+" group by ("+MediaStore.Images.Media.BUCKET_ID,
							new String[]{""},
							null);
					if (cursor != null) {
						albums = new ArrayList<Album>();
						for(int index=0; index < cursor.getCount(); index++){
							//获取并设置数据值
							cursor.moveToPosition(index);
							Album album = new Album();
							String imgpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							boolean isHidden = isHiddenDir(imgpath);
							// A cover path under /data or inside any dot-folder causes the whole
							// bucket to be skipped.
							if (imgpath != null
									&& (imgpath.startsWith("/data")
									|| isHidden))
								continue;
							album.setAlbumId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
							album.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
							album.setCoverPath(imgpath);

							// Each album costs one extra media-store query to count its pictures.
							album.setPicCount(queryPicCountByAlbumId(album.getAlbumId()));
							// Each album is posted as soon as it is built, so the grid fills in
							// while the query is still running.
							albumHandler.obtainMessage(MSG_ALBUM, album).sendToTarget();
						}
					}
				} catch (Exception e) {
					YLog.e(e);
				}finally{
					if(cursor!=null) cursor.close();
				}
			}

			return albums;
		}

		int queryPicCountByAlbumId(String albumId) {
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.BUCKET_ID},
					MediaStore.Images.Media.BUCKET_ID + "=?",  new String[]{albumId}, null);
			int total = 0;
			if (cursor != null) {
				total = cursor.getCount();
				cursor.close();
			}
			return total;
		}

		boolean isHiddenDir(String path){
			// Matches a slash followed by a dot anywhere, so "/sdcard/.thumbs/a.jpg" counts as
			// hidden and "/sdcard/a.b/x.jpg" does not.
			Pattern p = Pattern.compile("/\\.");
			return p.matcher(path).find();
		}

		@Override
		protected void onPostExecute(List<Album> result) {
		}
		
	}

	private static final int MSG_ALBUM = 1;
	/**
	 * Created with the activity on the main thread, so it runs there, and every album reaches the
	 * adapter on the UI thread.
	 */
	Handler albumHandler = new Handler() {
		public void handleMessage(Message msg) {
			Album album = (Album)msg.obj;
			albumAdapter.addData(album);
		}
	};
}
