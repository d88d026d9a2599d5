/*
 * Binds employee sales goals (MetaEmpleadoMovil) into RecyclerView rows that show the goal name,
 * start and end dates, and a progress bar coloured by the percent reached. For each bound row, the
 * goal's name and component type come from a local lookup through MetaVentaMovilDaoImpl by the
 * goal's server id, so every bind runs a query. Values computed at bind time are captured by the
 * row's click listener, which opens a details dialog built from those strings. These include the
 * remaining amount, remaining days and formatted figures. The list and context given to the
 * constructor are shared by every bind and dialog.
 */
package com.alrerix.fensmovil.listview.metas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.MetaVentaMovilDaoImpl;
import com.alrerix.fensmovil.dto.MetaEmpleadoMovil;
import com.alrerix.fensmovil.dto.MetaVentaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MetasAdapter extends RecyclerView.Adapter<MetasAdapter.MetasViewHolder> {
    DatosSesion appSesion;
    private Context adapterContext;
    private List<MetaEmpleadoMovil> metas;

    public MetasAdapter(List<MetaEmpleadoMovil> items, Context newContext) {
        // The application context is cast to DatosSesion, so the app's Application class must be
        // that type or construction throws ClassCastException.
        appSesion = (DatosSesion) newContext.getApplicationContext();
        setMetas(items);
        setAdapterContext(newContext);
    }

    public Context getAdapterContext() {
        return adapterContext;
    }

    public void setAdapterContext(Context adapterContext) {
        this.adapterContext = adapterContext;
    }

    public List<MetaEmpleadoMovil> getMetas() {
        // Replaces a null list with an empty ArrayList and stores it, so this getter never returns
        // null.
        if (metas == null) {
            metas = new ArrayList<MetaEmpleadoMovil>();
        }
        return metas;
    }

    public void setMetas(List<MetaEmpleadoMovil> metas) {
        this.metas = metas;
    }

    @Override
    public int getItemCount() {
        return metas.size();
    }

    @Override
    public MetasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates recycler_custom_metas without attaching it to the parent, because RecyclerView
        // attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_custom_metas, parent, false);
        MetasViewHolder holder = new MetasViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MetasViewHolder holder, final int position) {
        if (getMetas() != null && getMetas().size() > 0) {
            final MetaEmpleadoMovil metaEmpleado = getMetas().get(position);
            // A missing goal record yields null, which becomes an empty name on the next line and
            // an empty type in the dialog.
            final MetaVentaMovil metaVenta = new MetaVentaMovilDaoImpl(getAdapterContext()).findByServerId(metaEmpleado.getIdMetaVenta());
            final String nombreMeta = (metaVenta != null) ? metaVenta.getNombreMeta() : "";
            final String fechaInicio = DateManage.dateToHumanReadableSlashString(metaEmpleado.getFechaInicio());
            final String fechaFin = DateManage.dateToHumanReadableSlashString(metaEmpleado.getFechaFin());
            final String meta = Converter.doubleToStringFormatSimpleDecimal(metaEmpleado.getObjetivoVenta());
            final String alcanzado = Converter.doubleToStringFormatSimpleDecimal(metaEmpleado.getAvance());
            // Milliseconds from now until the goal's end date; this is negative once the end date
            // has passed.
            final long dias = (metaEmpleado.getFechaFin().getTime() - (new Date()).getTime());
            // Long division truncates before floor runs: with 2.5 days left (216,000,000 ms) the
            // result is 2. A past end date gives zero or a negative number, and the next line
            // shows a negative as 0.
            final double tiempoDias = Math.floor(dias / 86400000);
            final String tiempoRestante = Converter.doubleToStringFormatSimpleDecimal((tiempoDias < 0) ? (0) : tiempoDias);
            double resta = metaEmpleado.getObjetivoVenta() - metaEmpleado.getAvance();
            // Remaining amount is clamped at zero, so exceeding the target shows 0 rather than a
            // negative number; for example, target 200 with progress 250 gives 0.
            resta = (resta < 0) ? 0 : resta;
            final String restanteMeta = Converter.doubleToStringFormatSimpleDecimal(resta);
            // Percent of target reached. For example, 130 of 200 gives 65.0, which picks the
            // yellow filter below and sets the bar to 65; a negative value is clamped to 0 on the
            // next line.
            double rest = (metaEmpleado.getAvance() * 100) / metaEmpleado.getObjetivoVenta();
            rest = (rest < 0) ? 0 : rest;
            // Colour bands are red above 0 and under 50, yellow from 50 to under 80, and green at
            // 80 and over; a value of exactly 0 matches none of them, so this bind sets no filter.
            if (rest > 0 && rest < 50) {
                holder.avance.getProgressDrawable().setColorFilter(Color.parseColor("#ff0000"), PorterDuff.Mode.SRC_IN);
            }
            if (rest >= 50 && rest < 80) {
                holder.avance.getProgressDrawable().setColorFilter(Color.parseColor("#fffb00"), PorterDuff.Mode.SRC_IN);
            }
            if (rest >= 80) {
                holder.avance.getProgressDrawable().setColorFilter(Color.parseColor("#2d8507"), PorterDuff.Mode.SRC_IN);
            }
            holder.nombreMeta.setText(nombreMeta);
            holder.fechaInicio.setText(fechaInicio);
            holder.fechaFin.setText(fechaFin);
            // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
            // layout's own alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.porcentaje.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }
            holder.porcentaje.setText(StringManage.getExactString((Converter.doubleToStringFormatSimpleDecimal(rest) + " %"), 8, ' ', 1));
            // The int cast drops the fraction, so 65.9 percent fills the bar to 65 while the label
            // keeps the decimal formatting.
            holder.avance.setProgress((int) rest);
            // A tap anywhere on the row opens the details dialog; every value it shows was
            // computed above at bind time, not at click time.
            holder.baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh Dialog is created on every click with the context passed to the
                    // constructor, so that context has to be able to show windows, such as an
                    // Activity.
                    final Dialog dialog = new Dialog(getAdapterContext());
                    dialog.setContentView(R.layout.dialog_details_meta);
                    dialog.setTitle("Detalles");
                    TextView lblNombreMeta = (TextView) dialog.findViewById(R.id.lblNombreMeta);
                    lblNombreMeta.setText(nombreMeta);
                    TextView lblInicio = (TextView) dialog.findViewById(R.id.lblInicio);
                    lblInicio.setText("Inicio: " + fechaInicio);
                    TextView lbl_Fin = (TextView) dialog.findViewById(R.id.lblFin);
                    lbl_Fin.setText("Fin: " + fechaFin);
                    String strTipo = "";
                    // If the goal record is missing, or its component id is outside 1 to 4, the
                    // type label stays "Tipo: " with nothing after it.
                    if (metaVenta != null) {
                        // Component ids of the sales goal
                        switch (metaVenta.getIdComponenteMeta()) {
                            case 1:
                                strTipo = "Monto de venta";
                                break;
                            case 2:
                                strTipo = "Clientes";
                                break;
                            case 3:
                                strTipo = "Visitas";
                                break;
                            case 4:
                                strTipo = "Prospectos";
                        }
                    }
                    TextView lblTipo = (TextView) dialog.findViewById(R.id.lblTipo);
                    lblTipo.setText("Tipo: " + strTipo);
                    TextView lblMeta = (TextView) dialog.findViewById(R.id.lblMeta);
                    lblMeta.setText("Meta: " + meta);
                    TextView lblAlcanzado = (TextView) dialog.findViewById(R.id.lblAlcancado);
                    lblAlcanzado.setText("Alcanzado: " + alcanzado);
                    TextView lblRestante = (TextView) dialog.findViewById(R.id.lblRestante);
                    lblRestante.setText("Restante: " + restanteMeta);
                    TextView lblTiempo = (TextView) dialog.findViewById(R.id.lblTiempo);
                    lblTiempo.setText("Tiempo restante: " + tiempoRestante);
                    Button btnAceptar = (Button) dialog.findViewById(R.id.btnAceptar);
                    btnAceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

            });
        }
    }

    /**
     * Holds the row's views, looked up once per inflated layout so that each bind avoids repeated
     * findViewById calls.
     */
    public class MetasViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout baseLayout;
        private TextView nombreMeta;
        private TextView fechaInicio;
        private TextView fechaFin;
        private ProgressBar avance;
        private TextView porcentaje;

        public MetasViewHolder(View v) {
            super(v);
            baseLayout = (RelativeLayout) v.findViewById(R.id.baseLayout);
            nombreMeta = (TextView) v.findViewById(R.id.nombreMeta);
            fechaInicio = (TextView) v.findViewById(R.id.fechaInicio);
            fechaFin = (TextView) v.findViewById(R.id.fechaFin);
            avance = (ProgressBar) v.findViewById(R.id.avance);
            porcentaje = (TextView) v.findViewById(R.id.porcentaje);
        }
    }
}
