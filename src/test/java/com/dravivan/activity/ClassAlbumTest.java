/*
 * Two album flows, each ending only when the album grid shows the expected count. The first drives
 * every step through screens: the teacher's create tile, the publish screen opening the new album,
 * and a gallery pick that uploads. It then has a parent who binds a child afterwards read the
 * album from the list. The second makes the album through the SDK and plays the camera by writing
 * a real 8x8 JPEG to the output URI that the screen put in its camera intent.
 */
package com.dravivan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.activity.classcontent.PhotoAlbumListActivity;
import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import static com.dravivan.activity.ClassScreens.call;
import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.next;
import static com.dravivan.activity.ClassScreens.nextIntent;
import static com.dravivan.activity.ClassScreens.titleRight;
import static com.dravivan.activity.ClassScreens.type;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a teacher creates a class album from the class's album list and puts a picture in it; a
 * parent who joins later finds the album in the list, opens it and sees the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest {

    private static GridView grid(Activity screen) {
        // The album screens wrap their grid in a pull-to-refresh view; the inner GridView holds
        // the adapter and takes item clicks.
        return ((PullToRefreshGridView) screen.findViewById(R.id.act_list)).getRefreshableView();
    }

    @Test
    public void teacherMakesAnAlbumAndAParentOpensItFromTheList() {
        LxServer.Account teacher = newAccount("Ms Tang");
        LxServer.Account parent = newAccount("Mr Fang");
        login(teacher);
        int classId = ClassHomeTest.createClass("Willow");
        Activity home = ClassHomeTest.openClassHome("Willow");
        click(home, R.id.ll_photo_album);
        Activity albums = next(home);
        // a teacher's first tile makes a new album
        grid(albums).performItemClick(null, 0, 0);
        Intent started = nextIntent(albums);
        assertEquals(PublishPhotoAlbumActivity.class.getName(), started.getComponent().getClassName());
        Activity create = ClassScreens.open(started);
        type(create, R.id.et_album_name, "Spring outing");
        titleRight(create);
        // the new album opens at once, under its name
        Intent opened = nextIntent(create);
        // The extras are checked here because the detail screen below is opened from this very
        // intent.
        assertEquals(PhotoAlbumDetialActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Spring outing", opened.getStringExtra("ALBUM_NAME"));
        assertEquals(classId, opened.getIntExtra("CLASS_ID", -1));
        // The publish screen closes itself after starting the album.
        waitUntil(create::isFinishing);

        // a picture chosen from the phone's album (upload, pick from album) goes up into the
        // class album and shows there
        PhotoAlbumDetialActivity detail = ClassScreens.open(opened);
        // Reading storage is granted before the gallery option is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(detail, R.id.bt_shangchuan);
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        ClassScreens.pickPictures(detail, "IMG_31.jpg");
        GridView pictures = grid(detail);
        // The grid fills only after the upload, so its count is polled.
        waitUntil(() -> pictures.getAdapter().getCount() == 1);
        // The file id is kept to compare with what the parent sees.
        String fileId = ((AlbumPicEntity) pictures.getAdapter().getItem(0)).getFileId();

        // a parent who joins afterwards gets the album from the list request, not from a push
        login(parent);
        // Binding a child after the album exists is what puts the parent in the class.
        UIData joined = call(cb -> YueyunClient.getClassSercice().bindingNewStudent(classId, "Ann", "Dad", cb));
        assertEquals(0, joined.getErrorCode());
        // The list is opened directly with the class id and name extras rather than through the
        // class home screen.
        Activity list = ClassScreens.open(new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumListActivity.class)
                .putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", "Willow"));
        GridView parentAlbums = grid(list);
        // no create tile for a parent: the album is the first tile
        waitUntil(() -> parentAlbums.getAdapter().getCount() == 1);
        // Builds row 0 from the adapter to read the album name without a laid-out grid.
        TextView name = (TextView) parentAlbums.getAdapter().getView(0, null, parentAlbums).findViewById(R.id.tv_active_name);
        assertEquals("Spring outing", name.getText().toString());
        parentAlbums.performItemClick(null, 0, 0);
        // Clicking the album tile starts its detail screen, and next opens it.
        Activity seen = next(list);
        GridView seenPictures = grid(seen);
        waitUntil(() -> seenPictures.getAdapter().getCount() == 1);
        // The matching file id proves the parent sees the teacher's picture, not just any picture.
        assertEquals(fileId, ((AlbumPicEntity) seenPictures.getAdapter().getItem(0)).getFileId());
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesIntoTheAlbum() throws IOException {
        login(newAccount("Mr Kong"));
        int classId = ClassHomeTest.createClass("Cedar");
        // The SDK answers with the new album's id as a String, which is passed on to the screen
        // below.
        UIData made = call(cb -> YueyunClient.getClassSercice().reqCreateClassAlbum(classId, "Sports day", cb));
        assertEquals(0, made.getErrorCode());
        PhotoAlbumDetialActivity detail = ClassScreens.open(new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumDetialActivity.class)
                .putExtra("CLASS_ID", classId).putExtra("ALBUM_ID", made.<String>getData()).putExtra("ALBUM_NAME", "Sports day"));

        // upload, take a photo: the camera saves its picture where the screen asked and returns
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.bt_shangchuan);
        // item2 of the upload dialog is taking a photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        Intent camera = nextIntent(detail);
        // The screen chose where the photo goes, and the test writes there as a camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = detail.getContentResolver().openOutputStream(output)) {
            // A real JPEG, so any decoding of the picture gets valid image data.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result intent is empty, so the picture can only be found at the output URI.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());

        GridView pictures = grid(detail);
        // Polls until the taken photo shows as the album's one picture.
        waitUntil(() -> pictures.getAdapter().getCount() == 1);
    }
}
