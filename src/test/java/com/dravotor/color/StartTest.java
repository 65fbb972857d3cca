/*
 * Checks the first launch: every view field of the editor is bound to the layout id of the same
 * name, the launch count and ad object are set up, the first pick is requested, and the filter and
 * effect thumbnails are filled on start and cleared on stop.
 */
package com.dravotor.color;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J1 start the editor, J13 thumbnails. */
public class StartTest extends EditorTest {

    @Test
    public void launcherShowsTheEditorWithEveryFieldBound() throws Exception {
        start();

        assertTrue(view(R.id.preview_layout).isShown());
        for (Field field : picture.class.getDeclaredFields()) {
            if (!View.class.isAssignableFrom(field.getType()) || field.getName().startsWith("zoom_")) {
                continue;
            }
            field.setAccessible(true);
            // The field picture_2 holds the view with id picture; fields starting with zoom_ are
            // skipped above.
            String name = field.getName().equals("picture_2") ? "picture" : field.getName();
            View bound = (View) field.get(activity);
            assertNotNull(name, bound);
            assertEquals(name, R.id.class.getField(name).getInt(null), bound.getId());
        }
        // A fresh store reads as 0, and the first launch makes it 1.
        assertEquals(1, activity.getSharedPreferences("ratecount.txt", Context.MODE_PRIVATE)
                .getInt("ratescore", 0));
        assertEquals("1", ((TextView) view(R.id.rate_count)).getText().toString());
        Field ad = picture.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(activity));
        // The start asks for the first picture.
        pick(activity.RQS_IMAGE1, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void thumbnailsAreFilledOnStartAndEmptiedOnStop() {
        start();
        ImageView f35 = view(R.id.f35);
        ImageView e50 = view(R.id.e50);
        // Opaque top-left pixels show a filled thumbnail, and different pixels show that each row
        // got its own image.
        assertEquals(255, Color.alpha(pixel(f35)));
        assertEquals(255, Color.alpha(pixel(e50)));
        assertTrue(pixel(f35) != pixel(e50));

        controller.stop();
        // After stop both read as fully transparent; a new start refills them.
        assertEquals(0, Color.alpha(pixel(f35)));
        assertEquals(0, Color.alpha(pixel(e50)));

        controller.start();
        assertEquals(255, Color.alpha(pixel(e50)));
    }
}
