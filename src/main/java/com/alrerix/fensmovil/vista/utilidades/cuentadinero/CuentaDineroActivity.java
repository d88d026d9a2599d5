/*
 * Runs a cash count screen in which the user types how many of each bill and coin they hold. Every
 * edit recomputes a subtotal per denomination and a grand total shown with the configured currency
 * symbol. Those subtotal fields are the shared state. The save, send and print paths convert them
 * back into counts or pass them unchanged to the printer. Sending stores a record locally and
 * starts a web service task, and the three result methods then offer to print a receipt. Printing
 * first needs the session's printer to be connected, then posts the requested number of prints one
 * by one on the main loop.
 */
package com.alrerix.fensmovil.vista.utilidades.cuentadinero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.CuentaDineroDaoImpl;
import com.alrerix.fensmovil.dto.CuentaDineroMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.services.CallWsTask_RegistraCuentaDinero;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WSResponseInsert;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.Date;

/**
 * Screen for entering bill and coin counts, keeping a running total, and then saving, sending or
 * printing the count.
 */
public class CuentaDineroActivity extends Activity {

    /**
     * One input per denomination, from the thousand bill down to the ten-cent coin, with a
     * separate field for the twenty coin next to the twenty bill.
     */
    EditText txtMil,txtQuinientos,txtDocientos,txtCien,txtCincuenta,txtVeinte,txtVeinteMon,txtDiez,txtCinco,txtDos,txtUn,txtCincCent,txtVeintCent,txtDiezCent;
    /**
     * Bound to the R.id.lblAceptar view but used only to show the running total.
     */
    TextView lblTotal;

    /**
     * Filled in by recoverDeviceFromSesion and read by isDeviceConnectionActive, so the recover
     * method has to run before the check means anything.
     */
    private Device device = null;// P25 Device

    /**
     * Replaced in onCreate by the terminal value taken from the session's employee device.
     */
    private String terminalNum = "Sin Config. Gateway";

    /**
     * The application context, cast to the app's session class. It holds the printer device and
     * the employee and company data.
     */
    private DatosSesion appSesion;
    private WsItemSucursal datosEmpresa;

    /**
     * Each subtotal holds money, meaning count times face value, not a count. Example: 3 in the
     * five-hundred field gives quinTot = 1500. The save paths divide it back to 3. total is their
     * sum and decides which branch btnImprimir_click takes.
     */
    double milTot = 0,quinTot = 0,doscientosTot = 0,cientTotal = 0,cincuentaTotal = 0,veinteTotal = 0,veinteMonTotal = 0,
            diezTotal = 0,cincoTotal = 0,dosTotal = 0,unTotal = 0,cincCentTotal = 0,veinteCentTotal = 0,diezCentTotal = 0, total = 0;

    /**
     * The order matters here. The views must be bound before actualizarTotal writes to lblTotal,
     * and the listeners are added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuenta_dinero);

        appSesion = (DatosSesion) getApplicationContext();
        // Throws if the session has no employee device, because the getter result is dereferenced
        // without a check.
        this.terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin(); //obtiene el terminal
        this.datosEmpresa = appSesion.getDatosEmpresa();

        initControls();

        // Shows the starting total, which is 0 while every field is empty, before any listener
        // exists.
        actualizarTotal();
        // Adds the listeners only after the first total is drawn, so that first draw is not
        // triggered by a text event.
        initEvents();
    }

    /**
     * Adds the same text watcher to all fourteen inputs. Only onTextChanged does anything, and it
     * recomputes the whole total on every keystroke.
     */
    private void initEvents() {
        // The before and after callbacks are empty in each watcher. To change the reaction to
        // edits, change every onTextChanged below.
        txtMil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                actualizarTotal();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txtQuinientos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                actualizarTotal();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txtDocientos.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                actualizarTotal();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txtCien.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                actualizarTotal();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txtCincuenta.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                actualizarTotal();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txtVeinte.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        txtVeinteMon.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                actualizarTotal();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txtDiez.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        txtCinco.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        txtDos.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        txtUn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        txtCincCent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        txtVeintCent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtDiezCent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                actualizarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }


