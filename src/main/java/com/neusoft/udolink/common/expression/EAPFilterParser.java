/*
 * Rewrites a filter expression by replacing each bracketed attribute reference, such as [name],
 * with the column name that the class's metadata maps it to. parseEAPAttributes finds the
 * references, and parse(String, MetaData) looks each one up through MetaDataImpl and hands the
 * swap to OPExpressionParser.substitute. The instance parse() uses the metadata that OPSysManager
 * holds for the object's class name.
 */
package com.neusoft.udolink.common.expression;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;

import java.util.ArrayList;

/** 
 * 解析过滤条件：<br>
 * 将包含EAPAttribute生成的过滤条件解析为能访问数据库字段的过滤条件
 **/
public class EAPFilterParser {

    /**
     * Filter text read by parse(); set it through the two-argument constructor or
     * setOriginalFilter before calling it.
     */
    protected String _filter;
    /**
     * Class name used to fetch metadata from OPSysManager; the no-argument constructor leaves it
     * null.
     */
    protected String _clsName;

    public EAPFilterParser() {
    }

    /**
     * 构造函数
     * @param clsName java.lang.String 类名
     * @param filter java.lang.String 条件表达式
     */
    public EAPFilterParser(String clsName, String filter) {
        this._filter = filter;
        this._clsName = clsName;
    }

    /**
     * 设置需解析的过滤条件
     * @param filter java.lang.String
     */
    public void setOriginalFilter(String filter) {
        this._filter = filter;
    }

    /**
     * 从字符串中查找包含的EAPAttribte<br>
     * 查找规则是找以'['开头，到其后第一个']'为止.<br>
     * 这样会有一个问题是:比如中间包含[]时，得到的就不一定是最后一个]
     * @param text java.lang.String
     * @return String[],内容为全部的EAPAttribute
     */
    public static String[] parseEAPAttributes(String text) {
        if (text == null || text.trim().length() == 0) return null;
        String sTemp = text;
        int i = sTemp.indexOf(BEGIN_MARK);
        ArrayList list = new ArrayList();
        while (i >= 0) {
            boolean closed = false;
            // Each reference runs from the '[' to the first ']' after it, brackets included; for
            // "[a] = 1 and [b] > 2" the loop yields "[a]" then "[b]", and cutting the text past
            // each ']' makes the next search start after it.
            for (int j = i + 1; j <= sTemp.length() - 1; j++) {
                char c = sTemp.charAt(j);
                if (c == END_MARK.charAt(0)) {
                    list.add(sTemp.substring(i, j + 1));
                    sTemp = sTemp.substring(j + 1);
                    closed = true;
                    break;
                }
            }
            // an unclosed mark ends the search
            if (!closed) break;
            i = sTemp.indexOf(BEGIN_MARK);
        }
        // Text with no complete reference gives null rather than an empty array, and parse treats
        // that as nothing to replace.
        if (list.size() == 0) return null;
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * 根据MetaData，将过滤条件中的属性替换为对应的字段名
     * @param filterText String
     * @param metadata MetaData
     * @return String
     */
    public static String parse(String filterText, MetaData metadata) {
        String filter = filterText;
        if (filter == null || filter.length() == 0) return "";
        if (metadata == null) return filter;

        String[] sArr = parseEAPAttributes(filter);
        if (sArr == null) return filter;

        String attrName;
        String colName;
        for (int i = 0; i < sArr.length; i++) {
            // Strips the surrounding brackets, so "[a]" looks up attribute "a".
            attrName = sArr[i].substring(1, sArr[i].length() - 1);
            colName = getColNameByAttr(metadata, attrName);
            filter = OPExpressionParser.substitute(filter, sArr[i], colName);
        }
        return filter;
    }

    /**
     * 若EAPCls是EC、SC、LC这样的逻辑对象，则会按照所代表的物理对象来解析<br>
     * 此部分没有支持。
     * @return java.lang.String
     */
    public String parse() {
        return parse(this._filter, getMetaData());
    }

    private MetaData getMetaData() {
        return OPSysManager.getInstance().getMetaData(_clsName);
    }

    /**
     * 根据EAP属性取得对应的字段名
     * @param metadata 元数据
     * @param attrName 要取得的属性
     * @return String
     */
    public static String getColNameByAttr(MetaData metadata, String attrName) {
        // The metadata must be a MetaDataImpl; any other MetaData implementation fails here with a
        // ClassCastException.
        return ((MetaDataImpl) metadata).getColNameByAttr(attrName);
    }

    /**
     * BEGIN_MARK is searched for as a whole string, while only the first character of END_MARK is
     * compared.
     */
    public static String BEGIN_MARK = "[";
    public static String END_MARK = "]";
}
