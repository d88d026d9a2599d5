/*
 * Builds sale lines in memory and feeds them to the sale business object and the product-list
 * datasource, checking the message each add returns and the rows left afterwards. Plain lines are
 * refused by concept id alone, while package lines with the same id merge only when the price also
 * matches.
 */
package com.alrerix.fensmovil.sesion;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.alrerix.fensmovil.listview.venta.listaproductos.Datasource;
import com.alrerix.sgfens.ws.response.WsItemConcepto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the order lines: a product goes in once, package lines merge, the total rounds once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VentaBOTest {

    /**
     * Sets importe to cantidad times precio, e.g. 2 × 10.0 = 20.0, so the merge and total checks
     * can compare sums against plain numbers.
     */
    private static VentaProductoDto linea(int idConcepto, double precio, double cantidad, boolean paquete) {
        WsItemConcepto concepto = new WsItemConcepto();
        concepto.setIdConcepto(idConcepto);
        concepto.setPrecio(precio);
        VentaProductoDto linea = new VentaProductoDto();
        linea.setProducto(concepto);
        linea.setCantidad(cantidad);
        linea.setImporte(cantidad * precio);
        linea.setPaquete(paquete);
        return linea;
    }

    @Test
    public void unProductoRepetidoNoSeAgregaDosVeces() {
        VentaBO ventaBO = new VentaBO(new Venta());
        // The second line has concept id 7 but a different quantity and is still refused, so the
        // duplicate is detected by concept id, leaving one row.
        assertEquals("4)Elemento agregado.", ventaBO.addProducto(linea(7, 10.0, 2, false), true));
        assertEquals("3)El elemento ya existe en el listado, modifique o elimine previamente.",
                ventaBO.addProducto(linea(7, 10.0, 1, false), true));
        assertEquals(1, ventaBO.getVentaDto().getProductosVenta().size());
    }

    @Test
    public void lineasDePaqueteConElMismoPrecioSeSuman() {
        VentaBO ventaBO = new VentaBO(new Venta());
        ventaBO.addProductoPaquete(linea(3, 10.0, 2, true), true);
        assertEquals("Elemento modificado", ventaBO.addProductoPaquete(linea(3, 10.0, 3, true), true));
        VentaProductoDto unica = ventaBO.getVentaDto().getProductosVenta().get(0);
        // Quantity 2 + 3 = 5 and importe 20 + 30 = 50, so both fields of the existing row are
        // summed, not replaced.
        assertEquals(5.0, unica.getCantidad(), 0.0);
        assertEquals(50.0, unica.getImporte(), 0.0);
    }

    @Test
    public void unaLineaDePaqueteConOtroPrecioSeAgregaAparte() {
        VentaBO ventaBO = new VentaBO(new Venta());
        ventaBO.addProductoPaquete(linea(3, 10.0, 2, true), true);
        // Same concept 3 but price 8.0 instead of 10.0, so it becomes a second row that keeps its
        // own quantity 3.
        assertEquals("Elemento agregado.", ventaBO.addProductoPaquete(linea(3, 8.0, 3, true), true));
        assertEquals(2, ventaBO.getVentaDto().getProductosVenta().size());
        assertEquals(3.0, ventaBO.getVentaDto().getProductosVenta().get(1).getCantidad(), 0.0);
    }

    @Test
    public void elTotalDeLaListaSumaImportesYRedondeaADosDecimales() {
        Datasource lista = new Datasource(RuntimeEnvironment.getApplication());
        lista.add(linea(1, 10.333, 3, false), true);
        lista.add(linea(2, 0.335, 1, false), true);
        assertEquals("El elemento ya existe en el listado, modifique o elimine previamente.",
                lista.add(linea(2, 5.0, 1, false), true));
        // 3 × 10.333 = 30.999 plus 0.335 gives 31.334, rounded once to 31.33; rounding each line
        // first would give 31.00 + 0.34 = 31.34, and the refused third line adds nothing.
        assertEquals(31.33, lista.calculaTotal(), 0.0);
    }
}
