package com.alrerix.fensmovil.vista.venta;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PosicionGpsMovilBO;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.venta.listaproductos.CustomArrayAdapter;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.tracker.ADLocation;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.sgfens.ws.response.WSResponse;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements
        MyTracker.ADLocationListener {

    private ClienteMovil clienteAccion;
    private int offset = 0;
    protected double total;
    TextView lblAgregar;
    private DatosSesion appSesion;
    private ProgressBar progressBar;
    private boolean isPedidoCliente;

    private boolean facturarVentaHonduras;
    private boolean permisoGlobalCredito;

    /**
     * Creates the list on first use, so callers never get null; the setter can still replace it.
     */
    public List<CobranzaAbonoMovil> getCobranzaRecompensas() {
        if (cobranzaRecompensas==null){
            cobranzaRecompensas=new ArrayList<>();
        }
        return cobranzaRecompensas;
    }

    public void setCobranzaRecompensas(List<CobranzaAbonoMovil> cobranzaRecompensas) {
        this.cobranzaRecompensas = cobranzaRecompensas;
    }

    private List<CobranzaAbonoMovil> cobranzaRecompensas;

    private double dineroE;
    private double puntosC;

    /**
     * Applies reward balances (points and e-money) to the order before the normal payment step.
     * Each choice in the dialog adds one payment and calls this method again. The loop ends when
     * both balances are used up or the reward payments reach the order total. Customers without
     * rewards, or orders that are not for a customer, go straight to payment selection.
     */
    public void dialogRecompensasPuntos(){
        if (clienteAccion == null || !isPedidoCliente) {
            if (permisoGlobalCredito) {
                // A value of 2 sends the order to the STC payment selector; any other value uses
                // the regular one.
                if (appSesion.getCobroTarjetaActiva()==2){
                    selectTipoPagoSTC();
                }else{
                    selectTipoPago();
                }
            } else {
                // Without global credit permission, the order is sent with payment method 2.
                askEnviarCorreo(2);
            }
            return;
        }

        if (!clienteTieneRecompensas()) {
            if (permisoGlobalCredito) {
                if (appSesion.getCobroTarjetaActiva()==2){
                    selectTipoPagoSTC();
                }else{
                    selectTipoPago();
                }
            } else {
                askEnviarCorreo(2);
            }
            return;
        }

        Log.v("ValidacionRecompensas", puntosC+" + "+dineroE+" > "+"0");
        Log.v("ValidacionRecompensas", getTotalFromAbonoRecompensas()+" < "+total);

        // The dialog only opens while some balance is left and the reward payments still fall
        // short of the total.
        if (puntosC+dineroE > 0 && getTotalFromAbonoRecompensas()<total && clienteTieneRecompensas()) {
            Log.v("ValidacionRecompensas", "ENTRO");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            List<String> mSelectedItems = new ArrayList<>();

            builder.setTitle("Recompensas");

            CharSequence[] items = null;

            // Only balances above zero are offered, so the list has one or two entries.
            if (puntosC>0 && dineroE>0) {
                items = (new CharSequence[]{"Puntos: "+puntosC, "Dinero Electronico: "+dineroE});
            }else if (puntosC>0){
                items = (new CharSequence[]{"Puntos: "+puntosC});
            }else if (dineroE>0){
                items = (new CharSequence[]{"Dinero Electronico: "+dineroE});
            }

            if (items!=null) {
                // No item is preselected (-1). Which index means points or e-money depends on how
                // many entries were built above.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CobranzaAbonoMovil cabono = null;

                        // With both balances available, index 0 is points and index 1 is e-money.
                        // With only one balance, the single entry is handled by the branches
                        // below.
                        if (puntosC > 0 && dineroE > 0) {

                            switch (which) {
                                case 0: {

                                    if (getTotalFromAbonoRecompensas() > 0) {

                                        // This caps the payment at the remaining amount. For
                                        // example, with total 100, 30 already applied and 80
                                        // points, the payment is 70 and 10 points remain.
                                        if (puntosC + getTotalFromAbonoRecompensas() >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 1");
                                            // This uses the remaining amount, not the full
                                            // balance, so the reward payments never go above the
                                            // total.
                                            double abono = total - getTotalFromAbonoRecompensas();
                                            puntosC = puntosC - abono;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(abono);
                                            // Method 7 marks every reward payment. The reference
                                            // text tells points from e-money.
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 2");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(puntosC);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                            puntosC = 0.0;

                                        }

                                    } else {

                                        // This is the first reward payment, so it is compared
                                        // against the full total. For example, with total 100 and
                                        // 120 points, the payment is 100 and 20 points remain.
                                        if (puntosC >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 3");
                                            puntosC = puntosC - total;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(total);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 4");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(puntosC);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                            puntosC = 0.0;

                                        }

                                    }

                                    break;

                                }

                                case 1: {

                                    if (getTotalFromAbonoRecompensas() > 0) {

                                        // Same capping as for points. For example, with total 100,
                                        // 30 applied and 50 e-money, the payment is 50 and the
                                        // balance becomes 0.
                                        if (dineroE + getTotalFromAbonoRecompensas() >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 5");
                                            double abono = total - getTotalFromAbonoRecompensas();
                                            dineroE = dineroE - abono;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(abono);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 6");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(dineroE);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                            dineroE = 0.0;

                                        }

                                    } else {

                                        if (dineroE >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 7");
                                            dineroE = dineroE - total;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(total);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 8");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(dineroE);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                            dineroE = 0.0;
                                        }

                                    }

                                    break;
                                }

                            }

                        } else if (puntosC <= 0 && dineroE > 0) {

                            if (getTotalFromAbonoRecompensas() > 0) {

                                if (dineroE + getTotalFromAbonoRecompensas() >= total) {
                                    double abono = total - getTotalFromAbonoRecompensas();
                                    dineroE = dineroE - abono;
                                    Log.v("AbonoRecompensa", "Abono IF 9");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(abono);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 10");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(dineroE);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                    dineroE = 0.0;
                                }

                            } else {

                                if (dineroE >= total) {
                                    Log.v("AbonoRecompensa", "Abono IF 11");
                                    dineroE = dineroE - total;

                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(total);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 12");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(dineroE);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                    dineroE = 0.0;
                                }

                            }

                        } else if (puntosC > 0 && dineroE <= 0) {

                            if (getTotalFromAbonoRecompensas() > 0) {

                                if (puntosC + getTotalFromAbonoRecompensas() >= total) {
                                    double abono = total - getTotalFromAbonoRecompensas();
                                    puntosC = puntosC - abono;
                                    Log.v("AbonoRecompensa", "Abono IF 13");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(abono);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 14");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(puntosC);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                    puntosC = 0.0;
                                }

                            } else {

                                if (puntosC >= total) {
                                    Log.v("AbonoRecompensa", "Abono IF 15");
                                    puntosC = puntosC - total;

                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(total);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 16");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(puntosC);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                    puntosC = 0.0;
                                }

                            }

                        }

                        // The balance is changed before the payment is recorded. Both changes are
                        // in memory only, so a cancelled flow does not persist them here.
                        if (cabono != null) {
                            Log.v("AbonoRecompensa", "Abono de: " + cabono.getMontoAbono());
                            getCobranzaRecompensas().add(cabono);
                        }

                        dialog.dismiss();
                        // Opening the dialog again lets the user apply the other balance. Once the
                        // condition above fails, control moves on to sending or payment selection.
                        dialogRecompensasPuntos();
                    }
                });

                // The dialog cannot be dismissed by tapping outside. The only ways out are a
                // selection or Cancel.
                builder.setCancelable(false);

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel keeps any reward payments already added and moves on to the
                        // regular payment selector.
                        selectTipoPago();
                    }
                });

                builder.show();

            }else{
                Log.v("ValidacionRecompensas", "ENTRO ELSE");
                if (cobranzaRecompensas.size()>0) {

                    // This is an exact double comparison. Only when rewards cover the whole order
                    // is it sent with method 7. Otherwise the rest goes through normal payment.
                    if (getTotalFromAbonoRecompensas() == total) {

                        Log.v("ValidacionRecompensas", "RECOMPENSAS = TOTAL");
                        askEnviarCorreo(7);

                    } else {
                        if (permisoGlobalCredito) {
                            if (appSesion.getCobroTarjetaActiva()==2){
                                selectTipoPagoSTC();
                            }else{
                                selectTipoPago();
                            }
                        } else {
                            askEnviarCorreo(2);
                        }
                    }
                }else{
                    if (permisoGlobalCredito) {
                        if (appSesion.getCobroTarjetaActiva()==2){
                            selectTipoPagoSTC();
                        }else{
                            selectTipoPago();
                        }
                    } else {
                        askEnviarCorreo(2);
                    }
                }
            }
        } else {

            // This is reached when no balance is left or rewards already cover the total.
            if (getTotalFromAbonoRecompensas() == total) {

                askEnviarCorreo(7);

            }else{
                if (permisoGlobalCredito) {
                    if (appSesion.getCobroTarjetaActiva()==2){
                        selectTipoPagoSTC();
                    }else{
                        selectTipoPago();
                    }
                } else {
                    askEnviarCorreo(2);
                }
            }
        }
    }


    /**
     * One-shot flag. The next location fix is stored as a GPS position only if this is set, and it
     * is cleared after every fix.
     */
    boolean guardarUbicacion=false;

    @Override
    public void whereIAM(ADLocation loc) {

        // The string goes through a BigDecimal so the session stores the decimal text of the
        // double coordinates.
        BigDecimal latitude = new BigDecimal("" + loc.lat);
        BigDecimal longitude = new BigDecimal("" + loc.longi);

        appSesion.setDispositivo_latitud(latitude.toString());
        appSesion.setDispositivo_longitud(longitude.toString());

        Log.d("UBI_UPD", "Ubicación actualizada. Lat: " + latitude.toString() + " Long: " + longitude.toString());

        if (guardarUbicacion){

            PosicionGpsMovilBO posicionGpsMovilBO = new PosicionGpsMovilBO(this);
            PosicionGpsMovil posicionGpsMovil = new PosicionGpsMovil();
            posicionGpsMovil.setFechaHora(new Date());
            posicionGpsMovil.setLatitud(loc.lat);
            posicionGpsMovil.setLongitud(loc.longi);
            posicionGpsMovil.setObservaciones("Generada GPS Tracking");
            // Marks the position as new, so it is kept separate from stored positions.
            posicionGpsMovil.setNuevo((short)1);

            posicionGpsMovilBO.updateOrCreate(posicionGpsMovil);
        }

        guardarUbicacion=false;
    }

    /**
     * Offers the first pending customer survey (form type 2, execution 0 or 1) after an order is
     * sent. If none is found, the activity's final action runs instead.
     */
    public void activityEncuesta(){
        GrupoFormularioMovilDaoImpl grupoFormularioMovilDaoImpl = new GrupoFormularioMovilDaoImpl(this);
        if (grupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND (ejecucion = '0' OR ejecucion = '1')")!=null){
            if (grupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND (ejecucion = '0' OR ejecucion = '1')").size()>0){

                // The same query is run again here; only the first match is used.
                GrupoFormularioMovil encuesta = grupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND (ejecucion = '0' OR ejecucion = '1')").get(0);

                if (encuesta!=null){

                    new AlertDialog.Builder(PedidoNuevoProActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Encuesta")
                            .setMessage("¿Desea aplicar la encuesta?")
                            .setPositiveButton("Aplicar", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    Intent intent = new Intent(PedidoNuevoProActivity.this, EncuestaActivity.class);
                                    // This depends on clienteAccion being set. The survey is tied
                                    // to this customer's mobile id.
                                    intent.putExtra("idEntidad", clienteAccion.getIdMovilCliente());
                                    intent.putExtra("tipoEntidad", "Cliente");
                                    intent.putExtra("GrupoFormulario",encuesta.getIdGrupoFormulario());
                                    startActivity(intent);

                                    // Closes this screen so the back button from the survey does
                                    // not return to the order.
                                    finish();
                                }})
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    actionFinalActivity(true);
                                }
                            }).show();

                } else {
                    actionFinalActivity(true);
                }

            } else {
                actionFinalActivity(true);
            }

        } else {
            actionFinalActivity(true);
        }

    }

    public boolean isFacturarVentaHonduras() {
        return facturarVentaHonduras;
    }

    public void setFacturarVentaHonduras(boolean facturarVentaHonduras) {
        this.facturarVentaHonduras = facturarVentaHonduras;
    }

    /**
     * Loads one page of products in the background and replaces the list contents with it.
     */
    private class LoadNextPage extends AsyncTask<String, Void, String> {

        private List<VentaProductoDto> newData = null;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Marks a load in progress so the list does not start another one at the same time.
            loading = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // A fixed one-second pause before loading. If it is interrupted, the load still
                // goes ahead.
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }
            // Load the new dataset
            newData = datasource.getData(offset, 50);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter aa = (CustomArrayAdapter) getListAdapter();
            // Clears the adapter first, so only the new page is shown rather than an appended
            // list.
            aa.clear();
            for (VentaProductoDto item : newData) {
                aa.add(item);
            }
            aa.notifyDataSetChanged();
            // The session is saved after the adapter is refreshed, so it holds the page now shown.
            guardarEnSesion();
            updateDisplayingTextView();
            loading = false;
            // Adding products stays enabled only after a load has finished.
            lblAgregar.setEnabled(true);
        }

    }

    /**
     * Sends the order through the web service and then moves on to the survey prompt.
     */
    public void trySendPedido(PedidoMovil pedidoMovilDto){
        WsCreaPedidoByEmpleado creaPedido = new WsCreaPedidoByEmpleado();
        creaPedido.setApplicationContext(this);
        // Activity id 11 tells the service which screen started the request.
        creaPedido.setParent_activity_id(11);
        creaPedido.setPedidoMovilDto(pedidoMovilDto);
        creaPedido.setSincronizacionForzadaUsuario(false);
        creaPedido.execute();
        Log.d("TRACE_SEND", "Entra aqui 3");

        // Runs right after execute() returns, without waiting for the service response.
        activityEncuesta();
    }

    public void actualizaVentaServidor_Exito(WSResponse wsResponse) {
    }

}
