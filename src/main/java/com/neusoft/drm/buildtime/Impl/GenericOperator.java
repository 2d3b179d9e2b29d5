/*
 * Reads rows of DRM_SYS configuration tables as typed info beans and writes or deletes rows from
 * GenericProperty beans, passing all database work to a new DRMToolDataOperatorImpl created inside
 * each method. Reads flow from readAllRows through makeSuitableList into convertToBean, which
 * picks the bean type by table name and fills its constructor from a Properties row keyed by
 * DRMConst field-name arrays. Writes and deletes take the table name and Properties from the bean
 * itself. The class has no fields, so calls share no state and need no particular order.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.CodeIntegrationInfoBean;
import com.neusoft.drm.buildtime.CodeMaintenanceInfoBean;
import com.neusoft.drm.buildtime.DBAssociationInfoBean;
import com.neusoft.drm.buildtime.DataSourceInfoBean;
import com.neusoft.drm.buildtime.DataSourceTypeInfoBean;
import com.neusoft.drm.buildtime.EnvVariableInfoBean;
import com.neusoft.drm.buildtime.FieldConvertInfoBean;
import com.neusoft.drm.buildtime.GenericProperty;
import com.neusoft.drm.buildtime.MutiMeaningFieldInfoBean;
import com.neusoft.drm.buildtime.PoolInfoBean;
import com.neusoft.drm.buildtime.TableConvertInfoBean;
import com.neusoft.drm.util.DRMConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 泛化操作类（数据层面）
 */

public class GenericOperator {
	/**
	 * 读取某表的全部数据
	 * 返回Bean的集合
	 */
	public List readAllData(String sTabelName)
	{
		// Each call builds its own operator, so nothing carries over between reads; null is passed
		// as the condition, unlike readDataList, which passes a where clause.
		DRMToolDataOperatorImpl dataOperator=new DRMToolDataOperatorImpl();
		
		List listProps=dataOperator.readAllRows(sTabelName, null);
			
		// Unlike readDataList, zero rows come back as an empty list; null is returned only when
		// readAllRows itself returns null.
		return makeSuitableList(sTabelName, listProps);	
	}
	
	
	/**
	 * 根据where后面的条件，取得表中一部分记录
	 */
	public List readDataList(String sTableName,String sCondition)
	{
		DRMToolDataOperatorImpl dataOperator=new DRMToolDataOperatorImpl();
		
		List listProps=dataOperator.readAllRows(sTableName, sCondition); 
			
		// Both a null and an empty row list map to null here, so callers of readDataList and
		// readOneData test for null rather than for size zero.
		if (listProps==null || listProps.size()==0)return null;
	
		List list=makeSuitableList(sTableName, listProps);
		
		 if (list==null)return null;
		
		return list;
	}	
	
	/**
	 * 根据where后面的条件，取得一条记录
	 */
	public Object readOneData(String sTabelName,String sCondition)
	{
		// readDataList never returns an empty list, so get(0) below is reached only when there is
		// at least one element; if several rows match, only the first in readAllRows order is
		// kept, and it can still be null for a table name convertToBean does not know.
		List list=readDataList(sTabelName, sCondition);
		
		return (list==null) ? (null) :  list.get(0);
		
	}
	
	/**
	 * 读取部分数据
	 */
	public List readSomeData(String sTabelName,String sCondition)
	{
		DRMToolDataOperatorImpl dataOperator=new DRMToolDataOperatorImpl();
		
		// Same path as readAllData but with a where condition and no empty check, so zero matches
		// give an empty list instead of null.
		List listProps=dataOperator.readAllRows(sTabelName, sCondition); 
			
		List tempList=makeSuitableList(sTabelName, listProps);
		
		return (tempList==null) ? (null) :  tempList;
	}
	