    /**
     * Reads every input again, multiplies each count by its face value into the subtotal fields,
     * adds them up and shows the result. It keeps no running difference, so each call gives a
     * fresh, consistent state no matter which field changed.
     */
    private void actualizarTotal(){

        // Integer.valueOf throws on empty or non-numeric text, and on numbers outside the int
        // range. Each catch turns that into a subtotal of 0, so a blank field counts as no pieces.
        try{
            milTot = (Integer.valueOf(txtMil.getText().toString()) * 1000);
        }catch (Exception ex){
            milTot = 0;

        }

        try{
            quinTot = (Integer.valueOf(txtQuinientos.getText().toString()) * 500);
        }catch (Exception ex){
            quinTot = 0;
        }

        try{
            doscientosTot = (Integer.valueOf(txtDocientos.getText().toString()) * 200);
        }catch (Exception ex){
            doscientosTot = 0;
        }

        try{
            cientTotal = (Integer.valueOf(txtCien.getText().toString()) * 100);
        }catch (Exception ex){
            cientTotal = 0;
        }

        try{
            cincuentaTotal = (Integer.valueOf(txtCincuenta.getText().toString()) * 50);
        }catch (Exception ex){
            cincuentaTotal = 0;
        }
        try{
            veinteTotal = (Integer.valueOf(txtVeinte.getText().toString()) * 20);
        }catch (Exception ex){
            veinteTotal = 0;
        }

        try{
            // The twenty coin uses the same face value as the twenty bill. It is kept in its own
            // field so the saved record can tell the two apart.
            veinteMonTotal = (Integer.valueOf(txtVeinteMon.getText().toString()) * 20);
        }catch (Exception ex){
            veinteMonTotal = 0;
        }
        try{
            diezTotal = (Integer.valueOf(txtDiez.getText().toString()) * 10);
        }catch (Exception ex){
            diezTotal = 0;
        }
        try{
            cincoTotal = (Integer.valueOf(txtCinco.getText().toString()) * 5);
        }catch (Exception ex){
            cincoTotal = 0;
        }
        try{
            dosTotal = (Integer.valueOf(txtDos.getText().toString()) * 2);
        }catch (Exception ex){
            dosTotal = 0;
        }
        try{
            unTotal = (Integer.valueOf(txtUn.getText().toString()) * 1);
        }catch (Exception ex){
            unTotal = 0;
        }
        try{
            // The cent coins multiply by a double, so these subtotals can be fractional. For
            // example, 3 fifty-cent coins give 1.5.
            cincCentTotal = (Integer.valueOf(txtCincCent.getText().toString()) * .5);
        }catch (Exception ex){
            cincCentTotal = 0;
        }
        try{
            veinteCentTotal = (Integer.valueOf(txtVeintCent.getText().toString()) * .2);
        }catch (Exception ex){
            veinteCentTotal = 0;
        }
        try{
            diezCentTotal = (Integer.valueOf(txtDiezCent.getText().toString()) * .1);
        }catch (Exception ex){
            diezCentTotal = 0;
        }

        // Example: 2 in txtMil and 3 in txtCincCent, with the rest empty, give 2000 + 1.5 =
        // 2001.5.
        total = milTot + quinTot + doscientosTot + cientTotal + cincuentaTotal + veinteTotal + veinteMonTotal + diezTotal
                + cincoTotal + dosTotal + unTotal + cincCentTotal + veinteCentTotal + diezCentTotal;


        // Created again on each recompute to read the currency symbol for the label.
        PermisoAplicacionMovilBO permisoBO = new PermisoAplicacionMovilBO(this);

        // The symbol is joined to the amount formatted by Converter.doubleToStringFormatMexico.
        lblTotal.setText("Total: " + permisoBO.getPermisosAplicacion().getMonedaSimbolo()  + Converter.doubleToStringFormatMexico(total));
    }

