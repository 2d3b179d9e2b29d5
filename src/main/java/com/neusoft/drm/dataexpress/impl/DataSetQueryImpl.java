/*
 * Adapts a udolink DataSetQuery to the DRM DataSetQuery interface. The constructors store the
 * persistence manager, cast to DataSetPersistenceManagerImpl. The name-based constructor also
 * adopts the udolink query that QueryImpl built and loads metadata for that name. execute runs the
 * udolink query, supplies metadata if the result has none, and returns the result wrapped in a DRM
 * DataSetImpl. Metadata and expression conversion are forwarded to the udolink query.
 */
package com.neusoft.drm.dataexpress.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.PersistenceManager;
import com.neusoft.drm.common.impl.DataSetPersistenceManagerImpl;
import com.neusoft.drm.common.impl.QueryImpl;
import com.neusoft.drm.dataexpress.DataSetQuery;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.metadata.DataSetMetaData;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataManager;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

public class DataSetQueryImpl extends QueryImpl implements DataSetQuery {

    private static final ILogger logger = LoggerController.getILogger(DataSetQueryImpl.class);

    /**
     * This delegate is set only by the name constructor and the udolink-query constructor. After
     * the other constructors it stays null, and execute then ends in its catch block.
     */
    protected com.neusoft.udolink.dataexpress.DataSetQuery dataSetQuery = null;
    protected DataSetPersistenceManagerImpl _dsetpm;

    public DataSetQueryImpl() {
    }

    public DataSetQueryImpl(PersistenceManager pm) {
        super(pm);
        // The persistence manager must be a DataSetPersistenceManagerImpl; any other
        // implementation throws ClassCastException during construction.
        _dsetpm = (DataSetPersistenceManagerImpl)pm;
    }

    public DataSetQueryImpl(DBPersistenceManager pm) {
        super(pm);
        _dsetpm = (DataSetPersistenceManagerImpl)pm;
    }

    public DataSetQueryImpl(DBPersistenceManager pm, String dataSetName) {
        super(pm,dataSetName);
        _dsetpm = (DataSetPersistenceManagerImpl)pm;
        // uQueryImpl is the udolink query that the superclass constructor built for dataSetName,
        // and it becomes this wrapper's delegate. The metadata for the same name is then looked up
        // in MetaDataManager.
        dataSetQuery = ( com.neusoft.udolink.dataexpress.impl.DataSetQueryImpl )uQueryImpl;
        _metaData =MetaDataManager.getInstance().getDataSetMetaData(dataSetName);
    }

    public DataSetQueryImpl(com.neusoft.udolink.dataexpress.DataSetQuery dataSetQuery) {
        // Only the delegate is set here, so getPersistenceManager and getDataSetPM return null for
        // queries built this way.
        this.dataSetQuery = dataSetQuery;
    }

    public com.neusoft.udolink.dataexpress.impl.DataSetQueryImpl getUdoLDataSetQuery() {
        return (com.neusoft.udolink.dataexpress.impl.DataSetQueryImpl) dataSetQuery;
    }

    public Object execute() throws DrmException {
        try {
            // The result must be the udolink DataSetImpl; anything else throws ClassCastException,
            // which the catch below turns into a DrmException.
            com.neusoft.udolink.dataexpress.impl.DataSetImpl dset = (com.neusoft.udolink.dataexpress.impl.DataSetImpl)getUdoLDataSetQuery().execute();

            // Metadata missing from the result is looked up in OPSysManager by the set's name
            // before wrapping.
            if(dset.getMetaData() == null)
                dset.setMetaData(OPSysManager.getInstance().getMetaData(dset.getDataSetName()));

            DataSetImpl drmset = new DataSetImpl(dset);
            drmset.setDrmConvert(false);

            return drmset;
        }
        catch (Exception e) {
        	
        	// Any failure, including a null delegate or a failed cast, is logged under code
        	// DRM_R_1005. It is then rethrown as a DrmException with that code and the original
        	// exception attached.
        	ExceWorker er=ExceWorkerFactory.newInstance("DRM_R_1005",e,"业务数据查询失败");
            ExceHelper.log(er);
        	
            throw new DrmException("DRM_R_1005",e);
        }
    }

    /**
     * 获得查询语句的persistencemanager,
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @return <code>PersistenceManager</code>
     */
    public PersistenceManager getPersistenceManager() {
        return _dsetpm;
    }

    /**
     * 获得DataSet的元数据信息
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @return metaData
     */
    public DataSetMetaData getDataSetMetaData() {
        return getUdoLDataSetQuery().getDataSetMetaData();
    }

    public DataSetPersistenceManagerImpl getDataSetPM(){
        // getPersistenceManager returns the stored _dsetpm, so this reads the same field that
        // setDataSetPM replaces.
        return (DataSetPersistenceManagerImpl)getPersistenceManager();
    }

    public void setDataSetPM(DataSetPersistenceManagerImpl pm){
        _dsetpm=pm;
    }

    public String convertToSql(String sExpression,MetaData metadata){
        return getUdoLDataSetQuery().convertToSql(sExpression,metadata);
    }

    public String convertUnit(String unit,MetaData metadata){
     return getUdoLDataSetQuery().convertUnit(unit,metadata);
    }

}
