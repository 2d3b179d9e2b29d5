/*
 * Row-level interface that adds dirty-column lookup and pre-change values to ColumnManager's
 * column access.
 */
package com.neusoft.udolink.dataexpress;

import com.neusoft.udolink.common.spi.ColumnManager;

public interface DataRow
    extends ColumnManager {
  Integer[] getDirtyColumns();

  String[] getDirtyColumnNames();

  public Object getOldValue(int columnIndex);

  public Object getOldValue(String columnName);
}
