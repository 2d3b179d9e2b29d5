/*
 * Loads an XML description of a data set and holds what it yields: tables, attributes, data-source
 * name, page size, authorities, callback class, a data-set assistant with its parameters, and a
 * fixed filter, ordering and select statement. The file, path and string constructors turn their
 * input into a DOM document and hand it to initAll, which reads the settings in a fixed order and
 * builds the derived filter, ordering and SQL last, after tables and attributes exist. Lookups
 * then work by zero-based index, one-based index, attribute name or a "table.column" key, and
 * several of them cache their answer in a field on first use. The no-argument and name-only
 * constructors parse nothing, so the fields those lookups read must be assigned first, as
 * setAttributes does for attributes.
 */
package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.expression.EAPFilterParser;
import com.neusoft.udolink.common.misc.DOMTool;
import com.neusoft.uniecs.ExcAct;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 *  MetaData的实现类，用于封装应用程序的具体信息
 * </p>
 */
public class MetaDataImpl implements MetaData
{
    /**
     * Nothing is parsed, so _attributes and _tables stay null; methods such as getAttrCount or
     * getMainTable dereference them and need them assigned first, for example attributes through
     * setAttributes.
     */
    public MetaDataImpl()
    {
    }

    /**
     * 构造函数
     * @param dsetName String 数据集的名称
     */
    public MetaDataImpl(String dsetName)
    {
        _name = dsetName;
    }

    /**
     * 构造函数
     * @param name String 数据集的名称
     * @param f File　描述数据集的文件
     * @throws OPException 数据集进行解析的过程中可能出现的项目定制异常.
     */

    public MetaDataImpl(String name, File f) throws OPException
    {
        _name = name;
        // Only OPException is declared, so an unchecked failure while parsing, such as
        // NumberFormatException from a non-numeric pageSize, leaves this constructor unwrapped,
        // unlike the path constructor.
        init(f);
    }

    /**
     * 构造函数
     * @param name String 数据集的名称
     * @param fName String 描述数据集的文件的全路径(xml文件)
     * @throws OPException 数据集进行解析的过程中可能出现的项目定制异常.
     */

    public MetaDataImpl(String name, String fName) throws OPException
    {
        File f = new File(fName);
        // Checking existence first turns a missing file into a plain not-found OPException before
        // any XML loading is attempted.
        if (!f.exists())
            throw new OPException(" file not found ");
        _name = name;
        try
        {
            init(f);
        }
        catch (Exception e)
        {
            // Any exception from init, including an OPException it raised itself, is rewrapped
            // with the file path in the message, so callers get one message form for parse, number
            // and configuration errors.
            throw new OPException("MetaData配置文件 \"" + f.getPath() + "\" 的初始化配置错误："
                + e.getMessage());
        }
    }

    /**
     * 构造函数
     * @param name String 数据集的名称
     * @param s String 描述数据集的字符串(xml文件)
     * @throws OPException 数据集进行解析的过程中可能出现的项目定制异常.
     */
    public MetaDataImpl(String name, String s, boolean isInputMetaData) throws OPException
    {
        _name = name;
        try
        {
            // Parses the XML text itself rather than a file; failures are wrapped like the path
            // constructor's, but the message names the data set instead of a path.
            init(s);
        }
        catch (Exception e)
        {
            throw new OPException("MetaData [" + name + "] 的初始化解析错误："
                + e.getMessage());
        }
    }

    /**
     * 获取数据集中的主键
     * @return String[] 返回数据集中的主键名的列表.
     */

    public String[] getPrimaryKeys()
    {
        // Walks attributes in index order, so key names come back in declaration order; with no
        // primary-key attribute the result is an empty array rather than null.
        int iCounts = this._attributes.size();
        ArrayList arr = new ArrayList(3);
        Attribute attr = null;
        //for循环遍历属性集合
        for (int i = 0; i < iCounts; i++)
        {
            attr = getAttribute(i);
            //如果该属性是主键
            if (attr.isPrimaryKey())
            {
                //把主键的属性名放到列表中
                arr.add(attr.getAttrName());
            }
        }
        //返回主键名的列表
        return (String[]) arr.toArray(new String[arr.size()]);

    }

    /**
     * 返回数据集中的外键名列表.
     * @return String[] 外键名列表.
     */

