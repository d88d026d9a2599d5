/*
 * Stores and reads customer rows of the SQLite table cliente_movil, mapping each row to and from a
 * ClienteMovil object. Every public method obtains the connection through getDb(), runs one
 * statement, and then passes the connection to ResourceManager.close. The next call therefore
 * finds the cached connection closed and getDb() asks ResourceManager for a fresh one, so a single
 * instance can be reused for any number of calls. Reads share populateDto for the column-to-field
 * mapping. Most methods catch errors, log them, often show a Toast through the stored Context, and
 * return a fallback value (-1, 0, null or an empty list) instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.Cliente;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the Context used for Toast messages and a cached connection that each method re-validates
 * through getDb() before use.
 */
public class ClienteMovilDaoImpl {
	/**
	 * Used by insert, update, delete and deleteAll; the raw SQL strings in the other methods spell
	 * the table name out literally, so both places have to change together.
	 */
	private static final String TABLE_NAME = "cliente_movil";
    /**
     * Only read when building Toast messages; findBySecondKey is the only method that checks it
     * for null before showing one.
     */
    private Context context;
	/**
	 * Replaced by getDb() whenever it is null or reports that it is closed, so callers should go
	 * through getDb() rather than this field.
	 */
	private SQLiteDatabase db;

	/**
	 * Returns the cached connection, but asks ResourceManager for a new one when the field is
	 * still null (for example because the constructor failed) or when isOpen() is false, which is
	 * the normal state after any earlier method handed it to ResourceManager.close.
	 */
	public SQLiteDatabase getDb() {
		if (this.db == null)
			this.db = ResourceManager.getConnection();
		if (!this.db.isOpen())
			this.db = ResourceManager.getConnection();
		return this.db;
	}

	/**
	 * Opens the connection eagerly; a failure is only logged and leaves db null, in which case
	 * getDb() retries on first use.
	 */
	public ClienteMovilDaoImpl(Context context) {
		this.context = context;

		try {
			// If this throws, the instance is still created and usable; only the log line records
			// the failure.
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("ClienteMovilDaoImpl", "Error al abrir o crear la base de datos"+e);
		}
	}

