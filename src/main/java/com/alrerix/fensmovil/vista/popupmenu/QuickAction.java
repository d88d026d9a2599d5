/*
 * Shows a list of actions in a popup anchored to a view. The constructor inflates the popup layout
 * and wraps it in a focusable PopupWindow. Each added action inflates an item view into the tracks
 * container and lets QActionItem bind its icon, title and listener to it. show drops the window
 * below the anchor, and dismiss closes it, for example from an item's listener.
 */
package com.alrerix.fensmovil.vista.popupmenu;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alrerix.fensmovil.R;

/**
 * Menu emergente de acciones junto a la vista ancla (la fila pulsada de una lista). Cada accion
 * es un QActionItem con icono, titulo y listener; el listener decide si cierra el menu.
 */
public class QuickAction {

    private final View anchor;
    private final PopupWindow window;
    private final LinearLayout tracks;

    public QuickAction(View anchor) {
        this.anchor = anchor;
        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
        View root = inflater.inflate(R.layout.quickaction_popup, null);
        this.tracks = root.findViewById(R.id.quickaction_tracks);
        // The last argument makes the popup focusable, so it takes touches and the back key; with
        // outside-touchable set, a touch outside closes it.
        this.window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.window.setOutsideTouchable(true);
        // A background drawable is set, transparent here, because PopupWindow on older platforms
        // only closes on an outside touch or back when it has one.
        this.window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Agrega una accion al final del menu. */
    public void addActionItem(String title, Drawable icon, QActionItem.QActionClickListener listener) {
        QActionItem item = new QActionItem(icon);
        item.setTitle(title);
        item.setOnClickListener(listener);
        // attachToRoot is false, so tracks only supplies the layout parameters; the view is added
        // explicitly once the item has bound its contents to it.
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.quickaction_item, tracks, false);
        item.setView(view);
        item.inject(view);
        tracks.addView(view);
    }

    /** Muestra el menu debajo de la vista ancla. */
    public void show() {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