    public String[] getForeignKeys()
    {
        int iCounts = this._attributes.size();
        ArrayList arr = new ArrayList(3);
        Attribute attr = null;
        //for循环遍历属性集合
        for (int i = 0; i < iCounts; i++)
        {
            // isRef is the foreign-key test here; as with getPrimaryKeys, the result keeps
            // attribute order and is empty when nothing matches.
            attr = getAttribute(i);
            //如果该属性是外键
            if (attr.isRef())
            {
                //把其属性名放入列表
                arr.add(attr.getAttrName());
            }
        }
        //返回外键名列表
        return (String[]) arr.toArray(new String[arr.size()]);
    }

    /**
     * 判断数据集中的主键是否有多个.
     * @return boolean 有多个主键时为true.
     */

    public boolean isMutiPrimaryKey()
    {
        String[] spks = this.getPrimaryKeys();
        // Only two or more primary-key attributes give true; zero or one gives false.
        return spks == null ? false : spks.length > 1;
    }

    /**
     * 获取属性名对应的数据库表中字段名.
     * @param attrName String 属性名称.
     * @return String 字段名称.
     */
    public String getColNameByAttr(String attrName)
    {
        //如果属性名为空
        if (attrName == null)
            //返回空指针
            return null;
        //去掉空格
        attrName = attrName.trim();
        //获取属性对象
        Attribute attr = this.getAttribute(attrName);
        //返回属性对应的字段名
        return attr == null ? "" : attr.getColumnName();
    }

    /**
     * get attribute by column name.
     * @param colName String the column name.
     * @return Attribute the attribute instance.
     */
    public Attribute getAttributeByColName(String colName)
    {
        //s   表的属性名
        String s = this.getAttrNameByCol(colName);
        //返回s对应的属性名的属性信息
        return this.getAttribute(s);
    }

    /**
     * get attribute name by column name.
     * @param colName String the column name.
     * @return String the attribute name.
     */
    public String getAttrNameByCol(String colName)
    {
        //如果字段名为空
        if (colName == null)
            return null;
        //去掉字段名两边的空格
        colName = colName.trim();
        //返回字段对应的属性信息
        Attribute attr = this.getAttribute(colName);
        //返回属性名字
        return attr == null ? "" : attr.getAttrName();
    }

    /**
     * 主要提供筛选。
     * @param sColumnArr String[]
     * @return String[]
     */
    public String[] getSuitableAttrNameArr(String[] sColumnArr)
    {
        //如果字段列表为空
        if (sColumnArr == null || sColumnArr.length == 0)
        {
            //获取所有属性名列表
            return getAttrNames();
        }

        //创建一个空的属性名列表
        ArrayList listRet = new ArrayList();
        // Each entry is looked up in the "table.column" map behind getAttributeByCol, so inputs
        // must use that exact, case-sensitive form, and entries that match no attribute are
        // dropped silently. For example, with an attribute mapped from EMP.NAME, the input
        // {"EMP.NAME", "X.Y"} yields just that attribute's name. A null or empty input returns the
        // cached array from getAttrNames instead.
        Object objAttr = null;
        //for 循环遍历字段数组
        for (int j = 0; j < sColumnArr.length; j++)
        {
            //根据字段获取属性
            objAttr = getAttributeByCol(sColumnArr[j]);
            //如果属性不为空
            if (objAttr != null)
            {
                //把属性名放入到列表中
                listRet.add( ( (Attribute) objAttr).getAttrName());
            }
        }
        //返回属性名集合
        return (String[]) listRet.
            toArray(new String[listRet.size()]);
    }

    /**
     * 获取属性名的数组.
     * @return String[] 属性名数组.
     */
    public String[] getAttrNames()
    {
        //如果属性名列表不为空
        if (this._attrNames != null)
            //返回数组
            return this._attrNames;

        //获取属性个数
        int iCounts = this._attributes.size();
        //创建属性名数组
        this._attrNames = new String[iCounts];

        //for循环将属性名添加到属性名数组中
        for (int i = 0; i < iCounts; i++)
        {
            // The array is filled once, on the first call, from whatever _attributes holds then,
            // and the same array instance is returned afterwards, so a caller that modifies it
            // changes the cache.
            this._attrNames[i] = this.getAttribute(i).getAttrName();
        }
        //返回属性名数组
        return this._attrNames;
    }

