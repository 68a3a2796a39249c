/*
 * Orders brands by PY string: equal strings tie, "@" sorts before every other value, "#" after
 * every other value, and the rest compare lexicographically.
 */
package com.arcsoft.baassistant.application.products;

import com.engine.data.BrandInfo;

import java.util.Comparator;

public class BrandComparator implements Comparator<BrandInfo>
{

	@Override
	public int compare(BrandInfo o1, BrandInfo o2)
	{
		if (o1.getPY().equals(o2.getPY()))
		{
			return 0;
		}
		else if (o1.getPY().equals("@") || o2.getPY().equals("#"))
		{
			return -1;
		}
		else if (o1.getPY().equals("#") || o2.getPY().equals("@"))
		{
			return 1;
		}
		else
		{
			return o1.getPY().compareTo(o2.getPY());
		}
	}

}
