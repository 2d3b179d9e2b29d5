/*
 * Builds DRM DataObjList instances by having the udolink DataObjListFactory create a list and then
 * wrapping it in the DRM DataSetImpl or DataObjListImpl. Several entry points first call init so
 * that the DrmSysManager singleton exists. Lists built by physical name use TableConvertService to
 * map the configured name to a table, then take primary keys from DBSchemaOperator and attribute
 * names from FieldConvertService. When reading a ResultSet, the object's table mapping decides who
 * reads the rows: either udolink, or this class, which moves the cursor with absolute and copies
 * rows with getOneRowDataObj. This class also honours the offset, the requested count and the
 * DrmSysManager result-set limit. Failures are logged through ExceHelper with the call's arguments
 * attached.
 */
package com.neusoft.drm.op;

import com.neusoft.drm.DrmPersistenceException;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.DBSchemaOperator;
import com.neusoft.drm.buildtime.DRMToolOperatorFactory;
import com.neusoft.drm.common.impl.DrmServiceOperatorImpl;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.FieldConvertService;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.drm.dataexpress.impl.DataSetImpl;
import com.neusoft.drm.op.impl.DataObjImpl;
import com.neusoft.drm.op.impl.DataObjListImpl;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.DataSourceAdapter;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.util.CharConvert;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.udolink.op.DataObjListFactory;
import com.neusoft.uniecs.ExcAct;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

/**
 * DRM中DataObjListFactory.java
 * 
 * DRM中要使用DRM的DataObjListFactory
 */

public class DrmDataObjListFactory
{	
	//-------------------------------------------------------
    //  使用LoggerController机制启动日志记录功能
    //-------------------------------------------------------
    private final static ILogger logger = LoggerController.getILogger(DrmDataObjListFactory.class);

    /**创建内存数据集。
     * 不按物理名创建时，若处于DRM环境且存在元数据，返回DRM的DafaObjList，否则返回null。
     * 按物理名创建时，根据物理表的主键和字段创建DRM的DafaObjList。@param
     * sDrmName：在DRM中已经配置的业务名称
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList
     * (java.lang.String)
     */
    public static DataObjList createDataObjList(String sDrmName, String sDsID, boolean byPhyscialName)
    {
        // init runs before any metadata or service lookup, so DrmSysManager exists on both
        // branches.
        init();
        // On the non-physical branch sDsID is never read; the result depends only on the DRM
        // context and on metadata registered under sDrmName.
        if(!byPhyscialName)
        {
        	
        	OPSysManager opManager = OPSysManager.getInstance();
        	MetaData dataSetMetaData = opManager.getMetaData(sDrmName);
        	if(OPSysManager.isDRMContext() && dataSetMetaData != null)
        	{
        		// The udolink list is cast to DataSet before wrapping, so the factory must return
        		// a DataSet for a configured name.
        		DataSet uDataSet = (DataSet)DataObjListFactory.createDataObjList(sDrmName);
        		DataSetImpl dataSet = new DataSetImpl(uDataSet);
        		return dataSet;
        	}
        	// Returned both outside a DRM context and when no metadata is registered for sDrmName.
        	return null;
        		
        }
        
        String[] arrPrimaryKeys = null;

        //获得配置的名字对应的物理名
        String drmDsID = getTableConvertService().getTableName(sDsID, sDrmName);

        //当前的处理方式是数据库优先，先获得数据库中的主键,再进行数据源和数据库间的转换
        DBSchemaOperator op = (DBSchemaOperator)DRMToolOperatorFactory
                .getInstance()
                .getOperator("com.neusoft.drm.buildtime.DBSchemaOperator");
        //把主键的逻辑名设置到dataObjList的主键中
        arrPrimaryKeys = op.getPrimaryKeys(sDsID, drmDsID);

        //把所有的字段数组设置到dataObjList的属性中
        String[] fields = null;
        // Field names come from the conversion service for this data source and mapped table, and
        // they become the attribute names of the new list.
        List fieldList = getFieldConvertService().getFieldNameList(sDsID,
                drmDsID);
        // Without configured fields no list is built, and callers receive null instead of an empty
        // set.
        if (fieldList == null || fieldList.size() == 0)
        {
        	return null;
        }

        // The typed array keeps the service's order, which is the attribute order of the list.
        fields = (String[]) fieldList.toArray(new String[fieldList.size()]);
        
        
        //创建一个空的dataObjList
        //由OPEngine的DataObjListFactory完成
        com.neusoft.udolink.dataexpress.impl.DataSetImpl udoDataObjListImpl =
                (com.neusoft.udolink.dataexpress.impl.DataSetImpl) DataObjListFactory
                .createDataObjList(drmDsID);
        // Attribute names and primary keys are set on the udolink set before it is wrapped, so the
        // DRM wrapper is built over the finished structure.
        udoDataObjListImpl.setAttrNames(fields);
        udoDataObjListImpl.setPrimaryKeys(arrPrimaryKeys);
        //把数据集再包一下
        DataObjList dataObjList = new DataSetImpl(udoDataObjListImpl, sDsID, byPhyscialName);
        
        return dataObjList;
        
    }

