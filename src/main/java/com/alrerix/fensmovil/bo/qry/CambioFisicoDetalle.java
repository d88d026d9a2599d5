/*
 * Defines the detail lines of a physical exchange. Each row names its parent through
 * id_cambio_fisico_movil, the same name as CambioFisico's key, and holds a product, a quantity, a
 * price and an amount.
 */
package com.alrerix.fensmovil.bo.qry;

public class CambioFisicoDetalle {

    public class CambioFisicoDetalleMov {
        public static final String ID = "id_cambio_fisico_detalle_movil";
        public static final String ID_SERVER = "id_cambio_fisico_detalle_server";
        /**
         * No foreign key is declared, so the schema does not check that the parent exists, and an
         * omitted value is stored as -1.
         */
        public static final String ID_CAMBIO_FISICO = "id_cambio_fisico_movil";
        public static final String ID_PRODUCTO_SERVER = "id_producto_server";
        public static final String NOMBRE_PRODUCTO = "nombre_producto";
        public static final String CANTIDAD = "cantidad";
        public static final String PRECIO_PRODUCTO = "precio_producto";
        /**
         * importe is stored as supplied; nothing in this schema derives it from cantidad and
         * precio_producto.
         */
        public static final String IMPORTE = "importe";
    }

    public static final String TABLE_NAME = "cambio_fisico_detalle";

    public static final String CR_TABLE_CAMBIO_FISICO_DETALLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    CambioFisicoDetalleMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    CambioFisicoDetalleMov.ID_SERVER + " INTEGER DEFAULT '-1', " +
                    CambioFisicoDetalleMov.ID_CAMBIO_FISICO + " INTEGER DEFAULT '-1', " +
                    CambioFisicoDetalleMov.ID_PRODUCTO_SERVER + " INTEGER DEFAULT '-1', " +
                    CambioFisicoDetalleMov.NOMBRE_PRODUCTO + " VARCHAR(550) DEFAULT '', " +
                    CambioFisicoDetalleMov.CANTIDAD + " DOUBLE DEFAULT '0', " +
                    CambioFisicoDetalleMov.PRECIO_PRODUCTO + " DOUBLE DEFAULT '0', " +
                    CambioFisicoDetalleMov.IMPORTE + " DOUBLE DEFAULT '0')";
}
