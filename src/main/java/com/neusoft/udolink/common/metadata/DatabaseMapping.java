package com.neusoft.udolink.common.metadata;

/**
 * 提供DataSource mapping的支持,insert,update支持
 *
 */
public class DatabaseMapping {
    /**
     * Constructor for the DatabaseMapping object
     */
    public DatabaseMapping() {
        super();
    }

    /**
     * Constructor for the DatabaseMapping object
     *
     * @param parent one MetaData of the parent
     * @param attr   one DBAttribute of the attr
     */
    public DatabaseMapping(MetaData parent, DBAttribute attr) {
        _attr = attr;
        _parent = parent;

        // Accessor names come from the attribute name. For example, "userName" gives "getUserName"
        // and "setUserName". A null attr throws NullPointerException.
        _getMethod = new StringBuffer("get").append(getAttrNameForMethod(attr.getName()))
                                            .toString();
        _setMethod = new StringBuffer("set").append(getAttrNameForMethod(attr.getName()))
                                            .toString();
    }

    // Returns the attribute name with its first letter upper-cased, for use after "get"/"set".
    public String getAttrNameForMethod(String attrname) {
        // Only the first character is upper-cased, so "id" gives "Id". An empty name throws
        // StringIndexOutOfBoundsException.
        String strbgn = attrname.substring(0, 1);
        String strend = attrname.substring(1);
        String strchg = strbgn.toUpperCase();

       String result = new StringBuffer(String.valueOf(strchg)).append(strend)
                                             .toString();

        return result;
    }

    /**
     * Gets the directFieldMapping attribute of the DatabaseMapping object
     *
     * @return The directFieldMapping value
     */
    public boolean isDirectFieldMapping() {
        // The base mapping reports none of the four kinds. A subclass overrides the check for the
        // kind it represents.
        return false;
    }

    /**
     * Gets the oneToOneMapping attribute of the DatabaseMapping object
     *
     * @return The oneToOneMapping value
     */
    public boolean isOneToOneMapping() {
        return false;
    }

    /**
     * Gets the oneToManyMapping attribute of the DatabaseMapping object
     *
     * @return The oneToManyMapping value
     */
    public boolean isOneToManyMapping() {
        return false;
    }

    /**
     * Gets the manyToManyMapping attribute of the DatabaseMapping object
     *
     * @return The manyToManyMapping value
     */
    public boolean isManyToManyMapping() {
        return false;
    }

    /**
     * Gets the attr attribute of the DatabaseMapping object
     *
     * @return The attr value
     */
    public DBAttribute getAttr() {
        return _attr;
    }

    /**
     * Gets the attrName attribute of the DatabaseMapping object
     *
     * @return The attrName value
     */
    public String getAttrName() {
        // Throws NullPointerException if no attribute was set, as after the no-argument
        // constructor.
        return _attr.getName();
    }

    /**
     * Sets the attr attribute of the DatabaseMapping object
     *
     * @param attribute The new attr value
     */
    public void setAttr(DBAttribute attribute) {
        // The stored get and set method names are not recomputed from the new attribute.
        _attr = attribute;
    }

    /**
     * Sets the attr attribute of the DatabaseMapping object
     *
     * @param name The new attr value
     */
    public void setAttr(String name) {
        // The new attribute is created with this mapping as its owner. The method names are still
        // not recomputed.
        _attr = new DBAttribute(name, this);
    }

    /**
     * Gets the parent attribute of the DatabaseMapping object
     *
     * @return The parent value
     */
    public MetaData getParent() {
        return _parent;
    }

    /**
     * Sets the parent attribute of the DatabaseMapping object
     *
     * @param parent The new parent value
     */
    public void setParent(MetaData parent) {
        _parent = parent;
    }

    /**
     * Gets the readOnly attribute of the DatabaseMapping object
     *
     * @return The readOnly value
     */
    public boolean isReadOnly() {
        return _isReadOnly;
    }

    /**
     * Sets the readOnly attribute of the DatabaseMapping object
     *
     * @param readOnly The new readOnly value
     */
    public void setIsReadOnly(boolean readOnly) {
        _isReadOnly = readOnly;
    }

    public String toString() {
       // Gives the class name followed by "[attrName]".
       String sbstr = new StringBuffer(String.valueOf(getClass().getName()))
                                                           .append("[")
                                                           .append(getAttrName())
                                                           .append("]")
                                                           .toString();

        return sbstr;
    }

    /**
     * Gets the getMethod attribute of the DatabaseMapping object
     *
     * @return      getMethod
     */
    public String getGetMethod() {
        return _getMethod;
    }

    /**
     * Gets the setMethod attribute of the DatabaseMapping object
     *
     * @return      setMethod
     */
    public String getSetMethod() {
        return _setMethod;
    }

    /**
     * Sets the getMethod attribute of the DatabaseMapping object
     *
     * @param method one String of the method
     */
    public void setGetMethod(String method) {
        // This replaces the name derived from the attribute in the constructor.
        _getMethod = method;
    }

    /**
     * Sets the setMethod attribute of the DatabaseMapping object
     *
     * @param method one String of the method
     */
    public void setSetMethod(String method) {
        _setMethod = method;
    }

    public void setIsPublic(boolean isPublic) {
        _isPublic = isPublic;
    }

    public boolean getIsPublic() {
        return _isPublic;
    }

    protected DBAttribute _attr = null;
    protected boolean _isReadOnly;
    protected String _getMethod;
    protected String _setMethod;
    protected boolean _isPublic;
    protected MetaData _parent = null;
}
