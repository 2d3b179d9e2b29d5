/*
 * Wraps a udolink Tables collection for the drm layer, delegating size and lookups by index or
 * name to it and wrapping each result in a new Table on every call.
 */
package com.neusoft.drm.common.metadata;

import java.io.Serializable;

public class Tables implements Serializable {
    protected com.neusoft.udolink.common.metadata.Tables uTables = null;

    public Tables(com.neusoft.udolink.common.metadata.Tables uTables) {
        this.uTables = uTables;
    }


    public Table getTable(int index) {
        return new Table(this.uTables.getTable(index));
    }

    public Table getTable(String name) {
        return new Table(this.uTables.getTable(name));
    }

    public int size() {
        return this.uTables.size();
    }

}
