package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.impl.StoreManager;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.uniecs.ExcAct;

import java.sql.DatabaseMetaData;

/**
 * This is a database platform that supports PostgreSQL dialect
 *
 */
public class PostgresPlatform extends DatabasePlatform {
    /**
     * INTERNAL:
     * Create the platform from the database metadata.
     */
    public PostgresPlatform(DatabaseMetaData metadata) {
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public PostgresPlatform(JdbcLogin login) {
        _login = login;
    }

    /**
     * PUBLIC:
     * Create an instance of DatabasePlatform.
     */
    public PostgresPlatform() {
        super();
    }

    /**
     * INTERNAL:
     * get the database platform.
     */ 
    public String getPlatform() {
        return "Postgres";
    }

    /**
     * INTERNAL:
     * Returns a String that can be used in a query by conforming to
     * PostgreSQL's string representation, doubling backslashes and
     * single quotes. For example, passing the String
     * "This string has 'single quotes'." will return a <CODE>String</CODE>
     * containing:
     * 'This string has ''single quotes''.'<BR>
     * An empty string or a single NUL character gives NULL.
     *
     * @return the <CODE>String</CODE> representation.
     */
    @Override
	protected String stringToSQL(String stringToQuoteInSQL) {
        // An empty string or a single NUL character gives the unquoted word NULL.
        if ((stringToQuoteInSQL.length() == 0) || (stringToQuoteInSQL.length() == 1 && stringToQuoteInSQL.charAt(0) == 0)) {
            return "NULL";
        }
        // The opening quote sits at index 0, so scanning starts at 1 and the quote is never
        // doubled.
        StringBuffer temp = new StringBuffer().append('\'').append(stringToQuoteInSQL);
        // Note we start at index 1.
        for (int index = 1; index < temp.length(); ++index) {
            // Each insert shifts the text right, and index++ skips the inserted character so it is
            // not doubled again; a'b\c gives 'a''b\\c'.
            if (temp.charAt(index) == '\\') {
                temp.insert(index++, '\\');
            }
            if (temp.charAt(index) == '\'') {
                temp.insert(index++, '\'');
            }
        }
        temp.append('\'');
        return temp.toString();
    }

    /**
     * INTERNAL:
     * Reads the lob column as a value: bytea for a BLOB, text for the other types. PostgreSQL has
     * no locators on these types. Overrides default behavior.
     */
    @Override
    public Object queryLob(StoreManager sm, UDOLinkLob lob) throws OPException {
        UDOLinkLobImpl impl = (UDOLinkLobImpl) lob;
        try {
            DataSet dset = (DataSet) sm.getPersistenceManager().executeQuery(impl.getSelectSQL(false),
                    impl.getPKValues());
            // A missing row returns null rather than the lob.
            if (!dset.next())
                return null;
            if (impl.isBlob())
                impl.setDataBytes(dset.getBytes(1));
            else
                impl.setCharArray(dset.getString(1));
            return lob;
        } catch (Exception e) {
            ExcAct.doHandle(e);
            throw new OPException(e.getMessage());
        }
    }

    /**
     * INTERNAL:
     * Inserts the row first for a new lob, then sets the column to the bytes (BLOB) or the text
     * (other types) as a plain parameter, in a transaction begun here unless one is active.
     * Overrides default behavior.
     */
    @Override
    public boolean modifyBlob(StoreManager sm, UDOLinkLob lob, boolean isNewBolb) throws OPException {
        UDOLinkLobImpl impl = (UDOLinkLobImpl) lob;
        DBPersistenceManager pm = sm.getPersistenceManager();
        Transaction tran = pm.currentTransaction();
        boolean bThisTran = !pm.isInTransactionContext();
        if (bThisTran)
            tran.begin();
        try {
            if (isNewBolb)
                pm.executeUpdate(impl.getInsertSQL(), impl.getPKValues());
            Object[] values = impl.getUpdateParaValues();
            // getUpdateParaValues holds the text as a char array; it is bound as a String.
            if (!impl.isBlob())
                values[0] = new String(impl.getDataChars());
            int iRet = pm.executeUpdate(impl.getUpdateSQL(true), values);
            if (bThisTran)
                tran.commit();
            return iRet > 0;
        } catch (Exception e) {
            if (bThisTran)
                tran.rollback();
            ExcAct.doHandle(e);
            throw new OPException(e.getMessage());
        }
    }
}
