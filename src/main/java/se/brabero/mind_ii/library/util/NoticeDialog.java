/*
 * Dialog fragment that shows a title and an HTML notice in a custom layout, with a top bar and an
 * OK button that closes it. setContent must be called before the dialog is built, because
 * onCreateDialog reads the title, the notice and the string handler. These are plain fields and
 * are not saved to the bundle.
 */
package se.brabero.mind_ii.library.util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.reminder.DialogViewModel;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;

public class NoticeDialog extends DialogFragment {

  private Dialog dialog;
	private DialogViewModel dialogViewModel;
	private String title;
	private String notice;
	protected StringResourceHandler srh;
	
	
	public NoticeDialog() {}

	public void setContent(String title, String notice, StringResourceHandler srh) {
		this.title = title;
		this.notice = notice;
		this.srh = srh;
	}
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	// Keeps this instance, with the title, notice and srh set through setContent, when the
  	// activity is recreated.
  	setRetainInstance(true);
  }
  
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity());
		// The title feature must be requested before setContentView, or the window raises an
		// error.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.notice_dialog);
	 	// configureNotice looks up its text views through this model, so the model must be created
	 	// before it runs.
	 	dialogViewModel = new DialogViewModel(dialog);
    configureTopBar();
    configureNotice();
    return dialog;
	}

	private void configureTopBar() {
    View top = dialog.findViewById(R.id.notice_top);
    TextView topBarHeader = (TextView) top.findViewById(R.id.top_bar_header);
  	String topFont = getResources().getString(R.string.notice_dialog_top_font);
  	FontManager.setFont(topBarHeader, topFont, getActivity().getApplicationContext());
  	// srh must be set by setContent before this point.
  	topBarHeader.setText(srh.the_mindfulness_app);
  	ImageView logo = (ImageView) dialog.findViewById(R.id.top_bar_logo);
  	logo.setVisibility(View.GONE);
	}
	
	private void configureNotice(){
    TextView noticeTitleView = dialogViewModel.getTextView(R.id.notice_title);
    // Title and notice are parsed as HTML, so tags in them show as formatting.
    noticeTitleView.setText(Html.fromHtml(title));
    FontManager.setFont(noticeTitleView, "arialbd.ttf", getActivity().getApplicationContext());
    
    TextView noticeTextView = dialogViewModel.getTextView(R.id.notice_text);
    noticeTextView.setText(Html.fromHtml(notice));
    FontManager.setFont(noticeTextView, "arialbd.ttf", getActivity().getApplicationContext());
 		
    TextView okBtn = dialogViewModel.getTextView(R.id.notice_display_ok_btn);
    FontManager.setFont(okBtn, "arialbd.ttf", getActivity().getApplicationContext());
    // Scaled pixels make the size follow the user's font-size setting.
    okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    okBtn.setText(srh.ok);
		okBtn.setTextColor(getResources().getColor(R.color.notice_display_dialog_ok_btn));
    okBtn.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
		  	// Dismisses the Dialog object itself instead of calling the fragment's dismiss.
		  	dialog.dismiss();
		  }
    });
	}
}
