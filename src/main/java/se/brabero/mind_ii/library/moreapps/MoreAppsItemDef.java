/*
 * Immutable holder for one entry of the more-apps list: the three values are fixed at construction
 * and only read back through the getters.
 */
package se.brabero.mind_ii.library.moreapps;

import android.graphics.drawable.Drawable;

/**
 * One app of xml/more_apps_def: its name, its icon and the address a tap opens.
 */
public class MoreAppsItemDef
{
	private final String text;
	private final Drawable icon;
	private final String url;

	public MoreAppsItemDef(String text, Drawable icon, String url)
	{
		this.text = text;
		this.icon = icon;
		this.url = url;
	}

	public String getText()
	{
		return text;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public String getUrl()
	{
		return url;
	}
}
