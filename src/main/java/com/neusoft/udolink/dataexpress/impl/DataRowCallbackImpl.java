/*
 * Base for row and load lifecycle callbacks: every hook here only logs its name and returns
 * CALLBACK_FAILED, so subclasses override the hooks they need. Callers supply context through the
 * prepare overloads before a hook runs: the persistence manager, a row number or row object, the
 * data set or persistable object, and user parameters. These are kept in protected fields that
 * subclasses read. getRow falls back to the data set's current row when no row number is known,
 * and getDataSet returns the context object only when it is a DataSetImpl.
 */
package com.neusoft.udolink.dataexpress.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.common.util.UDOLinkLogFactory;
import com.neusoft.udolink.dataexpress.DataRowCallback;
import com.neusoft.udolink.dataexpress.DataSet;

import java.util.Map;

public abstract class DataRowCallbackImpl implements DataRowCallback {
  public DataRowCallbackImpl() {

  }
  public static final int CALLBACK_SUCCESS = 1;
  public static final int CALLBACK_FAILED = -1;
  /**
   * These codes are spaced by 5 and computed at class initialization: CONTINUE 5,
   * CANCEL_CURRENT_ROW 10, CANCEL_ALL_ROW 15, CANCEL_PRE_ROWS 20, CANCEL_POST_ROWS 25. They are
   * not final, so assigning one later does not change the ones derived from it.
   */
  public static int CALLBACK_CONTINUE = 5;
  public static int CALLBACK_CANCEL_CURRENT_ROW = CALLBACK_CONTINUE + 5;
  public static int CALLBACK_CANCEL_ALL_ROW = CALLBACK_CANCEL_CURRENT_ROW + 5;
  public static int CALLBACK_CANCEL_PRE_ROWS = CALLBACK_CANCEL_ALL_ROW + 5;
  public static int CALLBACK_CANCEL_POST_ROWS = CALLBACK_CANCEL_PRE_ROWS + 5;
  protected DBPersistenceManager _pm = null;
  /**
   * -1 means no row number is known, and getRow then resolves it from the data set.
   */
  protected int _rowNum = -1;
  protected Object _obj = null;
  protected Map _userParas = null;
  protected Object _objRow = null;
  /**
   * prepare
   *
   * @param pm DBPersistenceManager
   * @param rowNum int
   * @param dataset Object
   */
  public void prepare(DBPersistenceManager pm, int rowNum, Object dataset) {
    _pm = pm;
    _rowNum = rowNum;
    _obj = dataset;
  }

  /**
   * Sets the row object but leaves _rowNum as it was, so getRow may still return a number from an
   * earlier prepare.
   */
  public void prepare(DBPersistenceManager pm, Object dataRow,
                      Object dataset) {
    _pm = pm;
    _objRow = dataRow;
    _obj = dataset;
  }

  /**
   * prepare
   * @param pm DBPersistenceManager
   * @param PersistableObject Object
   */
  public void prepare(DBPersistenceManager pm, Object PersistableObject) {
    // Resets _rowNum to -1 so that a later getRow looks up the current row when the object is a
    // data set.
    _pm = pm;
    _rowNum = -1;
    _obj = PersistableObject;
  }

  /**
   * prepare
   *
   * @param pm DBPersistenceManager
   */
  public void prepare(DBPersistenceManager pm) {
    // Replaces only the persistence manager; the row, the object and the user parameters keep
    // their earlier values.
    _pm = pm;
  }

  protected DBPersistenceManager getPersistenceManager() {
    return _pm;
  }
  /**
   * 设置userParas
   * @param userParas Map
   */
  public void prepare(Map userParas) {
    _userParas = userParas;
  }

  /**
   * getRow
   *
   * @return int
   */
  protected int getRow() {
    // The looked-up row is cached in _rowNum. For example, with _rowNum at -1 and the data set on
    // row 3, the first call returns 3, and later calls still return 3 after the cursor moves.
    // Without a DataSetImpl the value stays -1.
    if (_rowNum < 0) {
      DataSet dset = getDataSet();
      if (dset != null) {
        _rowNum = dset.getCurrentRow();
      }
    }
    return _rowNum;
  }
  /**
   * 设置当前行号
   * @param row int
   */
  public void setRow(int row) {
    _rowNum = row;
  }

  /**
   * setPersistenceManager
   *
   * @param pm DBPersistenceManager
   */
  public void setPersistenceManager(DBPersistenceManager pm) {
    _pm = pm;
  }

  /**
   * getDataSet
   *
   * @return DataSet
   */
  public DataSet getDataSet() {
    if (_obj instanceof DataSetImpl) {
      return (DataSetImpl) _obj;
    }
    return null;
  }

  public Object getUserObject() {
    return _obj;
  }

  /**
   * preCreate
   *
   * @return int
   */
  public int preCreate() {
    // The default hooks report failure; a subclass overrides a hook to return CALLBACK_SUCCESS or
    // another code.
    UDOLinkLogFactory.info("preCreate() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * postCreate
   *
   * @return int
   */
  public int postCreate() {
    UDOLinkLogFactory.info("postCreate() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * preLoad
   *
   * @return int
   */
  public int preLoad() {
    UDOLinkLogFactory.info("preLoad() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * postLoad
   *
   * @return int
   */
  public int postLoad() {
    UDOLinkLogFactory.info("postLoad() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * preStore
   *
   * @return int
   */
  public int preStore() {
    UDOLinkLogFactory.info("preStore() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * postStore
   *
   * @return int
   */
  public int postStore() {
    UDOLinkLogFactory.info("postStore() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * postDelete
   *
   * @return int
   */
  public int postDelete() {
    UDOLinkLogFactory.info("postDelete() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * preDelete
   *
   * @return int
   */
  public int preDelete() {
    UDOLinkLogFactory.info("preDelete() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * preInsert
   *
   * @return int
   */
  public int preInsert() {
    UDOLinkLogFactory.info("preInsert() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * postInsert
   *
   * @return int
   */
  public int postInsert() {
    UDOLinkLogFactory.info("postInsert() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * preUpdate
   *
   * @return int
   */
  public int preUpdate() {
    UDOLinkLogFactory.info("preUpdate() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * postUpdate
   *
   * @return int
   */
  public int postUpdate() {
    UDOLinkLogFactory.info("postUpdate() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * preRemove
   *
   * @return int
   */
  public int preRemove() {
    UDOLinkLogFactory.info("preRemove() is called!");
    return CALLBACK_FAILED;
  }

  /**
   * postRemove
   *
   * @return int
   */
  public int postRemove() {
    UDOLinkLogFactory.info("postRemove() is called!");
    return CALLBACK_FAILED;
  }
}
