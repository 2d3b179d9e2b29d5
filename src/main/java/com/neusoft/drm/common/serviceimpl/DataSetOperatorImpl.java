/*
 * Converts data sets between the drm logical form and the underlying udolink physical form.
 * convertToPhysical returns the wrapped udolink data set when one exists; otherwise it builds a
 * new list whose attribute names are mapped to physical field names. convertToLogical pairs a
 * udolink data set with a data source ID in a drm DataSetImpl.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.DrmServiceOperator;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.common.spi.DataSetOperator;
import com.neusoft.drm.dataexpress.impl.DataSetImpl;
import com.neusoft.drm.op.impl.DataObjListImpl;
import com.neusoft.udolink.dataexpress.DataSet;

public class DataSetOperatorImpl implements DataSetOperator {

    public DataSetOperatorImpl() {

    }
    /**
     * The argument must be a drm DataSetImpl, and when it wraps no udolink set it must also be a
     * DataObjListImpl, otherwise the casts throw ClassCastException.
     */
    public DataSet convertToPhysical(com.neusoft.drm.dataexpress.DataSet dataSet){
        DataSet uDataSet = (DataSet)((DataSetImpl)dataSet).getUdoLDataSet();
        if(uDataSet != null ) return (DataSet)uDataSet;
        DataObjListImpl drmObjListImpl= (DataObjListImpl)dataSet;
        String tableName = (String)dataSet.getDataSetName();
        String[] sLogicalNames = (String[])drmObjListImpl.getAttrNames();
        String[] sPhysicalNames = new String[sLogicalNames.length];
        String dsId = ((DataSetImpl)dataSet).getDSID();
        // Field-name mapping comes from the DrmServiceOperator of the data set's own data source,
        // looked up by table name and logical name. Names keep their positions, so
        // sLogicalNames[i] maps to sPhysicalNames[i].
        DrmServiceOperator _drmServciceMgr = DrmSysManager.
                                    getDrmServiceOperator(dsId);
        for(int i=0;i<sLogicalNames.length;i++){
            sPhysicalNames[i] = (String)_drmServciceMgr.getFieldName
                                (tableName,sLogicalNames[i]);
        }
        com.neusoft.udolink.op.impl.DataObjListImpl
            uDataObjListImpl= new com.neusoft.udolink.op.impl.DataObjListImpl();

        // Only the attribute names are set on the new udolink list.
        uDataObjListImpl.setAttrNames(sPhysicalNames);

        return (DataSet)uDataObjListImpl;
    }

    public com.neusoft.drm.dataexpress.DataSet convertToLogical(
                                             DataSet dataSet,
                                             String dsID){
        // The argument must be a udolink DataSetImpl; it is passed with dsID to a new drm
        // DataSetImpl.
        com.neusoft.udolink.dataexpress.impl.DataSetImpl udset =
            (com.neusoft.udolink.dataexpress.impl.DataSetImpl)dataSet;
        DataSetImpl drmDset = new DataSetImpl(udset,dsID);
        return drmDset;
    }
}
