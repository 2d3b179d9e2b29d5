package com.neusoft.udolink.common.sqlstatement;

import com.neusoft.udolink.common.dbplatform.DatabasePlatform;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * This class represents methods which allow you to access information about
 * this select statement.
 */
public abstract class SQLStatement {
    /**
     * Takes an existing sql statement.  The where clauses and tables are
     * copied internally.
     * @param sql    the original SQL statement
     * @throws IllegalArgumentException    if sql is null
     */
    public SQLStatement(SQLStatement sql) {
        // Where strings are immutable, so copying the stack entries gives an independent stack.
        if (sql == null)
            throw new IllegalArgumentException("sqlstatement is null");
        _platform = sql._platform;
        _stkWhere = new Stack();
        _stkWhere.addAll(sql._stkWhere);
        _tables = new HashSet(sql._tables);
        _values.addAll(sql._values);
    }
    
    /**
     * Add where clause and then this where clause's table to existing where 
     * clause's table.  The are separated between this 2 table by "AND",
     * e.g. SELECT...FROM table_1, table_2... WHERE table_1.a=table_2.b AND
     * table.c=parameter AND...
     * @param where the where clause
     * @return this SQLStatement object
     */
    public SQLStatement andWhereString(String where){
        StringBuffer tmpSb = new StringBuffer();
        // On an empty stack the text is pushed alone. Otherwise it replaces the top, and the stack
        // size stays the same. Example: top "(a = 1)" with "b = 2" gives "((a = 1) AND b = 2)".
        if (_stkWhere.size() == 0)
            _stkWhere.push(where);
        else{
            tmpSb.append("(").append(_stkWhere.pop().toString()).append(" AND ").append(where).append(")");
            _stkWhere.push(tmpSb.toString());
        }
        return this;
    }
    
    /**
     * Add where clause and then this where clause's table to existing where 
     * clause's table.  The are separated between this 2 table by "OR",
     * e.g. SELECT...FROM table_1, table_2... WHERE table_1.a=table_2.b OR
     * table.c=parameter OR...
     * @param where the where clause
     * @return this SQLStatement object
     */
    public SQLStatement orWhereString(String where){
        StringBuffer tmpSb = new StringBuffer();
        if (_stkWhere.size() == 0)
            _stkWhere.push(where);
        else{
            tmpSb.append("(").append(_stkWhere.pop().toString()).append(" OR ").append(where).append(")");
            _stkWhere.push(tmpSb.toString());
        }
        return this;
    }
    
    /**
     * Accessor for database platform.
     * @return    the database platform associated with this select
     */
    public DatabasePlatform getDatabasePlatform() {
        return _platform;
    }
    
    /**
     * This method does not take into account the cases where two
     * tables have the same name, but are in distinct databases.
     * @return a string separated by ,'s of all the table names known
     * to this object 
     */
    public String getTable() {
        StringBuffer sb = new StringBuffer();
        String result = "";
        // Entries are joined with commas in HashSet order, which is not fixed. An empty set gives
        // "".
        if (!_tables.isEmpty()) {
            Iterator it = _tables.iterator();
            while (it.hasNext()) {
                StringBuffer tmp = new StringBuffer().append(it.next()).append(",");
                sb.append(tmp.toString());
            }

            // The loop leaves a trailing comma, which is cut here. Example: {"EMP t0","DEPT t1"}
            // gives "EMP t0,DEPT t1" in either order.
            int strLen = sb.length() - 1;
            String lastString = sb.substring(strLen).toString();
            if (lastString.equalsIgnoreCase(",")) {
                String tmp = sb.substring(0, strLen).toString();
                result = tmp;
            }
            return result;
        } else
        	return result;
    }
    
    public void clearTable() {
    	_tables.clear();
    }
    
    /**
     * Set the where clause of this SQLStatement, no adding operation involved.
     * @param where the where clause
     * @return this SQLStatement object
     */     
    public SQLStatement where(String where) {
        _stkWhere.push(where);
        return this;
    }

    public SQLStatement where(String tbl_name, String col_name, int type, Object rhs) {
        _tables.add(tbl_name);
        StringBuffer sb = new StringBuffer();

        // A null value becomes "col IS NULL" with no parentheses. Any other value is written
        // inline through the platform.
        if(rhs==null)
        {
            sb.append(col_name)
              .append(" IS NULL")
              .toString();
            _stkWhere.push(sb.toString());
        }
        else
        {
            sb.append("(").append(col_name).append(" = ")
            .append(_platform.toSQL(type, rhs))
            .append(")")
            .toString();

            _stkWhere.push(sb.toString());
        }
        return this;
    }
    
