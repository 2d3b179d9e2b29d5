/*
 * Reads, writes and deletes rows of the DRM_SYS_ENVIRONMENTVARIABLE table. Reads and writes
 * delegate to a GenericOperator, whose read results are cast to EnvVariableInfoBean. Deletion
 * builds its own SQL against the support database and matches a row by both variable name and
 * value.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.buildtime.DRMToolEnvVariableOperator;
import com.neusoft.drm.buildtime.EnvVariableInfoBean;
import com.neusoft.drm.buildtime.SystemSchemaOperator;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * Title: DRMTool
 * </p>
 * <p>
 * Description: 面向数据行级的操作类
 * </p>
 */

public class DRMToolEnvVariableOperatorImpl implements DRMToolEnvVariableOperator {

	/**
	 * 进行数据库操作的属性对象
	 */
	private Properties properties;
	/**
	 * 对应表的表名
	 */
	private static String sTabelName = "DRM_SYS_ENVIRONMENTVARIABLE";
	
	/**
	 * Used by every method except deleteEnvVariable, which issues its own SQL.
	 */
	GenericOperator operator = new GenericOperator();

	public DRMToolEnvVariableOperatorImpl() {

	}

	public List readAllEnvVariables() {
		List listProps = operator.readAllData(sTabelName);
		return listProps;
	}

	/**
	 * Reads the whole table and keeps the beans whose name equals variableName exactly; it returns
	 * an empty list rather than null when nothing matches.
	 */
	public List readEnvVariables(String variableName) {
		List listTmp = new ArrayList();
		List listProps = operator.readAllData(sTabelName);
		if (listProps == null || listProps.size() == 0) {
			return listTmp;
		} else {
			for (int i = 0; i < listProps.size(); i++) {
				EnvVariableInfoBean bean = (EnvVariableInfoBean) listProps.get(i);
				if (bean.getVariableName().equals(variableName))
					listTmp.add(bean);
			}
			return listTmp;
		}
	}

	public int writeEnvVariable(EnvVariableInfoBean envioVariableInfo, boolean insertFlag) {
		return operator.writeOneData(envioVariableInfo, insertFlag);
	}

	public int[] writeEnvVariables(List list, boolean flag) {
		return operator.writeArrayData(list, flag);
	}

	public int deleteEnvVariable(EnvVariableInfoBean envioVariableInfo) {
		int returnValue = 0;
		// String.valueOf turns a null name or value into the text null before quotes are doubled.
		// Both columns must match for a row to be deleted.
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		// 转义值中的单引号
		String sql = new StringBuffer("DELETE FROM DRM_SYS_ENVIRONMENTVARIABLE WHERE VARIABLENAME ='").append(String.valueOf(envioVariableInfo.getVariableName()).replace("'", "''")).append("' AND VARIABLEVALUE='").append(String.valueOf(envioVariableInfo.getVariableValue()).replace("'", "''")).append("'").toString();
		try {
			
			returnValue = pm.executeUpdate(sql);
		} catch (DrmException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e, "删除一条系统环境配置信息失败");
			er.setParam("EnvVariableInfoBean", envioVariableInfo);
			er.setParam("SQL", sql);
			ExceHelper.log(er);
		}
		if (pm != null)
			pm.close();
		return returnValue;
	}

}
