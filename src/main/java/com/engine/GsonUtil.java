package com.engine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Makes the Gson that turns the back end's JSON and the JSON columns of the local tables into
 * objects and back. Field names stay as they are declared (ID, ProductCNName ...).
 */
public class GsonUtil
{
	private GsonUtil()
	{
	}

	public static Gson createGson()
	{
		return new GsonBuilder().disableHtmlEscaping().create();
	}
}
