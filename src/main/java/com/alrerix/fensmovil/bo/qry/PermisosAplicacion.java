/*
 * Builds the SQL text for one settings table: its name, the name of every column, a CREATE
 * statement, one ALTER TABLE ADD COLUMN statement per column added after the first ten, and an
 * INSERT that seeds one row with id 1. No shown code runs these strings; a caller passes them to
 * the database. CREATE only builds the table when it is missing, so a new database takes
 * CR_TABLE_PERMISOS and then INS_ABLE_PERMISOS. An older table takes just the ALTER statements for
 * the columns it lacks. All three kinds of statement read their column names from the constants in
 * Permisos, so a column name is spelled in one place.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Holds only String constants. Each is concatenated from literals and other constants, so each is
 * a compile-time constant expression. Java inlines such values into classes that reference them,
 * so changing a column name here also means rebuilding the code that uses it.
 */
public class PermisosAplicacion {

    /**
     * The CREATE, every ALTER and the INSERT all name this table. If the name changed, an existing
     * database would keep its old table, and CREATE IF NOT EXISTS would add a second, empty table
     * under the new name.
     */
    public static final String TABLE_PERMISOS = "permisos_aplicacion_movil";

    /**
     * Permisos is a non-static inner class, but its fields are constant variables. They can
     * therefore be read as PermisosAplicacion.Permisos.X without any instance. The string values
     * are the real column names, and several differ from their constant names, for example
     * PERMISO_DESCUENTO_REGALO holds "descuento_regalo" and PERMISO_ETIQUETAS holds
     * "consultar_etiqueta". Search for the string, not the constant, when matching a column seen
     * in the database.
     */
    public class Permisos {

