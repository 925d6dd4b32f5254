/*
 * Builds the top bar view from a TopBarConfig and reports button presses to a GoCallBack. onCreate
 * copies the config from the fragment arguments into fields, and onCreateView then inflates the
 * layout and sets up each element from those fields: the two info icons, the cancel, go and plus
 * buttons, the header and the share logo. Touch handlers swap to a selected image on press,
 * restore it on release and act on release. The fragment is retained, so the callback and the
 * stored cancel visibility outlive a recreated view.
 */
package se.brabero.mind_ii.library.topbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.StatisticsActivity;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.util.Util;

public class TopBarFragment extends Fragment implements OnTouchListener {

	private String topBarHeaderText = "";
	private String topBarLinkUrl = "";
	
	private boolean infoIconVisible = false;
	private boolean okBtnVisible = false;
	private boolean plusBtnVisible = false;
	private boolean cancelBtnVisible = false;
	/**
	 * Null means showCancelBtn has never been called; otherwise it holds a View visibility
	 * constant.
	 */
	private Integer cancelBtnShown;
	private boolean infoRightIconVisible = false;
	/**
	 * Optional: each handler that uses it checks for null, so presses do nothing until
	 * setGoCallBack is called.
	 */
	private GoCallBack customBtnCallBack;
	private String okBtnText = "";
	private String cancelBtnText = "";
	private ImageView topBarLogo;
	/**
	 * Kept as a field so showCancelBtn can reach the view once it exists.
	 */
	private TextView cancelBtn;
	private StringResourceHandler srh;

	public TopBarFragment() {

	}

	/**
	 * show is a View visibility constant. Before the view exists, the flag is stored and anything
	 * but VISIBLE counts as hidden; afterwards the cancel view changes directly. Either way the
	 * visibility holds over the config's when the view is made.
	 */
	public void showCancelBtn(int show) {
		if (cancelBtn != null ){
			cancelBtn.setVisibility(show);
		} else if (show == View.VISIBLE) {
			cancelBtnVisible = true;
		} else {
			cancelBtnVisible = false;
		}		
		cancelBtnShown = show;
	}