    /**
     * 读取元数据文件，进行解析和初始化.
     * @param f File：元数据的文件路径.
     * @throws OPException 项目定制异常.
     */
    protected void init(File f) throws OPException
    {
        //读取元数据文件
        Document doc = DOMTool.loadDocumentFromFile(f);
        //如果文件为空
        if ( (doc == null))
            this.throwMetaDataException(f);

        //把文件中内容放到metadata中去
        this.initAll(doc);
    }

    /**
     * 解析元数据字符串，进行内容解析和初始化.
     * @param metaData String：元数据字符串.
     * @throws OPException 项目定制异常.
     */
    protected void init(String metaData) throws OPException
    {
        //生成文档
        Document doc = DOMTool.loadDocumentFromStr(metaData);
        //如果文档为空
        if ( (doc == null))
            this.throwMetaDataException();

        //把文档中内容放到metadata中去
        this.initAll(doc);
    }

    /**
     * metadata 解析后的初始化 .
     * @param doc Document：元数据文档对象.
     * @throws OPException 项目定制异常.
     */
    private void initAll(Document doc) throws OPException
    {
        //获取版本信息
        String version = DOMTool.getSingleNodeValue(doc, "version");
        //判断是否是新版本
        _isNewVersion = version != null && version.trim().equalsIgnoreCase("2.0") ? true :
            false;
        //如果是新版本
        if (_isNewVersion)
        {
            //获取数据源的id
            _dataSourceName = DOMTool.getSingleNodeValue(doc, "dataSourceID");
        }
        else
        {
            //数据源的名字
            Node node = DOMTool.getSingleNode(doc, "dataSourceName");
            //如果存在数据源名节点
            if (node != null)
            {
                // Old-format documents prefer a dataSourceName element and fall back to
                // dataSourceID only when that element is absent, while version "2.0" (trimmed, any
                // case) reads dataSourceID directly. Next, page size defaults to 15 when pageSize
                // is missing, and a non-numeric value throws NumberFormatException from
                // Integer.parseInt.
                _dataSourceName = DOMTool.getSingleNodeValue(doc, "dataSourceName");
            }
            else
                _dataSourceName = DOMTool.getSingleNodeValue(doc, "dataSourceID");
        }
        //获取分页大小
        String sPageSize = DOMTool.getSingleNodeValue(doc, "pageSize");
        //转换成数字
        this._pageSize = Integer.parseInt( (sPageSize == null ? "15" : sPageSize));
        //处理数据源的分配
        dowithDataSetAssistant(DOMTool.getSingleNode(doc, "dataSetAssistant"));
        //初始化回调的类名
        initCallbackClass(doc);
        //初始化权限
        initAuth(doc);
        //如果是新版本
        if (_isNewVersion)
        {
            // Tables and attributes are built before the fixed filter, ordering and select
            // statement, because attrToFullName hands this object to EAPFilterParser and initSql
            // reads _attributes and _tables; calling those earlier would run them while both
            // fields are still null. The version flag picks which Tables and Attributes
            // constructor reads the nodes.
            this._tables = new Tables(DOMTool.getSingleNode(doc, "tables"),
                                      _isNewVersion);
        }
        else
            this._tables = new Tables(DOMTool.getSingleNode(doc, "tables"));
        //如果是新版本
        if (_isNewVersion)
        {
            //获取属性信息
            this._attributes = new Attributes(DOMTool.getSingleNode(doc, "attributes"),
                                              _isNewVersion);
        }
        else
            this._attributes = new Attributes(DOMTool.getSingleNode(doc, "attributes"));
        //初始化固定过滤条件
        this.initFixedFilter(doc);
        //初始化排序
        this.initFixedOrdering(doc);
        //初始化sql
        this.initSql();
    }

    /**
     * 判断是否是新版本.
     * @return boolean 新版本为true,旧版本为false.
     */
    public boolean isNewVersion()
    {
        // Set from the version element during parsing; it stays false for objects not built from
        // XML.
        return _isNewVersion;
    }

    /**
     * 初始化回调类的类名.
     * @param doc Document
     * @throws OPException
     */
    protected void initCallbackClass(Document doc) throws OPException
    {
        //回调类的名字
        this._callbackClassName = DOMTool.getSingleNodeValue(doc,
            "callBackClassImpl");
    }

