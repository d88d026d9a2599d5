/*
 * Builds, as compile-time string constants, the SQLite statements for a local table of mobile
 * settings. There is one CREATE TABLE holding every column, a series of ALTER TABLE ... ADD COLUMN
 * statements that each add one of those columns to a table that lacks it, and one INSERT that
 * writes a settings row. The column names live only in the private nested class, so code outside
 * sees just the table name and the finished SQL text. Nothing here opens a database or runs a
 * statement: callers choose which strings to execute and in what order.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Holds only static String constants and declares no methods, so it is used through the class
 * name; an instance made with the implicit constructor carries no state.
 */
public class Administracion {

    /**
     * Column names of the settings table, kept private so code outside Administracion sees only
     * the finished SQL strings. Each field is a compile-time constant, which is what lets this
     * non-static inner class declare static fields, and it also lets the compiler fold every
     * concatenation below into one literal string.
     */
    private class AdministracionMov {
        /**
         * Primary key: the CREATE declares it INTEGER PRIMARY KEY AUTOINCREMENT, yet the INSERT
         * sets it to 1 explicitly rather than letting SQLite choose it.
         */
        public static final String ID = "id_configuracion_movil";
        public static final String FACTURA = "permiso_factura";
        public static final String FIRMA = "permiso_firma";
        public static final String CORREO_VENTA = "permiso_correo_venta";
        public static final String CORREO_COTIZACION = "permiso_correo_cotizacion";
        public static final String FIRMA_ENTREGA = "permiso_firma_entrega";
        public static final String CORREO_COBRANZA = "permiso_correo_cobranza";
        public static final String FUERA_LINEA = "trabajar_fuera_linea";
        public static final String CREAR_TAREAS_CLIENTES = "crear_tareas_clientes";
        public static final String HORA_INICIO = "hora_inicio_labores";
        public static final String IMPRESION_DATOS_CLIENTE_TK = "impresion_datos_cliente_tk";
        public static final String MOSTRAR_DIRECCION_CLIENTE = "mostrar_direccion_cliente";
        public static final String ORDEN_CONCEPTOS = "orden_conceptos";
        public static final String TIEMPO_ALMACENAR_PEDIDOS = "tiempo_almacenar_pedidos";
        public static final String PERMISO_LOTE_VENTA = "permiso_lote_venta";
        public static final String DESCONTAR_PEDIDO_ALMACEN = "descontar_pedido_almacen";
        public static final String CONTROL_LOTES_INVENTARIO = "control_lotes_inventario";
        public static final String PERMISO_COMENTARIO_VENTA = "comentarios_venta";
        public static final String PERMISO_DEVOLUCION_VENTA = "devolucion_en_venta";
        public static final String MOSTRAR_CLAVE_CLIENTE = "mostrar_clave_cliente";
        public static final String PERMISO_EVIDENCIA_ENTREGA = "permiso_evidencia_entrega";
        public static final String PERMISO_COMENTARIO_ENTREGA = "permiso_comentario_entrega";
        public static final String PERMISO_PERSONA_RECIBE_PEDIDO = "permiso_persona_recibe_pedido";
        public static final String PERMISO_SOLICITAR_IEPS_PEDIDO = "permiso_solicitar_ieps_pedido";
        public static final String PERMISO_PAQUETE_SOLO_EXISTENCIA = "permiso_paquete_solo_existencia";
        public static final String FILTRO_PEDIDO_MAYOR_IGUAL_FECHA = "filtro_pedido_mayor_igual_fecha";
        public static final String PERMISO_APLICAR_DESCUENTOS_PEDIDO = "permiso_aplicar_descuentos_pedido";
        public static final String MOSTRAR_PRODUCTOS_CATEGORIZADOS = "mostrar_productos_categorizados";
        public static final String MOSTRAR_TUTORIAL = "mostrar_tutorial";
        /**
         * The one text setting: it is VARCHAR(19) in both the CREATE and its ALTER, while every
         * other column of this table is INTEGER, which is why the INSERT quotes only this value.
         */
        public static final String FECHA_COMPROBACION_OFERTAS = "fecha_comprobacion_ofertas";
        public static final String VISITAS_PROGRAMADAS = "visitas_programadas";
        public static final String REPORTE_DEVOLUCION_FINAL = "reporte_devolucion_final";
        public static final String GENERAR_INVENTARIO_INICIAL_AUTOINV = "generar_inv_inicial_autoinv";
        public static final String DEV_LIBRE = "dev_libre";
        public static final String DEV_LIBRE_MONTO = "dev_libre_monto";
        public static final String FOLIO_SERVIDOR = "folio_servidor";
        public static final String DESCRIPCION_PEDIDO = "descripcion_pedido";
        public static final String DIAS_DEFAULT_ENTREGA = "dias_default_entrega";
        public static final String DIAS_DEFAULT_PAGO = "dias_default_pago";
        public static final String OMITIR_ADVERTENCIA_STOCK = "omitir_advertencia_stock";
        public static final String OMITIR_AUTOCANCELADOS_EXCEDIDO = "omitir_autocancelado_excedido";
        public static final String VER_COMENTARIOS_PEDIDO = "ver_comentarios_pedido";
        public static final String ACTUALIZACION_AUT_CAT_PRECIOS = "actualizacion_aut_cat_precios";
    }

