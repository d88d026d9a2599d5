package com.alrerix.fensmovil.bo.bd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.alrerix.fensmovil.bo.qry.Banco_operacion;
import com.alrerix.fensmovil.bo.qry.Cliente;
import com.alrerix.fensmovil.bo.qry.ClientePrecioConcepto;
import com.alrerix.fensmovil.bo.qry.Concepto;
import com.alrerix.fensmovil.bo.qry.Devoluciones;
import com.alrerix.fensmovil.bo.qry.Empleado;
import com.alrerix.fensmovil.bo.qry.EstatusMensaje;
import com.alrerix.fensmovil.bo.qry.PedidoProd;
import com.alrerix.fensmovil.bo.qry.PosicionGPS;

/**
 * Holds the schema upgrade path for the app's local SQLite database. Each numbered block adds what
 * that schema version introduced.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper
{
	/**
	 * Upgrades the local schema by replaying every step up to new_version. old_version is never
	 * read, so an upgrade from 150 to 192 also re-runs the steps for 2 through 150. Every step
	 * must therefore tolerate having been applied already.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int old_version, int new_version)
	{
		// onCreate runs before any numbered step, so every step below works against whatever
		// tables onCreate leaves in place, including a fresh install's full schema.
		onCreate(db);

		Log.d(getClass().getSimpleName(),"VAMOS A ACTUALIZAR BD ===============");

		// Each ALTER TABLE ... ADD that was already applied throws, because SQLite rejects a
		// duplicate column name. The try/catch around each step turns those repeats into log lines
		// so the upgrade can go on.
		if (new_version >= 2)
		{
			// Statements that share one try stop at the first failure. If the first statement
			// throws, the later ones in the same block are skipped on this run.
			try {
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V2_1 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V2_2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				db.execSQL( Empleado.AL_TABLE_EMPLEADO_V2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 3 )
		{
			try {
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_1 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_2 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_3 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_4 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_5 );
				
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_6 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_7 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_8 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				db.execSQL("ALTER TABLE pedido_movil ADD nombre_ruta_firma VARCHAR(200)");
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}
		
		if( new_version >= 4 )
		{
			try {
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V4_1 );
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V4_2 );
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V4_3 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 5 )
		{
			try {
				// Each statement's SQL text is logged after it runs. If the first one throws, the
				// second is neither run nor logged.
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V5_1 ); Log.d("Inst 1: ","." + Concepto.AL_TABLE_CONCEPTO_V5_1);
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V5_2 ); Log.d("Inst 2: ","." + Concepto.AL_TABLE_CONCEPTO_V5_2);
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}
		
		if( new_version >= 6 )
		{
			try{
				// bonificacion_devolucion comes first in this try. If it already exists, the
				// Cliente V6 statement is skipped on that run.
				db.execSQL("ALTER TABLE pedido_movil ADD bonificacion_devolucion FLOAT NOT NULL DEFAULT '0'");
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V6 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}
		
		if( new_version >= 7 )
		{
			try	{
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V7 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 8 ){
			try{
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V8_1 );
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				db.execSQL( "ALTER TABLE agenda_movil ADD COLUMN id_cliente INTEGER DEFAULT '0'" );
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 9 ){
			try{
				// The three groups in this version have separate tries, so each one runs
				// regardless of the others.
				db.execSQL("ALTER TABLE pedido_movil ADD venta_credito BOOLEAN DEFAULT '0' NOT NULL");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V9);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_1);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_2);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_3);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_4);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 10 ){
			try{
				// All three columns share one try. A repeat of estatus skips the other two on that
				// run.
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN estatus INTEGER ;");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_entregada FLOAT ;");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN fecha_entrega VARCHAR(19) ;");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 11 ){
			try{
				// A repeat of activo skips compartido and fecha_limite on that run. The Concepto
				// statements below still run, because they have their own try.
				db.execSQL("ALTER TABLE pedido_movil ADD activo BOOLEAN DEFAULT '1' NOT NULL");
				db.execSQL("ALTER TABLE pedido_movil ADD compartido BOOLEAN DEFAULT '0' NOT NULL");
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_limite VARCHAR(19)");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try {
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V11_1);
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V11_2);
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V11_3);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 12 ){
			try {
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V12);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try {
				db.execSQL("ALTER TABLE pedido_movil ADD estatus_original INTEGER DEFAULT '2'");
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 13 ){
			try {
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V13_1);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try {
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V13_2);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		// There is no block for 14. Versions without a block need no schema change here.
		if( new_version >= 15 ){
			try{
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V15_1);
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V15_2);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 16 ){
			try{
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V16);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 17 ){
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V17_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V17_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 18 ){
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V18_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V18_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_3);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_4);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 19 ){
			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_unitario_granel DUOBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_medio_granel DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_mayoreo_granel DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_especial_granel DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN peso_producto DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN peso_stock DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN id_inventario INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_3);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_4);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}

			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_peso DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_entregada_peso DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN id_inventario INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 20 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN trabajar_fuera_linea INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 21 ){
			try{
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN referencia VARCHAR(20) DEFAULT ''");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD error_consola INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 22 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN crear_tareas_clientes INTEGER DEFAULT '1'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 24 ){
			try{
				db.execSQL("ALTER TABLE gasto_movil ADD COLUMN validacion INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 25 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_modificar_cliente INTEGER DEFAULT '3'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 26 ){
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V26_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 27 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN nombre_descripcion_articulo_tk INTEGER DEFAULT '1'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 28 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_venta_consigna INTEGER DEFAULT '2'");
			}catch(Exception e){
				// From here on, many steps report errors through printStackTrace instead of Log.d.
				// Either way, the upgrade continues.
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN comision_venta_consigna" + " DOUBLE DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V28_1);
			}catch(Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V28_2);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 29 ){
			try{
				db.execSQL( EstatusMensaje.AL_TABLE_ESTATUS_V29);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 32 ){
			try{
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN error_consola INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 33 ){
			try{
				// The six permission columns share one try. The first one that already exists
				// skips the rest on that run.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_tipo INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_por_marca INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_mostrar_zona INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_mostrar_folio INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN region_nombre VARCHAR(150) DEFAULT NULL");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN region_descripcion VARCHAR(500) DEFAULT NULL");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				// This pedido_movil pair has its own try, so it does not depend on the permission
				// columns above.
				db.execSQL("ALTER TABLE pedido_movil ADD id_server_folio_movil_empleado INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_movil ADD folio_movil_empleado_generado VARCHAR(50) DEFAULT NULL");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 34 ){
			try{
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V34);
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V34_2);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 36 ){
			try{
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN dia_ruta" + "INTEGER DEFAUL '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN dias_semana_ruta" + " VARCHAR(100) DEFAULT ''");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 37 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN hora_inicio_labores" + " INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 38 ){
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V38_1);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V38_2);
			}catch(Exception e){
				e.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_devoluciones INTEGER DEFAULT '1' ");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 39 ){
			try{
				// The six Banco_operacion statements run in order in one try and stop at the first
				// failure.
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_1);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_2);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_3);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_4);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_5);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_6);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 40 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN impresion_datos_cliente_tk" + " INTEGER DEFAULT '1'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 41 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_auto_serv_inventario " + "INTEGER DEFAULT '0' ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 42 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_no_cobros_parciales " + "INTEGER DEFAULT '0' ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 43 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_ver_proveedores INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN mostrar_direccion_cliente INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 45 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN fecha_hr_ult_inv_ini VARCHAR(19) ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 46 ){
			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN favorito INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN orden_conceptos INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 47 ){
			try{
				// The two PosicionGPS statements share one try, so the second runs only if the
				// first succeeds.
				db.execSQL(PosicionGPS.AL_TABLE_POSICION_V47_1);
				db.execSQL(PosicionGPS.AL_TABLE_POSICION_V47_2);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 48 ){
			try {
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN intervalo_ubicacion_seg INTEGER DEFAULT '600'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 49 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN tiempo_almacenar_pedidos INTEGER DEFAULT '0'");
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 50 ){
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD numero_lote VARCHAR(100) DEFAULT NULL");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN permiso_lote_venta INTEGER DEFAULT '0'");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if( new_version >= 51 ){
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN monto_comision_empleado DOUBLE DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if( new_version >= 52 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN descontar_pedido_almacen INTEGER DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD descontar_pedido_almacen INTEGER DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD pedido_tipo_entrega INTEGER DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if( new_version >= 54 ){
			try {
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_cancelar_cobros " + "INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 55 ){
			try {
				// moneda_simbolo is added only if moneda_clave does not exist yet on this run.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN moneda_clave VARCHAR(10) DEFAULT 'MXN'");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN moneda_simbolo VARCHAR(5) DEFAULT '$'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 56 ){
			try {
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN control_lotes_inventario INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 57 ){
			try{
				// IF NOT EXISTS lets these CREATEs replay on later upgrades without error. The
				// three tables share one try, so a failure creating almacen also skips the two lot
				// tables.
				db.execSQL( "CREATE TABLE IF NOT EXISTS almacen("+
						"id_movil_almacen INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_almacen INTEGER DEFAULT '0', "+
						"id_empresa INTEGER DEFAULT '0', " +
						"id_estatus INTEGER DEFAULT '0', " +
						"nombre VARCHAR(100) NOT NULL, " +
						"direccion VARCHAR(400) NOT NULL, " +
						"area_almacen INTEGER DEFAULT '0', " +
						"responsable VARCHAR(150) NOT NULL, " +
						"puesto VARCHAR(50) NOT NULL, " +
						"telefono VARCHAR(25) NOT NULL, " +
						"correo VARCHAR(100) NOT NULL, " +
						"isprincipal INTEGER DEFAULT 0, " +
						"excluir_moviles INTEGER DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS existencia_lote("+
						"id_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_existencia_lote INTEGER DEFAULT '0', " +
						"id_almacen INTEGER DEFAULT '1', " +
						"id_concepto INTEGER DEFAULT '1', " +
						"lote VARCHAR(45) NOT NULL, " +
						"fecha_registro VARCHAR(19) NOT NULL, " +
						"fecha_caducidad VARCHAR(19) NOT NULL, " +
						"existencia_lote INTEGER DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS existencia_lote_empleado("+
						"id_existencia_lote_empleado_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_pedido INTEGER DEFAULT '0', " +
						"id_lote INTEGER DEFAULT '0', " +
						"id_empleado INTEGER DEFAULT '0', " +
						"id_concepto INTEGER DEFAULT '0', " +
                        "cantidad INTEGER DEFAULT '0', " +
						"lote VARCHAR(19) NOT NULL, " +
						"fecha_registro VARCHAR(19) NOT NULL, " +
						"fecha_caducidad VARCHAR(19) NOT NULL, " +
						"existencia_lote INTEGER DEFAULT '0' " +
						")"
				);
			}catch (Exception e){
				e.printStackTrace();
				Log.v("ErrorPedido", e.toString());
			}
		}

		if( new_version >= 58 ){
			try{
				// IF NOT EXISTS keeps this CREATE harmless when the step replays.
				db.execSQL( "CREATE TABLE IF NOT EXISTS pedido_existencia_lote("+
						"id_pedido_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_pedido_movil INTEGER DEFAULT '0', " +
						"cantidad_descontada REAL DEFAULT '0', " +
						"id_lote INTEGER DEFAULT '0' " +
						")"
				);
			}catch (Exception e){
				e.printStackTrace();
				Log.v("ErrorPedido", e.toString());
			}
		}

		if( new_version >= 59 ){
			try{
				db.execSQL( "ALTER TABLE cobranza_abono_movil ADD COLUMN id_empleado_cobro INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 60 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN comentarios_venta INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN acceso_administracion INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 61 ){
			try{
				db.execSQL( "ALTER TABLE cobranza_abono_movil ADD COLUMN msg_error_consola TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 62 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN id_empleado INTEGER DEFAULT '-1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 63 ){
			try{
				// All ten form and score tables share one try. The first CREATE that throws leaves
				// every later table in this list uncreated until a later upgrade replays the step.
				db.execSQL( "CREATE TABLE IF NOT EXISTS evento_solicitud_movil("+
						"id_movil_evento_solicitud INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_evento_solicitud INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_evento INTEGER NOT NULL DEFAULT '0', " +
						"id_producto_credito INTEGER NOT NULL DEFAULT '0', " +
						"fecha_hr_creacion VARCHAR(19) NOT NULL DEFAULT '', " +
						"id_usuario_edicion INTEGER NOT NULL DEFAULT '0', " +
						"id_estado_solicitud INTEGER NOT NULL DEFAULT '0', " +
						"id_usuario_verificador INTEGER NOT NULL DEFAULT '0', " +
						"sap_bp VARCHAR(100) DEFAULT NULL, " +
						"sap_no_contrato VARCHAR(100) DEFAULT NULL, " +
						"sap_fecha_apertura VARCHAR(19) DEFAULT NULL, " +
						"sap_fecha_amortizacion VARCHAR(19) DEFAULT NULL, " +
						"sap_inf_plazo_contrato VARCHAR(150) DEFAULT NULL, " +
						"sap_inf_fecha_corte VARCHAR(150) DEFAULT NULL, " +
						"sap_inf_fecha_pago VARCHAR(150) DEFAULT NULL, " +
						"sap_inf_tabla_amortizacion TEXT DEFAULT NULL " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_movil("+
						"id_movil_formulario INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario INTEGER NOT NULL DEFAULT '-1', " +
						"id_grupo_formulario INTEGER NOT NULL DEFAULT '-1', " +
						"orden_grupo INTEGER, "+
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500), " +
						"fecha_hr_creacion VARCHAR(19), " +
						"fecha_hr_utima_edicion VARCHAR(19), " +
						"id_usuario_edicion INTEGER, " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_campo_movil("+
						"id_movil_formulario_campo INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_campo INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario INTEGER NOT NULL DEFAULT '0', " +
						"id_tipo_campo INTEGER NOT NULL DEFAULT '0', " +
						"orden_formulario INTEGER, "+
						"no_seccion INTEGER, " +
						"etiqueta VARCHAR(100) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
						"valor_defecto VARCHAR(1000) NOT NULL DEFAULT '', " +
						"valor_sugerencia VARCHAR(500) NOT NULL DEFAULT '', " +
						"opciones TEXT, "+
						"is_requerido INTEGER, "+
						"id_formulario_validacion INTEGER, "+
						"variable_formula VARCHAR(25), "+
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_campo_acc_movil("+
						"id_movil_formulario_campo_acc INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_campo_acc INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_campo INTEGER NOT NULL DEFAULT '-1', " +
						"tipo_accion VARCHAR(25) DEFAULT 'OCULTAR', " +
						"tipo_objeto_dest VARCHAR(25) DEFAULT 'CAMPO', " +
						"id_objeto_dest INTEGER DEFAULT '-1', " +
						"regla_txt_igual VARCHAR(500) DEFAULT '', " +
						"regla_txt_diferente VARCHAR(500) DEFAULT '', " +
						"regla_txt_parecido VARCHAR(500) DEFAULT '', " +
						"regla_num_mayor_igual DOUBLE DEFAULT '-1', " +
						"regla_num_menor_igual DOUBLE DEFAULT '-1', " +
						"id_estatus INTEGER DEFAULT '1', " +
						"puntos_score INTEGER DEFAULT '0'" +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_evento_movil("+
						"id_movil_formulario_evento INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_evento INTEGER NOT NULL DEFAULT '-1', " +
						"id_grupo_formulario INTEGER, " +
						"fecha_hr_creacion VARCHAR(19), "+
						"fecha_hr_edicion VARCHAR(19), "+
						"id_usuario_capturo INTEGER, "+
						"tipo_entidad_respondio VARCHAR(30), "+
						"id_entidad_respondio INTEGER, "+
						"id_esatus INTEGER NOT NULL DEFAULT '1', "+
						"modificado INTEGER DEFAULT '0', "+

						"latitud DOUBLE NULL, " +
						"longitud DOUBLE NULL, " +
						"folio_movil VARCHAR(50) DEFAULT NULL, " +

						"descargado_usuario INTEGER DEFAULT '0' "+

						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_respuesta_movil("+
						"id_movil_formulario_respuesta INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_respuesta INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_evento INTEGER NOT NULL," +
						"id_formulario INTEGER NOT NULL, "+
						"id_formulario_campo INTEGER NOT NULL, "+
						"valor VARCHAR(1000), "+
						"descripcion VARCHAR(1000), "+
						"id_estatus INTEGER NOT NULL DEFAULT '1', " +
						"revisar INTEGER DEFAULT '0', " +
						"revisar_comentario VARCHAR(200) DEFAULT '', " +
						"por_enviar INTEGER DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_validacion_movil("+
						"id_movil_formulario_validacion INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_validacion INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500), "+
						"regex_java VARCHAR(500), "+
						"regex_lenguaje_ext VARCHAR(500), "+
						"is_creado_sistema INTEGER, " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS grupo_formulario_movil("+
						"id_movil_grupo_formulario INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_grupo_formulario INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
						"fecha_hr_creacion VARCHAR(19), "+
						"id_estatus INTEGER NOT NULL DEFAULT '1', " +
						"tipo_formulario INTEGER NOT NULL DEFAULT '1', " +
						"ejecucion INTEGER NOT NULL DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS score_movil("+
						"id_movil_score INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_score INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
						"fecha_hr_creacion VARCHAR(19), "+
						"fecha_hr_ultima_edicion VARCHAR(19), "+
						"id_usuario_edicion INTEGER NOT NULL DEFAULT '-1', " +
						"id_empresa INTEGER NOT NULL DEFAULT '0', " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS score_detalle_movil("+
						"id_movil_score_detalle INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_score_detalle INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_campo INTEGER NOT NULL DEFAULT '0', " +
						"id_score INTEGER NOT NULL, "+
						"valor_exacto VARCHAR(500), "+
						"rango_min DOUBLE, "+
						"rango_max DOUBLE, "+
						"puntos_score INTEGER NOT NULL DEFAULT '0', " +
						"id_empresa INTEGER NOT NULL DEFAULT '0', " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS tipo_campo_movil("+
						"id_movil_tipo_campo INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_tipo_campo INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT'', " +
						"img_vista_previa VARCHAR(1000), " +
						"icono_nombre VARCHAR(1000), " +
						"id_estatus INTEGER NOT NULL DEFAULT '1', " +
						"is_creado_sistema INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
			}catch(Exception e){
				Log.v("FormularioCreacionError",e.toString());
				e.printStackTrace();
			}

			try{
				// This is kept in its own try so it runs even when the table creation above fails.
				db.execSQL( "ALTER TABLE pedido_movil ADD pago_total" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN is_devolucion INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN condicion_devolucion INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 64 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN devolucion_en_venta INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 65 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN utilidad_corte_caja INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 72 ){
			try{
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN clave VARCHAR(50) ");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 73 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN mostrar_clave_cliente INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 74 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_evidencia_entrega INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 76 ){
			try {
				// The three display columns share one try and stop at the first that already
				// exists.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN mostrar_desc_producto INTEGER DEFAULT '1'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN mostrar_clave_cliente INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN mostrar_clave_producto INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 77 ){
			try {
				// The evidence columns and the administracion_movil columns are in separate tries,
				// so each pair runs independently.
				db.execSQL("ALTER TABLE pedido_evidecia_entrega_movil ADD COLUMN comentarios TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_evidecia_entrega_movil ADD COLUMN persona_recibe TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN permiso_comentario_entrega INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN permiso_persona_recibe_pedido INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 78 ){
			try {
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN firma_abono TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 79 ){
			try {
				// The gate is 79 while the constant is named V74_2. The gate value alone decides
				// when this statement runs.
				db.execSQL( PosicionGPS.AL_TABLE_POSICION_V74_2);
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN acceso_control_flotas INTEGER DEFAULT '0'");
				// The GPS statement, the permission column and this table share one try. If either
				// ALTER before it throws on a replay because the column already exists, this
				// CREATE is skipped on that run.
				db.execSQL("CREATE TABLE IF NOT EXISTS puriffic_location_manager(" +
						"id_movil_puriffic_location_manager INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"id_server_puriffic_location_manager INTEGER DEFAULT '-1', " +
						"id_estatus INTEGER DEFAULT '-1', " +
						"id_pedido INTEGER DEFAULT '-1'," +
						"id_usuario_puriffic INTEGER DEFAULT '-1', " +
						"channel VARCHAR(250), " +
						"ubicacion_repartidor VARCHAR(150) DEFAULT '', "+
						"ubicacion_solicitante VARCHAR(150) DEFAULT '', "+
						"fecha_solicitud VARCHAR(150) DEFAULT '', "+
						"fecha_entrega VARCHAR(150) DEFAULT '', "+
						"persona_recibe VARCHAR(150) DEFAULT '', "+
						"evidencia VARCHAR(150) DEFAULT '', "+
						"firma VARCHAR(150) DEFAULT '', "+
						"radio INTEGER DEFAULT '10',"+
						"metodo_pago INTEGER DEFAULT '0',"+
						"cambio_efectivo INTEGER DEFAULT '0'"+
						")");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 80 ){
			try {
				// IF NOT EXISTS makes the replay of this step a no-op once the table exists.
				db.execSQL("CREATE TABLE IF NOT EXISTS usuarios_puriffic(" +
						"id_usuario_puriffic INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
						"id_server_usuario_puriffic INTEGER DEFAULT '-1', " +
						"id_empresa INTEGER DEFAULT '-1', " +
						"nombre VARCHAR(50) DEFAULT '', " +
						"apellido_mat VARCHAR(50) DEFAULT '', " +
						"apellido_pat VARCHAR(50) DEFAULT '', "+
						"telefono VARCHAR(50) DEFAULT '', "+
						"correo VARCHAR(100) DEFAULT '', "+
						"usuario VARCHAR(100) DEFAULT '', "+
						"fecha_registro VARCHAR(100), " +
						"ultima_conexion VARCHAR(100)" +
						")");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 81 ){
			try {
				// On replay, IF NOT EXISTS leaves an existing recompensa_movil untouched,
				// including its columns.
				db.execSQL("CREATE TABLE IF NOT EXISTS recompensa_movil(" +
						"id_recompensa INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"nombre VARCHAR(50) NOT NULL, " +
						"codigo VARCHAR(500) NOT NULL, " +
						"id_tipo INTEGER NOT NULL, " +
						"fecha_inicio VARCHAR(50) DEFAULT '', "+
						"fecha_vencimiento VARCHAR(50) DEFAULT '', "+
						"id_concepto_compra INTEGER DEFAULT '0', "+
						"id_concepto_regalo INTEGER DEFAULT '0', "+
						"precio_compra DOUBLE DEFAULT '0', "+
						"cantidad_compra DOUBLE DEFAULT '0', "+
						"cantidad_regalo DOUBLE DEFAULT '0', "+
						"puntos_compra INTEGER DEFAULT '0', "+
						"porcentaje_compra INTEGER DEFAULT '0', "+
						"id_server_recompensa INTEGER DEFAULT '0', "+
						"id_cliente INTEGER DEFAULT '0' "+
						")");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 82 ){
			try{
				// ieps_monto is added only when ieps_porcentaje does not exist yet on this run.
				// puntos_usados has its own try.
				db.execSQL( "ALTER TABLE pedido_movil ADD ieps_porcentaje" + " DOUBLE DEFAULT '0'");
				db.execSQL( "ALTER TABLE pedido_movil ADD ieps_monto" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE pedido_movil ADD puntos_usados" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_solicitar_ieps_pedido" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}


		}

		if( new_version >= 84 ){
			try{
				// porcentaje_acumulables depends on puntos_acumulables being new on this run.
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN puntos_acumulables"+" DOUBLE DEFAULT '0'");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN porcentaje_acumulables"+" DOUBLE DEFAULT '0' ");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 86 ){
			try{
				// recompensa_movil, as created in the 81 step, already has these two columns.
				// These ALTERs only succeed on a table that existed without them; otherwise they
				// throw and are caught.
				db.execSQL( "ALTER TABLE recompensa_movil ADD COLUMN id_server_recompensa" + " INTEGER DEFAULT '0'");
				// This statement shares the try with the one above, so it is skipped whenever that
				// one throws.
				db.execSQL( "ALTER TABLE recompensa_movil ADD COLUMN id_cliente" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 87 ){
			try{
				db.execSQL( "ALTER TABLE historial_promocion_cliente_movil ADD COLUMN tipo_movs" + " VARCHAR(100) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 88 ){
			try{
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_recompensa" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}


		if( new_version >= 89 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_paquete_solo_existencia" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE producto_acumulacion ADD COLUMN modificado" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 90 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN filtro_pedido_mayor_igual_fecha" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN tipo_levantar_pedido" + " INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 91 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_valida_stock_almacen" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE historial_promocion_cliente_movil ADD COLUMN id_movil_abono" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 92 ){
			try{
				db.execSQL( "ALTER TABLE pedido_movil ADD pedido_comprobado_almacen" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 93 ){
			try{
				// The four contact phone columns share one try and stop at the first that already
				// exists.
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_1" + " VARCHAR(20) DEFAULT ''");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_2" + " VARCHAR(20) DEFAULT ''");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_3" + " VARCHAR(20) DEFAULT ''");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_4" + " VARCHAR(20) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 94 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN direccion_cliente_pedido" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 95 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_valida_cliente_dia" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 96 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_evidencia_abonos" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 97 ){
			try{
				db.execSQL( "ALTER TABLE cobranza_abono_movil ADD COLUMN evidencia_abono" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 98 ){
			try{
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN correo_area_interesada" + " VARCHAR(100) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 99 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_repetir_productos_venta" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 100 ){
			try{
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN modificar_todos_campos" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 101 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_aplicar_descuentos_pedido" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN addendas_permitidas" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 102 ){
			try{
				db.execSQL( "ALTER TABLE pedido_movil ADD addenda" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE pedido_movil ADD datos_addenda" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_1" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_2" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_3" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_4" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_5" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 103 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN " +
						"mostrar_productos_categorizados" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 104 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"descuento_regalo" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"mostrar_contacto_cliente" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"mostrar_telefono_sucursal" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"candado_ventas" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 105 ){
			try{
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN " +
						"candado_ventas" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 106 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"usuario_ultimo_acceso" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"empresa_ultimo_acceso" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 107 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"cronometro_automatico" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE pedido_movil ADD costo_envio" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 109 ){
			try{
				// The five comprobante_fiscal_movil columns share one try and stop at the first
				// that already exists.
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" addenda" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" fecha_entrega" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" serie" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" folio" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" addenda_724" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 111 ){
			try{
				db.execSQL( "ALTER TABLE pedido_impuesto_movil ADD COLUMN id_concepto" + " INTEGER NOT NULL DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 112 ){
			try{
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN cliente_pendiente_llenar" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 113 ){
			try{
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_a_entregar" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 114 ){
			try{
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN es_oferta" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_oferta" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 116 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN " +
						"mostrar_tutorial" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 117 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"mostrar_cobro_directo" + " INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"no_permitir_impuestos" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 119 ){
			try{
				// Two permission columns, seven ruta_movil columns and one oferta_regalo column
				// share one try. A repeat of the first ALTER skips all the rest on that run.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"permiso_ruta_automatica" + " INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"permiso_CIV" + " INTEGER DEFAULT '0'");

				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"porcentaje" + " DOUBLE DEFAULT '0'");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"is_automatico" + " INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"fecha_inicio" + " VARCHAR(19)");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"fecha_fin" + " VARCHAR(19)");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"id_estatus" + " INTEGER DEFAULT '1'");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"actualizacion_ruta" + " TEXT");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"en_ejecucion" + " INTEGER DEFAULT '0'");

				db.execSQL( "ALTER TABLE oferta_regalo ADD " +
						"afectar_inventario" + " INTEGER NOT NULL DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Rebuilds pedido_producto_movil only when it lacks the id_ped_prod_movil column. This is
		// the one step whose failure can escape onUpgrade.
		if( new_version >= 120 ) {
			try {
				boolean hayIdPedidoProdMovil = false;
				// The query is used only for its column metadata. Column names are reported even
				// when the table has no rows, so an empty table is detected correctly. LIMIT 2
				// keeps the read small.
				Cursor c = db.rawQuery("SELECT * FROM pedido_producto_movil LIMIT 2",null);
				// getColumnIndex returns -1 for a column the result set does not have. That is the
				// only signal used to decide whether to rebuild.
				int index_id_ped_prod_movil = c.getColumnIndex("id_ped_prod_movil");

				if(index_id_ped_prod_movil != -1){
					hayIdPedidoProdMovil =  true;
				}else{
					hayIdPedidoProdMovil = false;
				}

				Log.e("===PedidoProd===","existe: "+hayIdPedidoProdMovil);

				// The rebuild order matters. The rows are copied into the backup before the
				// original table is dropped, and the backup is dropped only after the rows are
				// copied back.
				if(!hayIdPedidoProdMovil){
					Log.e("===PedidoProd===","No existe id_pedido_prod_movil, por lo que se crea la tabla");
					//// Hacemos un backup de la tabla original ////
					db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_1);
					//// Insertamos todos los datos de la tabla vieja a la tabla backup ////
					db.execSQL("INSERT INTO pedido_producto_movil_backup SELECT * FROM pedido_producto_movil");
					//// Eliminamos la tabla original ////
					db.execSQL("DROP TABLE pedido_producto_movil");
					//// Creamos de nuevo la tabla original pero con columna de "id_pedido_prod_movil" ////
					db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_4);
					//// Insertamos todos los datos desde la tabla backup a la tabla original NUEVA con la nueva columna "id_pedido_prod_movil" ////
					db.execSQL("INSERT INTO pedido_producto_movil SELECT null,-1,*,0,0,1,0,0 FROM pedido_producto_movil_backup");
					//// Eliminamos la tabla backup ////
					db.execSQL("DROP TABLE pedido_producto_movil_backup");
				}else{
					Log.e("===PedidoProd===","SI existe id_pedido_prod_movil, por lo que se crea la tabla");
				}
				Log.e("===PedidoProd===","ya se ha creado ese campo, por lo que no ejecutamos las querys custom");
			} catch (Exception e) {
				Log.d("===PedidoProd=== CATCH",""+e.getMessage());
				// Any exception in the check above, not only a missing column, ends up in this
				// rebuild. If the backup table or a statement after the copy fails, the same
				// failure repeats here.
				Log.e("===PedidoProd===","No existe id_pedido_prod_movil, por lo que se crea la tabla");
				//// Hacemos un backup de la tabla original ////
				db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_1);
				//// Insertamos todos los datos de la tabla vieja a la tabla backup ////
				db.execSQL("INSERT INTO pedido_producto_movil_backup SELECT * FROM pedido_producto_movil");
				//// Eliminamos la tabla original ////
				db.execSQL("DROP TABLE pedido_producto_movil");
				//// Creamos de nuevo la tabla original pero con columna de "id_pedido_prod_movil" ////
				db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_4);
				//// Insertamos todos los datos desde la tabla backup a la tabla original NUEVA con la nueva columna "id_pedido_prod_movil" ////
				db.execSQL("INSERT INTO pedido_producto_movil SELECT null,-1,*,0,0,1,0,0 FROM pedido_producto_movil_backup");
				//// Eliminamos la tabla backup ////
				db.execSQL("DROP TABLE pedido_producto_movil_backup");
			}
		}

		if( new_version >= 121 ){
			try{
				// The four columns across concepto_movil and pedido_producto_movil share one try.
				// Those on pedido_producto_movil come after the 120 rebuild, so they are added to
				// the rebuilt table.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN venta_caja_pieza INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_caja DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN tipo INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN pieza DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 122 ){
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN afecta_inventario INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 123 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN dias_sync_pedidos" +
						" INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 124 ){
			try{
				// The catch is empty, so a repeat or a failure of this step leaves no log at all.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN fecha_comprobacion_ofertas"+
						" VARCHAR(19) DEFAULT '2018-01-01'");
			}catch (Exception e){
			}
		}

		if( new_version >= 125 ){
			try{
				// The catch is empty, so failures here are silent.
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN tipo_pago" +
						" INTEGER DEFAULT '0'");
			}catch (Exception e){
			}
		}

		if( new_version >= 128 ){
			try{
				// Both columns share one silent try. If clave_producto already exists,
				// clave_unidad is not attempted on that run.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN clave_producto" +
						" VARCHAR(9) DEFAULT ''");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN clave_unidad" +
						" VARCHAR(4) DEFAULT ''");
			}catch (Exception e){
			}
		}

		if( new_version >= 130 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN visitas_programadas " +
						"INTEGER DEFAULT '0'");
			}catch (Exception e){
			}
		}

		if( new_version >= 131 ){
			try{
				db.execSQL("ALTER TABLE cronometro_movil ADD COLUMN folio_movil VARCHAR(30) DEFAULT NULL");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 132 ){
			try{
				// The two Devoluciones statements share one try, so the second runs only if the
				// first succeeds.
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V126);
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V127);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 135 ){
			try{
				// The five promotion columns share one try and stop at the first that already
				// exists.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_promocion DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN fecha_inicio_promo DATE  NULL");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN fecha_fin_promo DATE  NULL");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN cantidad_minima_promo INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN cantidad_maxima_promo INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 136 ){
			try{
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN id_cliente_ant INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 138 ){
			try{
				db.execSQL("ALTER TABLE paquete_movil ADD COLUMN leyenda_ticket VARCHAR(1000) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 139 ){
			try{
				// desglose_descuento_precio is reached only when both pedido_producto_movil
				// columns are new on this run.
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN monto_descontado_pre_esp FLOAT ");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN costo_real FLOAT ");

				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN desglose_descuento_precio"+" INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 140 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN reporte_devolucion_final"+" INTEGER DEFAULT '0'");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( new_version >= 144 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN generar_inv_inicial_autoinv"+" INTEGER DEFAULT '1'");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( new_version >= 145 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN acceso_impresion"+" INTEGER DEFAULT '0'");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( new_version >= 146 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN productos_virtuales" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 148 ){
			try{
				// The catch is empty, so failures here are silent.
				db.execSQL("ALTER TABLE pedido_movil ADD id_empleado_creo" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
			}
		}

		if( new_version >= 149 ){
			try{
				// These three statements share one silent try. A repeat of the first ALTER skips
				// the other two on that run.
				db.execSQL("ALTER TABLE pedido_almacen_producto_movil ADD peso" + " DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_almacen_producto_movil ADD precio" + " DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN peso_adicional" + " DOUBLE DEFAULT '0'");
			} catch (Exception e){
			}
		}

		if( new_version >= 150 ){
			try{
				// The Devoluciones statement runs only if both administracion_movil ALTERs succeed
				// on this run. Failures are not logged.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dev_libre" + " INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dev_libre_monto" + " INTEGER DEFAULT '0'");

				db.execSQL(Devoluciones.AL_TABLE_DEVOLUCION_V150);
			} catch (Exception e){
			}
		}

		if( new_version >= 151 ){
			try{
				// The two columns share one silent try. envio_correos is only attempted when
				// correos does not exist yet.
				db.execSQL("ALTER TABLE pedido_movil ADD correos" + " TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD envio_correos" + " INTEGER DEFAULT '1'");
			} catch (Exception e){
			}
		}

		if( new_version >= 152 ){
			try{
				// The pedido_movil column and the two cobranza_abono_movil columns share one
				// silent try. A repeat of the first ALTER skips the cobranza columns on that run.
				db.execSQL("ALTER TABLE pedido_movil ADD lotes_seleccionados" + " TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN correos" + " TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN envio_correos" + " INTEGER DEFAULT '1'");
			} catch (Exception e){
			}
		}

		if( new_version >= 153 ){
			try{
				// These two columns share one silent try.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN folio_servidor INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN descripcion_pedido INTEGER DEFAULT '0'");
			} catch (Exception e){
			}
		}


		if( new_version >= 154 ){
			try{
				// The catch is empty, so failures here are silent.
				db.execSQL("ALTER TABLE registro_visita_cliente_movil ADD COLUMN tipo INTEGER DEFAULT '0'");
			} catch (Exception e){
			}
		}

		if ( new_version >= 160 ){
			try{
				// Because steps replay, this UPDATE runs before the one in the 192 block. On any
				// upgrade to 192 or later, cantidad_descarga ends at 100, not 250. Only the row
				// with id_progreso = 1 is touched; if that row is missing, nothing changes.
				db.execSQL("UPDATE progreso_descarga SET cantidad_descarga = 250 WHERE id_progreso = 1");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 161 ){
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN precio_aplicado  DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 162 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_usados INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				// The three administracion_movil columns are in a separate try from
				// permiso_usados, so they run even if it fails.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dias_default_entrega INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dias_default_pago INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN omitir_advertencia_stock INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}


		if( new_version >= 163 ){
			try{
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita VARCHAR(19) DEFAULT NULL");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 164 ){
			try{
				// The permission, concept, client and order groups each have their own try. A
				// repeat in one group does not block the others.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_seriales INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_kepler INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN monto_acumulado_cambio DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN ruta_empleado INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN validacion_existencia_almacen_empleado INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_1 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_2 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_3 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_4 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN embolsado INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN porcentaje_cambio_fisico DOUBLE DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE pedido_movil ADD tipo_horario INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

		}

		if( new_version >= 165 ){
			try{
				// The seven weekday columns share one try and stop at the first that already
				// exists.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_dom VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_lun VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_mar VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_mie VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_jue VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_vie VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_sab VARCHAR(19) DEFAULT NULL");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 166 ){
			try{
				// The pedido_movil and cobranza_abono_movil bonus columns are in separate tries.
				db.execSQL("ALTER TABLE pedido_movil ADD porcentaje_bonificacion DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_movil ADD monto_bonificacion DOUBLE DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD porcentaje_bonificacion DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD monto_bonificacion DOUBLE DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

		}

		if( new_version >= 168 ){
			try{
				db.execSQL("ALTER TABLE pedido_evidecia_entrega_movil ADD COLUMN id_pedido_movil INTEGER DEFAULT '-1'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 169 ){
			// The galon column and the two reading columns share one try.
			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN galon INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN lectura_inicial  DOUBLE DEFAULT '0' ");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN lectura_final  DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 170 ){
			try{
				// Each ALTER in this version is logged before it runs, so the log shows which
				// table was being altered when a failure happened.
				Log.e("UpdateMySQL","actualizando administracion");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN omitir_autocancelado_excedido INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				Log.e("UpdateMySQL","actualizando cliente");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN cobro_envio INTEGER DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 174 ){
			try{
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN saldo_cobro_cliente DOUBLE DEFAULT '0' ");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN saldo_pagado_cliente DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 176 ){
			try{
				// The three pedido_movil columns and two permission columns share one try. A
				// repeat of the first skips all of them on that run.
				db.execSQL("ALTER TABLE pedido_movil ADD pedido_calculado INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_movil ADD id_flete INTEGER DEFAULT '-1'");
				db.execSQL("ALTER TABLE pedido_movil ADD clave_pedido VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_impuesto_automatico INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_calculo_pedido INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 177 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_cancela_calculo_pedido INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 178 ){
			try{
				// The discount column and the two pedido_producto_movil columns are in separate
				// tries.
				db.execSQL("ALTER TABLE descuento_cliente_concepto_movil ADD COLUMN pronto_pago INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN pronto_pago  INTEGER DEFAULT '0' ");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN porcentaje_pronto_pago  DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 179 ){
			try{
				// All eleven acumuladores_usados_movil columns share one try. The first ALTER that
				// throws skips every column after it in this list.
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN folio_recolectado VARCHAR(100) " +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo1 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo2 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo3 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo4 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo5 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo6 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo7 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN fecha_aplicacion VARCHAR(19) " +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN tipo_aplicacion INTEGER DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN folio_movil VARCHAR(100) " +
						" NOT NULL");
			} catch (Exception e){
				e.printStackTrace();
			}

			//Se agregan columnas para honduras
			try{
				// The permission and label columns each get their own try, so they do not depend
				// on the acumuladores block above.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_honduras" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN consultar_etiqueta" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN ver_comentarios_pedido" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE pedido_movil ADD etiqueta" + " VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 180 ){
			try{
				// The four columns share one try and stop at the first that already exists.
				db.execSQL("ALTER TABLE pedido_movil ADD folio_inicio_h"+" VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD folio_fin_h" +" VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD cai_h" +" VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_generacion_h" +" VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 181 ){
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD num_factura_h"+" VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 182 ){
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD impuesto_h TEXT DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 183 ){
			try{
				// The ruta_marcador_movil column is added only if the ruta_movil one does not
				// exist yet on this run.
				db.execSQL("ALTER TABLE ruta_movil ADD COLUMN es_local INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE ruta_marcador_movil ADD COLUMN es_local INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 184 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN validacion_inventario_entrega INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 185 ){

			try{
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_aut_inicio" + " VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_aut_fin" + " VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				// The permission column here is reached only when fecha_vence is new on this run.
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_vence" + " VARCHAR(100) DEFAULT ''");

				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_solicitar_aumento_credito INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 186 ){
			try{
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN saldo_actual DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 187 ){
			try{
				db.execSQL("ALTER TABLE comprobante_fiscal_movil ADD COLUMN id_movil_pedido INTEGER NOT NULL DEFAULT 0");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 190 ){
			try{
				// The client catalog column and the administracion_movil flag are in separate
				// tries.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN id_catalogo_precio INTEGER DEFAULT '-1' ");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN actualizacion_aut_cat_precios INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 192 ){
			try{
				// This runs after the 160 step on every upgrade, so 100 is the value that remains
				// for id_progreso = 1.
				db.execSQL("UPDATE progreso_descarga SET cantidad_descarga = 100 WHERE id_progreso = 1");
			} catch (Exception e){
				e.printStackTrace();
			}
		}



	}//FIN metodo onupgradre
}//FIN Clase MySQLiteOpenHelper
