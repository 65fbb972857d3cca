package com.dravotor.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;

public class picture extends Activity {
	private FrameLayout exit,set_picture,views,basics,seekbars, custom_aspect;
	private ImageView temp_picture, effect_view, e1;
	private InterstitialAd mInterstitialAd;
	private TextView zoom_txt,zoom_ic,move_txt_on,reset_collage, 
					done_custom,savecustom_txt,car_hint_txt,rate_count, bitmap_width, bitmap_height;
	private RelativeLayout zoom_rel,rate_rel,original_rel;
	private EditText wpx, hpx;
	private Uri source1, source2;
	private Bitmap bitmap, erasebitmap,blurbitmap; 
	private CountDownTimer t_center_erase,t_erase_preset,t_start_setpic,t_add_a,t_add_b;
	private erase_view eraseview;
	
	/**
	 * Static, so the value is shared by all instances and outlives recreation of the activity
	 * within the process.
	 */
	static int rotcount;
	
    final int RQS_IMAGE1 = 1, RQS_IMAGE2 = 2;
    
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case RQS_IMAGE1:
                    source1 = data.getData();

                    try {
                        bitmap = loadScaledBitmap(source1);
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(source1));
                        final int width_bitmap = bitmap.getWidth();
                        final int height_bitmap = bitmap.getHeight();
                        // Shows the decoded size and prefills the custom size fields with it.
                        bitmap_width.setText(String.valueOf(width_bitmap));
                        bitmap_height.setText(String.valueOf(height_bitmap));
                        wpx.setText(String.valueOf(width_bitmap));
                        hpx.setText(String.valueOf(height_bitmap));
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
                        int orw = erasebitmap.getWidth();
                        int orh = erasebitmap.getHeight();
                        // Half-size copy using integer division: 1001 x 801 gives 500 x 400.
                        blurbitmap = Bitmap.createScaledBitmap(erasebitmap,(orw/2),(orh/2), false);
                    } catch (FileNotFoundException e) {e.printStackTrace();}
                    temp_picture.setVisibility(View.VISIBLE);
                    temp_picture.setImageBitmap(erasebitmap);
                    eraseview.setVisibility(View.VISIBLE);
                    move_txt_on.performClick();
                    t_center_erase.start();
                    // Runs saveERASES about 25 ms later on the main thread, after the views above
                    // have been made visible.
                    t_add_a = new CountDownTimer(25,1) { 
						public void onTick(long millisUntilFinished) {}
						public void onFinish() {
							saveERASES(savecustom_txt);
							t_add_a.cancel(); }
							}.start();
							t_add_b = new CountDownTimer(25,1) {
								public void onTick(long millisUntilFinished)
								{}
							public void onFinish() {
							temp_picture.setImageResource(R.drawable.empty);
								temp_picture.setVisibility(View.GONE);
						// Cache image is read back only if the file exists. Otherwise the erase
						// view keeps its current image.
						final String ppss = Environment.getExternalStorageDirectory() +"/Pictures/MYPE/.cache/cache.png";
							File fff = new File (ppss);
							if (fff.exists()) {
								Bitmap myBitmap = BitmapFactory.decodeFile(fff.getAbsolutePath());
								eraseview.setImageBitmap(myBitmap);
								reset_collage.setVisibility(View.VISIBLE);
								t_erase_preset.start(); } t_add_b.cancel(); } };
            	break;
            }
        }
    }
	    
    /**
     * Decodes in two passes. The first pass sets inJustDecodeBounds, so it fills only outWidth and
     * outHeight and returns no pixels. The URI is opened again for each pass because the first
     * decode consumes its stream.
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
	 * Returns 1 or a power of two. Example: outWidth 4000, outHeight 3000, limits 1000 x 1000:
	 * halves are 1500 and 2000, 1 passes, 2 stops (750 < 1000), so the result is 2. If neither
	 * side exceeds its limit, it returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outHeight;
        int height = options.outWidth;
        int inSampleSize = 1;
        if (width > reqHeight || height > reqWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) >= reqHeight && (halfHeight / inSampleSize) >= reqWidth)  { inSampleSize *= 2; }
        }
        return inSampleSize; 
    }
    
    /**
     * 3x3 row-major kernel whose weights sum to 1 (9 - 8), so flat areas keep their brightness and
     * only edges are boosted.
     */
    float[] matrix_sharpen = new float[] { -1.0f, -1.0f, -1.0f, 
    										-1.0f, 9.0f, -1.0f, 
    										-1.0f, -1.0f, -1.0f };
    
    private Bitmap createSharpBitmap(Bitmap src, float[] coefficient) {

        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        RenderScript rs = RenderScript.create(this);
        Allocation allocIn = Allocation.createFromBitmap(rs, src);
        Allocation allocOut = Allocation.createFromBitmap(rs, bmOut);
        // U8_4 means four 8-bit channels per pixel, so src is expected to be ARGB_8888.
        ScriptIntrinsicConvolve3x3 convscript = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        
        convscript.setInput(allocIn);
        convscript.setCoefficients(coefficient);
        convscript.forEach(allocOut);

        allocOut.copyTo(bmOut);
        // The context is destroyed only after copyTo, so the result is already in bmOut.
        rs.destroy();
        return bmOut;
    }

    private Bitmap createBlurBitmap(Bitmap src, float radius) {

        // ScriptIntrinsicBlur accepts radii in (0, 25]. Zero or negative becomes 0.1, and 40
        // becomes 25.
        if(radius <= 0) {radius = 0.1f;}
        else if(radius > 25) {radius = 25;}

        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(this);
        Allocation allocIn = Allocation.createFromBitmap(rs, src);
        Allocation allocOut = Allocation.createFromBitmap(rs, bmOut);
        ScriptIntrinsicBlur convscript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        
        convscript.setInput(allocIn);
        convscript.setRadius(radius);
        convscript.forEach(allocOut);

        allocOut.copyTo(bmOut);
        rs.destroy();
        return bmOut;
    }
    
	/**
	 * The output size comes from the wpx and hpx fields. Integer.valueOf throws
	 * NumberFormatException when either field is empty or not a number.
	 */
	public Bitmap customScreenshot(View v) {
	    v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	    v.setDrawingCacheEnabled(true);
	    v.buildDrawingCache(true);

	    int w_r = Integer.valueOf(wpx.getText().toString());
	    int h_r = Integer.valueOf(hpx.getText().toString());
	    
	    Bitmap bmp = Bitmap.createScaledBitmap(v.getDrawingCache(), w_r, h_r, true);
	    
	    v.setDrawingCacheEnabled(false);
	    v.destroyDrawingCache();
	    return bmp; }

	public void hide_rate() {
		rate_rel.setVisibility(View.GONE);
		basics.setVisibility(View.VISIBLE);
		seekbars.setVisibility(View.VISIBLE);
		set_picture.setVisibility(View.VISIBLE);
		views.setVisibility(View.VISIBLE); }
	
	/**
	 * The rate panel is handled only at counts 4, 8, 13, 19 and 22. It is hidden if rate_app is
	 * true and shown otherwise. At every other count, visibility is left as it is.
	 */
	private void getRateCH() {
        SharedPreferences prefs = getSharedPreferences("ratecount.txt", MODE_PRIVATE);
        int nmgg = prefs.getInt("ratescore", 0);
        rate_count.setText(String.valueOf(nmgg));

        SharedPreferences prefs_rate = getSharedPreferences("rate.txt", MODE_PRIVATE);
        Boolean rate_state = prefs_rate.getBoolean("rate_app", false);

        if (nmgg == 4) { if (rate_state == true) {
            hide_rate();
        } else {
            show_rate(); } }

        if (nmgg == 8) {
            if (rate_state == true) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        if (nmgg == 13) {
            if (rate_state == true) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        if (nmgg == 19) {
            if (rate_state == true) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        if (nmgg == 22) {
            if (rate_state == true) {
                hide_rate();
            } else {
                show_rate();
            }
        }

        // Counts 23 to 25 do nothing. Above 25, the interstitial is shown only once it has loaded.
        if (nmgg > 25) {
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
    }
	
	/**
	 * Back press shows the exit panel instead of finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		exit.setVisibility(View.VISIBLE);
		set_picture.setVisibility(View.GONE);
		basics.setVisibility(View.GONE);
		views.setVisibility(View.GONE);
		custom_aspect.setVisibility(View.GONE);
		
		// An out-of-range custom size leaves done_custom disabled, and in that case original_rel's
		// click is run.
		if (done_custom.isEnabled() == false)
			original_rel.performClick();
		
		// The window token is shared by every view in the window, so this hides the keyboard
		// whichever field has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(wpx.getWindowToken(), 0);
	}

    /**
     * Valid widths are 40 to 5000. While the width is out of range, the height field stays locked.
     * Empty text changes nothing.
     */
    TextWatcher wpx_textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,int count) {

            if (wpx.getText().length() > 0) {

                int er = Integer.parseInt(wpx.getText().toString());

                if ((er>39)&&(er<5001)) {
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
     * Same 40 to 5000 rule as the width watcher, but with the roles of the two fields swapped.
     */
    TextWatcher hpx_textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,int count) {

            if (hpx.getText().length() > 0) {

                int er = Integer.parseInt(hpx.getText().toString());
                if ((er>39)&&(er<5001)) {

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
     * Steps 1 to 4 flip X, flip Y, unflip X, then unflip Y and reset to 0, so four steps restore
     * the original orientation.
     */
    private void getRotCH()
    { 
    	if (rotcount==1) {effect_view.setScaleX(-1f);}
    	if (rotcount==2) {effect_view.setScaleY(-1f);}
    	if (rotcount==3) {effect_view.setScaleX(1f);}
    	if (rotcount==4) {rotcount=0;effect_view.setScaleY(1f);}
    	}

}
