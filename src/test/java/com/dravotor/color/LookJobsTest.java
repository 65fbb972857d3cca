/*
 * Checks the editor's look controls by what they draw. The brightness, contrast and saturation
 * sliders change how the main picture view itself is drawn, while black and white, effects,
 * sharpen and blur each fill a separate image view laid over it with its own alpha. Colours are
 * read either from the drawn view's centre or from the top-left pixel of an image view's bitmap.
 */
package com.dravotor.color;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J8 adjust, J9 black and white, J10 filter strength, J11 effects, J12 flip, J14 sharpen, J15 blur. */
public class LookJobsTest extends EditorTest {

    /**
     * One colour with three distinct channels, so a change to any single channel or to their
     * balance shows in the centre pixel.
     */
    private static final int PICTURE = Color.rgb(200, 100, 50);

    @Test
    public void slidersDrawThePictureThroughOneColorMatrix() throws Exception {
        start();
        openPicture(image(300, 200, PICTURE));
        View picture = view(R.id.picture);
        assertEquals(PICTURE, centre(picture));

        // Progress 250 is neutral on these sliders; 270 adds 20 to each channel, so 200, 100, 50
        // become 220, 120, 70.
        slider(R.id.imagebrightness_set).setProgress(270);
        assertEquals(Color.rgb(220, 120, 70), centre(picture));

        slider(R.id.imagebrightness_set).setProgress(250);
        // Brightness goes back to 250 first so only contrast acts; the expected colour matches
        // stretching each channel away from 128 by 375 / 250 = 1.5, e.g. red (200 − 128) × 1.5 +
        // 128 = 236 and blue (50 − 128) × 1.5 + 128 = 11.
        slider(R.id.imagecontrast_set).setProgress(375);
        assertEquals(Color.rgb(236, 86, 11), centre(picture));

        slider(R.id.imagecontrast_set).setProgress(250);
        slider(R.id.imagesaturation_set).setProgress(0);
        int grey = centre(picture);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
    }

