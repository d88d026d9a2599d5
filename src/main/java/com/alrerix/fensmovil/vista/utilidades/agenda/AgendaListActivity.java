/*
 * Lists the locally stored agenda tasks ordered by scheduled date, paging them in through the base
 * class's scroll-driven loader. It also offers a quick action to mark a pending task as done.
 * initSync is the single reload path: it clears the adapter, recreates the datasource, loads the
 * first page and can also start the download task. Marking a task done saves it with the modified
 * flag, reloads from the table only and, when the account is online, starts the task that sends
 * the change.
 */
package com.alrerix.fensmovil.vista.utilidades.agenda;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AgendaMovilBO;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.listview.agenda.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.agenda.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.agenda.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetAgendaByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_SCT_ActualizaAgendaByEmpleado;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.Date;

/**
 * Agenda: the employee's tasks stored on the device by scheduled date, downloaded from the server
 * (CallWsTask_GetAgendaByEmpleado calls initSync(false) back). A task is marked as done here and
 * the change sent with CallWsTask_SCT_ActualizaAgendaByEmpleado.
 */
public class AgendaListActivity extends AbstractListViewActivity {

    /** Status of a task already carried out (shown with the blue light). */
    private static final int ESTATUS_REALIZADA = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Agenda");
        setContentView(R.layout.activity_agenda_list);
        textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_tarea, new ArrayList<AgendaMovil>()));
        // Setting the scroll listener calls onScroll at once, and load() reads the datasource.
        datasource = new Datasource(this, " id_movil_agenda>0 ORDER BY fecha_programada ASC ");
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When load() reports that another page is due, the loading flag is raised before
                // the page task starts, the same order initSync uses.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    new SiguientePagina().execute();
                }
            }
        });
        // Opening the screen does a full reload and also asks the server unless the account works
        // offline.
        initSync(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_agenda_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync) {
            // The menu's sync does the same full reload as opening the screen.
            initSync(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the list from the local table; with syncServidor (and not working offline) the
     * tasks are downloaded from the server, which calls this again with false.
     */
    public void initSync(boolean syncServidor) {
        ((CustomArrayAdapter) getListAdapter()).clear();
        // A fresh datasource with the same filter and order as onCreate, so the reload starts
        // again from the first row.
        datasource = new Datasource(this, " id_movil_agenda>0 ORDER BY fecha_programada ASC ");
        loading = true;
        new SiguientePagina().execute();

        // Only a getTrabajarFueraLinea value of 1 skips the download; any other value, including
        // 0, contacts the server.
        if (syncServidor && getAdministracion().getTrabajarFueraLinea() != 1) {
            CallWsTask_GetAgendaByEmpleado task = new CallWsTask_GetAgendaByEmpleado();
            task.setApplicationContext(this);
            task.setParent_activity_id(CallWsTask_GetAgendaByEmpleado.PARENT_ACTIVITY_AGENDA_LIST);
            task.execute();
        }
    }

    @Override
    protected QuickAction createQuickActions(int position, final AgendaMovil agenda, View v) {
        // A task already done gets no quick-action menu, so it cannot be marked a second time.
        if (agenda.getIdEstatus() == ESTATUS_REALIZADA)
            return null;
        final QuickAction qa = new QuickAction(v);
        qa.addActionItem("Marcar como realizada", getResources().getDrawable(R.drawable.boton_editar), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                // The popup is closed first so it does not stay over the reloaded list.
                qa.dismiss();
                marcarRealizada(agenda);
            }
        });
        return qa;
    }

    /**
     * Stores the task as done now and marked as modified, then sends the modified tasks.
     */
    public void marcarRealizada(AgendaMovil agenda) {
        agenda.setIdEstatus(ESTATUS_REALIZADA);
        // The execution time is the current moment, formatted by DateManage.dateToSQLDateTime.
        agenda.setFechaEjecucion(DateManage.dateToSQLDateTime(new Date()));
        // Set before saving so the stored row carries the modified flag.
        agenda.setModificado(1);
        new AgendaMovilBO(this).updateOrCreate(agenda);
        Toast.makeText(this, "Tarea marcada como realizada.", Toast.LENGTH_LONG).show();
        // Reloads from the local table only, so the new status shows at once without a second
        // download.
        initSync(false);

        // When offline, the change stays stored with its modified flag set.
        if (getAdministracion().getTrabajarFueraLinea() != 1) {
            CallWsTask_SCT_ActualizaAgendaByEmpleado task = new CallWsTask_SCT_ActualizaAgendaByEmpleado();
            task.setApplicationContext(this);
            task.setParent_activity_id(CallWsTask_SCT_ActualizaAgendaByEmpleado.PARENT_ACTIVITY_MODIFICAR);
            task.execute();
        }
    }

    /**
     * The base's page loader; its constructor is protected, so it is reached through this
     * subclass.
     */
    private class SiguientePagina extends LoadNextPage {
    }
}