    public SQLStatement where(String tbl_name, String col_name, Object obj) {
        _tables.add(tbl_name);
        StringBuffer sb = new StringBuffer();
        
		if(obj==null)
		{
            sb.append(col_name)
              .append(" IS NULL")
              .toString();
            
			_stkWhere.push(sb.toString());
		}
		else
		{
			// The value becomes a "?" placeholder and is added to _values. A null adds an IS NULL
			// test and no value.
			sb.append("(").append(col_name).append(" = ")
			.append("?")
			.append(")")
			.toString();
		
			_stkWhere.push(sb.toString());
			_values.add(obj);
		}
		return this;
	}    

    /**
     * Get the where clause of this SQLStatement
     * @return the where clause
     */    
    public String getWhere() {
        // Only the top clause is returned. Lower entries count only after and() or or() has merged
        // them.
        if (_stkWhere.isEmpty())
            return null;
        return _stkWhere.peek().toString();
    }
    
    /** empty the stack of where expressions, so that
     * the where clause will return null upon now call to it.
     *
     */    
    public void clearWhere() {
    	_stkWhere.clear();
    }    

    /**
     * Take the top two where clauses and combine them, removing
     * them from the stack and replacing them in their combined with the
     * single combined where clause.
     * @param sql    the original SQL statement
     * @return        this, for method-chaining
     */
    public SQLStatement and(SQLStatement sql) {
        if (_stkWhere.size() < 2)
            return this;
        StringBuffer sb = new StringBuffer();
        // The top entry is popped first and becomes the left operand: pushing A then B gives "(B
        // AND A)". With fewer than two entries nothing changes.
        sb.append("(").append(_stkWhere.pop().toString()).append(" AND ").append(_stkWhere.pop().toString()).append(")");
        _stkWhere.push(sb.toString());
        return this;
    }
    
    /**
     * Take the top two where clauses and combine them, removing
     * them from the stack and replacing them in their combined with the
     * single combined where clause.
     * @param sql    the original SQL statement
     * @return        this, for method-chaining
     */
    public SQLStatement or(SQLStatement sql) {
        if (_stkWhere.size() < 2)
            return this;
        StringBuffer sb = new StringBuffer();
        sb.append("(").append(_stkWhere.pop().toString()).append(" OR ").append(_stkWhere.pop().toString()).append(")");
        _stkWhere.push(sb.toString());
        return this;
    }
    
    /**
     * This ONLY applies to the top where clause, not the any more for now.
     * It adds a NOT in front of the top-most where clause.
     */
    public SQLStatement not() {
        // Wraps only the top clause. An empty stack is left as is.
        if (!_stkWhere.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("(NOT ").append(_stkWhere.pop().toString()).append(")");
            _stkWhere.push(sb.toString());
        }
        return this;        
    }

    public boolean isValid() {
        // Only the table set is checked.
        if (_tables.size() > 0)
            return true;        
        else
            return false;
    }
    
    /**
     * Returns the generated sql statement held by this Statement.
     * @return the generated SQL, or null if none was set.
     */
    public String getGeneratedSQL(){        
        return this._generatedSQL;
    }
    
    /**
     * Resets objects to the state after construction minus database platform.
     */
    public void clear() {
        _stkWhere.clear();
        _tables.clear();
        _values.clear();
    }

    public SQLStatement(DatabasePlatform platform) {
        // A platform is required because where() renders values through it.
        if (platform == null)
            throw new IllegalArgumentException("platform is null");
        _platform = platform;
        _stkWhere = new Stack();
        _tables = new HashSet(5);
    }
    
    /**
     * Zero-arg constructor.
     */
    public SQLStatement()
    {
    }
    
  
    /**
     * Bind values for "?" placeholders, in the order the where() calls added them.
     */
    Vector _values = new Vector(5);
    
    /**
     * Stack of clause strings; the top is the current where clause.
     */
    Stack _stkWhere;
    
    /**
     * FROM entries; duplicate table names collapse into one.
     */
    HashSet _tables;
    
    DatabasePlatform _platform;    
    
    protected String _generatedSQL;
    
}