    public void setCallbackClassName(String callbackClassName)
    {
        // Changing the name after the class has been loaded does not affect
        // getInstanceCallackClass, which keeps returning the class it cached first.
        this._callbackClassName = callbackClassName;
    }

    public String getCallbackClassName()
    {
        return this._callbackClassName;
    }

    public Object getInstanceCallback()
    {
        // Creates a fresh instance on every call through newInstance, which needs an accessible
        // no-argument constructor; when the class cannot be resolved the result is null.
        try
        {
            //获取类
            Class cls = getInstanceCallackClass();
            //如果类为空
            if (cls == null)
                return null;
            //创建类的实例
            return cls.newInstance();
        }
        catch (Exception e)
        {
            // Any reflection failure is passed to ExcAct.doHandle and reaches the caller only as a
            // null result.
            ExcAct.doHandle(e);
            return null;
        }

    }

    /**
     * 初始化权限.
     * @param doc Document
     */
    protected void initAuth(Document doc)
    {
        //创建一个列表
        this._auth = new ArrayList();
        //获取所有权限节点的标记
        String[] auths = DOMTool.getMultiNodeValues(doc, "auth");
        //for循环将每个权限放到列表中
        for (int i = 0; i < auths.length; i++)
        {
            // Values are appended in document order and duplicates are kept; the list is recreated
            // on each call, so earlier entries are discarded.
            this._auth.add(auths[i]);
        }
    }

    /**
     * 初始固定的过滤条件.
     * @param doc Document
     * @throws OPException
     */
    protected void initFixedFilter(Document doc) throws OPException
    {
        // Zero fixedFilter elements return early and leave _fixedFilter null, so callers must
        // expect null rather than an empty string.
        String[] fixedFilters = DOMTool.getMultiNodeValues(doc, "fixedFilter");
        //如果过滤条件为空
        if (fixedFilters.length == 0)
        {
            return;
        }
        //创建一个字符串
        StringBuffer sb = new StringBuffer();
        //将过滤条件逐个放入sb中
        for (int i = 0; i < fixedFilters.length; i++)
        {
            // Each condition is parenthesised before the " and " join, so an "or" inside one
            // filter cannot bind across the others: {"a=1", "b=2 or c=3"} becomes "(a=1) and (b=2
            // or c=3)".
            sb.append("(").append(fixedFilters[i]).append(")");
            if (i < fixedFilters.length - 1)
            {
                sb.append(" and ");
            }
        }
        //将字符串放入到固定过滤条件中
        this._fixedFilter = attrToFullName(sb.toString());
    }

    /**
     * 初始化固定排序排序.
     * @param doc Document
     * @throws OPException
     */
    protected void initFixedOrdering(Document doc) throws OPException
    {
        //如果版本是新版本
        if (_isNewVersion)
        {
            //获取排序的属性名
            String[] fixedOrderings = DOMTool.getMultiNodeValues(doc,
                "fixedOrdering");
            //如果排序属性为空
            if (fixedOrderings.length == 0)
            {
                // No fixedOrdering element leaves _fixedOrdering null.
                return;
            }
            // 获得升降值
            String[] ascDirections = DOMTool.getMultiAttributeValue(doc,
                "fixedOrdering", "isAsc");
            //逐个判断排序是升序还是降序
            for (int i = 0; i < ascDirections.length; i++)
            {
                // Values are upper-cased first, so "false", "F" and "FALSE" all give DESC, while
                // "true", "T" and any other text give ASC.
                ascDirections[i] = ascDirections[i].toUpperCase();
                if (ascDirections[i].equals("F") ||
                    ascDirections[i].equals("FALSE"))
                {
                    ascDirections[i] = "DESC";
                }
                else if (ascDirections[i].equals("T") ||
                         ascDirections[i].equals("TRUE"))
                {
                    ascDirections[i] = "ASC";
                }
                else
                {
                    ascDirections[i] = "ASC";
                }
            }
            //生成一个字符串
            StringBuffer sb = new StringBuffer();
            //逐个添加属性进行排序
            for (int i = 0; i < fixedOrderings.length; i++)
            {
                // Pairs each ordering with the direction at the same index and separates entries
                // with " , "; orderings {"name", "age"} with isAsc {"false", "t"} build "name DESC
                // , age ASC" before attribute names are expanded.
                sb.append(fixedOrderings[i]).append(" ").append(ascDirections[
                    i]);
                if (i < fixedOrderings.length - 1)
                {
                    sb.append(" , ");
                }
            }
            this._fixedOrdering = attrToFullName(sb.toString());
            return;
        }
        //升序降序
        String fixedOrdering = DOMTool.getSingleNodeValue(doc, "fixedOrdering");
        // Older documents take a single fixedOrdering value as written, with no isAsc handling; a
        // missing element passes null to the parser.
        this._fixedOrdering = attrToFullName(fixedOrdering);
    }

