/*
 * Holds the metadata of one mapped column as a string-keyed map, filled either from the attributes
 * of a DOM element or from a single name. Many getters and setters pick their map key from the
 * _isNewVersion flag, so one object can read either of two attribute naming schemes, for example
 * "colName" versus "columnName". Getters mostly turn a missing key into a default (empty string,
 * -1, false, or true for nullability), but the auto-increment and init-on-create readers throw
 * OPPersistenceException instead. The flag should be settled before values are read or written,
 * because switching it later hides keys stored under the other spelling.
 */
package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.misc.DOMTool;
import com.neusoft.udolink.common.util.OPTypes;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Attribute implements Serializable {
	/**
	 * Maps attribute names to values; values from XML are strings, but some setters store Integer
	 * or Boolean objects, which is why every reader goes through toString.
	 */
	protected HashMap _attributes;
	/**
	 * Defaults to false, which selects the older key spellings such as "attrName" and
	 * "columnName".
	 */
	protected boolean _isNewVersion;
	/**
	 * The version flag is left false here, so the old key names apply to this element.
	 */
	public Attribute(Node node) {
       _attributes = DOMTool.getAttributeValues((Element) node);
	}

	/**
	 * The flag chosen here decides which key spelling every later getter and setter uses on the
	 * element's attributes.
	 */
	public Attribute(Node node, boolean isNewVersion) {
       setIsNewVersion( isNewVersion);
       _attributes = DOMTool.getAttributeValues((Element) node);
	}

	/**
	 * Inside a constructor _attributes is still null and _isNewVersion is still false, so the name
	 * always lands under "attrName"; calling setIsNewVersion(true) afterwards makes getAttrName
	 * return "" until setAttrName is called again.
	 */
	public Attribute(String name) {
        if (_attributes == null) {
            _attributes = new HashMap(15);
        }

        String sName= isNewVersion() ? "name" : "attrName";
        _attributes.put(sName, name);
	}

	/**
	 * Lazily creates the map; setters other than setPrimaryKey, setDefaultValue, setIsNullable and
	 * the last few use _attributes directly rather than this method.
	 */
	protected synchronized HashMap getAttrMap() {
	   if (_attributes == null) {
	     _attributes = new HashMap(15);
	   }
	   return _attributes;
	}
	/**
	 * Removing before putting leaves the same map state as a plain put would.
	 */
	public void setFakeColumn(String isFake){
		String sName= isNewVersion() ? "isFakeCol" : "isFakeColumn";
		if (_attributes.get(sName) != null) {
            _attributes.remove(sName );
        }
        _attributes.put(sName, isFake);
	}
	public String getAttrName() {
        String strAttr= isNewVersion() ?  "name" : "attrName";
        Object obj = getAttrMap().get(strAttr);

        return obj == null ? "" : obj.toString();
	}

	public void setAttrName(String name) {
		String strAttr= isNewVersion() ? "name" : "attrName";
		if (_attributes.get(strAttr) != null) {
            _attributes.remove(strAttr);
        }
        _attributes.put(strAttr, name);
	}
	public int getIndex() {
        Object obj = getAttrMap().get("index");
        // Parses through the string form, so a non-numeric value throws NumberFormatException;
        // absence yields -1.
        return obj == null ? -1 : new Integer(obj.toString()).intValue();
	}
	public void setIndex(int index) {
        if (_attributes.get("index") != null) {
            _attributes.remove("index");
        }
        // Stored as a string so it matches values read from XML attributes.
        _attributes.put("index", Integer.toString(index));
	}
	public String getColumnName() {
		String sName= isNewVersion() ? "colName" : "columnName";
        Object obj = getAttrMap().get(sName );
        return obj == null ? "" : obj.toString();
	}
	public void setColumnName(String colname) {
		String sName= isNewVersion() ? "colName" : "columnName";
		if (_attributes.get(sName) != null) {
            _attributes.remove(sName );
        }
		_attributes.put(sName, colname);
	}
	public String getTableName() {
        Object obj = getAttrMap().get("tableName");
        if (obj == null) {
            return "";
        }
        return obj.toString();
	}
	public void setTableName(String name) {
		if (_attributes.get("tableName") != null) {
            _attributes.remove("tableName");
        }
        _attributes.put("tableName", name);
	}
	/**
	 * getTableName never returns null, so only the blank check matters; table "EMP" and column
	 * "ID" give "EMP.ID", a blank table gives just "ID".
	 */
	public String getFullName() {
       if (getTableName() == null || getTableName().trim().length() == 0) {
          return getColumnName();
       }
       return new StringBuffer(String.valueOf(getTableName())).append(".").append(getColumnName()).toString();
	}
	public String getSchemaName(){
		 Object obj = getAttrMap().get("schemaName");
	     return obj == null ? "" : obj.toString();
	}
	public int getDataType() {
		// Under the new scheme the numeric code lives in "dataType_Int" because "dataType" holds
		// the type name instead.
		String name = isNewVersion( ) ? "dataType_Int" : "dataType";
		Object obj = getAttrMap().get(name);
		return obj == null ? -1 : Integer.parseInt(obj.toString());
	}
	public String getDataTypeName() {
		String typeName = isNewVersion( ) ? (String) getAttrMap().get("dataType"): (String) getAttrMap().get("dataTypeName");
		// Falls back to the OPTypes text for the numeric code when no name is stored or it is
		// empty, e.g. a -1 code when both keys are absent.
		return typeName == null || typeName.length() == 0 ? OPTypes.getTypeStr(getDataType()) : typeName;

	}

	public void setDataType(int dataType) {
		if(isNewVersion( )){
			if (_attributes.get("dataType_Int") != null) {
	            _attributes.remove("dataType_Int");
	        }
			// Stored as an Integer; getDataType still works because it parses obj.toString().
			_attributes.put("dataType_Int", new Integer(dataType));
		}else{
			if (_attributes.get("dataType") != null) {
	            _attributes.remove("dataType");
	        }
			_attributes.put("dataType", new Integer(dataType));
		}
	}

	public void setDataTypeName(String dataTypeName) {
		String sName= isNewVersion() ? "dataType" : "dataTypeName";
		if (_attributes.get(sName) != null) {
            _attributes.remove(sName);
        }
        _attributes.put(sName, dataTypeName);
	}
	public int getMaxlength() {
        Object obj = getAttrMap().get("maxlength");
        if (obj == null) {
            return -1;
        }
        return Integer.parseInt(obj.toString());
	}

	public void setMaxlength(int maxlength) {
		if (_attributes.get("maxlength") != null) {
            _attributes.remove("maxlength");
        }
        _attributes.put("maxlength", new Integer(maxlength));
	}

	public int getScale() {
        // The key is capitalized "Scale", unlike the other attribute keys; absence yields -1.
        Object obj = getAttrMap().get("Scale");
        if (obj == null) {
            return -1;
        }
        return Integer.parseInt(obj.toString());
	}

	public void setScale(int scale) {
		if (_attributes.get("Scale") != null) {
            _attributes.remove("Scale");
        }
        _attributes.put("Scale", new Integer(scale));
	}
	public boolean  isFakeColumn(){
		String isFakeCol = isNewVersion() ? "isFakeCol" : "isFakeColumn";
		Object obj = getAttrMap().get(isFakeCol);
	    if (obj == null) {
	           return false;
	    }
	    // Accepts "t" or "true" in any case and with surrounding spaces, so " T " gives true while
	    // "yes" or "1" gives false.
	    String isFake = obj.toString().trim().toLowerCase();
	    isFake=  isFake.equals("t") || isFake.equals("true") ? "true" : "false";
	    return new Boolean(isFake).booleanValue();
	}
	public boolean isNullable() {
        Object obj = getAttrMap().get("isNullable");
        if (obj == null) {
            return true;
        }
        // Boolean.valueOf only accepts "true" ignoring case, so "t" reads as false here, unlike
        // the fake-column and read-only readers; a missing key means nullable.
        return Boolean.valueOf(obj.toString()).booleanValue();
	}
	public boolean isPrimaryKey() {
        Object obj = getAttrMap().get("isPrimaryKey");
        if (obj == null) {
            return false ;
        }
        return Boolean.valueOf(obj.toString()).booleanValue();
	}
	public void setPrimaryKey(String isPK) {
		getAttrMap().put("isPrimaryKey", isPK);
	}
	public boolean isAutoIncrement() {
		String isAutoIncrement= isNewVersion() ? "isAutoIncr" : "isAutoIncrement";
		Object obj = getAttrMap().get(isAutoIncrement);
	    if (obj == null) {
	           // A missing auto-increment flag is treated as an error rather than as false.
	           throw new OPPersistenceException(new StringBuffer(" can not get meta attr ").append(isAutoIncrement).toString() );
	    }
	    String isAutoIncr = obj.toString().trim().toLowerCase();
	    isAutoIncr=  isAutoIncr.equals("t") || isAutoIncr.equals("true") ? "true" : "false";
	    return new Boolean(isAutoIncr).booleanValue();
	}
	public boolean isReadOnly() {
        Object obj = getAttrMap().get("isReadOnly");
        if (obj == null) {
            return false;
        }

        String isReadOnly = obj.toString().trim().toLowerCase();
        if (isReadOnly == null) {
            return false;
        }

        // Same "t"/"true" rule as isFakeColumn; a missing key means not read-only.
        isReadOnly = isReadOnly.equals("t") || isReadOnly.equals("true") ? "true" : "false";

        return new Boolean(isReadOnly).booleanValue();

	}
	public void setReadOnly(String isReadOnly) {
		_attributes.put("isReadOnly", isReadOnly);
	}
	public String getLoadingMode() {
        Object obj = getAttrMap().get("loadingMode");
        if (obj == null) {
            return "";
        }

        return obj.toString();
	}
	public boolean isInitOnCreate() {
        Object obj = getAttrMap().get("isInitOnCreate");
        if (obj == null) {
            // Absence of "isInitOnCreate" raises an exception instead of defaulting.
            throw new OPPersistenceException(" can not get meta attr isReadOnly ");
        }

        return Boolean.valueOf(obj.toString()).booleanValue();
	}
	public void setDefaultValue(String dV) {
		getAttrMap().put("defValue", dV);
	}
	public String getDefaultValue() {
        Object obj = getAttrMap().get("defValue");
        if (obj == null) {
            return "";
        }

        return obj.toString();

	}
	public void setIsNewVersion(boolean isNewVersion) {
	    _isNewVersion = isNewVersion;
	}
	public boolean isNewVersion() {
	    return _isNewVersion;
	}
	public void setIsNullable(boolean nullable) {
        // Autoboxed to Boolean; isNullable reads it back through toString, so true round-trips as
        // "true".
        getAttrMap().put("isNullable", nullable);
	}
	public boolean isRef() {
        // The foreign-key flag is kept under "isFK" and parsed with Boolean.valueOf, so only
        // "true" in any case counts.
        Object obj = getAttrMap().get( "isFK");
        if (obj == null) {
        	return false;
        }
        return Boolean.valueOf(obj.toString()).booleanValue();
	}
	public void setRef(String isFK) {
        getAttrMap().put("isFK", isFK);
	}
	public void setAliasName(String aliasName) {
        getAttrMap().put("aliasName", aliasName);
	}
	public String getAliasName() {
        Object obj = getAttrMap().get( "aliasName");
        if (obj == null) {
        	return "";
        }
        return obj.toString();
	}
	public void setGeneratorType(String generatorType) {
        getAttrMap().put("generatorType", generatorType);
	}
	public String getGeneratorType() {
	    Object obj = getAttrMap().get( "generatorType");
        if (obj == null) {
        	return "";
        }
        return obj.toString();

	}
	public void setParam(String param) {
        getAttrMap().put("param", param);
	}
	public String getParam() {
         Object obj = getAttrMap().get( "param");
	     if (obj == null) {
	        return "";
	     }
	     return obj.toString();
	}
}
