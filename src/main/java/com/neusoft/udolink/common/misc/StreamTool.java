package com.neusoft.udolink.common.misc;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * A tool for transfer data between streams.
 */

public class StreamTool
{
        
    /**
     * Read the content of a URL into a byte array
     * 
     * @param u URL
     * @return byte array
     */
    public static byte[] getUrlArray(URL u)
    {
        byte[] str=(byte[])null;

        int i=0;
        Vector v;

        try{
            InputStream is=u.openStream();
            v=new Vector();

            // Step1: Read stream and store it just like octet stream.
            int eachbyte;
            while((eachbyte=is.read())!=-1){
                v.add(i,new Byte((byte)eachbyte));
                i++;
            }
        }
        catch(Exception e){
        	ExceWorker er = ExceWorkerFactory.newInstance(e,"Get byte array of the url Error");
        	er.setParam("URL",u);
        	ExceHelper.log(er);
            return null;
        }

        // Step2: Convert the stored bytes to a byte array
        str=new byte[v.size()];
        for(int j=0;j<v.size();j++)
            str[j]=((Byte)v.elementAt(j)).byteValue();

        return str;
    }

    /**
     * Read the content of a URL into a String
     * 
     * @param u URL
     * @return String from the URL
     */
    public static String getUrlString(URL u)
    {
        byte[] str = getUrlArray(u);
        if (str == null)
            return null;
        else
            return new String(str);
    }

    /**
     * Convert the data in a InputStream to a byte array
     * 
     * @param is InputStream
     * @param maxSize maxSize of the inputstream
     * @return byte array of the data
     * @throws IOException when IOError raised.
     */
    public static byte[] getArrayFromIS(InputStream is,int maxSize) throws IOException
    {
        if (is == null)
            return new byte[0];

        ByteArrayOutputStream baos = null;
        if (maxSize == -1)
        {
            baos = new ByteArrayOutputStream();
        }
        else
        {
            baos = new ByteArrayOutputStream(maxSize);
        }

        byte[] temp = new byte[65535];
        int pos = 0;
        int length=0;
        while((length=is.read(temp))!=-1)
        {
        	if(maxSize != -1 && pos+length>=maxSize){
        		baos.write(temp,0,maxSize-pos);
        		break;
        	}
        	baos.write(temp,0,length);
        	pos+=length;
        }

        return baos.toByteArray();
    }
    
    /**
     * Write data from the InputStream to the File
     * param is the InputStream
     * param f the File
     * @throws IOException when IOError raised
     */
    public static void isToFile(InputStream is,File f) throws IOException
    {
    	if(is == null)return;
    	FileOutputStream fos = new FileOutputStream(f);
    	byte[] temp = new byte[65535];
    	int length=0;
    	while((length=is.read(temp))!=-1)
    	{
    		fos.write(temp,0,length);
    	}
    	
    	fos.close();
    }

    public static void main(String[] args) throws IOException
    {
        FileInputStream fis = new FileInputStream("e:/objprinttest.xml");
        getArrayFromIS(fis,-1);
    }    
}