    /**
     * 初始化sql.
     */
    protected void initSql()
    {
        //如果属性为空
        if (this._attributes == null || this._attributes.size() == 0)
        {
            // With no attributes the statement is the empty string rather than null.
            this._sql = "";
            return;
        }
        //创建字符串
        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        //属性
        Attribute attribute = null;
        //for循环将属性的全名或者空串，以及查询其的名称放入到字符串中
        for (int i = 0; i < this._attributes.size(); i++)
        {
            attribute = this._attributes.getAttribute(i);
            // Fake columns have no database column, so they are selected as an empty string
            // literal under the attribute name, which keeps one result column per attribute.
            if (attribute.isFakeColumn())
            {
                sb.append("'' as ").append(attribute.getAttrName());
            }
            else
            {
                sb.append(attribute.getFullName());
            }
            // A comma follows each column except the last, which is followed by " from ";
            // attributes with full names T.ID and T.NAME plus a fake column label give "select
            // T.ID,T.NAME,'' as label from ".
            if (i < this._attributes.size() - 1)
            {
                sb.append(",");
            }
            else
            {
                sb.append(" from ");
            }
        }
        //逐个添加表名
        for (int i = 0; i < this._tables.size(); i++)
        {
            String tableName = this._tables.getTable(i).getTableName();
            // Every table name gets a trailing comma and the last comma is removed afterwards, so
            // tables EMP and DEPT give "from EMP,DEPT"; no join condition is added.
            sb.append(tableName).append(",");
        }
        //去除最后一个逗号
        sb.deleteCharAt(sb.length() - 1);
        //返回字符串
        this._sql = sb.toString();
    }

    //接口metadata中的方法
    public String getName()
    {
        return _name;
    }

    public String getDataSourceName()
    {
        return _dataSourceName;
    }

    public List getAuth()
    {
        // Returns the list field itself, so changes a caller makes are seen by this object.
        return _auth;
    }

    //集合属性的对应数值
    public int getAttrCount()
    {
        return this._attributes.size();
    }

    public Tables getTables()
    {
        return this._tables;
    }

    public Attribute getAttribute(int index)
    {
        // Zero-based here, unlike getAttrName and the other index-taking getAttr methods below,
        // which subtract one.
        return this._attributes.getAttribute(index);
    }

    public Table getTable(int index)
    {
        return this._tables.getTable(index);
    }

    public Attribute getAttribute(String attrName)
    {
        Attribute attr = this._attributes.getAttribute(attrName);

        return attr;
    }

    /**
     * 建立columnName与属性的映射Map.
     */
    protected synchronized void makColNameAttrMap()
    {
        // The map is created before the null check, so when no attributes exist it stays empty but
        // non-null, and getAttributeByCol will not try to build it again.
        if (this._colNameAttrMap == null)
        {
            this._colNameAttrMap = new HashMap();
        }
        Attributes attrs = getAttributes();
        if (attrs == null)
        {
            return;
        }
        int iSize = attrs.size();
        Attribute attrObj = null;
        for (int i = 0; i < iSize; i++)
        {
            attrObj = attrs.getAttribute(i);
            if (attrObj != null)
            {
                // Keys are the table name, a dot and the column name as the attribute reports
                // them; when two attributes share a key, the one with the later index replaces the
                // earlier.
                this._colNameAttrMap.put(attrObj.getTableName() + "." +
                    attrObj.getColumnName(), attrObj);
            }
        }
    }

