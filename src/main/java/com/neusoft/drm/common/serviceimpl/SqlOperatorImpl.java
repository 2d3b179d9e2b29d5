/*
 * Parses one DML statement into its main body, WHERE part and ORDER BY part, lists its table and
 * field names, and rewrites logical table and field names into physical ones using mappings from
 * the table and field convert services. The constructor upper-cases the text outside quotes.
 * doParserInit then splits it by statement kind, fills _sArrTables and _sArrField, and sets
 * _isNeedConvert when the first table equals a name in the table convert list. convertToPhysicsSql
 * fills the physical table and field arrays, rebuilds _originalSQL from the parsed parts with the
 * WHERE part converted, and then replaces names in the rebuilt statement. The parsed parts live in
 * shared protected fields, so every conversion method depends on the constructor having run and
 * changes those fields as it goes.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.DrmException;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.FieldConvertService;
import com.neusoft.drm.common.spi.FieldConvertServiceInfo;
import com.neusoft.drm.common.spi.SqlOperator;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.drm.common.spi.TableConvertServiceInfo;
import com.neusoft.udolink.common.misc.StrTool;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds one parsed statement. convertToPhysicsSql and convertToWhereSql overwrite
 * _originalSQL and _whereFilter, so a second call works on text that has already been converted.
 */
public class SqlOperatorImpl implements SqlOperator {
    
    private final static ILogger logger=LoggerController.getILogger(SqlOperatorImpl.class);
    private final static String SQL_KEY_SELECT = "SELECT ";
    private final static String SQL_KEY_FROM = " FROM ";
    private final static String SQL_KEY_WHERE = " WHERE ";
    private final static String SQL_KEY_INSERT = "INSERT ";
    private final static String SQL_KEY_UPDATE = "UPDATE ";
    private final static String SQL_KEY_DELETE = "DELETE ";
    private final static String SQL_KEY_ORDER_BY = " ORDER BY ";
    private final static String SQL_KEY_INSERT_INTO = "INSERT INTO ";
    private final static String SQL_INSERT_LEFT="(";  //INSERT语句左括号
    private final static String SQL_INSERT_RIGHT=")"; //INSERT语句右括号
    private final static String SQL_UPDATE_SET = "SET ";  //UPDATE语句SET关键字
    private final static String SQL_UPDATE_EQUAL = "=";
    /**
     * The comma separates tables, fields and SET assignments. getMutiFields also uses its length
     * of 1 as the width of the '.' it skips.
     */
    private final static String SQL_SELECT_MUTITABLE = ",";
    private final static String SQL_UPDATE_QUOTATION = "'"; //UPDATE语句引号

    //测试用例
    public static void main(String[] args){
        String sql="UPDATE 土地审批表 SET 土地审批ID=0001";

        SqlOperatorImpl operator = new SqlOperatorImpl(sql);

        String s=operator.convertToPhysicsSql();

        System.out.println(s);
    }

    public SqlOperatorImpl(String sql){
        // Every keyword test below relies on this upper-casing and trimming. The keyword constants
        // carry their own spaces, so "SELECT " only matches at the start and " WHERE " only
        // matches between words. Text inside '...' literals keeps its case.
        this._originalSQL = upperCaseOutsideQuotes(sql).trim();
        // The two service fields are assigned by their initializers, which Java runs before this
        // constructor body, so the services are already available when doParserInit reaches
        // mainSqlBodyOpinion.
        doParserInit();
    }

