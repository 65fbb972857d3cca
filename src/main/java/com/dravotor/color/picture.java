/*
 * Runs a one-screen photo editor: the picked image is shown in picture_2, recoloured by three
 * sliders through one ColorMatrix, and overlaid with a sharpened copy, a blurred copy of a second
 * image, a chosen effect image and filter images whose alpha the user sets. A second picked image
 * is drawn into temp_picture, captured to a cached PNG by a background task, then read back into
 * eraseview for placing. Much of the flow runs through 25 ms CountDownTimers, so views are drawn
 * or measured before they are read, and through fields shared by the handlers: bitmap,
 * erasebitmap, blurbitmap and the static rotcount. Export renders preview_layout at the width and
 * height typed by the user, saves it as a JPEG and starts a share intent, while SharedPreferences
 * count launches to decide when a rating prompt or an interstitial ad appears.
 */
package com.dravotor.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Single activity holding every view of the editor; all panels are toggled between VISIBLE and
 * GONE, never replaced, so each handler leaves the others' views where it found them.
 */
public class picture extends Activity {
	private FrameLayout exit,set_picture,views,basics,seekbars, custom_aspect;
	private ImageView temp_picture, effect_view, e1;
	private InterstitialAd mInterstitialAd;
	private TextView zoom_txt,zoom_ic,move_txt_on,reset_collage, 
					done_custom,savecustom_txt,car_hint_txt,rate_count, bitmap_width, bitmap_height;
	private RelativeLayout zoom_rel,rate_rel,original_rel;
	private EditText wpx, hpx;
	/**
	 * Content URIs returned by the image picker: source1 for the main picture, source2 for the
	 * second picture placed over it.
	 */
	private Uri source1, source2;
	/**
	 * bitmap is the decoded main picture, erasebitmap the decoded second picture, and blurbitmap a
	 * half-size copy of erasebitmap that the blur slider reblurs on every change.
	 */
	private Bitmap bitmap, erasebitmap,blurbitmap; 
	/**
	 * One-shot deferrals: each is built with a 25 ms total and a 1 ms interval, and only onFinish
	 * does work, so it runs after the current layout and draw pass has had a chance to finish.
	 */
	private CountDownTimer t_center_erase,t_erase_preset,t_start_setpic,t_add_a,t_add_b;
	private erase_view eraseview;
	
	/**
	 * Flip state of effect_view, stepped 0 to 4 and back by getRotCH; being static, it is shared
	 * by every instance of this activity in the process.
	 */
	static int rotcount;
	
    /**
     * Request codes passed to pickImage and matched again in onActivityResult to tell the two
     * picks apart.
     */
    final int RQS_IMAGE1 = 1, RQS_IMAGE2 = 2;
    
