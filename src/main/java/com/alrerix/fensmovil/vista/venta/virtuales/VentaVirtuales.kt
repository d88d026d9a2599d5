/*
 * Sets out a three-way contract for a screen that works with lists of ProductoVirtualMovil: View,
 * Model and Presenter. Presenter carries each of Model's four operations and each of View's four
 * callbacks, so one implementer can sit between the two, taking requests toward the Model and
 * results toward the View.
 */
package com.alrerix.fensmovil.vista.venta.virtuales

import android.content.Context

import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.listview.venta.virtuales.VentaVirtualesAdapter

interface VentaVirtuales {

    /**
     * Presenter's signatures match Model's and View's exactly, with the same parameter lists.
     */
    interface Presenter{
        fun productoSFRepetido(producto: ProductoVirtualMovil)
        fun updateList(ventaVirtualesAdapter: VentaVirtualesAdapter,lst:List<ProductoVirtualMovil>,totProd:Int,totalP:Double)
        fun showMsg(msg:String)
        fun guardarEnviarPedido(context: Context,idCliente:Int,lst: List<ProductoVirtualMovil>)
        fun getProductoEscaneado(idProducto: Int,context: Context,lst: List<ProductoVirtualMovil>)
        fun addProducto(item: ProductoVirtualMovil, lst:List<ProductoVirtualMovil>,context: Context)
        fun forceAddProducto(item: ProductoVirtualMovil, lst:List<ProductoVirtualMovil>,context: Context)
        fun showFinalMessage(msg:String,title:String,idPedido:Int)
    }

    interface Model{
        /**
         * Every Model method returns Unit, so any result has to come back through another call
         * rather than a return value.
         */
        fun guardarEnviarPedido(context: Context,idCliente:Int,lst: List<ProductoVirtualMovil>)
        fun getProductoEscaneado(idProducto: Int,context: Context,lst: List<ProductoVirtualMovil>)
        fun addProducto(item: ProductoVirtualMovil, lst:List<ProductoVirtualMovil>,context: Context)
        fun forceAddProducto(item: ProductoVirtualMovil, lst:List<ProductoVirtualMovil>,context: Context)
    }

    interface View{
        /**
         * The adapter, the list and both totals arrive together in one call.
         */
        fun updateList(ventaVirtualesAdapter: VentaVirtualesAdapter,lst:List<ProductoVirtualMovil>,totProd:Int,totalP:Double)
        fun showMsg(msg:String)
        fun showFinalMessage(msg:String,title:String,idPedido:Int)
        fun productoSFRepetido(producto: ProductoVirtualMovil)
    }
}
