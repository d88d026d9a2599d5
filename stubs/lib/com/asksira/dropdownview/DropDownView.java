// Stand-in for the DropDownView library (com.asksira.dropdownview, not served by any registry).
// Written from the app's calls: a view showing the selected item of a list of strings; a tap opens
// the list, and picking an item selects it and tells the listener.
package com.asksira.dropdownview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownView extends TextView {

    private final List<String> items = new ArrayList<>();
    private int selectingPosition = -1;
    private OnDropDownSelectionListener listener;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
    }

    public void setOnSelectionListener(OnDropDownSelectionListener listener) {
        this.listener = listener;
    }

    public void setDropDownListItem(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectingPosition = -1;
        setText("");
    }

    /** Shows the item at the position as the selected one (the listener is told only of a user's pick). */
    public void setSelectingPosition(int position) {
        selectingPosition = position;
        setText(position >= 0 && position < items.size() ? items.get(position) : "");
    }

    private void expand() {
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectingPosition(which);
                        if (listener != null) {
                            listener.onItemSelected(DropDownView.this, which);
                        }
                    }
                })
                .show();
    }
}
