/*
 * Loads abono records through the local DAO using a caller-supplied where clause and can keep only
 * those dated within the current day. It builds four running totals in a single pass. All
 * querying, filtering and summing happen once in the constructor. Afterwards getData pages through
 * the in-memory list, search filters it, and getSize reports its length for the list's count text.
 */
package com.alrerix.fensmovil.listview.abonos;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class Datasource {

    private List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> data = null;
    /**
     * getSize returns SIZE only when data is null; the constructor always creates data, so the
     * list's own size is what callers get.
     */
    private int SIZE = 0;
    private double sumaCobros = 0, sumaCancelaciones = 0, sumaMontos = 0, sumaDevueltos = 0;
    /**
     * Holds the instance most recently built by getInstance; each call replaces it.
     */
    private static Datasource datasource;
    private Context applicationContext;

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
    
    public double getSumaMontos() {
		return sumaMontos;
	}

	public void setSumaMontos(double sumaMontos) {
		this.sumaMontos = sumaMontos;
	}

	public double getSumaCobros() {
		return sumaCobros;
	}

	public void setSumaCobros(double sumaCobros) {
		this.sumaCobros = sumaCobros;
	}

	public double getSumaCancelaciones() {
		return sumaCancelaciones;
	}

	public void setSumaCancelaciones(double sumaCancelaciones) {
		this.sumaCancelaciones = sumaCancelaciones;
	}

    /**
     * Builds a new instance on every call, so the data always matches the filter and day flag
     * passed.
     */
    public static Datasource getInstance(Context appContext, String dynamicWhere, boolean isVentaDelDia){
        datasource = new Datasource(appContext, dynamicWhere, isVentaDelDia);

        return datasource;
    }

    public Datasource(Context appContext, String dynamicWhere, boolean isVentaDelDia) {
        this.applicationContext = appContext;
        data = new ArrayList<com.alrerix.fensmovil.dto.CobranzaAbonoMovil>();

        com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl dbVenta = new com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl(appContext);
        List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> ventaMovil = new ArrayList<com.alrerix.fensmovil.dto.CobranzaAbonoMovil>();

		// A failed query is logged and shown as a toast, and construction continues with the empty
		// list, which gives zero rows and zero totals.
		try {
			ventaMovil = dbVenta.findByDynamicWhere(dynamicWhere);
		}
		catch(Exception e){
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
			Toast.makeText(appContext, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

        
        // Method 10 refunds add only to sumaDevueltos. Every other abono adds to sumaMontos and
        // also to sumaCancelaciones (status 2) or sumaCobros, so sumaMontos equals sumaCobros plus
        // sumaCancelaciones. For example, 100 active, 50 cancelled and 30 refunded give 150, 100,
        // 50 and 30.
        sumaCancelaciones = 0; sumaCobros = 0; sumaMontos = 0; sumaDevueltos = 0;
        
        com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl dbAdmon = new com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl(applicationContext);
        // The configured start hour is passed to isDateInToday together with each abono date to
        // decide whether that abono belongs to the current day.
        int horaInicioDia = dbAdmon.getDatosAdministracion().getHoraInicio();

        for(com.alrerix.fensmovil.dto.CobranzaAbonoMovil venta : ventaMovil) {
        	// With the day flag off, every row is kept and totaled the same way; with it on, rows
        	// outside the day are neither listed nor counted.
        	if (isVentaDelDia) {
                if (DateManage.isDateInToday(venta.getFechaAbono(), horaInicioDia)) {
                	data.add(venta);
                    
                    if(venta.getIdCobranzaMetodoPago() != 10) {//No contabilizamos el montoAbono devuelto como suma de abonos
	                    sumaMontos += venta.getMontoAbono();
	                    if(venta.getIdEstatus()==2) sumaCancelaciones += venta.getMontoAbono();
	                    else sumaCobros += venta.getMontoAbono();
                    } else sumaDevueltos += venta.getMontoAbono();
                }
            }
            else {
            	data.add(venta);

                if(venta.getIdCobranzaMetodoPago() != 10) {//No contabilizamos el montoAbono devuelto como suma de abonos
                    sumaMontos += venta.getMontoAbono();
                    if(venta.getIdEstatus()==2) sumaCancelaciones += venta.getMontoAbono();
                    else sumaCobros += venta.getMontoAbono();
                } else sumaDevueltos += venta.getMontoAbono();
            }
        }

        SIZE = data.size();
    }

    public void setSIZE(int sIZE){
        this.SIZE = sIZE;
    }

    public int getSize() {
        if(data != null) {
            return data.size();
        }

        return SIZE;
    }

    /**
     * Looks the order up through PedidoMovilDaoImpl.findByIdClienteCobrar with the given id, using
     * the passed context rather than the stored one.
     */
    public PedidoMovil findByPrimaryKey(int idMovilPedido, Context appContext){
        com.alrerix.fensmovil.dao.PedidoMovilDaoImpl dbPedidoMovil = new com.alrerix.fensmovil.dao.PedidoMovilDaoImpl(appContext);
        return dbPedidoMovil.findByIdClienteCobrar(idMovilPedido);
    }

    /**
     * A null or empty term returns only the first page of up to 10 rows, not every row. Otherwise
     * it matches case-insensitive prefixes against the identifier, id and amount joined by spaces.
     */
    public List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> search(CharSequence searchTerm) {
        List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> result = new ArrayList<com.alrerix.fensmovil.dto.CobranzaAbonoMovil>();
        if (searchTerm == null || searchTerm.length() == 0){
            result = getData(0, 10);
            return result;
        }

        searchTerm = searchTerm.toString().toLowerCase();

        int siz = data.size();
        ArrayList<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> newList = new ArrayList<com.alrerix.fensmovil.dto.CobranzaAbonoMovil>();
        for (int i = 0; i < siz; i++) {
        	com.alrerix.fensmovil.dto.CobranzaAbonoMovil datei = data.get(i);

            String term = (datei.getIdentificadorOperacion() + " " + datei.getIdMovilCobranzaAbono() + " " + datei.getMontoAbono()).toLowerCase();
            // The whole joined string is tried first, and that is the only way a term containing a
            // space can match, because the split words hold none. For example, term 12 matches id
            // 125 or amount 120.0.
            if (term.startsWith(searchTerm.toString())) {
                newList.add((datei));
            } else {
                final String[] words = term.split(" ");
                final int wordCount = words.length;

                for (int k = 0; k < wordCount; k++) {
                    if (words[k].startsWith(searchTerm.toString())) {
                        newList.add((datei));
                        // Stops after the first matching word so a row is added only once.
                        break;
                    }
                }
            }
        }

        result = new ArrayList<com.alrerix.fensmovil.dto.CobranzaAbonoMovil>(newList);
        return result;
    }

    /**
     * Returns a new list holding rows offset up to offset+limit, clamped to the list end; with 23
     * rows, offset 20 and limit 10 give rows 20-22. offset must not exceed the row count, or
     * subList throws.
     */
    public List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> getData(int offset, int limit) {
    	List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> result = new ArrayList<com.alrerix.fensmovil.dto.CobranzaAbonoMovil>(limit);
        int end = offset + limit;
        if (end > data.size()){
            end = data.size();
        }

        result.addAll(data.subList(offset, end));

        return result;
    }

	public double getSumaDevueltos() {
		return sumaDevueltos;
	}

	public void setSumaDevueltos(double sumaDevueltos) {
		this.sumaDevueltos = sumaDevueltos;
	}
}
