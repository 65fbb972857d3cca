package com.dravotor.color;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The second picture of a collage, laid over the preview. Created by layout inflation.
 */
public class erase_view extends ImageView {

    public erase_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
