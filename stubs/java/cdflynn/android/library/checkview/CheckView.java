/*
 * Stand-in for cdflynn.android.library.checkview (check mark view, not served here): draws nothing
 * until check() is called, then a green circle with a check mark inside it.
 */
package cdflynn.android.library.checkview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkMark = new Path();
    private boolean checked = false;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4CAF50"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * This stub sets the mark at once for the next draw, whereas the library's view animates the
     * check in.
     */
    public void check() {
        checked = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!checked) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 16f);
        canvas.drawCircle(cx, cy, size / 2f - size / 16f, paint);

        checkMark.reset();
        checkMark.moveTo(cx - size * 0.22f, cy);
        checkMark.lineTo(cx - size * 0.06f, cy + size * 0.16f);
        checkMark.lineTo(cx + size * 0.24f, cy - size * 0.16f);
        canvas.drawPath(checkMark, paint);
    }
}
