/*
 * Declares a serializable list of DataObj records that share one name, one set of attribute names
 * and one set of primary keys. It supports lookup by index or by key values, sub-lists,
 * enumeration, deletion, clearing and creation of new records.
 */
package com.neusoft.drm.op;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * 自定义
 */

public interface DataObjList extends Serializable{

    int size();

    String[] getAttrNames();

    String getName();

    String[] getPrimaryKeys();

    DataObj getDataObj(int index);

    DataObj getDataObj(String key, Object value);

    DataObj getDataObj(String[] keys, Object[] values);

    DataObjList getSubList(String key, Object[] values);

    DataObjList getSubList(String key);

    Enumeration getElements();

    boolean isPersistenceCapable();

    DataObj deleteDataObj(int i);

    boolean deleteDataObj(DataObj dObj);

    void deleteAll();

    void clear();

    public DataObj createDataObj();
    
    
    /**
     * bo是否存在于DataObjList中。
     * 如果bo为null，则返回false。
     * @return boolean	
     */
    public boolean contains(DataObj bo);
    
    /**
     * 是否是空，如果DataObjList中没有元素，则返回true。
     * @return boolean	
     */
    public boolean isEmpty();

}
