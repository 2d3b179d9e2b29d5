/*
 * Keeps registered objects, normally JDBC connections, per data-source key so they can be closed
 * together later. A static synchronized map ties each key to a ConKeeper whose ArrayList holds the
 * objects in registration order. setObject adds to that list or, given null, closes and drops the
 * whole entry; getObject reads the first item; doWithConObjCacheAll closes every entry. Only
 * java.sql.Connection items are closed; other objects are dropped from the list without any
 * action.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.globaltran.TranCoWorker;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.HashMap;

/**
 * 该类档案资料管理
 * 添加连接类到HASH表并适时关闭，可先使用setObject(Object objKey,Object objToPut)登记连接对象，
 * objDs表示数据源标识，objToPut是新建连接Connecton的对象，
 * 随后用get(Object objKey)取出此对象,最后通过doWithConObjCacheAll来关闭。
 * 
 * 目前仅支持数据源标识为字符串型。连接对象Connection为java.sql并且连接对象调用close方法。
 */
public class ConHelper
{

	/**
	 * 该方法需实现：<br>
	 *  1.如果数据源不正确将抛错。<br>
	 *  2.如果objToPut为空，则关闭该数据源下登记的所有连接对象并清除其缓存.<br>
	 *  3.如果不为空则将执行add操作。 <br>
	 * 内部将用到doWithCon函数来执行关闭连接的操作。
	 * @param objDs
	 *            需实现toString方法的对象的数据源标识
	 * @param objToPut
	 *            任意类型的对象，其主要的目的是放置连接对象，因为不同应用可能有不同的连接，
	 *            其中连接对象为java.sql，并调用close方法
	 * @throws OPPersistenceException
	 *             数据源标识为空或无效
	 */
	public static void setObject(Object objDs, Object objToPut) {
		// A null key, or one whose toString is blank, throws OPPersistenceException before the map
		// is touched.
		if (!isValidDSKey(objDs)) {
			throw new OPPersistenceException(" error DataSource ID !");
		}
		if (objToPut == null) {
			ConHelper.doWithConObjCache(objDs.toString());// 调用简写方法	
		}
		else {
			ConHelper.putMapObj(objDs, objToPut);// 表明是一个新的类，准备放在缓存里
		}

	}

	/**
	 * 将对象加入该数据源标识对应的列表中，没有对应的保管器时新建一个
	 */
	private static void putMapObj(Object objDsKey, Object objToPut) {
		TranCoWorker keeper = (TranCoWorker) _conObjCacheMap.get(objDsKey);
		if (keeper == null) {
			keeper = new ConKeeper();
			_conObjCacheMap.put(objDsKey, keeper);
		}

		// A new keeper has no list yet, so a fresh one is created and handed back with keep.
		ArrayList listobj = (ArrayList) keeper.acquire();
		if (listobj == null) {
			listobj = new ArrayList();// 新的数据源

		}
		listobj.add(objToPut);// 添加新的对象
		keeper.keep(listobj);

	}

	/**
	 * 判断数据源标识是否符合标准 <br>
	 * 
	 * @param objDs
	 *            数据源标识
	 * @return 返回true表示该标识不为空且去掉空白后不为空串，返回false表示不符合
	 */
	private static boolean isValidDSKey(Object objDs) {
		return objDs != null && !objDs.toString().trim().equals("");
	}

	/**
	 * 根据数据源标识，提取登记的第一个对象
	 * 1.数据源标识的验证 <br>
	 * 2.取得HASHMAP缓冲值的集合的引用<br>
	 * 3.以空值为验证的条件<br>
	 * 
	 * @param objDs
	 *            数据源标识
	 * @return 登记的第一个对象，假如数据源标识不对或没有登记对象，则返回NULL值<br>
	 */
	public static Object getObject(Object objDs) {
		if (!isValidDSKey(objDs)) {
			return null;
		}
		TranCoWorker keeper = (TranCoWorker) _conObjCacheMap.get(objDs);
		if (keeper == null) {
			return null;
		}
		ArrayList listobj = (ArrayList) keeper.acquire();
		if (listobj == null) {
			return null;
		}
		// An empty list counts as nothing registered; otherwise the earliest registered object is
		// returned.
		return listobj.size() == 0 ? null : listobj.get(0);

	}

	/**
	 * 对_conObjCacheMap中的每个数据源标识，关闭其连接对象列表并删除其缓存
	 */
	public static void doWithConObjCacheAll() {
		String skey = null;
		// 遍历键的副本，因为doWithConObjCache会从Map中删除键
		Iterator iterator = new ArrayList(_conObjCacheMap.keySet()).iterator();
		// 逐行控制连接
		while (iterator.hasNext()) {
			skey = iterator.next().toString();
			ConHelper.doWithConObjCache(skey);

		}// end while

	}

	/**
	 * 从Map缓冲中去除一个数据源的连接<br>
	 * 1.保管器的验证<br>
	 * 2.连接列表的验证<br>
	 * 3.关闭列表中的连接对象<br>
	 * 4.清空列表并删除键值<br>
	 */
	public static void doWithConObjCache(String objDs) {
		TranCoWorker cow = (TranCoWorker) _conObjCacheMap.get(objDs);
		if (cow == null) {
			return;
		}

		ArrayList listobj = (ArrayList) cow.acquire();
		// When the keeper holds no list, the method returns early and the key stays in the map.
		if (listobj == null) {
			return;
		}
		for (int i = 0; i < listobj.size(); i++) {
			ConHelper.doWithCon(listobj.get(i));
		}
		// The entry is removed only after every item is handled, so a later setObject for the same
		// key starts with a new keeper and list.
		listobj.clear();
		_conObjCacheMap.remove(objDs);// 删除其索引处的值
		cow.keep(null);

	}

	/**
	 * 主要功能是实现不同的连接对象的关闭 <br>
	 * 1.连接对象的验证<br>
	 * 2.调用未关闭连接对象的close方法<br>
	 * 
	 * @param objValue
	 *            连接对象
	 */
	protected static void doWithCon(Object objValue) {
		// Null and non-Connection objects are skipped, and connections that are already closed are
		// left alone.
		if (objValue == null) {
			return;
		}
		Connection con;
		if (objValue instanceof Connection) {
			con = (Connection) objValue;
			try {
				if (!con.isClosed()) {
					con.close();
				}
			}
			catch (SQLException e) {
				// The SQLException is printed and swallowed, so doWithConObjCache goes on to close
				// the remaining connections.
				e.printStackTrace();
			}
		}

	}

	// 用强引用保存该资料的连接管理Map,该Map主要存放每个表的连接记录,可以理解为连接的一一影射关系对
	private static transient Map _conObjCacheMap = Collections
			.synchronizedMap(new HashMap(50));

}
