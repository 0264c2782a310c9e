/*
 * Drives the photo pager and the send preview under Robolectric against a file server that is
 * started before each test. The pager tests start it from a plain host activity through its public
 * jump helpers, take the started intent and open it. They then read the index label, the width of
 * each page's bitmap and the file list in the result intent. Pictures come either from the server
 * by id or from JPEGs written into the user's picture folder. The preview tests open the send
 * preview on a freshly written photo. Two of them block the shared fixed pool, so that leaving or
 * pausing happens while the preview is still being prepared.
 */
package com.dravivan.commonlibs.image.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.FileServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo display (the pager the chat, circles and publish screens open) and the photo preview
 * before sending a taken picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDisplayTest {
    private FileServer files;

    @Before
    public void startSdk() {
        // Runs before every test, and the returned server is where the chat test puts its pictures
        // by id.
        files = AppTestSupport.start();
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank RGB image of the given size as JPEG with the desktop ImageIO, so the
        // width can later be matched against the bitmap a page shows.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A picture stored under the user's folder, by name. */
    private static String localPicture(int width, int height) throws IOException {
        // The random suffix keeps every test's picture names distinct, and the returned name is
        // what the pager and preview helpers are given.
        String name = YFileHelper.makePicName("local" + UUID.randomUUID().toString().replace("-", ""));
        java.nio.file.Files.write(YFileHelper.getFileByName(name).toPath(), jpeg(width, height));
        return name;
    }

    /** The width of the bitmap that the page showing this file id has, 0 while it has none. */
    private static int shownWidth(FragmentActivity activity, String fileId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only pages that have a view and an EXTRA_FILE_ID argument equal to the id are
            // checked, so a page that has not been created yet counts as 0.
            if (f instanceof PhotoDisplayFragmentNew && f.getView() != null && fileId.equals(f.getArguments().getString("EXTRA_FILE_ID"))) {
                Drawable d = ((ImageView) f.getView().findViewById(R.id.zoom_view)).getDrawable();
                // A missing drawable, a drawable that is not a BitmapDrawable or a null bitmap all
                // fall through to the 0 at the end.
                if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                    return ((BitmapDrawable) d).getBitmap().getWidth();
                }
            }
        }
        return 0;
    }

    private static String index(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_index)).getText().toString();
    }

    @Test
    public void chatPictureIsFetchedShownAndATapCloses() throws IOException {
        String first = "P" + UUID.randomUUID().toString().replace("-", "");
        String second = "P" + UUID.randomUUID().toString().replace("-", "");
        files.put(first, jpeg(60, 40));
        files.put(second, jpeg(48, 36));

        // as a picture in a chat opens it: the tapped one of the chat's pictures
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 selects the second of the two ids, which is why the label reads 2/2 and the wait
        // looks for the 48-pixel picture.
        PhotoDisplayActivity.jumpTcp(chat, 1, new ArrayList<>(Arrays.asList(first, second)), "11");
        // nextStarted returns the intent the host activity started, and open builds the pager from
        // it.
        PhotoDisplayActivity activity = AppTestSupport.open(AppTestSupport.nextStarted(chat));
        assertEquals("2/2", index(activity));
        // The second JPEG was made 48 pixels wide, so this width shows that the page holds the
        // picture fetched from the file server.
        waitUntil(() -> shownWidth(activity, second) == 48);

        AtomicReference<Fragment> page = new AtomicReference<>();
        // Finds the page for the second id among the pager's fragments, so that its zoom view can
        // be tapped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoDisplayFragmentNew && second.equals(f.getArguments().getString("EXTRA_FILE_ID"))) {
                page.set(f);
            }
        }
        // A tap on the zoom view must close the pager with RESULT_OK, and the result must still
        // list both ids in their original order.
        page.get().getView().findViewById(R.id.zoom_view).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(first, second), shadowOf(activity).getResultIntent().getStringArrayListExtra(PhotoDisplayActivity.EXTRA_FILES));
    }

    @Test
    public void publishPicturesCanBeDeletedAndTheRestComeBack() throws IOException {
        String a = localPicture(30, 20);
        String b = localPicture(32, 20);
        String c = localPicture(34, 20);

        // as the publish screens open their chosen pictures: editable, local files
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 2 opens on c, the third picture, so the wait below looks for c's width of 34.
        PhotoDisplayActivity.jumpForResultActivity(publish, 2, new ArrayList<>(Arrays.asList(a, b, c)), "1", true, -1, true);
        PhotoDisplayActivity activity = AppTestSupport.open(AppTestSupport.nextStarted(publish));
        assertEquals("3/3", index(activity));
        waitUntil(() -> shownWidth(activity, c) == 34);

        // Deleting the shown last picture leaves a and b, and the label 2/2 shows that the pager
        // moved back onto b.
        activity.findViewById(R.id.btn_delete_pic).performClick();
        assertEquals("2/2", index(activity));
        // Back finishes the pager and returns the remaining names, with c no longer in the list.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(a, b), shadowOf(activity).getResultIntent().getStringArrayListExtra(PhotoDisplayActivity.EXTRA_FILES));
    }

    @Test
    public void deletingTheFirstStaysOnTheFirstAndTheLastCloses() throws IOException {
        String a = localPicture(30, 20);
        String b = localPicture(32, 20);
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 opens on the first picture, a.
        PhotoDisplayActivity.jumpForResultActivity(publish, 0, new ArrayList<>(Arrays.asList(a, b)), "1", true, -1, true);
        PhotoDisplayActivity activity = AppTestSupport.open(AppTestSupport.nextStarted(publish));

        activity.findViewById(R.id.btn_delete_pic).performClick();
        // After a is deleted the label reads 1/1, so the pager stays on the first position, which
        // is now b.
        assertEquals("1/1", index(activity));
        activity.findViewById(R.id.btn_delete_pic).performClick();
        // Deleting the only remaining picture finishes the pager, and the result list must be
        // present and empty, because a null list would throw here.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getStringArrayListExtra(PhotoDisplayActivity.EXTRA_FILES).isEmpty());
    }

    @Test
    public void picturesStayWhenTheScreenIsRecreated() throws IOException {
        String a = localPicture(30, 20);
        String b = localPicture(32, 20);
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoDisplayActivity.jumpForResultActivity(publish, 1, new ArrayList<>(Arrays.asList(a, b)), "1", true, -1, true);
        // Built through a controller rather than AppTestSupport.open, so that the test can call
        // recreate on it.
        ActivityController<PhotoDisplayActivity> screen =
                Robolectric.buildActivity(PhotoDisplayActivity.class, AppTestSupport.nextStarted(publish)).setup();

        // the user turns the phone
        screen.recreate();
        // The recreated instance must still show 2/2 and return both names, so the list and the
        // position have to survive the recreation.
        PhotoDisplayActivity activity = screen.get();
        assertEquals("2/2", index(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(a, b), shadowOf(activity).getResultIntent().getStringArrayListExtra(PhotoDisplayActivity.EXTRA_FILES));
    }

    /**
     * Opens the send preview the way a taken photo reaches it: the stored picture name goes in the
     * EXTRA_PREVIEW_PIC_FILE_NAME extra.
     */
    private static PicPreviewOnSendActivity preview(String name) {
        // as the chat does with a photo just taken
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PicPreviewOnSendActivity.class)
                .putExtra("EXTRA_PREVIEW_PIC_FILE_NAME", name);
        return Robolectric.buildActivity(PicPreviewOnSendActivity.class, intent).setup().get();
    }

    @Test
    public void previewShowsTheTakenPhotoAndSendsItAsOriginal() throws IOException {
        String taken = localPicture(64, 48);
        PicPreviewOnSendActivity activity = preview(taken);
        waitUntil(() -> activity.picPreviewFragment != null && activity.picPreviewFragment.getView() != null
                && ((ImageView) activity.picPreviewFragment.getView().findViewById(R.id.zoom_view)).getDrawable() != null);
        // the preview shows a copy of the photo, written under a new name
        String shown = activity.picPreviewFragment.getArguments().getString("EXTRA_FILE_ID");
        // The shown file id differs from the id of the taken photo, and the copy must be a
        // non-empty file.
        assertTrue(!YFileHelper.getFileIdByName(taken).equals(shown));
        assertTrue(new File(YFileHelper.getPicPath(shown)).length() > 0);
        Drawable d = ((ImageView) activity.picPreviewFragment.getView().findViewById(R.id.zoom_view)).getDrawable();
        assertTrue(((BitmapDrawable) d).getBitmap().getWidth() > 0);

        // One click sets the original option, then the title bar's right action sends, which must
        // finish with RESULT_OK and EXTRA_IS_ORIGINAL_PIC true.
        activity.findViewById(R.id.iv_select_original_pic).performClick();
        activity.findViewById(R.id.title_container).findViewById(R.id.right_txt_event_layout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false));
    }

    /** Holds the pool's threads, so that the preview is prepared only once the latch opens. */
    private static CountDownLatch holdPool() {
        // Four tasks all wait on one latch, and a single countDown releases every one of them;
        // preview work waits behind them only while they occupy every thread of the fixed pool.
        CountDownLatch latch = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            ThreadPoolManager.getIns().executeInFixedPool(() -> {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt is rethrown unchecked, which ends the blocking task.
                    throw new RuntimeException(e);
                }
            });
        }
        return latch;
    }

    @Test
    public void goingBackWhileThePreviewIsPreparedClosesIt() throws IOException {
        String taken = localPicture(64, 48);
        // The pool is blocked before the screen is built, so the preview's preparation is still
        // queued when the user leaves.
        CountDownLatch pool = holdPool();
        ActivityController<PicPreviewOnSendActivity> screen = Robolectric.buildActivity(PicPreviewOnSendActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PicPreviewOnSendActivity.class)
                        .putExtra("EXTRA_PREVIEW_PIC_FILE_NAME", taken)).setup();
        // Taken straight after setup, this latest dialog is the spinner shown while the preview is
        // prepared.
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The title's back action is pressed and the screen is destroyed before the pool is
        // released, so preparation completes with no activity left, and the test passes once the
        // spinner is dismissed.
        screen.get().findViewById(R.id.title_container).findViewById(R.id.left_img_event_layout).performClick();
        screen.pause().stop().destroy();
        pool.countDown();
        waitUntil(() -> !spinner.isShowing());
    }

    @Test
    public void leavingWhileThePreviewIsPreparedShowsItOnReturn() throws IOException {
        String taken = localPicture(64, 48);
        CountDownLatch pool = holdPool();
        ActivityController<PicPreviewOnSendActivity> screen = Robolectric.buildActivity(PicPreviewOnSendActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PicPreviewOnSendActivity.class)
                        .putExtra("EXTRA_PREVIEW_PIC_FILE_NAME", taken)).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // the user goes to another app and comes back once the photo is prepared
        screen.pause().saveInstanceState(new android.os.Bundle()).stop();
        pool.countDown();
        waitUntil(() -> !spinner.isShowing());
        // After restart and resume, the preview fragment must gain its view and show the prepared
        // picture.
        screen.restart().resume();
        PicPreviewOnSendActivity activity = screen.get();
        waitUntil(() -> activity.picPreviewFragment.getView() != null
                && ((ImageView) activity.picPreviewFragment.getView().findViewById(R.id.zoom_view)).getDrawable() != null);
    }

    @Test
    public void previewSentAsIsIsNotOriginal() throws IOException {
        PicPreviewOnSendActivity activity = preview(localPicture(64, 48));
        ImageView original = activity.findViewById(R.id.iv_select_original_pic);
        // Two clicks switch the original option on and back off.
        original.performClick();
        original.performClick();
        activity.findViewById(R.id.title_container).findViewById(R.id.right_txt_event_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of true for a missing extra makes the assertion fail unless the screen
        // really sent false.
        assertTrue(!shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", true));
    }
}
