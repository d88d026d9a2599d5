/*
 * Relays calls between the virtual-product sale screen and its model and adds no logic of its own.
 * User actions (add, force-add, scan lookup, save-and-send) go to the model along with the current
 * product list and a Context. The display calls (final message, list refresh, plain message,
 * duplicate prompt) pass straight through to the view.
 */
package com.alrerix.fensmovil.vista.venta.virtuales

import android.content.Context
import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.listview.venta.virtuales.VentaVirtualesAdapter

class VentaVirtualesPresenter(val view:VentaVirtuales.View) : VentaVirtuales.Presenter {

    /**
     * Created when the presenter is constructed, with this presenter passed in, so one model lives
     * as long as the presenter and holds a reference back to it.
     */
    val model:VentaVirtuales.Model = VentaVirtualesModel(this)

    override fun showFinalMessage(msg: String, title: String, idPedido: Int) {
        view.showFinalMessage(msg,title,idPedido)
    }

    override fun updateList(ventaVirtualesAdapter: VentaVirtualesAdapter, lst: List<ProductoVirtualMovil>, totProd: Int, totalP: Double) {
        view.updateList(ventaVirtualesAdapter, lst, totProd, totalP)
    }

    override fun showMsg(msg: String) {
        view.showMsg(msg)
    }

    /**
     * The view answers this by asking whether to add the product again, and a yes comes back
     * through forceAddProducto.
     */
    override fun productoSFRepetido(producto: ProductoVirtualMovil) {
        view.productoSFRepetido(producto)
    }

    override fun forceAddProducto(item: ProductoVirtualMovil, lst: List<ProductoVirtualMovil>, context: Context) {
        model.forceAddProducto(item, lst, context)
    }

    override fun addProducto(item: ProductoVirtualMovil, lst: List<ProductoVirtualMovil>, context: Context) {
        model.addProducto(item, lst, context)
    }

    override fun getProductoEscaneado(idProducto: Int, context: Context, lst:List<ProductoVirtualMovil>) {
        model.getProductoEscaneado(idProducto, context, lst )
    }

    override fun guardarEnviarPedido(context: Context, idCliente: Int, lst: List<ProductoVirtualMovil>) {
        model.guardarEnviarPedido(context, idCliente, lst)
    }

}
