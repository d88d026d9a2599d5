package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Screen showing the day's visit cut-off for the logged-in employee (company header, employee,
 * visit count and one block per visit), with printing of that report on the session's printer.
 */
public class CorteVisitaActivity  extends AppCompatActivity {


    private DatosSesion 		appSesion;
    private String				terminalNum ="Sin Config. Gateway";
    private WsItemSucursal		datosEmpresa;

    ClienteMovilBO				clienteMovilBO = null;
    EmpleadoMovilBO				empleadoMovilBO = null;



    String fechaString = "";
    private Date				fechaFiltro;
    TextView					lblNombreEmpresa, lblDireccionEmpresa, lblNombreEmpleado,
						lblMensajePersonalizado, lblFecha, lblVistas;

    TableLayout					tbVisitas;


    private PermisoAplicacionMovil permisoAplicacionMovil;
    private Device device;
    private RegistroVisitaClienteMovilBO registroVisitaBO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corte_visitas_cliente);

        // The cast works only while the application class is DatosSesion; the terminal pin and
        // company data are read from that session object.
        appSesion 	=(DatosSesion)getApplicationContext();
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();
        //Recuperamos el permiso de la impresara en los parametros de la aplicaicon
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        //recuperamos la fecha cual se desea generar el reporte
        try {
            Log.d("Nombre empresa", "-" + datosEmpresa.getRazonSocial());

            // When the caller passes no "fecha_filtro_long" extra, the report falls back to the
            // current moment, so it shows today's visits.
            fechaFiltro = new Date(getIntent().getLongExtra("fecha_filtro_long", new Date().getTime()));
            fechaString = DateManage.dateToSQLDateTime(fechaFiltro);
            // Keeps only the first 10 characters, the date part of the SQL datetime text, so the
            // filter below ignores the time of day.
            fechaString = fechaString.substring(0,10);
            Log.d("Fecha","-"+fechaString);
        }catch (Exception e){
            Log.e(getClass().getSimpleName(),
                    "Error al inicializar vista y recuperar datos Extra"+e.toString());
        }

        //Inicializar  y llenar datos de la pantalla...
        initControls();
        // Must run after initControls, because fillControls writes into the views that
        // initControls looks up.
        fillControls();
    }


    private void initControls(){

        lblNombreEmpresa 		= (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        lblDireccionEmpresa 	= (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.direccionEmpresa);
        lblNombreEmpleado 		= (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);


        lblMensajePersonalizado 	= (TextView)findViewById(R.id.mensajeConsola);
        lblFecha 					= (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.fechaActual);
        lblVistas 					= (TextView)findViewById(R.id.totalVisitas);

        tbVisitas 					= (TableLayout)findViewById(R.id.detalleVisitaCliente);
    }

    //Eventos de los controles
    public void btnCancelar_click(View v){
        finish();
    }


    public void btnImprimir_click(View v){
        //si tiene permiso de impresion se manda a hacer la impresion , sino mostramos un mensaje
        if(permisoAplicacionMovil.getAccesoImpresion()==1){

            //mostramos un cuadro de dialo para ecoger el numero de copias a imprimir
            confirmaNumeroCopias(fechaFiltro);

        }else{
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!");
            pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas rutaplus");
            pDialog.setIcon(R.drawable.pdlg_icon_close,
                    R.color.pdlg_color_red,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });

            pDialog.addButton(
                    "Aceptar",					// button text
                    R.color.pdlg_color_white,		// button text color
                    R.color.pdlg_color_red,		// button background color
                    new PrettyDialogCallback() {		// button OnClick listener
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            );
            pDialog.show();
        }

    }

    private void fillControls(){

        //Recuperamos los datos del empleado
        int idEmpleado = appSesion.getIdEmpleado();
        // The employee can come back null; the name check below handles that case.
        empleadoMovilBO = new EmpleadoMovilBO(this, idEmpleado);
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();

        //Recuperamos todas las visitas de la fecha
        RegistroVisitaClienteDaoImpl vistasDao = new
                RegistroVisitaClienteDaoImpl(this);
        List<RegistroVisitaClienteMovil> vistasDia = new
                ArrayList<RegistroVisitaClienteMovil>();

        String query = "";

        //Rellenamos los datos de la empresa
        try{
            String razonSocial = datosEmpresa.getNombreComercial();
            lblNombreEmpresa.setText(razonSocial);
            // The address label is always set to a single space, whatever the company data holds.
            lblDireccionEmpresa.setText(" ");

        }catch (Exception e){
            Log.d("Error cliente","-"+e.getMessage());
        }

        //Rellenamos los datos del empleado
        String nombreEmpleado = "";
        // The name is shown only when all three parts are present; otherwise the label reads
        // "EMPLEADO: " with nothing after it.
        if(empleado!=null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null &&
                empleado.getApellidoMaterno()!=null){
            nombreEmpleado = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+
                    empleado.getApellidoMaterno();
        }
        lblNombreEmpleado.setText("EMPLEADO: "+nombreEmpleado);

        //Rellenamos el mensaje para la consola
        try{
            Log.d("mensaje per"," "+datosEmpresa.getMensajePersonalizadoVisita());
            lblMensajePersonalizado.setText(datosEmpresa.getMensajePersonalizadoVisita());
        }catch (Exception e){
            Log.d("Error mensaje:","-"+ e.getMessage());
        }

        //recuperamos las visitas que se hicieron en el dia
        try{
            // The LIKE pattern has '%' on both sides, so a visit matches when its timestamp text
            // contains the date part, whatever the time.
            query = "SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%"+fechaString+"%'";
            // If the query throws, vistasDia keeps the empty list created above, so the count
            // shows 0 and the loop adds no rows.
            vistasDia = vistasDao.findByDynamicSelect(query);
        }catch(Exception e){
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            Toast.makeText(this, "Error al consultar: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        //Rellenamos la fecha del reporte
        lblFecha.setText("Fecha: "+fechaString);

        //rellenamos el numero de visitas del dia
        lblVistas.setText("Visitas: "+vistasDia.size());
        //rellenamos la tabla de visitas del dia
        String motivo = "";
        // motivo is reassigned in every case including default, so a value never carries over from
        // the previous visit.
        for(RegistroVisitaClienteMovil registro : vistasDia){
            //agregamos un detalle a la tabla
            int idOpcion = registro.getIdOpcion();
            switch (idOpcion){
                // Option ids 1 to 4 map to fixed reasons; any other id prints an empty reason.
                case 1: motivo = "Local cerrado";
                    break;
                case 2: motivo = "Sin dinero";
                    break;
                case 3: motivo = "Aun cuenta con mercancia";
                    break;
                case 4: motivo = "Otro";
                    break;
                default: motivo = "";
                    break;

            }
            Log.d("ID","-"+registro.getIdCliente());
            // Each visit triggers its own client lookup, plus an administration lookup below, so
            // the work grows with the number of visits.
            ClienteMovilBO cliente = new ClienteMovilBO(this , registro.getIdCliente());
            ClienteMovil clienteField = cliente.getClienteMovil();
            //Verificamos si el cliente tiene datos; si no, se agrega un detalle vacio
            if(clienteField!=null) {
                String razonSocialUbicacion = "";
                //verificamos el tipo de impresion que va a llevar por el tipo de identificacion del cliente
                AdministracionMovilDaoImpl admDao = new AdministracionMovilDaoImpl(this);
                //verificamos el estatus
                int estatus_identificacion_cliente = admDao.getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::----------------:::::","Permiso impresion "+estatus_identificacion_cliente);
                // A setting of 1 prints the business name; any other value prints first name plus
                // both surnames, with getValidString applied to each part.
                if(estatus_identificacion_cliente==1){
                    Log.d(":::::-----:::::","Se imprime la razon social");
                    razonSocialUbicacion = StringManage.getValidString(clienteField.getRazonSocial());
                }else{
                    Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
                    razonSocialUbicacion =  StringManage.getValidString(clienteField.getNombreCliente())+" "+
                            StringManage.getValidString(clienteField.getApellidoPaternoCliente())+" "+
                            StringManage.getValidString(clienteField.getApellidoMaternoCliente());
                }

                agregarDetalleTablaVisitas(razonSocialUbicacion,
                        DateManage.dateToSQLDateTime(registro.getFechaHoraDate()),
                        registro.getComentarios(),
                        motivo);
            }else{
                // A visit whose client is not found still gets a block, with every field blank, so
                // the number of blocks matches the "Visitas" count.
                agregarDetalleTablaVisitas("",
                        "",
                        "","");
            }

        }



    }

    /** Metodo para agregar los renglones con los datos de una visita a la tabla */
    private void agregarDetalleTablaVisitas(String clienteField, String fecha, String comentarios, String motivo){

        //Instanciamos las nuevas filas
        TableRow tr1 = new TableRow(this);
        // Each visit becomes six one-cell rows: a dashed separator, client, date/time, reason,
        // comments and a closing separator. Every cell has weight 1 so it fills the row width.
        TableRow tr2 = new TableRow(this);
        TableRow tr3 = new TableRow(this);
        TableRow tr4 = new TableRow(this);
        TableRow tr5 = new TableRow(this);
        TableRow tr6 = new TableRow(this);

        //Configuramos las columnas
        TextView txt1  = new TextView(this);
        txt1.setText("--------------------------------------------------------");
        txt1.setTextColor(getResources().getColor(R.color.black_solid));
        txt1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f));
        tr1.addView(txt1);

        TextView txt2  = new TextView(this);
        txt2.setText("Cliente: "+clienteField);
        txt2.setTextColor(getResources().getColor(R.color.black_solid));
        txt2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f));
        tr2.addView(txt2);

        TextView txt3  = new TextView(this);
        txt3.setText("Fecha/Hora: "+fecha);
        txt3.setTextColor(getResources().getColor(R.color.black_solid));
        txt3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f));
        tr3.addView(txt3);

        TextView txt4  = new TextView(this);
        txt4.setText("Motivo: "+motivo);
        txt4.setTextColor(getResources().getColor(R.color.black_solid));
        txt4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f));
        tr4.addView(txt4);

        TextView txt5  = new TextView(this);
        txt5.setText("Comentarios: "+comentarios);
        txt5.setTextColor(getResources().getColor(R.color.black_solid));
        txt5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f));
        tr5.addView(txt5);

        TextView txt6  = new TextView(this);
        txt6.setText("--------------------------------------------------------");
        txt6.setTextColor(getResources().getColor(R.color.black_solid));
        txt6.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f));
        tr6.addView(txt6);

        //Agregamos la fila a la tabla
        tbVisitas.addView(tr1, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        //Agregamos la fila a la tabla
        tbVisitas.addView(tr2, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        //Agregamos la fila a la tabla
        tbVisitas.addView(tr3, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        //Agregamos la fila a la tabla
        tbVisitas.addView(tr4, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        //Agregamos la fila a la tabla
        tbVisitas.addView(tr5, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        //Agregamos la fila a la tabla
        tbVisitas.addView(tr6, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

    }


    /** Metodo para mostrar un cuadro de dialogo para que el usuario ingrese la cantidad de copias a imprimir*/
    public void confirmaNumeroCopias(final Date fechaFiltro){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Copias");
        builder.setMessage("Indique la cantidad de copias a imprimir: ");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        //lo hacemos decimal
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Starts at 1, so accepting the dialog unchanged prints a single copy.
        input.setText("1");//valor de inicio

        builder.setView(input);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                GenericValidator gvCantidad = new GenericValidator();
                // Only input that GenericValidator accepts reaches parseInt; anything else shows
                // the invalid-amount toast.
                if(gvCantidad.isNumeric(value,1,1)){

                    int cantidadCopias = Integer.parseInt(value);
                    // At most 4 copies are allowed; larger numbers show a toast and nothing is
                    // printed.
                    if(cantidadCopias <=4){
                        imprimirDocumento(cantidadCopias, fechaFiltro);
                    }else{
                        Toast.makeText(CorteVisitaActivity.this, "Máximo 4 copias!",
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }else{
                    Toast.makeText(CorteVisitaActivity.this, "La cantidad especificada no es válida!",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /** Metodo que genera la impresion de los documentos */
    public void imprimirDocumento(int numeroCopias, Date fechaFiltro){


        // Printing starts only when a printer connection exists or can be opened; otherwise the
        // disconnected-printer message is shown.
        if(recoverDeviceFromSesion()){
            final ProgressDialog progressDialog = ProgressDialog.show(this, "Espere",
                    "Imprimiendo " + numeroCopias + " copias");
            final ImpresionBO impresion = new ImpresionBO();
            // The first pass prints as the original.
            impresion.setCopyReceipt(false); //Indicamos que este es el documento original

            impresion.setParent_activity(this);
            impresion.setDeviceP25(appSesion.getDeviceP25());

            // Each pass is posted to the main loop 10 seconds after the one before it, so the
            // progress dialog draws and the screen keeps answering while the printer works; with 3
            // copies the dialog closes about 30 seconds later.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                private int i = 0;

                @Override
                public void run() {
                    try {
                        if (i++ < numeroCopias) {
                            impresion.printCorteVisitasCliente(fechaFiltro);
                            // Set after the first pass, so every pass from the second one on prints as a
                            // copy.
                            impresion.setCopyReceipt(true); //Indicamos que este es la copia del documento
                            handler.postDelayed(this, 10000); //Esperamos 10 segundos para que pueda imprimir bien
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MessageBox.infoBox(CorteVisitaActivity.this, "Error de impresión", "Error al imprimir: "+ex.toString(), 1).show();
                    }
                    // The progress dialog is closed after the last pass, and also when a print
                    // pass throws.
                    progressDialog.cancel();
                }
            });
        }else{
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }

    }

    /** Metodo que obtienen la conexion valideda con la impresora y un indicador */
    public boolean recoverDeviceFromSesion(){
        // Any exception in this method leaves the result false, so callers treat it as "printer
        // not available".
        boolean isConnected = false;
        try{
            DatosSesion appSesion= (DatosSesion)getApplicationContext();
            //si el objeto aplicacion se destruyo , se vuelve a cargar.
            if(appSesion == null){
                // When the application object is missing, the session is rebuilt from the shared
                // preferences before the device is read.
                DatosSesionBO appSesionBo = new DatosSesionBO(CorteVisitaActivity.this, CorteVisitaActivity.this);
                appSesionBo.loadPreferences();//obtenemos las preferencias compartidas
                appSesion = appSesionBo.getAppSesion();
            }
            device = appSesion.getDeviceP25();

            // An active connection is reused as it is. Only when there is none is a single connect
            // attempt made, and that attempt counts only if the connection then reports active.
            if(isDeviceConnectionActive()){
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: "+ device.toString());
                isConnected = true;
            }else{
                try{
                    // With no device in the session there is nothing to connect, and the result
                    // stays false.
                    if(device != null){
                        device.connect();
                        if(isDeviceConnectionActive()){
                            isConnected = true;
                        }
                    }
                }catch(Exception e){
                    Log.d("VentaRapidaActivity", e.toString());
                }
            }

        }catch(Exception e){
        }
        return isConnected;
    }

    /** Metodo que obtiene la conexion activa con la impresora o dispositivo */
    public boolean isDeviceConnectionActive() {
        //si EL DEVICE EN LA APP ES == null, buscamos en las preferencias de la sesion activa
        if(device == null){
            DatosSesion appSesion= (DatosSesion)getApplicationContext();
            //este caso se manejar cuando se ha cerrado la aplicacion por un error por parte del usuario
            if(appSesion==null){
                DatosSesionBO appSesionBo = null;
                appSesionBo = new DatosSesionBO(getApplicationContext(), null);
                appSesionBo.loadPreferences();//cargamos las preferencias compartidas
                device = appSesion.getDeviceP25();

                //para el tipo de impresora 2 se le envia el tiempo de apagado
                if(device != null && device.getTipoImpresora() == 2){
                    boolean connectionIsActive = device.connect();
                    if(connectionIsActive){
                        GenericPrinter genericPrinter = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        device.append(genericPrinter);
                        device.print();
                        device.clearPrinters();
                        // Stores the connected device back in the session so later screens reuse
                        // it.
                        appSesion.setDeviceP25(device);
                    }
                }
            }
        }
        // With no device this returns false; otherwise the device's own connection state decides.
        return (device!=null) ? device.isConectionActive():false;
    }


}
