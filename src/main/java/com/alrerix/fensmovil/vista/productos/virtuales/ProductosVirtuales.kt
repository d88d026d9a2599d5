package com.alrerix.fensmovil.vista.productos.virtuales

import android.content.Context

import com.alrerix.fensmovil.listview.productos.virtuales.ProductosVirtualesAdapter

/**
 * MVP del modulo de productos virtuales. Path: [com.alrerix.fensmovil.vista.productos.virtuales].
 * Comprende Model + Presenter + View del flujo: descarga de los productos del servidor,
 * filtrado local y entrega del resultado al RecyclerView.
 */
interface ProductosVirtuales {

    /**
     * The Model never returns data directly; every result reaches the Presenter through
     * updateRecicler or finalDescargas.
     */
    interface Model {

        /** Filtra el catalogo local por [buscar] contra nombre o descripcion. */
        fun buscarProductosVirtuales(context : Context, buscar: String, select: Boolean)

        /** Descarga los productos virtuales del servidor y los guarda localmente. */
        fun descargarProductosVirtuales(context : Context)

        /** Busca un producto por su id foliado y notifica al Presenter. */
        fun getProductoEscaneado(context : Context, idFoliado : Int, select: Boolean)

        /** Lista todos los registros locales vigentes (id_estatus<>0). */
        fun getProductosVirtuales(context : Context, select: Boolean)
    }

    interface Presenter {

        fun buscarProductosVirtuales(context : Context, buscar: String, select: Boolean)

        fun descargarProductosVirtuales(context : Context)

        fun getProductoEscaneado(context : Context, idFoliado : Int, select: Boolean)

        fun getProductosVirtuales(context : Context, select: Boolean)

        /**
         * The adapter may be null only when getProductosVirtuales finds no rows; the search and
         * scan paths send an empty adapter instead.
         */
        fun updateRecicler(adapter : ProductosVirtualesAdapter?, exito: Boolean)

        /**
         * Called exactly once per download on every path of the shown flow, except when processing
         * throws, where it is called twice: first false, then true.
         */
        fun finalDescargas(exito : Boolean, msg : String)

    }

    /**
     * Receives the same two callbacks the Presenter forwards, unchanged.
     */
    interface View {

        fun updateRecicler(adapter : ProductosVirtualesAdapter?, exito: Boolean)

        fun finalDescargas(exito : Boolean, msg : String)

    }
}