    /**
     * Shared by the CREATE, every ALTER and the INSERT, so changing it here renames the table in
     * all of them at once; a table already created under the old name is not renamed.
     */
    public static final String TABLE_ADMINISTRACION = "administracion_movil";

    /**
     * Creates the table with all of its columns in one statement. IF NOT EXISTS makes it a no-op
     * when a table of that name already exists, even one that lacks some of these columns, so such
     * a table gains columns only through the ALTER constants below. Defaults are quoted strings
     * such as '1', and SQLite's INTEGER affinity stores them as the integers 1 and 0. A row
     * inserted without naming permiso_factura therefore reads 1, while one without
     * trabajar_fuera_linea reads 0.
     */
    public static final String CR_TABLE_ADMINISTRACION = "CREATE TABLE IF NOT EXISTS " + TABLE_ADMINISTRACION +
            "(" + AdministracionMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " + AdministracionMov.FACTURA + " INTEGER DEFAULT '1', " +
            AdministracionMov.FIRMA + " INTEGER DEFAULT '1', " + AdministracionMov.CORREO_VENTA + " INTEGER DEFAULT '1', " +
            AdministracionMov.CORREO_COTIZACION + " INTEGER DEFAULT '1', " + AdministracionMov.FIRMA_ENTREGA + " INTEGER DEFAULT '1', " +
            AdministracionMov.CORREO_COBRANZA + " INTEGER DEFAULT '1', " + AdministracionMov.FUERA_LINEA + " INTEGER DEFAULT '0', " +
            AdministracionMov.CREAR_TAREAS_CLIENTES + " INTEGER DEFAULT '1', " + AdministracionMov.HORA_INICIO + " INTEGER DEFAULR '0', " +
            AdministracionMov.IMPRESION_DATOS_CLIENTE_TK + " INTEGER DEFAULT '1', " + AdministracionMov.MOSTRAR_DIRECCION_CLIENTE + " INTEGER DEFAULT '0', " +
            AdministracionMov.ORDEN_CONCEPTOS + " INTEGER DEFAULT '0', " + AdministracionMov.TIEMPO_ALMACENAR_PEDIDOS + " INTEGER DEFAULT '0', " +
            AdministracionMov.PERMISO_LOTE_VENTA + " INTEGER DEFAULT '0', " + AdministracionMov.DESCONTAR_PEDIDO_ALMACEN + " INTEGER DEFAULT '0', " +
            AdministracionMov.CONTROL_LOTES_INVENTARIO + " INTEGER DEFAULT '0', " + AdministracionMov.PERMISO_COMENTARIO_VENTA + " INTEGER DEFAULT '1', " +
            AdministracionMov.PERMISO_DEVOLUCION_VENTA + " INTEGER DEFAULT '0', " + AdministracionMov.MOSTRAR_CLAVE_CLIENTE + " INTEGER DEFAULT '0', " +
            AdministracionMov.PERMISO_EVIDENCIA_ENTREGA + " INTEGER DEFAULT '0', " + AdministracionMov.PERMISO_COMENTARIO_ENTREGA + " INTEGER DEFAULT '0', " +
            AdministracionMov.PERMISO_PERSONA_RECIBE_PEDIDO + " INTEGER DEFAULT '0', " + AdministracionMov.PERMISO_SOLICITAR_IEPS_PEDIDO + " INTEGER DEFAULT '0', " +
            AdministracionMov.PERMISO_PAQUETE_SOLO_EXISTENCIA + " INTEGER DEFAULT '0', " + AdministracionMov.FILTRO_PEDIDO_MAYOR_IGUAL_FECHA + " INTEGER DEFAULT '0', " +
            AdministracionMov.PERMISO_APLICAR_DESCUENTOS_PEDIDO + " INTEGER DEFAULT '0', " + AdministracionMov.MOSTRAR_PRODUCTOS_CATEGORIZADOS + " INTEGER DEFAULT '0', " +
            AdministracionMov.MOSTRAR_TUTORIAL + " INTEGER DEFAULT '0', " + AdministracionMov.FECHA_COMPROBACION_OFERTAS + " VARCHAR(19) DEFAULT '2018-01-01', " +
            AdministracionMov.VISITAS_PROGRAMADAS + " INTEGER DEFAULT '0', " + AdministracionMov.REPORTE_DEVOLUCION_FINAL + " INTEGER DEFAULT '0', " +
            AdministracionMov.GENERAR_INVENTARIO_INICIAL_AUTOINV + " INTEGER DEFAULT '1', " + AdministracionMov.DEV_LIBRE + " INTEGER DEFAULT '0', " +
            AdministracionMov.DEV_LIBRE_MONTO + " INTEGER DEFAULT '0', " + AdministracionMov.FOLIO_SERVIDOR + " INTEGER DEFAULT '0', " +
            AdministracionMov.DESCRIPCION_PEDIDO + " INTEGER DEFAULT '0', " + AdministracionMov.DIAS_DEFAULT_ENTREGA + " INTEGER DEFAULT '0', " +
            AdministracionMov.DIAS_DEFAULT_PAGO + " INTEGER DEFAULT '0', " + AdministracionMov.OMITIR_ADVERTENCIA_STOCK + " INTEGER DEFAULT '0', " +
            AdministracionMov.OMITIR_AUTOCANCELADOS_EXCEDIDO + " INTEGER DEFAULT '0', " + AdministracionMov.VER_COMENTARIOS_PEDIDO + " INTEGER DEFAULT '0', " +
            AdministracionMov.ACTUALIZACION_AUT_CAT_PRECIOS + " INTEGER DEFAULT '0' " + ")";