	/**
	 * Inserta una clienteMovil
	 * 
	 * @param dto
	 * @return Id generado para el ClienteMovil
	 */
	public long insert(final ClienteMovil dto) {
		// Stays -1 when the folio already exists or when any step throws, so -1 is the only
		// failure signal the caller gets.
		long retorno = -1;
		try {

			//Primero verificamos si el cliente ya se encuentra registrado
			int count = getFolioCount(dto.getFolioClienteMovil());
			//Si el numero es mayor a 0 significa que ya se encuentra registrado
			if (count <= 0) {//Si se encuentra menor, se agrega a la base de datos
				// Keys must match the column names of cliente_movil exactly; id_movil_cliente is
				// never put here, so the database assigns it and its value comes back from insert
				// below.
				ContentValues v = new ContentValues();
				v.put("id_server_cliente",dto.getIdCliente());
				v.put("nuevo",dto.getNuevo());
				v.put("modificado",dto.getModificado());
				v.put("rfc_cliente",dto.getRfcCliente());
				v.put("nombre_cliente",dto.getNombreCliente());
				v.put("apellido_paterno_cliente",dto.getApellidoPaternoCliente());
				v.put("apellido_materno_cliente",dto.getApellidoMaternoCliente());
				v.put("razon_social",dto.getRazonSocial());
				v.put("calle",dto.getCalle());
				v.put("numero",dto.getNumero());
				v.put("numero_interior",dto.getNumeroInterior());
				v.put("colonia",dto.getColonia());
				v.put("codigo_postal",dto.getCodigoPostal());
				v.put("pais",dto.getPais());
				v.put("estado",dto.getEstado());
				v.put("municipio",dto.getMunicipio());
				v.put("lada",dto.getLada());
				v.put("telefono",dto.getTelefono());
				v.put("extension",dto.getExtension());
				v.put("celular",dto.getCelular());
				v.put("correo",dto.getCorreo());
				v.put("contacto",dto.getContacto());
				v.put("latitud",dto.getLatitud());
				v.put("longitud",dto.getLongitud());
				v.put("folio_cliente_movil",dto.getFolioClienteMovil());
				v.put("dias_visita",dto.getDiasVisita());
				v.put("saldo_cliente",dto.getSaldoCliente());
				// fecha_limite_reasignacion and fecha_registro are converted unconditionally,
				// while the optional dates further down are only added when non-null, leaving
				// those columns out of the INSERT entirely.
				v.put("fecha_limite_reasignacion",DateManage.dateToSQLDateTime(dto.getFechaLimiteReasignacion()));
				v.put("cliente_compartido",dto.getClienteCompartido());
				v.put("status",dto.getEstatus());
				v.put("periodicidad",dto.getPerioricidad());
                // Leaving the key out lets the column keep whatever default the table definition
                // gives it, instead of writing a value.
                if(dto.getFechaUltimaVisita()!=null)
				    v.put("fecha_ultimavisita",DateManage.dateToSQLDateTime(dto.getFechaUltimaVisita()));
				v.put("nombre_comercial",dto.getNombreComercial());
				v.put("permiso_venta_credito",dto.getPermisoVentaCredito());
				v.put("id_categoria",dto.getIdCategoria());
				v.put("categoria",dto.getCategoria());
				v.put("fecha_registro",DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
				v.put("venta_consigna",dto.getVentaConsigna());
				v.put("comision_consigna",dto.getComisionConsigna());
				v.put("credito_monto_max",dto.getCreditoMontoMax());
				v.put("credito_dias_max",dto.getCreditoDiasMax());
				v.put("clave",dto.getClave());
				v.put("puntos_acumulables",dto.getPuntosAcumulables());
				v.put("porcentaje_acumulables",dto.getPorcentajeAcumulables());
				v.put("telefono_contacto_1",dto.getTelefonoContacto1());
				v.put("telefono_contacto_2",dto.getTelefonoContacto2());
				v.put("telefono_contacto_3",dto.getTelefonoContacto3());
				v.put("telefono_contacto_4",dto.getTelefonoContacto4());
				v.put("correo_area_interesada",dto.getCorreoAreaInteresante());
				v.put("modificar_todos_campos",dto.getModificarTodosCampos());
				v.put("candado_ventas",dto.getCandadoVentas());
				v.put("cliente_pendiente_llenar",dto.getClientePendienteLlenar());
				v.put("id_cliente_ant",dto.getIdClienteAnt());
				if(dto.getFechaInicioVisita()!=null)
					v.put("fecha_inicio_visita",DateManage.dateToSQLDateTime(dto.getFechaInicioVisita()));
				v.put("porcentaje_cambio_fisico",dto.getPorcentajeCambioFisico());
				v.put("cobro_envio",dto.getCobroEnvio());
				v.put("saldo_cobro_cliente",dto.getSaldoCobroCliente());
				v.put("saldo_pagado_cliente",dto.getSaldoPagadoCliente());
				v.put("saldo_actual",dto.getSaldoActual());

				// The seven per-weekday start dates follow the same rule: each column is written
				// only when its getter returns a date.
				if(dto.getFechaInicioVisitaDom()!=null)
					v.put("fecha_inicio_visita_dom",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaDom()));
				
				if(dto.getFechaInicioVisitaLun()!=null)
					v.put("fecha_inicio_visita_lun",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaLun()));
				
				if(dto.getFechaInicioVisitaMar()!=null)
					v.put("fecha_inicio_visita_mar",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaMar()));
				
				if(dto.getFechaInicioVisitaMie()!=null)
					v.put("fecha_inicio_visita_mie",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaMie()));
				
