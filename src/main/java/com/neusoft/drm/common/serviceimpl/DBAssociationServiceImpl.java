/*
 * Resolves field associations stored in the cache under servicID, where each entry links a source
 * field to a target field written as dataSourceID.table.field. Incoming names of the form
 * dataSource.table.field are first normalised by getdbDSTableField, which swaps the data source
 * part for its ID using getDSID and the DataSourceService. The association lookups then scan every
 * cached entry and collect the field on the opposite end. getAssociationData runs a select on each
 * associated field's table in that field's data source for the given value. Query failures are
 * logged and surface as DRMToolException with code DRM_R_1005.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.DrmDBPersistenceManager;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.serviceimpl.beanimpl.DataSourceServiceInfoBean;
import com.neusoft.drm.common.serviceimpl.cacheimpl.DBAssociationCacheImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.spi.DBAssociationService;
import com.neusoft.drm.common.spi.DBAssociationServiceInfo;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.DataSourceService;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.List;

public class DBAssociationServiceImpl extends GenericService implements
		DBAssociationService {

	String servicID = "DRM_SYS_FieldsAssociation";
	private final static ILogger logger = LoggerController
			.getILogger(DBAssociationServiceImpl.class);

	public DBAssociationServiceImpl() {
	}

	/**
	 * Fetches one association entry from the cache by its ID.
	 */
	public DBAssociationServiceInfo getDBAssociationInfo(String dbAssociationID) {
		return (DBAssociationServiceInfo) this.getCache().getByID(
				dbAssociationID);
	}

    public List getAllDBAssociationID() {
      return getCache().getCacheIDList();
    }

	public List getAllDBAssociation(){
		return this.getCache().getMPKCacheIDList();
	}

	/**
	 * Collects the opposite end of every association touching the field. A matching source adds
	 * its target; otherwise a matching target adds its source, so an entry linking a field to
	 * itself adds it once.
	 */
	public List getDBAssociation(String dsTableField) {
		String dbStr = getdbDSTableField(dsTableField);
		List allList = (List) this.getCache().getAllCache();
		List list = new ArrayList(allList.size());
		DBAssociationServiceInfo info = null;
		for (int i = 0; i < allList.size(); i++) {
			info = (DBAssociationServiceInfo) allList.get(i);
			if (info.getSourceField().equals(dbStr)) {
				list.add(info.getTargetField());
			} else if (info.getTargetField().equals(dbStr)) {
				list.add(info.getSourceField());
			}
		}
		return list;
	}

	/**
	 * Normalises the name and, for each associated field, runs getAssociationData with the value,
	 * giving one DataSet per association in the same order.
	 */
	public List getAllAssociationData(String dsTableField, Object value) {
		String dbStr = getdbDSTableField(dsTableField);
		// Passing the already-normalised string works because getDSID also matches on the ID, so
		// the second normalisation leaves it unchanged.
		List associationList = getDBAssociation(dbStr);
		List dataSetList = new ArrayList(associationList.size());
		String sAssociationField = "";
		for (int i = 0; i < associationList.size(); i++) {
			sAssociationField = associationList.get(i).toString();
			dataSetList.add(getAssociationData(sAssociationField, value));
		}
		return dataSetList;
	}

	/**
	 * Returns the targets of entries whose source equals the normalised field, or null rather than
	 * an empty array when there are none.
	 */
	public String[] getTargetAssociation(String dsTableField) {
		String dbStr = getdbDSTableField(dsTableField);
		List allList = (List) this.getCache().getAllCache();
		List list = new ArrayList(allList.size());
		DBAssociationServiceInfo info = null;
		for (int i = 0; i < allList.size(); i++) {
			info = (DBAssociationServiceInfo) allList.get(i);
			if (info.getSourceField().equals(dbStr)) {
				list.add(info.getTargetField());
			}
		}
		if (list != null && list.size() != 0) {
			return (String[]) list.toArray(new String[list.size()]);
		}
		return null;
	}

	/**
	 * Mirror of getTargetAssociation: returns the sources of entries whose target equals the
	 * normalised field, or null when there are none.
	 */
	public String[] getSourceAssociation(String dsTableField) {
		String dbStr = getdbDSTableField(dsTableField);
		List allList = (List) this.getCache().getAllCache();
		List list = new ArrayList(allList.size());
		DBAssociationServiceInfo info = null;
		for (int i = 0; i < allList.size(); i++) {
			info = (DBAssociationServiceInfo) allList.get(i);
			if (info.getTargetField().equals(dbStr)) {
				list.add(info.getSourceField());
			}
		}
		if (list != null && list.size() != 0) {
			return (String[]) list.toArray(new String[list.size()]);
		}
		return null;
	}
	public DataSet[] getAssociationDatabyvalue(String dsTableField, Object value)
	{
		DataSet[] dataSetArr;
		String[] associationArr=null;
		String sAssociationField = "";
		String dbStr = getdbDSTableField(dsTableField);
		if(isSourceField(dbStr)){
			associationArr = getTargetAssociation(dbStr);
		}
		else{
			associationArr = getSourceAssociation(dbStr);
		}
		// A field with no associations gives an empty array rather than null, so callers can
		// iterate the result directly.
		if (associationArr == null) {
			return new DataSet[0];
		}
		dataSetArr = new DataSet[associationArr.length];
		for (int i = 0; i < associationArr.length; i++) {
			sAssociationField  = associationArr[i];
			dataSetArr[i] = getAssociationData(sAssociationField, value);
		}
		return dataSetArr;
	}
	private boolean isSourceField(String dsTableField){

		return false;
	}

	/**
	 * Splits sAssociationField at its first and last dots; for example, HR.dbo.EMP.ID gives data
	 * source HR, table dbo.EMP and field ID. The string needs at least two dots: with only one,
	 * the table substring's end precedes its start and substring throws.
	 */
	protected DataSet getAssociationData(String sAssociationField, Object value) {
		String sDataSource = sAssociationField.substring(0, sAssociationField.
				indexOf("."));
		String sTableName = sAssociationField.
				substring(sAssociationField.indexOf(".") + 1,
						  sAssociationField.lastIndexOf("."));
		String sFieldName = sAssociationField.
				substring(sAssociationField.lastIndexOf(".") + 1);

		// quotes in the value are doubled so it stays inside the string literal
		String sql = new StringBuffer("select * from ").append(sTableName).append(
				" where ").
				append(sFieldName).append(" = '").append(String.valueOf(value).replace("'", "''")).append("'").
				toString();

		DataSet dataSet = null;
		DrmSysManager manager = DrmSysManager.getInstance();
		// The persistence manager is chosen by the data source ID that getDSID resolves from the
		// name or ID in the field string.
		DrmDBPersistenceManager pm =
				(DrmDBPersistenceManager)
				manager.getDBPersistenceManager(getDSID(sDataSource));
		try {
			dataSet = (DataSet) pm.executeQuery(sql);
			return dataSet;
		}
		catch (Exception e) {
			ExceWorker er =
					ExceWorkerFactory.newInstance("DRM_R_1005", e, "业务数据查询失败");
			er.setParam("AssociationField", sAssociationField);
			er.setParam("Value", value);
			er.setParam("SQL", sql);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1005");
		}
	}


	protected ObjectCache newObjectCache() {
		return new DBAssociationCacheImpl();
	}

	protected String getServiceID() {
		return servicID;
	}
	/**
	 * Scans every data source bean and compares the trimmed name against each bean's trimmed name
	 * and trimmed ID. The loop keeps the last match, and null is returned when none matches.
	 */
	protected String getDSID(String dsName){

           DataSourceService dataSourceService =
                             (DataSourceService)
                             DRMToolServiceFactory.getInstance().getService(
                             "com.neusoft.drm.common.spi.DataSourceService"
                             );
		   List list = dataSourceService.getAllDataSourceBean();
		   String dsID =null;
		   DataSourceServiceInfoBean bean = null;
		   for(int i=0;i<list.size();i++){
			bean = (DataSourceServiceInfoBean)list.get(i);
			if(dsName.trim().equals(bean.getDSName().trim()) ||
			   dsName.trim().equals(bean.getDSID().trim())){
				dsID = bean.getDSID();
			}
		  }
		  if(dsID!=null){
			return dsID;
		  }else return null;
    }
	/**
	 * Rebuilds the field string with its data source part replaced by the resolved ID; for
	 * example, HR.EMP.ID becomes DS01.EMP.ID when HR's ID is DS01. Through String.valueOf, an
	 * unresolved source yields the text null in that position.
	 */
	private String getdbDSTableField(String dsTableField){
		String sDataSource = dsTableField.substring(0, dsTableField.
								  indexOf("."));
		String sTableName = dsTableField.
					  substring(dsTableField.indexOf(".") + 1,
								  dsTableField.lastIndexOf("."));
		String sFieldName = dsTableField.
					  substring(dsTableField.lastIndexOf(".") + 1);
		String dbStr = new StringBuffer(String.valueOf(getDSID(sDataSource))).append(".").append(sTableName).
							append(".").append(sFieldName).toString();
		return dbStr;
	}
}
