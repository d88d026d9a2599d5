/*
 * Seeds formulario_campo_acc_movil with nine fixed rule rows and can report how many rows the
 * table holds. Each insert method builds a ContentValues row, inserts it through the connection
 * from getDb, and hands that connection to ResourceManager.close in a finally block. getDb asks
 * ResourceManager for a new connection whenever the held one is null or reports that it is not
 * open, so the methods can run one after another. insertTodo runs the nine inserts in order; each
 * catches its own exception, so one failure does not stop the rest.
 */
package com.alrerix.fensmovil.bo.qry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dao.ResourceManager;

/**
 * Inserta las reglas de accion por defecto en la tabla formulario_campo_acc_movil.
 */
public class FormularioCamposAccDefault {

    /**
     * Must name the same table as FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC, which the inserts
     * use, or getCount will not count the rows they add.
     */
    private static final String TABLE_NAME = "formulario_campo_acc_movil";
    private Context context;
    private SQLiteDatabase db;

    /**
     * Returns the cached connection, asking ResourceManager.getConnection for a new one when none
     * is held or the held one is not open. Every method below goes through here, which lets them
     * run after an earlier call passed the connection to ResourceManager.close.
     */
    public SQLiteDatabase getDb() {

        if(db == null) {
            db = ResourceManager.getConnection();
        }
        if(!db.isOpen()){
            db = ResourceManager.getConnection();
        }
        return db;
    }