        /**
         * The INTEGER PRIMARY KEY AUTOINCREMENT column. The seeding INSERT writes 1 here
         * explicitly rather than letting the database pick a value.
         */
        public static final String ID = "id_permiso";
        public static final String PERMISO_VENTA_RAPIDA = "permiso_venta_rapida";
        /**
         * Defaults to 31 in CREATE, and the seed row also writes 31, so a new install reads the
         * same value whether or not the seed ran.
         */
        public static final String ROL_EMPLEADO = "rol_empleado";
        public static final String PERMISO_VENTA_CREDITO = "permiso_venta_credito";
        public static final String TRABAJAR_FUERA_LINEA = "trabajar_fuera_linea";
        public static final String CLIENTE_CODIGO_BARRAS = "cliente_codigo_barras";
        /**
         * Declared DOUBLE with default '0'. Under SQLite's type affinity this column stores a real
         * number, so callers reading it should expect 0.0 rather than an integer.
         */
        public static final String DISTANCIA_OBLIGATORIA = "distancia_obligatoria";
        public static final String PRECIO_COMPRA = "precio_compra";
        public static final String RUTA_LOGO_EMPRESA = "ruta_logo_empresa";
        /**
         * The columns from ID down to this one have no ALTER statement. They exist only through
         * CR_TABLE_PERMISOS, so any table that the ALTER constants extend must already contain
         * these ten columns.
         */
        public static final String RFC_POR_NIP_CODIGO = "rfc_por_nip_codigo";
        /**
         * From this column on, each column has exactly one matching ALTER constant below. Each
         * ALTER repeats the CREATE default for its column, except PERMISO_VENTA_CONSIGNA.
         */
        public static final String PERMISO_MODIFICAR_CLIENTE = "permiso_modificar_cliente";
        public static final String NOMBRE_DESCRIPCION_ARTICULO_TK = "nombre_descripcion_articulo_tk";
        /**
         * Defaults to 0 in CR_TABLE_PERMISOS but to 2 in its ALTER statement, and the seed row
         * writes 2. A new table seeded by the INSERT and an upgraded table both end up with 2. A
         * row inserted later without this column gets 0 on a new table but 2 on an upgraded one.
         */
        public static final String PERMISO_VENTA_CONSIGNA = "permiso_venta_consigna";
        public static final String COMISION_VENTA_CONSIGNA = "comision_venta_consigna";
        public static final String TK_MOVIL_TIPO = "tk_movil_tipo";
        public static final String TK_MOVIL_POR_MARCA = "tk_movil_por_marca";
        public static final String TK_MOVIL_MOSTRAR_ZONA = "tk_movil_mostrar_zona";
        public static final String TK_MOVIL_MOSTRAR_FOLIO = "tk_movil_mostrar_folio";
        public static final String REGION_NOMBRE = "region_nombre";
        public static final String REGION_DESCRIPCION = "region_descripcion";
        public static final String PERMISO_DEVOLUCIONES = "permiso_devoluciones";
        public static final String PERMISO_AUTO_SERV_INVENTARIO = "permiso_auto_serv_inventario";
        public static final String PERMISO_NO_COBROS_PARCIALES = "permiso_no_cobros_parciales";
        public static final String PERMISO_VER_PROVEEDORES = "permiso_ver_proveedores";
        /**
         * Holds text of up to 19 characters, the width of a timestamp written year-month-day
         * hour:minute:second, as in the seed row. No default is declared, so any row that does not
         * supply it holds NULL.
         */
        public static final String FECHA_HR_ULT_INV_INI = "fecha_hr_ult_inv_ini";
        /**
         * Measured in seconds, as the name and the default show: 600 seconds is 10 minutes.
         */
        public static final String INTERVALO_UBICACION_SEG = "intervalo_ubicacion_seg";
        public static final String PERMISO_CANCELAR_COBROS = "permiso_cancelar_cobros";
        public static final String MONEDA_CLAVE = "moneda_clave";
        public static final String MONEDA_SIMBOLO = "moneda_simbolo";
        public static final String ACCESO_ADMINISTRACION = "acceso_administracion";
        /**
         * Defaults to -1 and is seeded with -1 rather than a real employee id. Code that reads it
         * must treat -1 as "no employee set".
         */
        public static final String ID_EMPLEADO = "id_empleado";
        public static final String UTILIDAD_CORTE_CAJA = "utilidad_corte_caja";
        public static final String MOSTRAR_DESC_PRODUCTO = "mostrar_desc_producto";
        public static final String MOSTRAR_CLAVE_CLIENTE = "mostrar_clave_cliente";
        public static final String MOSTRAR_CLAVE_PRODUCTO = "mostrar_clave_producto";
        public static final String ACCESO_CONTROL_FLOTAS = "acceso_control_flotas";
        public static final String TIPO_LEVANTAR_PEDIDO = "tipo_levantar_pedido";
        public static final String PERMISO_VALIDA_STOCK_ALMACEN = "permiso_valida_stock_almacen";
        public static final String DIRECCION_CLIENTE_PEDIDO = "direccion_cliente_pedido";
        public static final String PERMISO_VALIDA_CLIENTE_DIA = "permiso_valida_cliente_dia";
        public static final String PERMISO_EVIDENCIA_ABONO = "permiso_evidencia_abonos";
        public static final String PERMISO_REPETIR_PRODUCTOS_VENTA = "permiso_repetir_productos_venta";
        public static final String ADDENDAS_PERMITIDAS = "addendas_permitidas";
        /**
         * The column is named "descuento_regalo", without the "permiso_" prefix that the constant
         * name has.
         */
        public static final String PERMISO_DESCUENTO_REGALO = "descuento_regalo";
        public static final String MOSTRAR_CONTACTO_CLIENTE = "mostrar_contacto_cliente";
        public static final String MOSTRAR_TELEFONO_SUCURSAL = "mostrar_telefono_sucursal";
        public static final String CANDADO_VENTAS = "candado_ventas";
        public static final String USUARIO_ULTIMO_ACCESO = "usuario_ultimo_acceso";
        public static final String EMPRESA_ULTIMO_ACCESO = "empresa_ultimo_acceso";
        public static final String CRONOMETRO_AUTOMATICO = "cronometro_automatico";
        public static final String MOSTRAR_COBRO_DIRECTO = "mostrar_cobro_directo";
        public static final String NO_PERMITIR_IMPUESTOS = "no_permitir_impuestos";
        public static final String PERMISO_RUTA_AUTOMATICA = "permiso_ruta_automatica";
        /**
         * The value uses upper case. SQLite matches column names without regard to case, so SQL
         * that writes "permiso_civ" still finds this column. Java code that compares names as
         * strings must use this exact spelling.
         */
        public static final String PERMISO_CIV          = "permiso_CIV";
        public static final String DIAS_SYNC_PEDIDOS    = "dias_sync_pedidos";
        public static final String DESGLOSE_DESCUENTO_PRECIO = "desglose_descuento_precio";
        public static final String ACCESO_IMPRESION     = "acceso_impresion";
        public static final String PRODUCTOS_VIRTUALES  = "productos_virtuales";
        public static final String PERMISO_USADOS = "permiso_usados";
        public static final String PERMISO_SERIALES = "permiso_seriales";
        public static final String PERMISO_KEPLER = "permiso_kepler";
        public static final String MONTO_ACUMULADO_CAMBIO = "monto_acumulado_cambio";
        public static final String RUTA_EMPLEADO = "ruta_empleado";
        public static final String VALIDACION_EXISTENCIA_ALMACEN_EMP = "validacion_existencia_almacen_empleado";
        public static final String PERMISO_IMPUESTO_AUTOMATICO = "permiso_impuesto_automatico";
        public static final String PERMISO_CALCULO_PEDIDO = "permiso_calculo_pedido";
        public static final String PERMISO_CANCELA_CALCULO_PEDIDO = "permiso_cancela_calculo_pedido";
        public static final String PERMISO_HONDURAS = "permiso_honduras";
        public static final String PERMISO_ETIQUETAS = "consultar_etiqueta";
        public static final String VALIDACION_INVENTARIO_ENTREGA = "validacion_inventario_entrega";
        /**
         * Listed after VALIDACION_INVENTARIO_ENTREGA here. CR_TABLE_PERMISOS and the INSERT place
         * it before that column, while the ALTER constants add it after. The physical column order
         * of a new table and an upgraded table therefore differs for these two columns.
         */
        public static final String PERMISO_SOLICITAR_AUMENTO_CREDITO = "permiso_solicitar_aumento_credito";
    }

