/*
 * In-memory request that keeps two separate maps: parameters, read back as String arrays, and
 * free-form attributes. setParameter wraps a single String into a one-element array so the getters
 * can read it, and stores other values unchanged. getParameterValues casts whatever is stored to
 * String[].
 */
package com.neusoft.udolink.common.dsa;

import com.neusoft.udolink.common.misc.Request;

import java.util.Enumeration;
import java.util.HashMap;

import org.apache.commons.collections.IteratorUtils;

public class RequestImpl implements Request
{
    protected HashMap attributes = new HashMap();

    protected HashMap parameters = new HashMap();

    public void setParameter(String name, Object value)
    {
        if (value instanceof String)
        {
           // 单个字符串按单元素数组保存，与getParameterValues一致
           String values[] = { (String) value };
            parameters.put( name, values );
            return;
        }
        parameters.put( name, value );    
    }

    /**
     * Entries are copied as given with no wrapping, so values need to be String arrays already for
     * the getters to read them.
     */
    public void setParameters(HashMap parameters)
    {
        this.parameters.putAll( parameters );
    }

    public String getParameter(String name)
    {
        // Returns the first element, or null when the name is absent or the array is empty; for
        // example, setParameter("id", "7") stores {"7"}, so this returns "7".
        return getParameterValues( name ) != null && getParameterValues( name ).length > 0 ? getParameterValues(
                name )[0]
                : null;
    }

    public String[] getParameterValues(String name)
    {
        return (String[]) parameters.get( name );
    }

    public Enumeration getParameterNames()
    {
        // The enumeration walks the live key set, so changing parameters while enumerating makes
        // the HashMap iterator fail.
        return IteratorUtils.asEnumeration( parameters.keySet().iterator() );
    }

    public void removeParameter(String name)
    {
        this.parameters.remove( name );
    }

    public void setAttribute(String name, Object obj)
    {
        this.attributes.put( name, obj );
    }

    public void setAttributes(HashMap attributes)
    {
        this.attributes.putAll( attributes );
    }

    public Object getAttribute(String name)
    {
        return this.attributes.get( name );
    }

    public Enumeration getAttributeNames()
    {
        return IteratorUtils.asEnumeration( attributes.keySet().iterator() );
    }

    public void removeAttribute(String name)
    {
        this.attributes.remove( name );
    }

}
