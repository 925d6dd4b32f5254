/*
 * Holds the settings a top bar is built from: header text, link address, button labels, and which
 * icons and buttons show. It reaches TopBarFragment as a Parcelable stored under
 * TOP_BAR_CONFIG_KEY in a Bundle, through getBundle and getTopBarConfig. The no-argument setters
 * keep some choices exclusive: go and plus exclude each other and the link, and the info icon
 * excludes cancel. The boolean setters change their one flag only.
 */
package se.brabero.mind_ii.library.topbar;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TopBarConfig implements Parcelable {

	/**
	 * Strings start empty rather than null, so the fragment's empty-link check holds when no link
	 * was set.
	 */
	private String topBarHeaderText = "";
	private String topBarLinkUrl = "";
	private String okBtnText = "";
	private String cancelBtnText = "";
	private boolean infoIconVisible = false;
	private boolean okBtnVisible = false;
	private boolean plusBtnVisible = false;
	
	private boolean cancelBtnVisible = false;
	private boolean infoRightIconVisible = false;

	public static final String TOP_BAR_CONFIG_KEY="TopBarConfig";

	public TopBarConfig() {

	}

	public String getTopBarHeaderText() {
		return topBarHeaderText;
	}

	public void setTopBarHeaderText(String topBarHeaderText) {
		this.topBarHeaderText = topBarHeaderText;
	}

	public String getTopBarLinkUrl() {
		return topBarLinkUrl;
	}

	/**
	 * Any link, even an empty one, also hides go and plus; a later setOkBtnVisible() or
	 * setPlusBtnVisible() clears the link again.
	 */
	public void setTopBarLinkUrl(String topBarLinkUrl) {
		this.topBarLinkUrl = topBarLinkUrl;
		okBtnVisible = false;
		plusBtnVisible = false;
	}

	public boolean isInfoIconVisible() {
		return infoIconVisible;
	}

	public void setInfoIconVisible(boolean infoIconVisible) {
		this.infoIconVisible = infoIconVisible;
	}

	public boolean isOkBtnVisible() {
		return okBtnVisible;
	}

	/**
	 * Changes only this flag, unlike setOkBtnVisible(), which also hides plus and clears the link.
	 */
	public void setOkBtnVisible(boolean okBtnVisible) {
		this.okBtnVisible = okBtnVisible;
	}

	public boolean isPlusBtnVisible() {
		return plusBtnVisible;
	}

	public void setPlusBtnVisible(boolean plusBtnVisible) {
		this.plusBtnVisible = plusBtnVisible;
	}

	public boolean isCancelBtnVisible() {
		return cancelBtnVisible;
	}

	public void setCancelBtnVisible(boolean cancelBtnVisible) {
		this.cancelBtnVisible = cancelBtnVisible;
	}

	public boolean isInfoRightIconVisible() {
		return infoRightIconVisible;
	}

	public void setInfoRightIconVisible(boolean infoRightIconVisible) {
		this.infoRightIconVisible = infoRightIconVisible;
	}

	/**
	 * Same as setInfoRightIconVisible(true).
	 */
	public void setInfoRightIconVisible() {
		this.infoRightIconVisible = true;
	}
	
	public String getOkBtnText() {
		return okBtnText;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public String getCancelBtnText() {
		return cancelBtnText;
	}

	public void setCancelBtnText(String cancelBtnText) {
		this.cancelBtnText = cancelBtnText;
	}

	/**
	 * Cancel and the info icon are kept exclusive here; setInfoIconVisible() reverses this.
	 */
	public void setCancelBtnVisible() {
		this.infoIconVisible = false;
		this.cancelBtnVisible = true;
		
	}

	public void setInfoIconVisible() {
		this.infoIconVisible = true;
		this.cancelBtnVisible = false;
		
	}
	
	/**
	 * Call order decides the winner: after setTopBarLinkUrl("x") then setOkBtnVisible(), the link
	 * is empty and go shows; in the reverse order, go is hidden and the link kept.
	 */
	public void setOkBtnVisible() {
		this.okBtnVisible = true;
		this.plusBtnVisible = false;
		this.topBarLinkUrl = "";
		
	}

	public void setPlusBtnVisible() {
		this.plusBtnVisible = true;
		this.okBtnVisible = false;
		this.topBarLinkUrl = "";
		
	}
	
	// Parcelable
	public static final Parcelable.Creator<TopBarConfig> CREATOR = new Parcelable.Creator<TopBarConfig>() {
		public TopBarConfig createFromParcel(Parcel in) {
			return new TopBarConfig(in);
		}

		public TopBarConfig[] newArray(int size) {
			return new TopBarConfig[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.topBarHeaderText);
		out.writeString(this.topBarLinkUrl);
		out.writeString(this.okBtnText);
		out.writeString(this.cancelBtnText);
		out.writeByte((byte) (this.infoIconVisible ? 1 : 0));
		out.writeByte((byte) (this.okBtnVisible ? 1 : 0));
		out.writeByte((byte) (this.plusBtnVisible ? 1 : 0));
		out.writeByte((byte) (this.cancelBtnVisible ? 1 : 0));
		out.writeByte((byte) (this.infoRightIconVisible ? 1 : 0));
	}

	/**
	 * Reads in the order writeToParcel wrote; any nonzero byte counts as true.
	 */
	private TopBarConfig(Parcel in) {
		this.topBarHeaderText = in.readString();
		this.topBarLinkUrl = in.readString();
		this.okBtnText = in.readString();
		this.cancelBtnText = in.readString();
		this.infoIconVisible = in.readByte() != 0;
		this.okBtnVisible = in.readByte() != 0;
		this.plusBtnVisible = in.readByte() != 0;
		this.cancelBtnVisible = in.readByte() != 0;
		this.infoRightIconVisible = in.readByte() != 0;
	}

	/**
	 * The result serves as fragment arguments, which TopBarFragment.onCreate unpacks with
	 * getTopBarConfig.
	 */
	public static Bundle getBundle(TopBarConfig topBarConfig) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(TOP_BAR_CONFIG_KEY, topBarConfig);
		return bundle;
	}

	/**
	 * Bundle.getParcelable returns null when nothing is stored under the key.
	 */
	public static TopBarConfig getTopBarConfig(Bundle bundle) {
		return bundle.getParcelable(TOP_BAR_CONFIG_KEY);
	}
}
