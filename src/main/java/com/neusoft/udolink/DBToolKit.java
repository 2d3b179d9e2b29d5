package com.neusoft.udolink;

import com.neusoft.udolink.usertoolkit.ColumnBean;
import com.neusoft.udolink.usertoolkit.PKBean;
import com.neusoft.udolink.usertoolkit.TableBean;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Database toolkit
 * 
 */

public interface DBToolKit {
    
       
    /**
    * return the string value with "'+value+'"'s format
    * This function is used to solve the differences between single quotes
    * and double quotes in DB2 or Oracle etc
    *
    * @param  bl the boolean value to be transferred
    * @return String the string value that is the corresponding access format  of a Boolean value
    */
    public String getBoolean(Boolean bl);
    
    /**
     * return the byte array.
     *
     * @param bytes the byte array value to be transferred
     * @return String the string value that is the corresponding access format  of a byte array
     */
     public String getByteArray(byte[] bytes);

     /**
     * return the date value with "'+value+'"'s format
       *
       * @param  date  the date value to be transferred
     * @return String the string value that is the corresponding access format  of a date value
     */
    public String getDate(Date date);

    /**
     * return the date value with "'+value+'"'s format
     *
     * @param date string the date value to be transferred
     * @return String the string value that is the corresponding access format  of date
     */
    public String getDate(String date);

    /**
     * return the value with "value "'s format
     *
     * @param  number the number value to be transferred
     * @return String the string value that is the corresponding access format  of number
     */
    public String getNumber(Number number);

    /**
     * return the string value with "'+value+'"'s format
     *
     * @param string the string value to be transferred
     * @return String
     */
     public String getString(String string);

    /**
     * return the time value with "'+value+'"'s format
     *
     * @param time the time value to be transferred
     * @return String the string value that is the corresponding access format  of a time value
     */
    public String getTime(Time time);

    /**
     * return the value with "'+value+'"'s format
     *
     * @param timestamp the timestamp value to be transferred
     * @return String the string value that is corresponding access format  of Time Stamp
     */
    public String getTimestamp(Timestamp timestamp);
    /**
     * Goes the opposite way from getTimestamp: it builds a Timestamp from a string instead of
     * formatting one into SQL text.
     */
    public Timestamp makeTimeStamp(String string);

     /**
          * form the database test statment
          * 
          * @return String database test statment
          */
     public String getDBTestSQL();
     
    /**
     * Returns the DBSchemaHelper of the current database.
     * @return DBSchemaHelper DBSchemaHelper object
     */
    public DBSchemaHelper getDBSchemaHelper();

     /**
      * 
      * @return String   the database source of current pm
      */
     public String getDataSource();
     
     /**
      * 
      * @return String[] return all user names for the database base on your authority
      */
     public String[] getAllUserName();


     /**
      * 
      * Returns the names of the tables, views, etc. in the specified catalog and schema
      * that match the specified types
      * 
      * @param catalog String
      * @param schemaPattern String
      * @param types String[]
      * @return String[]
      */
     public String[] getTableNames(String catalog, String schemaPattern,
                                   String[] types);


     /**
      * 
      * Returns the table names in the specified catalog and schema
      * @param catalog String
      * @param schemaPattern String
      * @return String[]
      */
     public String[] getTableNames(String catalog, String schemaPattern);


     /**
      * 
      * Returns the tables, views, etc. in the specified catalog and schema
      * that match the specified types
      * 
      * @param catalog String
      * @param schemaPattern String
      * @param types String[]
      * @return TableBean[]
      */
     public TableBean[] getTables(String catalog, String schemaPattern,
                                  String[] types);


     /**
      * 
      * Returns all tables and views of the specified schema
      * @param schemaPattern String
      * @return TableBean[]
      */
     public TableBean[] getTables(String schemaPattern);


     /**
      * 
      * Returns the column information of the specified table
      *@param  catalog
      *@param  schemaPattern
      *@param  tableNamePattern 
      *@return ColumnBean[]
      */
     public ColumnBean[] getColumns(String catalog, String schemaPattern,
                                    String tableNamePattern);


     /**
      * 
      * Returns the column information of the specified table
      *@param  schemaPattern
      *@param  tableNamePattern
      *@return ColumnBean[]
      */
     public ColumnBean[] getColumns(String schemaPattern,
                                    String tableNamePattern);


     /**
      * 
      * Returns the primary key information of the specified table
      *@param  schemaPattern
      *@param  tableNamePattern 
      *@return PKBean[]
      */
     public PKBean[] getPrimaryKeys(String schemaPattern,
                                    String tableNamePattern);
     


}
