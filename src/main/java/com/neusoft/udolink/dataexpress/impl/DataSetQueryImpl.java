/*
 * A query that loads a data set. execute fires a pre-load callback, runs executeInternal for the
 * page given by getSuitStart and getPageSize, and then fires a post-load callback with the result.
 * invokeCallback finds the callback registered under the class name before loading, or under the
 * result's data set name after loading. It passes the callback the user parameters from the
 * data-set persistence manager and routes it through the store manager.
 */
package com.neusoft.udolink.dataexpress.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.PersistenceManager;
import com.neusoft.udolink.common.expression.EAPFilterParser;
import com.neusoft.udolink.common.expression.OPExpressionParser;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.impl.DataSetPersistenceManagerImpl;
import com.neusoft.udolink.common.impl.QueryImpl;
import com.neusoft.udolink.common.metadata.DataSetMetaData;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataManager;
import com.neusoft.udolink.dataexpress.DataSetQuery;

public class DataSetQueryImpl extends QueryImpl
    implements DataSetQuery {
  protected String _sql; //这里没用成员变量，可以摒弃
  public DataSetQueryImpl() {
  }

  public DataSetQueryImpl(PersistenceManager pmImpl) {
    super(pmImpl);
  }

  public DataSetQueryImpl(DBPersistenceManager pm) {
    super(pm);
  }

  public DataSetQueryImpl(DBPersistenceManager pm, String dataSetName) {
    super(pm, dataSetName);
    // Metadata is looked up by data set name only in this constructor; the other constructors do
    // not assign it here.
    _metaData = MetaDataManager.
        getInstance().getDataSetMetaData(dataSetName);
  }

  public Object execute() throws OPException {
    invokeCallback(true,null);
        Object result = executeInternal(getSuitStart(), getPageSize());
        invokeCallback(false,result);
        return result;
  }


  public DataSetPersistenceManagerImpl getDataSetPM() {
        return (DataSetPersistenceManagerImpl) getPersistenceManager();
    }

  protected void invokeCallback(boolean pre , Object obj) {
    // The cast accepts null, so the pre-load call with a null obj works; a post-load result must
    // be a DataSetImpl.
    DataSetImpl dsImpl= (DataSetImpl)obj;
    String sName = obj == null? getClassName():dsImpl.getDataSetName();
    Object objCallBack = getDataSetPM().getInstanceCallback(sName);
    // Callbacks of other types are ignored. The stage name becomes "preLoad" or "postLoad".
    if (objCallBack != null && objCallBack instanceof DataRowCallbackImpl) {
      DBPersistenceManagerImpl pm = ((DBPersistenceManagerImpl) getPersistenceManager());
      DataRowCallbackImpl callObj = (DataRowCallbackImpl) objCallBack;
      callObj.prepare(getDataSetPM().getUserParas(sName));
      String stage = (pre?"pre":"post")+"Load";
      if(pre) pm.getStoreManager().invokeRowCallback(callObj,  stage);
      else pm.getStoreManager().invokeRowCallback(callObj,  dsImpl,  stage);
    }
  }

  public DataSetMetaData getDataSetMetaData() {
    return _metaData;
  }

  public String convertToSql(String sExpression, MetaData metadata) {
        // Calls QueryImpl's convertSQL directly, so the convertSQL override below is not used on
        // this path.
        return super.convertSQL(sExpression,metadata);
  }
  public String convertUnit(String str, MetaData metadata) {
    str.trim();
    int position = -1;
    int i;
    //去掉前面的空格
    while (true) {
      if (str.length() > 0 && str.charAt(0) == ' ') {
        str = str.substring(1);
      }
      else {
        break;
      }
    }
    // Returns after the first attribute whose upper-cased name occurs in the string, replacing
    // that first occurrence with the full name. For example, attribute "age" with full name
    // "T.AGE" turns "AGE > 5" into "T.AGE > 5", while "age > 5" stays unchanged.
    for (i = 0; i < metadata.getAttrCount(); i++) {
      //check reference name only
      String attrName = metadata.getAttribute(i).getAttrName().toUpperCase();
      if ( (position = str.indexOf(attrName)) >= 0) {
        return str.substring(0, position) +metadata.getAttribute(i).getFullName() +str.substring(position + attrName.length());
      }
    }
    return str;
  }
  protected String convertSQL(String sql, MetaData metadata){
    if(!isValidStr(sql)) return sql; //此时 表达式为空,mapping 本身也可能不存在

    // isEAPFilter chooses the parser: EAPFilterParser works from the query's class name, and
    // OPExpressionParser works from the metadata.
    return  this.isEAPFilter(sql) ?
    new EAPFilterParser(getClassName(),sql).parse() :
    new OPExpressionParser().toSQL(sql, metadata);
  }
}
