package com.neusoft.udolink.usertoolkit;

/**
 * Every field starts as null and has no check on what is set.
 */
public class TableBean {
	private String m_strCatalog=null;
	private String m_strschema=null;
	private String m_strName = null;
	private String m_strType = null;
	private String m_strRemarkes = null;
	private String m_strTypesSchema=null;

	

	/**
	 * Returns the table name and may return null when no name has been set.
	 */
	public String toString()
    {
        return getName();
    }

	
	/**
	 * @return Returns the catalog.
	 */
	public String getCatalog() {
		return m_strCatalog;
	}
	

	/**
	 * @return Returns the table name.
	 */
	public String getName() {
		return m_strName;
	}
	/**
	 * @return Returns the remarkes
	 */
	public String getRemarkes() {
		return m_strRemarkes;
	}
	/**
	 * @return Returns the schema.
	 */
	public String getschema() {
		// The lower-case accessor names are kept as they are, so callers must use getschema and
		// setschema.
		return m_strschema;
	}
	/**
	 * @return Returns the typesSchema.
	 */
	public String getTypesSchema() {
		return m_strTypesSchema;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return m_strType;
	}
	
	
	/**
	 * @param catalog The catalog to set.
	 */
	public void setCatalog(String catalog) {
		m_strCatalog = catalog;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		m_strName = name;
	}
	/**
	 * @param remarkes The remarkes to set.
	 */
	public void setRemarkes(String remarkes) {
		m_strRemarkes = remarkes;
	}


	/**
	 * @param schema The schema to set.
	 */
	public void setschema(String schema) {
		m_strschema = schema;
	}
	/**
	 * @param typesSchema The typesSchema to set.
	 */
	public void setTypesSchema(String typesSchema) {
		m_strTypesSchema = typesSchema;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		m_strType = type;
	}

}
