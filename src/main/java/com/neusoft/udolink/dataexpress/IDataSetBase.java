package com.neusoft.udolink.dataexpress;

import com.neusoft.udolink.common.spi.ColumnManager;

import java.util.List;

/**
 * Cursor-based data set: a current row, row moves, and per-row insert, update and delete marks
 * that can be cancelled.
 */
public interface IDataSetBase
    extends ColumnManager{
  /**
   * getDataSetName
   *
   * @return String
   */
  String getDataSetName();

  /**
   * next
   *
   * @return boolean
   */
  boolean next();

  /**
   * previous
   *
   * @return boolean
   */
  boolean previous();

  /**
   * getRowCount
   *
   * @return int
   */
  int getRowCount();

  /**
   * insertRow
   *
   * @return int
   */
  int insertRow();

  /**
   * deleteRow
   */
  void deleteRow();

  /**
   * moveTo
   *
   * @param row int
   * @return boolean
   */
  boolean moveTo(int row);

  /**
   * moveFirst
   */
  void moveFirst();

  /**
   * moveLast
   */
  void moveLast();

  /**
   * getCurrentRow
   *
   * @return int
   */
  int getCurrentRow();

  /**
   * rowInserted
   *
   * @return boolean
   */
  boolean rowInserted();

  /**
   * rowUpdated
   *
   * @return boolean
   */
  boolean rowUpdated();

  /**
   * hasDeleteRows
   *
   * @return boolean
   */
  boolean hasDeleteRows();

  /**
   * cancelAllRowDeleted
   *
   * @return boolean
   */
  boolean cancelAllRowDeleted();

  /**
   * cancelAllRowInserted
   *
   * @return boolean
   */
  boolean cancelAllRowInserted();

  /**
   * cancelAllRowUpdated
   *
   * @return boolean
   */
  boolean cancelAllRowUpdated();

  /**
   * cancelAllModifys
   *
   * @return boolean
   */
  boolean cancelAllModifys();

  /**
   * getColumnIndex
   *
   * @param columnName String
   * @return int
   */
  int getColumnIndex(String columnName);

  /**
   * setIsReadOnly
   *
   * @param bReadOnly boolean
   */
  void setIsReadOnly(boolean bReadOnly);

  /**
   * getDeleteRowsIndex
   *
   * @return int[]
   */
  int[] getDeleteRowsIndex();

  /**
   * getUpdateRowsIndex
   *
   * @return int[]
   */
  int[] getUpdateRowsIndex();

  /**
   * getInsertRowsIndex
   *
   * @return int[]
   */
  int[] getInsertRowsIndex();

  /**
   * rowDeleted
   *
   * @return boolean
   */
  boolean rowDeleted();

  /**
   * cancalDelete
   *
   * @return boolean
   */
  boolean cancalDelete();

  /**
   * cancalUpdate
   *
   * @return boolean
   */
  boolean cancalUpdate();

  /**
   * cancalInsert
   *
   * @return boolean
   */
  boolean cancalInsert();

  /**
   * cancalDelete
   *
   * @param row int
   * @return boolean
   */
  boolean cancalDelete(int row);

  /**
   * cancalUpdate
   *
   * @param row int
   * @return boolean
   */
  boolean cancalUpdate(int row);

  /**
   * cancalInsert
   *
   * @param row int
   * @return boolean
   */
  boolean cancalInsert(int row);

  /**
   * markDelete
   *
   * @param row int
   */
  void markDelete(int row);

  /**
   * markDelete
   */
  void markDelete();

  /**
   * getOldValue
   *
   * @param columnIndex int
   * @return Object
   */
  Object getOldValue(int columnIndex);

  /**
   * getOldValue
   *
   * @param columnName String
   * @return Object
   */
  Object getOldValue(String columnName);

  /**
   * isDirty
   *
   * @param columnName String
   * @return boolean
   */
  boolean isDirty(String columnName);

  /**
   * isDirty
   *
   * @param columnIndex int
   * @return boolean
   */
  boolean isDirty(int columnIndex);

/**
 * Whether changes to this data set can be written back.
 */
boolean isPersistenceCapable();

/**
 * Returns the parts produced by splitting this data set.
 */
public List splitDataSet();
}