    /**
     * 创建内存数据集。
     * 此方法等同于createDataObjList(sDrmName, sDsID, false);
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList
     * (java.lang.String)
     */
    public static DataObjList createDataObjList(String sDrmName, String sDsID)
    {
        // Delegates with byPhyscialName false, so sDsID is never read.
        return createDataObjList(sDrmName, sDsID, false);
    }

    /**创建内存数据集。
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList
     * (java.lang.String)
     */
    public static DataObjList createDataObjList(String sDrmName)
    {
        // The data-source ID passed here is never read, because the chained call takes the
        // non-physical branch.
        return createDataObjList(sDrmName,"");
    }
    

    /**创建内存数据集。
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList
     * (java.lang.String[])
     */
    public static DataObjList createDataObjList(String[] fieldNames)
    {
        // Here the list is a plain DataObjListImpl, not a DataSetImpl, so it carries no
        // data-source ID or DRM metadata.
        init();
        //由UDO创建空的数据集
        com.neusoft.udolink.op.DataObjList udodataObjList = DataObjListFactory
                .createDataObjList(fieldNames);
        //临时数据集，不保存配置，保证效率
        DataObjList dataObjList = new DataObjListImpl(udodataObjList);
        return dataObjList;
    }

    /**把原始的rs中记录取出到DataObjList中。
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList
     * (java.lang.String, java.sql.ResultSet)
     */
    public static DataObjList createDataObjList(String sDrmName, ResultSet rs)
    {
        init();
        // udolink reads all the rows from rs under sDrmName; this method only wraps the result.
        com.neusoft.udolink.op.DataObjList udoDataObjList = DataObjListFactory.
        						createDataObjList(sDrmName, rs);
        //临时数据集，不保存配置，保证效率
        DataObjList dataObjList = new DataObjListImpl(udoDataObjList);
        return dataObjList;
    }

    /**
     * 把原始的rs中记录取出到DataObjList中。
     * @param rs
     */
    public static DataObjList createDataObjList(ResultSet rs) {
      init();
      com.neusoft.udolink.op.DataObjList udoDataObjList = DataObjListFactory.createDataObjList(rs);
      DataObjList dataObjList = new DataObjListImpl(udoDataObjList);
      return dataObjList;
    }

    /**根据已有的dataObjList的属性结构和名称创建dataObjList。
     * @see com.neusoft.udolink.op.DataObjListFactory#
     * makeSuitableDataObjList(java.lang.String,
     * com.neusoft.udolink.op.DataObjList)
     */
    public static DataObjList makeSuitableDataObjList(
    		String name,
            DataObjList dataObjList)
    {
      // The argument must be a DRM DataSetImpl, since its inner udolink list is needed; any other
      // DataObjList implementation throws ClassCastException.
      DataSetImpl drmDataObjListImpl = (DataSetImpl) dataObjList;
      com.neusoft.udolink.op.DataObjList udoDataObjList = drmDataObjListImpl.
    		  									getUdoLDataObjList();
      com.neusoft.udolink.op.DataObjList udoDataObjListImpl = DataObjListFactory.
      					makeSuitableDataObjList(name, udoDataObjList);
      // The copy is returned as a DataObjListImpl, even though the input was a DataSetImpl.
      DataObjList dataObjList1 = new DataObjListImpl(udoDataObjListImpl);
      return dataObjList1;
    }

