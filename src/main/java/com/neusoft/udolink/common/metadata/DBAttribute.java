package com.neusoft.udolink.common.metadata;

/**
 * An attribute of the old mapping layer: its name and the mapping that owns it.
 */
public class DBAttribute {

    /**
     * Constructor for the DBAttribute object
     *
     * @param name   the attribute name
     * @param parent the owning mapping
     */
    public DBAttribute(String name, DatabaseMapping parent) {
        _name = name;
        _parent = parent;
    }

    /**
     * Gets the name attribute of the DBAttribute object
     *
     * @return The name value
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the parent attribute of the DBAttribute object
     *
     * @param parent The new parent value
     */
    public void setParent(DatabaseMapping parent) {
        _parent = parent;
    }

    protected String _name = null;
    protected DatabaseMapping _parent = null;
}
