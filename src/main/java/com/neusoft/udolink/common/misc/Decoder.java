/*
 * Pass-through helpers for request text: decodeGB returns its source unchanged whatever code type
 * is given, so getParameter yields the raw parameter. getParameterValues returns null for an
 * absent field; otherwise it overwrites each element of the request's array with decodeGB's result
 * and returns that same array.
 */
package com.neusoft.udolink.common.misc;

import javax.servlet.ServletRequest;

public class Decoder {
  public Decoder() {
  }
  public static String decode(String s) {
     return s;
  }
public static String decodeGB(String strSource, String strCodeType) {
    // no conversion is done: the source is returned unchanged
    return strSource;
}
    public   static   String   decodeGB(String   str)   {
          return   decodeGB(str,"GBK");
      }
    public   static   String   getParameter(ServletRequest   request,   String   field)   {
          return   decodeGB(request.getParameter(field));
      }
      public   static   String[]   getParameterValues(ServletRequest   request,   String   field)   {
          String[   ]   values   =   request.getParameterValues(field);
          if(values == null){return null;}
          for(int i  =  0;i  <  values.length; i++){
              values[i]   =   decodeGB(values[i]);
          }
          return   values;
      }
}