    /**
     * Each AL_ constant adds one column, with its own type and default, to a table that was
     * created without it; this one gives trabajar_fuera_linea INTEGER DEFAULT '0', the same as the
     * CREATE. SQLite refuses ADD COLUMN when the column already exists, so a table freshly built
     * by CR_TABLE_ADMINISTRACION needs none of them, and each may run at most once per table. The
     * id and the first six permission columns have no ALTER here, so they exist only through the
     * CREATE.
     */
    public static final String AL_TABLE_ADMINISTRACION_V20 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.FUERA_LINEA + " INTEGER DEFAULT '0'";
    /**
     * An added column with a default makes rows already in the table read that default, so an
     * existing settings row gets crear_tareas_clientes = 1 from this statement, unlike the columns
     * added with '0'.
     */
    public static final String AL_TABLE_ADMINISTRACION_V22 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.CREAR_TAREAS_CLIENTES + " INTEGER DEFAULT '1'";
    public static final String AL_TABLE_ADMINISTRACION_V37 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.HORA_INICIO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V40 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.IMPRESION_DATOS_CLIENTE_TK + " INTEGER DEFAULT '1'";
    public static final String AL_TABLE_ADMINISTRACION_V43 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.MOSTRAR_DIRECCION_CLIENTE + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V46 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.ORDEN_CONCEPTOS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V49 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.TIEMPO_ALMACENAR_PEDIDOS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V50 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_LOTE_VENTA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V52 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.DESCONTAR_PEDIDO_ALMACEN + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V56 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.CONTROL_LOTES_INVENTARIO + " INTEGER DEFAULT '0'";
    /**
     * Another column added with '1' instead of '0': after this runs, an existing settings row
     * reads comentarios_venta as 1.
     */
    public static final String AL_TABLE_ADMINISTRACION_V60 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_COMENTARIO_VENTA + " INTEGER DEFAULT '1'";
    public static final String AL_TABLE_ADMINISTRACION_V64 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_DEVOLUCION_VENTA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V73 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.MOSTRAR_CLAVE_CLIENTE + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_v74 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_EVIDENCIA_ENTREGA + " INTEGER DEFAULT '0'";
    /**
     * ADD COLUMN takes one column per statement, so these two settings come as two constants, _1
     * and _2, each run on its own; neither depends on the other, so their relative order doesn't
     * matter.
     */
    public static final String AL_TABLE_ADMINISTRACION_V77_1 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_COMENTARIO_ENTREGA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V77_2 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_PERSONA_RECIBE_PEDIDO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V82 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_SOLICITAR_IEPS_PEDIDO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V89 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_PAQUETE_SOLO_EXISTENCIA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_V90 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.FILTRO_PEDIDO_MAYOR_IGUAL_FECHA + " INTEGER DEFAULT '0'";

