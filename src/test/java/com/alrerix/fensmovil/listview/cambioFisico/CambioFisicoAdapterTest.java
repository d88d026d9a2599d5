/*
 * Checks the exchange adapter's two totals on rows built in memory. The grand total adds price
 * times quantity over every row, and the per-concept total adds the same over the rows whose
 * concept differs from the one given.
 */
package com.alrerix.fensmovil.listview.cambioFisico;

import static org.junit.Assert.assertEquals;

import com.alrerix.fensmovil.sesion.CambioFisicoSesion;
import com.alrerix.sgfens.ws.response.WsItemConcepto;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The exchange total is price times quantity over the rows; the total for a concept leaves that
 * concept's rows out (what the exchange screen checks a modified row against).
 */
public class CambioFisicoAdapterTest {

    /**
     * Builds one exchange row whose product has only a concept id and a price, plus the quantity.
     */
    private static CambioFisicoSesion renglon(int idConcepto, double precio, double cantidad) {
        WsItemConcepto producto = new WsItemConcepto();
        producto.setIdConcepto(idConcepto);
        producto.setPrecio(precio);
        CambioFisicoSesion r = new CambioFisicoSesion();
        r.setProducto(producto);
        r.setCantidad(cantidad);
        return r;
    }

    @Test
    public void totalSinElConceptoDejaFueraSusRenglones() {
        List<CambioFisicoSesion> renglones = new ArrayList<CambioFisicoSesion>();
        renglones.add(renglon(7, 12.5, 4));
        renglones.add(renglon(9, 10, 2));
        CambioFisicoAdapter adapter = new CambioFisicoAdapter(null, renglones, null);

        // 12.5 × 4 = 50 plus 10 × 2 = 20 gives 70; leaving out concept 7 drops its 50 and leaves
        // 20.
        assertEquals(70.0, adapter.getTotal(), 0.001);
        assertEquals(20.0, adapter.getTotal(7), 0.001);
    }
}
