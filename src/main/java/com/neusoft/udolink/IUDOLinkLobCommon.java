/*
 * Declares a large-object holder whose data may be given as bytes, chars or a stream, and which
 * records its table, primary-key map and column, with a file-writing method.
 */
package com.neusoft.udolink;

import java.io.InputStream;
import java.util.Map;

/**
 *
 * <p>Title: UDOLink</p>
 * <p/>
 * <p>Description: the interface is for inner use</p>
 *
 */
public interface IUDOLinkLobCommon {

    /**
     * Type codes for setLobType.
     */
    public static final int TYPE_CLOB = 1001;
    public static final int TYPE_BLOB = 1002;
    public static final int TYPE_BINARY = 1003;

    void setDataBytes(byte[] bytes);
    byte[] getDataBytes();

    void setCharArray(char[] buf);
    char[] getDataChars();

    void setDataStream(InputStream is);
    InputStream getDataStream();

    void setTableName(String tableName);
    void setPKs(Map pks);
    void setLobColumnName(String name);

    boolean writeToFile(String fileName);
    void setLobType(int type);
}
