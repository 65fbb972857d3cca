/*
 * Checks the jobs around the picture as a whole: opening it, adding a second one to the collage,
 * choosing the output size, saving and sharing, the rating prompt and leaving. External storage is
 * the temporary folder, so saved files and the collage cache are looked for under its root. The
 * rating tests seed the stored launch count before starting, and the sample-size test calls the
 * static helper directly without an activity.
 */
package com.dravotor.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 open, J3 add a second picture, J4 output size, J5 save and share, J6 rating, J7 leave. */
public class PictureJobsTest extends EditorTest {

    @Test
    public void openPictureShowsItAndItsSize() throws Exception {
        start();
        openPicture(image(300, 200, Color.RED));

        // The picture's real size goes both to the info labels and into the width and height
        // fields as the default output size.
        assertEquals("300", text(R.id.bitmap_width));
        assertEquals("200", text(R.id.bitmap_height));
        assertEquals("300", text(R.id.wpx));
        assertEquals("200", text(R.id.hpx));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) view(R.id.picture)).getDrawable();
        assertEquals(300, shown.getBitmap().getWidth());
        assertEquals(200, shown.getBitmap().getHeight());
    }

    @Test
    public void cancelledPickChangesNothing() throws Exception {
        start();
        // A URI is passed even though the pick is cancelled, so the result code alone must decide
        // whether it is used.
        pick(activity.RQS_IMAGE1, Activity.RESULT_CANCELED, image(300, 200, Color.RED));
        idle();

        assertEquals("", text(R.id.bitmap_width));
        assertEquals("", text(R.id.wpx));
        assertNull(((ImageView) view(R.id.picture)).getDrawable());
    }

    @Test
    public void secondPictureGoesThroughTheCacheIntoTheEraseView() throws Exception {
        start();
        openPicture(image(300, 200, Color.RED));
        ImageView eraseview = view(R.id.eraseview);
        // The erase view is moved, faded, scaled and turned beforehand so the checks below prove
        // that adding a picture resets each of these.
        eraseview.setX(50f);
        eraseview.setAlpha(0.3f);
        eraseview.setScaleX(2f);
        eraseview.setRotation(45f);
        addPicture(image(120, 80, Color.BLUE));

        // The public storage directory is the temporary folder's root, so the cache file is
        // expected at this path under it.
        File cache = new File(storage.getRoot(), "Pictures/MYPE/.cache/cache.png");
        assertTrue(cache.exists());
        View preview = view(R.id.preview_layout);
        BitmapDrawable shown = (BitmapDrawable) eraseview.getDrawable();
        // The 120 × 80 picture ends up in a bitmap as wide as the preview, with its colour at the
        // preview's centre.
        assertEquals(preview.getWidth(), shown.getBitmap().getWidth());
        assertEquals(Color.BLUE, shown.getBitmap().getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
        assertEquals(View.VISIBLE, eraseview.getVisibility());
        // Centred across the preview: x is half the space left beside the view.
        assertEquals((preview.getWidth() - eraseview.getWidth()) / 2f, eraseview.getX(), 0f);
        assertEquals(1f, eraseview.getAlpha(), 0f);
        assertEquals(1f, eraseview.getScaleX(), 0f);
        assertEquals(0f, eraseview.getRotation(), 0f);
        assertEquals(View.VISIBLE, view(R.id.reset_collage).getVisibility());
        assertEquals(View.GONE, view(R.id.temp_picture).getVisibility());
    }

    @Test
    public void saveShowsTheSizePanelAndOriginalPutsThePictureSizeBack() throws Exception {
        start();
        openPicture(image(300, 200, Color.RED));
        view(R.id.savecustom_txt).performClick();
        assertEquals(View.VISIBLE, view(R.id.custom_aspect).getVisibility());

        type(R.id.wpx, "120");
        type(R.id.hpx, "90");
        // Original discards the typed size and puts back the opened picture's 300 × 200.
        view(R.id.original_rel).performClick();
        assertEquals("300", text(R.id.wpx));
        assertEquals("200", text(R.id.hpx));
    }

    @Test
    public void sizeWatchersAcceptFortyToFiveThousand() {
        start();
        TextView done = view(R.id.done_custom);
        TextView hint = view(R.id.car_hint_txt);
        // Each pass types into one field and checks the other; after the width pass the width
        // field holds 5000, so the height pass runs with a valid width.
        for (int[] field : new int[][] {{R.id.wpx, R.id.hpx}, {R.id.hpx, R.id.wpx}}) {
            type(field[0], "39");
            assertFalse(done.isEnabled());
            // Out of range, done is disabled and greyed, the hint takes the highlight colour, and
            // the other field is locked.
            assertEquals(Color.parseColor("#636365"), done.getCurrentTextColor());
            assertEquals(Color.parseColor("#06EFFF"), hint.getCurrentTextColor());
            assertFalse(view(field[1]).isEnabled());

            type(field[0], "40");
            assertTrue(done.isEnabled());
            assertEquals(Color.WHITE, done.getCurrentTextColor());
            assertEquals(Color.parseColor("#636365"), hint.getCurrentTextColor());
            assertTrue(view(field[1]).isEnabled());

            // The limits are inclusive: 40 and 5000 pass, 39 and 5001 fail, and an empty field
            // counts as out of range.
            type(field[0], "5001");
            assertFalse(done.isEnabled());
            type(field[0], "");
            assertFalse(done.isEnabled());
            assertFalse(view(field[1]).isEnabled());
            type(field[0], "5000");
            assertTrue(done.isEnabled());
        }
    }

    @Test
    public void doneWritesTheSizedJpegAndSharesIt() throws Exception {
        start();
        openPicture(image(300, 200, Color.RED));
        view(R.id.savecustom_txt).performClick();
        type(R.id.wpx, "150");
        type(R.id.hpx, "100");
        view(R.id.done_custom).performClick();

        // Exactly one JPEG is expected in the app folder, named with eight digits, an underscore
        // and six digits.
        File[] saved = new File(storage.getRoot(), "Pictures/MYPE").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("MYPE_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the header is decoded, enough to read the saved size of 150 × 100 without loading
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(150, size.outWidth);
        assertEquals(100, size.outHeight);

        // The media scanner is told of the file by its file URI, while the share intent carries a
        // content URI from the app's provider whose path ends in the same file name.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.dravotor.color.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved[0].getName()));

        // After saving, the size panel and the black cover are gone and the editor panels and save
        // button are back.
        assertEquals(View.GONE, view(R.id.custom_aspect).getVisibility());
        assertEquals(View.GONE, view(R.id.black).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.set_picture).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.basics).getVisibility());
        assertTrue(view(R.id.savecustom_txt).isEnabled());
    }

    @Test
    public void failedSaveGivesThePanelsBack() throws Exception {
        start();
        openPicture(image(300, 200, Color.RED));
        // A plain file takes the folder's name so the save cannot make its directory; the parent
        // is made first so createNewFile can succeed.
        new File(storage.getRoot(), "Pictures").mkdirs();
        assertTrue(new File(storage.getRoot(), "Pictures/MYPE").createNewFile());
        view(R.id.savecustom_txt).performClick();
        view(R.id.done_custom).performClick();

        assertEquals(View.GONE, view(R.id.black).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.set_picture).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.basics).getVisibility());
        assertTrue(view(R.id.savecustom_txt).isEnabled());
    }

    @Test
    public void ratePanelAtFourStoresTheRatingAndOpensTheStore() {
        // The stored count is 3 and starting adds one, so the panel shows 4, a count that prompts.
        startAtCount(3);
        assertEquals("4", text(R.id.rate_count));
        assertEquals(View.VISIBLE, view(R.id.rate_rel).getVisibility());
        assertEquals(View.GONE, view(R.id.basics).getVisibility());

        view(R.id.rate_btn).performClick();
        // The rating flag lives in a separate preferences file from the launch count.
        assertTrue(activity.getSharedPreferences("rate.txt", Context.MODE_PRIVATE).getBoolean("rate_app", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dravotor.color", store.getDataString());
        assertEquals(View.GONE, view(R.id.rate_rel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.basics).getVisibility());
    }

    @Test
    public void ratePanelRules() {
        // 7 becomes 8, which also prompts; declining hides the panel and brings the sliders back.
        startAtCount(7);
        assertEquals(View.VISIBLE, view(R.id.rate_rel).getVisibility());
        view(R.id.norate_btn).performClick();
        assertEquals(View.GONE, view(R.id.rate_rel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.seekbars).getVisibility());

        // A count between the prompts leaves the panel hidden.
        startAtCount(9);
        // Each startAtCount builds a new activity and view() then searches that one; here 9 has
        // become 10.
        assertEquals(View.GONE, view(R.id.rate_rel).getVisibility());

        // Once rated, a prompt count hides the panel.
        activity.getSharedPreferences("rate.txt", Context.MODE_PRIVATE).edit().putBoolean("rate_app", true).commit();
        // The flag was written through the previous activity, but preferences belong to the app,
        // so this start sees it; 12 becomes 13.
        startAtCount(12);
        assertEquals(View.GONE, view(R.id.rate_rel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.basics).getVisibility());

        // Above 25 the interstitial stand-in never loads, so nothing covers the editor.
        startAtCount(30);
        assertEquals("31", text(R.id.rate_count));
        assertTrue(view(R.id.basics).isShown());
    }

    @Test
    public void backShowsTheExitPanelWhoseButtonsQuitOrCancel() {
        start();
        activity.onBackPressed();
        // Back hides the three editor panels behind the exit panel; cancel brings them back and
        // quit finishes the activity.
        assertEquals(View.VISIBLE, view(R.id.exit).getVisibility());
        assertEquals(View.GONE, view(R.id.set_picture).getVisibility());
        assertEquals(View.GONE, view(R.id.basics).getVisibility());
        assertEquals(View.GONE, view(R.id.views).getVisibility());

        view(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, view(R.id.exit).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.set_picture).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.basics).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.views).getVisibility());

        activity.onBackPressed();
        view(R.id.quit_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithAnOutOfRangeWidthPutsTheOriginalSizeBack() throws Exception {
        start();
        openPicture(image(300, 200, Color.RED));
        view(R.id.savecustom_txt).performClick();
        type(R.id.wpx, "39");
        // 39 is out of range, so back discards it, puts back the picture's width 300, re-enables
        // done and closes the size panel.
        activity.onBackPressed();

        assertEquals("300", text(R.id.wpx));
        assertTrue(view(R.id.done_custom).isEnabled());
        assertEquals(View.GONE, view(R.id.custom_aspect).getVisibility());
    }

    @Test
    public void sampleSizeHalvesOnlyWhileBothSidesStayAboveTheLimit() {
        // The limit is 1000 both ways: 800 × 600 is already smaller, 2500 × 900 stays at 1 because
        // its height is below 1000, and 4000 × 3000 gives 2, which decodes at 2000 × 1500, both
        // sides still at least 1000.
        assertEquals(1, picture.calculateInSampleSize(bounds(800, 600), 1000, 1000));
        assertEquals(1, picture.calculateInSampleSize(bounds(2500, 900), 1000, 1000));
        assertEquals(2, picture.calculateInSampleSize(bounds(4000, 3000), 1000, 1000));
    }

    private void startAtCount(int count) {
        // The count must be written before start(), which reads it as the activity is created and
        // adds one.
        RuntimeEnvironment.getApplication().getSharedPreferences("ratecount.txt", Context.MODE_PRIVATE)
                .edit().putInt("ratescore", count).commit();
        start();
    }

    private static BitmapFactory.Options bounds(int width, int height) {
        // Only the out-size fields are set, as a bounds-only decode would leave them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * setText runs the field's text watchers, so this triggers the same checks as a user's typing.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }
}
