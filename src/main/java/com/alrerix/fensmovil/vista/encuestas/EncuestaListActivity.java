/*
 * Lists the active survey form groups stored on the device and lets the user view answered surveys
 * for a group or apply one. onCreate loads groups with tipo_formulario > 0. If none are found,
 * checkFormularios looks for groups with tipo_formulario > 1 and starts a server download when
 * there are none either. The options menu starts a full download through downloadFormularios, and
 * resetAdapter reloads the list and rebuilds the adapter. The entity id and type received in the
 * Intent are passed on unchanged to EncuestaActivity when the user chooses to apply a survey.
 * subirRespuestas hands answers that have no server id yet to an upload task.
 */
package com.alrerix.fensmovil.vista.encuestas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.listview.encuestas.EncuestasAdapter;
import com.alrerix.fensmovil.services.CallWsTask_BR_InsertaFormularioEventoByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_GetAllFormulariosByEmpleado;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.encuestas.respuestas.EncuestaRespuestaView;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class EncuestaListActivity extends AppCompatActivity {

    RecyclerView reciclador;
    List<GrupoFormularioMovil> encuestas = new ArrayList<GrupoFormularioMovil>();
    /**
     * Which entity a survey is applied to; -1 and an empty type are kept if the Intent carries
     * none.
     */
    private int idEntidad = -1;
    private String tipoEntidad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encuesta_list);

        try{
            idEntidad = getIntent().getIntExtra("idEntidad",-1);
            tipoEntidad = StringManage.getValidString(getIntent().getStringExtra("tipoEntidad"));
            // A missing or blank type falls back to the manual-application label, so
            // EncuestaActivity always receives a non-empty tipoEntidad.
            if(tipoEntidad.trim().equals("")){
                tipoEntidad = "Aplicación manual";
            }
        }catch (Exception e) {
        }


        reciclador = (RecyclerView)findViewById(com.alrerix.demo.fensmovil.R.id.reciclador);
        reciclador.setLayoutManager(new LinearLayoutManager(this));

        // Only active groups (id_estatus=1) with tipo_formulario > 0 are listed; a null or empty
        // result shows no adapter and asks checkFormularios whether to download.
        encuestas = new GrupoFormularioMovilDaoImpl(this).findByDynamicWhere(" tipo_formulario > 0 AND id_estatus=1");

        if(encuestas != null){
            if(encuestas.size() > 0){
                EncuestasAdapter encuestasAdapter = new EncuestasAdapter(encuestas, this);
                reciclador.setAdapter(encuestasAdapter);
            }else{
                checkFormularios();
            }
        }else{
            checkFormularios();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.encuesta_opciones, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.descargar:
                downloadFormularios();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void checkFormularios(){
        // This filter is stricter than the list's (tipo_formulario > 1), so a download is started
        // whenever no such group exists locally, even if groups of type 1 are present.
        encuestas = new GrupoFormularioMovilDaoImpl(this).findByDynamicWhere(" tipo_formulario > 1 AND id_estatus=1");

        Log.v("FormulariosDescarga", "GrupoFormulariosSize:" + String.valueOf(encuestas.size()));

        if(encuestas != null){
            if(encuestas.size() <= 0){
                CallWsTask_GetAllFormulariosByEmpleado callWsTask_getAllFormulariosByEmpleado = new CallWsTask_GetAllFormulariosByEmpleado();
                callWsTask_getAllFormulariosByEmpleado.setApplicationContext(this);
                // Tags the task with 3, the same value downloadFormularios uses.
                callWsTask_getAllFormulariosByEmpleado.setParent_activity_id(3);
                callWsTask_getAllFormulariosByEmpleado.execute();
            }
        }
    }

    /**
     * Answers whose server id is still '-1' have not been sent; they are given to the upload task,
     * which is tagged with parent id 1.
     */
    public void subirRespuestas(){
        List<FormularioRespuestaMovil> lRespuestas = new FormularioRespuestaMovilDaoImpl(this).findByDynamicWhere("id_server_formulario_respuesta = '-1'");
        new FormularioEventoMovilDaoImpl(this).findByDynamicWhere("id_server_formulario_evento = '-1'");

        CallWsTask_BR_InsertaFormularioEventoByEmpleado callWsTask_br_insertaFormularioEventoByEmpleado = new CallWsTask_BR_InsertaFormularioEventoByEmpleado();
        callWsTask_br_insertaFormularioEventoByEmpleado.setApplicationContext(this);
        callWsTask_br_insertaFormularioEventoByEmpleado.setRespuestasList(lRespuestas);
        callWsTask_br_insertaFormularioEventoByEmpleado.setParent_activity_id(1);
        callWsTask_br_insertaFormularioEventoByEmpleado.execute();
    }

    public void downloadFormularios(){
        CallWsTask_GetAllFormulariosByEmpleado callWsTask_getAllFormulariosByEmpleado = new CallWsTask_GetAllFormulariosByEmpleado();
        callWsTask_getAllFormulariosByEmpleado.setApplicationContext(this);
        callWsTask_getAllFormulariosByEmpleado.setParent_activity_id(3);
        // the user's full download: after the forms, the surveys already answered come down too
        callWsTask_getAllFormulariosByEmpleado.setUnicaDescarga(CallWsTask_GetAllFormulariosByEmpleado.TODA_DESCARGA);
        callWsTask_getAllFormulariosByEmpleado.execute();
    }

    /**
     * Re-runs the same query as onCreate, then drops the old adapter and layout manager before
     * attaching a fresh adapter, so the list reflects what is now stored.
     */
    public void resetAdapter(){
        encuestas = new GrupoFormularioMovilDaoImpl(this).findByDynamicWhere(" tipo_formulario > 0 AND id_estatus=1");

        Log.v("FormulariosDescarga", "GrupoFormulariosSize:" + String.valueOf(encuestas.size()));

        if(encuestas != null){
            // For any non-null list this condition holds, so an empty result still gets a new,
            // empty adapter.
            if(encuestas.size() >= 0){
                reciclador.setAdapter(null);
                reciclador.setLayoutManager(new LinearLayoutManager(this));
                EncuestasAdapter encuestasAdapter = new EncuestasAdapter(encuestas, this);
                reciclador.setAdapter(encuestasAdapter);
            }else{
                Toast.makeText(getApplicationContext(), "No existen registros de encuestas", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Offers two actions for the chosen group; tapping the icon only closes the dialog.
     */
    public void onItemClick(final GrupoFormularioMovil item) {
        final PrettyDialog pDialog = new PrettyDialog(this);

        pDialog
                .setMessage("¿Que desea hacer?")
                .setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                })
                .addButton(
                        "Ver encuestas aplicadas",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();

                                Intent intent = new Intent(EncuestaListActivity.this, EncuestaRespuestaView.class);
                                // The answers view reads the group under "id_grupo_form", while
                                // the apply screen below expects "GrupoFormulario".
                                intent.putExtra("id_grupo_form", item.getIdGrupoFormulario());
                                startActivity(intent);
                            }
                        }
                )

                .addButton(
                        "Aplicar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();

                                Intent intent = new Intent(EncuestaListActivity.this, EncuestaActivity.class);
                                intent.putExtra("GrupoFormulario", item.getIdGrupoFormulario());
                                // Forwards the entity this list was opened for, so the applied
                                // survey is linked to it.
                                intent.putExtra("idEntidad", idEntidad);
                                intent.putExtra("tipoEntidad", tipoEntidad);
                                startActivity(intent);
                            }
                        }
                )
                .show();
    }

}
