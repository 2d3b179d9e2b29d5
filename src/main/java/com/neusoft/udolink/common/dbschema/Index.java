/*
 * Holds one named index tied to a single DBColumn, plus a type string that can be changed later.
 * The name and column are set only by the package-private constructor, so only code in this
 * package can create an Index.
 */
package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.common.dbschema.util.DBColumn;

public class Index {

    private String _name = null;
    private DBColumn _column = null;
    /**
     * Stays null until setType is called, and getType returns it as stored.
     */
    private String _type = null;

    /**
     * @参数：无
     * @返回值：String
     * @功能描述：返回索引名称
     */
    public String getName() {
        return _name;
    }

    /**
     * @参数：None
     * @返回值：string
     * @功能描述：返回_type
     */
    public String getType() {
        return _type;
    }

    /**
     * @参数：String _type设置_type。
     * @返回值：void
     * @功能描述：设置_type
     */
    public void setType(String _type) {
        this._type = _type;
    }

    /**
     * @参数：无
     * @返回值：DBColumn
     * @功能描述：返回索引关联的字段
     */
    public DBColumn getColumn() {
        return _column;
    }

    /**
     * @构造函数
     * @功能：初始化索引
     */
    Index(String name, DBColumn column) {
        _column = column;
        _name = name;
    }
}