    /**
     * Writes one settings row, giving id_configuracion_movil the value 1 as its first entry
     * instead of leaving it to AUTOINCREMENT, so running it again on a table that already holds id
     * 1 fails on the primary key. The column list names every column of the table, so it fails on
     * a table still lacking any of them, and whatever ALTER statements that table needs must run
     * before it. Values pair with columns by position, so a new setting needs its name in the list
     * and a value at the matching place.
     */
    public static final String INS_TABLE_ADMINISTRACION = "INSERT INTO " + TABLE_ADMINISTRACION + "(" + AdministracionMov.ID + ", " +
            AdministracionMov.FACTURA + ", " + AdministracionMov.FIRMA + ", " + AdministracionMov.CORREO_VENTA + ", " + AdministracionMov.CORREO_COTIZACION + ", "
            + AdministracionMov.FIRMA_ENTREGA + ", " + AdministracionMov.CORREO_COBRANZA + ", " + AdministracionMov.FUERA_LINEA + ", " +
            AdministracionMov.CREAR_TAREAS_CLIENTES + ", " + AdministracionMov.HORA_INICIO + ", " + AdministracionMov.IMPRESION_DATOS_CLIENTE_TK + ", "
            + AdministracionMov.MOSTRAR_DIRECCION_CLIENTE + ", " + AdministracionMov.ORDEN_CONCEPTOS + ", " + AdministracionMov.TIEMPO_ALMACENAR_PEDIDOS + ", "
            + AdministracionMov.PERMISO_LOTE_VENTA + ", " + AdministracionMov.DESCONTAR_PEDIDO_ALMACEN + ", " + AdministracionMov.CONTROL_LOTES_INVENTARIO + ", "
            + AdministracionMov.PERMISO_COMENTARIO_VENTA + ", " + AdministracionMov.PERMISO_DEVOLUCION_VENTA + ", " + AdministracionMov.MOSTRAR_CLAVE_CLIENTE + ", "
            + AdministracionMov.PERMISO_EVIDENCIA_ENTREGA + ", " + AdministracionMov.PERMISO_COMENTARIO_ENTREGA + ", " + AdministracionMov.PERMISO_PERSONA_RECIBE_PEDIDO + ", "
            + AdministracionMov.PERMISO_SOLICITAR_IEPS_PEDIDO + ", " + AdministracionMov.PERMISO_PAQUETE_SOLO_EXISTENCIA + ", " + AdministracionMov.FILTRO_PEDIDO_MAYOR_IGUAL_FECHA +  ", "
            + AdministracionMov.PERMISO_APLICAR_DESCUENTOS_PEDIDO + ", " + AdministracionMov.MOSTRAR_PRODUCTOS_CATEGORIZADOS + ", " + AdministracionMov.MOSTRAR_TUTORIAL + ", "
            + AdministracionMov.FECHA_COMPROBACION_OFERTAS + ", " + AdministracionMov.VISITAS_PROGRAMADAS + ", " + AdministracionMov.REPORTE_DEVOLUCION_FINAL + ", "
            + AdministracionMov.GENERAR_INVENTARIO_INICIAL_AUTOINV + ", " + AdministracionMov.DEV_LIBRE + ", " + AdministracionMov.DEV_LIBRE_MONTO + ", "
            + AdministracionMov.FOLIO_SERVIDOR + ", " + AdministracionMov.DESCRIPCION_PEDIDO + ", "
            + AdministracionMov.DIAS_DEFAULT_ENTREGA + ", " + AdministracionMov.DIAS_DEFAULT_PAGO + ", " + AdministracionMov.OMITIR_ADVERTENCIA_STOCK + ", "
            + AdministracionMov.OMITIR_AUTOCANCELADOS_EXCEDIDO + ", " + AdministracionMov.VER_COMENTARIOS_PEDIDO + ", " + AdministracionMov.ACTUALIZACION_AUT_CAT_PRECIOS + ")" +
            " VALUES (" + "1" + "," + "1" + "," + "1" + "," + "1" + "," + "1" + "," + "1" + "," + "1" + "," + "0" + "," + "1" + "," + "0" + "," +
            "1" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "1" + "," + "0" + "," + "0" + "," + "0" +
            "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + ", '2018-01-01'" +
            "," + "0" + "," + "0" + "," + "1" + "," + "0" + "," + "0" + ","  + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + ")";