    /**
     * get attribute by column name.
     * @param colName String the column name.
     * @return Attribute the attribute instance.
     */
    public synchronized Attribute getAttributeByCol(String colName)
    {
        // Built lazily on the first lookup and never rebuilt, so it reflects the attributes
        // present at that time; both methods synchronize on this object, so the map is filled
        // once. The lookup is an exact, case-sensitive HashMap match.
        if (this._colNameAttrMap == null)this.makColNameAttrMap();
        Attribute attrResult = (Attribute) this._colNameAttrMap.get(colName);
        return attrResult;
    }

    public Attributes getAttributes()
    {
        return this._attributes;
    }

    public String getFixedFilter()
    {
        return _fixedFilter;
    }

    public String getFixedOrdering()
    {
        return _fixedOrdering;
    }

    public String getSql()
    {
        return _sql;
    }

    public Table getMainTable()
    {
        Tables tables = getTables();
        int size = tables.size();
        // A lone table is the main table whether or not it is flagged primary; with several, the
        // first flagged one wins.
        if (size == 1)
            return tables.getTable(0);

        for (int i = 0; i < size; i++)
        {
            Table table = tables.getTable(i);
            if (table.isPrimary())
                return table;
        }
        // Reached when several tables exist and none is primary, and also when there are no tables
        // at all.
        throw new OPPersistenceException(
            "One primary table should be configed in the XML file!");
    }

    /**
     * 获取指定表中的真实属性.
     * @param tableName String 表名.
     * @return Attribute[] 属性数组
     */
    public Attribute[] getRealAttributes(String tableName)
    {
        //属性数目
        int iCounts = this.getAttrCount();
        //创建一个向量
        Vector v = new Vector(10);
        Attribute attribute = null;
        //for循环判断是否属于该表，并将非伪列属性放入向量中
        for (int i = 0; i < iCounts; i++)
        {
            attribute = this.getAttribute(i);
            // Fake columns are skipped here and in the two methods below, since they are selected
            // as literals rather than read from a table.
            if (attribute.isFakeColumn())
                continue;
            // Unless tableName is null or blank, isTableNameMatch calls getMainTable for each
            // attribute, so these methods throw OPPersistenceException when no main table can be
            // determined.
            if (!this.isTableNameMatch(attribute, tableName))
                continue;
            v.addElement(attribute);
        }
        //将向量放入到数组中并返回
        return (Attribute[]) v.toArray(new Attribute[v.size()]);
    }

    /**
     * 根据表名获取属性主键的Attribute[]
     */
    public Attribute[] getRealPKAttributes(String tableName)
    {
        Attribute attribute = null;
        int iCounts = this.getAttrCount();
        Vector v = new Vector(10);
        for (int i = 0; i < iCounts; i++)
        {
            attribute = this.getAttribute(i);
            if (attribute.isFakeColumn())
                continue;
            if (!this.isTableNameMatch(attribute, tableName))
                continue;
            // Keeps only the primary-key attributes of the matching table, in attribute order.
            if (attribute.isPrimaryKey())
                v.addElement(attribute);
        }
        return (Attribute[]) v.toArray(new Attribute[v.size()]);
    }

    /**
     * 根据表名获取属性外键的Attribute[]
     */
    public Attribute[] getRealFKAttributes(String tableName)
    {
        Attribute attribute = null;
        int iCounts = this.getAttrCount();
        Vector v = new Vector(10);
        for (int i = 0; i < iCounts; i++)
        {
            attribute = this.getAttribute(i);
            if (attribute.isFakeColumn())
                continue;
            if (!this.isTableNameMatch(attribute, tableName))
                continue;
            // Foreign keys are attributes with isRef set, restricted to the matching table.
            if (attribute.isRef())
                v.addElement(attribute);
        }
        return (Attribute[]) v.toArray(new Attribute[v.size()]);
    }

