/*
 * Adapter for a RecyclerView of an order's products being delivered. Each row shows the original,
 * delivered and pending quantities and is tinted by how much of the remainder is marked to
 * deliver. Tapping a row opens a dialog that reads a quantity, checks it against the undelivered
 * remainder and, when the permission requires it, against local stock. A valid quantity is written
 * into that item's cantidadAEntregar, and every row is then redrawn. The list passed to the
 * constructor is mutated in place, so the caller reads the results back through getProductosPedido
 * or getItem.
 */
package com.alrerix.fensmovil.listview.pedidos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;

import java.util.ArrayList;
import java.util.List;

public class EntregaPedidoAdapter extends RecyclerView.Adapter<EntregaPedidoAdapter.EntregaPedidoViewHolder> {

    private Context adapterContext;
    /**
     * Taken by casting the application context to DatosSesion; it is rebuilt from stored
     * preferences only if that cast yields null.
     */
    DatosSesion appSession;

    //Productos para entrega
    private List<PedidoProductoMovil> productosPedido;
    /**
     * Reloaded on every row tap in entregarMercancia, so the dialog callbacks always use the
     * permissions read when that dialog opened.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;

    public Context getAdapterContext() {
        return adapterContext;
    }

    public void setAdapterContext(Context adapterContext) {
        this.adapterContext = adapterContext;
    }

    /**
     * Lazily replaces a null list with an empty one, so getItemCount and binding never see null,
     * even after setProductosPedido(null).
     */
    public List<PedidoProductoMovil> getProductosPedido() {
        if(this.productosPedido==null){
            productosPedido = new ArrayList<>();
        }
        return productosPedido;
    }

    public void setProductosPedido(List<PedidoProductoMovil> productosPedido) {
        this.productosPedido = productosPedido;
    }

    public class EntregaPedidoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout baseLayout;

        private TextView lblProducto;
        private TextView lblCantidadOriginal;
        private TextView lblCantidadEntregada;
        private TextView lblCantidadEntregar;

        private CheckBox cbEntregar;

