/*
 * Shows how much cash is still owed to a customer on a mobile order's returns and records a cash
 * refund against it. onCreate reads the order and customer ids from the Intent, then fillControls
 * sums the order's returns into total, devuelto and pendiente. btnAceptar_click checks the entered
 * amount against pendiente and stores it as a payment record. It then spreads that amount over the
 * returns still owed and opens the payment printing menu. fillControls must run before the accept
 * button is used, since pendiente bounds the amount.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionAbonoActivity;

import java.util.Date;
import java.util.List;

public class DevolucionEfectivoActivity extends Activity {

    /**
     * Both ids default to -1 when the Intent lacks the extra.
     */
    private int idPedidoMovil;
    private int idCliente;

    TextView lblSaldoTotal;
    TextView lblSaldoBonificacionDevolucion;
    TextView lblSaldoAdeudo;
    EditText txtAbono;

    /**
     * Running sums filled once by fillControls from returns with getDiferenciaFavor() == 1;
     * pendiente is the upper limit for a refund.
     */
    double total = 0;
    double devuelto = 0;
    double pendiente = 0;

    private DatosSesion appSesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devolver_dinero);
        // The application object doubles as the session, which supplies the device location,
        // company and employee used when building the payment.
        appSesion = (DatosSesion) getApplicationContext();
        initControls();
        try {
            idPedidoMovil = getIntent().getIntExtra("id_pedido_movil", -1);
            idCliente = getIntent().getIntExtra("id_cliente", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after the ids are read, because fillControls queries the returns by
        // idPedidoMovil.
        fillControls();
    }

    private void initControls() {
        lblSaldoTotal = (TextView) findViewById(R.id.lblSaldoTotal);
        lblSaldoBonificacionDevolucion = (TextView) findViewById(R.id.lblSaldoBonificacionDevolucion);
        lblSaldoAdeudo = (TextView) findViewById(R.id.lblSaldoAdeudo);
        txtAbono = (EditText) findViewById(R.id.txtAbono);
    }

    public void btnAceptar_click(View v) {
        try {
            // An empty field takes its hint, which fillControls set to the formatted pending
            // amount, so accepting without typing refunds the whole balance.
            if (txtAbono.getText().toString().trim().equals("")) {
                txtAbono.setText(txtAbono.getHint());
            }

            // A non-numeric entry makes parseDouble throw; the catch at the end only prints the
            // trace, so the screen stays open with no message.
            double abono = Double.parseDouble(txtAbono.getText().toString().trim());
            if (abono > 0) {
                // An amount exactly equal to pendiente is accepted; only amounts above it are
                // refused.
                if (abono > pendiente) {
                    Toast.makeText(this, "El abono no puede ser mayor a lo adeudado al cliente " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pendiente), Toast.LENGTH_LONG).show();
                } else {

                    CobranzaAbonoMovil abonoMovil = new CobranzaAbonoMovil();
                    abonoMovil.setIdCliente(idCliente);
                    abonoMovil.setNuevo((short) 1);
                    abonoMovil.setIdMovilPedido(idPedidoMovil);
                    abonoMovil.setFechaAbono(new Date());
                    abonoMovil.setMontoAbono(abono);
                    abonoMovil.setIdEstatus(1);
                    abonoMovil.setIdCobranzaMetodoPago(10);
                    abonoMovil.setIdentificadorOperacion("");
                    abonoMovil.setComentarios("Devolución de efectivo.");
                    // An empty location string from the session is stored as 0.0 instead of being
                    // parsed.
                    abonoMovil.setLatitud(appSesion.getDispositivo_latitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_latitud()));
                    abonoMovil.setLongitud(appSesion.getDispositivo_longitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_longitud()));
                    abonoMovil.setFolioCobranzaMovil(new CobranzaAbonoMovilBO(DevolucionEfectivoActivity.this).generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
                    abonoMovil.setReferencia("");
                    // The employee from the app permissions is used when positive; otherwise the
                    // session's employee is recorded as the one paying.
                    if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getIdEmpleado() > 0) {
                        abonoMovil.setIdEmpleadoCobro(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getIdEmpleado());
                    } else {
                        abonoMovil.setIdEmpleadoCobro(appSesion.getIdEmpleado());
                    }
                    // The payment is saved before any return is touched.
                    new CobranzaAbonoMovilBO(DevolucionEfectivoActivity.this).updateOrCreate(abonoMovil);

                    DevolucionMovilBO devolucionMovilBO = new DevolucionMovilBO(this);

                    List<DevolucionMovil> devoluciones = new DevolucionMovilDaoImpl(this).findByPrimaryKey(idPedidoMovil);

                    // Distribute the payment across the pending returns
                    for (DevolucionMovil dev : devoluciones) {
                        // Example: returns still owing 30 and 50 with a refund of 60; the first is
                        // raised by 30 and abono drops to 30, then the second gets 30 and the loop
                        // stops.
                        if (dev.getDiferenciaFavor() == 1 && dev.getMontoResultant() - dev.getDevolucionEfectivo() > 0) {
                            double diferencia = dev.getMontoResultant() - dev.getDevolucionEfectivo();

                            // When abono equals the remaining difference it takes the else branch,
                            // fills that return exactly and ends the loop.
                            if (abono > diferencia) {
                                dev.setDevolucionEfectivo(dev.getDevolucionEfectivo() + diferencia);
                                dev.setModificado((short) 1);
                                devolucionMovilBO.updateOrcreate(dev);
                                abono -= diferencia;
                            } else {
                                dev.setDevolucionEfectivo(dev.getDevolucionEfectivo() + abono);
                                dev.setModificado((short) 1);
                                devolucionMovilBO.updateOrcreate(dev);
                                break;
                            }
                        }
                    }
                    // The payment id passed to the print menu is read from abonoMovil after it
                    // went through updateOrCreate.
                    finish();
                    Intent i = new Intent(DevolucionEfectivoActivity.this, MenuImpresionAbonoActivity.class);
                    i.putExtra("id_movil_pedido", idPedidoMovil);
                    i.putExtra("id_movil_cobranza", abonoMovil.getIdMovilCobranzaAbono());
                    startActivity(i);
                }
            } else {
                Toast.makeText(this, "El abono no puede ser 0", Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void btnCancelar_click(View v) {
        finish();
    }

    private void fillControls() {

        // With no order id (the -1 default), nothing is loaded and pendiente stays 0, so every
        // positive amount is refused on accept.
        if (idPedidoMovil > 0) {

            List<DevolucionMovil> devoluciones = new DevolucionMovilDaoImpl(this).findByPrimaryKey(idPedidoMovil);

            // Uses the same getDiferenciaFavor() == 1 filter as the distribution loop, so the
            // totals shown match what a refund can cover.
            for (DevolucionMovil dev : devoluciones) {
                if (dev.getDiferenciaFavor() == 1) {
                    total += dev.getMontoResultant();
                    devuelto += dev.getDevolucionEfectivo();
                    pendiente += dev.getMontoResultant() - dev.getDevolucionEfectivo();
                }
            }

            lblSaldoTotal.setText(Converter.doubleToStringFormatMexico(total));
            lblSaldoBonificacionDevolucion.setText(Converter.doubleToStringFormatMexico(devuelto));
            lblSaldoAdeudo.setText(Converter.doubleToStringFormatMexico(pendiente));

            txtAbono.setHint(Converter.doubleToStringFormatMexico(pendiente));
        }
    }

}
