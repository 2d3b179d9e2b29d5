package com.neusoft.udolink.common.sqlstatement;

import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.util.DBColumn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * This class separated object-related queries from Select.  See the Select
 * notes for return value indications.
 * 
 * Note that for selects, look-ups, etc., columns are always referred to,
 * in the SQL, by resolving an alias.  In all other types of SQL statements,
 * columns are normally just referred to by the column name.  To avoid the
 * overhead of maintaining the aliases, the alias system is only
 * implemented in ObjectSelect.
 */
public class ObjectSelect extends Select {
    
    
    public ObjectSelect(DatabasePlatform platform) {
        super(platform);
    }
    
    /**
     * Copy constructor: each join set on the stack and the pending join set are copied into new
     * sets, so adding joins to the copy leaves the source's sets unchanged.
     */
    public ObjectSelect(ObjectSelect sql) {
        super(sql);
        _aliases = new HashMap(sql._aliases);
        _aliases = sql._aliases;    //shallow copy
        _joins = new Stack();
        Iterator it = sql._joins.iterator();
        while (it.hasNext()) {
            _joins.add(new HashSet((Set)it.next()));
        }
        _joinSet = new HashSet(sql._joinSet);
    }
    
    /**
     * The column's table gets an alias such as t0. "table alias" goes into the FROM list and
     * "alias.column" into the select list. For example, the first column ID of EMP gives "EMP t0"
     * and "t0.ID".
     */
    public Select select(DBColumn column) {
        if (column == null)
            return this;
        String tableName = column.getDBTable().getTableName();
        String alias = addAlias(column, null);
        return super.select(new StringBuffer().append(tableName).append(" ").
            append(alias).toString(), new StringBuffer().append(alias).append(".").
            append(column.getColumnName()).toString());
    }
    
    
    /**
     * Adds a sort order on the aliased column.
     * @param    column       the column to be sorted on
     * @param    ascending    true if ascending, false if descending
     * @return                this, for method-chaining
     */
    public Select orderBy(DBColumn column, boolean ascending) {
        if (column == null)
            return this;
        String tableName = column.getDBTable().getTableName();
        String alias = addAlias(column, null);
        return super.orderBy(new StringBuffer().append(tableName).append(" ").append(alias).toString(), 
            new StringBuffer().append(alias).append(".").append(column.getColumnName()).toString(), 
            ascending);
    }        
    
    /** Sets the where clause, starting a new join set for it. */
    public SQLStatement where(String whereString) {
        // The pending join set is pushed before the clause so that each clause on the where stack
        // has a matching join set; and() and or() pop one of each.
        _joins.push(_joinSet);
        _joinSet = new HashSet();
        return super.where(whereString);
    }

    public SQLStatement where(DBColumn column, Object value) {
        
        // A null column or value leaves the clause unchanged. Otherwise the value is written
        // inline through the platform's toSQL, not as a bind parameter.
        if(column==null || value == null)
            return this;
        
        StringBuffer tmp = new StringBuffer().append(getColumnAlias(column));
        StringBuffer sb = new StringBuffer().append("(").append(tmp.toString()).append(" = ").append(_platform.toSQL(column.getType(), value)).append(")");
        
        _stkWhere.push(sb.toString());
        return this;
    }
    
    /**
     * columns[i] is paired with properties[i], so properties must be at least as long as columns.
     * One join set is pushed for the whole batch.
     */
    public SQLStatement where(DBColumn[] columns, Object[] properties){
        
        if(columns == null || properties == null)
            return this;
        
        _joins.push(_joinSet);
        _joinSet = new HashSet();
        
        for(int i = 0; i < columns.length; i++) {
        
            String tableName = columns[i].getDBTable().getTableName();
            String alias =  addAlias(columns[i], null);
            // A null property becomes "alias.column IS NULL" rather than an equality.
            super.where(new StringBuffer().append(tableName).append(" ").append(alias).toString(), 
                    new StringBuffer().append(alias).append(".").append(columns[i].getColumnName()).toString(), 
                    columns[i].getType(), properties[i]);
            // From the second column on, each new clause is ANDed onto the previous one.
            if(i>0)
                super.and(this);
    
        }
        return this;
    }
    
    /**
     * Join conditions of the top join set are ANDed into the top clause. With no join sets, the
     * plain clause is returned.
     */
    public String getWhere() {
        String superWhere = super.getWhere();
        if (_joins.isEmpty())
            return superWhere;
        return addJoins(superWhere, (Set)_joins.peek());
    }

    public void clear() {
        super.clear();
        _aliases.clear();
        _joins.clear();
        _joinSet.clear();
    }

    /** Clears just where clause state. */
    public void clearWhere() {
        super.clearWhere();
        _joins.clear();
        _joinSet.clear();
    }

    /** Take the top two where clauses and combine them, removing
     * them from the stack and replacing them in their combined with the
     * single combined where clause.
     * @param sql    the original SQL statement
     * @return        this, for method-chaining
     */
    public SQLStatement and(SQLStatement sql) {
        // With two or more join sets, the top two are merged so the combined clause keeps the
        // joins of both parts.
        if (_joins.size() > 1) {
            Set j1 = (Set)_joins.pop();
            Set j2 = (Set)_joins.pop();
            j2.addAll(j1);
            _joins.push(j2);
        }
        return super.and(sql);
    }
    