	/**
	 * 写某一条数据进库
	 */
	public int writeOneData(GenericProperty bean,boolean newFlag)
	{
		DRMToolDataOperatorImpl dataOperator=new DRMToolDataOperatorImpl();
		
		// newFlag picks the operation: true inserts the bean's properties as a new row, false
		// updates with them; the int result is whatever the operator returns.
		if (newFlag==true)//插入
			return dataOperator.doInsert(bean.getOperateTableName(), bean.getProperties());
		else//更新
			return dataOperator.doUpdate(bean.getOperateTableName(), bean.getProperties());
	}

	
	/**
	 * 写入某数组数据
	 */
	public int [] writeArrayData(List beanList,boolean newFlag)
	{
		DRMToolDataOperatorImpl dataOperator=new DRMToolDataOperatorImpl();
		
		List propertyList=new ArrayList();
		
		// Calling size() here means a null beanList throws NullPointerException before any
		// database work.
		int iSize=beanList.size();
		
		if (iSize==0)return new int[0];
		
		// Each element must be a GenericProperty or the cast throws ClassCastException; only its
		// Properties are collected, in list order.
		for (int i=0;i<iSize;i++)
		{
			propertyList.add(((GenericProperty)beanList.get(i)).getProperties());
		}
		
		// The table name comes from the first bean only, so every bean in the list must target the
		// same table. An empty list has already returned an empty result above.
		String sTableName=((GenericProperty)beanList.get(0)).getOperateTableName();
		
		// The whole batch goes through one doInsert or doUpdate call rather than one call per
		// bean.
		if (newFlag==true)//插入
			return dataOperator.doInsert(sTableName,propertyList);
		else
			return dataOperator.doUpdate(sTableName, propertyList);
	}	
	
	
	/**
	 * 删除某一条数据（按Bean的属性）
	 */
	public int deleteOneData(GenericProperty bean)
	{
		DRMToolDataOperatorImpl dataOperator=new DRMToolDataOperatorImpl();
		
		// This overload hands the bean's whole property set to doDelete, while the other overload
		// passes a raw where condition.
		return dataOperator.doDelete(bean.getOperateTableName(), bean.getProperties());
	}

	/**
	 * 删除数据（按where条件）
	 */
	public int deleteOneData(String sTableName,String sCondition)
	{
		DRMToolDataOperatorImpl dataOperator=new DRMToolDataOperatorImpl();
		
		// sCondition is passed through unchanged, so it must already be text the operator can use
		// as its condition.
		return dataOperator.doDelete(sTableName,sCondition);
	}
		
		
	//************************************************************************//
	//---以下是辅助函数---//
	
