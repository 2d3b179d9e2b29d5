package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.DBSchemaHelper;
import com.neusoft.udolink.DBToolKit;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.util.DBColumn;
import com.neusoft.udolink.common.dbschema.util.DBTable;
import com.neusoft.udolink.common.misc.StrTool;
import com.neusoft.udolink.common.sqlstatement.SqlAnalyse;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.usertoolkit.ToolKitFactory;
import com.neusoft.uniecs.ExcAct;

import java.io.File;
import java.util.ArrayList;

/**
 * 类说明:主要完成类接口表述和数据库Table等相关联信息处理
 *
 */
public class DataSetMetaDataImpl extends MetaDataImpl implements DataSetMetaData {
	/**
	 * Constructor for the DataSetMetaDataImpl object
	 *
	 * @param dsetName  one string of the dsetName
	 */
	public DataSetMetaDataImpl(String dsetName) {
		super(dsetName);
	}

	/**
	 * Constructor for the DataSetMetaDataImpl object
	 *
	 * @param type   one string of the type
	 * @param xFile  one file of the xFile
	 *
	 * @exception OPException 所造成的OPException
	 */
	public DataSetMetaDataImpl(String type, File xFile) throws OPException {
		super(type, xFile);
	}

	/**
	 * Constructor for the DataSetMetaDataImpl object
	 *
	 * @param type   one string of the type
	 * @param xFName one string of the xFName
	 *
	 * @exception OPException 所造成的OPException
	 */
	public DataSetMetaDataImpl(String type, String xFName) throws OPException {
		super(type, xFName);
	}

	/**
	 * Constructor for the DataSetMetaDataImpl object
	 *
	 * @param name one string of the name
	 * @param sql  one string of the sql
	 * @param type one string of the type
	 *
	 * @exception OPException 所造成的OPException
	 */
	public DataSetMetaDataImpl(String name, String sql, String type)
			throws OPException {
		super(name);

		// The type is compared ignoring case. Any type other than "SQL" leaves only the name set,
		// with no tables or attributes. A null type throws NullPointerException.
		if (type.equalsIgnoreCase("SQL")) {
			_name = name;
			initOnSql(sql);
		}
	}

	/**
	 * Constructor for the DataSetMetaDataImpl object
	 *
	 * @param name        one string of the name
	 * @param content  one string of the content
	 * @param external one boolean of the external
	 *
	 * @exception OPException 所造成的OPException
	 */
	public DataSetMetaDataImpl(String name, String content, boolean external)
			throws OPException {
		super(name, content, external);
	}

	/**
	 * Builds the tables, attributes, filter and ordering from the given sql.
	 *
	 * @param sql one string of the sql
	 *
	 * @exception OPException 所造成的OPException
	 */
	protected void initOnSql(String sql) throws OPException {
		if (sql == null) {
			throw new OPException(" Can not generate metadata, because sql is null");
		}

		if (_auth == null) {
			_auth = new ArrayList<String>();
		}

		// These rights are appended, not replacing what is there, so a list passed in earlier
		// keeps its entries and gains these three.
		_auth.add("INSERT");
		_auth.add("UPDATE");
		_auth.add("DELETE");

		SqlAnalyse sa = new SqlAnalyse(sql);
		// Tables are built before attributes because the attribute step looks up table 0 through
		// getTables(). initSql needs both to be set.
		_tables = createTables(sa);
		_attributes = createAttrbites(sa);
		if (_attributes == null) {
			throw new OPException(" Can not generate metadata, because sql can not be parsed: " + sql);
		}
		_fixedFilter = sa.getFilter();
		_fixedOrdering = sa.getOrder();
		initSql();
	}

	private Tables createTables(SqlAnalyse sa) {
		Table[] tables = new Table[sa.getTableNames().length];

		for (int i = 0; i < sa.getTableNames().length; i++) {
			tables[i] = new Table(sa.getTableNames()[i]);
		}

		// The first table named in the SQL becomes the main table. An SQL with no table names
		// fails here with ArrayIndexOutOfBoundsException.
		tables[0].setIsMainTable(true);

		return new Tables(tables);
	}

