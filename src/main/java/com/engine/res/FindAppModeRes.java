/*
 * Response giving the app mode as an int, plus a module list and a period definition as strings.
 * URLDecode decodes those two strings before the inherited message; Mode is left as received.
 */
package com.engine.res;

import com.engine.Utils;

public class FindAppModeRes extends CommonRes
{

	private int Mode;
	private String ModuleList;
	private String DefinePeriod;

	public int getMode()
	{
		return Mode;
	}

	public void setMode(int mode)
	{
		Mode = mode;
	}

	public String getModuleList()
	{
		return ModuleList;
	}

	public void setModuleList(String moduleList)
	{
		ModuleList = moduleList;
	}

	public String getDefinePeriod()
	{
		return DefinePeriod;
	}

	public void setDefinePeriod(String definePeriod)
	{
		DefinePeriod = definePeriod;
	}

	@Override
	public void URLDecode()
	{
		ModuleList = Utils.URLDecode(ModuleList);
		DefinePeriod = Utils.URLDecode(DefinePeriod);
		super.URLDecode();
	}
}
