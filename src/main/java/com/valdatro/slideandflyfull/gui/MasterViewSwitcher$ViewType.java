/*
 * Display kinds given to each ManagedView: with ads, adless, or hidden.
 */
package com.valdatro.slideandflyfull.gui;

public enum MasterViewSwitcher$ViewType
{
   Ads, Adless, ViewHidden;

}
