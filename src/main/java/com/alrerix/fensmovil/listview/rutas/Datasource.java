/*
 * Loads the RutaMovil list for one filter label (tipo) and serves it to the paged list and to
 * search. The constructor maps the label to an option and builds a where clause limited to routes
 * registered in the last 31 days. It queries RutaMovilDaoImpl with that clause, then narrows the
 * result in memory for the three date-based filters. getInstance keeps one static instance and
 * rebuilds it only when a different tipo is requested. getData slices pages from that list, and
 * search matches its text by prefix.
 */
package com.alrerix.fensmovil.listview.rutas;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dto.RutaMovil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Datasource  {

    /**
     * Assigned only in the constructor, which always sets it to a list, so getSize never falls
     * back to SIZE.
     */
    private List<RutaMovil> data = null;
    private int SIZE = 0;
    private Context applicationContext;

    /**
     * Single shared instance: getInstance builds it again when a different tipo is requested.
     */
    private static Datasource datasource;
    private static String datasourceTipo;

    public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public Datasource(final Context a,String tipo) {

        applicationContext = a;

        data = new ArrayList<RutaMovil>();
        
        RutaMovilDaoImpl rutaMovilDao= new RutaMovilDaoImpl(a);

        List<RutaMovil> rutas = new ArrayList<RutaMovil>();
		try{
			int opcion = -1;
			// An unknown label leaves opcion at -1, so no query runs and the list stays empty. A
			// null tipo makes the switch throw, and the catch below handles it the same way.
			switch (tipo) {
				case "Rutas del dia": opcion= 0;
					break;
				case "Rutas con atraso": opcion= 1;
					break;
				case "Rutas en tiempo": opcion= 2;
					break;
				case "Rutas activas": opcion= 3;
					break;
				case "Rutas inactivas": opcion= 4;
					break;
				case "Rutas completadas": opcion= 5;
					break;
			}

			String consulta = " id_movil_ruta>0" + " AND fh_reg_ruta > DateTime('Now', 'LocalTime', '-31 Day') ";
			// Options 0 to 2 share one clause; what separates them is applied in the loop below.
			switch (opcion){
				case 0:	//DEL DIA
				case 1: //CON ATRASO
				case 2: //EN TIEMPO
					consulta += "AND porcentaje < 100.0 ORDER BY id_movil_ruta DESC ";
					break;
				case 3: //ACTIVAS
					consulta +="AND porcentaje < 100.0 AND en_ejecucion = 1 ORDER BY id_movil_ruta DESC ";
					break;
				case 4: //INACTIVAS
					consulta +="AND porcentaje < 100.0 AND en_ejecucion = 0 ORDER BY id_movil_ruta DESC ";
					break;
				case 5: //COMPLETADAS
					consulta +="AND porcentaje = 100.0 ORDER BY id_movil_ruta DESC ";
			}
			if(opcion != -1)
				rutas = rutaMovilDao.findByDynamicWhere(consulta);
	    }catch(Exception e) {
            // Besides logging, the error is shown to the user as a long toast; the list simply
            // stays empty.
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            Toast.makeText(a, "Error al consultar: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        
        // "Rutas del dia" keeps routes registered today. "Rutas con atraso" keeps routes whose end
        // date is not after now, and "Rutas en tiempo" keeps those ending after now. A null end
        // date throws, is caught, and the route is dropped from both.
        for (RutaMovil ruta:rutas) {
        	switch (tipo) {
				case "Rutas del dia":
					if(DateUtils.isToday(ruta.getFhRegRuta().getTime()))
						data.add(ruta);
					break;

				case "Rutas con atraso":
					try {
						if(!(ruta.getFechaFin().after(new Date()))){
							data.add(ruta);
						}
					} catch (NullPointerException e) {
					}
					break;
				case "Rutas en tiempo":
					try {
						if((ruta.getFechaFin().after(new Date()))){
							data.add(ruta);
						}
					} catch (NullPointerException e) {
					}
					break;
				default:
					data.add(ruta);
            }
       	}

        
        SIZE = data.size();
	} 
	
	public static Datasource getInstance(Context a, String tipo) {
		// A repeated tipo, or a null tipo once an instance exists, returns the cached list
		// unchanged and ignores the context passed in. For example, "Rutas activas" twice reuses
		// one instance, and a later "Rutas completadas" rebuilds it.
		if (datasource==null || (tipo != null && !tipo.equals(datasourceTipo))) {
			datasource = new Datasource(a, tipo);
			datasourceTipo = tipo;
		}
		return datasource;
	}
	
	public void setSIZE(int i) { SIZE = i; }
    
    public int getSize() { 
    	if (data != null) { return data.size(); }
    	else { return SIZE; }
    }
    
    /**
     * Return limit # of records starting from offset
     * 
     * @param offset Starting point
     * @param limit How many records to get
     * @return List of records
     */
    public List<RutaMovil> getData(int offset, int limit) {
        // The end index is clipped to the list size, so offset 10 with limit 10 over 15 rows
        // returns 5 rows. An offset past the size makes subList throw.
        List<RutaMovil> aReturn = new ArrayList<RutaMovil>(limit);
        int end = limit + offset;
        if (end > data.size()) { end = data.size(); }
        aReturn.addAll(data.subList(offset, end));
        return aReturn;
    }
    
    /**
     * Search for any RutaMovil whose id and name text, or any word of it,
     * starts with the toFind string.
     * 
     * @param toFind String to search for
     * @return List of records matching search
     */
    public List<RutaMovil> search(CharSequence toFind) {
    	List<RutaMovil> aReturn = new ArrayList<RutaMovil>();
    	// An empty or null query returns the first page of 10 instead of every row.
    	if (toFind == null || toFind.length() == 0) { return getData(0,10); }
        String searchText = toFind.toString().toLowerCase();
        int offset = 0, limit = data.size();
        List<RutaMovil> aTemp = new ArrayList<RutaMovil>();
        for ( int i = offset; i < limit; i++ ) {
            RutaMovil ruta = data.get(i);
            // The text for ID 12 named "Ruta Norte" is "12 ruta norte". "no" matches through the
            // word "norte", while "12 r" matches only as a prefix of the whole text, because a
            // query containing a space can never match a single word.
            String searchValue = (ruta.getIdRuta() + " " + ruta.getNombreRuta()).toLowerCase();
            if (searchValue.startsWith(searchText)) { aTemp.add(ruta); }
            else {
                for (String s: searchValue.split(" ")) {
                    if (s.startsWith(searchText)) {
                        aTemp.add(ruta); break;
                    }
                }
            }
        }
        aReturn = new ArrayList<RutaMovil>(aTemp);
        return aReturn;
    }

}
