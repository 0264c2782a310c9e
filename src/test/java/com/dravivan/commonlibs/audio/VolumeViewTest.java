/*
 * Lays out a 200 by 20 VolumeView, draws it onto a bitmap-backed canvas and inspects the
 * Robolectric shadow of that canvas. The number of rectangles painted stands for the lit bars, and
 * the paint of a drawn line shows the progress colour.
 */
package com.dravivan.commonlibs.audio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Voice level bars: each band of 5 from 35 lights one bar more. */
@RunWith(RobolectricTestRunner.class)
public class VolumeViewTest {

    /** The bars the view draws for a volume. */
    private static int bars(int volume) {
        VolumeView view = new VolumeView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 20);
        view.setVolumeAndProgress(volume, 0f);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Each call builds a fresh view and canvas, so rectangle counts never add up across
        // volumes.
        return shadowOf(canvas).getRectPaintHistoryCount();
    }

    @Test
    public void eachBandLightsItsBars() {
        // The lit bars are (volume - 35) / 5 + 1, so 55 gives 20 / 5 + 1 = 5, 60 gives 6, 65 gives
        // 7 and 85 gives 50 / 5 + 1 = 11.
        assertEquals(5, bars(55));
        assertEquals(6, bars(60));
        assertEquals(7, bars(65));
        assertEquals(11, bars(85));
    }

    @Test
    public void theProgressLineIsDrawnInTheColourSet() {
        VolumeView view = new VolumeView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 20);
        view.setProgressColor(Color.BLUE);
        // With progress 0.5 the view draws a progress line as well, and its paint must carry the
        // blue set above.
        view.setVolumeAndProgress(60, 0.5f);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // the background line first, then the progress line over it
        assertEquals(Color.BLUE, shadowOf(canvas).getDrawnLine(1).paint.getColor());
    }
}