        public EntregaPedidoViewHolder(View v) {
            super(v);
            this.baseLayout = v.findViewById(R.id.baseLayout);
            this.lblProducto = v.findViewById(R.id.lblProducto);
            this.lblCantidadOriginal = v.findViewById(R.id.lblCantidadOriginal);
            this.lblCantidadEntregada = v.findViewById(R.id.lblCantidadEntregada);
            this.lblCantidadEntregar = v.findViewById(R.id.lblCantidadEntregar);
            this.cbEntregar = v.findViewById(R.id.cbEntregar);
        }
    }

    public EntregaPedidoAdapter(List<PedidoProductoMovil> itemsEntregasPedido, Context context) {
        this.appSession = (DatosSesion) context.getApplicationContext();
        if(this.appSession==null){
            DatosSesionBO datosSesionBO = new DatosSesionBO(context.getApplicationContext(),null);
            datosSesionBO.loadPreferences();
            this.appSession = datosSesionBO.getAppSesion();
        }
        setProductosPedido(itemsEntregasPedido);
        setAdapterContext(context);
    }

    @Override
    public EntregaPedidoViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_custom_entrega_pedido, parent, false);
        EntregaPedidoViewHolder vh = new EntregaPedidoViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(EntregaPedidoViewHolder holder,
                                 final int position) {

        if(getProductosPedido().size()>0) {
            String producto = getProductosPedido().get(position).getDescripcion();
            String cantidadOriginal = "Cantidad original: " + Converter.doubleToStringFormatMexico(getProductosPedido().get(position).getCantidad());
            String cantidadEntregada = "Cantidad entregada: " + Converter.doubleToStringFormatMexico(getProductosPedido().get(position).getCantidadEntregada());
            String cantidadAEntregar = "Cantidad a entregar: " + Converter.doubleToStringFormatMexico(getProductosPedido().get(position).getCantidadAEntregar());

            holder.lblProducto.setText(producto);
            holder.lblCantidadOriginal.setText(cantidadOriginal);
            holder.lblCantidadEntregada.setText(cantidadEntregada);
            holder.lblCantidadEntregar.setText(cantidadAEntregar);

            // The checkbox is ticked only when a positive quantity is marked. For cantidad 10 and
            // entregada 4 the remainder is 6: marking 6 or more gives the first color, marking 3
            // gives the second, and marking 0 gives grey.
            if (getProductosPedido().get(position).getCantidadAEntregar() > 0) {

                    holder.cbEntregar.setChecked(true);
                    double cantidadPorEntregar = getProductosPedido().get(position).getCantidad() - getProductosPedido().get(position).getCantidadEntregada();
                    if (getProductosPedido().get(position).getCantidadAEntregar() >= cantidadPorEntregar) {
                        holder.baseLayout.setBackgroundColor(Color.parseColor("#32D107"));
                    } else {
                        holder.baseLayout.setBackgroundColor(Color.parseColor("#E8D801"));
                    }
            } else {
                holder.cbEntregar.setChecked(false);
                holder.baseLayout.setBackgroundColor(Color.parseColor("#DEDEDE"));
            }
            // The checkbox cannot be toggled directly; its state changes only through the row
            // click and dialog below.
            holder.cbEntregar.setClickable(false);

            holder.baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound, so the dialog edits the
                    // item that was shown at bind time.
                    entregarMercancia(position);
                }
            });
        }
    }

    private void entregarMercancia(final int position) {
        ConceptoMovilDaoImpl conceptoDao = new ConceptoMovilDaoImpl(adapterContext);
        // If no local concepto has this server id, the else branch at the end shows a Toast
        // instead of opening the dialog.
        ConceptoMovil conceptoMovil = conceptoDao.findByPrimaryKeyServer("id_server_concepto=", getProductosPedido().get(position).getIdServerConcepto());
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(adapterContext);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        if(conceptoMovil!=null) {

            AlertDialog.Builder alert = new AlertDialog.Builder(adapterContext);
            alert.setTitle("Cantidad a entregar");
            // With the Kepler permission equal to 1, the prompt also shows the local stock;
            // otherwise it shows only the remaining quantity.
            if(permisoAplicacionMovil.getPermisoKepler()==1){
                String mensaje = "Indique la cantidad a entregar, faltan " + Converter.doubleToStringFormatMexico(getProductosPedido().get(position).getCantidad() - getProductosPedido().get(position).getCantidadEntregada()) + " por entregar.\n\nActualmente en existencia: "+conceptoMovil.getStock();
                alert.setMessage(mensaje);
            } else{
                String mensaje = "Indique la cantidad a entregar, faltan " + Converter.doubleToStringFormatMexico(getProductosPedido().get(position).getCantidad() - getProductosPedido().get(position).getCantidadEntregada()) + " por entregar.";
                alert.setMessage(mensaje);
            }

            final EditText input = new EditText(adapterContext);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The hint is the undelivered remainder, and an input left blank falls back to this
            // hint at acceptance time.
            input.setHint(Converter.doubleToStringFormatMexico(getProductosPedido().get(position).getCantidad() - getProductosPedido().get(position).getCantidadEntregada()));
            if (getProductosPedido().get(position).getCantidadAEntregar() > 0) {
                // A quantity already marked is prefilled so it can be edited rather than retyped.
                input.setText(""+Converter.doubleToStringFormatMexico(getProductosPedido().get(position).getCantidadAEntregar()));
            }
            input.setEllipsize(TextUtils.TruncateAt.START);

            alert.setView(input);

            alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    String valor = input.getText().toString();

                    if (valor.trim().equals("")) {
                        valor = input.getHint().toString();
                    }
                    GenericValidator genericValidator = new GenericValidator();
                    // Any value this validator rejects only produces a Toast, and the item keeps
                    // its previous quantity.
                    if (genericValidator.isDecimal(valor, 1, 1000)) {
                        double cantidadAEntregar = Double.parseDouble(valor);
                        cantidadAEntregar = Converter.roundDouble(cantidadAEntregar);

                        double cantidadFaltante = 0;
                        // For tipo 1 rows the entered quantity is converted to pieces here, and
                        // the branch at cantidadFaltante>0 checks stock in pieces.
                        if(getProductosPedido().get(position).getTipo()==1){
                            // Scales the entered quantity by pieces per unit. With pieza 24 and
                            // cantidad 2, entering 1 gives 12 pieces. For any other tipo it stays
                            // 0, and the else branch compares the entered quantity itself with
                            // stock.
                            cantidadFaltante = ((getProductosPedido().get(position).getPieza() / getProductosPedido().get(position).getCantidad()) * cantidadAEntregar);
                        }

                        // When this flag is 1, the stock check below applies; any other value
                        // skips it.
                        int validacionInventarioEntrega = permisoAplicacionMovil.getValidacionInventarioEntrega();

                        if (cantidadAEntregar > 0) {
                            if(cantidadFaltante>0){
                                double cantidadPorEntregar = getProductosPedido().get(position).getCantidad() - getProductosPedido().get(position).getCantidadEntregada();
                                // The entry may not exceed the remainder. With cantidad 10 and
                                // entregada 4, entering 7 shows the "Restan por entregar 6" Toast
                                // and changes nothing.
                                if(cantidadAEntregar<=cantidadPorEntregar) {
                                    if(validacionInventarioEntrega==1){
                                        // Compares stock with the piece count rather than the
                                        // entered quantity, because stock is checked in pieces for
                                        // these rows.
                                        if(cantidadFaltante<=conceptoMovil.getStock()) {
                                            getProductosPedido().get(position).setCantidadAEntregar(cantidadAEntregar);
                                        } else{
                                            Toast.makeText(adapterContext,"La cantidad solicitada supera el stock actual de producto que es de "+Converter.doubleToStringFormatMexico(conceptoMovil.getStock()),Toast.LENGTH_SHORT).show();
                                        }
                                    } else{
                                        getProductosPedido().get(position).setCantidadAEntregar(cantidadAEntregar);
                                    }
                                } else{
                                    Toast.makeText(adapterContext,"Restan por entregar "+Converter.doubleToStringFormatMexico(cantidadPorEntregar)+", la cantidad que ingresó supera el restante de entrega",Toast.LENGTH_SHORT).show();
                                }
                            } else{
                                double cantidadPorEntregar = getProductosPedido().get(position).getCantidad() - getProductosPedido().get(position).getCantidadEntregada();
                                if(cantidadAEntregar<=cantidadPorEntregar) {
                                    if(validacionInventarioEntrega==1){
                                        if(cantidadAEntregar<=conceptoMovil.getStock()) {
                                            getProductosPedido().get(position).setCantidadAEntregar(cantidadAEntregar);
                                        } else{
                                            Toast.makeText(adapterContext,"La cantidad solicitada supera el stock actual de producto que es de "+Converter.doubleToStringFormatMexico(conceptoMovil.getStock()),Toast.LENGTH_SHORT).show();
                                        }
                                    } else{
                                        getProductosPedido().get(position).setCantidadAEntregar(cantidadAEntregar);
                                    }
                                } else{
                                    Toast.makeText(adapterContext,"Restan por entregar "+Converter.doubleToStringFormatMexico(cantidadPorEntregar)+", la cantidad que ingresó supera el restante de entrega",Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            // A zero or negative entry clears the marked quantity instead of being
                            // rejected.
                            getProductosPedido().get(position).setCantidadAEntregar(0d);
                        }
                    } else {

                        Toast.makeText(adapterContext, "La cantidad especificada no es válida", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every accept, including rejected entries, so all rows are redrawn
                    // with the item's current state.
                    notifyDataSetChanged();
                }
            });

            alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            // The Quitar button is offered only when a quantity is already marked; it resets that
            // quantity to 0 and refreshes the list.
            if (getProductosPedido().get(position).getCantidadAEntregar() > 0) {
                alert.setNeutralButton("Quitar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        getProductosPedido().get(position).setCantidadAEntregar(0d);
                        notifyDataSetChanged();
                    }
                });
            }

            alert.show();
        }else{
            Toast.makeText(adapterContext, "No se encontró el producto "+getProductosPedido().get(position).getDescripcion()+" en la base de datos local, por favor verifique que el producto se tenga asignado", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the live item, so callers see any quantity the dialog has set.
     */
    public PedidoProductoMovil getItem(int position) {
        return getProductosPedido().get(position);
    }

    @Override
    public int getItemCount() {
        return getProductosPedido().size();
    }
}
