/*
 * Builds a runtime form for one addenda type chosen by the integer extra "IDADDENDA", checks the
 * entries and returns them to the caller as an activity result. onCreate reads the id, initControl
 * finds the lyControles container, and addControls fills it with label and field pairs while
 * recording each field in controles. btnAceptar_Click walks that list, matches fields by tag and
 * sends the values back with RESULT_OK. Only ADDENDA_REFERENCIA724 builds controls or is handled
 * on accept; any other id leaves an empty form whose accept button does nothing.
 */
package com.alrerix.fensmovil.vista.utilidades.addendas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GetDataAddendaActivity extends Activity {
    public static final int ADDENDA_REFERENCIA724 = 1;
    public static final int ADDENDA_ASOFARMA = 2;

    /**
     * Stays -1 when the launching intent has no "IDADDENDA" extra, which matches neither constant,
     * so no controls are built.
     */
    private int idAddenda = -1;
    private LinearLayout lyControles;
    /**
     * Holds only the input fields, not their labels, in the order they were added;
     * btnAceptar_Click tells them apart by their tag strings, so a tag changed in addControls must
     * also be changed there.
     */
    private List<View> controles = new ArrayList<View>();
    /**
     * Replaced with a new dialog on every tap of the date field.
     */
    private DatePickerDialog fromDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_addenda);

        try {
            idAddenda = getIntent().getIntExtra("IDADDENDA", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initControl must run first, because addControls adds views to lyControles.
        initControl();
        addControls();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * "Sí" reports RESULT_CANCELED, hides the keyboard and closes the screen. "No, continuar" only
     * closes the dialog, so the typed values stay in place.
     */
    public void btnCancelar_Click(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancelar");
        builder.setMessage("¿Desea cancelar la aplicación de la addenda?");
        builder.setPositiveButton("Sí", (dialog, which) -> {
            dialog.dismiss();
            setResult(RESULT_CANCELED);
            // Hide the soft keyboard if a view has focus
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            finish();
        });
        builder.setNegativeButton("No, continuar", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * A field that is empty after trimming adds one error line, and a field with text keeps its
     * trimmed value. Every field in controles gets a tag in addControls, so getTag() has a value
     * here.
     */
    public void btnAceptar_Click(View v) {
        if(idAddenda == ADDENDA_REFERENCIA724) {
            String errores = "";
            String fechaEntrega = "", sucursal = "";
            for(View control :  controles){
                if(control instanceof EditText) {
                    EditText txt = (EditText)control;
                    if (txt.getTag().toString().trim().equals("fechaEntrega")) {
                        if(txt.getText().toString().trim().equals(""))
                            errores = errores + "\n* Debe ingresar la fecha de entrega.";
                        else
                            fechaEntrega = txt.getText().toString().trim();
                    }else if(txt.getTag().toString().trim().equals("sucursal")) {
                        if (txt.getText().toString().trim().equals(""))
                            errores = errores + "\n* Debe ingresar la sucursal.";
                        else
                            sucursal = txt.getText().toString().trim();
                    }
                }
            }
            // Errors are empty only when both the date and the branch were filled in.
            if(errores.trim().equals("")) {
                // Reuses the launching intent, so the "IDADDENDA" extra also goes back to the
                // caller along with the new extras.
                Intent intAddenda = getIntent();
                intAddenda.putExtra("ADDENDA", "REFERENCIA724");
                // Packs one "key|value" pair per line. For example, a branch typed as "Centro"
                // gives "fechaEntrega|<formatted date>\nsucursal|Centro".
                intAddenda.putExtra("DATOS", "fechaEntrega|"+ fechaEntrega+ "\nsucursal|"+sucursal);
                setResult(RESULT_OK, intAddenda);
                // Hide the soft keyboard if a view has focus
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Atención!");
                builder.setPositiveButton("Aceptar", (dialog, which) -> {
                    dialog.dismiss();
                });
                // Each missing field shows on its own line, starting with "* ".
                builder.setMessage("Revise los siguientes errores: \n" + errores);
                builder.show();
            }
        }
    }

    private void initControl(){
        lyControles = (LinearLayout)findViewById(R.id.lyControles);
    }

    private void addControls(){
        if(idAddenda == ADDENDA_REFERENCIA724){
            TextView tv = new TextView(this);
            tv.setTextColor(Color.BLACK);
            tv.setText("Fecha entrega:");
            tv.setPadding(10, 10, 10, 10);
            tv.setTextSize(20);
            lyControles.addView(tv);
            EditText txtFechaEntrega = new EditText(this);
            // Upper-cases any text set on the field.
            txtFechaEntrega.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            txtFechaEntrega.setTag("fechaEntrega");
            txtFechaEntrega.setTextColor(Color.BLACK);
            txtFechaEntrega.setPadding(10, 10, 10, 10);
            txtFechaEntrega.setHint("Tocar para seleccionar");
            txtFechaEntrega.setTextSize(20);
            txtFechaEntrega.setHintTextColor(Color.GRAY);
            txtFechaEntrega.setBackgroundColor(getResources().getColor(R.color.white_80perc_trans));
            // A null key listener stops keyboard typing, so the field's text comes only from the
            // date picker.
            txtFechaEntrega.setKeyListener(null);
            txtFechaEntrega.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The picker always opens on today's date, not on a date chosen earlier.
                    Calendar newCalendar = Calendar.getInstance();
                    fromDatePickerDialog = new DatePickerDialog(GetDataAddendaActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar newDate = Calendar.getInstance();
                            // DatePicker months start at 0, which is the same base Calendar.set
                            // uses, so monthOfYear passes through unchanged. The time of day stays
                            // as the current time.
                            newDate.set(year, monthOfYear, dayOfMonth);
                            txtFechaEntrega.setText(DateManage.dateToHumanReadableString(newDate.getTime()));
                        }
                    }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                    fromDatePickerDialog.show();
                }
            });
            lyControles.addView(txtFechaEntrega);
            controles.add(txtFechaEntrega);
            tv = new TextView(this);
            tv.setTextColor(Color.BLACK);
            tv.setText("Sucursal:");
            tv.setTextSize(20);
            tv.setPadding(10, 10, 10, 10);
            lyControles.addView(tv);

            // Plain free-text field with no caps filter, and the user can type in it directly.
            EditText txtSucursal = new EditText(this);
            txtSucursal.setTag("sucursal");
            txtSucursal.setTextColor(Color.BLACK);
            txtSucursal.setPadding(10, 10, 10, 10);
            txtSucursal.setTextSize(20);
            txtSucursal.setBackgroundColor(getResources().getColor(R.color.white_80perc_trans));
            lyControles.addView(txtSucursal);
            controles.add(txtSucursal);

        }
    }
}
