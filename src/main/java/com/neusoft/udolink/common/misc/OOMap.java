/*
 * A Hashtable that keeps each value under at most one key: put first removes whatever key already
 * maps to an equal value, so put("a", v) then put("b", v) leaves only "b". getKey scans the keys
 * in enumeration order and returns the first one whose value equals the argument, or null if there
 * is none.
 */
package com.neusoft.udolink.common.misc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class OOMap extends Hashtable
{

    public OOMap()
    {
    }

    public OOMap(int initialCapacity)
    {
        super(initialCapacity);
    }

    public OOMap(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }

    public OOMap(Map m)
    {
        super(m);
    }

    public Object put(Object key, Object value) {
        if (this.containsValue(value))
        {
             remove(getKey(value));// keeps each value mapped by one key only
        }
        return super.put(key,value);
    }

    public Object getKey(Object value) {
        Enumeration  e=keys();
        Object key=null;
        while (e.hasMoreElements())
        {
           key = e.nextElement();
           if (get(key).equals(value)) return key;
        }
        return null;
    }

}
