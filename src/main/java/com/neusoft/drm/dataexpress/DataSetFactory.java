/*
 * Static factory that builds every drm DataSet through DrmDataObjListFactory and casts the result
 * to DataSet. A table name, a SQL name with an application name, or an application name alone
 * picks the factory method; the temporary forms also take a flag that is passed straight through.
 */
package com.neusoft.drm.dataexpress;

import com.neusoft.drm.op.DrmDataObjListFactory;

/**
 * 
 * DataSet 是客户使用Drm框架的数据提供基础
 * 
 */
public class DataSetFactory {
	
	/**
	 * 通过名字、和相应的dba与table的对应关系，生成临时DataSet对象
	 * 通过表为DataSet生成相应的meta data，构造相应的行数据对象
	 * @param tablename
	 * @return
	 */
	public static DataSet createDataSet(String tablename){
		DataSet datasetimpl = (DataSet) DrmDataObjListFactory.createDataObjList(tablename) ;
		return datasetimpl;
		}
	
	/**
	 * 建立DataSet的方式：通过传入的metahandler对象，解析sql表达来获得相应的meta data
	 * @param sqlName
	 * @param applicationName
	 * @return
	 */
	public static DataSet createDataSet(String sqlName,
			String applicationName) {		
		// Always passes true as the factory's third argument, unlike the one-argument temporary
		// form below.
		DataSet datasetimp = (DataSet) DrmDataObjListFactory.createDataObjListByInputMetaData(sqlName, applicationName,true);
			return datasetimp;
	}
	
	//建立临时的数据
	public static DataSet createTemporaryDataSet(String applicationName) {		
		// Same as createTemporaryDataSet(applicationName, false).
		DataSet datasetimp = (DataSet) DrmDataObjListFactory.createTemporaryDataObjListByInputMetaData(
												applicationName,false);
			return datasetimp;
	}
	
	public static DataSet createTemporaryDataSet(String applicationName
			, boolean isCach) {		
		DataSet datasetimp = (DataSet) DrmDataObjListFactory.createTemporaryDataObjListByInputMetaData(
												applicationName,isCach);
			return datasetimp;
	}
}
