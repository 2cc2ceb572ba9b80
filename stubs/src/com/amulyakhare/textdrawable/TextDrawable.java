package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for the TextDrawable letter tile: builder() starts a tile, buildRound(text, colour)
 * makes it a round tile of that colour with the text in white.
 */
public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    private TextDrawable() {
        super(new OvalShape());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static TextDrawable builder() {
        return new TextDrawable();
    }

    public TextDrawable buildRound(String text, int color) {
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
