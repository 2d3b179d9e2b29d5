package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.common.dbschema.util.DBColumn;

/**
 * 提供java基本类型的mapping支持
 *
 */
public class DirectFieldMapping extends DatabaseMapping implements Cloneable {
    /**
     * Constructor for the DirectFieldMapping object
     */
    public DirectFieldMapping() {
        super();
    }

    /**
     * Constructor for the DirectFieldMapping object
     *
     * @param parent one MetaData of the parent
     * @param attr   one DBAttribute of the attr
     * @param column one DBColumn of the column
     */
    public DirectFieldMapping(MetaData parent, DBAttribute attr,
                              DBColumn column) {
        // Links both ways: the column points back to this mapping, and the attribute's parent
        // becomes this mapping. A null column throws NullPointerException.
        super(parent, attr);
        _column = column;
        _column.setMapping(this);
        _attr.setParent(this);
    }

    /**
     * Gets the directFieldMapping attribute of the DirectFieldMapping object
     *
     * @return The directFieldMapping value
     */
    public boolean isDirectFieldMapping() {
        return true;
    }

    /**
     * Gets the column attribute of the DirectFieldMapping object
     *
     * @return The column value
     */
    public DBColumn getColumn() {
        return _column;
    }

    /**
     * Sets the column attribute of the DirectFieldMapping object
     *
     * @param column The new column value
     */
    public void setColumn(DBColumn column) {
        // The new column is not told about this mapping, so its back link is not set here.
        _column = column;
    }

    /**
     * Clones this mapping.
     *
     * @return       the clone
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Gets the columnName attribute of the DirectFieldMapping object
     *
     * @return The columnName value
     */
    public String getColumnName() {
        return _column.getColumnName();
    }

    /**
     * Gets the fullColumnName attribute of the DirectFieldMapping object
     *
     * @return The fullColumnName value
     */
    public String getFullColumnName() {
        return _column.getFullName();
    }

    /**
     * Gets the attrValue attribute of the DirectFieldMapping object
     *
     * @param obj one Object of the obj
     * @return The attrValue value
     */
    public Object getAttrValue(Object obj) {
        try {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the attrValue attribute of the DirectFieldMapping object
     *
     * @param obj   one Object of the obj
     * @param value one Object of the value
     */
    public void setAttrValue(Object obj, Object value) {
        // Writes the public field named after the attribute. Any failure, such as a missing field,
        // a wrong type or a null obj, is ignored, and obj keeps its old value.
        try {
            (obj.getClass().getField(getAttrName())).set(obj, value);
        } catch (Exception e) {
        }
    }

    /**
     * Gets the instance attribute of the DirectFieldMapping class
     *
     * @param attr  one DBAttribute of the attr
     * @return      The instance value
     */
    public static DirectFieldMapping getInstance(DBAttribute attr) {
        return null;
    }

    /**
     * Gets the primaryKeyMappings attribute of the DirectFieldMapping object
     *
     * @return   true or false
     */
    public boolean isPrimaryKeyMappings() {
        // True when the mapped column is part of its table's primary key.
        return _column.isPrimaryKeyPart();
    }

    public String toString() {
        // Gives the class name followed by "[attrName-->columnName]".
        return new StringBuffer(String.valueOf(getClass().getName())).append("[")
                                                               .append(getAttrName())
                                                               .append("-->")
                                                               .append(getColumnName())
                                                               .append("]")
                                                               .toString();
    }

    protected DBColumn _column = null;
}