    /**把原始的rs中记录取出到DataObjList中。
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList(java
     * .lang.String, java.sql.ResultSet, int, int)
     */
    public static DataObjList createDataObjList(
    		String sServiceDs,
    		String gObjectName,
    		ResultSet rs,
          	int iOffset,
			int iNumber)
    {
        //获得对象对应的物理表名
        DrmServiceOperatorImpl dsOp = new DrmServiceOperatorImpl(sServiceDs);
        // The service configured for sServiceDs maps the object name to a table name.
        String drmName = dsOp.getTableName(gObjectName);
        // An object with no distinct table mapping comes back unchanged, and that equality sends
        // it down the udolink path.
        boolean isUdoDs = gObjectName.equals(drmName);

        DataObjList dataObjList = null;
        if (isUdoDs)
        {//如果是udolink数据源,调用udolink的方法实现
            dataObjList = createUdoDataObjList(gObjectName, rs, iOffset, iNumber);
        }
        else
        {//如果是drm数据源
            // The DRM path builds the list by physical name and copies rows itself, honouring the
            // result-set limit.
            dataObjList = createDrmDataObjList(sServiceDs, gObjectName, rs, 
            									iOffset, iNumber);
        }

        return dataObjList;
    }
    
    
    /**
     * 把resultSet中的记录转化为DRM DataObjList
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList(java
     * .sql.ResultSet, int, int)
     */
    public static DataObjList createDataObjList( 
    		String sDsID,
            ResultSet rs,
            int iOffset,
            int iNumber,
            String sql) {
    	// udolink reads iNumber rows starting at iOffset; this method then adds SQL, metadata and
    	// the data-source ID.
    	com.neusoft.udolink.op.DataObjList udoList = DataObjListFactory.createDataObjList(rs,	iOffset, iNumber);
        com.neusoft.udolink.dataexpress.impl.DataSetImpl udset =
            (com.neusoft.udolink.dataexpress.impl.DataSetImpl)udoList;
        // The SQL is stored first, because makeMetadataFromResultSet below receives it through
        // getSQL.
        udset.setSQL(sql);
        //设定数据集元数据
        if (udset != null && udset.getDataSetName() == null)
        {
            // Metadata is derived from the ResultSet only when the set has no data-set name yet.
            udset.makeMetadataFromResultSet(sDsID,udset.getSQL(), rs, null);
        }
        // The data-source ID is set after metadata creation; makeMetadataFromResultSet receives
        // sDsID directly.
        udset.setDSID(sDsID);
        //把udo的数据集再改为drm的数据集
		DataSetImpl drmList = new DataSetImpl(udset);
		return drmList;
   }