    /**
     * 将sql语句中单引号之外的部分转为大写，字符串常量保持原样
     */
    private static String upperCaseOutsideQuotes(String sql) {
        StringBuffer sb = new StringBuffer(sql.length());
        boolean bInQuote = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // Each quote flips the state, so a doubled '' closes the literal and reopens it.
            // Example: update t set a='x' becomes UPDATE T SET A='x'.
            if (c == '\'') {
                bInQuote = !bInQuote;
            }
            sb.append(bInQuote ? c : Character.toUpperCase(c));
        }
        return sb.toString();
    }

    /**
     * 这个sql语句主体是否需要进行逻辑表达，如果是TRUE也就意味着
     * 出现了逻辑表达式flag。否则就是FALSE
     * @return
     */
    public boolean isNeedConvert(){
        return _isNeedConvert;
    }


    /**
     * 对应sql语句是否为分布式多库多表查询。
     * @return
     */
    public boolean isMutiDataSource(){
        return false;
    }

    /**
     * 对应sql语句是否为多表查询。
     * @return
     */
    public boolean isMutiTable() {
        // _sArrTables is only set by getTableAndFieldArr during construction. "FROM A,B" splits
        // into two entries, which gives true.
        if (_sArrTables.length > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 该sql语句查询相关数据源。
     * @return String[]
     */
    public String[] getDataSource(){
        return null;
    }

    /**
     * 该sql语句查询相关表集合
     * @return String[]
     */
    public String[] getAllTable(){
        return _sArrTables;
    }

    public String[] getAllField(){
        return _sArrField;
    }

    /**
     * 该sql语句是否是select语句
     * @return boolean
     */
    public boolean isSelectSql(){
        // This is a prefix match on the upper-cased text, so "select" in any case matches.
        // "SELECT" followed by a newline instead of a space does not match, and the statement is
        // then treated as non-DML.
        if(_originalSQL.trim().indexOf(SQL_KEY_SELECT)==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 该sql语句是否是insert语句
     * @return boolean
     */
    public boolean isInsertSql(){
        if(_originalSQL.trim().indexOf(SQL_KEY_INSERT)==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 该sql语句是否是update语句
     * @return boolean
     */
    public boolean isUpdateSql(){
        if(_originalSQL.trim().indexOf(SQL_KEY_UPDATE)==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 该sql语句是否是delete语句
     * @return boolean
     */
    public boolean isDeleteSql(){
        if(_originalSQL.trim().indexOf(SQL_KEY_DELETE)==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 根据不同的类型，把sql解析成不同类型的结构
     */
    protected void doParserInit() {
        // SELECT, UPDATE and DELETE are split into clauses. An INSERT keeps the whole statement as
        // its main body, so its _whereFilter and _orderByFilter stay "".
        if (isSelectSql()) {
            doParserInitAll();
        } else if (isUpdateSql()) {
            doParserInitAll();
        } else if (isInsertSql()) {
            _mainSqlBody = _originalSQL;
        } else if (isDeleteSql()) {
            doParserInitAll();
        } else {
            // In this case _mainSqlBody stays null. lookupTableName and lookupFieldName then both
            // return "", and mainSqlBodyOpinion returns false.
            logger.info(new StringBuffer("doParserInit : \"")
                                    .append(_originalSQL)
                                    .append("\"，this sql is not a DML .")
                                    .toString());
        }
        //获得表名和字段名的数组
        getTableAndFieldArr();
        //判断需要表达转换范围
        _isNeedConvert=mainSqlBodyOpinion();
    }

    /**
     * 该方法主要针对update,delete,select拥有主体sql,where以及order by
     * 三个部分的进行解析，并赋以变量值。
     */
    protected void doParserInitAll(){
        // The split happens at the first " WHERE ", and the filter keeps that keyword. Example:
        // "SELECT A FROM T WHERE X=1" gives the main body "SELECT A FROM T" and the filter " WHERE
        // X=1".
        if (_originalSQL.indexOf(SQL_KEY_WHERE) > 0) {
            _mainSqlBody = _originalSQL.substring(0,
                                _originalSQL.indexOf(SQL_KEY_WHERE));
            _filterBody = _originalSQL.substring(_originalSQL.indexOf(
                    SQL_KEY_WHERE));
            // Only SELECT separates ORDER BY from WHERE. For UPDATE and DELETE the whole filter,
            // including any ORDER BY, goes to _whereFilter.
            if (isSelectSql()) {
                doParserInitOther();
            } else if (isDeleteSql() || isUpdateSql()) {
                _whereFilter = _filterBody;
            }
        } else if (_originalSQL.indexOf(SQL_KEY_ORDER_BY) > 0) {
            _mainSqlBody = _originalSQL.substring(0,
                                _originalSQL.indexOf(SQL_KEY_ORDER_BY));
            _orderByFilter = _originalSQL.substring(_originalSQL.indexOf(
                    SQL_KEY_ORDER_BY));
        } else {
            _mainSqlBody = _originalSQL;
        }
    }

    /**
     * 该方法主要是针对select语句，WHERE和ORDER BY同时出现的情况。
     * 直接将where语句和order by语句分开赋值
     */
    protected void doParserInitOther(){
        // Example: the filter " WHERE X=1 ORDER BY A" is trimmed to "WHERE X=1 ORDER BY A", which
        // gives _whereFilter "WHERE X=1" and _orderByFilter " ORDER BY A".
        if (_filterBody.trim().indexOf(SQL_KEY_ORDER_BY) > 0) {
            _whereFilter = _filterBody.trim().substring(0,
                                 _filterBody.trim().indexOf(SQL_KEY_ORDER_BY));
            _orderByFilter = _filterBody.trim().substring(_filterBody.trim().
                    indexOf(SQL_KEY_ORDER_BY));
        } else {
            _whereFilter = _filterBody;
        }
    }

    /**
     * 判断是否要去进行逻辑表达
     * @return boolean 如果是TRUE则进行逻辑表达，否则不进行任何转换。
     */
    public boolean mainSqlBodyOpinion(){

        // The result is true only when the trimmed text of the first table exactly equals one
        // entry of the convert list. A null or empty list, or a null _mainSqlBody, gives false.
        List tableConvertList = tableConvertService.getTableConvertName();
        if (tableConvertList == null) {
            return false;
        }
        int tableConvertListSize = tableConvertList.size();
        //本地表名
        String tableName = lookupTableName(true);
        if (_mainSqlBody == null || tableConvertListSize == 0) {
            return false;
        } else {
            for (int i = 0; i < tableConvertListSize; i++) {
                //逐个与本地表库对比
                if (tableConvertList.get(i).equals(tableName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 该方法是进行对表名的查找
     * @return
     */
    public String lookupTableName(boolean isFirstTable){
        String tableSqlBody="";
        int bodypos=0;
        //主要进行取出表名的操作
        if (isSelectSql()||isDeleteSql()) {
            bodypos=_mainSqlBody.indexOf(SQL_KEY_FROM);
            tableSqlBody=_mainSqlBody.substring(bodypos+SQL_KEY_FROM.length());
        } else if (isUpdateSql()) {
            // The table is the text between "UPDATE " and "SET ". Example: "UPDATE T SET A=1"
            // gives "T". An UPDATE without "SET " makes substring throw
            // StringIndexOutOfBoundsException.
            tableSqlBody=_mainSqlBody.substring((_mainSqlBody.indexOf(SQL_KEY_UPDATE) +
                                                 SQL_KEY_UPDATE.length()),
                                                 (_mainSqlBody.indexOf(SQL_UPDATE_SET)));
        } else if(isInsertSql()){
            bodypos=_mainSqlBody.indexOf("VALUES");
            if(bodypos<0){
                bodypos=_mainSqlBody.indexOf("SELECT");
            }
            // "INSERT INTO T(A,B) VALUES(1,2)" has its "(" before VALUES, so the table is the text
            // up to "(", which is "T". "INSERT INTO T VALUES(1)" and "INSERT INTO T SELECT ..."
            // take the text up to VALUES or SELECT.
            if(_mainSqlBody.indexOf(SQL_INSERT_LEFT)<
               _mainSqlBody.indexOf("VALUES")){
                tableSqlBody = _mainSqlBody.substring((_mainSqlBody.indexOf(
                        SQL_KEY_INSERT_INTO) + SQL_KEY_INSERT_INTO.length()),
                        _mainSqlBody.indexOf(SQL_INSERT_LEFT));
            } else{
                tableSqlBody = _mainSqlBody.substring((_mainSqlBody.indexOf(
                        SQL_KEY_INSERT_INTO) + SQL_KEY_INSERT_INTO.length()),
                        bodypos);
            }
        }

        // With isFirstTable set, a list such as "A,B" is cut to "A". A comma at index 0 does not
        // cause a cut.
        if (tableSqlBody.indexOf(SQL_SELECT_MUTITABLE) > 0 && isFirstTable) {
            tableSqlBody = tableSqlBody.substring(0,
                                                  tableSqlBody.indexOf(
                    SQL_SELECT_MUTITABLE));
        }
        return tableSqlBody.trim();
    }

    public String lookupFieldName(){
        String fieldSqlBody="";
        String tempFieldSqlBody = "";
        int bodypos = 0;
        if (this.isSelectSql()){
            int iSelect=_mainSqlBody.indexOf(SQL_KEY_SELECT);
            int iFrom=_mainSqlBody.indexOf(SQL_KEY_FROM);
            // This covers a missing SELECT and a missing FROM, where iFrom is -1. The exception
            // leaves the method without a throws clause, so it is unchecked, and it escapes from
            // the constructor.
            if(iSelect<0||iFrom<SQL_KEY_SELECT.length()){
                logger.warn("error sql statement !");
                throw new DRMToolException("error sql statement !");
            }else{
                fieldSqlBody=_mainSqlBody.substring((iSelect +
                        SQL_KEY_SELECT.
                        length()), iFrom);
            }
        } else if(isUpdateSql()){
            fieldSqlBody = getUpdateFieldSqlBody(fieldSqlBody);
        } else if(isInsertSql()){
            // The fields are the text between the first "(" and the first ")". Example: "INSERT
            // INTO T(A,B) VALUES(1,2)" gives "A,B". Without "(" the text from SELECT onward is
            // returned.
            bodypos=_mainSqlBody.indexOf(SQL_INSERT_LEFT);
            if (bodypos < 0) {
                bodypos = _mainSqlBody.indexOf("SELECT");
                fieldSqlBody = _mainSqlBody.substring(bodypos);
            } else {
                fieldSqlBody = _mainSqlBody.substring(_mainSqlBody.
                        indexOf(SQL_INSERT_LEFT) + SQL_INSERT_LEFT.length(),
                        _mainSqlBody.indexOf(SQL_INSERT_RIGHT));
            }
        }
        return fieldSqlBody;
    }

    /**
     * 获得一段字符串中，每一对标志符号的
     * 开始和结束位置
     * @param sql String  需要截取的语句
     * @param subStr String  标志符号
     * @return ArrayList
     */
    protected ArrayList getAllUpdateValueBoundary(String sql, String subStr) {
        // Quotes are paired in order: first with second, third with fourth. Example: in
        // "A='X,Y',B=2" the quotes at 2 and 6 give one pair {2,6}.
        ArrayList listRet = new ArrayList();
        int iStart = 0; //标志符号之间开头位置
        int iEnd = 0;   //标志符号之间末尾位置
        char cFlag = subStr.charAt(0);
        //对整段sql逐个字符进行判断
        for (int i = 0; i < sql.length(); i++) {
            if (sql.charAt(i) == cFlag) {
                iStart = i;
                //如果出现标志符号，开始检查后面是否也有符号
                for (int j = i + 1; j < sql.length(); j++) {
                    if (sql.charAt(j) == cFlag) {
                        iEnd = j;
                        //记录各个标志符号之间的位置信息，分别为开始和结束位置
                        listRet.add(new int[] {iStart, iEnd});
                        //从结束位置之后继续查找
                        i = j;
                        break;
                    }
                    // An unmatched last quote ends the scan, and only the pairs found so far are
                    // returned.
                    if (j >= sql.length() - 1) {
                        return listRet;  //以防sql异常
                    }
                }
            }
        }
        return listRet;
    }

    /**
     * 取出UPDATE语句SET部分中各个等号左边的字段名，以逗号连接
     * @param fieldSqlBody String  SET之后的语句
     * @param list List  引号之间的位置区间
     * @return String
     */
    protected String getAllUpdateFieldSql(String fieldSqlBody,List list){
        ArrayList listRet = new ArrayList();
        ArrayList mlistRet=new ArrayList();  //加入,的位置记录到此集合里面去。
        int iStart = 0; //标志符号之间开头位置
        int iEnd = 0;   //标志符号之间末尾位置
        char cFlag = SQL_UPDATE_EQUAL.charAt(0);
        char mFlag=SQL_SELECT_MUTITABLE.charAt(0);
        // Only '=' and ',' positions outside quoted ranges are kept, so separators inside string
        // values are ignored.
        for(int i=0;i<fieldSqlBody.length();i++){
            //两次判断，如果isValue(i,list)为false
            //意思就是说该逗号应出现在stringbody里面不是属于
            //分离的逗号，因此不做处理。
            if(fieldSqlBody.charAt(i)==cFlag){
                if(isValue(i,list)){
                    listRet.add(new Integer(i));
                }
            }
            if(fieldSqlBody.charAt(i)==mFlag){
                if(isValue(i,list))
                    mlistRet.add(new Integer(i));
            }
        }
        int ilistSize=listRet.size();
        String fieldSqlBodyTemp="";
        String fieldAllBodyTemp = "";
        // This takes the text before the first '=', then for each later '=' the text from the
        // preceding kept comma up to it. Example: "A=1,B='X=Y'" gives "A" plus ",B", which is
        // "A,B". With no unquoted '=', get(0) throws IndexOutOfBoundsException.
        fieldSqlBodyTemp = fieldSqlBody.substring(0, ((Integer)listRet.get(0)).intValue());
        fieldAllBodyTemp = fieldAllBodyTemp + fieldSqlBodyTemp;
        for(int i=1;i<ilistSize;i++){
            int k = ((Integer)listRet.get(i)).intValue();
            int g = ((Integer)mlistRet.get(i-1)).intValue();
            fieldSqlBodyTemp = fieldSqlBody.substring(g,k);
            fieldAllBodyTemp = fieldAllBodyTemp+ fieldSqlBodyTemp;
        }
        return fieldAllBodyTemp;
    }

    protected boolean isValue(int iEqual, List list) {
        for (int i = 0; i < list.size(); i++) {
            int[] tempArrInt = (int[]) list.get(i);
            int iStart = tempArrInt[0];
            int iEnd = tempArrInt[1];
            // The bounds are strict, so the quote characters themselves count as outside the
            // literal.
            if (iEqual > iStart && iEqual < iEnd) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为奇数
     * @param i int
     * @return boolean
     */
    protected boolean isOddNumber(int i) {

        if (i % 2 != 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getUpdateFieldSqlBody(String fieldSqlBody){
        // The argument is overwritten. The text after "SET " comes from the main body, which has
        // no WHERE part, so quotes in the WHERE clause are not counted.
        fieldSqlBody=_mainSqlBody.substring(_mainSqlBody.indexOf(
                SQL_UPDATE_SET)+SQL_UPDATE_SET.length());
        int j = StrTool.indexCount(fieldSqlBody, SQL_UPDATE_QUOTATION,
                                   true);
        //单引号出现次数应为偶数
        if (this.isOddNumber(j)) {
            // An odd quote count only logs a DrmException. Parsing continues with whatever pairs
            // getAllUpdateValueBoundary finds.
            try {
                throw new DrmException("sql语句中单引号不匹配");
            } catch (DrmException e) {
                ExceWorker er = ExceWorkerFactory.newInstance(e);
                ExceHelper.log(er);
            }
        }
        List countList = this.getAllUpdateValueBoundary(fieldSqlBody, "'");
        fieldSqlBody = getAllUpdateFieldSql(fieldSqlBody, countList);
        return fieldSqlBody;
    }

    public String convertToWhereSql(){
        // After trimming, a non-empty filter starts with "WHERE", so a field name can never sit at
        // index 0 and the "> 0" test below accepts every real occurrence. An empty filter matches
        // nothing.
        _whereFilter=_whereFilter.trim();
        List fieldList = fieldConvertService.ReadAllFieldConvert();
        for (int i = 0; i < fieldList.size(); i++) {
            FieldConvertServiceInfo fcServiceInfo = (
                    FieldConvertServiceInfo) fieldList.get(i);
            if (_whereFilter.indexOf(fcServiceInfo.getFieldConvertName()) > 0) {
                _whereFilter = StrTool.replace(_whereFilter,
                                               fcServiceInfo.
                                               getFieldConvertName(),
                                               fcServiceInfo.getFieldName());
            }
        }
        // Table names are rewritten in the WHERE part only when there is more than one table.
        if(isMutiTable()){
            _whereFilter=convertToMutiTableSql(_whereFilter);
        }
        return _whereFilter;
    }

    public String convertToMutiTableSql(String sql){
        List tableList=tableConvertService.readAllTableConvert();
        for (int i = 0; i < tableList.size(); i++) {
            TableConvertServiceInfo tcServiceInfo = (TableConvertServiceInfo)
                    tableList.get(i);
            // As with fields, a match at index 0 is skipped. In WHERE text and in a rebuilt
            // statement, index 0 holds a keyword.
            if (sql.indexOf(tcServiceInfo.getTableConvertName()) > 0) {
                sql = StrTool.replace(sql, tcServiceInfo.getTableConvertName(), tcServiceInfo.getTableName());
            }
        }
        return sql;
    }

    public String convertToMutiTableFieldSql(String sql){
        sql=sql.trim();
        List fieldList = fieldConvertService.ReadAllFieldConvert();
        for (int i = 0; i < fieldList.size(); i++) {
            FieldConvertServiceInfo fcServiceInfo = (
                    FieldConvertServiceInfo) fieldList.get(i);
            if (sql.indexOf(fcServiceInfo.getFieldConvertName()) > 0) {
                sql = StrTool.replace(sql,
                                              fcServiceInfo.
                                              getFieldConvertName(),
                                              fcServiceInfo.getFieldName());
            }
        }
        if (isMutiTable()) {
            sql = convertToMutiTableSql(sql);
        }
        return sql;
    }


    /**
     * 获得所有转换之后的表名
     * @return String[]
     */
    public String[] getPhysicalTables(){
        TableConvertServiceInfo tcServiceInfo=null;
        ArrayList listPTables=new ArrayList();
        // The results follow the order of the convert list, not the order of tables in the SQL.
        // Unmapped tables add nothing, so the array can be shorter than _sArrTables.
        int iSize = tableConvertService.readAllTableConvert().size();
        //遍历所有的转换表，然后比较获得转换后的表集合
        for(int i=0;i<iSize;i++){
            tcServiceInfo = (TableConvertServiceInfo) tableConvertService.
                    readAllTableConvert().get(i);
            for (int j = 0; j < _sArrTables.length; j++) {
                String sConvert = tcServiceInfo.getTableConvertName();
                String sTable = _sArrTables[j];
                if (sTable.trim().equals(sConvert.trim())) {
                    listPTables.add(tcServiceInfo.getTableName());
                }
            }
        }
        _sArrPhysicalTables =(String[]) listPTables.toArray(new
                String[listPTables.size()]);
        return _sArrPhysicalTables;
    }

    /**
    * 获得所有转换之后的字段名
    * @return String[]
    */
    public String[] getPhysicalFields(){
        FieldConvertServiceInfo fcServiceInfo=null;
        List fieldList = fieldConvertService.ReadAllFieldConvert();
        // This array runs parallel to _sArrField: the same length and order, with the first
        // matching mapping used and unmapped fields kept as they are.
        _sArrPhysicalField = new String[_sArrField.length];
        //按查询字段的顺序取得转换后的字段名，没有转换的字段保持原名
        for(int j=0;j<_sArrField.length;j++){
            _sArrPhysicalField[j] = _sArrField[j];
            for(int i=0;i<fieldList.size();i++){
                fcServiceInfo = (FieldConvertServiceInfo) fieldList.get(i);
                if(fcServiceInfo.getFieldConvertName().trim().
                   equals(_sArrField[j].trim())){
                    _sArrPhysicalField[j] = fcServiceInfo.getFieldName();
                    break;
                }
            }
        }
        return _sArrPhysicalField;
    }

    public String replaceToPhysicsSql(){
        String sReplaceTable=null;
        //替换所有转换表
        for (int i = 0; i < _sArrTables.length; i++) {
            sReplaceTable = StrTool.replace(_originalSQL, _sArrTables[i],
                                            this._sArrPhysicalTables[i]);
        }
        String sReplaceField = sReplaceTable;
        // This relies on getPhysicalFields having built _sArrPhysicalField index-aligned with
        // _sArrField.
        for (int i = 0; i < _sArrField.length; i++) {
            sReplaceField = StrTool.replace(sReplaceField, _sArrField[i],
                                            this._sArrPhysicalField[i]);
        }
        return sReplaceField;
    }

    public void getTableAndFieldArr(){
        String tableSqlBody=lookupTableName(false);
        String fieldSqlBody = lookupFieldName();
        // The pieces are not trimmed, so "A, B" gives " B". getPhysicalTables trims before it
        // compares.
        _sArrTables = tableSqlBody.split(SQL_SELECT_MUTITABLE);
        if (!isMutiTable()) {
            _sArrField = fieldSqlBody.split(SQL_SELECT_MUTITABLE);
        } else {
            List fieldList=getMutiFields(fieldSqlBody);
            _sArrField = (String[])
                         fieldList.toArray(new String[fieldList.size()]);
        }
    }

    /**
     * 获得sql语句中多个字段名
     * @param fieldSqlBody String
     * @return List
     */
    public List getMutiFields(String fieldSqlBody){
        // Example: "T.A,S.B,C" gives [A, B, C]. The first piece and the last piece drop the text
        // up to and including their '.', and the middle pieces go through the loop.
        int iSize = StrTool.indexCount(fieldSqlBody, ",", true);
        List fieldList = new ArrayList();
        if (iSize != 0) {
            String fieldSqlBodyTemp = "";
            String fieldAllBodyTemp = "";
            String fieldRealBody = "";
            fieldSqlBodyTemp = fieldSqlBody.substring(0,fieldSqlBody.indexOf(SQL_SELECT_MUTITABLE));
            // Adding 1 skips the '.'. When there is no '.', indexOf returns -1 and the start
            // becomes 0, which keeps the whole piece.
            fieldRealBody = fieldSqlBodyTemp.substring(fieldSqlBodyTemp.indexOf(".") + SQL_SELECT_MUTITABLE.length());
            fieldList.add(fieldRealBody);
            for (int i = 0; i < iSize - 1; i++) {
                fieldSqlBody = fieldSqlBody.substring(fieldSqlBody.
                        indexOf(SQL_SELECT_MUTITABLE) +
                        SQL_SELECT_MUTITABLE.length());
                if (fieldSqlBody.indexOf(".") < fieldSqlBody.indexOf(",")) {
                    fieldRealBody = fieldSqlBody.substring(fieldSqlBody.
                            indexOf(".") +
                            SQL_SELECT_MUTITABLE.length(),
                            fieldSqlBody.
                            indexOf(","));
                } else {
                    fieldRealBody = fieldSqlBody.substring(0,
                            fieldSqlBody.
                            indexOf(","));
                }
                fieldList.add(fieldRealBody);
            }
            fieldSqlBody = fieldSqlBody.substring(fieldSqlBody.indexOf(",") +SQL_SELECT_MUTITABLE.length());
            fieldRealBody = fieldSqlBody.substring(fieldSqlBody.indexOf(".") +
                                         SQL_SELECT_MUTITABLE.length());
            fieldList.add(fieldRealBody);

        } else {
            // The result is ["*"] when no comma is counted, for example for a single multi-table
            // column.
            fieldList.add("*");
        }
        return fieldList;
    }


    public String convertToPhysicsSql(){
        // A true value means mainSqlBodyOpinion saw a non-null _mainSqlBody. The rebuild is main
        // body, space, converted WHERE, space, ORDER BY, so an empty WHERE or ORDER BY leaves
        // extra spaces.
        if(this.isNeedConvert()){
            //取得对应的物理表名
            getPhysicalTables();
            //取得对应的物理字段名
            getPhysicalFields();
            //获得转换后的SQL语句
            _originalSQL = new StringBuffer(String.valueOf(_mainSqlBody)).append(" ").append(convertToWhereSql()).append(" ").append(_orderByFilter).toString();

            // With more than one table, the field and table mappings are applied to the whole
            // rebuilt text. Otherwise the parallel arrays drive the replacement.
            if (isMutiTable()) {
                return convertToMutiTableFieldSql(_originalSQL);
            } else {
                return replaceToPhysicsSql();
            }
        }else {
            // Without conversion the caller gets the trimmed input, upper-cased outside its literals.
            return _originalSQL;
        }
    }

    protected String _originalSQL;   //保存源sql语句
    protected String _mainSqlBody;   //保存主体SQL语句
    /**
     * This stays null unless a " WHERE " was found.
     */
    protected String _filterBody;   //过滤语句主体
    /**
     * These default to "" so that the rebuild in convertToPhysicsSql never appends "null" for a
     * missing clause.
     */
    protected String _whereFilter = "";  //where子语句从句
    protected String _orderByFilter = ""; //order by子语句从句
    protected boolean _isNeedConvert = false;  //是否需要转换
    protected String[] _sArrTables; //表集合
    protected String[] _sArrField;  //字段集合
    protected String[] _sArrTablesAlies; //表别名集合

    /**
     * These are set only by getPhysicalTables and getPhysicalFields during convertToPhysicsSql.
     */
    protected String[] _sArrPhysicalTables;  //物理表集合
    protected String[] _sArrPhysicalField;   //物理字段集合

    /**
     * The service is looked up once for each instance, when the instance is created.
     */
    protected TableConvertService  tableConvertService =(TableConvertService)
                    DRMToolServiceFactory.getInstance().getService("com.neusoft.drm.common.spi.TableConvertService");
    protected FieldConvertService fieldConvertService =(FieldConvertService)
                    DRMToolServiceFactory.getInstance().getService("com.neusoft.drm.common.spi.FieldConvertService");


}
