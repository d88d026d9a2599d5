package com.alrerix.fensmovil.vista.venta;

import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil;
import com.alrerix.fensmovil.dto.ImpuestoMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import java.util.List;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    private Venta pedido;
    private PermisoAplicacionMovil permisos;

    protected double subtotal = 0;
    protected double total = 0;
    protected double impuestos = 0;
    protected double impuestosExtra = 0;

    private PaymentCardDto paymentCardDto;
    List<ImpuestoMovil> listaImpuestos;
    boolean impuestosSelec[];
    boolean productosSelec[];

    /**
     * Pide el porcentaje y monto del IEPS
     */
    protected void askIEPSDialog(){
        // When the IEPS permission equals 1, the user enters a percentage and an amount before
        // taxes are added. With any other value, taxes are added directly.
        if(getAdministracion().getPermisoIepsPedido()==1){
            AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this,R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Indique el porcentaje y monto de IEPS");

            LinearLayout layout = new LinearLayout(PedidoNuevoProActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView porcentajeLabel = new TextView(PedidoNuevoProActivity.this);
            porcentajeLabel.setText("Porcentaje IEPS");
            layout.addView(porcentajeLabel);

            final EditText txtIEPSP = new EditText(PedidoNuevoProActivity.this);
            txtIEPSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtIEPSP.setEllipsize(TextUtils.TruncateAt.START);
            txtIEPSP.setHint("0");
            txtIEPSP.setText("0");
            layout.addView(txtIEPSP);
            TextView montoLabel = new TextView(PedidoNuevoProActivity.this);
            montoLabel.setText("Monto IEPS");
            layout.addView(montoLabel);

            final EditText txtIEPSM = new EditText(PedidoNuevoProActivity.this);
            txtIEPSM.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtIEPSM.setEllipsize(TextUtils.TruncateAt.START);
            txtIEPSM.setHint("0");
            txtIEPSM.setText("0");
            layout.addView(txtIEPSM);
            builder.setView(layout);

            // The dialog is not cancelable, so it closes only through Continuar or Cancelar.
            builder.setCancelable(false);
            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GenericValidator genericValidator = new GenericValidator();
                    boolean porcentaje = false;
                    boolean monto = false;
                    // The percentage and the amount are validated separately. A valid value is
                    // stored on the order even when the other one fails.
                    if(genericValidator.isDecimal(txtIEPSP.getText().toString(),0,16)){
                        double porcentaje_aux = Double.parseDouble(txtIEPSP.getText().toString());
                        porcentaje = true;

                        pedido.setIepsPorcentaje(porcentaje_aux);
                    }else{
                        Toast.makeText(PedidoNuevoProActivity.this,"El porcentaje ingresado no es válido",Toast.LENGTH_SHORT).show();
                    }
                    if(genericValidator.isDecimal(txtIEPSM.getText().toString(),0,16)){
                        double monto_aux = Double.parseDouble(txtIEPSM.getText().toString());
                        monto = true;

                        pedido.setIepsMonto(monto_aux);
                    }else{
                        Toast.makeText(PedidoNuevoProActivity.this,"El monto ingresado no es váido",Toast.LENGTH_SHORT).show();
                    }
                    // addImpuestos runs only when both fields parsed. After a failure, the order
                    // keeps whatever valid value was set above.
                    if(porcentaje && monto){
                        addImpuestos();
                    }

                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }else {
            addImpuestos();
        }
    }

    /**
     * Undoes applied taxes. It restores prices, recomputes each line amount and the subtotal,
     * clears IEPS, and recalculates the totals without tax.
     */
    protected void quitarImpuestos(){
        subtotal    = 0;
        double precio = 0;
        for(VentaProductoDto vpd :pedido.getProductosVenta()){
            // A costoReal of 0 or less means no original price was saved, so the current price is
            // kept.
            precio = vpd.getCostoReal();
            if(precio > 0){
                vpd.getProducto().setPrecio(precio);
            }

            // Lines with a delivered weight are charged by getCantidadPeso(); all other lines are
            // charged by getCantidad().
            if(vpd.getCantidadEntregadaPeso() > 0){
                vpd.setImporte(vpd.getProducto().getPrecio() * vpd.getCantidadPeso());
            }else{
                vpd.setImporte(vpd.getProducto().getPrecio() * vpd.getCantidad());
            }

            // Unless getDescuentoRelago() is 1, any line carrying gift or offer-gift units has its
            // whole amount set to zero.
            if(permisos.getDescuentoRelago() != 1){
                if(vpd.getCantidadRegalo() > 0 || vpd.getCantidadRegaloOferta() > 0){
                    vpd.setImporte(0.0);
                }
            }
            subtotal += vpd.getImporte();
        }

        listaImpuestos.clear();
        pedido.setIepsMonto(0.0);
        pedido.setIepsPorcentaje(0.0);
        // The order's tax entries are only cleared when impuestosExtra is 0. Otherwise the
        // existing entries are left in place.
        if(impuestosExtra == 0){
            pedido.getImpuestosVenta().clear();
        }

        setFacturarVenta(false);
        setImpuestoSinFactura(false);
        Log.d(":::::::::::","Total: "+Converter.roundDouble(total,2)+" Subtotal: "+Converter.roundDouble(subtotal,2));
        Log.d(":::::::::::","Total pedido: "+pedido.getTotal());
        // The totals are only recomputed when something was previously accumulated.
        if(total != 0 || subtotal != 0){
            impuestos = 0;
            total = 0;
            pedido.setCostoEnvio(calcularCostoEnvio());
            // The order total saved here leaves out the discount. total below subtracts it.
            pedido.setTotal(Converter.roundDouble((subtotal+pedido.getCostoEnvio()),2));
            total = Converter.roundDouble((pedido.getSubtotal()+pedido.getCostoEnvio()),2);
            paymentCardDto.setTotal(pedido.getTotal());
            // This last assignment determines total. Because impuestos was just set to 0, it
            // equals subtotal + shipping − discount, each rounded to cents. Example: 100.00 +
            // 20.00 − 5.00 = 115.00.
            total = Converter.roundDouble(Converter.roundDouble(subtotal,2) + Converter.roundDouble(pedido.getCostoEnvio(),2) + Converter.roundDouble(impuestos,2) - Converter.roundDouble(pedido.getDescuentoMonto(),2),2);
            pedido.setImpuestos(Converter.roundDouble(impuestos,2));
            pedido.setSubtotal(Converter.roundDouble(subtotal,2));
        }
    }

    /**
     * Asks for the billing type. Choice index 0 means global taxes and index 1 means per-product
     * taxes. The index is passed straight to procesarImpuestos.
     */
    protected void tipoFacturacion(){
        CharSequence[] appSelecciona = {"Impuestos globales","Impuestos por producto"};
        AlertDialog.Builder builder =new AlertDialog.Builder(PedidoNuevoProActivity.this,R.style.AppCompatAlertDialogStyle);

        builder.setTitle("¿Qué tipo de facturación se va a realizar?");
        builder.setCancelable(false);
        // No item is preselected (-1), and choosing an item closes the dialog immediately.
        builder.setSingleChoiceItems(appSelecciona, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                impuestosIncluidos(item);
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks whether the product prices already include taxes, then continues with the chosen
     * billing type.
     */
    protected void impuestosIncluidos(final int tipoFacturacion){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Impuestos incluídos");
        builder.setMessage("¿Los productos incluyen impuestos?");
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                procesarImpuestos(tipoFacturacion,true);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                procesarImpuestos(tipoFacturacion,false);
            }
        });
        builder.show();
    }

    /**
     * Agrega por default todos los impuestos activos como impuestos globales
     */
    protected void addImpuestosAutomatic(){

        Log.e("addImpuestosAutomatic", "Se agregan impuestos de manera automática");
        int cont = 0;
        ImpuestoMovilDaoImpl daoImpl = new ImpuestoMovilDaoImpl(this);
        listaImpuestos  = daoImpl.getDatos(" id_estatus=1 ");
        // The selection array is sized to the freshly loaded list so the two stay parallel.
        impuestosSelec = new boolean[listaImpuestos.size()];
        for(ImpuestoMovil e : listaImpuestos){
            Log.e("addImpuestosAutomatic", " "+e.getNombre());
            impuestosSelec[cont] = true;
            cont++;
        }

        procesarImpuestoGlobales(false);
    }

    /**
     * tipoFacturacion 0 lets the user choose global taxes. Any other value derives taxes from each
     * product's concept links. impuestosIncluidos is passed through unchanged to
     * addImpuestosVenta.
     */
    protected void procesarImpuestos(final int tipoFacturacion,final boolean impuestosIncluidos){
        if(tipoFacturacion == 0){
            ImpuestoMovilDaoImpl daoImpl = new ImpuestoMovilDaoImpl(this);
            listaImpuestos      = daoImpl.getDatos(" id_estatus=1 ");
            if (listaImpuestos.size() > 0) {
                CharSequence [] impuestos = new CharSequence[listaImpuestos.size()];
                int contadorImp = 0;
                // Nothing starts selected, and the multi-choice listener below writes each change
                // into this same array.
                impuestosSelec = new boolean[listaImpuestos.size()];
                for (ImpuestoMovil i : listaImpuestos) {
                    impuestos[contadorImp] = i.getNombre()+" "+i.getPorcentaje()+"%";
                    impuestosSelec[contadorImp] = false;
                    contadorImp += 1;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this,R.style.AppCompatAlertDialogStyle);

                builder.setTitle("Seleccione los impuestos que aplicarán a la factura");
                builder.setMultiChoiceItems(impuestos, impuestosSelec, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        impuestosSelec[which] = isChecked;
                    }
                });

                builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean hayImpuesto = false;
                        // Continuing requires at least one checked tax. Otherwise only a toast is
                        // shown.
                        for(boolean e : impuestosSelec){
                            if(e){
                                hayImpuesto = true;
                            }
                        }
                        if(hayImpuesto){
                            addImpuestosVenta(tipoFacturacion,impuestosIncluidos);
                        }else {
                            Toast.makeText(PedidoNuevoProActivity.this, "No se ha seleccionado ningún impuesto",Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            } else {
                Toast.makeText(
                        this,
                        "No se cuenta con impuestos en local, descarguelos de consola Productos->Menú->Ver impuestos",
                        Toast.LENGTH_LONG).show();
            }

        }else{
            if(pedido != null) {
                List<VentaProductoDto> listaProductos           = pedido.getProductosVenta();
                List<ConceptoImpuestoMovil> listaConceptosImp   = new ConceptoImpuestoMovilDaoImpl(this).findAll();
                if(listaProductos != null) {

                    if (listaProductos.size()>0) {
                        if(listaConceptosImp != null) {
                            if (listaConceptosImp.size() > 0) {

                                CharSequence [] productos = new CharSequence[listaProductos.size()];
                                // productosSelec is sized to match the products. It is not filled
                                // in this method.
                                productosSelec = new boolean[listaProductos.size()];
                                String mensaje="";
                                boolean esPosibleFactu = true;
                                for (VentaProductoDto vpd : listaProductos) {
                                    int idProducto = vpd.getProducto().getIdConcepto();
                                    Log.v("idProducto",String.valueOf(idProducto));
                                    // Each product's taxes are looked up by its concept id.
                                    List<ConceptoImpuestoMovil> conceptosImp = new ConceptoImpuestoMovilDaoImpl(this).findByDynamicWhere(" id_concepto = "+String.valueOf(idProducto));
                                    if(conceptosImp != null) {
                                        if (conceptosImp.size() > 0) {
                                            mensaje += "\n" + vpd.getProducto().getNombre()+": ";
                                            for (ConceptoImpuestoMovil conceptoImpuestoMovil : conceptosImp) {
                                                // A concept linked to a tax id with no local tax
                                                // record makes billing impossible for the whole
                                                // order. Taxes that exist but are inactive are
                                                // skipped silently.
                                                ImpuestoMovil imp = new ImpuestoMovilDaoImpl(this).findByServerKey(conceptoImpuestoMovil.getIdImpuesto());
                                                if (imp != null) {
                                                    if (imp.getIdEstatus() == 1) {
                                                        // Taxes are appended to listaImpuestos, which must
                                                        // already be assigned. A tax shared by several
                                                        // products is added once per product.
                                                        listaImpuestos.add(imp);
                                                        mensaje += "\n - "+imp.getDescripcion() + " -> " + imp.getPorcentaje();
                                                    }
                                                } else {
                                                    esPosibleFactu = false;
                                                }
                                            }
                                        } else { //No cuenta con impuesto, se queda así
                                            mensaje += "\n - "+vpd.getProducto().getDescripcion() +" Excento de impuestos";
                                        }
                                    }
                                }

                                // The summary dialog is only offered when every linked tax was
                                // found locally.
                                if(esPosibleFactu) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle("Productos a aplicar");
                                    builder.setMessage(mensaje);
                                    builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            addImpuestosVenta(tipoFacturacion,impuestosIncluidos);
                                        }
                                    });

                                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.show();
                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle("Productos a aplicar");
                                    builder.setMessage("No se cuenta con impuestos en local, descarguelos de consola Productos->Menú->Ver impuestos");
                                    builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Productos a aplicar");
                                builder.setMessage("No cuenta con impuestos relacionados a productos");
                                builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                            builder.setTitle("Productos a aplicar");
                            builder.setMessage("No cuenta con impuestos relacionados a productos");
                            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Productos a aplicar");
                        builder.setMessage("No se cuentan con productos en el pedido");
                        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Productos a aplicar");
                    builder.setMessage("No se cuentan con productos en el pedido");
                    builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Applies every selected global tax to the order. When impuestosIncluidos is true, unit prices
     * are first converted to pre-tax values. The method depends on listaImpuestos and
     * impuestosSelec having the same length and order.
     */
    protected void procesarImpuestoGlobales(final boolean impuestosIncluidos){
        if(impuestosIncluidos){
            //precio/(1+0.1)
            for (VentaProductoDto pedidoProducto:pedido.getProductosVenta()) {
                double trasladado   = 0.0;
                double retenido     = 0.0;

                // Keep the original price in costoReal before it is rewritten below.
                // quitarImpuestos restores the price from this value, so it must be set before the
                // division.
                pedidoProducto.setCostoReal(Converter.roundDouble(pedidoProducto.getProducto().getPrecio(),2));

                int cont = 0;
                // impuestosSelec and listaImpuestos are parallel arrays. cont must advance on
                // every entry, selected or not, or the wrong tax is read.
                for(boolean selec : impuestosSelec){
                    Log.e("procesarImpuestoGlobales"," primer for "+selec);
                    if(selec){
                        ImpuestoMovil im = listaImpuestos.get(cont);
                        Log.e("procesarImpuestoGlobales"," primer for "+im.getNombre());
                        if(im.getTrasladado() == 1){
                            // Each rate is rounded to two decimals as a fraction before it is
                            // summed. For example, 16 becomes 0.16.
                            trasladado += Converter.roundDouble( (double) im.getPorcentaje()/100 , 2);
                        }else {
                            retenido += Converter.roundDouble( (double) im.getPorcentaje()/100 , 2);
                        }
                    }
                    // The price is divided by one plus the net rate, so a price that already
                    // includes taxes becomes its pre-tax base. Example: 116.00 with a 16%
                    // transferred tax gives 116 / 1.16 = 100.00. With 16% transferred and 4%
                    // withheld, the divisor is 1.12.
                    cont++;
                }

                pedidoProducto.getProducto().setPrecio( Converter.roundDouble( ( pedidoProducto.getProducto().getPrecio()) / ( 1 + (trasladado - retenido) ) , 2) );
                pedidoProducto.setImporte( Converter.roundDouble( pedidoProducto.getProducto().getPrecio() * pedidoProducto.getCantidad() , 2 ));
            }
        }

        // The subtotal is rebuilt from the current unit prices. These are net of taxes only when
        // the branch above ran.
        subtotal = 0;
        for (VentaProductoDto pedidoProducto:pedido.getProductosVenta()) {
            // Each line is rounded to cents before it is added, so the subtotal is a sum of
            // rounded lines, not a rounded sum.
            subtotal += Converter.roundDouble(pedidoProducto.getProducto().getPrecio()*pedidoProducto.getCantidad(),2);
        }

        double porcentaje = 0.0;
        double montoImpuesto = 0.0;
        // Taxes are computed on the subtotal minus the order discount. Example: a subtotal of
        // 100.00 with a 10.00 discount gives a base of 90.00, and a 16% tax on it is 14.40.
        double baseCalculo = Converter.roundDouble((subtotal-pedido.getDescuentoMonto()),2);
        int cont = 0;

        for(boolean selec : impuestosSelec){
            Log.e("procesarImpuestoGlobales"," segundo for "+selec);
            if(selec){
                porcentaje = listaImpuestos.get(cont).getPorcentaje();
                montoImpuesto = Converter.roundDouble((porcentaje * baseCalculo) / 100,2);
                Log.e("procesarImpuestoGlobales"," primer for "+montoImpuesto);
                if(listaImpuestos.get(cont).getTrasladado() == 1){
                    // impuestos is added to here, not reset. Callers start from the value left by
                    // quitarImpuestos or an earlier run.
                    impuestos += montoImpuesto;
                } else {
                    // Withheld taxes, where getTrasladado() is not 1, reduce the total tax amount.
                    impuestos -= montoImpuesto;
                }
                // One session entry is stored per selected tax, with its own rounded amount, and
                // appended to the order's tax list.
                VentaImpuestoSesion vis = new VentaImpuestoSesion();
                vis.setPorcentaje(listaImpuestos.get(cont).getPorcentaje());
                vis.setMonto(montoImpuesto);
                vis.setNombre(listaImpuestos.get(cont).getNombre());
                vis.setTraslado(listaImpuestos.get(cont).getTrasladado());
                vis.setIdImpuesto(listaImpuestos.get(cont).getIdImpuesto());
                pedido.getImpuestosVenta().add(vis);
            }
            cont++;
        }
    }
}
