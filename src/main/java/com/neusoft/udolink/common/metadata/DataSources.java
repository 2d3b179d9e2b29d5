package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.common.misc.DOMTool;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 类说明: 管理整个metaData里面对应dataSource
 *
 */
public class DataSources implements Serializable {
    /**
     * Constructor for the DataSources object
     *
     * @param dSource one array of string
     */
    public DataSources(String[] dSource) {
        // A null array leaves datasources null. The Node constructor instead uses an empty array
        // when no nodes are found.
        if (dSource == null) {
            return;
        }

        datasources = new DataSource[dSource.length];

        for (int i = 0; i < dSource.length; i++) {
            datasources[i] = new DataSource(dSource[i]);
        }
    }

    /**
     * Constructor for the DataSources object
     *
     * @param node one Node
     */
    public DataSources(Node node) {
        // Each "datasource" child node becomes one DataSource, in the order the NodeList returns
        // them.
        NodeList nl = DOMTool.getMultiNodes(node, "datasource");

        if (nl == null) {
            datasources = new DataSource[0];

            return;
        }

        datasources = new DataSource[nl.getLength()];

        for (int i = 0; i < nl.getLength(); i++) {
            datasources[i] = new DataSource(nl.item(i));
        }
    }

    /**
     * Sets the dataSources attribute of the DataSources object
     *
     * @param ds one Datasource[]
     */
    public void setDataSources(DataSource[] ds) {
        // The given array itself is stored, so later changes to it show here.
        datasources = ds;
    }

    protected DataSource[] datasources;
}