    /**
     * Binds every view, wires all listeners and timers, bumps the launch counter, then opens the
     * picker at once, so the editor is empty until a picture comes back through onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture);

        // Every lookup must come after setContentView, since findViewById only finds views of the
        // inflated layout; fields declared further down the class are bound here too.
        exit = findViewById(R.id.exit);
        set_picture = findViewById(R.id.set_picture);
        views = findViewById(R.id.views);
        basics = findViewById(R.id.basics);
        seekbars = findViewById(R.id.seekbars);
        custom_aspect = findViewById(R.id.custom_aspect);
        temp_picture = findViewById(R.id.temp_picture);
        effect_view = findViewById(R.id.effect_view);
        e1 = findViewById(R.id.e1);
        move_txt_on = findViewById(R.id.move_txt_on);
        reset_collage = findViewById(R.id.reset_collage);
        done_custom = findViewById(R.id.done_custom);
        savecustom_txt = findViewById(R.id.savecustom_txt);
        car_hint_txt = findViewById(R.id.car_hint_txt);
        rate_count = findViewById(R.id.rate_count);
        bitmap_width = findViewById(R.id.bitmap_width);
        bitmap_height = findViewById(R.id.bitmap_height);
        rate_rel = findViewById(R.id.rate_rel);
        original_rel = findViewById(R.id.original_rel);
        wpx = findViewById(R.id.wpx);
        hpx = findViewById(R.id.hpx);
        eraseview = findViewById(R.id.eraseview);
        effect_alpha = findViewById(R.id.effect_alpha);
        effect_progress_txt = findViewById(R.id.effect_progress_txt);
        reset_effect = findViewById(R.id.reset_effect);
        value_rel = findViewById(R.id.value_rel);
        preview_layout = findViewById(R.id.preview_layout);
        erot1 = findViewById(R.id.erot1);
        erot2 = findViewById(R.id.erot2);
        erot3 = findViewById(R.id.erot3);
        erot4 = findViewById(R.id.erot4);
        erot5 = findViewById(R.id.erot5);
        erot6 = findViewById(R.id.erot6);
        erot7 = findViewById(R.id.erot7);
        erot8 = findViewById(R.id.erot8);
        erot9 = findViewById(R.id.erot9);
        erot10 = findViewById(R.id.erot10);
        erot11 = findViewById(R.id.erot11);
        erot12 = findViewById(R.id.erot12);
        erot13 = findViewById(R.id.erot13);
        erot14 = findViewById(R.id.erot14);
        erot15 = findViewById(R.id.erot15);
        erot16 = findViewById(R.id.erot16);
        erot17 = findViewById(R.id.erot17);
        erot18 = findViewById(R.id.erot18);
        erot19 = findViewById(R.id.erot19);
        erot20 = findViewById(R.id.erot20);
        erot21 = findViewById(R.id.erot21);
        erot22 = findViewById(R.id.erot22);
        erot23 = findViewById(R.id.erot23);
        erot24 = findViewById(R.id.erot24);
        erot25 = findViewById(R.id.erot25);
        erot26 = findViewById(R.id.erot26);
        erot27 = findViewById(R.id.erot27);
        erot28 = findViewById(R.id.erot28);
        erot29 = findViewById(R.id.erot29);
        erot30 = findViewById(R.id.erot30);
        erot31 = findViewById(R.id.erot31);
        erot32 = findViewById(R.id.erot32);
        erot33 = findViewById(R.id.erot33);
        erot34 = findViewById(R.id.erot34);
        erot35 = findViewById(R.id.erot35);
        erot36 = findViewById(R.id.erot36);
        erot37 = findViewById(R.id.erot37);
        erot38 = findViewById(R.id.erot38);
        erot39 = findViewById(R.id.erot39);
        erot40 = findViewById(R.id.erot40);
        erot41 = findViewById(R.id.erot41);
        erot42 = findViewById(R.id.erot42);
        erot43 = findViewById(R.id.erot43);
        erot44 = findViewById(R.id.erot44);
        erot45 = findViewById(R.id.erot45);
        erot46 = findViewById(R.id.erot46);
        erot47 = findViewById(R.id.erot47);
        erot48 = findViewById(R.id.erot48);
        erot49 = findViewById(R.id.erot49);
        erot50 = findViewById(R.id.erot50);
        // e1 to e50 are the effect thumbnails; their images are set in onStart and cleared in
        // onStop, not here.
        e2 = findViewById(R.id.e2);
        e3 = findViewById(R.id.e3);
        e4 = findViewById(R.id.e4);
        e5 = findViewById(R.id.e5);
        e6 = findViewById(R.id.e6);
        e7 = findViewById(R.id.e7);
        e8 = findViewById(R.id.e8);
        e9 = findViewById(R.id.e9);
        e10 = findViewById(R.id.e10);
        e11 = findViewById(R.id.e11);
        e12 = findViewById(R.id.e12);
        e13 = findViewById(R.id.e13);
        e14 = findViewById(R.id.e14);
        e15 = findViewById(R.id.e15);
        e16 = findViewById(R.id.e16);
        e17 = findViewById(R.id.e17);
        e18 = findViewById(R.id.e18);
        e19 = findViewById(R.id.e19);
        e20 = findViewById(R.id.e20);
        e21 = findViewById(R.id.e21);
        e22 = findViewById(R.id.e22);
        e23 = findViewById(R.id.e23);
        e24 = findViewById(R.id.e24);
        e25 = findViewById(R.id.e25);
        e26 = findViewById(R.id.e26);
        e27 = findViewById(R.id.e27);
        e28 = findViewById(R.id.e28);
        e29 = findViewById(R.id.e29);
        e30 = findViewById(R.id.e30);
        e31 = findViewById(R.id.e31);
        e32 = findViewById(R.id.e32);
        e33 = findViewById(R.id.e33);
        e34 = findViewById(R.id.e34);
        e35 = findViewById(R.id.e35);
        e36 = findViewById(R.id.e36);
        e37 = findViewById(R.id.e37);
        e38 = findViewById(R.id.e38);
        e39 = findViewById(R.id.e39);
        e40 = findViewById(R.id.e40);
        e41 = findViewById(R.id.e41);
        e42 = findViewById(R.id.e42);
        e43 = findViewById(R.id.e43);
        e44 = findViewById(R.id.e44);
        e45 = findViewById(R.id.e45);
        e46 = findViewById(R.id.e46);
        e47 = findViewById(R.id.e47);
        e48 = findViewById(R.id.e48);
        e49 = findViewById(R.id.e49);
        e50 = findViewById(R.id.e50);
        move_dot_empty = findViewById(R.id.move_dot_empty);
        black = findViewById(R.id.black);
        seekbars_effect_bg = findViewById(R.id.seekbars_effect_bg);
        imagebrightness_set = findViewById(R.id.imagebrightness_set);
        imagecontrast_set = findViewById(R.id.imagecontrast_set);
        imagesaturation_set = findViewById(R.id.imagesaturation_set);
        filter_picture_bg = findViewById(R.id.filter_picture_bg);
        filter_picture = findViewById(R.id.filter_picture);
        filter_alpha = findViewById(R.id.filter_alpha);
        // f1 to f35 are the filter thumbnails and fon1 to fon35 their selection labels, handled in
        // bulk by t_filter_set and t_filter_preset.
        f1 = findViewById(R.id.f1);
        f2 = findViewById(R.id.f2);
        f3 = findViewById(R.id.f3);
        f4 = findViewById(R.id.f4);
        f5 = findViewById(R.id.f5);
        f6 = findViewById(R.id.f6);
        f7 = findViewById(R.id.f7);
        f8 = findViewById(R.id.f8);
        f9 = findViewById(R.id.f9);
        f10 = findViewById(R.id.f10);
        f11 = findViewById(R.id.f11);
        f12 = findViewById(R.id.f12);
        f13 = findViewById(R.id.f13);
        f14 = findViewById(R.id.f14);
        f15 = findViewById(R.id.f15);
        f16 = findViewById(R.id.f16);
        f17 = findViewById(R.id.f17);
        f18 = findViewById(R.id.f18);
        f19 = findViewById(R.id.f19);
        f20 = findViewById(R.id.f20);
        f21 = findViewById(R.id.f21);
        f22 = findViewById(R.id.f22);
        f23 = findViewById(R.id.f23);
        f24 = findViewById(R.id.f24);
        f25 = findViewById(R.id.f25);
        f26 = findViewById(R.id.f26);
        f27 = findViewById(R.id.f27);
        f28 = findViewById(R.id.f28);
        f29 = findViewById(R.id.f29);
        f30 = findViewById(R.id.f30);
        f31 = findViewById(R.id.f31);
        f32 = findViewById(R.id.f32);
        f33 = findViewById(R.id.f33);
        f34 = findViewById(R.id.f34);
        f35 = findViewById(R.id.f35);
        fon1 = findViewById(R.id.fon1);
        fon2 = findViewById(R.id.fon2);
        fon3 = findViewById(R.id.fon3);
        fon4 = findViewById(R.id.fon4);
        fon5 = findViewById(R.id.fon5);
        fon6 = findViewById(R.id.fon6);
        fon7 = findViewById(R.id.fon7);
        fon8 = findViewById(R.id.fon8);
        fon9 = findViewById(R.id.fon9);
        fon10 = findViewById(R.id.fon10);
        fon11 = findViewById(R.id.fon11);
        fon12 = findViewById(R.id.fon12);
        fon13 = findViewById(R.id.fon13);
        fon14 = findViewById(R.id.fon14);
        fon15 = findViewById(R.id.fon15);
        fon16 = findViewById(R.id.fon16);
        fon17 = findViewById(R.id.fon17);
        fon18 = findViewById(R.id.fon18);
        fon19 = findViewById(R.id.fon19);
        fon20 = findViewById(R.id.fon20);
        fon21 = findViewById(R.id.fon21);
        fon22 = findViewById(R.id.fon22);
        fon23 = findViewById(R.id.fon23);
        fon24 = findViewById(R.id.fon24);
        fon25 = findViewById(R.id.fon25);
        fon26 = findViewById(R.id.fon26);
        fon27 = findViewById(R.id.fon27);
        fon28 = findViewById(R.id.fon28);
        fon29 = findViewById(R.id.fon29);
        fon30 = findViewById(R.id.fon30);
        fon31 = findViewById(R.id.fon31);
        fon32 = findViewById(R.id.fon32);
        fon33 = findViewById(R.id.fon33);
        fon34 = findViewById(R.id.fon34);
        fon35 = findViewById(R.id.fon35);
        reset_filter = findViewById(R.id.reset_filter);
        seekbars_filter_bg = findViewById(R.id.seekbars_filter_bg);
        filtered_rel = findViewById(R.id.filtered_rel);
        filter_progress_txt = findViewById(R.id.filter_progress_txt);
        // The main picture view with id picture; adjust_seekBarListener puts its colour filter on
        // this view, and setBW captures it.
        picture_2 = findViewById(R.id.picture);

        // Both watchers check the typed export size on each change and enable done_custom only for
        // values from 40 to 5000.
        wpx.addTextChangedListener(wpx_textWatcher);
        hpx.addTextChangedListener(hpx_textWatcher);
        // One listener serves all three sliders because it rebuilds the matrix from the current
        // values of all three, whichever one moved.
        imagebrightness_set.setOnSeekBarChangeListener(adjust_seekBarListener);
        imagecontrast_set.setOnSeekBarChangeListener(adjust_seekBarListener);
        imagesaturation_set.setOnSeekBarChangeListener(adjust_seekBarListener);

        // The sharpened copy sits over the picture; progress 40 gives alpha 0.4, so the sharpening
        // shows through at that strength.
        final ImageView sharp_picture = findViewById(R.id.sharp_picture);
        ((SeekBar) findViewById(R.id.imagesharp_set)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sharp_picture.setAlpha(progress / 100f);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Each slider move runs a fresh RenderScript blur on blurbitmap with radius equal to the
        // progress, clamped by createBlurBitmap to the range above 0 up to 25; before a second
        // picture is picked blurbitmap is null and the slider changes nothing.
        final ImageView blur_picture = findViewById(R.id.blur_picture);
        ((SeekBar) findViewById(R.id.imageblur_set)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (blurbitmap != null) {
                    blur_picture.setImageBitmap(createBlurBitmap(blurbitmap, progress));
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Fades the whole filtered layer and echoes the raw progress in filter_progress_txt, so 75
        // gives alpha 0.75 and the text 75.
        filter_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filtered_rel.setAlpha(progress / 100f);
                filter_progress_txt.setText(String.valueOf(progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Same pattern for the effect overlay: alpha is progress / 100 and the number is shown
        // beside the slider.
        effect_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                effect_view.setAlpha(progress / 100f);
                effect_progress_txt.setText(String.valueOf(progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Each thumbnail eN puts its own image into effect_view and shows its flip label erotN.
        final ImageView[] effects = {
                e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12, e13, e14, e15, e16, e17, e18,
                e19, e20, e21, e22, e23, e24, e25, e26, e27, e28, e29, e30, e31, e32, e33, e34,
                e35, e36, e37, e38, e39, e40, e41, e42, e43, e44, e45, e46, e47, e48, e49, e50
                };
        final TextView[] erots = {
                erot1, erot2, erot3, erot4, erot5, erot6, erot7, erot8, erot9, erot10, erot11,
                erot12, erot13, erot14, erot15, erot16, erot17, erot18, erot19, erot20, erot21,
                erot22, erot23, erot24, erot25, erot26, erot27, erot28, erot29, erot30, erot31,
                erot32, erot33, erot34, erot35, erot36, erot37, erot38, erot39, erot40, erot41,
                erot42, erot43, erot44, erot45, erot46, erot47, erot48, erot49, erot50 };
        // The two arrays are index-aligned, so thumbnail effects[n] owns label erots[n]; n is a
        // final copy of i so each listener keeps its own index.
        for (int i = 0; i < effects.length; i++) {
            final int n = i;
            effects[n].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // t_effect_set first enables every thumbnail and hides every label; only then
                    // is the tapped one disabled and its label shown, so exactly one thumbnail is
                    // marked as chosen.
                    t_effect_set();
                    effects[n].setEnabled(false);
                    erots[n].setVisibility(View.VISIBLE);
                    // newDrawable gives effect_view its own Drawable built from the thumbnail's
                    // constant state instead of sharing the thumbnail's object.
                    effect_view.setImageDrawable(effects[n].getDrawable().getConstantState().newDrawable());
                    // Shows the alpha controls and sets effect_view to half alpha, matching the
                    // progress of 50 that t_effect_set just wrote.
                    t_effect_seted();
                }
            });
            // Each tap on a visible label advances the flip cycle by one step.
            erots[n].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    rotcount++;
                    getRotCH();
                }
            });
        }

        // The second pick comes back under RQS_IMAGE2 and goes through the erase path of
        // onActivityResult.
        findViewById(R.id.addpic_rel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickImage(RQS_IMAGE2);
            }
        });

        savecustom_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                custom_aspect.setVisibility(View.VISIBLE);
            }
        });

        // Copies the loaded picture's size into the export fields; the text watchers then re-check
        // it, so a picture larger than 5000 in either side leaves done_custom disabled.
        original_rel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                wpx.setText(bitmap_width.getText());
                hpx.setText(bitmap_height.getText());
            }
        });

        // Hides the dialog and panels and disables savecustom_txt before exporting; sharecustomPIC
        // brings them all back in its finally block, whatever the outcome.
        done_custom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                custom_aspect.setVisibility(View.GONE);
                savecustom_txt.setEnabled(false);
                black.setVisibility(View.VISIBLE);
                set_picture.setVisibility(View.GONE);
                basics.setVisibility(View.GONE);
                sharecustomPIC();
            }
        });

        // The stored rate_app flag makes getRateCH call hide_rate instead of show_rate at every
        // later threshold.
        findViewById(R.id.rate_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // apply writes the flag asynchronously, which is enough here because it is only
                // read again on a later launch.
                getSharedPreferences("rate.txt", MODE_PRIVATE).edit().putBoolean("rate_app", true).apply();
                // The market scheme opens this app's store page; the package name is read at run
                // time, not hard-coded.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                hide_rate();
            }
        });

        findViewById(R.id.norate_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide_rate();
            }
        });

        // Confirms leaving from the exit panel that onBackPressed shows.
        findViewById(R.id.quit_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Undoes what onBackPressed hid, except custom_aspect, which stays closed.
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exit.setVisibility(View.GONE);
                set_picture.setVisibility(View.VISIBLE);
                basics.setVisibility(View.VISIBLE);
                views.setVisibility(View.VISIBLE);
            }
        });

        // Deferred so the picture is set after onActivityResult returns; the sharpen runs on the
        // UI thread over the full decoded bitmap.
        t_start_setpic = new CountDownTimer(25,1) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                picture_2.setImageBitmap(bitmap);
                // The sharp copy is made once a picture; the sharpen slider sets only its alpha.
                sharp_picture.setImageBitmap(createSharpBitmap(bitmap, matrix_sharpen)); }
        };
        // Centres eraseview in preview_layout once both are measured; with a preview 1080 wide and
        // an eraseview 600 wide, x is (1080 - 600) / 2 = 240.
        t_center_erase = new CountDownTimer(25,1) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                eraseview.setX((preview_layout.getWidth() - eraseview.getWidth()) / 2f);
                eraseview.setY((preview_layout.getHeight() - eraseview.getHeight()) / 2f); }
        };
        // Returns eraseview to full opacity, unit scale and no rotation after a new second picture
        // is loaded into it.
        t_erase_preset = new CountDownTimer(25,1) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                eraseview.setAlpha(1f);
                eraseview.setScaleX(1f);
                eraseview.setScaleY(1f);
                eraseview.setRotation(0f); }
        };
        // Puts the three sliders back at 250, which makes the colour matrix the identity, then
        // marks the first filter as the chosen one and shows the filter slider at full strength.
        t_filter_preset = new CountDownTimer(25,1) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                imagebrightness_set.setProgress(250);
                imagecontrast_set.setProgress(250);
                imagesaturation_set.setProgress(250);
                t_filter_set();
                fon1.setVisibility(View.VISIBLE);
                f1.setEnabled(false);
                t_filter_seted(); }
        };

        // Only checked in getRateCH, which shows the ad when isLoaded reports true.
        mInterstitialAd = new InterstitialAd(this);

        // One more use; getRateCH decides on the rating prompt from the new count.
        SharedPreferences prefs = getSharedPreferences("ratecount.txt", MODE_PRIVATE);
        prefs.edit().putInt("ratescore", prefs.getInt("ratescore", 0) + 1).apply();
        getRateCH();

        // Starts the first pick straight away; the result arrives under RQS_IMAGE1.
        pickImage(RQS_IMAGE1);
    }

    /**
     * Thumbnails are filled each time the activity becomes visible, paired with onStop, which
     * swaps them for the empty drawable to release the images while hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        t_filter_load();
        t_effect_load();
    }

    @Override
    protected void onStop() {
        super.onStop();
        t_filter_unload();
        t_effect_unload();
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Draws picture_2 through one ColorMatrix built from the three sliders (0 to 500). At 250 each
     * leaves the picture as it is: brightness shifts every channel by progress - 250, contrast
     * scales the tones around mid-grey by progress / 250, saturation 0 is grey.
     */
    SeekBar.OnSeekBarChangeListener adjust_seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Saturation is set first and the contrast and brightness matrix is post-concatenated,
            // so greying happens before the tone change; at 250 on all three sliders the result is
            // the identity.
            float contrast = imagecontrast_set.getProgress() / 250f;
            // The 128 * (1 - contrast) term keeps mid-grey 128 fixed when contrast changes, so
            // contrast pivots on the middle rather than on black.
            float shift = imagebrightness_set.getProgress() - 250 + 128 * (1 - contrast);

            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(imagesaturation_set.getProgress() / 250f);
            matrix.postConcat(new ColorMatrix(new float[] {
                    contrast, 0, 0, 0, shift,
                    0, contrast, 0, 0, shift,
                    0, 0, contrast, 0, shift,
                    0, 0, 0, 1, 0 }));
            picture_2.setColorFilter(new ColorMatrixColorFilter(matrix));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {}

        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Only RESULT_OK is handled; a cancelled pick leaves every field and view as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case RQS_IMAGE1:
                    source1 = data.getData();