    @Test
    public void blackAndWhiteLaysAGreyCaptureOverThePictureAndMarksThePreset() throws Exception {
        start();
        openPicture(image(300, 200, PICTURE));
        slider(R.id.imagesaturation_set).setProgress(0);
        // The grey level the saturation slider gives is kept as the mark the black-and-white
        // capture must come below; saturation is then put back so the capture starts from the
        // plain picture.
        int level = Color.green(centre(view(R.id.picture)));
        slider(R.id.imagesaturation_set).setProgress(250);

        view(R.id.f1).performClick();
        // The capture is made by a background task, so it has to finish and its result reach the
        // main thread before the overlay is read.
        finishBackground();
        idle();

        int filtered = ((BitmapDrawable) ((ImageView) view(R.id.filter_picture)).getDrawable()).getBitmap()
                .getPixel(view(R.id.picture).getWidth() / 2, view(R.id.picture).getHeight() / 2);
        assertEquals(Color.red(filtered), Color.blue(filtered));
        assertTrue(Color.green(filtered) < level);
        // The picture keeps its own colour and all three sliders sit at 250, so the grey comes
        // only from the overlay, shown at full strength.
        assertEquals(PICTURE, centre(view(R.id.picture)));
        assertEquals(250, slider(R.id.imagebrightness_set).getProgress());
        assertEquals(250, slider(R.id.imagecontrast_set).getProgress());
        assertEquals(250, slider(R.id.imagesaturation_set).getProgress());
        assertEquals(View.VISIBLE, view(R.id.fon1).getVisibility());
        assertFalse(view(R.id.f1).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.filter_alpha).getVisibility());
        assertEquals(100, slider(R.id.filter_alpha).getProgress());
        assertEquals(1f, view(R.id.filtered_rel).getAlpha(), 0f);
    }

    @Test
    public void filterStrengthSetsTheOverlayAlpha() {
        start();
        slider(R.id.filter_alpha).setProgress(40);
        // Strength is progress / 100, so 40 gives alpha 0.4, and the label shows the number
        // itself.
        assertEquals(0.4f, view(R.id.filtered_rel).getAlpha(), 0.001f);
        assertEquals("40", ((TextView) view(R.id.filter_progress_txt)).getText().toString());
    }

    @Test
    public void effectThumbnailShowsItsImageOverThePicture() {
        start();
        ImageView e3 = view(R.id.e3);
        e3.performClick();

        assertFalse(e3.isEnabled());
        assertEquals(View.VISIBLE, view(R.id.erot3).getVisibility());
        ImageView effect = view(R.id.effect_view);
        assertEquals(View.VISIBLE, effect.getVisibility());
        // A chosen effect starts at half strength; the slider then sets it as progress / 100.
        assertEquals(0.5f, effect.getAlpha(), 0f);
        assertEquals(pixel(e3), pixel(effect));
        assertEquals(View.VISIBLE, view(R.id.effect_alpha).getVisibility());

        slider(R.id.effect_alpha).setProgress(70);
        assertEquals(0.7f, effect.getAlpha(), 0.001f);
        assertEquals("70", ((TextView) view(R.id.effect_progress_txt)).getText().toString());
    }

    @Test
    public void choosingASecondEffectClearsTheFirstOnesMark() {
        start();
        view(R.id.e3).performClick();
        view(R.id.e10).performClick();

        assertTrue(view(R.id.e3).isEnabled());
        assertEquals(View.GONE, view(R.id.erot3).getVisibility());
        assertFalse(view(R.id.e10).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.erot10).getVisibility());
        assertEquals(pixel(view(R.id.e10)), pixel(view(R.id.effect_view)));
    }

    @Test
    public void flipTapsCycleThroughFourOrientations() {
        start();
        view(R.id.e3).performClick();
        View effect = view(R.id.effect_view);
        // Expected scale pairs after each of four taps: mirror across, then both ways, then up and
        // down only, then normal again, with the tap count wrapping from 3 to 0.
        float[][] steps = {{-1f, 1f}, {-1f, -1f}, {1f, -1f}, {1f, 1f}};
        for (int step = 0; step < steps.length; step++) {
            view(R.id.erot3).performClick();
            assertEquals(step == 3 ? 0 : step + 1, picture.rotcount);
            assertEquals(steps[step][0], effect.getScaleX(), 0f);
            assertEquals(steps[step][1], effect.getScaleY(), 0f);
        }

        // One more tap leaves the overlay mirrored; choosing another effect must set it back to
        // unmirrored before that effect's own flip button mirrors it again.
        view(R.id.erot3).performClick();
        view(R.id.e10).performClick();
        assertEquals(1f, effect.getScaleX(), 0f);
        view(R.id.erot10).performClick();
        assertEquals(-1f, effect.getScaleX(), 0f);
    }

    @Test
    public void sharpenShowsASharpCopyAtTheSliderAlpha() throws Exception {
        start();
        openPicture(image(300, 200, PICTURE));
        slider(R.id.imagesharp_set).setProgress(60);

        ImageView sharp = view(R.id.sharp_picture);
        Bitmap copy = ((BitmapDrawable) sharp.getDrawable()).getBitmap();
        // The sharp copy keeps the picture's full 300 × 200 size; only its alpha follows the
        // slider, 60 giving 0.6.
        assertEquals(300, copy.getWidth());
        assertEquals(200, copy.getHeight());
        assertEquals(0.6f, sharp.getAlpha(), 0.001f);
    }

    @Test
    public void blurShowsABlurredHalfSizeCopyOfTheSecondPicture() throws Exception {
        start();
        addPicture(image(121, 81, Color.BLUE));
        slider(R.id.imageblur_set).setProgress(10);

        Bitmap copy = ((BitmapDrawable) ((ImageView) view(R.id.blur_picture)).getDrawable()).getBitmap();
        // Odd sides show the halving rounds down: 121 / 2 = 60 and 81 / 2 = 40.
        assertEquals(60, copy.getWidth());
        assertEquals(40, copy.getHeight());
    }

    private SeekBar slider(int id) {
        return view(id);
    }
}
