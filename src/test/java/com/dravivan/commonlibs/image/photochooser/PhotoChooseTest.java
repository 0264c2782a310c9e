/*
 * Checks AlbumActivity and MultiPhotoSelectActivity against an in-memory SQLite images table
 * registered under the MediaStore authority. @Before seeds six images in four buckets. The album
 * list must show only Camera with three and Screenshots with one, leaving out System under /data
 * and the hidden .thumbnails bucket. In an album, taps select up to max_size_limit photos and
 * further taps only toast. Done returns the chosen paths, single mode finishes on the first tap,
 * and the album list forwards a choice from an album to its own caller. Adapters fill
 * asynchronously, so waitForItems polls the grid.
 */
package com.dravivan.commonlibs.image.photochooser;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Pictures: the album list from the media store, and choosing photos in an album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoChooseTest {

    /** The device's media store: image rows in SQLite, queried as the resolver passes them on. */
    public static class MediaStoreFixture extends ContentProvider {
        /**
         * In-memory database (null path), made for each provider instance, so each test's setup
         * starts from an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only the columns image inserts; a projection naming any other column makes the query
            // fail.
            db.execSQL("create table images (_id integer primary key, " + MediaStore.Images.Media.BUCKET_ID + " text, "
                    + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " text, " + MediaStore.Images.Media.DATA + " text, "
                    + MediaStore.Images.Media.IS_PRIVATE + " integer, " + MediaStore.Images.Media.DATE_TAKEN + " integer)");
            // Returning true reports the provider as started.
            return true;
        }

        /**
         * The uri is ignored: every query reads the one images table, passing through the caller's
         * projection, selection, arguments and sort order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // like the platform's provider, the selection is put in parentheses
            return db.query("images", projection, selection == null ? null : "(" + selection + ")",
                    selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri with the new row id appended, as resolvers expect from insert;
            // SQLite reports a failed insert as -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Delete and update change nothing and report zero rows; no shown test modifies stored
         * images.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Inserts one visible (IS_PRIVATE 0) image row through the content resolver, so it reaches the
     * provider registered under the media store authority.
     */
    private static void image(String bucket, String name, String path, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.IS_PRIVATE, 0);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void mediaStore() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        // Registering under MediaStore.AUTHORITY routes the activities' queries on the external
        // images uri to this provider.
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        // Dates taken make b newest and a oldest in Camera, fixing the grid order b, c, a that the
        // selection tests tap by position.
        image("cam", "Camera", "/sdcard/DCIM/Camera/a.jpg", 100);
        image("cam", "Camera", "/sdcard/DCIM/Camera/b.jpg", 300);
        image("cam", "Camera", "/sdcard/DCIM/Camera/c.jpg", 200);
        image("shot", "Screenshots", "/sdcard/Pictures/Screenshots/s.png", 50);
        image("sys", "System", "/data/local/x.jpg", 10);
        image("thumbs", "Thumbs", "/sdcard/DCIM/.thumbnails/t.jpg", 20);
    }

    /** Runs the main looper until the grid's adapter holds the given number of items. */
    private static ListAdapter waitForItems(GridView grid, int count) throws InterruptedException {
        // Up to 500 rounds of about 10 ms, roughly five seconds, idling the main looper each time
        // so posted adapter updates run.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (grid.getAdapter() != null && grid.getAdapter().getCount() == count) {
                return grid.getAdapter();
            }
            Thread.sleep(10);
        }
        // fail throws, so the return after it is never reached; the message reports the last count
        // seen.
        fail("grid never held " + count + " items: " + (grid.getAdapter() == null ? "no adapter" : grid.getAdapter().getCount()));
        return null;
    }

    private static MultiPhotoSelectActivity openAlbum(Intent extras) {
        // Every album opened here is the Camera bucket, id cam, with three photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPhotoSelectActivity.class)
                .putExtras(extras).putExtra(AlbumActivity.ALBUM_ID, "cam");
        return Robolectric.buildActivity(MultiPhotoSelectActivity.class, intent).setup().get();
    }

    private static void tap(MultiPhotoSelectActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        // Builds a fresh item view for the position and clicks its image; the grid itself is never
        // scrolled or laid out.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageView1).performClick();
    }

    @Test
    public void albumListShowsVisibleBucketsWithTheirCountsAndOpensOne() throws Exception {
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = albums.findViewById(R.id.gridview);
        // Two items: of the four seeded buckets only Camera and Screenshots qualify.
        AlbumAdapter adapter = (AlbumAdapter) waitForItems(grid, 2);

        assertEquals("Camera", adapter.getItem(0).getName());
        assertEquals(3, adapter.getItem(0).getPicCount());
        assertEquals("Screenshots", adapter.getItem(1).getName());
        assertEquals(1, adapter.getItem(1).getPicCount());

        // Opening an album starts MultiPhotoSelectActivity with the bucket id and a limit of 9, as
        // this caller sets none.
        grid.performItemClick(adapter.getView(0, null, grid), 0, 0);
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(MultiPhotoSelectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cam", open.getStringExtra(AlbumActivity.ALBUM_ID));
        assertEquals(9, open.getIntExtra("max_size_limit", -1));
    }

    @Test
    public void choosingStopsAtTheLimitAndDoneReturnsTheChoice() throws Exception {
        MultiPhotoSelectActivity activity = openAlbum(new Intent().putExtra("max_size_limit", 2));
        waitForItems((GridView) activity.findViewById(R.id.gridview), 3);

        // With limit 2 and order b, c, a, positions 0 and 1 select b and c. Position 2 is refused
        // with the toast, position 1 again deselects c, and position 2 then selects a.
        tap(activity, 0);
        tap(activity, 1);
        tap(activity, 2);
        assertEquals(activity.getString(R.string.max_size_tip), ShadowToast.getTextOfLatestToast());
        tap(activity, 1);
        tap(activity, 2);
        // Done finishes with RESULT_OK, choose_done set and the chosen paths.
        activity.findViewById(R.id.right_txt_event_layout).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("choose_done", false));
        // newest first: b (300), c (200), a (100)
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.jpg", "/sdcard/DCIM/Camera/a.jpg"),
                result.getStringArrayListExtra("photos"));
    }

    @Test
    public void singleChoiceFinishesWithTheTappedPhoto() throws Exception {
        MultiPhotoSelectActivity activity = openAlbum(new Intent().putExtra(AlbumActivity.IS_SINGLE, true));
        waitForItems((GridView) activity.findViewById(R.id.gridview), 3);
        // Single mode finishes on the first tap; position 1 is c, the middle date.
        tap(activity, 1);
        assertTrue(activity.isFinishing());
        assertEquals(new ArrayList<>(Arrays.asList("/sdcard/DCIM/Camera/c.jpg")),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("photos"));
    }

    @Test
    public void albumListReturnsTheChoiceMadeInAnAlbum() throws Exception {
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = albums.findViewById(R.id.gridview);
        ListAdapter adapter = waitForItems(grid, 2);
        grid.performItemClick(adapter.getView(0, null, grid), 0, 0);
        Intent open = shadowOf(albums).getNextStartedActivity();

        // The result the album screen gives on done, built by hand so the list's result handling
        // is checked on its own.
        Intent chosen = new Intent().putExtra("choose_done", true)
                .putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList("/sdcard/DCIM/Camera/a.jpg")));
        // Delivers the result for the intent the list started; the list then finishes and forwards
        // the photos unchanged.
        shadowOf(albums).receiveResult(open, Activity.RESULT_OK, chosen);

        assertTrue(albums.isFinishing());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg"),
                shadowOf(albums).getResultIntent().getStringArrayListExtra("photos"));
    }

    @Test
    public void doneWithNothingChosenAsksToChoose() {
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Done with nothing chosen only toasts and keeps the screen open; no items need to be
        // loaded first.
        albums.findViewById(R.id.right_txt_event_layout).performClick();
        assertEquals(albums.getString(R.string.please_choose_pics), ShadowToast.getTextOfLatestToast());
        assertTrue(!albums.isFinishing());
    }
}
