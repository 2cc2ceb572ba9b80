package android.support.v4.d.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's rounded bitmap drawable: draws its bitmap scaled to its
 * bounds, cut to a circle once a(true) is called.
 */
public class m extends Drawable {
    final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean circular;

    m(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** Whether the drawable is drawn as a circle. */
    public void a(boolean circular) {
        this.circular = circular;
        invalidateSelf();
    }

    public boolean isCircular() {
        return circular;
    }

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect b = getBounds();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(b.width() / (float) bitmap.getWidth(), b.height() / (float) bitmap.getHeight());
        matrix.postTranslate(b.left, b.top);
        paint.getShader().setLocalMatrix(matrix);
        if (circular) {
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
        } else {
            canvas.drawRect(b, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
