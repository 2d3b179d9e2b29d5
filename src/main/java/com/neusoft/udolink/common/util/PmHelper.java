package com.neusoft.udolink.common.util;

import com.neusoft.udolink.IPMCommon;
import com.neusoft.udolink.OPPersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按数据源保管当前线程(事务上下文)中的PersistenceManager，每个数据源每个线程一个。
 * 先用setObject(Object objDs,Object objPm)登记，随后用getObject(Object objDs)取出；
 * setObject(objDs,null)只清除登记而不关闭PersistenceManager。
 * 数据源标识需实现toString方法。
 */
public class PmHelper
{

	/**
	 * 1.如果数据源不正确将抛错。<br>
	 * 2.如果objPm为空，则清除当前线程在该数据源下登记的对象，但不关闭它。<br>
	 * 3.如果不为空则登记为当前线程在该数据源下的对象，替换原有的对象。<br>
	 * @param objDs
	 *            需实现toString方法的对象的数据源标识
	 * @param objPm
	 *            PersistenceManager对象
	 * @throws OPPersistenceException
	 *             数据源标识为空或无效
	 */
	public static void setObject(Object objDs, Object objPm) {
		if (!isValidDSKey(objDs)) {
			throw new OPPersistenceException(" error DataSource ID !");
		}
		PmKeeper keeper = (PmKeeper) _pmObjCacheMap.get(objDs);
		if (objPm == null) {
			// Only this thread's slot is cleared; the keeper stays for other threads.
			if (keeper != null) {
				keeper.keep(null);
			}
			return;
		}
		if (keeper == null) {
			synchronized (_pmObjCacheMap) {
				keeper = (PmKeeper) _pmObjCacheMap.get(objDs);
				if (keeper == null) {
					keeper = new PmKeeper();
					_pmObjCacheMap.put(objDs, keeper);
				}
			}
		}
		keeper.keep(objPm);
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
	 * 根据数据源标识，提取当前线程登记的对象
	 * 
	 * @param objDs
	 *            数据源标识
	 * @return 登记的对象，假如数据源标识不对或没有登记对象，则返回NULL值<br>
	 */
	public static Object getObject(Object objDs) {
		if (!isValidDSKey(objDs)) {
			return null;
		}
		PmKeeper keeper = (PmKeeper) _pmObjCacheMap.get(objDs);
		if (keeper == null) {
			return null;
		}
		return keeper.acquire();
	}

	/**
	 * 清除当前线程登记的已关闭的PersistenceManager，未关闭的保持登记，均不关闭。
	 */
	public static void doWithPmObjCache() {
		Object objPm = null;
		PmKeeper keeper = null;
		// 遍历值的副本，避免遍历时Map被其它线程修改
		Iterator iterator = new ArrayList(_pmObjCacheMap.values()).iterator();
		while (iterator.hasNext()) {
			keeper = (PmKeeper) iterator.next();
			objPm = keeper.acquire();
			if (objPm instanceof IPMCommon && ((IPMCommon) objPm).isClosed()) {
				keeper.keep(null);
			}
		}// end while
	}

	// 数据源标识到其保管器的Map，保管器按线程保存PersistenceManager
	private static transient Map _pmObjCacheMap = Collections
			.synchronizedMap(new HashMap(50));

}
