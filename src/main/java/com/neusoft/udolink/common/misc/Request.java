/*
 * Declares a request abstraction holding string parameters, which may have several values, and
 * object attributes. Each kind can be set singly or in bulk from a HashMap, read, enumerated by
 * name and removed.
 */
package com.neusoft.udolink.common.misc;

import java.util.Enumeration;
import java.util.HashMap;

public interface Request
{
    public void setParameter(String name, Object value);
    public void setParameters(HashMap parameters);
    public String getParameter(String name);
    public String[] getParameterValues(String name);
    public Enumeration getParameterNames();
    public void removeParameter(String name);
    public void setAttribute(String name, Object value);
    public void setAttributes(HashMap attributes);
    public Object getAttribute(String name);
    public Enumeration getAttributeNames();
    public void removeAttribute(String name);
}
