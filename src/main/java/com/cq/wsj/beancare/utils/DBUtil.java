/*
 * Wraps one shared xUtils DbUtils handle in static helpers for counting, saving, finding,
 * deleting, updating and raw SQL on a SQLite file. createDB must run first, because every other
 * method reads the static db field it sets. Each helper catches DbException, prints the stack
 * trace and returns a neutral default (0, null or nothing), so callers see failures only as empty
 * results.
 */
package com.cq.wsj.beancare.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * <p><b>简述:</b>本地数据库工具类</p>
 * <p><b>详述:</b>本地数据库工具类
 * 支持保存遵守 {@link DbUtils} 规范的对象数据到SQLite数据库 
 */
public class DBUtil {
	
	/**
	 * The database file name and schema version passed to DbUtils.create; the null upgrade
	 * listener given there means no custom upgrade code runs from here.
	 */
	private static final String dbName = "ecare.db"; 
	private static final int dbVersion = 2;
	
	/**
	 * Stays null until createDB is called; every helper below dereferences it, so calling one
	 * earlier throws NullPointerException instead of DbException.
	 */
	private static DbUtils db;
	
	/**
	 * Calling it again replaces the shared handle, so later helper calls go to whichever handle
	 * was created last.
	 */
	public static void createDB(Context context){
		db = DbUtils.create(context, dbName, dbVersion, null); 
	}
	
	public static final int count(Class<?> cls){
		int ret = 0;
		try {
			// DbUtils returns a long count; the cast keeps only its low 32 bits, and 0 is returned
			// when the query fails.
			ret = (int) db.count(cls);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static final int count(Selector selector){
		int ret = 0;
		try {
			// Counts only rows matched by the selector's conditions, with the same 0-on-failure
			// result as the class-based overload.
			ret = (int) db.count(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static final void saveOrUpdate(Object obj){
		try {
			// Whether an insert or an update happens is decided by DbUtils from the object's id; a
			// failure is only printed, so the caller cannot tell it apart from success.
			db.saveOrUpdate(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>保存（更新）数据到数据库</p>
	 * <p><b>详述:</b>将列表中的对象保存（更新）到数据库</p>
	 * @param objList
	 */
	public static final void saveOrUpdateAll(List<?> objList){
		try {
			db.saveOrUpdateAll(objList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>重中数据库中获取指定类对应的表的所有的数据</p>
	 * <p><b>详述:</b>根据指定类获取对应的表中对应的对象实例信息</p>
	 * @param <T>
	 * @param cls
	 * @return
	 */
	public static final <T> List<T> getAll(Class<T> cls){
		// Stays null when findAll throws, so callers must handle null as well as an empty list.
		List<T> ret = null;
		try {
			ret = db.findAll(cls);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * <p><b>简述:</b>执行查找</p>
	 * <p><b>详述:</b>执行一次数据查找。</p>
	 * @param selector 按规则查找器
	 * @return 对象列表
	 */
	public static final <T> List<T> get(Selector selector){
		List<T> ret = null;
		try {
			// The element type T is not checked against the selector's table; a mismatch surfaces
			// later as a ClassCastException where the caller reads the elements.
			ret = db.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * <p><b>简述:</b>执行查找</p>
	 * <p><b>详述:</b>执行一次数据查找。</p>
	 * @param selector 按规则查找器
	 * @return 第一个查到的对象实例
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T getFrist(Selector selector){
		T ret = null;
		try {
			// Unchecked cast of the first matching row; null comes back both when nothing matches
			// and when the query fails.
			ret = (T) db.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static final <T> T getFrist(Class<T> cls){
		T ret = null;
		try {
			ret = db.findFirst(cls);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * <p><b>简述:</b>根据主键值获取对象</p>
	 * <p><b>详述:</b>根据主键值获取对象</p>
	 * @param id 主键值
	 * @return 主键对应的唯一对象
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T getById(Class<T> cls, Object id){
		T ret = null;
		try {
			// The cast is unchecked, and null means either no row with that key or a failed
			// lookup.
			ret =  (T) db.findById(cls, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * <p><b>简述:</b>根据主键值删除一个对象</p>
	 * <p><b>详述:</b>根据主键值删除一个对象。</p>
	 * @param id 主键值
	 */
	public static final void deleteById(Class<?> cls, Object id){
		try {
			db.deleteById(cls, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>删除一个对象</p>
	 * <p><b>详述:</b>删除数据库中对应的数据</p>
	 * @param obj 要删除的实例对象
	 */
	public static final void deleteByObject(Object obj){
		try {
			db.delete(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>删除所有符合的数据</p>
	 * <p><b>详述:</b>根据 {@link Class} 删除该类对应表的所有的数据</p>
	 * @param cls 类
	 */
	public static final void deleteAll(Class<?> cls){
		try {
			db.deleteAll(cls);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>按条件删除数据</p>
	 * <p><b>详述:</b>按条件删除数据
	 * 示例：
	 * delete(Account.class, WhereBuilder.b("balance", ">", 50)
     *            .and("balance", "<=", 100)
     *            .and("money", ">", 0));
	 * @param cls
	 * @param builder
	 */
	public static final void delete(Class<?> cls, WhereBuilder builder){
		try {
			db.delete(cls, builder);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>执行SQL命令</p>
	 * <p><b>详述:</b>执行SQL命令</p>
	 * @param sql
	 */
	public static final void execSql(String sql){
		try {
			db.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>更新符合条件的数据</p>
	 * <p><b>详述:</b>更新数据库中符合条件的数据，条件为空时不加条件</p>
	 * @param cls
	 * @param whereBuilder
	 * @param updateColumnNames
	 */
	public static final void update(Class<?> cls, WhereBuilder whereBuilder, String ...updateColumnNames){
		try {
			if(whereBuilder == null){
				// With no condition the generated UPDATE has no WHERE clause, so the listed
				// columns change in every row of the class's table.
				db.execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(db, cls, updateColumnNames));
				return;
			}
			// SqlInfoBuilder turns the class, condition and column names into a SqlInfo statement,
			// which execNonQuery then runs.
			db.execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(db, cls, whereBuilder, updateColumnNames));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p><b>简述:</b>更新数据</p>
	 * <p><b>详述:</b>更新数据库中符合条件的指定列的数据
	 * @param obj 数据对象
	 * @param whereBuilder
	 */
	public static final void update(Object obj, WhereBuilder whereBuilder, String... columns){
		try {
			// Writes the listed columns from obj into the rows matched by whereBuilder; failures
			// are swallowed like everywhere else.
			db.update(obj, whereBuilder, columns);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
