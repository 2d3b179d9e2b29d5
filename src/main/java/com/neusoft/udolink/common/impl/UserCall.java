/*
 * Pairs a callback name with a map of user parameters; both are set once in the constructor and
 * read only through getters, and the map reference is kept as passed.
 */
package com.neusoft.udolink.common.impl;

import java.util.Map;

/**
 * 
 *定义用户回调方法，并包含用户参数
 */
public class UserCall {
      	public UserCall(String callbackName ,  Map paras){
                    		_callbackName = callbackName;
                     		_userParas = paras;
                     		
                     	}
      	
      	private String _callbackName = "";
        	
      	private Map _userParas = null;
        	
      	/**
         	 * 定义TRANSACTION回调方法名称
         	 */
              	 public String getCallBackName(){         	
              		 return _callbackName;
              	 }
        	
              	 public Map getUserParas(){
             		
             		return _userParas;
             	}
}