	private Attributes createAttrbites(SqlAnalyse sa) {
		Attributes attrs = null;
		String sql = sa.getMainSql().concat(" where 1>2");

		JdbcLogin login = OPSysManager.getLogin(OPSysManager.getInstance()
				.getDefaultDatasSourceID());
		DBPersistenceManager pm = OPSysManager.getInstance()
				.getDBPersistenceManager();

		DBToolKit tkit = (DBToolKit) pm.getToolkit(ToolKitFactory.DB_TOOLKIT);
		DBSchemaHelper dbhelper = tkit.getDBSchemaHelper();
		DBTable table = dbhelper.getDBTable(login.getDataSourceID(),
				login.getDefaultDBSchemaName(), getTables().getTable(0)
						.getTableName());

		DBColumn[] columns = (DBColumn[]) null;

		if (table != null) {
			columns = table.getColumns();
		}

		try {
			//run the query with an always-false filter to read the column metadata
			DataSet ds = (DataSet) pm.executeQuery(sql);
			DataSetMetaData metaData = ds.getDataSetMetaData();
			attrs = metaData.getAttributes();
		} catch (OPException ex) {
			ExcAct.log("can not parse sql when try to generate dataset metadata",ex);
		} finally {
			// The manager is closed even when the query fails. In that case attrs stays null, no
			// mapping or key is set, and null is returned.
			pm.close();
		}

		if (attrs != null) {
			// A select list of "*" or "alias.*" is select-all. For such a query, every attribute
			// keeps its result name as the column name and maps to the first table.
			String colStr = StrTool.globalTrim(sa.getColStr());
			if (colStr.equals("*") || colStr.endsWith(".*")) {
				for (int i = 0; i < attrs.size(); i++) {
					Attribute attr = attrs.getAttribute(i);
					attr.setIndex(i + 1);
					attr.setColumnName(attr.getAttrName());
					attr.setTableName(getTables().getTable(0).getTableName());
					attr.setFakeColumn("false");
					attr.setPrimaryKey("false");
				}

			} else {
				//get the attr metadata from the sql
				sql = sa.getColStr();

				// The i-th piece is paired with the i-th result attribute, so the pieces must
				// match the select list one to one.
				String[] cols = splitColumns(sql);

				for (int i = 0; i < cols.length; i++) {
					String col = cols[i];
					Attribute attr = attrs.getAttribute(i);
					attr.setIndex(i + 1);
					attr.setPrimaryKey("false");

					// Example: "a.NAME AS N" gives attribute name "N". The remaining "a.NAME "
					// then gives table "a" and column "NAME".
					int as = SqlAnalyse.locateSqlKeyWord(col, "AS", 0);

					//the column has an alias
					if (as > 0) {
						attr.setAttrName(StrTool.globalTrim(col.substring(as
								+ "AS".length())));
						col = col.substring(0, as);
					}

					//col is fake
					if (StrTool.globalTrim(col).equals("")) {
						attr.setFakeColumn("true");
					} else {
						attr.setFakeColumn("false");
					}

					//the col has a table prefix
					if (col.indexOf(".") > 0) {
						attr.setTableName(StrTool.globalTrim(col.substring(0, col
								.indexOf("."))));
						col = col.substring(col.indexOf(".") + 1);
					} else {
						attr.setTableName(getTables().getTable(0).getTableName());
					}

					attr.setColumnName(StrTool.globalTrim(col));
				}
			}
		}

		//set primarykeys attribute
		if (columns != null && attrs != null) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].isPrimaryKeyPart()) {
					for (int j = 0; j < attrs.size(); j++) {
						if (attrs.getAttribute(j).getColumnName()
								.equalsIgnoreCase(columns[i].getColumnName())) {
							attrs.getAttribute(j).setPrimaryKey("true");
						}
					}
				}
			}

			return attrs;
		} else {
			return attrs;
		}
	}

	private static String[] splitColumns(String cols) {
		ArrayList<String> parts = new ArrayList<String>();
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < cols.length(); i++) {
			char c = cols.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && c == ',') {
				parts.add(cols.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(cols.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	public void setDataSourceName(String name) {
		_dataSourceName = name;
	}

	/**
	 * A null array clears _attrNames but leaves _attributes as it was.
	 */
	public void setAttrNames(String[] names) {
		_attrNames = names;

		if (names != null) {
			_attributes = new Attributes(names);
		}
	}

	public void setAuths(ArrayList alist) {
		_auth = alist;
	}

	public void setTables(Tables t) {
		_tables = t;
	}

	/**
	 * Builds the select statement from the attributes and tables.
	 */
	protected void initSql() {
		// With no attributes, _sql becomes an empty string, not a select statement.
		if ((_attributes == null) || (_attributes.size() == 0)) {
			_sql = "";

			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("select ");

		Attribute attribute = null;

		for (int i = 0; i < _attributes.size(); i++) {
			attribute = _attributes.getAttribute(i);

			if (attribute.isFakeColumn()) {
				sb.append("'' as ").append(attribute.getAttrName());
			} else {
				sb.append(attribute.getFullName()).append(" as ").append(
						attribute.getAttrName());
			}

			// Every item but the last is followed by ",", and the last by " from ". For example, a
			// fake X alone gives "select '' as X from ".
			if (i < (_attributes.size() - 1)) {
				sb.append(",");
			} else {
				sb.append(" from ");
			}
		}

		for (int i = 0; i < _tables.size(); i++) {
			sb.append(_tables.getTable(i).getTableName()).append(",");
		}

		sb.deleteCharAt(sb.length() - 1); //删除掉最后一个 "," 号

		_sql = sb.toString();
	}
}
