package com.calneza.plugin.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

// SKELETON: compiles only; to be written.
public class MatrixImageView extends ImageView {
    public MatrixImageView(Context context, AttributeSet attrs, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        super(context, attrs);
    }
}
