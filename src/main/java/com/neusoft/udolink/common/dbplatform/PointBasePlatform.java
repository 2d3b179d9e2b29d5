/*
 * Gives PointBase its platform name and type tables. buildClassTypes adds PointBase SQL type names
 * to the inherited map from SQL types to Java class names. buildFieldTypes maps Java class names
 * to the column types used when creating tables.
 */
package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.util.Hashtable;

/**
 * This subclass supports the PointBase dialect.
 *
 */
public class PointBasePlatform extends DatabasePlatform {

    /**
     * PUBLIC: Default Constructor.
     */
    public PointBasePlatform() {
        super();
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public PointBasePlatform(JdbcLogin external_connection) {
        // Stores the login in the inherited _login field; the default constructor leaves it unset.
        _login = external_connection;
    }

    /**
     * INTERNAL:
     * get the database platform.
     */ 
    public String getPlatform() {
        return "PointBase";
    }

    /**
     * INTERNAL:
     * Add the PointBase type names to the class types.
     */
    @Override
	protected Hashtable buildClassTypes() {
        // Starts from the parent table and adds or overwrites four entries; CLOB and BLOB map to
        // the JVM binary names of Character[] and Byte[].
        Hashtable hashtable = super.buildClassTypes();
        hashtable.put("CHARACTER", "java.lang.Character");
        hashtable.put("CLOB", "[Ljava.lang.Character;");
        hashtable.put("BLOB", "[Ljava.lang.Byte;");
        hashtable.put("BOOLEAN", "java.lang.Boolean");
        return hashtable;
    }

    /**
     * INTERNAL:
     * Build the table of field types for table creation.
     */
	protected Hashtable buildFieldTypes() {
        // Built from scratch, not from super, so only these sixteen Java types get a column type
        // here.
        Hashtable hashtable = new Hashtable();

        hashtable.put("java.lang.Boolean", new FieldTypeDefinition("BOOLEAN"));

        hashtable.put("java.lang.Integer", new FieldTypeDefinition("INTEGER", false));
        hashtable.put("java.lang.Long", new FieldTypeDefinition("NUMERIC", 19));
        hashtable.put("java.lang.Float", new FieldTypeDefinition("REAL", false));
        hashtable.put("java.lang.Double", new FieldTypeDefinition("DOUBLE", false));
        hashtable.put("java.lang.Short", new FieldTypeDefinition("SMALLINT", false));
        hashtable.put("java.lang.Byte", new FieldTypeDefinition("NUMERIC", 3));
        hashtable.put("java.math.BigInteger", new FieldTypeDefinition("NUMERIC", 19));
        hashtable.put("java.math.BigDecimal", new FieldTypeDefinition("DECIMAL", false));

        hashtable.put("java.lang.String", new FieldTypeDefinition("VARCHAR"));
        hashtable.put("java.lang.Character", new FieldTypeDefinition("CHARACTER"));
        // The array keys use the same binary-name strings that buildClassTypes gives for BLOB and
        // CLOB, so the two tables agree.
        hashtable.put("[Ljava.lang.Byte;", new FieldTypeDefinition("BLOB"));
        hashtable.put("[Ljava.lang.Character;", new FieldTypeDefinition("CLOB"));

        hashtable.put("java.sql.Date", new FieldTypeDefinition("DATE"));
        hashtable.put("java.sql.Timestamp", new FieldTypeDefinition("TIMESTAMP"));
        hashtable.put("java.sql.Time", new FieldTypeDefinition("TIME"));

        return hashtable;
    }

    /**
     * INTERNAL:
     * Returns true if it is PointBase platform.
     */
    @Override
	public boolean isPointBase() {
        // Overrides the inherited flag to true for this platform.
        return true;
    }
}
