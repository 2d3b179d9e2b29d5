package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.common.misc.DOMTool;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * 类说明:提供DataSource handle支持
 *
 */
public class DataSource implements Serializable {
    /**
     * Constructor for the DataSource object
     *
     * @param nd one Node of the nd
     */
    public DataSource(Node nd) {
        // Each attribute of the element becomes one map entry. The node must be an Element, or the
        // cast throws ClassCastException.
        _datasources = DOMTool.getAttributeValues((Element) nd);
    }

    /**
     * Constructor for the DataSource object
     *
     * @param id one string of the id
     */
    public DataSource(String id) {
        if (_datasources == null) {
            _datasources = new HashMap(10);
        }

        _datasources.put("id", id);
    }

    /**
     * Gets the dSourceMap attribute of the DataSource object
     *
     * @return one map
     */
    protected synchronized HashMap getDSourceMap() {
        if (_datasources == null) {
            _datasources = new HashMap(10);
        }

        return _datasources;
    }

    /**
     * Sets the id attribute of the DataSource object
     *
     * @param id one string of the id
     */
    public void setId(String id) {
        _datasources.put("id", id);
    }

    /**
     * Gets the id attribute of the DataSource object
     *
     * @return one string
     */
    public String getId() {
        // Throws NullPointerException when the map holds no "id" entry.
        return getDSourceMap().get("id").toString();
    }

    /**
     * Sets the default attribute of the DataSource object
     *
     * @param value one string of the value
     */
    public void setDefault(String value) {
        _datasources.put("isDef", value);
    }

    /**
     * Gets the default attribute of the DataSource object
     *
     * @return true if this is the default data source
     */
    public boolean isDefault() {
        Object value = getDSourceMap().get("isDef");
        String isDef = (value == null) ? "" : value.toString().trim()
                                      .toLowerCase();
        // Only "t", after trimming and lower-casing, counts as default. For example, " T " gives
        // true, while "true", "yes" or a missing entry give false.
        isDef = "t".equals(isDef) ? "true" : "false";

        return (new Boolean(isDef)).booleanValue();
    }

    protected HashMap _datasources;
}