                    try {
                        bitmap = loadScaledBitmap(source1);
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(source1));
                        // The decoded size is shown and copied into wpx and hpx as the default
                        // export size; each setText fires the text watchers, which enable
                        // done_custom when both sides are from 40 to 5000.
                        final int width_bitmap = bitmap.getWidth();
                        final int height_bitmap = bitmap.getHeight();
                        bitmap_width.setText(String.valueOf(width_bitmap));
                        bitmap_height.setText(String.valueOf(height_bitmap));
                        wpx.setText(String.valueOf(width_bitmap));
                        hpx.setText(String.valueOf(height_bitmap));
                        // The picture and its sharpened copy are set when this timer finishes, not
                        // inline.
                        t_start_setpic.start();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case RQS_IMAGE2:
                    source2 = data.getData();

                    try {
                        erasebitmap = loadScaledBitmap(source2);
                        erasebitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(source2));
                        int width = erasebitmap.getWidth();
                        int height = erasebitmap.getHeight();
                        // Integer halving: a 1001 x 600 picture gives a 500 x 300 copy, a quarter
                        // of the pixels for each blur the slider runs.
                        blurbitmap = Bitmap.createScaledBitmap(erasebitmap,(width/2),(height/2), false);
                    } catch (FileNotFoundException e) {e.printStackTrace();}
                    // temp_picture must be visible and hold erasebitmap so the capture started
                    // below has something drawn to read.
                    temp_picture.setVisibility(View.VISIBLE);
                    temp_picture.setImageBitmap(erasebitmap);
                    eraseview.setVisibility(View.VISIBLE);
                    move_txt_on.performClick();
                    // Centring waits for the timer because eraseview's size is only known after
                    // the next layout.
                    t_center_erase.start();
                    // After 25 ms saveERASES captures temp_picture and writes it to the cache;
                    // that task's onPostExecute then starts t_add_b.
                    t_add_a = new CountDownTimer(25,1) { 
						public void onTick(long millisUntilFinished) {}
						public void onFinish() {
							saveERASES(savecustom_txt);
							t_add_a.cancel(); }
							}.start();
							// Only built here; saveERASES_AsyncTask starts it after the PNG is
							// written, which is safe because this assignment runs before that task
							// even begins.
							t_add_b = new CountDownTimer(25,1) {
								public void onTick(long millisUntilFinished)
								{}
							public void onFinish() {
							// temp_picture is emptied and hidden once its capture has been
							// written.
							temp_picture.setImageResource(R.drawable.empty);
								temp_picture.setVisibility(View.GONE);
							// Reads back the PNG written by saveERASES_AsyncTask; if the file is
							// not there, eraseview, reset_collage and the transform are left
							// unchanged.
							File cache = new File(Environment.getExternalStorageDirectory() + "/Pictures/MYPE/.cache/cache.png");
							if (cache.exists()) {
								Bitmap myBitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
								eraseview.setImageBitmap(myBitmap);
								reset_collage.setVisibility(View.VISIBLE);
								// Both timers cancel themselves at the end of onFinish.
								t_erase_preset.start(); } t_add_b.cancel(); } };
            	break;
            }
        }
    }
	    
    /**
     * Two passes over the same URI: the first reads only the size into options, the second decodes
     * with a power-of-two sample size aimed at about 1000 x 1000; the stream is opened twice
     * because the first is consumed.
     */
    private Bitmap loadScaledBitmap(Uri uri) throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

        options.inSampleSize =
                calculateInSampleSize(options, 1000, 1000);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

    }

	/**
	 * Doubles the sample size while halving again would still leave both sides at or above the
	 * request. For 4000 x 3000 and 1000 x 1000 the halves are 2000 and 1500; at 1 both pass,
	 * giving 2; at 2 it checks 1000 and 750, the height fails, so 2 is returned and the image
	 * decodes near 2000 x 1500. A picture no larger than the request gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)  { inSampleSize *= 2; }
        }
        return inSampleSize; 
    }
    
    /**
     * The nine weights sum to 1 (9 minus eight 1s), so flat areas keep their colour while edges,
     * where a pixel differs from its neighbours, are pushed further apart.
     */
    float[] matrix_sharpen = new float[] { -1.0f, -1.0f, -1.0f, 
    										-1.0f, 9.0f, -1.0f, 
    										-1.0f, -1.0f, -1.0f };
    
    /**
     * Runs a 3 x 3 convolution over src with RenderScript and returns a new bitmap of the same
     * size and config; a RenderScript context is created and destroyed on each call.
     */
    private Bitmap createSharpBitmap(Bitmap src, float[] coefficient) {

        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        RenderScript rs = RenderScript.create(this);
        Allocation allocIn = Allocation.createFromBitmap(rs, src);
        Allocation allocOut = Allocation.createFromBitmap(rs, bmOut);
        // U8_4 is four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps.
        ScriptIntrinsicConvolve3x3 convscript = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        
        convscript.setInput(allocIn);
        convscript.setCoefficients(coefficient);
        convscript.forEach(allocOut);

        allocOut.copyTo(bmOut);
        rs.destroy();
        return bmOut;
    }

    /**
     * Returns a blurred copy of src as a new ARGB_8888 bitmap. ScriptIntrinsicBlur takes radii
     * above 0 up to 25, so progress 0 becomes 0.1 and anything above 25 becomes 25.
     */
    private Bitmap createBlurBitmap(Bitmap src, float radius) {

        if(radius <= 0) {radius = 0.1f;}
        else if(radius > 25) {radius = 25;}

        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(this);
        Allocation allocIn = Allocation.createFromBitmap(rs, src);
        Allocation allocOut = Allocation.createFromBitmap(rs, bmOut);
        ScriptIntrinsicBlur blurscript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        
        blurscript.setInput(allocIn);
        blurscript.setRadius(radius);
        blurscript.forEach(allocOut);

        allocOut.copyTo(bmOut);
        rs.destroy();
        return bmOut;
    }
    
	/**
	 * Renders v through its drawing cache and scales it to the size typed in wpx and hpx,
	 * stretching if the ratios differ: a 1080 x 1080 view exported as 2000 x 1000 is widened.
	 * Integer.valueOf throws on text that is not a number; in sharecustomPIC that lands in its
	 * catch.
	 */
	public Bitmap customScreenshot(View v) {
	    v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	    v.setDrawingCacheEnabled(true);
	    v.buildDrawingCache(true);

	    int width = Integer.valueOf(wpx.getText().toString());
	    int height = Integer.valueOf(hpx.getText().toString());
	    
	    Bitmap bmp = Bitmap.createScaledBitmap(v.getDrawingCache(), width, height, true);
	    
	    // Disabling and destroying the cache afterwards makes the next capture rebuild it from the
	    // current state of the view.
	    v.setDrawingCacheEnabled(false);
	    v.destroyDrawingCache();
	    return bmp; }

	/**
	 * Inverse of show_rate: hides the rating panel and brings back the four editing panels.
	 */
	public void hide_rate() {
		rate_rel.setVisibility(View.GONE);
		basics.setVisibility(View.VISIBLE);
		seekbars.setVisibility(View.VISIBLE);
		set_picture.setVisibility(View.VISIBLE);
		views.setVisibility(View.VISIBLE); }
	
	/**
	 * Reads the launch count bumped in onCreate. At counts 4, 8, 13, 19 and 22 it shows the rating
	 * panel unless rate_app was stored, in which case it hides it; above 25 it shows the
	 * interstitial instead if one is loaded, and every other count leaves the screen alone.
	 */
	private void getRateCH() {
        SharedPreferences prefs = getSharedPreferences("ratecount.txt", MODE_PRIVATE);
        int ratescore = prefs.getInt("ratescore", 0);
        // The count is also written into rate_count on every launch.
        rate_count.setText(String.valueOf(ratescore));

        SharedPreferences prefs_rate = getSharedPreferences("rate.txt", MODE_PRIVATE);
        boolean rate_state = prefs_rate.getBoolean("rate_app", false);

        if (ratescore == 4) { if (rate_state) {
            hide_rate();
        } else {
            show_rate(); } }

        if (ratescore == 8) {
            if (rate_state) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        if (ratescore == 13) {
            if (rate_state) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        if (ratescore == 19) {
            if (rate_state) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        if (ratescore == 22) {
            if (rate_state) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        if (ratescore > 25) {
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
    }
	
	/**
	 * Back does not close the activity; it swaps the editor panels for the exit panel, whose
	 * buttons either finish or restore them.
	 */
	@Override
	public void onBackPressed() {
		exit.setVisibility(View.VISIBLE);
		set_picture.setVisibility(View.GONE);
		basics.setVisibility(View.GONE);
		views.setVisibility(View.GONE);
		custom_aspect.setVisibility(View.GONE);
		
		// A disabled done_custom means the typed size is out of range, so the fields are reset to
		// the picture's own size through original_rel's click handler.
		if (!done_custom.isEnabled())
			original_rel.performClick();
		
		// Hides the soft keyboard using wpx's window token, which any view in this window would
		// also supply.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(wpx.getWindowToken(), 0);
	}

    /**
     * Accepts widths from 40 to 5000 inclusive: 39 and 5001 disable done_custom, 40 and 5000
     * enable it. A bad width also disables hpx so only one field can be wrong at a time, and a
     * good one enables it again. Empty text changes nothing, so done_custom keeps its last state.
     */
    TextWatcher wpx_textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,int count) {

            if (wpx.getText().length() > 0) {

                int width = Integer.parseInt(wpx.getText().toString());

                if ((width>39)&&(width<5001)) {
                    done_custom.setEnabled(true);
                    done_custom.setTextColor(Color.parseColor("#FFFFFF"));
                    car_hint_txt.setTextColor(Color.parseColor("#636365"));

                    hpx.setEnabled(true);
                }
                else {
                    done_custom.setEnabled(false);
                    done_custom.setTextColor(Color.parseColor("#636365"));
                    car_hint_txt.setTextColor(Color.parseColor("#06EFFF"));

                    hpx.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Mirror of the width watcher with the same 40 to 5000 range; a bad height locks wpx until the
     * height is valid again.
     */
    TextWatcher hpx_textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,int count) {

            if (hpx.getText().length() > 0) {

                int height = Integer.parseInt(hpx.getText().toString());
                if ((height>39)&&(height<5001)) {

                    done_custom.setEnabled(true);
                    done_custom.setTextColor(Color.parseColor("#FFFFFF"));
                    car_hint_txt.setTextColor(Color.parseColor("#636365"));

                    wpx.setEnabled(true);
                }
                else { done_custom.setEnabled(false);
                    done_custom.setTextColor(Color.parseColor("#636365"));
                    car_hint_txt.setTextColor(Color.parseColor("#06EFFF"));

                    wpx.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Maps the tap count to a flip: 1 mirrors left to right, 2 also mirrors top to bottom, 3
     * undoes the left-right mirror, and 4 undoes the other and resets the count, so four taps
     * return effect_view to normal.
     */
    private void getRotCH()
    { 
    	if (rotcount==1) {effect_view.setScaleX(-1f);}
    	if (rotcount==2) {effect_view.setScaleY(-1f);}
    	if (rotcount==3) {effect_view.setScaleX(1f);}
    	if (rotcount==4) {rotcount=0;effect_view.setScaleY(1f);}
    	}

    /**
     * Sets effect_view's alpha; t_effect_set puts it at 50 for each new effect.
     */
    private SeekBar effect_alpha;

    private TextView effect_progress_txt;

    private TextView reset_effect;

    private RelativeLayout value_rel;

    private RelativeLayout preview_layout;

    /**
     * erot1 to erot50 are the labels shown over the chosen effect thumbnail; tapping one steps the
     * flip cycle.
     */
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

    /**
     * Hidden at the end of every export in sharecustomPIC's finally block.
     */
    private ImageView move_dot_empty;

    /**
     * Shown while an export is running and hidden again when sharecustomPIC finishes.
     */
    private TextView black;

    private TextView seekbars_effect_bg;

    /**
     * Starts the background task that captures temp_picture and writes it to the cache;
     * onActivityResult reaches this through the t_add_a timer.
     */
    public void saveERASES(View v){

        new saveERASES_AsyncTask().execute();



    }




    /**
     * Sets the sliders to 235, 265 and 0: contrast 265 / 250 = 1.06 and shift 235 - 250 + 128 * (1
     * - 1.06) = -22.68, with saturation 0 turning the picture grey.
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

        /**
         * Captures picture_2 as now drawn, grey filter included, into both filter image views;
         * t_filter_preset then sets the sliders back to 250, so the grey look stays only in the
         * captured copies.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Bitmap b1 = takeScreenshot(picture_2);
            filter_picture_bg.setImageBitmap(b1);
            filter_picture.setImageBitmap(b1);
            t_filter_preset.start();

        }
    }

    /**
     * Public with a View parameter so it can be bound as a click handler; the work is done by
     * setBW_AsyncTask.
     */
    public void setBW(View view) {

        new setBW_AsyncTask().execute();



    }


    /**
     * Writes preview_layout as a JPEG to Pictures/MYPE, asks the media scanner to index it, then
     * opens the share chooser. Everything sits in one try; the UI restore in finally runs after a
     * failure too.
     */
    public void sharecustomPIC(){
        // Declared outside the try so finally can close the stream if compress or flush throws.
        FileOutputStream out = null;

        try {

            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // In SimpleDateFormat a run of three y prints the full year, the same as four.
            String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss")
                    .format(new Date());
            File mypeFolder = new File(folder, "MYPE");

            // mkdirs returns false when the folder already exists; the result is not needed
            // because the stream below fails if the folder is missing.
            mypeFolder.mkdirs();
            String fileName = "MYPE_" + timeStamp + ".jpg";
            File imageFile = new File(mypeFolder, fileName);

            // The name changes each second, so an existing file only happens when two exports land
            // in the same second; the older one is replaced.
            if (imageFile.exists()) {
                imageFile.delete();
            }

            Uri uri = Uri.fromFile(imageFile);
            out = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting; the pixel size comes from wpx and hpx
            // through customScreenshot.
            customScreenshot(preview_layout).compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // let the gallery pick up the written file
            Intent scanFileIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(scanFileIntent);
            Intent iShare = new Intent(Intent.ACTION_SEND);

            iShare.setType("image/jpg");

            // From Android 7 a file URI in an intent throws FileUriExposedException, so a
            // FileProvider content URI is sent instead; the authority string must match the
            // provider declared for this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(picture.this, "com.dravotor.color.provider", imageFile);
                iShare.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                iShare.putExtra(Intent.EXTRA_STREAM, uri);
            }

            startActivity(iShare);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
            // Shared or not, the panels come back and savecustom_txt is enabled again.
            black.setVisibility(View.GONE);
            set_picture.setVisibility(View.VISIBLE);
            basics.setVisibility(View.VISIBLE);
            move_dot_empty.setVisibility(View.GONE);
            savecustom_txt.setEnabled(true);
        }

    }


    /**
     * Shows the rating panel and hides the four editing panels until hide_rate restores them.
     */
    public void show_rate(){
        rate_rel.setVisibility(View.VISIBLE);
        basics.setVisibility(View.GONE);
        seekbars.setVisibility(View.GONE);
        set_picture.setVisibility(View.GONE);
        views.setVisibility(View.GONE);
    }

    /**
     * Fills the 50 thumbnails from their drawable groups; paired with t_effect_unload in onStop.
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
     * Clears the current effect choice before a new one is marked: the slider goes to 50, every
     * label is hidden, every thumbnail is enabled, value_rel is hidden, and the flip count and
     * both scales are reset.
     */
    public void t_effect_set(){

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
        effect_view.setScaleX(1f);
        effect_view.setScaleY(1f);

    }


    /**
     * Shows the effect slider, its number and the overlay; alpha 0.5 matches the 50 set by
     * t_effect_set.
     */
    public void t_effect_seted(){
        seekbars_effect_bg.setVisibility(View.VISIBLE);
        effect_progress_txt.setVisibility(View.VISIBLE);
        effect_alpha.setVisibility(View.VISIBLE);
        effect_view.setVisibility(View.VISIBLE);
        effect_view.setAlpha(0.50f);

        reset_effect.setTextColor(Color.parseColor("#FFFFFF"));

    }


    /**
     * Puts the empty drawable in all 50 thumbnails so their images can be released while the
     * activity is stopped.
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

    private SeekBar imagebrightness_set;
    private SeekBar imagecontrast_set;
    private SeekBar imagesaturation_set;
    private ImageView filter_picture_bg;
    private ImageView filter_picture;
    private SeekBar filter_alpha;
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

    private TextView filter_progress_txt;


    private ImageView picture_2;

    /**
     * Built in onCreate and started by setBW_AsyncTask after the grey capture.
     */
    private CountDownTimer t_filter_preset;

    /**
     * Fills the 35 filter thumbnails; paired with t_filter_unload in onStop.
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
     * Hides all 35 selection labels and enables all 35 thumbnails, clearing the filter choice
     * before one is marked again.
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
     * Shows the filter slider at full strength: progress 100 and filtered_rel alpha 1 agree with
     * the listener's progress / 100.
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
     * Puts the empty drawable in all 35 filter thumbnails while the activity is stopped.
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
     * Copies rootView as drawn into a bitmap of its own size; it needs a laid-out view, since a
     * width or height of 0 makes createScaledBitmap throw.
     */
    public Bitmap takeScreenshot(View rootView) {
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        Bitmap screenshot = Bitmap.createScaledBitmap(rootView.getDrawingCache(), width, height, true);
        rootView.setDrawingCacheEnabled(false);
        rootView.destroyDrawingCache();
        return screenshot;
    }

    /**
     * Writes the capture of temp_picture to Pictures/MYPE/.cache/cache.png, then starts t_add_b to
     * load it into eraseview.
     */
    class saveERASES_AsyncTask extends AsyncTask<Void, Void, Void> {
        // temp_picture is captured here on the UI thread; only the PNG write runs in the background.
        private Bitmap b;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            b = takeScreenshot(temp_picture);
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            t_add_b.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            FileOutputStream outStream = null;
            try {
                // Same folder that t_add_b reads back as cache.png.
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File folder = new File(root + "/MYPE/.cache");
                folder.mkdirs();

                File file = new File(folder, "cache.png");
                // There is only ever one cache file; a new second picture replaces the last one.
                if (file.exists()) {
                    file.delete();
                }
                Uri fileUri = Uri.fromFile(file);
                Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                picture.this.sendBroadcast(mediaScan);

                outStream = new FileOutputStream(file);
                // PNG keeps the alpha channel and is lossless, so the quality argument has no
                // effect here.
                b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The second close only matters when compress or flush threw before the close
                // inside the try.
                try { if (outStream != null) outStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            return null;
        }
    }
}
