/*
 * Maps the three billing pack ids to DiamondPack objects built with 5000, 50000 and 500000, from
 * small to large.
 */
package com.valdatro.slideandflyfull.billing;

import core.BillingUtils;
import core.DiamondPack;

import java.util.HashMap;

public final class CatalogMap extends HashMap
{
	private static final long serialVersionUID = 1L;
	
	public CatalogMap()
	{
		put(BillingUtils.SMALL_PACK, new DiamondPack(5000));
		put(BillingUtils.MEDIUM_PACK, new DiamondPack(50000));
		put(BillingUtils.LARGE_PACK, new DiamondPack(500000));
	}
}
