/*
 * Holds the settings GlobalAdHolder builds its ads from: a placement id, two AdControllerFactory
 * values, a removable flag, a rewards mode, an ad-set count and a list of layout params. The
 * layout list starts empty, and addDefaultLayout fills it when the caller supplied none.
 */
package dk.lantevik.ads;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.common.collect.Lists;

import game.AdControllerFactory;

import java.util.ArrayList;

public class GlobalAdHolder$AdConfig {
	/**
	 * Number of ad sets GlobalAdHolder.pickAdSet chooses among; it stays 0 until setSize is
	 * called.
	 */
	public int size;
	public final ArrayList<ViewGroup.LayoutParams> layoutParams = Lists.newArrayListWithCapacity(2);

	public final String placementId;
	public final AdControllerFactory primaryAdSize;
	public final AdControllerFactory secondaryAdSize;
	public final boolean removable;
	final GlobalAdHolder$AdConfig$RewardsEnabled rewardsMode;

	public GlobalAdHolder$AdConfig(String placementId, AdControllerFactory primaryAdSize, AdControllerFactory secondaryAdSize, boolean removable, GlobalAdHolder$AdConfig$RewardsEnabled rewards) {
		this.placementId = placementId;
		this.primaryAdSize = primaryAdSize;
		this.secondaryAdSize = secondaryAdSize;
		this.removable = removable;
		this.rewardsMode = rewards;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getPlacementId() {
		return this.placementId;
	}

	public AdControllerFactory getPrimaryAdSize() {
		return this.primaryAdSize;
	}

	public AdControllerFactory getSecondaryAdSize() {
		return this.secondaryAdSize;
	}

	@NonNull
	private RelativeLayout.LayoutParams createLayoutParams() {
		// -2 is WRAP_CONTENT, so the ad keeps its own width and height.
		return new RelativeLayout.LayoutParams(-2, -2);
	}

	public void addDefaultLayout() {
		RelativeLayout.LayoutParams p = this.createLayoutParams();
		// Rules 12 and 14 are ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL, which puts the ad
		// centered along the bottom edge of its parent.
		p.addRule(12);
		p.addRule(14);
		this.layoutParams.add(p);
	}
}
