/*
 * Lists gift offers (OfertaRegaloMovil) as cards, each with the offer name, the gift product's
 * name, and the gift quantity available to the employee together with the offer's end date. Each
 * bind runs two local queries. One goes through ConceptoMovilDaoImpl for the product by server id,
 * and the other goes through OfertaRegaloEmpleadoDaoImpl for the employee row of an offer that has
 * not yet ended. Lookups that find nothing are turned into fallback text rather than failing the
 * bind.
 */
package com.alrerix.fensmovil.listview.ofertas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfertasAdapter extends RecyclerView.Adapter<OfertasAdapter.OfertasViewHolder> {
    private Dialog dialog = null;
    private int idCliente;
    private List<OfertaRegaloMovil> listOfertas = null;
    private Context adapterContext;

    public OfertasAdapter(List<OfertaRegaloMovil> ofertas, Context context) {
        setOfertas(ofertas);
        // Calling getOfertas here turns a null argument into an empty list, so the adapter then
        // reports zero items.
        Log.v("OfertasSize", String.valueOf(getOfertas().size()));
        adapterContext = context;

    }

    //Metodo que carga la imagen al producto
    public void cargarImagen(int position, ImageView imageView) {
        if (getProducto(position).getImagen() != null) {
            getProducto(position).getImagen().equals("");
        }

        // Exceptions from the logging and decoding steps are caught and leave the bitmap null. A
        // null bitmap, which BitmapFactory also returns for undecodable bytes, shows the
        // icono_sin_imagen placeholder instead.
        Bitmap imagenProducto = null;
        try {
            Log.v("ImagenProducto",String.valueOf(getProducto(position).getImagen().toString()));

            byte[] imageBytesByte = getProducto(position).getImagen();
            imagenProducto = BitmapFactory.decodeByteArray(imageBytesByte, 0, imageBytesByte.length);

        } catch (Exception e) {
            Log.v("ImagenException", e.toString());
        }
        if (imagenProducto != null) {
            imageView.setImageBitmap(imagenProducto);
        } else {
            imageView.setImageDrawable(adapterContext.getResources().getDrawable(R.drawable.icono_sin_imagen));
        }
    }

    @Override
    public int getItemCount() {
        return getOfertas().size();
    }

    //Metdo que devulve el objeto de la tabla oferta_regalo_empleado dada una id de la tabla de oferta
    public OfertaRegaloEmpleadoMovil getOfertaEmpleado(int idOferta) {
        OfertaRegaloEmpleadoMovil ofertaRegaloEmpleado;
        try {
            OfertaRegaloEmpleadoDaoImpl ofertaRegaloDaoImpl = new OfertaRegaloEmpleadoDaoImpl(adapterContext);
            // Matches the offer id and keeps only offers whose FECHA_FIN is today or later,
            // comparing calendar dates with SQLite DATE(), so an offer ending today still matches.
            String where = " id_oferta_regalo=" + idOferta + " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "'))";
            // Only the first matching row is used. With no match, get(0) throws, and the catch
            // turns that into a null result.
            ofertaRegaloEmpleado = ofertaRegaloDaoImpl.findByDynamicWhere(where).get(0);
        } catch (Exception e) {
            Log.w("OfertaEmpleadoException", e.toString());
            ofertaRegaloEmpleado = null;
        }
        return ofertaRegaloEmpleado;
    }

    public List<OfertaRegaloMovil> getOfertas() {
        if (listOfertas == null) {
            listOfertas = new ArrayList<>();
        }
        return listOfertas;
    }

    /**
     * Looks up a product by its server id and returns the first match. With no match, get(0)
     * throws, and onBindViewHolder catches that to show "Sin datos de producto de regalo".
     */
    public ConceptoMovil getProducto(int id) {
        ConceptoMovil conceptoMovil;
        Log.v("PruductoId", String.valueOf(id));
        ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(adapterContext);
        conceptoMovil = conceptoMovilDaoImpl.findByDynamicWhere(" id_server_concepto=" + String.valueOf(id)).get(0);
        if (conceptoMovil == null) {
            Log.v("PruductoId", "Producto null");
        }
        Log.v("PruductoId", conceptoMovil.getNombre());
        return conceptoMovil;
    }

    @Override
    public void onBindViewHolder(OfertasViewHolder holder, final int position) {
        if (getOfertas() != null && getOfertas().size() > 0) {
            holder.nombreOferta.setText("Nombre: " + getOfertas().get(position).getNombreOferta());
            String productoRegalo;
            try {
                productoRegalo = "Producto regalo: " + getProducto(getOfertas().get(position).getIdProductoRegalo()).getNombre();
            } catch (Exception e) {
                productoRegalo = "Sin datos de producto de regalo";
                e.printStackTrace();
            }
            holder.productoRegalo.setText(productoRegalo);
            // An expired offer or a missing employee row makes getOfertaEmpleado return null;
            // in that case a fallback label is shown instead of the quantity.
            OfertaRegaloEmpleadoMovil ofertaEmpleado = getOfertaEmpleado(getOfertas().get(position).getIdOfertaRegalo());
            // For example, a quantity of 5 gives "Disponible: 5" on one line and "Vence: "
            // followed by the DateManage-formatted end date on the next.
            String informacionRegalo = "Disponible: " + (ofertaEmpleado != null ? String.valueOf(ofertaEmpleado.getCantidadRegalo()) : "Sin datos") + "\nVence: " + DateManage.dateToStringEspanol(getOfertas().get(position).getFechaFin());
            holder.informacionRegalo.setText(informacionRegalo);
            // The separate end-date view is hidden because the date already appears inside
            // informacionRegalo.
            holder.fechaFinOferta.setVisibility(View.GONE);
        }
    }

    @Override
    public OfertasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ofertas, parent, false);
        OfertasViewHolder holder = new OfertasViewHolder(v);
        return holder;
    }

    public void setOfertas(List<OfertaRegaloMovil> ofertas) {
        this.listOfertas = ofertas;
    }

    /**
     * Three of the text views are looked up with ids from com.alrerix.demo.fensmovil.R; the image
     * view and the end-date view use this package's R.
     */
    public static class OfertasViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagenProducto;
        private TextView informacionRegalo;
        private TextView nombreOferta;
        private TextView productoRegalo;
        private TextView fechaFinOferta;

        public OfertasViewHolder(View view) {
            super(view);
            imagenProducto = (ImageView) view.findViewById(R.id.imageView1);
            nombreOferta = (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
            productoRegalo = (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            informacionRegalo = (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
            fechaFinOferta = (TextView) view.findViewById(R.id.textView4);

        }
    }
}
