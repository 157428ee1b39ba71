/*
 * Resource IDs for a selector's image and cell in clickable and non-clickable states, plus whether
 * the item is clickable.
 */
package com.melnofen.android.core.listview;

public interface SelectorListItem
{
	public int getSelectorImageClickable();
	public int getSelectorImageNonClickable();
	public int getSelectorCellClickable();
	public int getSelectorCellNonClickable();
	public boolean isClickable();
}