    /**
     * Click handler for the send button. A positive total stores the record locally and starts the
     * send at once. A zero total first asks the user to confirm.
     */
    public void btnImprimir_click(View v){


    // Compares the total left by the last actualizarTotal call, which is what the user currently
    // sees.
    if(total > 0) {
        //GUARDADO
        CuentaDineroMovil cuentaDineroMovil = new CuentaDineroMovil();
        // -1 is stored as the server id when the record is created, before any response from the
        // server.
        cuentaDineroMovil.setIdServerCuentaDinero(-1);
        // The record's date is the moment of the click, not the moment of the last edit.
        cuentaDineroMovil.setFecha(new Date());

        // Integer division of the subtotals gives back the counts. For example, quinTot 1500 / 500
        // = 3.
        cuentaDineroMovil.setBillete1000((int) (milTot / 1000));
        cuentaDineroMovil.setBillete500((int) (quinTot / 500));
        cuentaDineroMovil.setBillete200((int) (doscientosTot / 200));
        cuentaDineroMovil.setBillete100((int) (cientTotal / 100));
        cuentaDineroMovil.setBillete50((int) (cincuentaTotal / 50));
        cuentaDineroMovil.setBillete20((int) (veinteTotal / 20));
        cuentaDineroMovil.setMoneda20((int) (veinteMonTotal / 20));
        cuentaDineroMovil.setMoneda10((int) (diezTotal / 10));
        cuentaDineroMovil.setMoneda5((int) (cincoTotal / 5));
        cuentaDineroMovil.setMoneda2((int) (dosTotal / 2));
        cuentaDineroMovil.setMoneda1((int) (unTotal / 1));
        // The count is recovered by dividing the subtotal back by the face value. The fifty-cent
        // case divides exactly; the twenty- and ten-cent quotients can land just below the whole
        // number, so they are rounded.
        cuentaDineroMovil.setMoneda05((int) (cincCentTotal / .5));
        cuentaDineroMovil.setMoneda02((int) Math.round(veinteCentTotal / .2));
        cuentaDineroMovil.setMoneda01((int) Math.round(diezCentTotal / .1));


        // The local insert returns a long id, which is cast to int and then set on the object
        // before the send task receives it.
        CuentaDineroDaoImpl cuentaDineroDaoImpl = new CuentaDineroDaoImpl(this);
        int id = (int) cuentaDineroDaoImpl.insert(cuentaDineroMovil);
        // The first log shows the id the object held before the insert's id was set, and the
        // second shows it after.
        Log.d("::::::::::::::::::", "El id del objeto: " +  cuentaDineroMovil.getIdMovilCuentaDinero());
        cuentaDineroMovil.setIdMovilCuentaDinero(id);
        Log.d("::::::::::::::::::", "El id del objeto: " +  cuentaDineroMovil.getIdMovilCuentaDinero());

        //ENVIAR
        CallWsTask_RegistraCuentaDinero wsRequest = new CallWsTask_RegistraCuentaDinero();
        // The task gets this activity and the record, with the local id already set, and execute()
        // then starts it.
        wsRequest.setApplicationContext(CuentaDineroActivity.this);
        wsRequest.setCuentaDineroDto(cuentaDineroMovil);
        wsRequest.setParent_activity_id(1);
        wsRequest.execute();


    }else{



        //AlertDialog
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
        // Shown only when the total is not above zero. The record is sent only if the user
        // accepts.
        confirmBuilder.setTitle("Advertencia");

        // The message shows the zero amount as fixed text after the currency symbol.
        confirmBuilder.setMessage("El total en cuenta dinero es " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + "0.00, está seguro que desea enviar el registro en ceros?");
        // Accepting runs the same save and send steps as the positive-total branch, using the
        // subtotals as they were when the click happened.
        confirmBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

                //GUARDADO
                CuentaDineroMovil cuentaDineroMovil = new CuentaDineroMovil();
                cuentaDineroMovil.setIdServerCuentaDinero(-1);
                cuentaDineroMovil.setFecha(new Date());

                cuentaDineroMovil.setBillete1000((int) (milTot / 1000));
                cuentaDineroMovil.setBillete500((int) (quinTot / 500));
                cuentaDineroMovil.setBillete200((int) (doscientosTot / 200));
                cuentaDineroMovil.setBillete100((int) (cientTotal / 100));
                cuentaDineroMovil.setBillete50((int) (cincuentaTotal / 50));
                cuentaDineroMovil.setBillete20((int) (veinteTotal / 20));
                cuentaDineroMovil.setMoneda20((int) (veinteMonTotal / 20));
                cuentaDineroMovil.setMoneda10((int) (diezTotal / 10));
                cuentaDineroMovil.setMoneda5((int) (cincoTotal / 5));
                cuentaDineroMovil.setMoneda2((int) (dosTotal / 2));
                cuentaDineroMovil.setMoneda1((int) (unTotal / 1));
                cuentaDineroMovil.setMoneda05((int) (cincCentTotal / .5));
                cuentaDineroMovil.setMoneda02((int) Math.round(veinteCentTotal / .2));
                cuentaDineroMovil.setMoneda01((int) Math.round(diezCentTotal / .1));


                CuentaDineroDaoImpl cuentaDineroDaoImpl = new CuentaDineroDaoImpl(CuentaDineroActivity.this);
                int id = (int) cuentaDineroDaoImpl.insert(cuentaDineroMovil);
                Log.d("::::::::::::::::::", "El id del objeto: " +  cuentaDineroMovil.getIdMovilCuentaDinero());
                cuentaDineroMovil.setIdMovilCuentaDinero(id);
                Log.d("::::::::::::::::::", "El id del objeto: " +  cuentaDineroMovil.getIdMovilCuentaDinero());

                //ENVIAR
                CallWsTask_RegistraCuentaDinero wsRequest = new CallWsTask_RegistraCuentaDinero();
                wsRequest.setApplicationContext(CuentaDineroActivity.this);
                wsRequest.setCuentaDineroDto(cuentaDineroMovil);
                wsRequest.setParent_activity_id(1);
                wsRequest.execute();
            }
        });
        // Cancelling closes the whole screen, not just the dialog, so the typed counts are lost.
        confirmBuilder.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                finish();
            }
        });

        confirmBuilder.show();

    }


    }

    /**
     * Reports a successful server insert using the id from the response. The user can then go to
     * the copies prompt or close the screen.
     */
    public void registroServidorExito(WSResponseInsert responseInsert){


        //AlertDialog
        AlertDialog.Builder alertDialogBuildSuccess = new AlertDialog.Builder(this);
        alertDialogBuildSuccess.setTitle("Registro exitoso");
        alertDialogBuildSuccess.setMessage("Se registraron correctamente los datos de cuenta dinero en el servidor con ID: " + responseInsert.getIdObjetoCreado());
        // Printing keeps the activity open until imprimirDocumento finishes and closes it.
        alertDialogBuildSuccess.setPositiveButton("Imprimir comprobante", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //YES
                arg0.dismiss();
                confirmaNumeroCopias();

            }
        });
        alertDialogBuildSuccess.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //CANCEL
                arg0.dismiss();
                finish();
            }
        });

        alertDialogBuildSuccess.show();

    }

    /**
     * Shows the server's error message. The only button closes the screen, and no print is
     * offered.
     */
    public void registroServidorError(WSResponseInsert responseInsert){

        //Alert Dialog
        AlertDialog.Builder alertDialogBuildError = new AlertDialog.Builder(this);
        alertDialogBuildError.setTitle("Error al registrar");
        alertDialogBuildError.setMessage("Ha ocurrido el siguiente error al tratar de insertar el registro en el servidor: " + responseInsert.getMsgError());

        alertDialogBuildError.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //CANCEL
                arg0.dismiss();
                finish();
            }
        });

        alertDialogBuildError.show();
    }


    /**
     * Tells the user that the send did not reach the server. The record already stored locally is
     * what the message calls a later automatic send. Printing is still offered.
     */
    public void registroServidorSinConexion(){
        //AlertDialog
        AlertDialog.Builder alertDialogBuildSuccess = new AlertDialog.Builder(this);
        alertDialogBuildSuccess.setTitle("EVC");
        alertDialogBuildSuccess.setMessage("El registro no se envió al servidor, posible desconexión o conexión ocupada, el registro se enviará automaticamente mas tarde");
        alertDialogBuildSuccess.setPositiveButton("Imprimir comprobante", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //YES
                arg0.dismiss();
                confirmaNumeroCopias();

            }
        });
        alertDialogBuildSuccess.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //CANCEL
                arg0.dismiss();
                finish();
            }
        });

        alertDialogBuildSuccess.show();

    }

    /**
     * Only stores the current count locally. Nothing is sent and the screen stays open.
     */
    public void btnGuardar_click(View v){

        //GUARDADO
        CuentaDineroMovil cuentaDineroMovil = new CuentaDineroMovil();
        cuentaDineroMovil.setIdServerCuentaDinero(-1);
        cuentaDineroMovil.setFecha(new Date());

        cuentaDineroMovil.setBillete1000((int) (milTot / 1000));
        cuentaDineroMovil.setBillete500((int) (quinTot / 500));
        cuentaDineroMovil.setBillete200((int) (doscientosTot / 200));
        cuentaDineroMovil.setBillete100((int) (cientTotal / 100));
        cuentaDineroMovil.setBillete50((int) (cincuentaTotal / 50));
        cuentaDineroMovil.setBillete20((int) (veinteTotal / 20));
        cuentaDineroMovil.setMoneda20((int) (veinteMonTotal / 20));
        cuentaDineroMovil.setMoneda10((int) (diezTotal / 10));
        cuentaDineroMovil.setMoneda5((int) (cincoTotal / 5));
        cuentaDineroMovil.setMoneda2((int) (dosTotal / 2));
        cuentaDineroMovil.setMoneda1((int) (unTotal / 1));
        cuentaDineroMovil.setMoneda05((int) (cincCentTotal / .5));
        cuentaDineroMovil.setMoneda02((int) Math.round(veinteCentTotal / .2));
        cuentaDineroMovil.setMoneda01((int) Math.round(diezCentTotal / .1));


        CuentaDineroDaoImpl cuentaDineroDaoImpl = new CuentaDineroDaoImpl(this);
        // Uses the same insert, id cast and id assignment as the send paths.
        int id = (int) cuentaDineroDaoImpl.insert(cuentaDineroMovil);
        Log.d("::::::::::::::::::", "El id del objeto: " +  cuentaDineroMovil.getIdMovilCuentaDinero());
        cuentaDineroMovil.setIdMovilCuentaDinero(id);
        Log.d("::::::::::::::::::", "El id del objeto: " +  cuentaDineroMovil.getIdMovilCuentaDinero());

    }

    /**
     * Must run after setContentView, because findViewById looks inside the inflated
     * activity_cuenta_dinero layout.
     */
    private void initControls(){
        txtMil = (EditText) findViewById(R.id.txtMilCant);
        txtQuinientos = (EditText) findViewById(R.id.txtQuinientosCant);
        txtDocientos = (EditText) findViewById(R.id.txtDocientosCant);
        txtCien = (EditText) findViewById(R.id.txtCienCant);
        txtCincuenta = (EditText) findViewById(R.id.txtCincuentaCant);
        txtVeinte = (EditText) findViewById(R.id.txtVeinteCant);
        txtVeinteMon = (EditText) findViewById(R.id.txtVeinteCantMon);
        txtDiez = (EditText) findViewById(R.id.txtDiezCant);
        txtCinco = (EditText) findViewById(R.id.txtCincoCant);
        txtDos = (EditText) findViewById(R.id.txtDosCant);
        txtUn = (EditText) findViewById(R.id.txtUnCant);
        txtCincCent = (EditText) findViewById(R.id.txtCincCentCant);
        // The id spelling txtVentCentCant is the resource's own name and has to match the layout
        // exactly.
        txtVeintCent = (EditText) findViewById(R.id.txtVentCentCant);
        txtDiezCent = (EditText) findViewById(R.id.txtDiezCentCant);
        lblTotal = (TextView) findViewById(R.id.lblAceptar);
    }

    /**
     * Asks how many copies to print, starting at 1. Only input that passes the validator and is at
     * most 4 reaches imprimirDocumento.
     */
    public void confirmaNumeroCopias (){

        final EditText input;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Copias");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

        input = new EditText(this);
        // The keyboard allows decimal digits, so the validator is what rejects values
        // Integer.parseInt could not read.
        input.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String cantEvc = input.getText().toString();
                GenericValidator genericValidator = new GenericValidator();
                // The two 1 arguments are passed to GenericValidator.isNumeric as they are, and
                // whether the typed text is accepted depends on it.
                boolean validaNumero = genericValidator.isNumeric(cantEvc,1,1);
                if(validaNumero){
                    int numeroCopias = Integer.parseInt(cantEvc);
                    // There is no lower bound here, so 0 copies passes and prints nothing,
                    // although the activity still closes.
                    if(numeroCopias <= 4){
                        imprimirDocumento(numeroCopias);
                    }else{
                        // If the count is above 4, the user gets a warning and no print. The
                        // activity stays open and the prompt can be opened again from the result
                        // dialog only if it is still showing.
                        Toast.makeText(CuentaDineroActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                }else{
                    // Invalid text also prints nothing. Nothing here closes the activity on this
                    // path.
                    Toast.makeText(CuentaDineroActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();

                }

            }
        });

        // Cancelling only closes this prompt and leaves the screen open.
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();

    }


    /**
     * Prints numeroCopias receipts from the current subtotals once the printer is confirmed to be
     * connected. Then it closes the activity, whether the prints succeeded or failed.
     */
    public void imprimirDocumento(int numeroCopias){


        // Also sets the device field, so the rest of this method can rely on the session printer.
        if(recoverDeviceFromSesion()){

            // The progress dialog is final so the runnable can cancel it when the last print is
            // done or when an error occurs.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "Espere", "Imprimiendo " + numeroCopias + " copias");

            final ImpresionBO impresionBO = new ImpresionBO();

            // Only the first print goes out as an original. Every later print is flagged as a
            // copy.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            // The printer is taken from the session again, not from the device field set by the
            // recover call.
            impresionBO.setDeviceP25(appSesion.getDeviceP25());
            // A handler on the main looper, so each print runs on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // Counts the prints started so far. It belongs to this one runnable, which posts
                // itself again, so it persists across the delayed runs.
                private int i = 0;

                @Override
                public void run() {
                    try {
                        // With numeroCopias 2, the runs see i = 0 and 1 and print. The third run
                        // sees 2, stops, and falls through to cancel and finish.
                        if (i++ < numeroCopias) {
                            // Sends the money subtotals, not the counts, so the printer gets
                            // amounts per denomination.
                            impresionBO.printCuentaDinero(milTot,quinTot,doscientosTot,cientTotal,cincuentaTotal,veinteTotal,veinteMonTotal,diezTotal,cincoTotal,dosTotal,unTotal,cincCentTotal,veinteCentTotal,diezCentTotal);

                            // Set after the first print, so each later call of the same runnable
                            // prints as a copy.
                            impresionBO.setCopyReceipt(true);

                            // Each print is posted to the main loop 10 seconds after the one
                            // before it, and the dialog closes 10 seconds after the last one, so 4
                            // copies take at least 40 seconds while the screen keeps answering.
                            handler.postDelayed(this, 1 * 10000);
                            // Returning skips the cleanup below while more prints are still
                            // pending.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error box is built on this activity. The lines below then close the
                        // progress dialog and the activity.
                        MessageBox.infoBox(CuentaDineroActivity.this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();

                    }
                    // This also runs after a print error, so the activity closes right after the
                    // error box is shown.
                    progressDialog.cancel();
                    finish();//cierra la actividad
                }
            });

        }else{
            // The activity stays open here, so the user can reconnect and try printing again.
            MessageBox.infoBox(CuentaDineroActivity.this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();

        }

    }

    /**
     * Returns true only when the session printer is non-null and reports an active connection,
     * reconnecting once if needed. Every failure and exception gives false.
     */
    public boolean recoverDeviceFromSesion() {

        boolean result = false;

        try {

            // A local appSesion that shadows the field. The session can be reloaded from
            // preferences if the cast gives null.
            DatosSesion appSesion = (DatosSesion) getApplicationContext();

            if (appSesion == null) {

                DatosSesionBO sesionBO = new DatosSesionBO(this, this);
                sesionBO.loadPreferences();
                appSesion = sesionBO.getAppSesion();

            }

            // Stores the device in the field, which isDeviceConnectionActive reads.
            device = appSesion.getDeviceP25();

            // Example: a device whose connection already reports active is only logged, and the
            // method returns true without reconnecting.
            if (isDeviceConnectionActive()) {

                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());

            } else {

                try {


                    // No printer is set in the session, so there is nothing to connect.
                    if(this.device == null){
                        return result;
                    }else{

                        // One connect attempt. The state is then checked again, and a device that
                        // is still inactive returns false.
                        device.connect();
                        if(isDeviceConnectionActive()){

                        }else{
                            return result;
                        }

                    }

                } catch (Exception e) {
                    Log.d("VentaRapidaActivity", e.toString());
                    return result;
                }
            }

            // Reached only when the device was active or became active after connect.
            result = true;

        } catch (Exception e) {
            // Any failure while reading the session or device ends as false and is not logged.
            return result;

        }

        return result;

    }

    /**
     * Reads the device field set by recoverDeviceFromSesion. A null device counts as not
     * connected.
     */
    public boolean isDeviceConnectionActive() {

        boolean result = false;
        if ((device != null)) {
            if (device.isConectionActive()) {
                return true;
            }
        }
        return result;
    }
}
