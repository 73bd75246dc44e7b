/*
 * TextView that paints its text with a vertical linear gradient from white to the color #43198F.
 * The gradient shader is rebuilt in onLayout whenever the view's bounds change, so it follows the
 * current height.
 */
package com.lanvetec.emojistickers.wastickerapps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextViewDp extends TextView {

    public GradientTextViewDp(Context context) {
        super(context, null, -1);
    }

    public GradientTextViewDp(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public GradientTextViewDp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is recreated only when the bounds changed, not on every layout pass.
        if (changed) {
            TextPaint paint = getPaint();
            // The gradient runs from y=70 px to the view's bottom, and CLAMP paints everything
            // above 70 px solid white. For example, with a height of 170, the blend spans pixels
            // 70 to 170.
            paint.setShader(new LinearGradient(0, 70,  0,  getHeight(),  Color.parseColor("#FFFFFF"), Color.parseColor("#43198F"), Shader.TileMode.CLAMP));
        }
    }
}
