/*
 * Shows the receipt for stored returns or exchanges and prints it on the session's printer.
 * onCreate finds the return lines by order id first and by idUnicoLibre second, and finishes at
 * once when there are none. fillControls lays out the receipt from that list. btnImprimir_click
 * checks the print permission and the printer connection before handing both keys to ImpresionBO.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Receipt of the returns or exchanges of an order ("id_movil_pedido"), or of a return made with
 * no order, found by its "idUnicoLibre". Shows the returned lines and prints the receipt on the
 * session's printer.
 */
public class ReciboDevolucionPedidoActivity extends AppCompatActivity {

    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisoAplicacionMovil;
    private int idMovilPedido;
    private String idUnicoLibre;
    /**
     * Lines of one return; the first line supplies the header data for the whole receipt.
     */
    private List<DevolucionMovil> devoluciones = new ArrayList<DevolucionMovil>();
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_devolucion_pedido);
        appSesion = (DatosSesion) getApplicationContext();
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        idMovilPedido = getIntent().getIntExtra("id_movil_pedido", 0);
        idUnicoLibre = StringManage.getValidString(getIntent().getStringExtra("idUnicoLibre"));
        DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(this);
        // An order id above 0 wins and idUnicoLibre is used only without one; with neither, the
        // list stays empty and the screen closes.
        if (idMovilPedido > 0) {
            devoluciones = devolucionMovilDao.findByPrimaryKey(idMovilPedido);
        } else if (!idUnicoLibre.equals("")) {
            devoluciones = devolucionMovilDao.findByIdUnicoLibre(idUnicoLibre);
        }
        if (devoluciones == null || devoluciones.isEmpty()) {
            Toast.makeText(this, "No se encontró la devolución", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        fillControls();
    }

    private void fillControls() {
        // Title, date and folio come from the first line. Type 2 is shown as an exchange and any
        // other type as a return; a missing date shows the current time.
        DevolucionMovil primera = devoluciones.get(0);
        ((TextView) findViewById(R.id.lblRecibo)).setText(primera.getIdTipoDevolucion() == 2
                ? "Comprobante de CAMBIO" : "Comprobante de DEVOLUCION");
        ((TextView) findViewById(R.id.nombreEmpresa)).setText(StringManage.getValidString(appSesion.getDatosEmpresa().getRazonSocial()));
        ((TextView) findViewById(R.id.fechaHora)).setText("Fecha/Hora: " + DateManage.dateTimeToHumanReadableString(primera.getFecha() != null ? primera.getFecha() : new java.util.Date()));
        ((TextView) findViewById(R.id.folioMovil)).setText("Folio Movil: " + StringManage.getValidString(primera.getFolioMovil()));

        String productosBody = "";
        String cantidadBody = "";
        String montoBody = "";
        double total = 0;
        // The three columns are filled line by line so descriptions, quantities and amounts line
        // up. The total adds every getMontoResultant. Example: lines of 50.00 and 25.50 give TOTAL
        // 75.50 after the currency symbol.
        for (DevolucionMovil devolucion : devoluciones) {
            productosBody += StringManage.getExactString(StringManage.getValidString(devolucion.getDescripcion()).toUpperCase(), 20, ' ', 2) + "\n";
            cantidadBody += devolucion.getCantidadDevuelta() + "\n";
            montoBody += Converter.doubleToStringFormatMexico(devolucion.getMontoResultant()) + "\n";
            total += devolucion.getMontoResultant();
        }
        ((TextView) findViewById(R.id.productosBody)).setText(productosBody);
        ((TextView) findViewById(R.id.txtCant)).setText(cantidadBody);
        ((TextView) findViewById(R.id.txtMonto)).setText(montoBody);
        ((TextView) findViewById(R.id.total)).setText("TOTAL: " + permisoAplicacionMovil.getMonedaSimbolo() + " "
                + Converter.doubleToStringFormatMexico(total));
    }

    public void btnImprimir_click(View v) {
        // Without print access (any value other than 1) only a notice dialog is shown.
        if (permisoAplicacionMovil.getAccesoImpresion() != 1) {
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
            return;
        }
        device = appSesion.getDeviceP25();
        // There is one connection attempt when the printer exists but is not connected, and the
        // state is checked again afterwards.
        if (device != null && !device.isConectionActive()) device.connect();
        if (device == null || !device.isConectionActive()) {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
            return;
        }
        try {
            ImpresionBO impresionBO = new ImpresionBO();
            impresionBO.setParent_activity(this);
            impresionBO.setDeviceP25(device);
            // Both keys go to ImpresionBO, so printing finds the same return whether it was opened
            // by order or by idUnicoLibre.
            impresionBO.setIdUnicoLibre(idUnicoLibre);
            impresionBO.printComprobanteVentaDevolucion(idMovilPedido);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al imprimir: " + e.toString());
            MessageBox.infoBox(this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
        }
    }

    public void btnCancelar_click(View v) {
        finish();
    }
}
