/*
 * Radio button that hides its standard mark and draws its own state-aware image, centered in the
 * view. The image is shrunk to fit when larger than the view and never enlarged.
 */
package com.sydalor.method;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.sydalor.categoryId_1.R;

//radio_button 不能手动控制颜色，本扩展类可以定制选中图片
public class CenteredRadioImageButton extends RadioButton {

    Drawable mImage;

    public CenteredRadioImageButton(Context context, AttributeSet as) {
        super(context, as);

        TypedArray a = context.obtainStyledAttributes(as,
                R.styleable.CompoundButton, 0 ,0);
        // Reads the drawable at index 1 of the CompoundButton styleable. The transparent button
        // drawable then hides the default mark.
        mImage = a.getDrawable(1);
        setButtonDrawable(android.R.color.transparent);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mImage != null) {
            // Copies the button's current drawable state so a selector drawable shows the matching
            // image.
            mImage.setState(getDrawableState());

            final int height = mImage.getIntrinsicHeight();
            final int width = mImage.getIntrinsicWidth();

            final int visWidth = getWidth();
            final int visHeight = getHeight();

            // One factor serves both axes, which keeps the aspect ratio. For a 200x100 image in a
            // 100x100 view the factor is min(0.5, 1.0) = 0.5, and the bounds become 0,25 to
            // 100,75.
            final float xScale = (width > visWidth || height > visHeight) ? Math
                    .min((float) visWidth / width, (float) visHeight / height)
                    : 1f;

            // center the scaled image, rounding to the nearest pixel
            final int left = (int) ((visWidth - width * xScale) * 0.5f + 0.5f);
            final int top = (int) ((visHeight - height * xScale) * 0.5f + 0.5f);

            final int right  = (int) (width * xScale + left);
            final int bottom = (int) (xScale * height + top);

            mImage.setBounds(left, top, right, bottom);
            mImage.draw(canvas);
        }

    }
}
