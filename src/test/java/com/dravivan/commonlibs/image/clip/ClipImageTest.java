/*
 * Opens ClipImageActivity on a generated JPEG with a height-to-width scale and measures the crop
 * box the layout draws. It then checks that ClipZoomImageView.clip returns a bitmap of exactly
 * that size. Next it checks that the confirm button finishes with RESULT_OK and writes a non-empty
 * file. The expected box width is the layout width less a 50 dp margin on each side, and its
 * height is that width times the scale, truncated to int.
 */
package com.dravivan.commonlibs.image.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clip: the part of the picture inside the crop box is saved at the box's size and shape. */
@RunWith(RobolectricTestRunner.class)
public class ClipImageTest {

    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
    }

    /**
     * Writes an 800x600 solid-colour JPEG into the app cache and returns its absolute path, so the
     * activity has a real file to decode.
     */
    private static String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static ClipImageActivity open(String path, double scale) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .putExtra("path", path).putExtra("desPath", "/any/dir/head_clip.jpg").putExtra("scale", scale);
        // visible() attaches the window so views are measured and laid out; without it getWidth
        // would read 0.
        return Robolectric.buildActivity(ClipImageActivity.class, intent).setup().visible().get();
    }

    @Test
    public void okSavesTheCropBoxAtItsShape() throws Exception {
        ClipImageActivity activity = open(picture(), 0.5);
        // Runs queued main-thread work, such as posted layout or the image load, before sizes are
        // read.
        ShadowLooper.idleMainLooper();
        ViewGroup layout = activity.findViewById(R.id.id_clipImageLayout);
        // Example: a layout 480 pixels wide at density 1.5 has a margin of 75 on each side,
        // leaving a 330-pixel box, and scale 0.5 then expects a height of 165.
        int width = layout.getWidth() - 2 * Math.round(50 * activity.getResources().getDisplayMetrics().density);
        Bitmap box = ((ClipZoomImageView) layout.getChildAt(0)).clip();
        assertEquals(width, box.getWidth());
        assertEquals((int) (width * 0.5), box.getHeight());

        // txt_right is the confirm action; the saved file is checked through YFileHelper under
        // head_clip.jpg, the last part of desPath.
        activity.findViewById(R.id.txt_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(YFileHelper.getFile("head_clip.jpg", true).length() > 0);
    }
}
