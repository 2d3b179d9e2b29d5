/*
 * Keeps a process-wide cache of dataset metadata, keyed by name, built by walking a root directory
 * recursively and parsing each .xml file into a metadata object. init must run first: it fixes the
 * root path that loading and refresh use to turn a file path into a key, and it creates the table
 * that most other methods read. Callers can also add entries parsed from XML strings. These
 * entries either stay in the cache or are registered as temporary so they can be removed in bulk
 * later. initMetaDataAgain then rewrites the column facts of new-version metadata from the live
 * database schema.
 */
package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.DBToolKit;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.OPUnsupportedException;
import com.neusoft.udolink.common.misc.StrTool;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.UDOLinkLogFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.udolink.usertoolkit.ColumnBean;
import com.neusoft.udolink.usertoolkit.ToolKitFactory;
import com.neusoft.uniecs.ExcAct;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>Description: 用于在内存中缓存所有的Metadata，以提高效率</p>
 */

public class MetaDataManager {
	private static final ILogger logger = LoggerController.getILogger(MetaDataManager.class);
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static MetaDataManager _mgr = new MetaDataManager();

	protected boolean _hasInit = false;

	/**
	 * Root directory ending in a separator, shared statically. Its length is cut off the front of
	 * every file path to form a key, so it must be set before loadAllFiles runs.
	 */
	protected static String _dataObjListConfPath = "";
	/**
	 * Maps each name to its metadata. It is null until init or load creates it, and null again
	 * after clear.
	 */
	protected Hashtable _metaDatas = null;
	/**
	 * Names of cached entries that are temporary. The synchronized list locks single calls, but
	 * iteration must hold the list's own lock.
	 */
	protected List _temporaryMetaDatas = Collections.synchronizedList(new ArrayList());

	protected MetaDataManager() {
	}

	// conf:配置文件路径，制定所有ORM映射文件的根目录位置，例如："KANTA_HOME/META-INF"
	public synchronized void init(String conf) {
		// Null or blank paths are rejected before any state changes.
		if (conf == null || conf.trim().length() == 0) {
			throw new OPPersistenceException(" MetaData path can not be  null !");
		}

		// Skips work only when an earlier init loaded at least one entry; if that init found
		// nothing, calling again rescans.
		if (_hasInit && _metaDatas != null && _metaDatas.size() > 0) {
			return;
		}

		UDOLinkLogFactory.info(new StringBuffer(" Initializing dataset metadata...... in ")
				.append(conf).toString());

		// Appends a slash when the path ends in neither the platform separator nor '/', so cutting
		// the root's length off a child path also removes the separator. For example, root "/meta"
		// becomes "/meta/", and "/meta/hr/Emp" then yields "hr/Emp".
		if (conf.trim().charAt(conf.trim().length() - 1) != File.separatorChar && conf.trim().charAt(conf.trim().length() - 1) != '/') {
			conf = new StringBuffer(conf).append("/").toString();
		}

		_dataObjListConfPath = conf;

		// A fresh table replaces any earlier one, so entries added by load before init are
		// dropped.
		_metaDatas = new Hashtable();

		File path = new File(conf);
		//init all metadata files in conf path and sub-path
		Helper.println(new StringBuffer("UDOLink is initializing dataset metadata........ in  ").append(conf).toString());
		loadAllFiles(path);

		_hasInit = true;
		UDOLinkLogFactory.info("dataset metadata initialized ok ...");
		Helper.println("UDOlink  initializd dataset metadata OK ! ........");
	}

	/**
	 * Rebuilds the cache from the stored root without emptying it during the scan. The new table
	 * starts as a copy of the old one, reloaded files overwrite their keys with new objects, and
	 * afterwards any key still holding the identical old object is removed. As a result, entries
	 * whose file is gone or failed to parse, and entries added by load or putIntoCache, are
	 * dropped. init must have run first.
	 */
	public synchronized void refresh() throws OPException {
		Hashtable old = _metaDatas;

		UDOLinkLogFactory.info("<-------DataSetMetaDataMgr is refreshing...------->");
		_metaDatas = new Hashtable(old);

		File path = new File(_dataObjListConfPath);
		loadAllFiles(path);

		Enumeration keys = old.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Identity test: reloading a file always creates a new object, so the same object here
			// means the key was not reloaded.
			if (_metaDatas.get(key) == old.get(key)) {
				_metaDatas.remove(key);
			}
		}

