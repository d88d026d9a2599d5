/*
 * Holds the CREATE TABLE statement for producto_virtual_movil, assembled from the column names in
 * ProductoVirtualMov. No column except the autoincrement local id is NOT NULL. The ids and FOLIO
 * default to -1, TIPO and ID_ESTATUS to 1, MONTO to 0, the text fields to an empty string, and the
 * two dates to NULL.
 */
package com.alrerix.fensmovil.bo.qry;

public class PorductoVirtual {
    public static final String TABLE_NAME = "producto_virtual_movil";

    /**
     * Column order in the table follows this concatenation, not the order of the constants below:
     * TIPO is declared fourth in ProductoVirtualMov but becomes the last column, which matters to
     * any code that reads columns by position.
     */
    public static final String CR_TABLE_PRODUCTOS_VIRTUALES = "CREATE TABLE IF NOT EXISTS " +
            PorductoVirtual.TABLE_NAME +
            "(" +
            PorductoVirtual.ProductoVirtualMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            PorductoVirtual.ProductoVirtualMov.ID_PRODUCTO_VIRTUAL_FOLIADO +
            "  INTEGER DEFAULT '-1', " +
            PorductoVirtual.ProductoVirtualMov.ID_PROUCTO_VIRTUAL_SERVIDOR +
            "  INTEGER DEFAULT '-1', " +
            PorductoVirtual.ProductoVirtualMov.ID_EMPRESA +
            "  INTEGER DEFAULT '-1', " +
            PorductoVirtual.ProductoVirtualMov.NOMBRE +
            " TEXT DEfAULT '', " +
            PorductoVirtual.ProductoVirtualMov.DESCRIPCION +
            " TEXT DEfAULT '', " +
            PorductoVirtual.ProductoVirtualMov.MONTO +
            " DOUBLE DEFAULT '0', " +
            PorductoVirtual.ProductoVirtualMov.SERIE +
            " TEXT DEfAULT '', " +
            PorductoVirtual.ProductoVirtualMov.FOLIO +
            "  INTEGER DEFAULT '-1', " +
            PorductoVirtual.ProductoVirtualMov.CODIGO_QR +
            " TEXT DEfAULT '', " +
            PorductoVirtual.ProductoVirtualMov.ID_ESTATUS +
            "  INTEGER DEFAULT '1', " +
            PorductoVirtual.ProductoVirtualMov.FECHA_CREACION +
            " VARCHAR(19) DEFAULT NULL," +
            PorductoVirtual.ProductoVirtualMov.FECHA_VENTA +
            " VARCHAR(19) DEFAULT NULL," +
            PorductoVirtual.ProductoVirtualMov.TIPO +
            "  INTEGER DEFAULT '1' " +
            ")";
    /**
     * Public inner class, so other classes can reference these column names; its fields are
     * compile-time constants, which lets a non-static inner class declare them static.
     */
    public class ProductoVirtualMov {
        public static final String ID = "id_producto_virtual_movil";
        /**
         * Shares the column name id_producto_virtual_foliado with the constant of the same name in
         * PedidoVirtualesDetalle.
         */
        public static final String ID_PRODUCTO_VIRTUAL_FOLIADO = "id_producto_virtual_foliado";
        public static final String ID_PROUCTO_VIRTUAL_SERVIDOR = "id_producto_virtual_servidor";
        public static final String TIPO = "tipo";
        public static final String ID_EMPRESA = "id_Empresa";
        //Nombre del producto
        public static final String NOMBRE = "nombre";
        //Descripcion del producto virtual
        public static final String DESCRIPCION = "descripcion";
        //Monto del producto virtual
        public static final String MONTO = "monto";
        public static final String SERIE = "serie";
        public static final String FOLIO = "folio";
        public static final String CODIGO_QR = "codigo_qr";
        public static final String ID_ESTATUS = "id_estatus";
        //Fecha de creacion
        public static final String FECHA_CREACION = "fecha_creacion";
        //Fecha de venta
        public static final String FECHA_VENTA = "fecha_venta";

    }
}