    /**
     * Builds the whole current schema in one statement. Because of IF NOT EXISTS, it does nothing
     * on a table that already exists and never adds missing columns; those come only from the
     * ALTER constants. Numeric defaults are written as quoted strings, and SQLite's type affinity
     * converts them: '2' in an INTEGER column is stored as the integer 2. Adding a column means
     * updating Permisos, this statement, a new ALTER constant, and both the column list and the
     * VALUES of INS_ABLE_PERMISOS.
     */
    public static final String CR_TABLE_PERMISOS = "CREATE TABLE IF NOT EXISTS " + TABLE_PERMISOS + "(" +
            Permisos.ID                         + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            Permisos.PERMISO_VENTA_RAPIDA       + " INTEGER DEFAULT '2', " +
            Permisos.ROL_EMPLEADO               + " INTEGER DEFAULT '31', " +
            Permisos.PERMISO_VENTA_CREDITO      + " INTEGER DEFAULT '2', " +
            Permisos.TRABAJAR_FUERA_LINEA       + " INTEGER DEFAULT '2', " +
            Permisos.CLIENTE_CODIGO_BARRAS      + " INTEGER DEFAULT '2', " +
            Permisos.DISTANCIA_OBLIGATORIA      + " DOUBLE DEFAULT '0', " +
            Permisos.PRECIO_COMPRA              + " INTEGER DEFAULT '2', " +
            Permisos.RUTA_LOGO_EMPRESA          + " TEXT DEFAULT '', " +
            Permisos.RFC_POR_NIP_CODIGO         + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_MODIFICAR_CLIENTE  + " INTEGER DEFAULT '3', " +
            Permisos.NOMBRE_DESCRIPCION_ARTICULO_TK + " INTEGER DEFAULT '1', " +
            Permisos.PERMISO_VENTA_CONSIGNA     + " INTEGER DEFAULT '0', " +
            Permisos.COMISION_VENTA_CONSIGNA    + " DOUBLE DEFAULT '0', " +
            Permisos.TK_MOVIL_TIPO              + " INTEGER DEFAULT '0', " +
            Permisos.TK_MOVIL_POR_MARCA         + " INTEGER DEFAULT '0', " +
            Permisos.TK_MOVIL_MOSTRAR_ZONA      + " INTEGER DEFAULT '0', " +
            Permisos.TK_MOVIL_MOSTRAR_FOLIO     + " INTEGER DEFAULT '0', " +
            Permisos.REGION_NOMBRE              + " VARCHAR(150) DEFAULT NULL, " +
            Permisos.REGION_DESCRIPCION         + " VARCHAR(500) DEFAULT NULL, " +
            Permisos.PERMISO_DEVOLUCIONES       + " INTEGER DEFAULT '1', " +
            Permisos.PERMISO_AUTO_SERV_INVENTARIO +" INTEGER DEFAULT '0', " +
            Permisos.PERMISO_NO_COBROS_PARCIALES + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_VER_PROVEEDORES    + " INTEGER DEFAULT '1', " +
            Permisos.FECHA_HR_ULT_INV_INI       + " VARCHAR(19), " +
            Permisos.INTERVALO_UBICACION_SEG    + " INTEGER DEFAULT '600', " +  // 10 minutos
            Permisos.PERMISO_CANCELAR_COBROS    + " INTEGER DEFAULT '1', " +
            Permisos.MONEDA_CLAVE               + " VARCHAR(10) DEFAULT 'MXN', " +
            Permisos.MONEDA_SIMBOLO             + " VARCHAR(5) DEFAULT '$', " +
            Permisos.ACCESO_ADMINISTRACION      + " INTEGER DEFAULT '1', " +
            Permisos.ID_EMPLEADO                + " INTEGER DEFAULT '-1', " +
            Permisos.UTILIDAD_CORTE_CAJA        + " INTEGER DEFAULT '1', " +
            Permisos.MOSTRAR_DESC_PRODUCTO      + " INTEGER DEFAULT '1', " +
            Permisos.MOSTRAR_CLAVE_CLIENTE      + " INTEGER DEFAULT '0', " +
            Permisos.MOSTRAR_CLAVE_PRODUCTO     + " INTEGER DEFAULT '0', " +
            Permisos.ACCESO_CONTROL_FLOTAS      + " INTEGER DEFAULT '0', " +
            Permisos.TIPO_LEVANTAR_PEDIDO       + " INTEGER DEFAULT '1', " +
            Permisos.PERMISO_VALIDA_STOCK_ALMACEN         + " INTEGER DEFAULT '0', " +
            Permisos.DIRECCION_CLIENTE_PEDIDO   + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_VALIDA_CLIENTE_DIA + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_EVIDENCIA_ABONO    + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_REPETIR_PRODUCTOS_VENTA + " INTEGER DEFAULT '0', " +
            Permisos.ADDENDAS_PERMITIDAS              + " TEXT DEFAULT '', " +
            Permisos.PERMISO_DESCUENTO_REGALO         + " INTEGER DEFAULT '0', " +
            Permisos.MOSTRAR_CONTACTO_CLIENTE         + " INTEGER DEFAULT '0', " +
            Permisos.MOSTRAR_TELEFONO_SUCURSAL        + " INTEGER DEFAULT '0', " +
            Permisos.CANDADO_VENTAS                   + " INTEGER DEFAULT '0', " +
            Permisos.USUARIO_ULTIMO_ACCESO            + " TEXT DEFAULT '', " +
            Permisos.EMPRESA_ULTIMO_ACCESO            + " TEXT DEfAULT '', " +
            Permisos.CRONOMETRO_AUTOMATICO            + " INTEGER DEFAULT '0', " +
            Permisos.MOSTRAR_COBRO_DIRECTO            + " INTEGER DEFAULT '0', " +
            Permisos.NO_PERMITIR_IMPUESTOS            + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_RUTA_AUTOMATICA          + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_CIV                      + " INTEGER DEFAULT '0', " +
            Permisos.DIAS_SYNC_PEDIDOS                + " INTEGER DEFAULT '0'," +
            Permisos.DESGLOSE_DESCUENTO_PRECIO        + " INTEGER DEFAULT '0', " +
            Permisos.ACCESO_IMPRESION                 + " INTEGER DEFAULT '0', " +
            Permisos.PRODUCTOS_VIRTUALES              + " INTEGER DEFAULT '0', " +
            Permisos.PERMISO_USADOS                   + " INTEGER DEFAULT '0'," +
            Permisos.PERMISO_SERIALES                 + " INTEGER DEFAULT '0'," +
            Permisos.PERMISO_KEPLER                   + " INTEGER DEFAULT '0'," +
            Permisos.MONTO_ACUMULADO_CAMBIO           + " DOUBLE DEFAULT '0', " +
            Permisos.RUTA_EMPLEADO                    + " INTEGER DEFAULT '0'," +
            Permisos.VALIDACION_EXISTENCIA_ALMACEN_EMP+ " INTEGER DEFAULT '1'," +
            Permisos.PERMISO_IMPUESTO_AUTOMATICO      + " INTEGER DEFAULT '0'," +
            Permisos.PERMISO_CALCULO_PEDIDO           + " INTEGER DEFAULT '0'," +
            Permisos.PERMISO_CANCELA_CALCULO_PEDIDO   + " INTEGER DEFAULT '0'," +
            Permisos.PERMISO_HONDURAS                 + " INTEGER DEFAULT '0'," +
            Permisos.PERMISO_ETIQUETAS                + " INTEGER DEFAULT '0'," +
            Permisos.PERMISO_SOLICITAR_AUMENTO_CREDITO + " INTEGER DEFAULT '0'," +
            Permisos.VALIDACION_INVENTARIO_ENTREGA    + " INTEGER DEFAULT '1')";


