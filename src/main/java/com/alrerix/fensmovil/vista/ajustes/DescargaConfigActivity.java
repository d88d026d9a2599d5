/*
 * Lets the user set how many products, orders and clients are downloaded, each kept as the
 * cantidadDescarga of a ProgresoDescargaMovil record fetched by type. onCreate binds the three
 * fields, loads their stored values and only then attaches the text watchers, so the initial
 * setText calls do not mark the form as modified. btnGuardar_click checks the ranges and either
 * writes all three records and closes, or lists the problems. onBackPressed asks for confirmation
 * when any field was edited after loading.
 */
package com.alrerix.fensmovil.vista.ajustes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ProgresoDescargaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;

public class DescargaConfigActivity extends Activity {

    EditText txtPedidosCantidad, txtProductosCantidad, txtClientesCantidad;

    /**
     * Set by any text change in the three fields after loading and never reset; retyping the
     * original value still counts as a change.
     */
    private boolean valorModificado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descarga_config);

        initControls();
        fillControls();
        initEvents();
    }

    // Download types: 1 = products, 2 = orders, 8 = clients
    private void fillControls() {
        // Each lookup creates a new DAO and assumes a record exists for its type, since
        // getCantidadDescarga is called on the result directly.
        txtProductosCantidad.setText(new ProgresoDescargaMovilDaoImpl(DescargaConfigActivity.this).getProgresoDescarga(1).getCantidadDescarga() + "");
        txtPedidosCantidad.setText(new ProgresoDescargaMovilDaoImpl(DescargaConfigActivity.this).getProgresoDescarga(2).getCantidadDescarga() + "");
        txtClientesCantidad.setText(new ProgresoDescargaMovilDaoImpl(DescargaConfigActivity.this).getProgresoDescarga(8).getCantidadDescarga() + "");
    }

    private void initEvents() {
        txtPedidosCantidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                valorModificado = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtProductosCantidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                valorModificado = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtClientesCantidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                valorModificado = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initControls() {
        txtProductosCantidad = (EditText) findViewById(R.id.txtProductosCantidad);
        txtPedidosCantidad = (EditText) findViewById(R.id.txtPedidosCantidad);
        txtClientesCantidad = (EditText) findViewById(R.id.txtClientesCantidad);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick handler needs. It saves
     * only when validar returns nothing; otherwise it shows the problem lines in a dialog whose
     * button just dismisses it.
     */
    public void btnGuardar_click(View v){
        String errores = validar().trim();

        if(errores.trim().equals("")){
            guardarDatos();
        }else{
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Atención!");
            alerta.setMessage("Revise lo siguiente:\n" + errores);
            alerta.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alerta.show();
        }
    }

    /**
     * For each type it reads the field again and loads the stored record for that type. It then
     * sets the new amount and passes the record to updateOrCreate. btnGuardar_click validates
     * first, so each value here is already within its range. Finishing right afterwards means the
     * unsaved-changes prompt in onBackPressed is not shown.
     */
    private void guardarDatos() {
        ProgresoDescargaMovilBO bo = new ProgresoDescargaMovilBO(DescargaConfigActivity.this);
        int cantidad = 0;
        try{
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, and that
            // case is stored as 0.
            cantidad = Integer.valueOf(txtProductosCantidad.getText().toString().trim());
        }catch (Exception e){
            cantidad = 0;
            e.printStackTrace();
        }
        ProgresoDescargaMovil pdm_pro = new ProgresoDescargaMovilDaoImpl(DescargaConfigActivity.this).getProgresoDescarga(1);
        pdm_pro.setCantidadDescarga(cantidad);
        bo.updateOrCreate(pdm_pro);

        try{
            cantidad = Integer.valueOf(txtPedidosCantidad.getText().toString().trim());
        }catch (Exception e){
            cantidad = 0;
            e.printStackTrace();
        }
        ProgresoDescargaMovil pdm_ped = new ProgresoDescargaMovilDaoImpl(DescargaConfigActivity.this).getProgresoDescarga(2);
        pdm_ped.setCantidadDescarga(cantidad);
        bo.updateOrCreate(pdm_ped);

        try{
            cantidad = Integer.valueOf(txtClientesCantidad.getText().toString().trim());
        }catch (Exception e){
            cantidad = 0;
            e.printStackTrace();
        }
        ProgresoDescargaMovil pdm_cli = new ProgresoDescargaMovilDaoImpl(DescargaConfigActivity.this).getProgresoDescarga(8);
        pdm_cli.setCantidadDescarga(cantidad);
        bo.updateOrCreate(pdm_cli);

        Toast.makeText(this, "Se han modificado los valores", Toast.LENGTH_SHORT).show();

        finish();

    }

    /**
     * Checks each amount against an inclusive range: products 50 to 1000, orders and clients 10 to
     * 1000. Empty or non-integer text parses to 0 and so reports the minimum. Example: products
     * "20" and clients "" give two minimum lines, and orders "1500" adds a maximum line. Each
     * value can break only one of its two bounds.
     */
    private String validar(){
        String errores = "";

        int cantidad = 0;
        try{
            cantidad = Integer.valueOf(txtProductosCantidad.getText().toString().trim());
        }catch (Exception e){
            cantidad = 0;
            e.printStackTrace();
        }
        if(cantidad < 50){
            errores += "\n * El mínimo de descarga de productos es 50";
        }
        if(cantidad > 1000){
            errores += "\n * El máximo de descarga de productos es 1000";
        }

        try{
            cantidad = Integer.valueOf(txtPedidosCantidad.getText().toString().trim());
        }catch (Exception e){
            cantidad = 0;
            e.printStackTrace();
        }
        if(cantidad < 10){
            errores += "\n * El mínimo de descarga de pedidos es 10";
        }
        if(cantidad > 1000){
            errores += "\n * El máximo de descarga de pedidos es 1000";
        }

        try{
            cantidad = Integer.valueOf(txtClientesCantidad.getText().toString().trim());
        }catch (Exception e){
            cantidad = 0;
            e.printStackTrace();
        }
        if(cantidad < 10){
            errores += "\n * El mínimo de descarga de clientes es 10";
        }
        if(cantidad > 1000){
            errores += "\n * El máximo de descarga de clientes es 1000";
        }

        return errores;
    }

    /**
     * With edits present, back asks first: "Sí, salir" finishes without saving, and Cancelar only
     * closes the dialog and stays on the screen. Without edits the default back behavior runs.
     */
    @Override
    public void onBackPressed() {
        if(valorModificado){
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Atención!");
            alerta.setMessage("Los valores se han modificado, ¿Desea salir sin guardar los cambios?");
            alerta.setPositiveButton("Sí, salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alerta.show();
        }else {
            super.onBackPressed();
        }
    }
}
