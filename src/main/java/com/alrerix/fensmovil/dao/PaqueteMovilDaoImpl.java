/*
 * Stores PaqueteMovil objects in the paquete_movil SQLite table and reads them back. Each row is
 * keyed locally by id_movil_paquete and keeps the server's id in id_server_paquete. Every public
 * operation fetches the connection through getDb and runs a single statement. It then passes the
 * connection, and any cursor it opened, to ResourceManager.close. All reads share populateDto to
 * map seven columns onto a DTO. The list queries return only rows with id_estatus=1, and the
 * advanced query also requires a link to concepto_movil through paquete_producto_movil. Errors in
 * the try-wrapped methods are logged and shown in a Toast, and the method returns -1, 0, null or
 * an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PaqueteMovil;

import java.util.ArrayList;
import java.util.List;

public class PaqueteMovilDaoImpl {

	private SQLiteDatabase db;
	private static final String TABLE_NAME = "paquete_movil";
	/**
	 * Used to show a Toast when a try-wrapped operation fails.
	 */
	private Context context;

	/**
	 * @return the db
	 */
	public SQLiteDatabase getDb() {
		// Fetches a fresh connection when none is held or isOpen() is false, so the instance stays
		// usable after each method's closing call.
		if(db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}

	public PaqueteMovilDaoImpl(Context vContext) {
		this.context = vContext;

		// A failure here is only logged; db stays null and getDb tries again on first use.
		try {
			//se inicializa el objeto de tipo Sqlite DataBase
			db = ResourceManager.getConnection();
		} catch (Exception e) {

			Log.i("PaqueteMovilDaoImpl",	"Error al abrir o crear la base de datos" + e);
		}
	}

	/***
	 * Persiste el objeto {@link PaqueteMovil} en el sistema
	 * 
	 * @param ptm	- {@link PaqueteMovil}
	 * @return el registro insertado
	 */
	public long insert(PaqueteMovil ptm) {

		// Holds the new row ID, or -1 when the insert throws or SQLite rejects the row. Unlike
		// insert in OfertaRegaloEmpleadoDaoImpl, ptm is not updated with this ID, so the caller
		// must keep the return value.
		long rowInsert = -1;

		try {
			//Llenamos el objeto ContentValues con los valores del objeto PaqueteMovil
			ContentValues valores = new ContentValues();
			// id_movil_paquete is not written on insert; update and delete match rows on it.
			valores.put("id_server_paquete", ptm.getIdPaquete());
			valores.put("id_estatus", ptm.getIdEstatus());
			valores.put("id_empresa", ptm.getIdEmpresa());
			valores.put("nombre", ptm.getNombre());
			valores.put("descripcion", ptm.getDescripcion());
			valores.put("leyenda_ticket", ptm.getLeyendaTicket());
			
			rowInsert = this.getDb().insert(TABLE_NAME, null, valores);

		} catch (Exception e) {

			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
					"Error al insertar paquete: " + e.toString());

			Toast.makeText(context, "Error al insertar paquete: " + e.toString(), Toast.LENGTH_LONG).show();

		} finally {

			ResourceManager.close(this.getDb());
		}

		return rowInsert;

	}

	/***
	 * Actualiza el registro {@link PaqueteMovil} en el sistema
	 * 
	 * @param ptm - {@link PaqueteMovil}
	 * @return numero de filas actualizadas
	 */
	public int update(PaqueteMovil ptm) {

		int rowsUpdated = 0;

		try {
			//Llenamos el objeto ContentValues con los valores del objeto PaqueteMovil
			ContentValues valores = new ContentValues();
			// The key column is rewritten with the same value the WHERE clause matches, so it
			// stays unchanged. If no row has that id, 0 rows are updated.
			valores.put("id_movil_paquete", ptm.getIdPaqueteMovil());
			valores.put("id_server_paquete", ptm.getIdPaquete());
			valores.put("id_estatus", ptm.getIdEstatus());
			valores.put("id_empresa", ptm.getIdEmpresa());
			valores.put("nombre", ptm.getNombre());
			valores.put("descripcion", ptm.getDescripcion());
			valores.put("leyenda_ticket", ptm.getLeyendaTicket());
			
			//UPDATE paquete_movil SET columns... WHERE id_movil_paquete=?
			rowsUpdated = this.getDb().update(TABLE_NAME,
					valores, "id_movil_paquete = ?", new String[] { 
					String.valueOf(ptm.getIdPaqueteMovil()) });

		} catch (Exception e) {

			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
					"Error al insertar paquete: " + e.toString());

			Toast.makeText(context,
					"Error al insertar paquete: " + e.toString(),
					Toast.LENGTH_LONG).show();

		} finally {

			ResourceManager.close(this.getDb());
		}

		return rowsUpdated;

	}

	/**
	 * Eliminar el registro de paquete que se pasa como parametro
	 * 
	 * @param tm - El parametro contiene el objeto a Eliminar
	 */
	public void delete(PaqueteMovil tm) {

		// No try block: a database exception from delete propagates to the caller.
		this.getDb().delete(TABLE_NAME, " id_movil_paquete = ?",
				new String[] { String.valueOf(tm.getIdPaqueteMovil()) });

		ResourceManager.close(this.getDb());

	}

	/**
	 * Eliminar los registros de la tabla de paquetes
	 */
	public void deleteAll() {

		this.getDb().delete(TABLE_NAME,null,null);
		ResourceManager.close(this.getDb());

	}

	/**
	 * Retorna la cantidad de paquetes en la base de datos
	 * 
	 * @return numero de paquetes, 0 si ocurre un error
	 */
	public int getCount() {

		// Any error is swallowed and gives 0, so a failed count looks the same as an empty table.
		int countProducts = 0;
		Cursor c = null;
		try {
			String queryString = "SELECT  * FROM " + TABLE_NAME;

			c = this.getDb().rawQuery(queryString, null);
			countProducts = c.getCount();
		} catch (Exception e) {
			countProducts = 0;

		}
		finally{
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return countProducts;
	}

	/***
	 * Retorna un {@link PaqueteMovil} por el id
	 * 
	 * @param idPedidoMovil
	 * @return el paquete encontrado o null
	 */
	public PaqueteMovil findByPrimaryKey(int idPedidoMovil) {

		Cursor c = null;
		
		PaqueteMovil result = null;
		
		// The int id is concatenated into the query. Only the first match is mapped; otherwise the
		// result stays null.
		String queryString  = "SELECT  * " +
				   			  "FROM "+TABLE_NAME+" " +
				   			  "WHERE id_movil_paquete = "+idPedidoMovil;
		
		try {
			
			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
						"CONSULTA: " + queryString);
			
	        c = this.getDb().rawQuery(queryString, null);
	        
	        if (c != null && c.moveToFirst()) {
	        	
	        	result = new PaqueteMovil();
	            
	        	this.populateDto(result, c);
	        }
		 		 
		} catch (Exception e) {
			
			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
					"Error al consultar paquete: " + e.toString());
			
            Toast.makeText(context, "Error al consultar paquete: "+e.toString(),
                    Toast.LENGTH_LONG).show();
		}
		finally
		{
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		
		return result;
		
	}

    /***
     * Retorna un {@link PaqueteMovil} por el IdServer
     *
     * @param idPedidoMovil
     * @return el paquete encontrado o null
     */
    public PaqueteMovil findByIdServerPedido(int idPedidoMovil) {

        Cursor c = null;

        PaqueteMovil result = null;

        // Matches the server's id rather than the local key. If several local rows carry the same
        // server id, only the first returned is mapped.
        String queryString  = "SELECT  * " +
                "FROM "+TABLE_NAME+" " +
                "WHERE id_server_paquete = "+idPedidoMovil;

        try {

            Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
                    "CONSULTA: " + queryString);

            c = this.getDb().rawQuery(queryString, null);

            if (c != null && c.moveToFirst()) {

                result = new PaqueteMovil();

                this.populateDto(result, c);
            }

        } catch (Exception e) {

            Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
                    "Error al consultar paquete: " + e.toString());

            Toast.makeText(context, "Error al consultar paquete: "+e.toString(),
                    Toast.LENGTH_LONG).show();
        }
        finally
        {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }

        return result;

    }

	
	/***
	 * Retornar Todos los registros en tabla paquete
	 * 
	 * @return List<PaqueteMovil>
	 */
	public List<PaqueteMovil> findAll(){
		
		List<PaqueteMovil> result = new ArrayList<PaqueteMovil>();
		
		// Only packages with id_estatus=1 are returned. There is no ORDER BY, so the order is
		// whatever SQLite yields.
		String queryString = "SELECT  * FROM "+TABLE_NAME+" WHERE id_estatus=1";
		Cursor c = null;
		
		try {
			
			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
					"CONSULTA: " + queryString);
			
			c = this.getDb().rawQuery(queryString, null);

			if(c.moveToFirst()){

				do {

					PaqueteMovil ptm = new PaqueteMovil();

					this.populateDto(ptm, c);

					result.add(ptm);

				} while (c.moveToNext());
				
			}

		} catch (Exception e) {
			
			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
					"Error al consultar pedidos: " + e.toString());
			
            Toast.makeText(context, "Error al consultar pedidos: "+e.toString(),
                    Toast.LENGTH_LONG).show();

		}
		finally{
			
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
			
		}
		return result;
		
	}

	/***
	 * Consulta dinamica de tabla de paquetes activos
	 * 
	 * @param whereClause
	 * @return List<PaqueteMovil>
	 */
	public List<PaqueteMovil> findByDynamicWhere(String whereClause) {
		
		List<PaqueteMovil> result = new ArrayList<PaqueteMovil>();
		
		Cursor c = null;
		
		// whereClause is appended after "id_estatus=1 AND " without parentheses. So "a=1 OR b=2"
		// is evaluated as (id_estatus=1 AND a=1) OR b=2, and rows matching b=2 come back whatever
		// their status. An empty whereClause ends the SQL with AND, the query fails, and an empty
		// list is returned.
		String sql = "SELECT  * FROM "+TABLE_NAME+" WHERE  id_estatus=1 AND "+whereClause;
		
		try {
			
			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
	    			"CONSULTAPEDIDO: " + sql);
			
			c = this.getDb().rawQuery(sql, null);

			if(c.moveToFirst()){

				do {

					PaqueteMovil ptm = new PaqueteMovil();

					this.populateDto(ptm, c);

					result.add(ptm);

				} while (c.moveToNext());
				
			}

		} catch (Exception e) {
			
			Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
					"Error al consultar pedidos: " + e.toString());
			
            Toast.makeText(context, "Error al consultar pedidos: "+e.toString(),
                    Toast.LENGTH_LONG).show();

            e.printStackTrace();

		}
		finally{
			
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
			
		}
		
        
		return result;
	}

    /***
     * Retorna los paquetes activos con productos, ordenados por stock.
     * El parametro whereClause no se usa en la consulta.
     *
     * @param whereClause
     * @return List<PaqueteMovil>
     */
    public List<PaqueteMovil> findByDynamicWhereAvanzado(String whereClause) {

        List<PaqueteMovil> result = new ArrayList<PaqueteMovil>();

        Cursor c = null;

        // A package is returned only if at least one of its paquete_producto_movil rows points to
        // a concept in concepto_movil. DISTINCT collapses repeats from packages with several
        // products, and rows with id_movil_paquete <= 0 are excluded. The explicit column list
        // must keep every column populateDto reads, or the mapping fails.
        String sql = "SELECT DISTINCT pm.id_movil_paquete, pm.id_server_paquete, pm.id_estatus, pm.id_empresa, pm.nombre," +
                "pm.descripcion,pm.leyenda_ticket " +
                "FROM paquete_movil as pm," +
                "paquete_producto_movil as ppm, " +
                "concepto_movil as cm" +
                " WHERE  id_estatus=1 AND pm.id_server_paquete = ppm.id_server_paquete and pm.id_estatus=1 and pm.id_movil_paquete>0 and ppm.id_server_concepto = cm.id_server_concepto ORDER BY cm.stock DESC";

        try {

            Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
                    "CONSULTAPEDIDO: " + sql);

            c = this.getDb().rawQuery(sql, null);

            // When the join yields no rows, the list stays empty.
            if(c.moveToFirst()){

                do {

                    PaqueteMovil ptm = new PaqueteMovil();

                    this.populateDto(ptm, c);

                    result.add(ptm);

                } while (c.moveToNext());

            }

        } catch (Exception e) {

            Log.d(PaqueteMovilDaoImpl.class.getSimpleName(),
                    "Error al consultar pedidos: " + e.toString());

            Toast.makeText(context, "Error al consultar pedidos: " + e.toString(),
                    Toast.LENGTH_LONG).show();

            e.printStackTrace();

        }
        finally{

            ResourceManager.close(c);
            ResourceManager.close(this.getDb());

        }


        return result;
    }

	/**
	 * Metodo para popular los datos
	 * 
	 * @param ptm {@link PaqueteMovil}
	 * @param c {@link Cursor}
	 */
	protected void populateDto(PaqueteMovil ptm,Cursor c){

		// Columns are resolved by name, so every query feeding this method must select all seven.
		// SELECT * and the explicit list in findByDynamicWhereAvanzado both do.
		ptm.setIdPaqueteMovil(c.getInt(c.getColumnIndex("id_movil_paquete")));
		ptm.setIdPaquete(c.getInt(c.getColumnIndex("id_server_paquete")));
		ptm.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));
		ptm.setIdEmpresa(c.getInt(c.getColumnIndex("id_empresa")));
		ptm.setNombre(c.getString(c.getColumnIndex("nombre")));
		ptm.setDescripcion(c.getString(c.getColumnIndex("descripcion")));
		ptm.setLeyendaTicket(c.getString(c.getColumnIndex("leyenda_ticket")));

	}


}