    /** Take the top two where clauses and combine them, removing
     * them from the stack and replacing them in their combined with the
     * single combined where clause.
     * @param sql    the original SQL statement
     * @return        this, for method-chaining
     */
    public SQLStatement or(SQLStatement sql) {
        if (_stkWhere.size() < 2)
            return this;
        String s1 = (String)_stkWhere.pop();
        String s2 = (String)_stkWhere.pop();
        // Both stacks must hold at least two entries here; Stack.pop throws EmptyStackException on
        // an empty stack.
        Set j1 = (Set)_joins.pop();
        Set j2 = (Set)_joins.pop();
        // Each side is wrapped with its own joins before the OR, so a join only constrains its own
        // branch.
        StringBuffer sb = new StringBuffer().append("(").append(addJoins(s2, j2)).append("OR").append(addJoins(s1, j1)).append(")");
        _stkWhere.push(sb.toString());
        // The merged clause already carries its joins inline, so an empty set is pushed to keep
        // the two stacks in step.
        _joins.push(new HashSet());
        return this;
    }

    /**
     * Add joins from columns lc[] to the same rows' columns rc[].  lc and rc
     * are the same length arrays.
     */
    public ObjectSelect join(DBColumn[] lc, DBColumn[] rc) {
        
        if(lc == null || rc == null) {
            return this;
        }
        
        // lc[i] is paired with rc[i], so rc must be at least as long as lc. Identical conditions
        // collapse in the set.
        for (int i = 0; i < lc.length; i++) {
            StringBuffer lcTmp = new StringBuffer();
            lcTmp.append(getColumnAlias(lc[i]));
            StringBuffer rcTmp = new StringBuffer();
            rcTmp.append(getColumnAlias(rc[i]));
            StringBuffer sb = new StringBuffer().append("(").append(lcTmp.toString()).append(" = ").append(rcTmp.toString()).append(")");
            _joinSet.add(sb.toString());
        }
        // The finished join set is pushed and a fresh set is started for the next join or clause.
        _joins.push(_joinSet);
        _joinSet = new HashSet();
        return this;
    }

    /** 
     * Adds any necessary joins to the where clause string.
     */
    private String addJoins(String where, Set s) {
        // An empty join set returns the clause unchanged, even when it is null.
        if (s.size() == 0)
            return where;
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        if(where==null||where.equals("")||where.length()<=0)
        {
        }else
        {
            sb.append(where);
        }
        Iterator it = s.iterator();
        while (it.hasNext()) {
            // sb starts with "(", so a length of 1 means no clause was written and no AND is
            // needed before the first join. Example: "(t0.A = 1)" with {"(t0.B = t1.B)"} gives
            // "((t0.A = 1) AND (t0.B = t1.B))". Joins follow HashSet order.
            if (sb.length() > 1) {
                sb.append(" AND ");
            }
            sb.append(it.next());
        }
        sb.append(")");
        return sb.toString();
    }
    
    /** 
     * 取得列的别名
     * @return String 如表别名为t0的列ID的别名为"t0.ID"
     */
    public String getColumnAlias(DBColumn column)
    {
        // A null column returns this message text instead of throwing.
        if(column == null)
        {
            String sMessage = "the getColumnAlias(Column column) method's parameter is null";
            return sMessage;
        }
        StringBuffer sColumnName = new StringBuffer();
        sColumnName.append(column.getColumnName());
        StringBuffer sTableName = new StringBuffer();
        sTableName.append(column.getTableName());
        StringBuffer sAlias = new StringBuffer();
        sAlias.append(addAlias(column, null));
        StringBuffer sColumnAlias = new StringBuffer();
        sColumnAlias.append(sAlias).append(".").append(sColumnName);
        return sColumnAlias.toString();
    }
    
    /**
     * The alias key is the table name, or "table|s" when s is given. One table therefore always
     * gets the same alias, and all of its columns share it.
     */
    private String addAlias(DBColumn col, String s) {
        StringBuffer tbl_name = new StringBuffer();
        tbl_name.append(col.getTableName());
        StringBuffer key = tbl_name;
        StringBuffer cur_alias= new StringBuffer();
        boolean b = false;
        if (s != null) {
            key.append("|").append(s);
        }
        b = _aliases.containsKey(key.toString());
        if (b) {
            return (String)_aliases.get(key.toString());
        } else {
            // New aliases are numbered by map size: EMP then DEPT gives t0 and t1, and EMP again
            // returns t0. Nothing is ever removed except by clear(), so the numbers stay unique.
            int i = _aliases.size();
            StringBuffer tmp = new StringBuffer().append("t").append(i);
            _aliases.put(key.toString(), tmp.toString());
            StringBuffer t = new StringBuffer(new StringBuffer(tbl_name.toString())).append(" ").append(_aliases.get(key.toString()).toString());
            cur_alias.append(t.toString());
            // Side effect: the first use of a table adds "table alias" to the FROM list.
            _tables.add(cur_alias.toString());
            return _aliases.get(key.toString()).toString();
        }
    }

  
    /**
     * Maps table key to alias such as "t0".
     */
    private Map _aliases = new HashMap();
    
    /**
     * One join-condition set per where clause on _stkWhere, in the same order.
     */
    private Stack _joins = new Stack();  //Stack<Set>
    
    private Set _joinSet = new HashSet();    ///used as temporary, later pushed
    
    private StringBuffer _path = new StringBuffer();
    
}