		UDOLinkLogFactory.info("<-------DataSetMetaDataMgr refresh complete!------->");
	}

	public static MetaDataManager getInstance() {
		return _mgr;
	}

	/**
	 * Tries the exact name, then all upper case, then all lower case. For example, "Hr.Emp" finds
	 * a key stored as "hr.emp" on the third lookup, but a mixed-case key is found only by its
	 * exact spelling. Returns null before init or after clear.
	 */
	public MetaData getDataSetMetaData(String dataObjListName) {
		if (dataObjListName == null || _metaDatas == null) {
			return null;
		}

		Object obj = _metaDatas.get(dataObjListName);

		if (obj != null) {
			return (MetaData) obj;
		}

		String sKey = dataObjListName.toUpperCase();
		obj = _metaDatas.get(sKey);
		if (obj == null) {
			sKey = dataObjListName.toLowerCase();
			obj = _metaDatas.get(sKey);
		}

		return (MetaData) obj;
	}
	
	/**
	 * Returns a snapshot of the current keys; later cache changes do not alter the array.
	 */
	public Object[] getAllMataDataNames(){
		Object[] mataDataNames = _metaDatas.keySet().toArray();
		return mataDataNames;
	}

	/**
	 * Recurses into subdirectories first, then derives each .xml file's key from its path relative
	 * to the root: the extension is cut, the root prefix removed, and separators turned into dots.
	 * For example, "/meta/hr/Emp.xml" under root "/meta/" becomes "hr.Emp". A file that fails to
	 * parse is reported and skipped, and the loop goes on.
	 */
	private void loadAllFiles(File path) {
		File[] confs = path.listFiles();

		// listFiles gives null when the path is not a readable directory, and nothing is loaded
		// then.
		if (confs == null) {
			Helper.println(new StringBuffer("can not load xml-metadata files in ").
					append(path.getAbsolutePath()).toString());
			return;
		}

		for (int i = 0; i < confs.length; i++) {
			if (confs[i].isDirectory()) {
				loadAllFiles(confs[i]);
			}

			String dataObjListName = confs[i].getPath();
			// A path with no dot gives index -1, so the suffix is the whole path and the entry is
			// skipped. Directories also reach this check after their recursion and are skipped
			// when they lack an xml suffix.
			int index = dataObjListName.lastIndexOf(".");
			String suffix = dataObjListName.substring(index + 1);

			if (suffix.equalsIgnoreCase("xml") == false) {
				continue;
			}

			dataObjListName = dataObjListName.substring(0, index);
			dataObjListName = dataObjListName.substring(_dataObjListConfPath.length());
			
			dataObjListName = StrTool.replace(dataObjListName,File.separator, ".");
			try {
				//init datasetmetadata
				UDOLinkLogFactory.info(dataObjListName);
				// A later file with the same derived key replaces the earlier entry.
				_metaDatas.put(dataObjListName,new DataSetMetaDataImpl(dataObjListName, confs[i]));

				logger.info(new StringBuffer(
						"successed on loading DataSetMetaData: ").
							 append(
						dataObjListName).toString());

			}
			catch (Exception e) {
				e.printStackTrace();
				ExcAct.doHandle(e);

				Helper.println(
						new StringBuffer("failed on loading dataset metadata: ").append(
						dataObjListName).toString());
				logger.info(
						new StringBuffer("failed on loading DataSetMetaData: ").
							 append(
						dataObjListName).toString());
			}
		}
	}

	/**
	 * Stores any value under the key. printAll expects each value to be a DataSetMetaData, and the
	 * next refresh drops entries stored here.
	 */
	public void putIntoCache(String key, Object value) {
		_metaDatas.put(key, value);
	}

	/**
	 * Returns each key with its base SQL, two lines per entry. The log also receives the SQL with
	 * the fixed filter appended as a where clause and the fixed ordering as an order by clause,
	 * whenever those are set.
	 */
	public String printAll() {
		Enumeration e = _metaDatas.keys();
		StringBuffer sb = new StringBuffer();

		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			DataSetMetaData md = (DataSetMetaData) _metaDatas.get(key);

			sb.append("dataObjListName:")
					.append(key).append("\n")
					.append("DataObjList Sql:")
					.append(md.getSql())
					.append("\n");
			UDOLinkLogFactory.info(new StringBuffer("dataObjListName:").append(key).toString());

			StringBuffer sql = new StringBuffer(md.getSql());

			if (md.getFixedFilter() != null) {
				sql.append(" where ").append(md.getFixedFilter());
			}

			if (md.getFixedOrdering() != null) {
				sql.append(" order by ").append(md.getFixedOrdering());
			}

			UDOLinkLogFactory.info(new StringBuffer("DataObjList Sql:").append(sql.toString()).toString());
		}
		return sb.toString();
	}

	/**
	 * Drops all entries and marks the manager uninitialized, so the next init rescans; until then
	 * lookups return null.
	 */
	public synchronized void clear() {
		if (_metaDatas != null) {
			_metaDatas.clear();
		}

		_metaDatas = null;
		_hasInit = false;
	}

	/**
	 * Removes every registered temporary name from the cache and empties the name list.
	 */
	public void clearTemporaryMetaDatas() {
		String name;

		// Holds the list lock for the whole loop, so no name can be added or removed between
		// reading the size and clearing.
		synchronized (_temporaryMetaDatas) {
			int size = _temporaryMetaDatas.size();

			for (int i = 0; i < size; i++) {
				name = (String) _temporaryMetaDatas.get(i);
				_metaDatas.remove(name);
			}
			_temporaryMetaDatas.clear();
		}
	}

	/**
	 * Touches the cache only for names registered as temporary, so a lasting entry with that name
	 * is left alone. If the name was registered twice, only one list entry is removed.
	 */
	public void clearTemporaryMetaData(String metaDataName) {
		if (_temporaryMetaDatas.contains(metaDataName)) {
			_temporaryMetaDatas.remove(metaDataName);
			_metaDatas.remove(metaDataName);
		}
	}

	/**
	 * Only records the name; it does not check that the cache holds it.
	 */
	public void pubIntoTemporaryMetaDatas(String metaDataName) {
		_temporaryMetaDatas.add(metaDataName);
	}

	/**
	 * Method initMetaDataAgain.
	 * @param tableorTeview loadMetadata.getMetaDataName()
	 * The purpose is re-fetch a new table information corresponding to its meta data when meta data has
	 * changed or create a new metadata.
	 * 功能描述:重新获取某元数据相关的表的属性，以达到当元数据有修改或新增时，重新组织的目的
	 */
	public void initMetaDataAgain(String tableorTeview) throws OPException {
		// Walks every cached name and updates only the metadata that reports itself as
		// new-version, looked up through OPSysManager.
		Object[] metaDataNames = MetaDataManager.getInstance().getAllMataDataNames();
		OPSysManager osys = OPSysManager.getInstance(); 
		DBPersistenceManager dbPersistenceManager = null;

		for (int i = 0; i < metaDataNames.length; i++) {
			//Is a new metadata?
			boolean flag = osys.getMetaData(metaDataNames[i].toString()).isNewVersion();
			if (!flag) {
				continue;
			}
				
			// A missing or empty data source name selects the default persistence manager.
			String sourceID = osys.getMetaData(metaDataNames[i].toString()).getDataSourceName();
			if (sourceID == null || sourceID.length() == 0) {
				dbPersistenceManager = osys.getDBPersistenceManager();
			}else{
				dbPersistenceManager = osys.getDBPersistenceManager(sourceID);	
			}
				
			// A missing manager or JDBC login aborts the whole pass with an OPException.
			// Attributes already updated for earlier metadata stay changed.
			if (dbPersistenceManager == null){
				if (sourceID == null || sourceID.length() == 0 || sourceID.equalsIgnoreCase("")) {
					throw new OPException(new StringBuffer(
					"pm is null! Can not get the pm of the DefaultDataSourceID '").append(osys.getDefaultDatasSourceID())
					.append("'").toString());
				}else {
					throw new OPException(new StringBuffer(
							"pm is null! Can not get the pm of the DataSourceID '").append(sourceID).append("' in the ")
							.append(metaDataNames[i]).append(".xml").toString());
				}
			}else if (dbPersistenceManager.getJdbcLogin() == null) {
				if (sourceID == null || sourceID.length() == 0 || sourceID.equalsIgnoreCase("")) {
					throw new OPException("pm is null! Please Check the DefaultDataSourceID ");
				}else {
					throw new OPException(new StringBuffer(
					"pm is null! Please Check the dataSourceName in the ").append(metaDataNames[i]).append(".xml").toString());
				}
			}else {
				String dbUser = dbPersistenceManager.getJdbcLogin().getUserName();
				DBToolKit dBToolKit = (DBToolKit) dbPersistenceManager.getToolkit(ToolKitFactory.DB_TOOLKIT);
				Attributes attrs = osys.getMetaData(metaDataNames[i].toString()).getAttributes();
				Tables tables =  osys.getMetaData(metaDataNames[i].toString()).getTables();				
				int tableSize = tables.size();
				int count = osys.getMetaData(metaDataNames[i].toString()).getAttrCount();
				for (int j = 0; j < count; j++) {
					Attribute attribute = attrs.getAttribute(j);
					String tableName = attribute.getTableName().toUpperCase();
					String columnName = attribute.getColumnName().toUpperCase();
					// Table and column names are upper-cased before querying under the login's
					// user. No matching column aborts the pass with an OPException that names the
					// XML file.
					ColumnBean[] columnBean = dBToolKit.getColumns(dbUser, tableName, columnName);
					if (columnBean == null || columnBean.length == 0) {
						if (sourceID == null || sourceID.length() == 0 || sourceID.equalsIgnoreCase("")) {
						   throw new OPException(new StringBuffer(
								  "Can not get the table '").append(tableName).append("' in the defaultDataSourceID '").append(osys.getDefaultDatasSourceID())
								  .append("'; Or can not get the column '").append(columnName).append("' in this table! Please check the '")
								  .append(metaDataNames[i]).append(".xml'").toString());
						}else {
						   throw new OPException(new StringBuffer(
									"Can not get the table '").append(tableName).append("' in the DataSourceID '").append(sourceID)
									.append("'; Or can not get the column '").append(columnName).append("' in this table! Please check the '")
									.append(metaDataNames[i]).append(".xml'").toString());
						}
					} else {
						// Uses only the first returned column. Only a nullable code of exactly 1
						// counts as nullable; any other code marks the column not null.
						boolean isNullable = true;
					    if (columnBean[0].getNullable() != 1) {
							isNullable = false;
						}
					    //Modify attribute element values ?
					    attribute.setIsNullable(isNullable);
					    attribute.setMaxlength(columnBean[0].getColumnSize());
					    attribute.setDataType(columnBean[0].getDataType());
					    
					    //Modify pk element values ?
					    attribute.setPrimaryKey("false");
						  for (int m = 0; m < tableSize; m++) {
						      Table tab = tables.getTable(m);
						      PK[] pk = tab.getPks();
						      for (int k = 0; k < pk.length; k++) {
							      if (attribute.getFullName().toUpperCase().equalsIgnoreCase(pk[k].getFullName().toUpperCase())) {
								      attribute.setPrimaryKey("true");
								      pk[k].setDataType(attribute.getDataType());
								      pk[k].setAutoIncrement(attribute.isAutoIncrement());
								      break;
							      }
							  }
						      if (attribute.isPrimaryKey()){
							      break;
						      }
						  }
						  
						  //Modify ref element values ?
						  attribute.setRef("false");
						  for (int m = 0; m < tableSize; m++) {
						      Table tab = tables.getTable(m);
						      Ref[] ref = tab.getRefs();
						      if (ref == null || ref.length == 0) {
								  continue;
							  }
						      for (int k = 0; k < ref.length; k++) {
						    	  if (attribute.getFullName().toUpperCase().equalsIgnoreCase(ref[k].getFullName().toUpperCase())) {
						    		  attribute.setRef("true");
							          break;
						    	  }
						      }
						      if (attribute.isRef()){
							      break;
						      }
						  }
				    }
				}
			}
		}
	}
	
	/**
	 * Parses the XML string and caches the result under the name, replacing any entry with that
	 * name. With isCach false, the name is also registered as temporary. A null string returns
	 * null without changing the cache. A parse failure is reported and rethrown as
	 * OPUnsupportedException, and nothing is cached.
	 */
	public MetaData load(String metaDataName, String xmlString, boolean isCach) {
		if (xmlString == null) {
			Helper.println(new StringBuffer("Xml-metadata String [").append(metaDataName).append("] is null!").toString());
			return null;
		}
		
		DataSetMetaDataImpl dSetMetaData = null;
		try {
			dSetMetaData = new DataSetMetaDataImpl(metaDataName, xmlString, true);

			logger.info(new StringBuffer(
					"successed on loading Temporary DataSetMetaData: ").
						 append(
					metaDataName).toString());

		}
		catch (Exception e) {
			e.printStackTrace();
			ExcAct.doHandle(e);

			Helper.println(
					new StringBuffer("failed on loading Temporary DataSetMetaData: ").append(
					metaDataName).toString());
			logger.info(
			 new StringBuffer("failed on loading Temporary DataSetMetaData: ").
					 append(metaDataName).toString());		
		    throw new OPUnsupportedException(e.getMessage());
	}
		// Creates the table when load runs before init; a later init replaces it.
		if (_metaDatas == null) {
			_metaDatas = new Hashtable();
		}
		_metaDatas.put(metaDataName, dSetMetaData);
		
		if(isCach == false)
		    pubIntoTemporaryMetaDatas(metaDataName);

		return dSetMetaData;
}

	/**
	 * Parses the same way as load, but the result is only returned, never cached or registered.
	 */
	public MetaData createMetaData(String metaDataName, String xmlString) {
		if (xmlString == null) {
			Helper.println(new StringBuffer("Xml-metadata String [").append(metaDataName).append("] is null!").toString());
			return null;
		}

		DataSetMetaDataImpl dSetMetaData = null;
			try {
				dSetMetaData = new DataSetMetaDataImpl(metaDataName, xmlString, true);
		
				logger.info(new StringBuffer(
						"successed on creating Temporary DataSetMetaData: ").
							 append(
							metaDataName).toString());
				return dSetMetaData;
			}
			catch (Exception e) {
				e.printStackTrace();
				ExcAct.doHandle(e);
		
				Helper.println(
						new StringBuffer("failed on creating Temporary DataSetMetaData: ").append(
						metaDataName).toString());
				logger.info(
				 new StringBuffer("failed on creating Temporary DataSetMetaData: ").
						 append(metaDataName).toString());		
			    throw new OPUnsupportedException(e.getMessage());
		}
	}
	
	/**
	 * Builds a name from the thread name and the current millisecond, so "main" at 1234 gives
	 * "main1234". The 1 ms sleep lets the clock move on between calls on one thread, and a name
	 * already in the cache triggers another attempt.
	 */
	public String getRandomName() {
		try {
			Thread.sleep(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String name = new StringBuffer(
				Thread.currentThread().getName()).append(
						System.currentTimeMillis()).toString();
		if (_metaDatas.containsKey(name)) {
			name = getRandomName();
		}
		return name;
	}
}