    /**
     * Each ALTER constant adds one column. SQLite rejects ADD COLUMN for a column that already
     * exists, so none of them may run on a table built by CR_TABLE_PERMISOS, which already has
     * every column. Existing rows take the DEFAULT of the new column. For example, after this
     * statement the already-seeded row reads 3 in permiso_modificar_cliente.
     */
    public static final String AL_TABLE_PERMISOS_V25 = "ALTER TABLE " + TABLE_PERMISOS+" ADD COLUMN "+ Permisos.PERMISO_MODIFICAR_CLIENTE + " INTEGER DEFAULT '3'";
    /**
     * Adds the column with default 1, the same value that CREATE declares and the seed row writes.
     */
    public static final String AL_TABLE_PERMISOS_V27 = "ALTER TABLE " + TABLE_PERMISOS+" ADD COLUMN "+ Permisos.NOMBRE_DESCRIPCION_ARTICULO_TK + " INTEGER DEFAULT '1'";

    //Permiso de Ventas Consigna && comision sobre ventas
    public static final String AL_TABLE_PERMISOS_V28_V1 = "ALTER TABLE " + TABLE_PERMISOS+" ADD COLUMN "+ Permisos.PERMISO_VENTA_CONSIGNA + " INTEGER DEFAULT '2'";
    /**
     * Paired with the preceding V28_V1 statement. That one adds the consignment flag with default
     * '2', where CREATE says '0'. This one adds the consignment commission as a DOUBLE defaulting
     * to 0, so upgraded rows read 0.0.
     */
    public static final String AL_TABLE_PERMISOS_V28_V2 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.COMISION_VENTA_CONSIGNA + " DOUBLE DEFAULT '0'";