    /**
     * The remaining ALTER constants follow the same one-column pattern. They are declared after
     * the INSERT, but since all are compile-time constants, their declaration order says nothing
     * about the order in which a caller must run them.
     */
    public static final String AL_TABLE_ADMINISTRACION_101 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.PERMISO_APLICAR_DESCUENTOS_PEDIDO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_103 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.MOSTRAR_PRODUCTOS_CATEGORIZADOS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_116 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.MOSTRAR_TUTORIAL + " INTEGER DEFAULT '0'";
    /**
     * SQLite does not enforce the (19) length of VARCHAR, so a longer string is still stored; the
     * default text is applied to existing rows just as the integer defaults are.
     */
    public static final String AL_TABLE_ADMINISTRACION_124 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.FECHA_COMPROBACION_OFERTAS + " VARCHAR(19) DEFAULT '2018-01-01'";
    public static final String AL_TABLE_ADMINISTRACION_130 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.VISITAS_PROGRAMADAS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_140 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.REPORTE_DEVOLUCION_FINAL + " INTEGER DEFAULT '0'";
    /**
     * Adds a column with default '1', so, as with crear_tareas_clientes, an existing row reads 1
     * here rather than 0.
     */
    public static final String AL_TABLE_ADMINISTRACION_144 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.GENERAR_INVENTARIO_INICIAL_AUTOINV + " INTEGER DEFAULT '1'";
    public static final String AL_TABLE_ADMINISTRACION_150 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.DEV_LIBRE + " INTEGER DEFAULT '0'";
    /**
     * Second half of a pair with the statement above, since each ADD COLUMN adds only one of
     * dev_libre and dev_libre_monto.
     */
    public static final String AL_TABLE_ADMINISTRACION_150_V2 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.DEV_LIBRE_MONTO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_153 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.FOLIO_SERVIDOR + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_153_V2 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.DESCRIPCION_PEDIDO + " INTEGER DEFAULT '0'";
    /**
     * The three _158_ statements add three separate columns, again one per statement, and each can
     * run independently of the others.
     */
    public static final String AL_TABLE_ADMINISTRACION_158_1 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.DIAS_DEFAULT_ENTREGA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_158_2 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.DIAS_DEFAULT_PAGO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_158_3 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.OMITIR_ADVERTENCIA_STOCK + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_170 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.OMITIR_AUTOCANCELADOS_EXCEDIDO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_ADMINISTRACION_179 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.VER_COMENTARIOS_PEDIDO + " INTEGER DEFAULT '0'";
    /**
     * Adds actualizacion_aut_cat_precios, which is also last in the CREATE and the INSERT. A new
     * setting has to appear in the nested class, the CREATE, the INSERT column and value lists,
     * and a new ALTER constant, or the two ways of building the table end up with different
     * columns.
     */
    public static final String AL_TABLE_ADMINISTRACION_190 = "ALTER TABLE " + TABLE_ADMINISTRACION + " ADD COLUMN " + AdministracionMov.ACTUALIZACION_AUT_CAT_PRECIOS + " INTEGER DEFAULT '0'";

}
