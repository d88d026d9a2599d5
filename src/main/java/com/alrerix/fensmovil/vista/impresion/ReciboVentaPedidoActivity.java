/*
 * Loads one order with its customer, its initial payment and any chosen lots, shows it as a sale
 * receipt and prints it on the session's printer. onCreate builds PedidoMovilBO and the related
 * objects and finishes when the order cannot be loaded. fillControls reads everything from those
 * objects. Printing goes from btnImprimir_click to pedidoConfirmaNumeroCopias for the count, then
 * to imprimirVenta, which gets a connected printer from recoverDeviceFromSesion.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Sale receipt of one order: shows it and prints it on the session's printer. Extras:
 * "id_movil_pedido" (the order), "id_movil_cobranza" (the payment made with the sale, 0 if none)
 * and "listaLote" (the lots chosen for the order, absent when none).
 */
public class ReciboVentaPedidoActivity extends AppCompatActivity {

    private DatosSesion appSesion;
    private WsItemSucursal datosEmpresa;
    private PermisoAplicacionMovil permisoAplicacionMovil;

    private int idMovilPedido;
    private int idMovilCobranza;
    /**
     * Lots passed in with the intent; when present they are handed to PedidoMovilBO before
     * anything reads the order.
     */
    private List<ExistenciaLoteEmpleado> listaLote;

    private PedidoMovilBO pedidoMovilBO;
    private ClienteMovilBO clienteMovilBO;
    /**
     * Payment recorded with the sale; it stays null when no payment id was passed and is sent to
     * ImpresionBO either way.
     */
    private CobranzaAbonoMovil cobranzaInicialDto;

