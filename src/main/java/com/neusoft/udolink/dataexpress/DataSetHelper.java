/*
 * Records on a DataSetImpl which columns the configured access control forbids. Both
 * makeUnAuthorizedAttrs overloads return at once when OPSysManager reports access filtering as not
 * valid. Otherwise they ask the lazily created DataAccessControl for unauthorized columns, either
 * from an SQL string or from a column-name array. A non-empty result goes to makeDataSetFit, which
 * maps the names through the data set's metadata when there is any and stores them on the data
 * set. The DataAccessControl instance is held in one static field shared by all callers.
 */
package com.neusoft.udolink.dataexpress;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.accesscontrol.DataAccessControl;
import com.neusoft.udolink.common.metadata.DataSetMetaDataImpl;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.OPConfigrator;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;

import java.util.List;

public class DataSetHelper {
  /**
   * Filled by getDataAccessControl on its first successful call and returned directly after that.
   */
  private static DataAccessControl _dataAccessControl = null;
  public DataSetHelper() {
  }

  /**
   * getDataAccessControl
   *
   * @return DataAccessControl
   */
  public static DataAccessControl getDataAccessControl() {
    if (_dataAccessControl != null) {
      return _dataAccessControl;
    }
    // The configured class is tried first. If it yields no instance, the default
    // OPConfigrator.DATA_ACCESSCONTROLIMPL_CLASS is used, and an instance of any other type is
    // rejected with OPPersistenceException.
    Class cls = OPSysManager.getOPConfigrator().getDataAccessControlImplClass();
    Object obj = Helper.newObjectInstance(cls);
    if (obj == null) {
      _dataAccessControl = (DataAccessControl) Helper.newObjectInstance(
          OPConfigrator.DATA_ACCESSCONTROLIMPL_CLASS);
    }
    else if (obj instanceof DataAccessControl) {
      _dataAccessControl = (DataAccessControl) obj;
    }
    else {
      throw new OPPersistenceException(" can not new instance ");
    }
    return _dataAccessControl;
  }

  /**
   * makeUnAuthorizedAttrs
   *
   * @param sql String
   * @param dset DataSetImpl
   */
  public static void makeUnAuthorizedAttrs(String sql, DataSetImpl dset) {
    if (!OPSysManager.isAccessFilterValid()) {
      return;
    }
    DataAccessControl dataAccessControl = getDataAccessControl();
    if (dataAccessControl != null) {
      List unAutorList = dataAccessControl.getUnAuthorizedColumns(sql);
      if (unAutorList == null || unAutorList.size() == 0) {
        return;
      }
      makeDataSetFit(dset, unAutorList);
    }
    return;
  }

  private static void makeDataSetFit(DataSetImpl dset, List unAutorList) {
    String[] sColnames = (String[]) unAutorList.toArray(new String[
        unAutorList.size()]);
    DataSetMetaDataImpl dmeta = (DataSetMetaDataImpl) dset.getMetaData();
    // Without metadata the raw names are stored unchanged; with metadata they are first converted
    // by getSuitableAttrNameArr.
    dset.setUnAuthorizedAttrs(dmeta == null ? sColnames : dmeta.
                              getSuitableAttrNameArr(sColnames));
  }

  /**
   * makeUnAuthorizedAttrs
   *
   * @param sArrCol String[]
   * @param dset DataSetImpl
   */
  public static void makeUnAuthorizedAttrs(String[] sArrCol,
                                           DataSetImpl dset) {
    if (!OPSysManager.isAccessFilterValid()) {
      return;
    }
    DataAccessControl dataAccessControl = getDataAccessControl();
    if (dataAccessControl != null) {

      List unAutorList = dataAccessControl.getUnAuthorizedColumns(sArrCol);
      if (unAutorList == null || unAutorList.size() == 0) {
        return;
      }
      makeDataSetFit(dset, unAutorList);
    }
  }
}
