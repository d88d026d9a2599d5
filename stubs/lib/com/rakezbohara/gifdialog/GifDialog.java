// Stand-in for com.rakezbohara.gifdialog.GifDialog (a GifDialog fork, not served by any registry).
// Written from the app's calls: a fluent builder for a "please wait" dialog showing an image
// resource and a text, shown and dismissed by tag.
package com.rakezbohara.gifdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class GifDialog {

    private final Context context;
    private final Map<String, Dialog> shown = new HashMap<>();
    private boolean cancelable = true;
    private String text;
    private int textSize = 14;
    private int textBackgroundColor;
    private int textColor = 0xFF000000;
    private int resourceId;
    private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;

    private GifDialog(Context context) {
        this.context = context;
    }

    public static GifDialog with(Context context) {
        return new GifDialog(context);
    }

    public GifDialog isCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GifDialog setText(String text) {
        this.text = text;
        return this;
    }

    /** Size in sp. */
    public GifDialog setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public GifDialog setTextBackgroundColor(int color) {
        this.textBackgroundColor = color;
        return this;
    }

    public GifDialog setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** The drawable shown above the text (the animation). */
    public GifDialog setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    /** Width of the image in pixels. */
    public GifDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Height of the image in pixels. */
    public GifDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    /** Shows the dialog under the tag; a dialog already shown under that tag is replaced. */
    public void showDialog(String tag) {
        dismissDialog(tag);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        if (resourceId != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(resourceId);
            root.addView(image, new LinearLayout.LayoutParams(width, height));
        }
        if (text != null) {
            TextView label = new TextView(context);
            label.setText(text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            label.setTextColor(textColor);
            label.setBackgroundColor(textBackgroundColor);
            label.setGravity(Gravity.CENTER);
            root.addView(label);
        }
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.show();
        shown.put(tag, dialog);
    }

    public void dismissDialog(String tag) {
        Dialog dialog = shown.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
