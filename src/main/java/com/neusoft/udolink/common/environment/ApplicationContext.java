/*
 * Process-wide singleton that holds configuration properties read from the file named by the
 * static _filename. init has to run before the getters, because _properties stays null until load
 * creates it. load looks for the file on the context class loader and falls back to a file-system
 * path. On any failure it marks the properties with valid=false instead of throwing. getString
 * stores a supplied default into the properties on a miss, so later lookups of that key return the
 * same value.
 */
package com.neusoft.udolink.common.environment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

public class ApplicationContext
{

    public static ApplicationContext getInstance()
    {
        return _copConfigrator;
    }

    private ApplicationContext()
    {
        super();
    }

    public String getString(String key, String defaultVal)
    {
        String ret = _properties.getProperty( key );
        if (ret == null)
        {
            // Properties rejects null values, so a missing key with a null default throws
            // NullPointerException.
            _properties.put( key, defaultVal );
            ret = defaultVal;
        }
        return ret;
    }

    public String[] getStrings(String key, String defaultVal,
            String seperators)
    {
        // StringTokenizer skips empty tokens: the value "a;b;;c" with ";" gives {"a","b","c"}.
        StringTokenizer st = new StringTokenizer( getString( key, defaultVal ),
                seperators );
        String[] ret = new String[st.countTokens()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = new String( st.nextToken() );
        }
        return ret;
    }

    public String[] getStrings(String key, String defaultVal)
    {
        return getStrings( key, defaultVal, ";" );
    }

    public void init()
    {
        load();

    }

    public void reLoadConfig()
    {
    }

    public String getServiceHandler(String id)
    {
        return "";
    }

    protected void load()
    {
        _properties = new Properties();
        try
        {
            Thread thread = Thread.currentThread();
            URL url = thread.getContextClassLoader().getResource(
                    getFilename() );
            if( url == null )
            {
                // The fallback path is resolved against the working directory.
                url = new File(getFilename()).toURL();
            }
            InputStream strIn = url.openStream();
            try
            {
                // A read that fails partway can leave some keys loaded alongside valid=false.
                _properties.load( strIn );
            }
            finally
            {
                // The stream is closed even when load throws.
                strIn.close();
            }
        }
        catch (Exception ignore)
        {
            _properties.put( "valid", "false" );
        }
    }

    public String getFilename()
    {
        return _filename;
    }

    /**
     * environment的配置文件名
     */
    public static String _filename =  "op.properties";

    /**
     * 系统内唯一配置类
     */
    protected static ApplicationContext _copConfigrator = new ApplicationContext();

    /**
     * 配置对象
     */
    protected Properties _properties;

    /**
     * 是否已经装载
     */
    private boolean _isLoad = false;

}