	/**
	 * May be called before or after the view is built, because handlers read the field at press
	 * time.
	 */
	public void setGoCallBack(GoCallBack goCallBack) {
		this.customBtnCallBack = goCallBack;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining keeps this instance, with its callback and fields, across activity recreation;
		// onCreate does not run again then, so the arguments are not reread.
		setRetainInstance(true);
		Bundle arguments = getArguments();
		// Without arguments every field keeps its default: an empty header, and each button, icon
		// and the logo hidden.
		if (arguments != null) {
			TopBarConfig topBarConfig = TopBarConfig
					.getTopBarConfig(arguments);
			topBarHeaderText = topBarConfig.getTopBarHeaderText();
			topBarLinkUrl = topBarConfig.getTopBarLinkUrl();
			okBtnText = topBarConfig.getOkBtnText();
			cancelBtnText = topBarConfig.getCancelBtnText();
			infoIconVisible = topBarConfig.isInfoIconVisible();
			okBtnVisible = topBarConfig.isOkBtnVisible();
			plusBtnVisible = topBarConfig.isPlusBtnVisible();
			cancelBtnVisible = topBarConfig.isCancelBtnVisible();
			infoRightIconVisible = topBarConfig.isInfoRightIconVisible();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View topBarView = inflater.inflate(R.layout.top_bar, container, false);

		// Must be set before initializeLink attaches onTouch, which reads the share strings from
		// srh.
		srh = StringResourceHandler.getInstance(getActivity().getApplicationContext());
		
		initializeInfoIcon(topBarView);

		initializeCancelBtn(topBarView);
		initializeHeader(topBarView);
		initializeLink(topBarView);
		initializeOkBtn(topBarView);
		initializePlusBtn(topBarView);
		initializeInfoRightBtn(topBarView);

		return topBarView;
	}

	private void initializeInfoRightBtn(View topBarView) {
		final ImageView infoRight = (ImageView) topBarView.findViewById(R.id.info_logo_right);
		// Unlike the other buttons this uses a click listener, so it fires onGo on a completed tap
		// and shows no selected image.
		if (infoRightIconVisible){
			infoRight.setVisibility(View.VISIBLE);
			infoRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (customBtnCallBack != null){
						customBtnCallBack.onGo();
					}
				}
			});
		} else {
			infoRight.setVisibility(View.INVISIBLE);			
		}
	}
	
	private void initializePlusBtn(View topBarView) {
		final TextView plusBtn = (TextView) topBarView.findViewById(R.id.custom_plus_btn);
		if (plusBtnVisible){
			initializePlusBtn(plusBtn);
		} else if (!okBtnVisible){
			plusBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void initializePlusBtn(final TextView plusBtn) {
		plusBtn.setVisibility(View.VISIBLE);
		FontManager.setFont(plusBtn,
				"arialbd.ttf",
				getActivity().getApplicationContext());
		// The text is cleared so only the plus image shows.
		plusBtn.setText("");
		plusBtn.setBackgroundResource(R.drawable.plus);
		plusBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					plusBtn.setBackgroundResource(R.drawable.plus_selected);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					plusBtn.setBackgroundResource(R.drawable.plus);
					if (customBtnCallBack != null) {
						customBtnCallBack.onGo();
					}
				}
				// Consuming ACTION_DOWN is what lets this listener receive the ACTION_UP of the
				// same gesture.
				return true;
			}

		});
	}

	private void initializeOkBtn(View topBarView) {
		final TextView okBtn = (TextView) topBarView.findViewById(R.id.custom_start_btn);
		if (okBtnVisible){
			initializeOkBtn(okBtn);
		} else if (!plusBtnVisible){
			okBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void initializeOkBtn(final TextView okBtn) {
		okBtn.setVisibility(View.VISIBLE);
		String okBtnFont = getResources().getString(R.string.ok_btn_font);
		FontManager.setFont(okBtn,
				okBtnFont,
				getActivity().getApplicationContext());
		okBtn.setText(okBtnText);
		okBtn.setBackgroundResource(R.drawable.go);
		okBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					okBtn.setBackgroundResource(R.drawable.go_selected);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					okBtn.setBackgroundResource(R.drawable.go);
					if (customBtnCallBack != null) {
						customBtnCallBack.onGo();
					}
				}
				return true;
			}

		});
	}
	
	private void initializeCancelBtn(View topBarView) {
		cancelBtn = (TextView) topBarView.findViewById(R.id.custom_cancel_btn);
		if (cancelBtnVisible){
			initializeCancelBtn(cancelBtn);
		} else if (!plusBtnVisible){
			cancelBtn.setVisibility(View.INVISIBLE);
		}
		// Applied after both branches, so a stored value wins; for example, the config says
		// visible, but an earlier showCancelBtn(View.GONE) leaves it gone.
		if (cancelBtnShown != null) {
			cancelBtn.setVisibility(cancelBtnShown);
		}
	}
	
	private void initializeCancelBtn(final TextView cancelBtn) {
		cancelBtn.setVisibility(View.VISIBLE);
		String cancelBtnFont = getResources().getString(R.string.cancel_btn_font);
		FontManager.setFont(cancelBtn,
				cancelBtnFont,
				getActivity().getApplicationContext());
		cancelBtn.setText(cancelBtnText);
		// Uses the same go drawables as the go button; only the callback differs, onCancel instead
		// of onGo.
		cancelBtn.setBackgroundResource(R.drawable.go);
		cancelBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cancelBtn.setBackgroundResource(R.drawable.go_selected);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					cancelBtn.setBackgroundResource(R.drawable.go);
					if (customBtnCallBack != null) {
						customBtnCallBack.onCancel();
					}
				}
				return true;
			}

		});
	}
	
	private void initializeInfoIcon(View topBarView) {
		final ImageView infoIcon = (ImageView) topBarView
				.findViewById(R.id.info_logo);
		if (infoIconVisible){
			initializeInfoIcon(infoIcon);
		} else {
			infoIcon.setVisibility(View.INVISIBLE);			
		}
		
	}

	private void initializeInfoIcon(final ImageView infoIcon) {
		infoIcon.setVisibility(View.VISIBLE);
		infoIcon.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					infoIcon.setImageResource(R.drawable.info_selected);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release, showInfo is called only when the host is a StatisticsActivity;
					// in other hosts the release triggers nothing.
					if (getActivity() instanceof StatisticsActivity){
						StatisticsActivity statAct = (StatisticsActivity) getActivity();
						statAct.showInfo();
						infoIcon.setImageResource(R.drawable.info);				
					}
					
				}
				return true;
			}

		});
	}

	private void initializeHeader(View topBarView) {
		TextView topBarHeader = (TextView) topBarView
				.findViewById(R.id.top_bar_header);
		String topBarHeaderFont = getResources().getString(
				R.string.top_bar_header_font);
		FontManager.setFont(topBarHeader,
				topBarHeaderFont,
				getActivity().getApplicationContext());
		topBarHeader.setText(topBarHeaderText);
	}

	private void initializeLink(View topBarView) {
		topBarLogo = (ImageView) topBarView
				.findViewById(R.id.top_bar_logo);
		// Only whether the link is empty matters here; a non-empty link shows the logo and routes
		// its touches to onTouch.
		if (topBarLinkUrl.equals("")) {
			topBarLogo.setVisibility(View.INVISIBLE);

		} else {
			topBarLogo.setOnTouchListener(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Util.isDownEvent and isUpEvent pick the phase; other events change nothing but are still
		// consumed.
		if (Util.isDownEvent(event)) {
			topBarLogo
					.setImageResource(R.drawable.outside_menu_selected);
		} else if (Util.isUpEvent(event)) {
			topBarLogo.setImageResource(R.drawable.outside_menu);
			// The logo opens a chooser for sharing a tell-a-friend message
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    	shareIntent.setType("text/plain");
	    	// The message and chooser title come from srh, filled in onCreateView.
	    	shareIntent.putExtra(Intent.EXTRA_TEXT, srh.tell_a_friend_msg);
	    	getActivity().startActivity(Intent.createChooser(shareIntent, srh.tell_a_friend));
	    	
		}
		return true;
	}
}
