package nl.pririlio.app.views;

import android.content.Context;

/**
 * Scrolling container for one slide page of the slideshow.
 */
public class ScrollView extends android.widget.ScrollView {

    public ScrollView(Context context) {
        super(context);
    }
}
