package com.dravotor.color;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the editor as the launcher does, with external storage in one temporary folder, and
 * drives it as a user would: picks, taps, and the timers and background tasks that follow.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    ActivityController<picture> controller;
    picture activity;

    @Before
    public void useOneStorageFolder() {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
    }

    picture start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dravotor.color");
        controller = Robolectric.buildActivity(picture.class, launch).setup();
        activity = controller.get();
        return activity;
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Writes a one-colour PNG of the given size and returns its URI, as a picker would. */
    Uri image(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = storage.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the next pick request, which must carry the given request code. */
    void pick(int requestCode, int resultCode, Uri picked) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals("image/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().setData(picked));
    }

    void openPicture(Uri picked) {
        pick(activity.RQS_IMAGE1, Activity.RESULT_OK, picked);
        idle();
    }

    /** Taps the add-picture control and runs the collage steps up to t_erase_preset. */
    void addPicture(Uri picked) throws Exception {
        view(R.id.addpic_rel).performClick();
        pick(activity.RQS_IMAGE2, Activity.RESULT_OK, picked);
        idle();
        finishBackground();
        idle();
        idle();
    }

    /** Lets the short CountDownTimers and the pending layout run. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the AsyncTasks started so far are done in the background. */
    void finishBackground() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The colour at the centre of the view as it is drawn now. */
    static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The top-left colour of the image that the view holds. */
    static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
