// Stand-in for lzyzsd's CircleProgress view (not served by any registry): a circle filled from the bottom with its percentage.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    /**
     * The library view takes colors, text size and max from XML attributes; this stub ignores them
     * and draws fixed colors.
     */
    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
        paint.setColor(Color.rgb(72, 72, 72));
        canvas.drawCircle(w / 2, h / 2, r, paint);
        canvas.save();
        canvas.clipRect(0, h / 2 + r - 2 * r * progress / 100f, w, h);
        paint.setColor(Color.rgb(46, 155, 255));
        canvas.drawCircle(w / 2, h / 2, r, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setTextSize(r / 2);
        canvas.drawText(progress + "%", w / 2, h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