    //TK MOVIL
    public static final String AL_TABLE_PERMISOS_V33_1 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.TK_MOVIL_TIPO + " INTEGER DEFAULT '0'";
    /**
     * Part of a group of four ALTER statements for the TK_MOVIL columns. Together with the
     * following statements V33_5 and V33_6, this group adds all six columns that CREATE declares
     * between COMISION_VENTA_CONSIGNA and PERMISO_DEVOLUCIONES.
     */
    public static final String AL_TABLE_PERMISOS_V33_2 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.TK_MOVIL_POR_MARCA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISOS_V33_3 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.TK_MOVIL_MOSTRAR_ZONA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISOS_V33_4 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.TK_MOVIL_MOSTRAR_FOLIO + " INTEGER DEFAULT '0'";

    /**
     * Declares DEFAULT NULL, so an upgraded row holds NULL in both region columns. A new install
     * instead gets an empty string from the seed INSERT. Readers must handle both values.
     */
    public static final String AL_TABLE_PERMISOS_V33_5 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.REGION_NOMBRE + " VARCHAR(150) DEFAULT NULL";
    public static final String AL_TABLE_PERMISOS_V33_6 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.REGION_DESCRIPCION + " VARCHAR(500) DEFAULT NULL";
    public static final String AL_TABLE_PERMISOS_V38 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_DEVOLUCIONES + " INTEGER DEFAULT '1' ";
    public static final String AL_TABLE_PERMISOS_V41 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_AUTO_SERV_INVENTARIO + " INTEGER DEFAULT '0' ";
    public static final String AL_TABLE_PERMISOS_V42 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_NO_COBROS_PARCIALES + " INTEGER DEFAULT '0' ";
    public static final String AL_TABLE_PERMISOS_V43 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_VER_PROVEEDORES    + " INTEGER DEFAULT '1'";
    /**
     * No default is declared, so the existing row in an upgraded table gets NULL here. A new
     * install gets a timestamp from the seed INSERT. Code reading the last inventory time must
     * allow for NULL.
     */
    public static final String AL_TABLE_PERMISOS_V45 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.FECHA_HR_ULT_INV_INI       + " VARCHAR(19) ";
    /**
     * The default of 600 seconds equals the value the seed row writes. The seed writes it as the
     * text '600', which affinity stores as the integer 600.
     */
    public static final String AL_TABLE_PERMISOS_V48 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.INTERVALO_UBICACION_SEG   + " INTEGER DEFAULT '600'";
    public static final String AL_TABLE_PERMISOS_V54 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_CANCELAR_COBROS + " INTEGER DEFAULT '1'";
    /**
     * This statement and V55_2 add the currency code and symbol with the same defaults that CREATE
     * declares and the seed row writes, so every path starts with 'MXN' and '$'.
     */
    public static final String AL_TABLE_PERMISOS_V55_1 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MONEDA_CLAVE + " VARCHAR(10) DEFAULT 'MXN'";
    public static final String AL_TABLE_PERMISOS_V55_2 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MONEDA_SIMBOLO + " VARCHAR(5) DEFAULT '$'";
    public static final String AL_TABLE_PERMISO_V60 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.ACCESO_ADMINISTRACION + " INTEGER DEFAULT '1'";
    /**
     * Upgraded rows receive -1 here, the same "no employee" value that the seed row writes.
     */
    public static final String AL_TABLE_PERMISO_V62 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.ID_EMPLEADO + " INTEGER DEFAULT '-1'";
    public static final String AL_TABLE_PERMISO_V65 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.UTILIDAD_CORTE_CAJA + " INTEGER DEFAULT '1'";
    public static final String AL_TABLE_PERMISO_V74 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.ACCESO_CONTROL_FLOTAS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V76_1 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MOSTRAR_DESC_PRODUCTO+" INTEGER DEFAULT '1'";
    public static final String AL_TABLE_PERMISO_V76_2 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MOSTRAR_CLAVE_CLIENTE + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V76_3 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MOSTRAR_CLAVE_PRODUCTO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V90_1 = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.TIPO_LEVANTAR_PEDIDO + " INTEGER DEFAULT '1'";
    public static final String AL_TABLE_PERMISO_V91   = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_VALIDA_STOCK_ALMACEN    + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V94    = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.DIRECCION_CLIENTE_PEDIDO  + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V95    = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_VALIDA_CLIENTE_DIA + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V96    = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_EVIDENCIA_ABONO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V99    = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_REPETIR_PRODUCTOS_VENTA + " INTEGER DEFAULT '0'";
    /**
     * A TEXT column defaulting to the empty string; an upgraded row holds '' rather than NULL.
     */
    public static final String AL_TABLE_PERMISO_V101     = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.ADDENDAS_PERMITIDAS + " TEXT DEFAULT ''";
    public static final String AL_TABLE_PERMISO_V104     = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_DESCUENTO_REGALO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V104_2  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MOSTRAR_CONTACTO_CLIENTE + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V104_3  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MOSTRAR_TELEFONO_SUCURSAL + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V104_4  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.CANDADO_VENTAS + " INTEGER DEFAULT '0'";
    /**
     * This statement and V106_2 add two TEXT columns that default to ''. The seed row writes '' to
     * both.
     */
    public static final String AL_TABLE_PERMISO_V106_1  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.USUARIO_ULTIMO_ACCESO + " TEXT DEFAULT ''";
    public static final String AL_TABLE_PERMISO_V106_2  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.EMPRESA_ULTIMO_ACCESO + " TEXT DEFAULT ''";
    public static final String AL_TABLE_PERMISO_V107     = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.CRONOMETRO_AUTOMATICO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V117_1  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MOSTRAR_COBRO_DIRECTO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V117_2  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.NO_PERMITIR_IMPUESTOS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V119_1  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_RUTA_AUTOMATICA + " INTEGER DEFAULT '0'";
    /**
     * Creates the column with the mixed-case name from PERMISO_CIV. Because of SQLite's
     * case-insensitive names, adding "permiso_civ" afterwards would also fail as a duplicate
     * column.
     */
    public static final String AL_TABLE_PERMISO_V119_2  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_CIV + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V123  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.DIAS_SYNC_PEDIDOS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V139  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.DESGLOSE_DESCUENTO_PRECIO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V145  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.ACCESO_IMPRESION + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V146  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PRODUCTOS_VIRTUALES + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V155  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_USADOS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V164  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_SERIALES + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V164_2  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_KEPLER + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V164_3  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.MONTO_ACUMULADO_CAMBIO + " DOUBLE DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V164_4  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.RUTA_EMPLEADO + " INTEGER DEFAULT '0'";
    /**
     * Upgraded rows receive 1 here, the CREATE default, but the seed INSERT writes 0 to this
     * column. A new install and an upgraded install therefore start with different values.
     */
    public static final String AL_TABLE_PERMISO_V164_5  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.VALIDACION_EXISTENCIA_ALMACEN_EMP + " INTEGER DEFAULT '1'";
    public static final String AL_TABLE_PERMISO_V176  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_IMPUESTO_AUTOMATICO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V176_2  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_CALCULO_PEDIDO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V177  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_CANCELA_CALCULO_PEDIDO + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V178  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_HONDURAS + " INTEGER DEFAULT '0'";
    public static final String AL_TABLE_PERMISO_V179  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_ETIQUETAS + " INTEGER DEFAULT '0'";
    /**
     * This statement adds VALIDACION_INVENTARIO_ENTREGA before V185 adds the credit-increase
     * column, the reverse of their order in CREATE. Upgraded rows get 1 here, while the seed row
     * writes 0.
     */
    public static final String AL_TABLE_PERMISO_V184  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.VALIDACION_INVENTARIO_ENTREGA + " INTEGER DEFAULT '1'";
    /**
     * The last column added. An upgraded table ends with this column, while a table built by
     * CR_TABLE_PERMISOS ends with VALIDACION_INVENTARIO_ENTREGA. Any read by column position
     * rather than by name would see the two in different places.
     */
    public static final String AL_TABLE_PERMISO_V185  = "ALTER TABLE " + TABLE_PERMISOS + " ADD COLUMN " + Permisos.PERMISO_SOLICITAR_AUMENTO_CREDITO + " INTEGER DEFAULT '0'";

