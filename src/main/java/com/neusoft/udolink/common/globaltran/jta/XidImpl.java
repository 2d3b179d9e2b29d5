/*
 * Builds and compares XA transaction identifiers. The first constructor makes one string from a
 * time-and-counter number, an int address and a server name, and uses its bytes as both the global
 * id and the branch qualifier. The other constructors split a combined array or take the arrays as
 * given. Equality compares the format id and both arrays by content.
 */
package com.neusoft.udolink.common.globaltran.jta;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

public class XidImpl
    implements Xid, Serializable
{
	
	public XidImpl( String serverName, int ipAddr) {
        
		_formatId = UDOLINK_FORMAT_ID; // for udolink

        long uuid;
        synchronized(getClass()) {
            // The millisecond clock is shifted left 10 bits and a class-wide counter is added
            // under a lock on the class, so ids made in the same millisecond get different counter
            // values.
            uuid = (System.currentTimeMillis() << 10) + _count;
            _count++;
        }

        String s = Long.toHexString(uuid) + "_" + Long.toHexString(ipAddr) + "_"  + serverName;

        // Longer strings are cut to Xid.MAXGTRIDSIZE (64) characters.
        if (s.length() > MAXGTRIDSIZE) {
            s = s.substring(0, MAXGTRIDSIZE);
        }

        _globalTranId = s.getBytes();
        _bqual = s.getBytes();

	}
        
    public XidImpl(int formatId, int bqualSize, byte[] transactionId)
	{
		// transactionId holds the branch qualifier followed by the global transaction id
		_formatId = formatId;

		// For a 10-byte array with bqualSize 4, bytes 0-3 become the qualifier and bytes 4-9 the
		// global id.
		int gtridSize = transactionId.length - bqualSize;
		_globalTranId = new byte[gtridSize];
		System.arraycopy(transactionId, bqualSize, _globalTranId, 0, gtridSize);

		_bqual = new byte[bqualSize];
		System.arraycopy(transactionId, 0, _bqual, 0, bqualSize);
	
	}

    public XidImpl(int formatId, byte[] gtrid, byte[] bqual)
	{
		_formatId = formatId;
		_globalTranId = gtrid;
		_bqual = bqual;
	}
     
	public int getFormatId()
	{
		return _formatId;
	}
	
	public byte[] getGlobalTransactionId()
	{
		return _globalTranId;
	}
	
	public byte[] getBranchQualifier()
	{
		return _bqual;
	}
	
	public String toString()
	{
		return (new String(_bqual)+new String(_globalTranId));
	}
	
	public boolean equals(Object obj)
	{
	
		// Null and other types are not equal.
		if (!(obj instanceof XidImpl))
		{
			return false;
		}
		XidImpl other = (XidImpl)obj;
		if(_formatId != other.getFormatId())
		{
			return false;
		}

		if (!Arrays.equals(_bqual, other.getBranchQualifier())){
			return false;
		}
	  
		if (!Arrays.equals(_globalTranId, other.getGlobalTransactionId())){
			return false;
		}

		return true;
	}
    
	public int hashCode()
	{
        
		String bquals  = new String(_bqual);
		String gtrids = new String(_globalTranId);
        
		// Equal ids give equal hashes because both are built from the same array contents. The
		// remainder of 100 can be negative, so results lie between -99 and 99.
		return (gtrids+bquals).hashCode() % 100;
	}

    /** the data members */
    private static int _count=1;
    private int _formatId;
    private byte[] _globalTranId;
    private byte[] _bqual;
    public static final int UDOLINK_FORMAT_ID = 47896;
}
