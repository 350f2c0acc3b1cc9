/*
 * Backdrop kinds a ManagedView can take; every view here uses Color.
 */
package com.valdatro.slideandflyfull.gui;

public enum MasterViewSwitcher$BackgroundType
{
   Color, Image

}
