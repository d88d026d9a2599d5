package com.alrerix.fensmovil.vista.productos.virtuales

import android.content.Context

import com.alrerix.fensmovil.listview.productos.virtuales.ProductosVirtualesAdapter

/**
 * Capa intermedia entre View y Model para el modulo de productos virtuales. Coordina el flujo:
 * descarga del catalogo y consulta de los productos guardados localmente.
 */
class ProductosVirtualesPresenter(val view: ProductosVirtuales.View) : ProductosVirtuales.Presenter {

    /**
     * The Model is built with this Presenter, so its results come back through the overrides
     * below.
     */
    private var model: ProductosVirtuales.Model = ProductosVirtualesModel(this)

    /**
     * Results and download status are forwarded to the View without any changes.
     */
    override fun updateRecicler(adapter: ProductosVirtualesAdapter?, exito: Boolean) {
        view.updateRecicler(adapter, exito)
    }

    override fun finalDescargas(exito : Boolean, msg : String) {
        view.finalDescargas(exito, msg)
    }

    /**
     * The text goes to the Model as it is; it is escaped in the Model.
     */
    override fun buscarProductosVirtuales(context : Context, buscar: String, select: Boolean) {
        model.buscarProductosVirtuales(context, buscar, select)
    }

    override fun descargarProductosVirtuales(context : Context) {
        model.descargarProductosVirtuales(context)
    }

    override fun getProductosVirtuales(context : Context, select: Boolean) {
        model.getProductosVirtuales(context, select)
    }

    override fun getProductoEscaneado(context : Context, idFoliado : Int, select: Boolean) {
        model.getProductoEscaneado(context, idFoliado, select)
    }
}