    /**
     * Fetches a connection up front. If that throws, the exception is printed, db stays null, and
     * the first getDb call fetches again.
     */
    public FormularioCamposAccDefault(Context context) {
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The return values are discarded, so this call does not tell the caller which rows went in.
     * The table has no unique constraint on these columns, so a second call adds nine more rows;
     * getCount gives the current total.
     */
    public void insertTodo(){
        insertPrimeraFila();
        insertSegundaFila();
        insertTerceraFila();
        insertCuartaFila();
        insertQuintaFila();
        insertSextaFila();
        insertSeptimaFila();
        insertOctavaFila();
        insertNovenaFila();
    }

    /**
     * Counts by running SELECT * and reading the cursor's row count. Any exception is logged at
     * debug level and the method returns 0, so 0 means either an empty table or a failed query.
     * The cursor and the connection both go to ResourceManager.close afterwards.
     */
    public int getCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = null;
        int rowCount=0;
        try {
            cursor = getDb().rawQuery(countQuery, null);
            rowCount = cursor.getCount();
        }catch (Exception e){
            Log.d(getClass().getSimpleName(), "Error al obtener el contador de filas");
        }finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return rowCount;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert. It returns -1 when insert reports an
     * error or an exception is caught, because x starts at -1.
     */
    public long insertPrimeraFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc",1);
            cValues.put("id_formulario_campo",64);
            cValues.put("tipo_accion","OCULTAR");
            cValues.put("tipo_objeto_dest","FORMULARIO");
            cValues.put("id_objeto_dest",10);
            cValues.put("regla_txt_igual","");
            cValues.put("regla_txt_diferente","2 Casado");
            // The numeric rule columns receive the text "-1"; their REAL affinity stores it as the
            // number -1.0, the same as the column default.
            cValues.put("regla_num_mayor_igual","-1");
            cValues.put("regla_num_menor_igual","-1");
            cValues.put("id_estatus","1");
            // Columns not put here, regla_txt_parecido and puntos_score, take their CREATE
            // defaults of '' and 0.
            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC,null,cValues);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }
        return x;
    }
    /**
     * Unlike the first row, this one puts the numeric rules as ints and leaves regla_txt_diferente
     * unset, so that column gets its '' default.
     */
    public long insertSegundaFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc", 2);

            cValues.put("id_formulario_campo", 110);
            cValues.put("tipo_accion", "COPIAR_HACIA");
            cValues.put("tipo_objeto_dest", "CAMPO");
            cValues.put("id_objeto_dest", 281);

            cValues.put("regla_txt_igual", "");
            cValues.put("regla_num_mayor_igual", -1);
            cValues.put("regla_num_menor_igual", -1);
            cValues.put("id_estatus", "1");

            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC, null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

    /**
     * Same shape as insertSegundaFila, but with id_estatus put as the int 1. SQLite stores both
     * the int and the text "1" as integer 1 in that INTEGER column.
     */
    public long insertTerceraFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc", 4);

            cValues.put("id_formulario_campo", 78);
            cValues.put("tipo_accion", "COPIAR_HACIA");
            cValues.put("tipo_objeto_dest","CAMPO");
            cValues.put("id_objeto_dest", 245);

            cValues.put("regla_txt_igual", "");
            cValues.put("regla_num_mayor_igual", -1);
            cValues.put("regla_num_menor_igual", -1);
            cValues.put("id_estatus",1);

            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC,null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

    /**
     * The only seeded row with a numeric rule other than -1: regla_num_mayor_igual "12999" is
     * stored as 12999.0, while regla_num_menor_igual stays -1.
     */
    public long insertCuartaFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc", 5);

            cValues.put("id_formulario_campo", 287);
            cValues.put("tipo_accion", "OCULTAR");
            cValues.put("tipo_objeto_dest", "FORMULARIO");
            cValues.put("id_objeto_dest", 11);

            cValues.put("regla_txt_igual", "");
            cValues.put("regla_txt_diferente", "");
            cValues.put("regla_num_mayor_igual", "12999");
            cValues.put("regla_num_menor_igual", "-1");
            cValues.put("id_estatus", "1");

            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC,null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

    /**
     * Same pattern as the first row, a text rule in regla_txt_diferente with numeric rules of -1,
     * but with destination type CAMPO.
     */
    public long insertQuintaFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc", 6);

            cValues.put("id_formulario_campo", 111);
            cValues.put("tipo_accion","OCULTAR");
            cValues.put("tipo_objeto_dest", "CAMPO");
            cValues.put("id_objeto_dest",336);

            cValues.put("regla_txt_igual", "");
            cValues.put("regla_txt_diferente", "001 Semanal");
            cValues.put("regla_num_mayor_igual", "-1");
            cValues.put("regla_num_menor_igual", "-1");
            cValues.put("id_estatus", "1");

            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC,null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

    /**
     * The only seeded row that sets regla_txt_igual, leaving regla_txt_diferente empty.
     */
    public long insertSextaFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc", 7);

            cValues.put("id_formulario_campo", 319);
            cValues.put("tipo_accion", "OCULTAR");
            cValues.put("tipo_objeto_dest", "FORMULARIO");
            cValues.put("id_objeto_dest", 10);

            cValues.put("regla_txt_igual", "SOLTERO");
            cValues.put("regla_txt_diferente", "");
            cValues.put("regla_num_mayor_igual", "-1");
            cValues.put("regla_num_menor_igual", "-1");
            cValues.put("id_estatus", "1");

            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC,null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

    public long insertSeptimaFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc", 8);

            cValues.put("id_formulario_campo", 389);
            cValues.put("tipo_accion", "OCULTAR");
            cValues.put("tipo_objeto_dest", "FORMULARIO");
            cValues.put("id_objeto_dest",12);

            cValues.put("regla_txt_igual","");
            cValues.put("regla_txt_diferente", "Si");
            cValues.put("regla_num_mayor_igual", "-1");
            cValues.put("regla_num_menor_igual", "-1");
            cValues.put("id_estatus", "1");

            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC,null,cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

    /**
     * Matches insertSeptimaFila in every column except id_server_formulario_campo_acc, which is 9
     * here instead of 8.
     */
    public long insertOctavaFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc", 9);

            cValues.put("id_formulario_campo", 389);
            cValues.put("tipo_accion", "OCULTAR");
            cValues.put("tipo_objeto_dest", "FORMULARIO");
            cValues.put("id_objeto_dest", 12);

            cValues.put("regla_txt_igual", "");
            cValues.put("regla_txt_diferente", "Si");
            cValues.put("regla_num_mayor_igual", "-1");
            cValues.put("regla_num_menor_igual", "-1");
            cValues.put("id_estatus","1");

            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC,null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

    /**
     * The same rule as the two before it, applied to field 390 with server id 10.
     */
    public long insertNovenaFila() {
        long x = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("id_server_formulario_campo_acc",10);

            cValues.put("id_formulario_campo",390);
            cValues.put("tipo_accion","OCULTAR");
            cValues.put("tipo_objeto_dest","FORMULARIO");
            cValues.put("id_objeto_dest",12);

            cValues.put("regla_txt_igual", "");
            cValues.put("regla_txt_diferente", "Si");
            cValues.put("regla_num_mayor_igual", "-1");
            cValues.put("regla_num_menor_igual", "-1");
            cValues.put("id_estatus","1");


            x = getDb().insert(FormularioCampoAcc.TABLE_FORMULARIO_CAMPO_ACC, null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }

        return x;
    }

}
