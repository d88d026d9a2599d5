package com.alrerix.fensmovil.vista.venta;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.CatUsoCfdiMovilDaoImpl;
import com.alrerix.fensmovil.dto.CatUsoCfdiMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.SpinnerObject;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.addendas.GetDataAddendaActivity;
import com.alrerix.sgfens.ws.response.CrearFactura33Response;
import com.alrerix.sgfens.ws.response.CrearFacturaResponse;
import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/*
 * Dialogs shown after invoice results, and the invoice questions and selections
 * (CFDI use, payment form, addenda) for a sale order.
 * Members used here but declared elsewhere in the class:
 *   public void setFacturarVenta(boolean facturarVenta)
 *   public void setImpuestoSinFactura(boolean impuestoSinFactura)
 *   protected void askIEPSDialog()
 *   protected void actionFinalActivity(boolean procederImpresion)
 *   public boolean isVentaRapida()
 *   public void setFacturarVentaHonduras(boolean facturarVentaHonduras)
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements
        MyTracker.ADLocationListener {
    private Venta pedido;
    private PrettyDialog ultimoDialogoMostrado;
    private DatosSesion appSesion;
    private ClienteMovil clienteAccion;
    private boolean isVentaRapida;
    private PermisoAplicacionMovil permisos;
    /**
     * Asks whether taxes are added when no invoice is issued. Both answers set the invoice and tax
     * flags to the same value before moving on to the IEPS question.
     */
    protected void askDialogImpuestosSinFactura() {
        // A value of 0 allows the question to be asked. Any other value forces a sale without
        // invoice and without tax. In every branch askIEPSDialog is the next step.
        if (permisos.getNoPermitirAnadirImpuesto() == 0) {
            final PrettyDialog pDialog = new PrettyDialog(this);
            // Tapping the icon only closes the dialog without setting any flag, so askIEPSDialog
            // is not called on that path.
            pDialog.setTitle("Impuestos en venta").setMessage(
                    "¿Desea agregar impuestos a la venta?").setIcon(
                    R.drawable.ic_question,
                    null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });
            // Botón AGREGAR IMPUESTOS SIN FACTURA
            pDialog.addButton(
                    "Sí, agregar",		        // button text
                    R.color.pdlg_color_white,		// button text color
                    R.color.pdlg_color_green,		// button background color
                    new PrettyDialogCallback() {		// button OnClick listener
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            setFacturarVenta(true);
                            setImpuestoSinFactura(true);
                            askIEPSDialog();
                        }
                    }
            );
            // Botón NO
            pDialog.addButton(
                    "No",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_red,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            setFacturarVenta(false);
                            setImpuestoSinFactura(false);
                            askIEPSDialog();
                        }
                    }
            );
            pDialog.show();
        } else {
            setFacturarVenta(false);
            setImpuestoSinFactura(false);
            askIEPSDialog();
        }

    }
    /**
     * This is the entry point of the invoice decision chain. It leads either to the tax question
     * or to the CFDI configuration dialog.
     */
    protected void askDialogFacturar() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                "askDialogFacturar", "Se muestra el dialogo que pregunta si desea facturar", this);

        boolean rfcPorNip = new PermisoAplicacionMovilBO(this)
                .getPermisosAplicacion().getRfcPorNip() == 1;

        // Any one of these conditions skips the invoice question and goes straight to the tax
        // question. The invoice flag is left as it was, and askDialogImpuestosSinFactura then sets
        // it.
        if (rfcPorNip
                || clienteAccion.getRfcCliente().equals("AAA010101")
                || appSesion.getFacturacionActiva() == 2 || isVentaRapida()
                || getAdministracion().getPermisoFactura() != 1) {
            this.askDialogImpuestosSinFactura();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Facturación Digital de Venta");
        builder.setMessage("\n¿Requiere Facturar la Venta al finalizar el cobro?");
        builder.setIcon(R.drawable.ic_question);
        // Botón Si, facturar.
        builder.setPositiveButton("Sí, Facturar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // With the Honduras permission, the SAT catalog checks and the CFDI
                        // configuration are skipped entirely, and the flow moves to the tax
                        // question.
                        if(permisos.getPermisoHonduras() == 1){
                            setFacturarVentaHonduras(true);
                            askDialogImpuestosSinFactura();
                        } else {
                            // The invoice path only continues when the catalog and SAT keys are
                            // valid. On failure validaReqFactura has already shown its message
                            // box, and the flow stops here with no further dialog.
                            if(validaReqFactura()) {
                                // A client flagged as pending completion cannot be invoiced yet.
                                // The user can either continue without an invoice or open the
                                // client detail screen.
                                if(pedido.getCliente().getClientePendienteLlenar() == 1){
                                    clientePorCompletar();
                                } else {
                                    setFacturarVenta(true);
                                    configFactura();
                                }
                            }
                        }
                    }
                });
        // Botón No facturar.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                setFacturarVentaHonduras(false);
                askDialogImpuestosSinFactura();
            }
        });
        // Crear el AlertDialog
        builder.show();
    }
    private void configFactura() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.message_box_datos_factura);
        // The dialog is not cancelable, so it can only be left through Cancelar or a valid
        // Aceptar.
        dialog.setCancelable(false);

        List<SpinnerObject> list3 = new ArrayList<>();
        // The placeholder must stay at index 0 with id "-1", because the accept handler rejects
        // that id. If the catalog query returns no rows, only the placeholder is offered and
        // accept can never pass.
        list3.add(new SpinnerObject("-1", "--Seleccione un uso de CFDI--"));

        // An RFC of exactly 12 characters selects the catalog rows flagged moral=1, and any other
        // length selects fisica=1. For example, a 12-character RFC filters " moral=1" and a
        // 13-character one filters " fisica=1".
        String where = pedido.getCliente().getRfcCliente().length() == 12 ? " moral=1" : " fisica=1";
        List<CatUsoCfdiMovil> catUsoCfdiMovilList = new CatUsoCfdiMovilDaoImpl(this)
                .findByDynamicWhere(where);
        for (CatUsoCfdiMovil usoCfdiMovil : catUsoCfdiMovilList) {
            list3.add(new SpinnerObject(usoCfdiMovil.getClaveUsoCfdi(), usoCfdiMovil.getDescirpcion()));
        }
        ArrayAdapter<SpinnerObject> dataAdapter3 = new ArrayAdapter<>(
                this, R.layout.spinner_item_small,
                list3);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spUsoCfdi = (Spinner) dialog.findViewById(R.id.spUsosCfdi);
        spUsoCfdi.setAdapter(dataAdapter3);

        List<SpinnerObject> list2 = new ArrayList<SpinnerObject>();
        // The ids are sent as the payment form. The accept handler only rejects "-1" and the empty
        // string, so every other id here is accepted as chosen.
        list2.add(new SpinnerObject("-1", "--Seleccione una forma de pago--"));
        list2.add(new SpinnerObject("01", "- Efectivo"));
        list2.add(new SpinnerObject("02", "- Cheque nominativo"));
        list2.add(new SpinnerObject("03", "- Transferencia electrónica de fondos"));
        list2.add(new SpinnerObject("04", "- Tarjeta de Crédito"));
        list2.add(new SpinnerObject("05", "- Monedero electrónico"));
        list2.add(new SpinnerObject("06", "- Dinero electrónico"));
        list2.add(new SpinnerObject("08", "- Vales de despensa"));
        list2.add(new SpinnerObject("12", "12 - Dación en pago"));
        list2.add(new SpinnerObject("13", "13 - Pago por subrogación"));
        list2.add(new SpinnerObject("14", "14 - Pago por consignación"));
        list2.add(new SpinnerObject("15", "15 - Condonación"));
        list2.add(new SpinnerObject("17", "17 - Compensación"));
        list2.add(new SpinnerObject("23", "23 - Novación"));
        list2.add(new SpinnerObject("24", "24 - Confusión"));
        list2.add(new SpinnerObject("25", "25 - Remisión de deuda"));
        list2.add(new SpinnerObject("26", "26 - Prescripción o caducidad"));
        list2.add(new SpinnerObject("27", "27 - A satisfacción del acreedor"));
        list2.add(new SpinnerObject("28", "28 - Tarjeta de Débito"));
        list2.add(new SpinnerObject("29", "29 - Tarjeta de Servicio"));
        list2.add(new SpinnerObject("99", "99 - Por definir"));
        ArrayAdapter<SpinnerObject> dataAdapter2 = new ArrayAdapter<SpinnerObject>(
                this, R.layout.spinner_item_small,
                list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner2 = (Spinner) dialog.findViewById(R.id.spinner2);
        spinner2.setAdapter(dataAdapter2);

        Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        Button btnAceptar = (Button) dialog.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These start empty so a failed read of a spinner selection is handled by the same
                // checks as an unselected placeholder.
                String usoCfdi = "", tipoPago = "", descripcionTipoPago = "";

                try {
                    usoCfdi = ((SpinnerObject)spUsoCfdi.getSelectedItem()).getId();
                    tipoPago = ((SpinnerObject) spinner2.getSelectedItem()).getId();
                    descripcionTipoPago = ((SpinnerObject)spinner2.getSelectedItem()).getValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // "-1" is the id of the placeholder entry at position 0, so choosing it counts as
                // no selection. The CFDI use is checked first, so its message wins when both are
                // missing.
                if(!usoCfdi.equals("") && !usoCfdi.equals("-1")) {
                    if(!tipoPago.equals("") && !tipoPago.equals("-1")) {
                        pedido.setUsoCFDI(usoCfdi);
                        pedido.setFormaPago(tipoPago);

                        // The selections are also kept in fields so later steps of the activity
                        // can read them after this dialog is gone.
                        usoCfdiGlobal = usoCfdi;
                        tipoPagoGlobal = tipoPago;
                        descripcionTipoPagoGlobal = descripcionTipoPago;

                        dialog.dismiss();
                        // The addenda step runs only after a valid selection. Cancel just closes
                        // the dialog and leaves the flow with no next step.
                        addAddenda();


                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "Seleccione la forma de pago", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PedidoNuevoProActivity.this, "Seleccione el uso cfdi a usar", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
    private boolean validaReqFactura() {
        String errores = "";
        CatUsoCfdiMovilDaoImpl catUsoCfdiMovilDao = new CatUsoCfdiMovilDaoImpl(this);
        int count = catUsoCfdiMovilDao.getCount();

        // A count of zero means the CFDI use catalog is empty, and configFactura would then have
        // no uses to offer.
        if(count <= 0){
            errores += "* No se encuentra descargado el catálogo de uso cfdi, para descargarlo debe entrar a Ajustes -> CFDI 3.3";
        }

        for (VentaProductoDto vp : pedido.getProductosVenta()) {
            String claveProducto = StringManage.getValidString(vp.getProducto().getClaveProducto());
            String claveUnidad = StringManage.getValidString(vp.getProducto().getClaveUnidad());
            // A product key counts as missing when it is "-1" or shorter than 5 characters. A unit
            // key counts as missing when it is "-1" or shorter than 2 characters. getValidString
            // is applied before the checks.
            if(claveProducto.equals("-1") || claveProducto.length() < 5){
                errores += "\n* El producto " + vp.getProducto().getDescripcion() + " no tiene configurada la clave de producto del SAT, favor de configurarla desde consola.";
            }
            if(claveUnidad.equals("-1") || claveUnidad.length() < 2){
                errores += "\n* El producto " + vp.getProducto().getDescripcion() + " no tiene configurada la clave de unidad de medida del SAT, favor de configurarla desde consola.";
            }

        }

        // All problems are collected first, so the user sees every missing key in one box instead
        // of one at a time. The leading newline of the first product error is removed by trim.
        if(!errores.trim().equals("")){
            MessageBox
                    .infoBox(
                            PedidoNuevoProActivity.this,
                            "¡Atención!",
                            "La facturación no puede proceder por las siguientes razones:\n\n" + errores.trim() + "\n\nRevise los errores, la factura se podrá realizar posteriormente desde el catálogo de pedidos. SIEMPRE Y CUANDO EL PEDIDO SE REALICE CON IMPUESTOS",
                            1)
                    .show();
            return false;
        }

        return true;
    }
    /**
     * Continuar drops the invoice and goes on to the tax question. Completar opens the client
     * detail screen and ends this flow here.
     */
    private void clientePorCompletar(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_layout_cliente_completar);
        dialog.setTitle("¡Atención!");

        Button btnContinuar = (Button) dialog.findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setFacturarVenta(false);
                askDialogImpuestosSinFactura();
            }
        });

        Button btnCompletar = (Button) dialog.findViewById(R.id.btnCompletar);
        btnCompletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(PedidoNuevoProActivity.this, DetalleClienteProActivity.class);
                intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", pedido.getCliente());
                // This extra tells DetalleClienteProActivity which screen opened it.
                intent.putExtra("parent_activity", 1);
                startActivity(intent);
            }
        });

        // The dialog is not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
    String usoCfdiGlobal;
    String tipoPagoGlobal;
    String descripcionTipoPagoGlobal;

    public void crearFactura33Servidor_Exito(CrearFactura33Response respuesta) {
        // The created id is cast to int, so values outside int range would not be kept intact.
        int idFactura = (int) respuesta.getIdObjetoCreado();
        pedido.setIdFactura(idFactura);

        ((DatosSesion) getApplicationContext()).setPedidoActual(pedido);

        String mensaje = "La factura fue generada.";
        // If any part of the stamp or receipt data is null, the message falls back to the plain
        // text set above, and the exception is only logged.
        try {
            mensaje = "La factura fue generada." +
                    "\n UUID Fiscal:" + respuesta.getTimbreFiscalDigitalResponse().getUUID() +
                    "\n RFC Emisor:" + respuesta.getComprobanteFiscalDigital().getEmisor().getRfc() +
                    "\n RFC Receptor: " + respuesta.getComprobanteFiscalDigital().getReceptor().getRfc();
            LOG.g(PedidoNuevoProActivity.class.getSimpleName( ),
                    "crearFacturaServidor_Exito",
                    "La factura se generó correctamente " + mensaje, this);

        } catch (Exception ex) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "crearFacturaServidor_Exito", "Error: " + ex.toString(), this);
            ex.printStackTrace();
        }
        // The server message is always appended, even on success, so warnings from the server
        // reach the user.
        mensaje = mensaje + "\n" + respuesta.getMsgError();
        // The dialog is kept in a field so the activity holds the last one shown. Both the icon
        // and Continuar lead to actionFinalActivity(true).
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Factura con ID: " + idFactura + " generada");
        ultimoDialogoMostrado.setMessage(mensaje);
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    public void crearFacturaServidor_Error(CrearFacturaResponse respuesta) {
        // Even after a failed invoice, both actions continue to the final step with printing
        // enabled.
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Factura no generada, error");
        ultimoDialogoMostrado.setMessage(respuesta.getMsgError());
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_yellow,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    public void crearFactura33Servidor_Error(CrearFactura33Response respuesta) {
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Factura no generada, error");
        ultimoDialogoMostrado.setMessage(respuesta.getMsgError());
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_yellow,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    public void crearFacturaServidor_SinConexion() {
        // The timeout message tells the user to check the server, because the invoice may have
        // been created there even though no response arrived.
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Desconexión");
        ultimoDialogoMostrado.setMessage("Ocurrio una desconexion con el servidor o tardo mucho en responder, verifique en el servidor si se genero la factura.");
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_yellow,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    protected void addAddenda(){
        List<String> addedas = new ArrayList<>();
        String permisoShared = StringManage.getValidString(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getAddendasPermitidas());
        // Each addenda is offered only when its permission token appears anywhere in the
        // comma-free permission string. The match is by substring, not by exact entry.
        if (permisoShared.indexOf("REFERENCIA72401") > -1) {
            addedas.add("REFERENCIA724");
        }
        if (permisoShared.indexOf("ASOFARMA01") > -1) {
            addedas.add("ASOFARMA");
        }


        // With no permitted addenda the selection is skipped and the flow goes to the IEPS
        // question.
        if (addedas.size() <= 0){
            askIEPSDialog();
        } else {
            final CharSequence[] items = new CharSequence[addedas.size()];
            int count = 0;
            for (CharSequence s: addedas) {
                Toast.makeText(this, "CS " + s, Toast.LENGTH_SHORT).show();
                items[count] = s;
                count ++;
            }
            Toast.makeText(this, "tamaño " + items.length, Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "tamaño " + items.length, Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Seleccione una addeda para continuar, o continuar si no desea aplicar ninguna");
            // With -1, no item is preselected, so the user has to tap an item before a choice is
            // made.
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    String seleccion = items[item].toString();
                    Intent intent = new Intent(PedidoNuevoProActivity.this, GetDataAddendaActivity.class);
                    // The checks use contains and are not exclusive, so if a label matched both,
                    // the later putExtra would overwrite IDADDENDA with 2.
                    if (seleccion.contains("REFERENCIA724")) {
                        intent.putExtra("IDADDENDA", 1);
                    }
                    if (seleccion.contains("ASOFARMA")) {
                        intent.putExtra("IDADDENDA", 2);
                    }
                    // The result comes back through onActivityResult with this request code, so
                    // the two values must be kept in step.
                    startActivityForResult(intent, 31416);
                }
            });
            // Cancelar only closes the dialog. Unlike Continuar, it does not advance to the IEPS
            // question.
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    askIEPSDialog();
                }
            });
            builder.show();
        }
    }
}