    /**
     * 判断属性所在的表(加上主表的数据库用户前缀)是否与给定的表名相同.
     * @param attr Attribute
     * @param tableName String
     * @return boolean
     */
    public boolean isTableNameMatch(Attribute attr, String tableName)
    {
        if (attr == null || tableName == null || tableName.trim().length() == 0)
            return false;

        Table table = this.getMainTable();
        if (table == null)
            return false;

        String sAttrTb = attr.getTableName().trim();
        // A containment test comes first: the given name, upper-cased, must contain the
        // attribute's table name somewhere, or the match fails before the schema prefix is
        // considered.
        if (tableName.trim().toUpperCase().lastIndexOf(sAttrTb.toUpperCase()) <
            0)
        {
            return false;
        }

        String dbUser = table.getDbUser();
        boolean bIsNullUser = dbUser == null || dbUser.trim().equals("");
        // The main table's dbUser, when not blank, is prefixed to the attribute's table, whatever
        // table the attribute belongs to, before the case-insensitive comparison. With dbUser "HR"
        // and an attribute on EMP, "hr.emp" matches but plain "EMP" does not; with a blank dbUser,
        // "emp" matches and "HR.EMP" does not.
        sAttrTb = (bIsNullUser ? "" : dbUser + ".") + sAttrTb;

        return sAttrTb.equalsIgnoreCase(tableName.trim());
    }

    protected String _name;
    protected String _sql;
    /**
     * Cache filled by getAttrNames on its first call.
     */
    protected String[] _attrNames = null;
    protected String _dataSourceName;
    protected String _callbackClassName = "";
    /**
     * Resolved from _callbackClassName by getInstanceCallackClass; null until a load succeeds.
     */
    protected Class _callBackClass;
    protected List _auth;
    protected Attributes _attributes;
    /**
     * Keys are "table.column" strings; makColNameAttrMap fills the map on demand.
     */
    protected HashMap _colNameAttrMap = null; //column name--> attribute map
    protected Tables _tables;
    /**
     * Parenthesised, "and"-joined filter after passing through attrToFullName; null when the
     * document has none.
     */
    protected String _fixedFilter;
    protected String _fixedOrdering;
    protected boolean _isNewVersion;
    /**
     * Defaults to 15 when the document has no pageSize.
     */
    protected int _pageSize;

    /**
     * 主要是将表达式中的Attribute名称变为全名.
     * @param expression String 表达式.
     * @return String 转换后的表达式.
     */
    protected String attrToFullName(String expression)
        throws OPException
    {
        // Delegates to EAPFilterParser, passing this object along with the expression; any
        // OPException from parsing propagates through initFixedFilter or initFixedOrdering and out
        // of the constructor.
        return EAPFilterParser.parse(expression, this);
    }

    public Class getInstanceCallackClass()
    {
        try
        {
            // Loading happens once and the class is cached; a null name skips loading and returns
            // whatever is already cached.
            if (_callBackClass == null && _callbackClassName != null)
            {
                _callBackClass = Class.forName(_callbackClassName);
            }
            return _callBackClass;
        }
        catch (Exception ex)
        {
            // A class that cannot be found or initialised gives null and is not cached, so the
            // next call tries again.
            return null;
        }
    }

    /**
     * 根据index获取对应的属性名.
     * @param index int 索号.
     * @return String 对应的属性名.
     */
    public String getAttrName(int index)
    {
        // index is one-based: getAttrName(1) reads attribute 0. A null from Attributes gives a
        // null name here, while the type, length and scale getters below throw
        // OPPersistenceException instead.
        Attribute attr = this.getAttribute(index - 1);
        return attr == null ? null : attr.getAttrName();
    }

    public int getAttrType(int index)
    {
        Attribute attr = this.getAttribute(index - 1);
        if (attr == null)
            throw new OPPersistenceException(" can not find attribute");
        return attr.getDataType();
    }

    public int getAttrType(String attName)
    {
        Attribute attr = this.getAttribute(attName);
        if (attr == null)
            throw new OPPersistenceException(" can not find attribute");
        return attr.getDataType();
    }

    public int[] getAttrTypes()
    {
        // Null, not an empty array, when no attributes have been set.
        if (this._attributes == null)
            return null;
        // Unlike the index getters, this array is zero-based: types[0] is the type of attribute 0.
        int iCounts = this._attributes.size();
        int[] types = new int[iCounts];
        for (int i = 0; i < iCounts; i++)
        {
            types[i] = this.getAttribute(i).getDataType();
        }
        return types;
    }

    public String getAttrTypeName(int index)
    {
        Attribute attr = this.getAttribute(index - 1);
        return attr == null ? null : attr.getDataTypeName();
    }

