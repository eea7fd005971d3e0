/*
 * Measures the view as an ordinary ImageView, then replaces the height with the measured width
 * divided by the ratio, so the shown image keeps its proportions whatever width the layout gives.
 */
package nl.pririlio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its measured width by the ratio (width / height) given to
 * setAspectRatio.
 */
public class AspectImageView extends ImageView {

    private float aspectRatio = 0;

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero (the default) or below keeps the plain measurement; with ratio 2, a
        // width of 640 gives height 320.
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
