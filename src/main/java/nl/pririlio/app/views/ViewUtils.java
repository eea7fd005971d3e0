/*
 * Static helpers for views: a one-button alert dialog, a centred progress row for lists, stripping
 * the protocol from a URL, converting dp to pixels, and building an image URL that can carry the
 * view's pixel size.
 */
package nl.pririlio.app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.pririlio.app.Config;

public class ViewUtils {

    public static final Pattern PROTOCOL_STRIPPER = Pattern.compile("(.*://)(.*)?");
    
    public static void alert(Context context, String err, DialogInterface.OnClickListener okListener) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setMessage(err);
        ad.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okListener);
        ad.show();
    }
    
    public static void alert(Context context, String err) {
        // The default listener only dismisses the dialog.
        alert(context, err, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The spinner is sized to its indeterminate drawable's intrinsic size and centred in a
     * full-width, wrap-content frame with 20 raw pixels of padding; the frame uses AbsListView
     * params so it can be returned as a list row.
     */
    public static View createProgressView(Context context) {
        ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        pb.setIndeterminate(true);
        Drawable pd = pb.getIndeterminateDrawable();
        
        FrameLayout fl = new FrameLayout(context);
        fl.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pd.getIntrinsicWidth(), pd.getIntrinsicHeight(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        fl.setPadding(20, 20, 20, 20);
        pb.setLayoutParams(lp);
        fl.addView(pb);
        return fl;
    }
    
    public static String getDisplayUrl(String uri) {
        Matcher matcher = PROTOCOL_STRIPPER.matcher(uri);
        // Without a protocol there is nothing to strip
        if (!matcher.find()) {
            return uri;
        }
        return matcher.group(2);
    }
    
    public static int getPixels(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density
        // 1.5 gives 4.5, which becomes 5.
        return (int) ((dp * metrics.density) + 0.5f);
    }
    
    public static String createUrlForImage(String fileName, ImageView view) {
        int w, h;
        // Before layout the view size is 0, so the layout params, which hold pixels, are used
        // instead. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive.
        if (view.getWidth() > 0) {
            w = view.getWidth();
        } else {
            w = view.getLayoutParams().width;
        }
        if (view.getHeight() > 0) {
            h = view.getHeight();
        } else {
            h = view.getLayoutParams().height;
        }
        // The size suffix is added only when the width and the height are positive.
        return w > 0 && h > 0 ? Config.DATA_HOST + fileName + w + "x" + h + "/" : Config.DATA_HOST + fileName;
    }
    
}
