/*
 * Plain mutable holder for menu layout settings. Each setter stores one value and its matching
 * getter returns it unchanged, with no validation. Fields never set keep Java's defaults, so
 * strings read as null, flags as false and numbers as zero.
 */
package se.brabero.mind_ii.library.navigation.meditation;

import java.io.Serializable;

import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.AbstractMenuDef;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;

public class XmlMenuDef extends AbstractMenuDef implements Serializable {

	private static final long serialVersionUID = 2424410950737590154L;
	private String menuHeader;
	private int maxHeaderSize;
	private boolean hasTopBar;
	private boolean topTextExists;
	private int headerTopMargin;
	private String topBarText;
	private int itemTextSizeSp;
	/**
	 * The explicit 0 equals the default, and setInitialScrollStart overwrites it.
	 */
	private int initialScrollStart = 0;

	public XmlMenuDef(MenuSelectedListener menuSelectedListener,
	                  ActionHelperFragment actionHelperFragment) {
		super(menuSelectedListener, actionHelperFragment);

	}

	@Override
	public String getMenuHeader() {
		return menuHeader;
	}


	@Override
	public int getMaxHeaderSize() {
		return maxHeaderSize;
	}


	@Override
	public boolean hasTopBar() {
		return hasTopBar;
	}


	@Override
	public String getTopBarText() {
		return topBarText;
	}


	public void setMenuHeader(String menuHeader) {
		this.menuHeader = menuHeader;
	}


	public void setMaxHeaderSize(int maxHeaderSize) {
		this.maxHeaderSize = maxHeaderSize;
	}


	public void setHasTopBar(boolean hasTopBar) {
		this.hasTopBar = hasTopBar;
	}


	public void setTopBarText(String topBarText) {
		this.topBarText = topBarText;
	}

	@Override
	public boolean hasTopText() {
		return topTextExists;
	}

	/**
	 * The setter's name differs from its field: it stores into topTextExists.
	 */
	public void setHasTopText(boolean topTextExists){
		this.topTextExists = topTextExists;
	}

	/**
	 * Stores into headerTopMargin, the field that getHeaderTopMarginDp reads back.
	 */
	public void setHeaderTopMarginDp(int headerTopMargin) {
		this.headerTopMargin = headerTopMargin;
	}

	@Override
	public int getHeaderTopMarginDp() {
		return headerTopMargin;
	}

	public void setItemTextSizeSp(int itemTextSizeSp) {
		this.itemTextSizeSp = itemTextSizeSp;
	}

	@Override
	public int getItemTextSizeSp() {
		return itemTextSizeSp;
	}

	public void setInitialScrollStart(int dip){
		initialScrollStart = dip;
	}

	@Override
	public int getInitialScrollStart() {
		return initialScrollStart;
	}
}
