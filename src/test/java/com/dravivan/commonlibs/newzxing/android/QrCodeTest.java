/*
 * Checks a QR round trip. CodeCreator draws a code into a bitmap, and nv21 turns that bitmap into
 * a camera-style frame. scan feeds frames to a set-up CaptureActivity through onPreviewFrame and
 * returns the intent it finishes with. QRCodeResultHelper.onQRCodeResult then sends that intent
 * either to a text dialog or to a browser view intent. The @Before step has to run before every
 * test, because the SDK init and the helper's static context are process-wide state that the
 * activity and the helper read. The last test sends its frame through the camera the activity
 * opened itself, after a pause and resume.
 */
package com.dravivan.commonlibs.newzxing.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.newzxing.encode.CodeCreator;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR codes: a code made by CodeCreator is read back by the scanner and its result is handled. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /** The SDK as the application starts it. */
    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        // the helper keeps the application context it found when first loaded
        ReflectionHelpers.setStaticField(QRCodeResultHelper.class, "mContext", RuntimeEnvironment.getApplication());
    }

    /**
     * Side in pixels of both the drawn code and the camera preview size, so the frame length
     * matches the size the camera reports: 240*240*3/2 = 86400 bytes.
     */
    private static final int SIZE = 240;

    /** The code as the camera would give it: an NV21 frame whose Y plane is the picture. */
    private static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Reads the pixels row by row with a stride of w, so pixels[y*w+x] is the pixel at column
        // x, row y, which is also its index in the Y plane.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // An NV21 frame is a full-resolution Y plane followed by interleaved chroma at quarter
        // resolution; for 240x240 that is 57600 luma bytes plus 28800 chroma bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            // The low byte of an ARGB pixel is its blue channel, which for black or white pixels
            // is the grey level: black gives 0 and white gives 255 in the Y plane.
            frame[i] = (byte) (pixels[i] & 0xff);
        }
        // 128 is the neutral chroma value, so the frame has no colour and the decoder sees only
        // the Y plane.
        for (int i = w * h; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    private static Intent scan(String content) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to SIZE so that the dimensions the camera reports match the
        // buffers passed below.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);

        // A frame with no code in it must leave the activity scanning, which shows that a failed
        // decode does not finish the screen.
        capture.onPreviewFrame(new byte[SIZE * SIZE * 3 / 2], camera);
        assertFalse(capture.isFinishing());

        // The second frame carries the code; a successful decode finishes the screen with
        // RESULT_OK, and the result intent is handed back to the tests.
        capture.onPreviewFrame(nv21(CodeCreator.createQRCode(content, SIZE, SIZE, null)), camera);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    @Test
    public void scannedCodeComesBackAsTheResult() throws Exception {
        // The text comes back under the "result" extra, including its non-ASCII characters and its
        // space.
        assertEquals("课表 2026-12", scan("课表 2026-12").getStringExtra("result"));
    }

    @Test
    public void plainTextResultIsShownInADialog() throws Exception {
        // Text that is not a web address goes to a dialog whose dialog_content view shows it
        // unchanged.
        QRCodeResultHelper.onQRCodeResult(scan("只是一段文字"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("只是一段文字", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void webAddressResultOpensTheBrowser() throws Exception {
        // A web address is not shown in a dialog: it is started on the application as an
        // ACTION_VIEW intent, with the address as its data.
        QRCodeResultHelper.onQRCodeResult(scan("http://127.0.0.1:18121/bmsWeb/html/classHelp.html"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18121/bmsWeb/html/classHelp.html", view.getDataString());
    }

    @Test
    public void logoInTheMiddleStillScans() throws Exception {
        // A solid red 40x40 logo has blue byte 0, so nv21 makes it a black square over the middle
        // of the code, and the code must still decode with its centre covered.
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xffff0000);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        capture.onPreviewFrame(nv21(CodeCreator.createQRCode("logo", SIZE, SIZE, logo)), camera);
        // Only the extra is checked here; finishing and the result code are already covered by
        // scan.
        assertEquals("logo", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scanningGoesOnAfterAWindowCoveredTheScanner() throws Exception {
        // The controller is kept so the test can drive the lifecycle later.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        // the preview's surface comes up with the screen
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the root layout is taken as the preview SurfaceView. Robolectric
        // never creates a surface, so every registered callback gets surfaceCreated by hand.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract((SurfaceView) root.getChildAt(0))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // a translucent window comes over the scanner and goes: paused, not stopped, the surface stays
        controller.pause().resume();

        // The camera the activity opened itself. A non-null value shows the pause and resume left
        // the activity with an open camera.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        assertNotNull(camera);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        // invokePreviewCallback delivers the frame through whatever preview callback the activity
        // registered on its camera, so this shows that the callback is still in place after the
        // pause and resume.
        shadowOf(camera).invokePreviewCallback(nv21(CodeCreator.createQRCode("课表 2026-12", SIZE, SIZE, null)));
        assertTrue(capture.isFinishing());
        assertEquals("课表 2026-12", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
