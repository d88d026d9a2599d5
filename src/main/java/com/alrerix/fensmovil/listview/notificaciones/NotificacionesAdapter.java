/*
 * Shows notification titles in a RecyclerView and reports a tapped notification to the
 * INotificacionesCallback passed in. Each row is styled by the notification's status: 0 gets one
 * look and any other value gets another. The item list and context kept from construction are read
 * on every bind.
 */
package com.alrerix.fensmovil.listview.notificaciones;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.NotificacionesMovil;
import com.alrerix.fensmovil.interfaces.INotificacionesCallback;

import java.util.List;

public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.ViewHolder> {

    private Context context;
    List<NotificacionesMovil> items;
    private INotificacionesCallback iNotificacionesCallback;


    public NotificacionesAdapter(List<NotificacionesMovil> items, Context ctx, INotificacionesCallback mNotificacionesCallback) {
        this.items = items;
        context = ctx;
        this.iNotificacionesCallback = mNotificacionesCallback;
    }

    /**
     * Caches the row background, title text and status image from the
     * recyclerview_custom_notificaciones layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout baseLayout;
        private TextView textView1;
        private ImageView imageView;

        public ViewHolder(View v) {
            super(v);

            baseLayout = (RelativeLayout) v.findViewById(R.id.baseLayout);
            textView1 = (TextView) v.findViewById(R.id.textNotificacion);
            imageView =  (ImageView) v.findViewById(R.id.imageStatus);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_custom_notificaciones, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView1.setText(items.get(position).getTitle());
        // Status 0 gets the light_gray_high background, a red circle and a bold title; every other
        // status gets light_gray, a green circle and normal weight. Both branches set all three
        // properties, so a recycled row never keeps the previous item's style.
        if (items.get(position).getEstatus() == 0) {
            holder.baseLayout.setBackgroundColor(context.getResources().getColor(R.color.light_gray_high));
            holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
            holder.textView1.setTypeface(null, Typeface.BOLD);
        } else {
            holder.baseLayout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
            holder.textView1.setTypeface(null, Typeface.NORMAL);

        }

        // The selected notification is reported through the callback
        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read with the position captured at bind time. Only taps on the title
                // text trigger the callback, not taps elsewhere on the row.
                iNotificacionesCallback.selectNoficacion(items.get(position));
            }
        });

    }
}
