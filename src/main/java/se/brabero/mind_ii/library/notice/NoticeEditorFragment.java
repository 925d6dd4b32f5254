/*
 * Hosts a one-field text editor for writing or changing a notice and reports the text to a Wizard.
 * The caller sets the wizard, the header and info text and optionally the previous text before the
 * view is built, because initView reads them then. A TextWatcher copies every edit into
 * userCreatedNotice and toggles the clear button. Pressing Done passes that text to
 * onUserNoticeCreated. The instance is retained across configuration changes, so these fields
 * survive and initView puts the text back when the view is rebuilt.
 */
package se.brabero.mind_ii.library.notice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.res.FontManager;

/**
 * Simple text editor with functionality required by the notice handler
 * 
 * 
 */
public class NoticeEditorFragment extends Fragment {

	/**
	 * Rebuilt in each onCreateView; it wraps the inflated layout and is used to look up its child
	 * views.
	 */
	private ViewModel viewModel;
	private Handler handler;
	private String headerText;
	private String infoText;
	/**
	 * Kept in step with the editor text by the watcher; null until the user types or a caller sets
	 * it.
	 */
	private String userCreatedNotice;
	private Wizard reminderWizard;

	public void setReminderWizard(Wizard reminderWizard) {
		this.reminderWizard = reminderWizard;
	}

	public String getUserCreatedNotice() {
		return userCreatedNotice;
	}

	/**
	 * used when restoring previously done work
	 * 
	 * @param userCreatedNotice
	 */
	public void setUserCreatedNotice(String userCreatedNotice) {
		this.userCreatedNotice = userCreatedNotice;
	}

	public void setHeaderAndInfoText(String headerText, String infoText) {
		this.headerText = headerText;
		this.infoText = infoText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the fields above when the activity is recreated, while the
		// view is still inflated again.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.one_cell_text_editor, container, false);
		viewModel = new ViewModel(viewGroup);
		handler = new Handler();

		initView();
		return viewGroup;
	}

	private void initView() {
		// set the header
		TextView headerTextView = viewModel.getTextView(R.id.rte_header);
		headerTextView.setText(headerText);
		FontManager.setFont(headerTextView, "arialbd.ttf", getActivity().getApplicationContext());

		// set the info
		TextView infoTextView = viewModel.getTextView(R.id.rte_info_text);
		infoTextView.setText(infoText);
		String noticeEditorInfoFont = getResources().getString(R.string.notice_editor_info_font);
		FontManager.setFont(infoTextView, noticeEditorInfoFont, getActivity().getApplicationContext());

		// set the text editor font
		String editorFont = getResources().getString(R.string.notice_editor_font);
		// An empty font resource leaves the editor with its default font.
		if (editorFont != null && !"".equals(editorFont)) {
			FontManager.setFont(viewModel.getEditText(R.id.rte_edit), editorFont, getActivity().getApplicationContext());
		}

		viewModel.getEditText(R.id.rte_edit).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adaptRemoveBtnVisibility();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Updated after each change, so clearing with the remove button leaves an empty
				// string rather than null.
				userCreatedNotice = viewModel.getEditText(R.id.rte_edit).getText().toString();
			}
		});

		viewModel.getEditText(R.id.rte_edit).setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action reports the text, and the wizard gets userCreatedNotice,
				// which is still null if nothing was typed or restored. Returning false lets the
				// default handling run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					reminderWizard.onUserNoticeCreated(userCreatedNotice);
				}
				return false;
			}
		});

		viewModel.getImageView(R.id.rte_remove_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides the button and empties
				// userCreatedNotice.
				viewModel.getEditText(R.id.rte_edit).setText("");
			}
		});

		// Restores text from a caller or after recreation; the button is made visible directly as
		// well as through the watcher.
		if (userCreatedNotice != null) {
			viewModel.getEditText(R.id.rte_edit).setText(userCreatedNotice);
			viewModel.getImageView(R.id.rte_remove_btn).setVisibility(View.VISIBLE);
		}

		// show keyboard
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 100 milliseconds after the view is built rather than at once.
				showSoftKeyBoard();
			}
		}, 100);
	}

	/**
	 * Called at load time, after a short delay
	 */
	private void showSoftKeyBoard() {
		EditText et = viewModel.getEditText(R.id.rte_edit);
		// The view's context, as the fragment may have left its activity by the time this runs.
		InputMethodManager inputMethodManager = (InputMethodManager) et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested before the keyboard is asked for, so the keyboard opens for this
		// field.
		et.requestFocus();
		inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * called every time something is entered into the text editor
	 */
	private void adaptRemoveBtnVisibility() {
		// INVISIBLE keeps the button's space in the layout while it is hidden.
		if (viewModel.getEditText(R.id.rte_edit).length() == 0) {
			viewModel.getImageView(R.id.rte_remove_btn).setVisibility(View.INVISIBLE);
		} else {
			viewModel.getImageView(R.id.rte_remove_btn).setVisibility(View.VISIBLE);
		}
	}

}
