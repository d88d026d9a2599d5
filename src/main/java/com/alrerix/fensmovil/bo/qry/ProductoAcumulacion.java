/*
 * Holds the DDL for producto_acumulacion: the CREATE TABLE built from ProductoAcumulacionMov, plus
 * one ALTER that adds the MODIFICADO column to a table created without it. Company, promotion,
 * reward amount and accumulated amount default to 0. The server id, client id, concept and
 * last-reward date have no default and accept NULL.
 */
package com.alrerix.fensmovil.bo.qry;

public class ProductoAcumulacion {

    public static final String TABLE_NAME = "producto_acumulacion";
    public static final String CR_TABLE = "CREATE TABLE IF NOT EXISTS " +
            ProductoAcumulacion.TABLE_NAME +//Tabla nombre
            "(" +
            ProductoAcumulacion.ProductoAcumulacionMov.ID + //Id local movil
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            ProductoAcumulacion.ProductoAcumulacionMov.ID_SERVER + //Id del servidor
            " INTEGER, " +
            ProductoAcumulacion.ProductoAcumulacionMov.ID_CLIENTE +
            " INTEGER, " +
            ProductoAcumulacion.ProductoAcumulacionMov.ID_EMPRESA +
            " INTEGER DEFAULT '0', " +
            ProductoAcumulacion.ProductoAcumulacionMov.ID_PROMOCION +
            " INTEGER DEFAULT '0', " +
            ProductoAcumulacion.ProductoAcumulacionMov.CANTIDAD_RECOMPENSA+
            " DOUBLE DEFAULT '0', " +
            ProductoAcumulacion.ProductoAcumulacionMov.ACUMULACION_COMPRA+//Cantidad que el cliente lleva acumulando
            " DOUBLE DEFAULT '0', " +
            ProductoAcumulacion.ProductoAcumulacionMov.ID_CONCEPTO_ACUMULACION + //Monto ó unidades (monto=1,unidades=2)
            " INTEGER , " +
            ProductoAcumulacion.ProductoAcumulacionMov.FECHA_ULTIMA_RECOMPENSA + //Fecha de ultima recompensa
            " VARCHAR(19), " +
            ProductoAcumulacion.ProductoAcumulacionMov.MODIFICADO + //Valor para saber si se modifico
            " INTEGER )";

    /**
     * In a fresh table MODIFICADO comes from CR_TABLE with no default, so an insert that omits it
     * stores NULL; a table upgraded by this ALTER reads 0 for existing rows and for omitted
     * values. On a table already made by CR_TABLE this ALTER fails as a duplicate column.
     */
    public static  final String AL_TABLE_PRODUCTO_ACUMULACION_V89 ="ALTER TABLE " +
            ProductoAcumulacion.TABLE_NAME +
            " ADD COLUMN " + ProductoAcumulacion.ProductoAcumulacionMov.MODIFICADO +
            " INTEGER DEFAULT '0'";

    /**
     * Public, so other classes can use these names when querying the table.
     */
    public class ProductoAcumulacionMov {

        public static final String ID = "id_movil_acumulacion";
        public static final String ID_SERVER = "id_server_acumulacion";
        public static final String ID_CLIENTE = "id_cliente";
        public static final String ID_EMPRESA = "id_empresa";
        public static final String ID_PROMOCION = "id_promocion";
        public static final String CANTIDAD_RECOMPENSA = "cantidad_recompensa";
        public static final String ACUMULACION_COMPRA = "acumulacion_compra";
        public static final String ID_CONCEPTO_ACUMULACION = "id_concepto_acumulacion";
        public static final String FECHA_ULTIMA_RECOMPENSA = "fecha_ultima_recompensa";
        public static final String MODIFICADO = "modificado";
    }
}