    public String getAttrTypeName(String attName)
    {
        Attribute attr = this.getAttribute(attName);
        return attr == null ? null : attr.getDataTypeName();
    }

    public int getAttrMaxLength(int index)
    {
        Attribute attr = this.getAttribute(index - 1);
        if (attr == null)
            throw new OPPersistenceException(" can not find attribute");
        return attr.getMaxlength();
    }

    public int getAttrMaxLength(String attName)
    {
        Attribute attr = this.getAttribute(attName);
        if (attr == null)
            throw new OPPersistenceException(" can not find attribute");
        return attr.getMaxlength();
    }

    public int getAttrScale(int index)
    {
        Attribute attr = this.getAttribute(index - 1);
        if (attr == null)
            throw new OPPersistenceException(" can not find attribute");
        return attr.getScale();
    }

    public int getAttrScale(String attName)
    {
        Attribute attr = this.getAttribute(attName);
        if (attr == null)
            throw new OPPersistenceException(" can not find attribute");
        return attr.getScale();
    }

    //抛出元数据异常
    private void throwMetaDataException(File file) throws OPException
    {
        // Only the file name, not the full path, goes into the message.
        throw new OPException(" Can not Parse Metadata File : " +
                              file.getName());

    }

    private void throwMetaDataException() throws OPException
    {
        throw new OPException(" Can not Parse Metadata File!");

    }

    // 获得页大小
    public int getPageSize()
    {
        return this._pageSize;
    }

    //EAP
    String[] _sarrCols = null;

    //取得所有字段的格式数组
    public String[] getAllColNames()
    {
        // Cached after the first call and never refreshed; entries are "table.column" in attribute
        // order, fake columns included, which is the same key format as the column map used by
        // getAttributeByCol.
        if (this._sarrCols != null)
            return this._sarrCols;
        Attributes attrs = this.getAttributes();
        String st, sc;
        Attribute attr;
        ArrayList list = new ArrayList(attrs.size());
        for (int i = 0; i < attrs.size(); i++)
        {
            attr = attrs.getAttribute(i);
            st = attr.getTableName();
            sc = attr.getColumnName();
            list.add(st + "." + sc);
        }
        return (this._sarrCols = (String[]) list.toArray(new String[list.size()]));
    }

    /**
     * 处理数据源的分配
     * @param node_dsa Node<DataSetAssistant>正常情况下对应的DataSetAssiatant节点
     */

    public void dowithDataSetAssistant(Node node_dsa)
    {
        // Without a dataSetAssistant element, both assistant fields keep their earlier values,
        // which are null after parsing.
        if (node_dsa == null)
            return;
        this.EAPCallBackName = DOMTool.getAttributeValue( (Element) node_dsa,
            "className");
        // The map is created before the parameter check, so an assistant element with no parameter
        // children still yields an empty, non-null map.
        this.EAPCallbackParas = new HashMap();
        //parameter集合
        NodeList nl = DOMTool.getMultiNodes(node_dsa, "parameter");
        //如果是空
        if (nl == null)
            return;
        if (nl.getLength() == 0)
            return;
        //循环所有的parameter
        for (int i = 0; i < nl.getLength(); i++)
        {
            // Each parameter child supplies its key and value attributes; a repeated key keeps the
            // value of the later element.
            Element element_parameter = (Element) nl.item(i);
            //取出key
            String key = DOMTool.getAttributeValue(element_parameter, "key");
            //取出value
            String value = DOMTool.getAttributeValue(element_parameter, "value");
            //放入map
            this.EAPCallbackParas.put(key, value);
        }
    }

    public String getEAPCallBackName()
    {
        return this.EAPCallBackName;
    }

    public HashMap getEAPCallbackParas()
    {
        return this.EAPCallbackParas;
    }

    public void setEAPCallBackName(String name)
    {
        this.EAPCallBackName = name;
    }

    public void setEAPCallbackParas(HashMap map)
    {
        // Stores the caller's map itself, so later changes to it are visible here.
        this.EAPCallbackParas = map;
    }

    private HashMap EAPCallbackParas;

    protected String EAPCallBackName;

    public void setAttributes(Attributes attributes){
    	// Only _attributes is replaced; _sql, the attribute-name and column-name caches and the
    	// column map keep values derived from the earlier attributes.
    	this._attributes = attributes;
    }
}