    /**
     * 初始化，确保DrmSysManager已创建
     */
    private static void init() {
        // Called only for its side effect of creating the DrmSysManager singleton; the instance is
        // discarded.
        DrmSysManager.getInstance();
    }
    
    
    /**
     * 把结果集指针移动到第offset行之前，offset小于1时不移动。
     * 
     * @param offset - int 下一次next()要读取的行号
     * @param rs - ResultSet 要移动的结果集
     */
    private static void absolute(ResultSet rs, int offset) {
    	// offset is 1-based, the row the next next() call should read; null rs or offset below 1
    	// leaves the cursor untouched (offset 1 puts a scrollable set back before the first row).
    	if (rs == null) return;
    	// For example, offset 3 on a scrollable set calls absolute(2), leaving the cursor on row
    	// 2, so the next next() reads row 3.
    	if (offset < 1) return;
    	
        try {
            // Any type other than TYPE_FORWARD_ONLY is taken to support absolute positioning.
            if(rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {
                rs.absolute(offset-1);
            }
            else{//如果是只能往前滚动，则使用next跳转。
                //移动指针
                for (int i = 1; i < offset; i++) {
                    // With offset 3 this loop runs twice; the return value of next is ignored, so
                    // a set shorter than the offset just ends up exhausted.
                    rs.next();
                }
            }
        } catch (Throwable t) {
			// Failures are logged and rethrown, so the caller never reads from a cursor that may
			// be left partly moved.
			ExceWorker er = ExceWorkerFactory.newInstance(t);			
			er.setParam("ResultSet", rs);		
			er.setParam("Offset", offset);		
        	ExceHelper.log(er);
        	// Errors propagate unchanged, while every other Throwable is cast to Exception and
        	// wrapped.
        	if (t instanceof Error) throw (Error) t;
        	throw new DrmPersistenceException((Exception) t);
		}
    }
    
    /**
     * 得到一条数据,数据类型为DataObj.
     * @param dset - DataObjList
     * @param rs - ResultSet 当前位置为要读的那条记录
     * @return DataObj
     */
    private static DataObjImpl getOneRowDataObj(DataObjList dset,
            									ResultSet rs) {
        // dset must be a DataObjListImpl, because its logical and physical name arrays drive the
        // column reads.
        DataObjListImpl dataObj = (DataObjListImpl)dset;

        // The caller discards the returned object, so the row reaches the list only through what
        // this constructor and setValue do with dset.
        DataObjImpl obj = new DataObjImpl(dset);
        // A null converter means column values are stored exactly as the driver returns them.
        CharConvert cc = DataSourceAdapter.getCharConverter(rs);
        String[] sAttrs = dataObj.getLogicalNames();
        String[] sPhyNames = dataObj.getPhysicalNames();
        
        String sColName = "";//实际数据集字段名
        String sAttrName = "";//数据集字段名
        Object value = null;
        // Logical name i is read from physical column i, so the physical array needs at least as
        // many entries as the logical one.
        int iCounts = sAttrs.length;
        HashMap pks = new HashMap(3);
        try {
            if (cc == null) {
                for (int i = 0; i < iCounts; i++) {
					sAttrName = sAttrs[i];
					sColName = sPhyNames[i];

					//将resultSet中的一行赋值给mBuffer
                    value = rs.getObject(sColName);
    				// Primary-key values are collected under their logical names as each attribute
    				// is copied.
    				if (obj.isPK(sAttrName)) pks.put(sAttrName, value);
    				obj.setValue(sAttrName, value);
                }
                return obj;
            } else {
                for (int i = 0; i < iCounts; i++) {
					sAttrName = sAttrs[i];
					sColName = sPhyNames[i];

					//将resultSet中的一行赋值给mBuffer
                    value = rs.getObject(sColName);
					// Only String values pass through the converter; numbers, dates and nulls are
					// stored as returned.
					if (value instanceof String){
					    value = cc.decode(value.toString());
					}
    
					if(obj.isPK(sAttrName)) pks.put(sAttrName,value);
					obj.setValue(sAttrName,value);
                }
                return obj;
            }
        } 
        catch (Exception e) {
			ExceWorker er  = ExceWorkerFactory.newInstance(e,"转化一行记录到BO容器中失败");
			er.setParam("DataObjList",dset);
			er.setParam("ResultSet", rs);
     		ExceHelper.log(er);
     		// Any failure while reading a column aborts the whole row and surfaces as
     		// DrmPersistenceException.
     		throw new DrmPersistenceException(e);
        }
    }     
    
    /**
     * 根据服务取得Service对应的数据源的表名转换服务
     */
    private static TableConvertService getTableConvertService()
    {
        // The service is looked up by its interface name on every call; nothing is cached here.
        TableConvertService tableConvertService = (TableConvertService)
        		DRMToolServiceFactory.getInstance().getService(TableConvertService.class.getName());
        return tableConvertService;
    }   

    /**
     * 根据服务取得Service对应的数据源的字段名转换服务
     */
    private static FieldConvertService getFieldConvertService()
    {
        FieldConvertService fieldConvertService = 
			(FieldConvertService)DRMToolServiceFactory
			    .getInstance()
			    .getService(FieldConvertService.class.getName());
        return fieldConvertService;
    }
    
	/**由udolink创建DataObjList，再包装为DRM的数据集。
	 * @param sName - String
	 * @param rs - ResultSet
	 * @param iOffset - int
	 * @param iNumber - int
	 * @return DataObjList
	 */
	private static DataObjList createUdoDataObjList(
    		String sName, 
			ResultSet rs,
			int iOffset,
			int iNumber)
    {
		// udolink handles the offset and count itself; the result is cast to its DataSetImpl and
		// wrapped.
		com.neusoft.udolink.dataexpress.impl.DataSetImpl udoDataObjList =
			(com.neusoft.udolink.dataexpress.impl.DataSetImpl) DataObjListFactory.createDataObjList(sName,
				rs, iOffset, iNumber);
		DataSetImpl resultDataObjList = new DataSetImpl(udoDataObjList);

		return resultDataObjList;
    }
    
    	/**建DataObjList, 无延迟读取。
    	 * @param sDsID - String
    	 * @param sTableName - String
    	 * @param rs - ResultSet
    	 * @param iOffset - int
    	 * @param iNumber - int
    	 * @return DataObjList
    	 */
    	private static DataObjList createDrmDataObjList(
    			String sDsID,
			    String sTableName, 
    	        ResultSet rs,
    			int iOffset,
    			int iNumber)
    {
        // A null ResultSet returns null before DrmSysManager is consulted.
        if (rs == null) {
            return null;
        }
        try
        {
            // The limit decides the read mode: 0 reads no rows, a positive value caps the rows
            // read, and a negative value means no cap.
            int i = DrmSysManager.getInstance().getResultSetLimitation();

            if (i == 0)
            {
                // With limit 0 the list is built by physical name, but the cursor is never moved
                // or read.
                return (DataSetImpl)createDataObjList(sTableName,sDsID);
            }

            DataSetImpl dset = (DataSetImpl)createDataObjList(sTableName,sDsID);
            // An iNumber of 0 or less never satisfies the count check below, so reading then stops
            // only at the limit or at the end of rs.
            int iCounts = iNumber;

            absolute(rs, iOffset);//移动指针
            if (i > -1 )
            {
	            while (rs.next())
	            {
                    getOneRowDataObj(dset,rs);//返回值无意义
                    //达到指定条数或结果集限制时停止读取
                    if(iCounts > 0 && --iCounts<= 0)break;
		            // For example, with iNumber 5 and limit 3 the loop stops after the third row,
		            // when i reaches 0; with iNumber 2 it stops after two rows.
		            if(--i <= 0)break;
	            }
            }
            else
            {
				// No limit applies here, so only iNumber or the end of rs ends the reading.
				while (rs.next())
				{
				    getOneRowDataObj(dset, rs);
				    //达到指定条数时停止读取
				    if(iCounts > 0 && --iCounts<= 0)break;
				}
            }


            // The rows went into the udolink set only; wrapping it again builds the DRM rows.
            dset = new DataSetImpl(dset.getUdoLDataSet());
            //将指针指向第一位
            if (dset != null && dset.getRowCount() > 0)
            {
                // The cursor is moved to the first row only when at least one row was read.
                dset.moveFirst();
            }

            return dset;
        }
        catch (Exception e)
        {
    		ExceWorker er = ExceWorkerFactory.newInstance(e);
    		er.setParam("DataSourceID", sDsID); 	
    		er.setParam("Name", sTableName); 
    		er.setParam("ResultSet", rs); 	
    		er.setParam("Offset", iOffset); 	
    		er.setParam("Number", iNumber); 	
        	ExceHelper.log(er);		
        	// If doHandle returns instead of throwing, execution falls through to return null.
        	ExcAct.doHandle(e);
        }

        return null;
    }  
    
    /**根据输入的元数据创建内存数据集。
     * 如果当前不在DRM环境中,返回null。
     * @param sDrmName：在DRM中已经配置的业务名称
     * @see com.neusoft.udolink.op.DataObjListFactory#createDataObjList
     * (java.lang.String, java.lang.String, boolean)
     */
    public static DataObjList createDataObjListByInputMetaData(String sDrmName, 
    														   String metaData,
    														   boolean isCach)
    {
    	// Outside a DRM context null is returned before init runs.
    	if(!OPSysManager.isDRMContext())
    	{
    		return null;
    	}
        init();
    	OPSysManager opManager = OPSysManager.getInstance();
    	MetaData dataSetMetaData = opManager.getMetaData(sDrmName);
    	// Both branches create the same list from metaData; they differ only in reporting that
    	// cached metadata for sDrmName was replaced.
    	if(dataSetMetaData != null)
    	{
    		DataSet uDataSet = (DataSet)DataObjListFactory.createDataObjList(sDrmName, metaData, isCach);
    		DataSetImpl dataSet = new DataSetImpl(uDataSet);
    		if(isCach)
    		{
    			// The same message goes to standard output through Helper and to the info log.
    			Helper.println(new StringBuffer("The DataSetMetaData [").append(sDrmName).append("] has existed,and the old one has been replaced!").toString());
    			logger.info(new StringBuffer("The DataSetMetaData [").append(sDrmName).append("] has existed,and the old one has been replaced!").toString());
    		}
    		return dataSet;
    	}
    	
		// No metadata was registered under sDrmName, so the list is built from metaData without
		// any message.
		DataSet uDataSet = (DataSet)DataObjListFactory.createDataObjList(sDrmName, metaData, isCach);
		DataSetImpl dataSet = new DataSetImpl(uDataSet);
        return dataSet;
    }
    
    public static DataObjList createTemporaryDataObjListByInputMetaData(String metaData, 
			   														    boolean isCach)
	{
		// Unlike createDataObjListByInputMetaData, this path takes no name and does not call init.
		if(!OPSysManager.isDRMContext())
		{
			return null;
		}
		DataSet uDataSet = (DataSet)DataObjListFactory.createDataObjList(metaData, isCach);
		DataSetImpl dataSet = new DataSetImpl(uDataSet);
		return dataSet;
	}
    
}
