/*
 * Ordered collection of Table objects, built either from an array or from the table child elements
 * of an XML node in old or new format. With no such children it holds an empty array.
 */
package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.common.misc.DOMTool;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Tables implements Serializable {
	private Table[] tables;
	
	public Tables(Table[] arr){
		this.tables = arr;
	}
	
	public Tables(Node refMainKey){
		NodeList nl = DOMTool.getMultiNodes(refMainKey, "table");
		if(nl == null) {
			this.tables = new Table[0];
			return;
		}
		
		this.tables = new Table[nl.getLength()];
		
		for(int i=0;i<nl.getLength();i++){
			tables[i]= new Table(nl.item(i));
		}
	}

	public Tables(Node table, boolean isNewVersion) {
		NodeList nl = DOMTool.getMultiNodes(table, "table");
		
		if(nl == null) {
			this.tables = new Table[0];
			return;
		}
		
		this.tables = new Table[nl.getLength()];

		for (int i=0; i<nl.getLength(); i++) {
			tables[i] = new Table(nl.item(i), isNewVersion);
		}
	}
	
	public Table getTable(int index){
		return tables[index];
	}

	public void setTables(Table[] t){
		tables = t; 
	}

	/**
	 * Matches against each table's user-qualified name, ignoring case, so "hr.emp" finds HR.EMP
	 * but "EMP" alone does not. Null input or no match gives null.
	 */
	public Table getTable(String tableName){
		if (tables== null || tableName == null) {
			return null;
		}
		
		for(int i=0;i<tables.length;i++){
			if (tableName.equalsIgnoreCase(tables[i].getTableName())) {
				return tables[i];
			}
		}
		
		return null;
	}

	public int size() {
		return tables.length;
	}

}