    /**
     * Seeds the single settings row. It names every column, so it works whatever the physical
     * column order. The VALUES list must hold one value per named column, in the same order; the
     * trailing numbers 1 to 71 label each position so the two lists can be checked against each
     * other. It writes id 1 explicitly, so a second run on the same table breaks the primary key
     * and fails; run it once, right after CR_TABLE_PERMISOS creates the table. Some seeded values
     * differ from the column defaults, such as 2 for permiso_venta_consigna and '' for the region
     * columns.
     */
    public static final String INS_ABLE_PERMISOS = "INSERT INTO " + TABLE_PERMISOS + "(" +
            Permisos.ID                             + ", " + //1
            Permisos.PERMISO_VENTA_RAPIDA           + ", " + //2
            Permisos.ROL_EMPLEADO                   + ", " + //3
            Permisos.PERMISO_VENTA_CREDITO          + ", " + //4
            Permisos.TRABAJAR_FUERA_LINEA           + ", " + //5
            Permisos.CLIENTE_CODIGO_BARRAS          + ", " + //6
            Permisos.DISTANCIA_OBLIGATORIA          + ", " + //7
            Permisos.PRECIO_COMPRA                  + ", " + //8
            Permisos.RUTA_LOGO_EMPRESA              + ", " + //9
            Permisos.RFC_POR_NIP_CODIGO             + ", " + //10
            Permisos.PERMISO_MODIFICAR_CLIENTE      + ", " + //11
            Permisos.NOMBRE_DESCRIPCION_ARTICULO_TK + ", " + //12
            Permisos.PERMISO_VENTA_CONSIGNA         + ", " + //13
            Permisos.COMISION_VENTA_CONSIGNA        + ", " + //14
            Permisos.TK_MOVIL_TIPO                  + ", " + //15
            Permisos.TK_MOVIL_POR_MARCA             + ", " + //16
            Permisos.TK_MOVIL_MOSTRAR_ZONA          + ", " + //17
            Permisos.TK_MOVIL_MOSTRAR_FOLIO         + ", " + //18
            Permisos.REGION_NOMBRE                  + ", " + //19
            Permisos.REGION_DESCRIPCION             + ", " + //20
            Permisos.PERMISO_DEVOLUCIONES           + ", " + //21
            Permisos.PERMISO_AUTO_SERV_INVENTARIO   + ", " + //22
            Permisos.PERMISO_NO_COBROS_PARCIALES    + ", " + //23
            Permisos.PERMISO_VER_PROVEEDORES        + ", " + //24
            Permisos.FECHA_HR_ULT_INV_INI           + ", " + //25
            Permisos.INTERVALO_UBICACION_SEG        + ", " + //26
            Permisos.PERMISO_CANCELAR_COBROS        + ", " + //27
            Permisos.MONEDA_CLAVE                   + ", " + //28
            Permisos.MONEDA_SIMBOLO                 + ", " + //29
            Permisos.ACCESO_ADMINISTRACION          + ", " + //30
            Permisos.ID_EMPLEADO                    + ", " + //31
            Permisos.UTILIDAD_CORTE_CAJA            + ", " + //32
            Permisos.MOSTRAR_DESC_PRODUCTO          + ", " + //33
            Permisos.MOSTRAR_CLAVE_CLIENTE          + ", " + //34
            Permisos.MOSTRAR_CLAVE_PRODUCTO         + ", " + //35
            Permisos.ACCESO_CONTROL_FLOTAS          + ", " + //36
            Permisos.TIPO_LEVANTAR_PEDIDO           + ", " + //37
            Permisos.PERMISO_VALIDA_STOCK_ALMACEN   + ", " + //38
            Permisos.DIRECCION_CLIENTE_PEDIDO       + ", " + //39
            Permisos.PERMISO_VALIDA_CLIENTE_DIA     + ", " + //40
            Permisos.PERMISO_EVIDENCIA_ABONO        + ", " + //41
            Permisos.PERMISO_REPETIR_PRODUCTOS_VENTA+ ", " + //42
            Permisos.ADDENDAS_PERMITIDAS            + ", " + //43
            Permisos.PERMISO_DESCUENTO_REGALO       + ", " + //44
            Permisos.MOSTRAR_CONTACTO_CLIENTE       + ", " + //45
            Permisos.MOSTRAR_TELEFONO_SUCURSAL      + ", " + //46
            Permisos.CANDADO_VENTAS                 + ", " + //47
            Permisos.USUARIO_ULTIMO_ACCESO          + ", " + //48
            Permisos.EMPRESA_ULTIMO_ACCESO          + ", " + //49
            Permisos.CRONOMETRO_AUTOMATICO          + ", " + //50
            Permisos.MOSTRAR_COBRO_DIRECTO          + ", " + //51
            Permisos.NO_PERMITIR_IMPUESTOS          + ", " + //52
            Permisos.PERMISO_RUTA_AUTOMATICA        + ", " + //53
            Permisos.PERMISO_CIV                    + ", " + //54
            Permisos.DIAS_SYNC_PEDIDOS              + ", " + //55
            Permisos.DESGLOSE_DESCUENTO_PRECIO      + ", " + //56
            Permisos.ACCESO_IMPRESION               + ", " + //57
            Permisos.PRODUCTOS_VIRTUALES            + ", " + //58
            Permisos.PERMISO_USADOS                 + ", " + //59
            Permisos.PERMISO_SERIALES               + ", " + //60
            Permisos.PERMISO_KEPLER                 + ", " + //61
            Permisos.MONTO_ACUMULADO_CAMBIO         + ", " + //62
            Permisos.RUTA_EMPLEADO                  + ", " + //63
            Permisos.VALIDACION_EXISTENCIA_ALMACEN_EMP   + ", " + //64
            Permisos.PERMISO_IMPUESTO_AUTOMATICO         + ", " + //65
            Permisos.PERMISO_CALCULO_PEDIDO              + ", " + //66
            Permisos.PERMISO_CANCELA_CALCULO_PEDIDO      + ", " + //67
            Permisos.PERMISO_HONDURAS                    + ", " + //68
            Permisos.PERMISO_ETIQUETAS                   + ", " + //69
            Permisos.PERMISO_SOLICITAR_AUMENTO_CREDITO   + ", " + //70
            Permisos.VALIDACION_INVENTARIO_ENTREGA       + ") " +  //71
            "VALUES " +
            "(1,2,31,2,2,2,0,2,'',0,3,1,2,0,0,0,0,0,'','',1,0,0,1,'2016-01-01 01:00:00','600', "+
            "1,'MXN', '$', 1, -1,1,1,0,0,0,1,0,0,0,0,0,'',0,0,0,0,'','',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)";

}
