// Stand-in for the PrettyDialog library (libs.mjn.prettydialog), which no registry serves.
// Written from the app's calls only: a Dialog that shows an icon (tinted, clickable), a title, a
// message, an optional view or list, and coloured buttons that run their callbacks.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrettyDialog extends Dialog {

    private final Context context;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final FrameLayout content;
    private final LinearLayout buttons;

    public PrettyDialog(Context context) {
        super(context);
        this.context = context;
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);

        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(icon, iconParams);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTextColor(0xFF000000);
        title.setVisibility(View.GONE);
        root.addView(title, matchWrap());

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(0xFF555555);
        message.setVisibility(View.GONE);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(message);
        root.addView(scroll, matchWrap());

        content = new FrameLayout(context);
        root.addView(content, matchWrap());

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons, matchWrap());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
    }

    public PrettyDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public PrettyDialog setMessage(String text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public PrettyDialog setIcon(Integer iconRes) {
        return setIcon(iconRes, null, null);
    }

    /** The tint (a colour resource) fills a circle behind the icon; the callback, when given, runs on a tap on the icon. */
    public PrettyDialog setIcon(Integer iconRes, Integer tintColorRes, final PrettyDialogCallback callback) {
        if (iconRes == null) {
            icon.setVisibility(View.GONE);
            return this;
        }
        icon.setImageResource(iconRes);
        if (tintColorRes != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color(tintColorRes));
            icon.setBackground(circle);
        } else {
            icon.setBackground(null);
        }
        icon.setOnClickListener(callback == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    /** Colours are colour resources; the callback runs on a tap (it dismisses the dialog itself if it wants). */
    public PrettyDialog addButton(String text, Integer textColorRes, Integer backgroundColorRes,
                                  final PrettyDialogCallback callback) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        if (textColorRes != null) {
            button.setTextColor(color(textColorRes));
        }
        if (backgroundColorRes != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(color(backgroundColorRes));
            background.setCornerRadius(dp(4));
            button.setBackground(background);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        LinearLayout.LayoutParams params = matchWrap();
        params.topMargin = dp(8);
        buttons.addView(button, params);
        return this;
    }

    /** Shows the given view (an input, a form) between the message and the buttons. */
    public PrettyDialog setView(View view) {
        content.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /** Shows the items as a list in the dialog and returns the list so the caller can handle a tap on an item. */
    public ListView setViewList(CharSequence[] items, Context listContext) {
        ListView list = new ListView(listContext);
        list.setAdapter(new ArrayAdapter<CharSequence>(listContext, android.R.layout.simple_list_item_1, items));
        setView(list);
        return list;
    }

    private int color(int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
