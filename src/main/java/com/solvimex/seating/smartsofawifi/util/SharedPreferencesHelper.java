/*
 * Stores and reads typed values in one private SharedPreferences file, chosen by name in the
 * constructor. put and getSharedPreference pick the storage type from the runtime class of the
 * value passed. Every write, removal and clear goes through one editor, created once, and commits
 * it synchronously before returning.
 */
package com.solvimex.seating.smartsofawifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 描述：存储类工具 <br>
 */

public class SharedPreferencesHelper
{
	private SharedPreferences sharedPreferences;
	
	private SharedPreferences.Editor editor;
	
	/**
	 * 构造方法
	 * @param context Context对象
	 * @param fileName 文件名
	 */
	public SharedPreferencesHelper(Context context, String fileName)
	{
		sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	/**
	 * 添加数据
	 */
	public void put(String key, Object object)
	{

		// object must not be null, because the final branch calls toString() on it; any other
		// class, such as a Double, is stored as its string form.
		if (object instanceof String)
		{
			editor.putString(key, (String) object);
		}
		else if (object instanceof Integer)
		{
			editor.putInt(key, (Integer) object);
		}
		else if (object instanceof Boolean)
		{
			editor.putBoolean(key, (Boolean) object);
		}
		else if (object instanceof Float)
		{
			editor.putFloat(key, (Float) object);
		}
		else if (object instanceof Long)
		{
			editor.putLong(key, (Long) object);
		}
		else
		{
			editor.putString(key, object.toString());
		}
		
		editor.commit();
	}

	/**
	 * 获取对应数据类型的值
	 * @param key 属性名
	 * @param object 数据类型
	 */
	public Object getSharedPreference(String key, Object object)
	{
		// The second argument picks the type and is also the default for a missing key; for other
		// classes the stored string is returned, or null if the key is absent.
		if (object instanceof String)
		{
			return sharedPreferences.getString(key, (String) object);
		}
		else if (object instanceof Integer)
		{
			return sharedPreferences.getInt(key, (Integer) object);
		}
		else if (object instanceof Boolean)
		{
			return sharedPreferences.getBoolean(key, (Boolean) object);
		}
		else if (object instanceof Float)
		{
			return sharedPreferences.getFloat(key, (Float) object);
		}
		else if (object instanceof Long)
		{
			return sharedPreferences.getLong(key, (Long) object);
		}
		else
		{
			return sharedPreferences.getString(key, null);
		}
		
	}

	/**
	 *移除 Key（属性）数据
	 */
	public void remove(String key)
	{
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 删除全部数据
	 */
	public void clear()
	{
		editor.clear();
		editor.commit();
	}

	/**
	 * 判断是否可以找到对应的 key
	 * @param key 属性名
	 * @return true为可以找到；反之
	 */
	public Boolean contain(String key)
	{
		return sharedPreferences.contains(key);
	}

	/**
	 * 返回所有存储的数据
	 */
	public Map<String, ?> getAll()
	{
		return sharedPreferences.getAll();
	}
	
}
