/*
 * Front end to the underlying metadata manager: it loads and refreshes definitions, caches them,
 * and returns them wrapped as MetaDataImpl. A shared instance is made when the class loads, and
 * the public constructors also allow wrappers around any other manager. initMetaDataAgain walks
 * every known metadata name and handles each one flagged as a new version. For each such
 * definition it finds the database behind its data source, reads live column information for each
 * real column, and writes nullability, size, type and primary and foreign key flags back into the
 * attributes. A missing data source, login, table or column stops the walk with a DrmException.
 */
package com.neusoft.drm.common.metadata;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmDBToolKit;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.common.DBToolKit.ColumnInfoBean;
import com.neusoft.drm.common.DBToolKit.DRMToolKitFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

public class MetaDataManager  {

	private static final ILogger logger = LoggerController.getILogger(MetaDataManager.class);

	protected com.neusoft.udolink.common.metadata.MetaDataManager uMetaDataManager = null;

	/**
	 * Created eagerly; its constructor takes the underlying manager's getInstance result, so
	 * getInstance always wraps that object.
	 */
	private static MetaDataManager mgr = new MetaDataManager();
	public MetaDataManager() {
		uMetaDataManager = com.neusoft.udolink.common.metadata.MetaDataManager.getInstance();
	}

	public MetaDataManager(com.neusoft.udolink.common.metadata.MetaDataManager metadatamanager) {
		this.uMetaDataManager = metadatamanager;
	}

	public void init(String dataObjListConfPath) {
		uMetaDataManager.init(dataObjListConfPath);
	}

	public void refresh() throws DrmException {
		// Any failure is logged under the code DRM_R_1005 and rethrown as a DrmException carrying
		// the cause.
		try {
			uMetaDataManager.refresh();
		} catch (Exception e) {
			logger.error("DRM_R_1005");
			throw new DrmException("DRM_R_1005", e);
		}
	}
	public static MetaDataManager getInstance() {
		return mgr;
	}
	
	public MetaData getDataSetMetaData(String dataSetName) {
		com.neusoft.udolink.common.metadata.MetaData metaData = uMetaDataManager.getDataSetMetaData(dataSetName);
		// Unknown names give null instead of a wrapper, so callers can test the result directly.
		if(metaData==null)
			return null;
		return new MetaDataImpl(metaData);
	}

	public void putIntoCache(String metaDataName, Object metaData) {
		uMetaDataManager.putIntoCache(metaDataName, metaData);
	}

	public String printAll() {
		return uMetaDataManager.printAll();
	}
	
	public java.lang.Object[] getAllMataDataNames() {
		return uMetaDataManager.getAllMataDataNames();
	}

