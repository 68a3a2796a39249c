/*
 * Holds a skin type's ID and name, both text, and can be written out whole by Java serialization;
 * URLDecode overwrites both fields in place with their URL-decoded form.
 */
package com.engine.data;

import com.engine.Utils;
import java.io.Serializable;

/**
 * A skin type.
 */
public class SkinTypeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String ID;
	private String Name;

	public String getID()
	{
		return ID;
	}

	public String getName()
	{
		return Name;
	}

	public void URLDecode()
	{
		ID = Utils.URLDecode(ID);
		Name = Utils.URLDecode(Name);
	}
}
