package com.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for the TextDrawable letter tile: a() starts a tile, a(text, colour) makes it a round
 * tile of that colour with the text in white.
 */
public class a_2 extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    private a_2() {
        super(new OvalShape());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static a_2 a() {
        return new a_2();
    }

    public a_2 a(String text, int color) {
        this.text = text;
        getPaint().setColor(color);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        android.graphics.Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
