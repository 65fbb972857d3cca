package com.dravotor.color;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class picture extends Activity {

    private Bitmap bitmap;
    private SeekBar imagebrightness_set;
    private SeekBar imagecontrast_set;
    private SeekBar imagesaturation_set;
    private ImageView filter_picture_bg;
    private ImageView filter_picture;
    private SeekBar filter_alpha;
    /**
     * f1 to f35 are the preset thumbnails, shown in the same order as the fs1 to fs35 drawables.
     */
    private ImageView f1;
    private ImageView f2;
    private ImageView f3;
    private ImageView f4;
    private ImageView f5;
    private ImageView f6;
    private ImageView f7;
    private ImageView f8;
    private ImageView f9;
    private ImageView f10;
    private ImageView f11;
    private ImageView f12;
    private ImageView f13;
    private ImageView f14;
    private ImageView f15;
    private ImageView f16;
    private ImageView f17;
    private ImageView f18;
    private ImageView f19;
    private ImageView f20;
    private ImageView f21;
    private ImageView f22;
    private ImageView f23;
    private ImageView f24;
    private ImageView f25;
    private ImageView f26;
    private ImageView f27;
    private ImageView f28;
    private ImageView f29;
    private ImageView f30;
    private ImageView f31;
    private ImageView f32;
    private ImageView f33;
    private ImageView f34;
    private ImageView f35;
    /**
     * fon1 to fon35 match f1 to f35 by number.
     */
    private TextView fon1;
    private TextView fon2;
    private TextView fon3;
    private TextView fon4;
    private TextView fon5;
    private TextView fon6;
    private TextView fon7;
    private TextView fon8;
    private TextView fon9;
    private TextView fon10;
    private TextView fon11;
    private TextView fon12;
    private TextView fon13;
    private TextView fon14;
    private TextView fon15;
    private TextView fon16;
    private TextView fon17;
    private TextView fon18;
    private TextView fon19;
    private TextView fon20;
    private TextView fon21;
    private TextView fon22;
    private TextView fon23;
    private TextView fon24;
    private TextView fon25;
    private TextView fon26;
    private TextView fon27;
    private TextView fon28;
    private TextView fon29;
    private TextView fon30;
    private TextView fon31;
    private TextView fon32;
    private TextView fon33;
    private TextView fon34;
    private TextView fon35;
    private TextView reset_filter;
    private TextView seekbars_filter_bg;
    private RelativeLayout filtered_rel;
    private RelativeLayout value_rel;

    private TextView filter_progress_txt;

    private ImageView temp_picture;

    private ImageView picture_2;

    private CountDownTimer t_add_b;
    private CountDownTimer t_filter_preset;

    /**
     * Loads the 35 preset thumbnails, fsN into fN. Adding a preset means adding the field, the
     * drawable and a line here and in t_filter_set and t_filter_unload.
     */
    public void t_filter_load() {
        f1.setImageResource(R.drawable.fs1);
        f2.setImageResource(R.drawable.fs2);
        f3.setImageResource(R.drawable.fs3);
        f4.setImageResource(R.drawable.fs4);
        f5.setImageResource(R.drawable.fs5);
        f6.setImageResource(R.drawable.fs6);
        f7.setImageResource(R.drawable.fs7);
        f8.setImageResource(R.drawable.fs8);
        f9.setImageResource(R.drawable.fs9);
        f10.setImageResource(R.drawable.fs10);
        f11.setImageResource(R.drawable.fs11);
        f12.setImageResource(R.drawable.fs12);
        f13.setImageResource(R.drawable.fs13);
        f14.setImageResource(R.drawable.fs14);
        f15.setImageResource(R.drawable.fs15);
        f16.setImageResource(R.drawable.fs16);
        f17.setImageResource(R.drawable.fs17);
        f18.setImageResource(R.drawable.fs18);
        f19.setImageResource(R.drawable.fs19);
        f20.setImageResource(R.drawable.fs20);
        f21.setImageResource(R.drawable.fs21);
        f22.setImageResource(R.drawable.fs22);
        f23.setImageResource(R.drawable.fs23);
        f24.setImageResource(R.drawable.fs24);
        f25.setImageResource(R.drawable.fs25);
        f26.setImageResource(R.drawable.fs26);
        f27.setImageResource(R.drawable.fs27);
        f28.setImageResource(R.drawable.fs28);
        f29.setImageResource(R.drawable.fs29);
        f30.setImageResource(R.drawable.fs30);
        f31.setImageResource(R.drawable.fs31);
        f32.setImageResource(R.drawable.fs32);
        f33.setImageResource(R.drawable.fs33);
        f34.setImageResource(R.drawable.fs34);
        f35.setImageResource(R.drawable.fs35);
    }

    /**
     * Returns every preset to its unselected state: all fon labels are hidden and all f views are
     * enabled again. Each fonN belongs with fN, so both lists must stay the same length.
     */
    public void t_filter_set() {
        fon1.setVisibility(View.GONE);
        fon2.setVisibility(View.GONE);
        fon3.setVisibility(View.GONE);
        fon4.setVisibility(View.GONE);
        fon5.setVisibility(View.GONE);
        fon6.setVisibility(View.GONE);
        fon7.setVisibility(View.GONE);
        fon8.setVisibility(View.GONE);
        fon9.setVisibility(View.GONE);
        fon10.setVisibility(View.GONE);
        fon11.setVisibility(View.GONE);
        fon12.setVisibility(View.GONE);
        fon13.setVisibility(View.GONE);
        fon14.setVisibility(View.GONE);
        fon15.setVisibility(View.GONE);
        fon16.setVisibility(View.GONE);
        fon17.setVisibility(View.GONE);
        fon18.setVisibility(View.GONE);
        fon19.setVisibility(View.GONE);
        fon20.setVisibility(View.GONE);
        fon21.setVisibility(View.GONE);
        fon22.setVisibility(View.GONE);
        fon23.setVisibility(View.GONE);
        fon24.setVisibility(View.GONE);
        fon25.setVisibility(View.GONE);
        fon26.setVisibility(View.GONE);
        fon27.setVisibility(View.GONE);
        fon28.setVisibility(View.GONE);
        fon29.setVisibility(View.GONE);
        fon30.setVisibility(View.GONE);
        fon31.setVisibility(View.GONE);
        fon32.setVisibility(View.GONE);
        fon33.setVisibility(View.GONE);
        fon34.setVisibility(View.GONE);
        fon35.setVisibility(View.GONE);

        f1.setEnabled(true);
        f2.setEnabled(true);
        f3.setEnabled(true);
        f4.setEnabled(true);
        f5.setEnabled(true);
        f6.setEnabled(true);
        f7.setEnabled(true);
        f8.setEnabled(true);
        f9.setEnabled(true);
        f10.setEnabled(true);
        f11.setEnabled(true);
        f12.setEnabled(true);
        f13.setEnabled(true);
        f14.setEnabled(true);
        f15.setEnabled(true);
        f16.setEnabled(true);
        f17.setEnabled(true);
        f18.setEnabled(true);
        f19.setEnabled(true);
        f20.setEnabled(true);
        f21.setEnabled(true);
        f22.setEnabled(true);
        f23.setEnabled(true);
        f24.setEnabled(true);
        f25.setEnabled(true);
        f26.setEnabled(true);
        f27.setEnabled(true);
        f28.setEnabled(true);
        f29.setEnabled(true);
        f30.setEnabled(true);
        f31.setEnabled(true);
        f32.setEnabled(true);
        f33.setEnabled(true);
        f34.setEnabled(true);
        f35.setEnabled(true);
    }

    /**
     * Shows the filter strength controls and hides value_rel. The slider is set to 100 and
     * filtered_rel's alpha to 1 together, so the slider and the displayed strength both start at
     * full.
     */
    public void t_filter_seted() {
        seekbars_filter_bg.setVisibility(View.VISIBLE);
        filter_progress_txt.setVisibility(View.VISIBLE);
        filter_alpha.setVisibility(View.VISIBLE);
        value_rel.setVisibility(View.GONE);
        filter_alpha.setProgress(100);
        filtered_rel.setAlpha(1);
        reset_filter.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Replaces every thumbnail with the empty drawable, the counterpart of t_filter_load. Calling
     * t_filter_load again restores them.
     */
    public void t_filter_unload() {
        f1.setImageResource(R.drawable.empty);
        f2.setImageResource(R.drawable.empty);
        f3.setImageResource(R.drawable.empty);
        f4.setImageResource(R.drawable.empty);
        f5.setImageResource(R.drawable.empty);
        f6.setImageResource(R.drawable.empty);
        f7.setImageResource(R.drawable.empty);
        f8.setImageResource(R.drawable.empty);
        f9.setImageResource(R.drawable.empty);
        f10.setImageResource(R.drawable.empty);
        f11.setImageResource(R.drawable.empty);
        f12.setImageResource(R.drawable.empty);
        f13.setImageResource(R.drawable.empty);
        f14.setImageResource(R.drawable.empty);
        f15.setImageResource(R.drawable.empty);
        f16.setImageResource(R.drawable.empty);
        f17.setImageResource(R.drawable.empty);
        f18.setImageResource(R.drawable.empty);
        f19.setImageResource(R.drawable.empty);
        f20.setImageResource(R.drawable.empty);
        f21.setImageResource(R.drawable.empty);
        f22.setImageResource(R.drawable.empty);
        f23.setImageResource(R.drawable.empty);
        f24.setImageResource(R.drawable.empty);
        f25.setImageResource(R.drawable.empty);
        f26.setImageResource(R.drawable.empty);
        f27.setImageResource(R.drawable.empty);
        f28.setImageResource(R.drawable.empty);
        f29.setImageResource(R.drawable.empty);
        f30.setImageResource(R.drawable.empty);
        f31.setImageResource(R.drawable.empty);
        f32.setImageResource(R.drawable.empty);
        f33.setImageResource(R.drawable.empty);
        f34.setImageResource(R.drawable.empty);
        f35.setImageResource(R.drawable.empty);
    }

    /**
     * Captures the view as it is currently drawn. Width and height must both be above zero, so
     * calling this before the view has been laid out makes createScaledBitmap throw. The scaled
     * copy is taken before the drawing cache is disabled and destroyed, because the cache bitmap
     * is released by those calls.
     */
    public Bitmap takeScreenshot(View rootView) {
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        // The target size equals the view's own size, so the result keeps the view's pixel
        // dimensions. Bilinear filtering is requested in case the cache bitmap differs from them.
        Bitmap screenshot = Bitmap.createScaledBitmap(rootView.getDrawingCache(), width, height, true);
        rootView.setDrawingCacheEnabled(false);
        rootView.destroyDrawingCache();
        return screenshot;
    }

    class saveERASES_AsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            t_add_b.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File folder = new File(root + "/MYPE/.cache");
                // The return value is ignored, so an existing folder and a failed creation look
                // the same here. A failure only shows up when the stream is opened.
                folder.mkdirs();

                File file = new File(folder, "cache.png");
                // Removes the previous capture so each run leaves a single cache.png behind.
                if (file.exists()) {
                    file.delete();
                }
                Uri contentUri = Uri.fromFile(file);
                Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                picture.this.sendBroadcast(mediaScan);

                FileOutputStream outStream = null;
                outStream = new FileOutputStream(file);
                Bitmap b = takeScreenshot(temp_picture);
                // Quality 100 is passed, but PNG is lossless, so the value does not change the
                // output.
                b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class setBW_AsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            Bitmap b = takeScreenshot(picture_2);
            filter_picture_bg.setImageBitmap(b);
            filter_picture.setImageBitmap(b);
            t_filter_preset.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                imagebrightness_set.setProgress(235);
                imagecontrast_set.setProgress(265);
                imagesaturation_set.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
