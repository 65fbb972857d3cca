package com.dravotor.color;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class picture extends Activity {

    /**
     * Static, so one count is shared by every instance of this activity and outlives a single
     * instance. t_effect_set puts it back to 0.
     */
    static int rotcount;

    private SeekBar effect_alpha;

    private ImageView effect_view;

    private TextView effect_progress_txt;

    private TextView reset_effect;

    private RelativeLayout value_rel;

    private RelativeLayout rate_rel;

    private RelativeLayout preview_layout;

    private FrameLayout basics;

    private FrameLayout seekbars;

    private FrameLayout set_picture;

    private FrameLayout views;

    private TextView savecustom_txt;



    private TextView erot1;

    private TextView erot2;

    private TextView erot3;

    private TextView erot4;

    private TextView erot5;

    private TextView erot6;

    private TextView erot7;

    private TextView erot8;

    private TextView erot9;

    private TextView erot10;

    private TextView erot11;

    private TextView erot12;

    private TextView erot13;

    private TextView erot14;

    private TextView erot15;

    private TextView erot16;

    private TextView erot17;

    private TextView erot18;

    private TextView erot19;

    private TextView erot20;

    private TextView erot21;

    private TextView erot22;

    private TextView erot23;

    private TextView erot24;

    private TextView erot25;

    private TextView erot26;

    private TextView erot27;

    private TextView erot28;

    private TextView erot29;

    private TextView erot30;

    private TextView erot31;

    private TextView erot32;

    private TextView erot33;

    private TextView erot34;

    private TextView erot35;

    private TextView erot36;

    private TextView erot37;

    private TextView erot38;

    private TextView erot39;

    private TextView erot40;

    private TextView erot41;

    private TextView erot42;

    private TextView erot43;

    private TextView erot44;

    private TextView erot45;

    private TextView erot46;

    private TextView erot47;

    private TextView erot48;

    private TextView erot49;

    private TextView erot50;






    private ImageView e1;

    private ImageView e2;

    private ImageView e3;

    private ImageView e4;

    private ImageView e5;

    private ImageView e6;

    private ImageView e7;

    private ImageView e8;

    private ImageView e9;

    private ImageView e10;

    private ImageView e11;

    private ImageView e12;

    private ImageView e13;

    private ImageView e14;

    private ImageView e15;

    private ImageView e16;

    private ImageView e17;

    private ImageView e18;

    private ImageView e19;

    private ImageView e20;

    private ImageView e21;

    private ImageView e22;

    private ImageView e23;

    private ImageView e24;

    private ImageView e25;

    private ImageView e26;

    private ImageView e27;

    private ImageView e28;

    private ImageView e29;

    private ImageView e30;

    private ImageView e31;

    private ImageView e32;

    private ImageView e33;

    private ImageView e34;

    private ImageView e35;

    private ImageView e36;

    private ImageView e37;

    private ImageView e38;

    private ImageView e39;

    private ImageView e40;

    private ImageView e41;

    private ImageView e42;

    private ImageView e43;

    private ImageView e44;

    private ImageView e45;

    private ImageView e46;

    private ImageView e47;

    private ImageView e48;

    private ImageView e49;

    private ImageView e50;

    private ImageView move_dot_empty;

    private TextView black;

    private TextView seekbars_effect_bg;

    /**
     * The View parameter lets this be bound as a click handler. The save itself runs in
     * saveERASES_AsyncTask.
     */
    public void saveERASES(View v){

        new saveERASES_AsyncTask().execute();



    }




    /**
     * doInBackground sets the three progress values. onPostExecute runs on the UI thread only
     * after that returns, so the capture of picture_2 comes after them. An exception is printed
     * and null still returned, so the capture happens anyway.
     */
    class setBW_AsyncTask extends AsyncTask<Void, Void, Void> {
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // One captured bitmap backs both image views. t_filter_preset starts only after both
            // hold it.
            Bitmap b1 = takeScreenshot(picture_2);
            filter_picture_bg.setImageBitmap(b1);
            filter_picture.setImageBitmap(b1);
            t_filter_preset.start();

        }
    }

    /**
     * Click-handler signature. Each click starts a new setBW_AsyncTask.
     */
    public void setBW(View view) {

        new setBW_AsyncTask().execute();



    }


    /**
     * Writes preview_layout as a JPEG to Pictures/MYPE, asks the media scanner to index it, then
     * opens the share chooser. Everything sits in one try, so any failure skips the UI restore at
     * the end.
     */
    public void sharecustomPIC(){
        Bitmap bitmap;

        try {

            File folder = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            .toString());
            // The file name has one-second resolution, e.g.
            // MYPE_<year><month><day>_<hour><min><sec>.jpg. Two shares within the same second
            // produce the same name.
            String format = new SimpleDateFormat("yyyMMdd_HHmmss")
                    .format(new Date());
            String path = folder.toString() + "/MYPE";
            File path1 = new File(path);

            // The return value of mkdirs is ignored. If the folder cannot be made, the
            // FileOutputStream below throws and control drops to the catch.
            path1.mkdirs();
            String nameofFLE = "MYPE_" + format + ".jpg";
            File imageFile = new File(path1, nameofFLE);

            // Same-second name clash: the earlier file is deleted and replaced, not kept beside
            // the new one.
            if (imageFile.exists()) {
                imageFile.delete();
            }

            Uri uri = Uri.fromFile(imageFile);
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap = customScreenshot(preview_layout);
            // Quality 100 is the top of the JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The stream is flushed and closed before the scan broadcast so the scanner reads a
            // complete file.
            out.flush();
            out.close();
            // let the gallery pick up the written file
            Intent scanFileIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(scanFileIntent);
            Intent iShare = new Intent(Intent.ACTION_SEND);

            iShare.setType("image/jpg");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkURI = FileProvider.getUriForFile(picture.this, "com.dravotor.color.provider", imageFile);
                iShare.putExtra(Intent.EXTRA_STREAM, apkURI);
            } else {
                iShare.putExtra(Intent.EXTRA_STREAM, uri);
            }

            // startActivity returns at once, so the panels below are restored while the chooser is
            // still open.
            startActivity(iShare);

            // savecustom_txt is re-enabled only on this success path. After an exception it keeps
            // whatever state it had.
            black.setVisibility(View.GONE);
            set_picture.setVisibility(View.VISIBLE);
            basics.setVisibility(View.VISIBLE);
            move_dot_empty.setVisibility(View.GONE);
            savecustom_txt.setEnabled(true);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows only the rating panel. The four other top-level panels are hidden, and nothing here
     * brings them back.
     */
    public void show_rate(){
        rate_rel.setVisibility(View.VISIBLE);
        basics.setVisibility(View.GONE);
        seekbars.setVisibility(View.GONE);
        set_picture.setVisibility(View.GONE);
        views.setVisibility(View.GONE);
    }

    /**
     * Fills the fifty thumbnails in fixed groups: 8 ds, 8 ls, 12 bs, 6 lo, 6 ws, 10 vs
     * (8+8+12+6+6+10 = 50). Each eN must stay paired with its erotN label and its slot in
     * t_effect_unload.
     */
    public void t_effect_load(){

        e1.setImageResource(R.drawable.ds1);
        e2.setImageResource(R.drawable.ds2);
        e3.setImageResource(R.drawable.ds3);
        e4.setImageResource(R.drawable.ds4);
        e5.setImageResource(R.drawable.ds5);
        e6.setImageResource(R.drawable.ds6);
        e7.setImageResource(R.drawable.ds7);
        e8.setImageResource(R.drawable.ds8);
        e9.setImageResource(R.drawable.ls1);
        e10.setImageResource(R.drawable.ls2);
        e11.setImageResource(R.drawable.ls3);
        e12.setImageResource(R.drawable.ls4);
        e13.setImageResource(R.drawable.ls5);
        e14.setImageResource(R.drawable.ls6);
        e15.setImageResource(R.drawable.ls7);
        e16.setImageResource(R.drawable.ls8);
        e17.setImageResource(R.drawable.bs1);
        e18.setImageResource(R.drawable.bs2);
        e19.setImageResource(R.drawable.bs3);
        e20.setImageResource(R.drawable.bs4);
        e21.setImageResource(R.drawable.bs5);
        e22.setImageResource(R.drawable.bs6);
        e23.setImageResource(R.drawable.bs7);
        e24.setImageResource(R.drawable.bs8);
        e25.setImageResource(R.drawable.bs9);
        e26.setImageResource(R.drawable.bs10);
        e27.setImageResource(R.drawable.bs11);
        e28.setImageResource(R.drawable.bs12);
        e29.setImageResource(R.drawable.lo1);
        e30.setImageResource(R.drawable.lo2);
        e31.setImageResource(R.drawable.lo3);
        e32.setImageResource(R.drawable.lo4);
        e33.setImageResource(R.drawable.lo5);
        e34.setImageResource(R.drawable.lo6);
        e35.setImageResource(R.drawable.ws1);
        e36.setImageResource(R.drawable.ws2);
        e37.setImageResource(R.drawable.ws3);
        e38.setImageResource(R.drawable.ws4);
        e39.setImageResource(R.drawable.ws5);
        e40.setImageResource(R.drawable.ws6);
        e41.setImageResource(R.drawable.vs1);
        e42.setImageResource(R.drawable.vs2);
        e43.setImageResource(R.drawable.vs3);
        e44.setImageResource(R.drawable.vs4);
        e45.setImageResource(R.drawable.vs5);
        e46.setImageResource(R.drawable.vs6);
        e47.setImageResource(R.drawable.vs7);
        e48.setImageResource(R.drawable.vs8);
        e49.setImageResource(R.drawable.vs9);
        e50.setImageResource(R.drawable.vs10);

    }


    /**
     * Returns the effect picker to its start state. The slider is set to 50, every erot label is
     * hidden, every thumbnail is enabled, value_rel is hidden and rotcount is cleared.
     */
    public void t_effect_set(){

        // The 50 here goes with the 0.50 alpha in t_effect_seted. Change both together, or the
        // slider and the overlay will disagree at start.
        effect_alpha.setProgress(50);


        erot1.setVisibility(View.GONE);
        erot2.setVisibility(View.GONE);
        erot3.setVisibility(View.GONE);
        erot4.setVisibility(View.GONE);
        erot5.setVisibility(View.GONE);
        erot6.setVisibility(View.GONE);
        erot7.setVisibility(View.GONE);
        erot8.setVisibility(View.GONE);
        erot9.setVisibility(View.GONE);
        erot10.setVisibility(View.GONE);
        erot11.setVisibility(View.GONE);
        erot12.setVisibility(View.GONE);
        erot13.setVisibility(View.GONE);
        erot14.setVisibility(View.GONE);
        erot15.setVisibility(View.GONE);
        erot16.setVisibility(View.GONE);
        erot17.setVisibility(View.GONE);
        erot18.setVisibility(View.GONE);
        erot19.setVisibility(View.GONE);
        erot20.setVisibility(View.GONE);
        erot21.setVisibility(View.GONE);
        erot22.setVisibility(View.GONE);
        erot23.setVisibility(View.GONE);
        erot24.setVisibility(View.GONE);
        erot25.setVisibility(View.GONE);
        erot26.setVisibility(View.GONE);
        erot27.setVisibility(View.GONE);
        erot28.setVisibility(View.GONE);
        erot29.setVisibility(View.GONE);
        erot30.setVisibility(View.GONE);
        erot31.setVisibility(View.GONE);
        erot32.setVisibility(View.GONE);
        erot33.setVisibility(View.GONE);
        erot34.setVisibility(View.GONE);
        erot35.setVisibility(View.GONE);
        erot36.setVisibility(View.GONE);
        erot37.setVisibility(View.GONE);
        erot38.setVisibility(View.GONE);
        erot39.setVisibility(View.GONE);
        erot40.setVisibility(View.GONE);
        erot41.setVisibility(View.GONE);
        erot42.setVisibility(View.GONE);
        erot43.setVisibility(View.GONE);
        erot44.setVisibility(View.GONE);
        erot45.setVisibility(View.GONE);
        erot46.setVisibility(View.GONE);
        erot47.setVisibility(View.GONE);
        erot48.setVisibility(View.GONE);
        erot49.setVisibility(View.GONE);
        erot50.setVisibility(View.GONE);

        e1.setEnabled(true);
        e2.setEnabled(true);
        e3.setEnabled(true);
        e4.setEnabled(true);
        e5.setEnabled(true);
        e6.setEnabled(true);
        e7.setEnabled(true);
        e8.setEnabled(true);
        e9.setEnabled(true);
        e10.setEnabled(true);
        e11.setEnabled(true);
        e12.setEnabled(true);
        e13.setEnabled(true);
        e14.setEnabled(true);
        e15.setEnabled(true);
        e16.setEnabled(true);
        e17.setEnabled(true);
        e18.setEnabled(true);
        e19.setEnabled(true);
        e20.setEnabled(true);
        e21.setEnabled(true);
        e22.setEnabled(true);
        e23.setEnabled(true);
        e24.setEnabled(true);
        e25.setEnabled(true);
        e26.setEnabled(true);
        e27.setEnabled(true);
        e28.setEnabled(true);
        e29.setEnabled(true);
        e30.setEnabled(true);
        e31.setEnabled(true);
        e32.setEnabled(true);
        e33.setEnabled(true);
        e34.setEnabled(true);
        e35.setEnabled(true);
        e36.setEnabled(true);
        e37.setEnabled(true);
        e38.setEnabled(true);
        e39.setEnabled(true);
        e40.setEnabled(true);
        e41.setEnabled(true);
        e42.setEnabled(true);
        e43.setEnabled(true);
        e44.setEnabled(true);
        e45.setEnabled(true);
        e46.setEnabled(true);
        e47.setEnabled(true);
        e48.setEnabled(true);
        e49.setEnabled(true);
        e50.setEnabled(true);


        value_rel.setVisibility(View.GONE);

        rotcount = 0;

    }


    /**
     * Shows the slider, its label and effect_view, and sets the view's alpha to 0.50 to match the
     * slider's start value. reset_effect's text turns white.
     */
    public void t_effect_seted(){
        seekbars_effect_bg.setVisibility(View.VISIBLE);
        effect_progress_txt.setVisibility(View.VISIBLE);
        effect_alpha.setVisibility(View.VISIBLE);
        effect_view.setVisibility(View.VISIBLE);
        effect_view.setAlpha((float)0.50);

        reset_effect.setTextColor(Color.parseColor("#FFFFFF"));

    }


    /**
     * Puts the empty drawable into all fifty thumbnails that t_effect_load filled, so none keeps
     * its effect image. Covers e1 to e50, the same set as t_effect_load.
     */
    public void t_effect_unload(){

        e1.setImageResource(R.drawable.empty);
        e2.setImageResource(R.drawable.empty);
        e3.setImageResource(R.drawable.empty);
        e4.setImageResource(R.drawable.empty);
        e5.setImageResource(R.drawable.empty);
        e6.setImageResource(R.drawable.empty);
        e7.setImageResource(R.drawable.empty);
        e8.setImageResource(R.drawable.empty);
        e9.setImageResource(R.drawable.empty);
        e10.setImageResource(R.drawable.empty);
        e11.setImageResource(R.drawable.empty);
        e12.setImageResource(R.drawable.empty);
        e13.setImageResource(R.drawable.empty);
        e14.setImageResource(R.drawable.empty);
        e15.setImageResource(R.drawable.empty);
        e16.setImageResource(R.drawable.empty);
        e17.setImageResource(R.drawable.empty);
        e18.setImageResource(R.drawable.empty);
        e19.setImageResource(R.drawable.empty);
        e20.setImageResource(R.drawable.empty);
        e21.setImageResource(R.drawable.empty);
        e22.setImageResource(R.drawable.empty);
        e23.setImageResource(R.drawable.empty);
        e24.setImageResource(R.drawable.empty);
        e25.setImageResource(R.drawable.empty);
        e26.setImageResource(R.drawable.empty);
        e27.setImageResource(R.drawable.empty);
        e28.setImageResource(R.drawable.empty);
        e29.setImageResource(R.drawable.empty);
        e30.setImageResource(R.drawable.empty);
        e31.setImageResource(R.drawable.empty);
        e32.setImageResource(R.drawable.empty);
        e33.setImageResource(R.drawable.empty);
        e34.setImageResource(R.drawable.empty);
        e35.setImageResource(R.drawable.empty);
        e36.setImageResource(R.drawable.empty);
        e37.setImageResource(R.drawable.empty);
        e38.setImageResource(R.drawable.empty);
        e39.setImageResource(R.drawable.empty);
        e40.setImageResource(R.drawable.empty);
        e41.setImageResource(R.drawable.empty);
        e42.setImageResource(R.drawable.empty);
        e43.setImageResource(R.drawable.empty);
        e44.setImageResource(R.drawable.empty);
        e45.setImageResource(R.drawable.empty);
        e46.setImageResource(R.drawable.empty);
        e47.setImageResource(R.drawable.empty);
        e48.setImageResource(R.drawable.empty);
        e49.setImageResource(R.drawable.empty);
        e50.setImageResource(R.drawable.empty);

    }



}
