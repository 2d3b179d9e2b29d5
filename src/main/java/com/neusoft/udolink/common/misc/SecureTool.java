/*
 * Computes MD5 digests as hexadecimal text for a string or for a whole input stream. The algorithm
 * name comes from the MD5.algorithm system property and defaults to MD5. Both methods log failures
 * through ExceHelper and return null; a null string instead returns the text "null".
 */
package com.neusoft.udolink.common.misc;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SecureTool
{
    public static String MD5(String str)
    {
      if (str==null) return "null";
      String algorithm=null;
      MessageDigest md=null;
      try{
        algorithm=System.getProperty("MD5.algorithm","MD5");
        md=MessageDigest.getInstance(algorithm);
      }catch(Exception e){
       ExceWorker  er=ExceWorkerFactory.newInstance(e,"Calculate the md5 of a string Error");
           er.setParam("String",str);
           ExceHelper.log(er);
            return null;
      }
      // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
      // that setting.
      byte[] buffer=str.getBytes();
      md.update(buffer);
      byte[] digest=md.digest();
      // The digest is read as a signed big-endian number, and a negative value gets 2^128 (max
      // plus one) added. The output is therefore the unsigned value in lowercase hex without
      // leading zeros, and it can be shorter than 32 digits.
      BigInteger bi=new BigInteger(digest);
      BigInteger max=new BigInteger("ffffffffffffffffffffffffffffffff",16);
      // map a negative signed value onto its unsigned 128-bit equivalent
      if (bi.compareTo(BigInteger.ZERO)==-1) bi=bi.add(max).add(BigInteger.ONE);
      return bi.toString(16);
    }

    public static String MD5(InputStream ips)
    {
      if (ips==null) return null;
      String algorithm=null;
      MessageDigest md=null;
      try{
        algorithm=System.getProperty("MD5.algorithm","MD5");
        md=MessageDigest.getInstance(algorithm);
      }catch(Exception e){
       ExceWorker  er=ExceWorkerFactory.newInstance(e,"Calculate the md5 of a stream Error");
           er.setParam("InputStream",ips);
           ExceHelper.log(er);
            return null;
      }
      // Reads the stream to its end in chunks of 1,000,000 bytes and hashes only the bytes each
      // read returns; the stream is left open for the caller.
      byte[] buffer=new byte[1000000];
      int len=0;
      try{
        while((len=ips.read(buffer))!=-1)
            md.update(buffer,0,len);
      }catch(Exception e){
       ExceWorker  er=ExceWorkerFactory.newInstance(e,"Calculate the md5 of a stream Error");
           er.setParam("InputStream",ips);
           ExceHelper.log(er);
            return null;
      }
      byte[] digest=md.digest();
      BigInteger bi=new BigInteger(digest);
      BigInteger max=new BigInteger("ffffffffffffffffffffffffffffffff",16);
      if (bi.compareTo(BigInteger.ZERO)==-1) bi=bi.add(max).add(BigInteger.ONE);
      return bi.toString(16);
    }
}