    private Device device;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_venta_pedido);

        appSesion = (DatosSesion) getApplicationContext();
        datosEmpresa = appSesion.getDatosEmpresa();
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        idMovilPedido = getIntent().getIntExtra("id_movil_pedido", 0);
        idMovilCobranza = getIntent().getIntExtra("id_movil_cobranza", 0);
        // The extra is read as a Serializable and cast unchecked; when it is absent the result is
        // null and no lots are set.
        listaLote = (List<ExistenciaLoteEmpleado>) getIntent().getSerializableExtra("listaLote");

        // An error while loading the order, customer or payment is only logged; the check below
        // decides whether the screen can go on.
        try {
            pedidoMovilBO = new PedidoMovilBO(this, idMovilPedido);
            if (listaLote != null) pedidoMovilBO.setLoteEmpleadoList(listaLote);
            // A customer is loaded only when the order's customer id is above 0; otherwise the
            // receipt shows a generic customer.
            if (pedidoMovilBO.getPedidoMovil() != null && pedidoMovilBO.getPedidoMovil().getIdCliente() > 0) {
                clienteMovilBO = new ClienteMovilBO(this, pedidoMovilBO.getPedidoMovil().getIdCliente());
            }
            if (idMovilCobranza > 0) {
                cobranzaInicialDto = new CobranzaAbonoMovilBO(this, idMovilCobranza).getCobranzaAbonoMovil();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al recuperar el pedido: " + e.toString());
        }

        // The screen closes when the order could not be built or found, so fillControls and
        // printing can rely on getPedidoMovil being non-null.
        if (pedidoMovilBO == null || pedidoMovilBO.getPedidoMovil() == null) {
            Toast.makeText(this, "No se recibieron datos del pedido", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        fillControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_recibo_venta_pedido, menu);
        return true;
    }

    private void fillControls() {
        // The logo is decoded from its file and drawn only when a non-blank path is configured.
        if (permisoAplicacionMovil.getRutaLogo() != null && !permisoAplicacionMovil.getRutaLogo().trim().equals("")) {
            ((ImageView) findViewById(R.id.imgLogo)).setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo()));
        }
        String moneda = permisoAplicacionMovil.getMonedaSimbolo();

        ((TextView) findViewById(R.id.lblRecibo)).setText(pedidoMovilBO.getPedidoMovil().getIdEstatusPedido() == 3
                ? "Venta CANCELADA" : "Comprobante de venta");
        ((TextView) findViewById(R.id.nombreEmpresa)).setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
        ((TextView) findViewById(R.id.direccionEmpresa)).setText(ImpresionBO.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()));

        // First name and both surnames are joined by spaces; trim removes the spaces left by blank
        // parts.
        String cliente = "Cliente genérico";
        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
            cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        ((TextView) findViewById(R.id.clienteRecibo)).setText("Cliente: " + cliente.trim());

        String nombreEmpleado = "";
        // The employee shown is the session's current employee, not one read from the order.
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(this, appSesion.getIdEmpleado()).getEmpleadoMovil();
        if (empleadoMovil != null) {
            nombreEmpleado = StringManage.getValidString(empleadoMovil.getNombre()) + " "
                    + StringManage.getValidString(empleadoMovil.getApellidoPaterno());
        }
        ((TextView) findViewById(R.id.vendedor)).setText("EMPLEADO: " + nombreEmpleado.trim());
        Date fecha = pedidoMovilBO.getPedidoMovil().getFechaPedido();
        ((TextView) findViewById(R.id.fechaHora)).setText("Fecha/Hora: " + DateManage.dateTimeToHumanReadableString(fecha != null ? fecha : new Date()));
        ((TextView) findViewById(R.id.folioMovil)).setText("Folio Movil: " + pedidoMovilBO.getPedidoMovil().getFolioPedidoMovil());
        // The server folio line is filled only once the order has one.
        if (!StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioPedido()).equals("")) {
            ((TextView) findViewById(R.id.folioServidor)).setText("Folio Servidor: " + pedidoMovilBO.getPedidoMovil().getFolioPedido());
        }

        // Three columns built side by side; each product takes two lines (description, then
        // quantity x price) so the quantity and amount columns add a blank line per product.
        String productosBody = "";
        String cantidadBody = "";
        String montoBody = "";
        for (PedidoProductoMovil detalle : pedidoMovilBO.getDetallesByVenta()) {
            productosBody += StringManage.getExactString(StringManage.getValidString(detalle.getDescripcion()).toUpperCase()
                    + " " + StringManage.getValidString(detalle.getIdentificacion()), 20, ' ', 2) + "\n";
            // The second line per product is the quantity times the unit price with the currency
            // symbol, e.g. 2 x 15.00. The amount column shows getSubtotal as stored, not a product
            // computed here.
            productosBody += detalle.getCantidad() + " x " + moneda + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario()) + "\n";
            cantidadBody += detalle.getCantidad() + "\n\n";
            montoBody += Converter.doubleToStringFormatMexico(detalle.getSubtotal()) + "\n\n";
        }
        ((TextView) findViewById(R.id.productosBody)).setText(productosBody);
        ((TextView) findViewById(R.id.txtCant)).setText(cantidadBody);
        ((TextView) findViewById(R.id.txtMonto)).setText(montoBody);

        String impuestos = "";
        // One line per tax of the sale; trim drops the last newline.
        for (PedidoImpuestoMovil impuesto : pedidoMovilBO.getImpuestosByVenta()) {
            impuestos += StringManage.getValidString(impuesto.getNombre()) + ": " + moneda + " "
                    + Converter.doubleToStringFormatMexico(impuesto.getMonto()) + "\n";
        }
        ((TextView) findViewById(R.id.subtotal)).setText("Subtotal: " + moneda + " "
                + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getSubtotal()));
        ((TextView) findViewById(R.id.impuestos)).setText(impuestos.trim());
        ((TextView) findViewById(R.id.total)).setText("TOTAL: " + moneda + " "
                + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getTotal()));
        // The balance is the order total minus what was paid. Example: total 116.00 and paid 50.00
        // show ADEUDO 66.00.
        double pagado = pedidoMovilBO.getAbonosSaldoPagadoByVenta();
        ((TextView) findViewById(R.id.pagado)).setText("PAGADO: " + moneda + " " + Converter.doubleToStringFormatMexico(pagado));
        ((TextView) findViewById(R.id.adeudo)).setText("ADEUDO: " + moneda + " "
                + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getTotal() - pagado));
    }

    public void btnImprimir_click(View v) {
        // Only print access value 1 leads to the copy prompt; any other value shows a notice
        // instead.
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            pedidoConfirmaNumeroCopias();
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas")
                    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });
            pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                }
            });
            pDialog.show();
        }
    }

    public void btnCancelar_click(View v) {
        finish();
    }

    /** Asks how many copies to print (1 to 4) before printing. */
    public void pedidoConfirmaNumeroCopias() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Copias de Pedido");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The count starts at 1, meaning the original only.
        input.setText("1");
        alert.setView(input);
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String valor = input.getText().toString();
                // A value is accepted only when GenericValidator.isNumeric passes with these
                // arguments and it lies from 1 to 4. "2" prints two receipts, while "0" or "5"
                // shows a notice and prints nothing; the dialog closes in both cases.
                if (new GenericValidator().isNumeric(valor, 1, 1) && Integer.parseInt(valor) >= 1 && Integer.parseInt(valor) <= 4) {
                    imprimirVenta(Integer.parseInt(valor));
                } else {
                    Toast.makeText(ReciboVentaPedidoActivity.this, "Indique de 1 a 4 copias", Toast.LENGTH_LONG).show();
                }
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Prints the receipt the given number of times; the first is the original, the rest are
     * marked as copies. A Zebra printer takes the count itself in one job.
     */
    public void imprimirVenta(int copias) {
        // Nothing is printed without a connected printer.
        if (!recoverDeviceFromSesion()) {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
            return;
        }
        ImpresionBO impresionBO = new ImpresionBO();
        impresionBO.setParent_activity(this);
        impresionBO.setDeviceP25(device);
        // Order status 3 prints as a cancellation, matching the "Venta CANCELADA" title on screen.
        impresionBO.setCancelacion(pedidoMovilBO.getPedidoMovil().getIdEstatusPedido() == 3);
        try {
            // For this printer type the whole count goes in one call with the copy flag off. Other
            // printers get one call per receipt: with 3 copies the flag is false, then true, then
            // true, so only the first prints as the original.
            if (device.getTipoImpresora() == ImpresionBO.TIPO_IMPRESORA_ZEBRA) {
                impresionBO.setCopyReceipt(false);
                impresionBO.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto, copias);
            } else {
                for (int i = 0; i < copias; i++) {
                    impresionBO.setCopyReceipt(i > 0);
                    impresionBO.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto, 1);
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al imprimir: " + e.toString());
            MessageBox.infoBox(this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
        }
    }

    /** True when the session's printer is connected, or connects on one attempt. */
    public boolean recoverDeviceFromSesion() {
        // The printer is read from the session on each call, so a printer connected from elsewhere
        // is picked up.
        device = appSesion.getDeviceP25();
        if (device == null) return false;
        if (device.isConectionActive()) return true;
        // A failed connect is only logged; the connection state read afterwards decides the
        // result.
        try {
            device.connect();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
        }
        return device.isConectionActive();
    }
}