	//更新Metadata
	public void initMetaDataAgain(String dataObjListConfPath)  throws DrmException  {
		// 1 得到所有Metadata元素名称
		Object[] metadatas = (Object[])(MetaDataManager.getInstance().getAllMataDataNames()); 
		// 2 根据元素名称获得元素
		DrmSysManager dsm = DrmSysManager.getInstance();
		// dpm and schemaName are reassigned for each metadata definition that gets refreshed.
		DBPersistenceManager dpm = null;
		String schemaName = "";
		for ( int i = 0; i < metadatas.length; i++) {
			// 3 查看元素是否更新
			boolean isNewVersion = false;
			// Metadata not flagged as a new version is left untouched.
			isNewVersion = dsm.getMetaData(metadatas[i].toString()).isNewVersion();
			if (!isNewVersion) {
				// 4.1 判断是否要更新
				continue;
			} else {
				// 4.2 判断是否要更新
				String dataSouurceID = dsm.getMetaData(metadatas[i].toString()).getDataSourceName();
				// A null or empty data source name selects the default persistence manager; the
				// same test later chooses the wording of each exception.
				if ((dataSouurceID == null)||(dataSouurceID.length() == 0)||(dataSouurceID.equalsIgnoreCase(""))) {
					// getDefaultSourceID
					dpm = DrmSysManager.getInstance().getDBPersistenceManager();					
				} else {					
					dpm = DrmSysManager.getInstance().getDBPersistenceManager(dataSouurceID);					
				}

				// 5 得到数据库信息				
				if (dpm==null) {
					// 5.1 无法得到数据库信息时,抛异常
					if ((dataSouurceID == null)||(dataSouurceID.length() == 0)||(dataSouurceID.equalsIgnoreCase(""))) {
						throw new DrmException("pm is null! Can not get the pm of the DefaultDataSourceID '"+DrmSysManager.getInstance().getDefaultDatasSourceID()+"'");
					} else {
						throw new DrmException("pm is null! Can not get the pm of the DataSourceID '"+dataSouurceID+"' in the "+metadatas[i]+".xml");
					}
				} else {
					// Without a JDBC login there is no schema to query, so the walk stops here.
					if (dpm.getJdbcLogin()==null) {
						// 5.1 无法得到数据库信息时,抛异常
						if ((dataSouurceID == null)||(dataSouurceID.length() == 0)||(dataSouurceID.equalsIgnoreCase(""))) {
							throw new DrmException("pm is null! Please Check the DefaultDataSourceID ");
						} else {
							throw new DrmException("pm is null! Please Check the dataSourceName in the "+metadatas[i]+".xml");
						}
					} else {
						// The login user name is used as the schema for every column lookup of
						// this definition.
						schemaName = dpm.getJdbcLogin().getUserName();
					}						
				}					
						
				// 6 得到数据库操作类				
				DrmDBToolKit dbTK = ( (DrmDBToolKit) dpm.getToolkit(DRMToolKitFactory.DB_TOOLKIT) );				
							
				//列变量
				String tInfo = "" ;
				String cInfo = "" ;
								
				// 7 得到DataSet的所有域				
				Attributes attrs = dsm.getMetaData(metadatas[i].toString()).getAttributes();
				
				// 8 得到DataSet的所有表				
				Tables tables = dsm.getMetaData(metadatas[i].toString()).getTables();
				Table tmpTab = null;
				PK[] pks ;
				Ref[] fks ;

				// 域数目
				int iAttrCount = dsm.getMetaData(metadatas[i].toString()).getAttrCount();	
				// Both key scans below walk all of these tables for each attribute.
				int iTabCount = tables.size();
				// 
				for ( int j = 0; j < iAttrCount; j++) {					
					// 9 判断
					Attribute attr = attrs.getAttribute(j);

					// Table and column names are upper-cased before the database lookup.
					tInfo = (String) attr.getTableName();
					tInfo = tInfo.toUpperCase();
					cInfo = (String) attr.getColumnName();
					cInfo = cInfo.toUpperCase() ;

					// 虚拟列不对应数据库列,跳过
					if (attr.isFakeColumn()) {
						// Fake columns have no database column, so they keep their configured
						// type, size and key flags.
						continue;
					}					
					
					// 10 得到所有列信息
					ColumnInfoBean[] cibs = dbTK.getColumnInfo(schemaName, tInfo, cInfo);
					// No result means the table or column is absent, and the whole refresh aborts;
					// attributes updated before this point keep their new values.
					if ((cibs == null)||(cibs.length == 0)) {
						// 10.1 无法得到表信息或者列信息时,抛异常
						if ((dataSouurceID == null)||(dataSouurceID.length() == 0)||(dataSouurceID.equalsIgnoreCase(""))) {
							throw new DrmException("Can not get the table '"+tInfo+"' in the defaultDataSourceID '"+DrmSysManager.getInstance().getDefaultDatasSourceID()+"'; Or can not get the column '"+cInfo+"' in this table! Please check the '"+metadatas[i]+".xml'");
						} else {
							throw new DrmException("Can not get the table '"+tInfo+"' in the DataSourceID '"+dataSouurceID+"'; Or can not get the column '"+cInfo+"' in this table! Please check the '"+metadatas[i]+".xml'");
						}
					} else {
						// 10.2 设置属性信息								
						boolean bNullable = cibs[0].getNullable() == 1 ? true : false;
						attr.setIsNullable(bNullable);	
						attr.setMaxlength(cibs[0].getColumnSize());
						attr.setDataType(cibs[0].getDataType());
					}
					
					// 11 判断将该域标记为主键
					PK pk = null;
					// Cleared first, so an attribute that no longer matches any primary key loses
					// its old mark.
					attr.setPrimaryKey("false");
					for ( int k = 0; k < iTabCount; k++) {						
						tmpTab = tables.getTable(k);
						pks = tmpTab.getPks();							
						if (pks == null || pks.length == 0) {
							
						} else {
							for ( int m = 0; m < pks.length; m++) {								
								pk = pks[m];
								// Names that differ only in letter case match, so Orders_Id
								// matches ORDERS_ID.
								if (attr.getFullName().toUpperCase().equalsIgnoreCase(pk.getFullName().toUpperCase())) {
									attr.setPrimaryKey("true");
									// The matching key takes the attribute's freshly read data
									// type and its auto-increment flag.
									pk.setDataType(attr.getDataType());
									pk.setAutoIncrement(attr.isAutoIncrement());
									break;
								}
							}
						}
						// Stops scanning tables once one of them has supplied a match.
						if (attr.isPrimaryKey()) {
							break;
						}
					}
					
					// 12 判断将该域标记为外键
					Ref fk = null;
					// The foreign key flag is cleared and recomputed the same way; Table.getRefs
					// returns null for a table without refs, which the check below handles.
					attr.setRef("false");
					for ( int k = 0; k < iTabCount; k++) {						
						tmpTab = tables.getTable(k);
						fks = tmpTab.getRefs();							
						if (fks == null || fks.length == 0) {
							
						} else {
							for ( int m = 0; m < fks.length; m++) {								
								fk = fks[m];
								if (attr.getFullName().toUpperCase().equalsIgnoreCase(fk.getFullName().toUpperCase())) {
									attr.setRef("true");
									break;
								}
							}
						}
						if (attr.isRef()) {
							break;
						}
					}
				}
			}
		}
	}

	public void clearTemporaryMetaDatas(){
		uMetaDataManager.clearTemporaryMetaDatas();
	}
	
	public void clearTemporaryMetaData(String drmMetaDataName){
		uMetaDataManager.clearTemporaryMetaData(drmMetaDataName);
	}
}