	/**
	 * 将List中的所有内容替换成Bean写进List,返回
	 */
	public List makeSuitableList(String sTabelName,List listProps)
	{
		List listBean=new ArrayList();
		
		// A null row list yields null rather than an empty list, which readAllData and
		// readSomeData hand straight to their callers.
		if (listProps==null)return null;
		
		 int iSize=listProps.size();					
			
			// Output keeps input order and size: three Properties rows for DRM_SYS_DATASOURCE give
			// three DataSourceInfoBean objects, while an unrecognised table name gives three
			// nulls; any element that is not a Properties throws ClassCastException.
			for (int i=0;i<iSize;i++)
			{					
				listBean.add(convertToBean(sTabelName, (Properties)listProps.get(i)));						
			}	
			
			return listBean;
		
	}

	
	/**
	 * 按表名将一行属性转换成对应的Bean，未知表名返回null
	 */
	public Object convertToBean(String sTabelName,Properties prop)
	{
		// Table names match case-insensitively, so "drm_sys_datasource" selects the same branch as
		// the upper-case name; each constructor argument is the value at the key taken by index
		// from the matching DRMConst array, and getProperty returns null for an absent key, which
		// goes into the bean as null.
		if (sTabelName.equalsIgnoreCase("DRM_SYS_FIELDCONVERTMAPPING"))
		{
			return new FieldConvertInfoBean(prop.getProperty(DRMConst.FIELD_CONVERT_FIELD_ARRAY[0]),
												 prop.getProperty(DRMConst.FIELD_CONVERT_FIELD_ARRAY[1]),
												 prop.getProperty(DRMConst.FIELD_CONVERT_FIELD_ARRAY[2]),
												 prop.getProperty(DRMConst.FIELD_CONVERT_FIELD_ARRAY[3]),
												 prop.getProperty(DRMConst.FIELD_CONVERT_FIELD_ARRAY[4]),
												 prop.getProperty(DRMConst.FIELD_CONVERT_FIELD_ARRAY[5]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_DATASOURCE"))
		{
			return new DataSourceInfoBean(prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[0]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[1]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[2]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[3]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[4]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[5]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[6]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[7]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[8]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[9]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[10]),
										prop.getProperty(DRMConst.DATA_SOURCE_FIELD_ARRAY[11]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_CONNECTIONPOOL"))
		{
			// Only the three values at indexes 4 to 6 are parsed to int after trimming, so " 10 "
			// becomes 10; a missing key makes getProperty return null and toString throw
			// NullPointerException, and non-numeric text throws NumberFormatException.
			return new PoolInfoBean(prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[0]),
										prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[1]),
										prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[2]),
										prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[3]),
										Integer.parseInt(prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[4]).toString().trim()),
										Integer.parseInt(prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[5]).toString().trim()),
										Integer.parseInt(prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[6]).toString().trim()),
										prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[7]),
										prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[8]),
										prop.getProperty(DRMConst.CONNECTION_POOL_FIELD_ARRAY[9]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_TABLECONVERTMAPPING"))	
		{
			return new TableConvertInfoBean(prop.getProperty(DRMConst.TABLE_CONVERT_FIELD_ARRAY[0]),
							  					prop.getProperty(DRMConst.TABLE_CONVERT_FIELD_ARRAY[1]),
							  					prop.getProperty(DRMConst.TABLE_CONVERT_FIELD_ARRAY[2]),
							  					prop.getProperty(DRMConst.TABLE_CONVERT_FIELD_ARRAY[3]),
							  					prop.getProperty(DRMConst.TABLE_CONVERT_FIELD_ARRAY[4]));										
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_FIELDSASSOCIATION"))		
		{
			return new DBAssociationInfoBean(prop.getProperty(DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY[0]),
						  								prop.getProperty(DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY[1]),
						  								prop.getProperty(DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY[2]),
						  								prop.getProperty(DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY[3]),
						  								prop.getProperty(DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY[4]),
						  								prop.getProperty(DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY[5]),
						  								prop.getProperty(DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY[6]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_MLTMEANINGFIELDS"))
		{
			return new MutiMeaningFieldInfoBean(prop.getProperty(DRMConst.MLTMEANING_FIELDS_FIELD_ARRAY[0]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_FIELD_ARRAY[1]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_FIELD_ARRAY[2]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_MLTMEANINGFIELDSDETAIL"))
		{
			// Both multi-meaning tables build MutiMeaningFieldInfoBean, the header table with
			// three values and this detail table with seven, so two different constructors are
			// used.
			return new MutiMeaningFieldInfoBean(prop.getProperty(DRMConst.MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY[0]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY[1]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY[2]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY[3]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY[4]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY[5]),
							  							prop.getProperty(DRMConst.MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY[6]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_PUBLICCODEMAINTENANCE"))
		{
			return new CodeMaintenanceInfoBean(prop.getProperty(DRMConst.PUBLICCODE_MAINTENANCE_FIELD_ARRAY[0]),
										  						prop.getProperty(DRMConst.PUBLICCODE_MAINTENANCE_FIELD_ARRAY[1]),
										  						prop.getProperty(DRMConst.PUBLICCODE_MAINTENANCE_FIELD_ARRAY[2]),
										  						prop.getProperty(DRMConst.PUBLICCODE_MAINTENANCE_FIELD_ARRAY[3]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_CODEINTEGRATION"))
		{
			return new CodeIntegrationInfoBean(prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[0]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[1]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[2]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[3]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[4]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[5]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[6]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[7]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[8]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[9]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[10]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[11]),
																		prop.getProperty(DRMConst.CODE_INTEGRATION_FIELD_ARRAY[12]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_ENVIRONMENTVARIABLE"))
		{
			return new EnvVariableInfoBean(prop.getProperty(DRMConst.ENVIRONMENT_VARIABLE_FIELD_ARRAY[0]),
														prop.getProperty(DRMConst.ENVIRONMENT_VARIABLE_FIELD_ARRAY[1]),
														prop.getProperty(DRMConst.ENVIRONMENT_VARIABLE_FIELD_ARRAY[2]));
		}
		else if (sTabelName.equalsIgnoreCase("DRM_SYS_DATASOURCETYPE"))
		{
			return new DataSourceTypeInfoBean(prop.getProperty(DRMConst.DATA_SOURCE_TYPE_FIELD_ARRAY[0]),
													  prop.getProperty(DRMConst.DATA_SOURCE_TYPE_FIELD_ARRAY[1]));
		}
		
		// Reached for any table name not listed above; makeSuitableList keeps this null in its
		// result rather than dropping it.
		return null;
	}

}
