/*
 * Exercises YImageLoader against a file server that AppTestSupport starts, with a new signed-in
 * account. A thumbnail is downloaded by file id, cached on disk and shown; an id the server lacks
 * leaves the square placeholder; a local file is shown by path. Loading is asynchronous, so each
 * test polls with waitUntil on the aspect ratio of the bitmap in the view. That ratio tells a
 * 60x40 picture, a 30x60 one and the placeholder apart without comparing pixels. Random file ids
 * keep files cached by earlier tests from satisfying a check.
 */
package com.dravivan.commonlibs.image.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dravivan.app.AppTestSupport;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.FileServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * YImageLoader as the lists and head views call it: a picture by file id into an ImageView,
 * fetched from the file server when it is not here yet, with the placeholder meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class YImageLoaderTest {
    /**
     * Server handle; put makes bytes downloadable under a file id.
     */
    private FileServer files;
    private ImageView view;

    @Before
    public void signedInWithAView() {
        files = AppTestSupport.start();
        AppTestSupport.login(AppTestSupport.newAccount());
        // The ImageView sits in a real activity's content view with wrap_content, so the loader
        // has an attached target.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(screen);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        screen.setContentView(view);
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB JPEG encoded with desktop ImageIO; only its dimensions matter to the checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Width / height of the bitmap the view shows, 0 while it shows none. */
    private float shownRatio() {
        Drawable d = view.getDrawable();
        // Only a GlideBitmapDrawable counts as shown; any other drawable, or none, reads as 0.
        if (!(d instanceof GlideBitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((GlideBitmapDrawable) d).getBitmap();
        // Float division, so 60x40 gives 1.5 and 30x60 gives 0.5.
        return b.getWidth() / (float) b.getHeight();
    }

    @Test
    public void thumbnailIsFetchedThenShown() throws IOException {
        String fileId = "T" + UUID.randomUUID().toString().replace("-", "");
        byte[] thumb = jpeg(60, 40);
        files.put(fileId, thumb);

        YImageLoader.getInstance().displayThumbImage(fileId, view);
        // The ratio is compared within 0.05 rather than exactly, so a scaled decode still matches.
        waitUntil(() -> Math.abs(shownRatio() - 1.5f) < 0.05f);
        // The bytes cached at the thumb path must equal the served ones, and the view's tag must
        // be that path.
        assertArrayEquals(thumb, Files.readAllBytes(new File(YFileHelper.getThumbPath(fileId)).toPath()));
        assertEquals(YFileHelper.getThumbPath(fileId), YImageLoader.getTag(view));
    }

    @Test
    public void missingThumbnailLeavesThePlaceholder() {
        String fileId = "M" + UUID.randomUUID().toString().replace("-", "");
        YImageLoader.getInstance().displayThumbImage(fileId, view);
        // the placeholder is square
        waitUntil(() -> shownRatio() == 1f);
        // Waits until the transfer manager no longer reports this id as downloading, so the file
        // check cannot run while the request is still pending.
        waitUntil(() -> !com.dravivan.sdklib.yueyunsdk.YueyunClient.getFTransManager().isDownloading(fileId, 8));
        assertFalse(new File(YFileHelper.getThumbPath(fileId)).exists());
        // The failed fetch must not replace the placeholder.
        assertEquals(1f, shownRatio(), 0f);
    }

    @Test
    public void localPictureIsShownByPath() throws IOException {
        // The random name keeps the file unique among earlier runs.
        File picture = new File(YFileHelper.getPathByName("local" + UUID.randomUUID() + ".jpg"));
        Files.write(picture.toPath(), jpeg(30, 60));
        YImageLoader.getInstance().displayImageByPath(picture.getPath(), view);
        waitUntil(() -> Math.abs(shownRatio() - 0.5f) < 0.05f);
    }
}
