/*
 * Converts between JSON text and objects with a new Gson instance per call; on malformed JSON,
 * jsonStrToObj prints the stack trace and returns null.
 */
package com.solvimex.seating.smartsofawifi.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class LHGsonUtil
{
	
	public static <T> T jsonStrToObj(String jsonStr,Class<T> classOfT) 
	{
		Gson gson = new Gson();
		T jsonToObj = null;
		try
		{
			jsonToObj = gson.fromJson(jsonStr, classOfT);
		}
		catch(JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		return jsonToObj;
	}
	
	public static String objToJsonStr(Object obj)
	{
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