				if(dto.getFechaInicioVisitaJue()!=null)
					v.put("fecha_inicio_visita_jue",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaJue()));
				
				if(dto.getFechaInicioVisitaVie()!=null)
					v.put("fecha_inicio_visita_vie",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaVie()));
				
				if(dto.getFechaInicioVisitaSab()!=null)
					v.put("fecha_inicio_visita_sab",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaSab()));
				// id_catalogo_precio is written last but order of keys in ContentValues does not
				// matter for the generated INSERT.
				v.put("id_catalogo_precio",dto.getIdCatalogoPrecio());

				// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
				// inserted; that value becomes the return value of this method.
				retorno = getDb().insert(TABLE_NAME, null, v);
				// Writes the generated id back into the caller's object so a later update or
				// delete, which filter on id_movil_cliente, can find the row; the cast narrows
				// long to int, and a failed insert stores -1 here.
				dto.setIdMovilCliente((int) retorno);
			}

		} catch (Exception e) {
			// The error is logged twice and shown as a Toast; the method then falls through to
			// return -1.
			Log.d(getClass().getSimpleName(), "Error al insertar cliente: "
					+ e.toString());
			Toast.makeText(context, "Error al insertar cliente: "
					+ e.toString(), Toast.LENGTH_LONG).show();
			Log.e("ClienteDaoImpl",
					"Error al insertar cliente: " + e.toString());
		} finally {
			// Runs on every path, including the duplicate-folio path where no insert was
			// attempted.
			ResourceManager.close(getDb());
		}
		return retorno;
	}

	/**
	 * Actualiza una clienteMovil
	 * 
	 * @param dto
	 * @return Numero de filas que ha sido modificadas
	 */
	public int update(final ClienteMovil dto) {
		// Zero means either that no row has this id_movil_cliente or that an exception was caught,
		// and the caller cannot tell which.
		int retorno = 0;
		try {
			// Same column set as insert except folio_cliente_movil, which is never rewritten, so a
			// row keeps the folio it was inserted with.
			ContentValues v = new ContentValues();
			v.put("nuevo",dto.getNuevo());
			v.put("modificado",dto.getModificado());
			v.put("id_server_cliente",dto.getIdCliente());
			v.put("rfc_cliente",dto.getRfcCliente());
			v.put("nombre_cliente",dto.getNombreCliente());
			v.put("apellido_paterno_cliente",dto.getApellidoPaternoCliente());
			v.put("apellido_materno_cliente",dto.getApellidoMaternoCliente());
			v.put("razon_social",dto.getRazonSocial());
			v.put("calle",dto.getCalle());
			v.put("numero",dto.getNumero());
			v.put("numero_interior",dto.getNumeroInterior());
			v.put("colonia",dto.getColonia());
			v.put("codigo_postal",dto.getCodigoPostal());
			v.put("pais",dto.getPais());
			v.put("estado",dto.getEstado());
			v.put("municipio",dto.getMunicipio());
			v.put("lada",dto.getLada());
			v.put("telefono",dto.getTelefono());
			v.put("extension",dto.getExtension());
			v.put("celular",dto.getCelular());
			v.put("correo",dto.getCorreo());
			v.put("contacto",dto.getContacto());
			v.put("latitud",dto.getLatitud());
			v.put("longitud",dto.getLongitud());
			v.put("dias_visita",dto.getDiasVisita());
			v.put("saldo_cliente",dto.getSaldoCliente());
			v.put("fecha_limite_reasignacion",DateManage.dateToSQLDateTime(dto.getFechaLimiteReasignacion()));
			v.put("cliente_compartido",dto.getClienteCompartido());
			v.put("status",dto.getEstatus());
			v.put("periodicidad",dto.getPerioricidad());
			// As in insert, optional dates are only written when present, so a null date in the
			// object leaves the stored value unchanged instead of clearing it.
			if(dto.getFechaUltimaVisita()!=null)
			    v.put("fecha_ultimavisita",DateManage.dateToSQLDateTime(dto.getFechaUltimaVisita()));
			v.put("nombre_comercial",dto.getNombreComercial());
			v.put("permiso_venta_credito",dto.getPermisoVentaCredito());
			v.put("id_categoria",dto.getIdCategoria());
			v.put("categoria",dto.getCategoria());
			v.put("fecha_registro",DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
			v.put("venta_consigna",dto.getVentaConsigna());
			v.put("comision_consigna",dto.getComisionConsigna());
			v.put("credito_monto_max",dto.getCreditoMontoMax());
			v.put("credito_dias_max",dto.getCreditoDiasMax());
			v.put("clave",dto.getClave());
			v.put("puntos_acumulables",dto.getPuntosAcumulables());
			v.put("porcentaje_acumulables",dto.getPorcentajeAcumulables());
			v.put("telefono_contacto_1",dto.getTelefonoContacto1());
			v.put("telefono_contacto_2",dto.getTelefonoContacto2());
			v.put("telefono_contacto_3",dto.getTelefonoContacto3());
			v.put("telefono_contacto_4",dto.getTelefonoContacto4());
			v.put("correo_area_interesada",dto.getCorreoAreaInteresante());
			v.put("modificar_todos_campos",dto.getModificarTodosCampos());
			v.put("candado_ventas",dto.getCandadoVentas());
			v.put("cliente_pendiente_llenar",dto.getClientePendienteLlenar());
			v.put("id_cliente_ant",dto.getIdClienteAnt());
			if(dto.getFechaInicioVisita()!=null)
				v.put("fecha_inicio_visita",DateManage.dateToSQLDateTime(dto.getFechaInicioVisita()));
			v.put("porcentaje_cambio_fisico",dto.getPorcentajeCambioFisico());
			v.put("cobro_envio",dto.getCobroEnvio());
			v.put("saldo_cobro_cliente",dto.getSaldoCobroCliente());
			v.put("saldo_pagado_cliente",dto.getSaldoPagadoCliente());
			v.put("saldo_actual",dto.getSaldoActual());
			
			if(dto.getFechaInicioVisitaDom()!=null)
				v.put("fecha_inicio_visita_dom",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaDom()));
			
			if(dto.getFechaInicioVisitaLun()!=null)
				v.put("fecha_inicio_visita_lun",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaLun()));
			
			if(dto.getFechaInicioVisitaMar()!=null)
				v.put("fecha_inicio_visita_mar",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaMar()));
			
			if(dto.getFechaInicioVisitaMie()!=null)
				v.put("fecha_inicio_visita_mie",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaMie()));
			
			if(dto.getFechaInicioVisitaJue()!=null)
				v.put("fecha_inicio_visita_jue",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaJue()));
			
			if(dto.getFechaInicioVisitaVie()!=null)
				v.put("fecha_inicio_visita_vie",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaVie()));
			
			if(dto.getFechaInicioVisitaSab()!=null)
				v.put("fecha_inicio_visita_sab",DateManage.dateToSQLDateTime(dto.getFechaInicioVisitaSab()));
			
			v.put("id_catalogo_precio",dto.getIdCatalogoPrecio());
			
			
			// The row is chosen by the object's id_movil_cliente, so the object must come from
			// insert or one of the find methods; an id that matches no row updates 0 rows without
			// an error.
			retorno = getDb().update(TABLE_NAME, v,	"id_movil_cliente = ?",new String[] { String.valueOf(dto.getIdMovilCliente()) });
		} catch (Exception e) {
			// After logging and the Toast, the method still returns 0 from retorno.
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(),
					"Error al actualizar cliente: " + e.toString());
			Toast.makeText(context, "Error al actualizar cliente: "	+ e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}

		return retorno;
	}
	
	/**
	 * whereCondition is appended verbatim after WHERE, so the caller must pass a complete SQL
	 * boolean expression such as nuevo=0; every matching row gets status=0.
	 */
	public void desactivarClientes(String whereCondition){
		try {			
			String sql = "UPDATE cliente_movil SET status=0 WHERE "+whereCondition;
			SQLiteDatabase sd = getDb();
			sd.execSQL(sql);
		} catch (Exception e) {
			// Failures are only printed, and the method returns normally, so a caller cannot
			// detect that no rows were changed.
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
	}	

	/**
	 * Borra una clienteMovil
	 * 
	 * @param dto
	 */
	public void delete(final ClienteMovil dto) {
		// No try block here: a database exception reaches the caller, and the close on the next
		// line is then skipped.
		getDb().delete(TABLE_NAME, " id_movil_cliente = ?", new String[] { String.valueOf(dto.getIdMovilCliente()) });
		ResourceManager.close(getDb());
	}

	/**
	 * Marca como inactivos los clientes que no son nuevos ni modificados
	 */
	public void marcarTodosInactivos() {
		// Rows with nuevo or modificado set to a non-zero value keep their current status, so
		// locally created or edited customers are left active.
		String sql = "UPDATE cliente_movil SET status=0 where nuevo=0 and modificado=0";
		getDb().execSQL(sql);
		ResourceManager.close(getDb());
	}
	
	public void deleteAll(){
		// A null where clause removes every row but keeps the table and its definition.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Counts rows carrying the given folio; insert relies on this as its duplicate check. Because
	 * String.valueOf receives a String typed as Object, a null folio becomes the text null and
	 * only matches rows whose folio is that text.
	 */
	public int getFolioCount(final String folio) {
		Cursor cursor = null;

		try {
			String sql = "SELECT  * FROM cliente_movil WHERE folio_cliente_movil=?";
			cursor = getDb().rawQuery(sql, new String[] { String.valueOf(folio) });
			// The count is read before the finally block runs, so closing the cursor and
			// connection afterwards does not affect the returned value; this close is also why
			// insert must reopen the connection through getDb().
			return cursor.getCount();
		} catch (Exception e) {
			Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		// Reached only after an exception, so 0 stands both for no matching rows and for a failed
		// query.
		return 0;
	}
	
	/**
	 * Counts active customers (status=1) whose server id appears in agenda_movil for today with
	 * id_estatus=1 and id_cliente greater than 0.
	 */
	public int getDelDiaCount() {
		Cursor cursor = null;

		try {
			// Today's date is formatted as yyyy-MM-dd in the device's default time zone and
			// matched with LIKE surrounded by %, so any fecha_programada text containing that date
			// matches regardless of its time part; the IN subquery makes a customer with several
			// agenda rows count once.
			String sql = "SELECT * FROM cliente_movil WHERE id_server_cliente in (SELECT id_cliente FROM agenda_movil WHERE id_cliente>0 and fecha_programada like '%"+(new SimpleDateFormat("yyyy-MM-dd")).format(new Date())+"%' and id_estatus=1) and status=1";
			Log.d(":::::::", "Query: " + sql);
			cursor = getDb().rawQuery(sql, null);
			// Only the cursor's row count is used; the selected columns are never read.
			return cursor.getCount();
		} catch (Exception e) {
			Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return 0;
	}

	/**
	 * Obtiene el conteo de registros
	 * 
	 * @return
	 */
	public int getCount() {
		Cursor cursor = null;

		try {
			cursor = getDb().rawQuery("SELECT  * FROM cliente_movil", null);
			return cursor.getCount();
		} catch (Exception e) {
			Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return 0;
	}

	/**
	 * Obtiene una clienteMovil de acuerdo a su llave primaria.
	 * 
	 * @param idMovilCliente
	 * 
	 * @return clienteMovil encontrado
	 */
	public ClienteMovil findByPrimaryKey(int idMovilCliente) {
		// Stays null when no row has this id or when the query throws; callers have to check for
		// null.
		ClienteMovil dto = null;
		Cursor cursor = null;

		try {
			// The id is an int, so concatenating it into the SQL produces a plain numeric
			// comparison.
			String sql = "SELECT  *" + " FROM cliente_movil" + " WHERE id_movil_cliente = "
					+ idMovilCliente;
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);

			if (cursor != null) {
				// moveToFirst() is false on an empty result, which leaves dto null; only the first
				// row is mapped even if more matched.
				if (cursor.moveToFirst()) {
					dto = new ClienteMovil();
					populateDto(dto, cursor);
				}
			}
		} catch (Exception e) {
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(),
					"Error al consultar cliente: " + e.toString());
			Toast.makeText(context, "Error al consultar cliente: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return dto;
	}


	/**
	 * Obtiene una clienteMovil de acuerdo a su id en el servidor.
	 * 
	 * @param idServerCliente
	 * 
	 * @return clienteMovil encontrado
	 */
	public ClienteMovil findByServerKey(int idServerCliente) {
		// Looks up by id_server_cliente instead of the local id; with no ORDER BY, if several rows
		// share the server id the one returned is whichever SQLite yields first.
		ClienteMovil dto = null;
		Cursor cursor = null;

		try {
			String sql = "SELECT  *" + " FROM cliente_movil" + " WHERE id_server_cliente = "
					+ idServerCliente;
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dto = new ClienteMovil();
					populateDto(dto, cursor);
				}
			}
		} catch (Exception e) {
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(),
					"Error al consultar cliente: " + e.toString());
			Toast.makeText(context, "Error al consultar cliente: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return dto;
	}

	/**
	 * Obtiene una clienteMovil de acuerdo a su folio.
	 * 
	 * @param folioClienteMovil
	 * 
	 * @return clienteMovil encontrado
	 */
	public ClienteMovil findBySecondKey(String folioClienteMovil) {
		// Looks up by folio with a bound parameter; as in getFolioCount, a null folio is bound as
		// the text null.
		ClienteMovil dto = null;
		Cursor cursor = null;

		try {
			String sql = "SELECT  *"
					+ " FROM cliente_movil" 
					+ " WHERE folio_cliente_movil = ?";
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, new String[] { String.valueOf(folioClienteMovil) });

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dto = new ClienteMovil();
					populateDto(dto, cursor);
				}
			}
		} catch (Exception e) {
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(),
					"Error al consultar cliente: " + e.toString());
			// Unlike the other finders, this one skips the Toast when no Context was supplied, so
			// it can be called with a null Context.
			if(context!=null)
				Toast.makeText(context, "Error al consultar cliente: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return dto;
	}

	/**
	 * Obtiene la lista de todos los registros de clienteMovil.
	 * 
	 * @return Lista de clienteMovils encontrados
	 */
	public List<ClienteMovil> findAll() {
		// Returned empty when the table has no rows; if an exception happens mid-loop, the objects
		// already added are still returned.
		List<ClienteMovil> lista = new ArrayList<ClienteMovil>();
		Cursor cursor = null;

		try {
			String sql = "SELECT  *" + " FROM cliente_movil";

			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			// moveToFirst() guards the do-while so that populateDto is never called on an empty
			// cursor.
			if (cursor.moveToFirst()) {
				do {
					ClienteMovil dto = new ClienteMovil();
					populateDto(dto, cursor);
					lista.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(),
					"Error al consultar clientes: " + e.toString());
			Toast.makeText(context, "Error al consultar clientes: "	+ e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return lista;
	}

	/**
	 * Obtiene una lista de clienteMovils de acuerdo a una condición
	 * 
	 * @return Lista de clienteMovils encontrados
	 */
	public List<ClienteMovil> findByDynamicWhere(String sql, boolean filtro) {
		// The first argument is a WHERE clause fragment, not a full query; it is appended after
		// WHERE, e.g. status=1 produces SELECT * FROM cliente_movil WHERE status=1.
		List<ClienteMovil> lista = new ArrayList<ClienteMovil>();
		Cursor cursor = null;

		try {
			String sql2="SELECT  * FROM cliente_movil WHERE "+sql;

			cursor = getDb().rawQuery(sql2, null);
			// Same mapping loop as findAll; a failure part-way through returns the rows read so
			// far.
			if (cursor.moveToFirst()) {
				do {
					ClienteMovil dto = new ClienteMovil();
					populateDto(dto, cursor);
					lista.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(),
					"Error al consultar clientes: " + e.toString());
			Toast.makeText(context, "Error al consultar clientes: "	+ e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return lista;
	}

	/**
	 * Borra la tabla
	 */
	public void deleteTable() {
		// Plain DROP TABLE with no IF EXISTS throws when the table is missing, and there is no
		// catch, so the exception reaches the caller and the close is skipped.
		getDb().execSQL("DROP TABLE cliente_movil");
		ResourceManager.close(getDb());
	}

	/**
	 * Crea la tabla
	 */
	public void createTable() {
		// Runs the table definition held in Cliente.CR_TABLE_CLIENTE; calling it while the table
		// exists throws unless that statement guards against it.
		getDb().execSQL(Cliente.CR_TABLE_CLIENTE);
		ResourceManager.close(getDb());
	}

	/**
	 * Popula el dto con los valores del cursor de la consulta
	 * 
	 * @param dto
	 * @param cursor
	 */
	protected void populateDto(final ClienteMovil dto, final Cursor cursor) {
		 // Reads every value by column name through getColumnIndex, so the cursor must be
		 // positioned on a row of a SELECT * over cliente_movil; a column absent from the result
		 // gives index -1 and the read fails.
		 dto.setIdMovilCliente(cursor.getInt(cursor.getColumnIndex("id_movil_cliente")));
		 dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_server_cliente")));
		 dto.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
		 dto.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
		 dto.setRfcCliente(cursor.getString(cursor.getColumnIndex("rfc_cliente")));
		 dto.setNombreCliente(cursor.getString(cursor.getColumnIndex("nombre_cliente")));
		 dto.setApellidoPaternoCliente(cursor.getString(cursor.getColumnIndex("apellido_paterno_cliente")));
		 dto.setApellidoMaternoCliente(cursor.getString(cursor.getColumnIndex("apellido_materno_cliente")));
		 dto.setRazonSocial(cursor.getString(cursor.getColumnIndex("razon_social")));
		 dto.setCalle(cursor.getString(cursor.getColumnIndex("calle")));
		 dto.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
		 dto.setNumeroInterior(cursor.getString(cursor.getColumnIndex("numero_interior")));
		 dto.setColonia(cursor.getString(cursor.getColumnIndex("colonia")));
		 dto.setCodigoPostal(cursor.getString(cursor.getColumnIndex("codigo_postal")));
		 dto.setPais(cursor.getString(cursor.getColumnIndex("pais")));
		 dto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
		 dto.setMunicipio(cursor.getString(cursor.getColumnIndex("municipio")));
		 dto.setLada(cursor.getString(cursor.getColumnIndex("lada")));
		 dto.setTelefono(cursor.getString(cursor.getColumnIndex("telefono")));
		 dto.setExtension(cursor.getString(cursor.getColumnIndex("extension")));
		 dto.setCelular(cursor.getString(cursor.getColumnIndex("celular")));
		 dto.setCorreo(cursor.getString(cursor.getColumnIndex("correo")));
		 dto.setContacto(cursor.getString(cursor.getColumnIndex("contacto")));
		 dto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
		 dto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
		 dto.setFolioClienteMovil(cursor.getString(cursor.getColumnIndex("folio_cliente_movil")));
		 dto.setDiasVisita(cursor.getString(cursor.getColumnIndex("dias_visita")));
		 dto.setSaldoCliente(cursor.getDouble(cursor.getColumnIndex("saldo_cliente")));
		 // Date columns are parsed with DateManage.parseDateTimeSQL, the counterpart of the
		 // dateToSQLDateTime calls used by insert and update, so both must agree on the text
		 // format.
		 dto.setFechaLimiteReasignacion(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_limite_reasignacion"))));
		 dto.setClienteCompartido(cursor.getShort(cursor.getColumnIndex("cliente_compartido")));
		 dto.setEstatus(cursor.getShort(cursor.getColumnIndex("status")));
		 // periodicidad is read with getInt and stored through setPerioricidad, matching the
		 // getter name used by insert and update.
		 dto.setPerioricidad(cursor.getInt(cursor.getColumnIndex("periodicidad")));
		 dto.setFechaUltimaVisita(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_ultimavisita"))));
		 dto.setNombreComercial(cursor.getString(cursor.getColumnIndex("nombre_comercial")));
		 dto.setPermisoVentaCredito(cursor.getInt(cursor.getColumnIndex("permiso_venta_credito")));
		 dto.setIdCategoria(cursor.getInt(cursor.getColumnIndex("id_categoria")));
		 dto.setCategoria(cursor.getString(cursor.getColumnIndex("categoria")));
		 dto.setFechaRegistro(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_registro"))));
		 dto.setVentaConsigna(cursor.getInt(cursor.getColumnIndex("venta_consigna")));
		 dto.setComisionConsigna(cursor.getDouble(cursor.getColumnIndex("comision_consigna")));
		 dto.setCreditoMontoMax(cursor.getDouble(cursor.getColumnIndex("credito_monto_max")));
		 dto.setCreditoDiasMax(cursor.getInt(cursor.getColumnIndex("credito_dias_max")));
		 dto.setClave(cursor.getString(cursor.getColumnIndex("clave")));
		 dto.setPuntosAcumulables(cursor.getDouble(cursor.getColumnIndex("puntos_acumulables")));
		 dto.setPorcentajeAcumulables(cursor.getDouble(cursor.getColumnIndex("porcentaje_acumulables")));
		 dto.setTelefonoContacto1(cursor.getString(cursor.getColumnIndex("telefono_contacto_1")));
		 dto.setTelefonoContacto2(cursor.getString(cursor.getColumnIndex("telefono_contacto_2")));
		 dto.setTelefonoContacto3(cursor.getString(cursor.getColumnIndex("telefono_contacto_3")));
		 dto.setTelefonoContacto4(cursor.getString(cursor.getColumnIndex("telefono_contacto_4")));
		 // correo_area_interesada maps to the CorreoAreaInteresante accessors, the same pairing
		 // insert and update use.
		 dto.setCorreoAreaInteresante(cursor.getString(cursor.getColumnIndex("correo_area_interesada")));
		 dto.setModificarTodosCampos(cursor.getInt(cursor.getColumnIndex("modificar_todos_campos")));
		 dto.setCandadoVentas(cursor.getInt(cursor.getColumnIndex("candado_ventas")));
		 dto.setClientePendienteLlenar(cursor.getInt(cursor.getColumnIndex("cliente_pendiente_llenar")));
		 dto.setIdClienteAnt(cursor.getInt(cursor.getColumnIndex("id_cliente_ant")));
		 dto.setFechaInicioVisita(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita"))));
		 dto.setPorcentajeCambioFisico(cursor.getDouble(cursor.getColumnIndex("porcentaje_cambio_fisico")));
		 dto.setCobroEnvio(cursor.getInt(cursor.getColumnIndex("cobro_envio")));
		 dto.setSaldoCobroCliente(cursor.getDouble(cursor.getColumnIndex("saldo_cobro_cliente")));
		 dto.setSaldoPagadoCliente(cursor.getDouble(cursor.getColumnIndex("saldo_pagado_cliente")));
		 dto.setFechaInicioVisitaDom(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita_dom"))));
		 dto.setFechaInicioVisitaLun(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita_lun"))));
		 dto.setFechaInicioVisitaMar(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita_mar"))));
		 dto.setFechaInicioVisitaMie(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita_mie"))));
		 dto.setFechaInicioVisitaJue(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita_jue"))));
		 dto.setFechaInicioVisitaVie(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita_vie"))));
		 dto.setFechaInicioVisitaSab(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio_visita_sab"))));		 
		 // saldo_actual and id_catalogo_precio are read last; any new column added to insert and
		 // update also needs a matching line here or it will never reach the object.
		 dto.setSaldoActual(cursor.getDouble(cursor.getColumnIndex("saldo_actual")));
		 dto.setIdCatalogoPrecio(cursor.getInt(cursor.getColumnIndex("id_catalogo_precio")));

	}


}
