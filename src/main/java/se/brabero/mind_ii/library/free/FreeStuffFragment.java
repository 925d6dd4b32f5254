/*
 * Shows a sign-up form with localized texts and an HTML block of links. On send, the email is
 * checked against EMAIL_ADDRESS, and only a match starts the Subscribe task. Subscribe posts EMAIL
 * and FNAME form fields on a background thread and returns a result code, which onPostExecute
 * turns into a success, offline or failure dialog.
 */
package se.brabero.mind_ii.library.free;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.util.ImageGetter;
import se.brabero.mind_ii.library.util.NoticeDialog;
import se.brabero.mind_ii.library.util.Util;

public class FreeStuffFragment extends AbstractFragment {

	
	/**
	 * Result codes passed from doInBackground to onPostExecute; any value other than SUCCESS or
	 * OFF_LINE shows the failure dialog.
	 */
	private static final int OFF_LINE = 3;
	private static final int FAILURE = 2;
	private static final int SUCCESS = 1;


	public static final Pattern EMAIL_ADDRESS = Pattern.compile(
	"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
	"\\@" +
	"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
	"(" +
	"\\." +
	"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
	")+"
	);
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across activity recreation, so a running Subscribe still reports to
		// the same fragment, and its isAdded check decides whether to show anything.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.free_stuff );
	}
	
	@Override
	protected void init(ViewGroup viewGroup) {
		// Each text is looked up by resource name; a null result is replaced by "" before it
		// reaches a view.
		String infoText = Util.getResourceString( "free_stuff_info_text" , getActivity().getApplicationContext() );
		setTextViewText( R.id.free_stuff_info , infoText==null?"":infoText , "arialbd.ttf" );
		
		String emailHint = Util.getResourceString( "email_required" , getActivity().getApplicationContext() );
		EditText emailEditText = getEditText( R.id.free_stuff_email );
		emailEditText.setHint( emailHint==null?"":emailHint );
		
		String nameHint = Util.getResourceString( "name_optional" , getActivity().getApplicationContext() );
		EditText nameEditText = getEditText( R.id.free_stuff_name );
		nameEditText.setHint( nameHint==null?"":nameHint );
		
		String sendText = Util.getResourceString( "send" , getActivity().getApplicationContext() );
		setTextViewText( R.id.free_stuff_send_btn , sendText==null?"":sendText , "arialbd.ttf" );
		
		String moreAppsText = Util.getResourceString( "more_apps_from_mindapps" , getActivity().getApplicationContext() );
		setTextViewText( R.id.free_stuff_more_apps , moreAppsText==null?"":moreAppsText , "arialbd.ttf" );
		
		String htmlText = Util.getResourceString( "the_apps" , getActivity().getApplicationContext() );
		TextView content = getTextView( R.id.free_stuff_the_apps );
		// ImageGetter resolves the img tags in the HTML, and LinkMovementMethod makes its links
		// respond to taps; without it, the links show but do nothing.
		content.setText( Html.fromHtml( htmlText==null?"":htmlText , new ImageGetter(this), null));
		content.setMovementMethod( LinkMovementMethod.getInstance() );
		content.setLinkTextColor( getResources().getColor( R.color.more_link_color ) );
		
		//Send button
		TextView sendBtn = getTextView( R.id.free_stuff_send_btn );
		sendBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Both fields are read at click time. Only the email is validated, so the name may
				// be empty.
				String email = getEditText( R.id.free_stuff_email ).getText().toString();
				String name = getEditText( R.id.free_stuff_name ).getText().toString();
				if ( validEmail( email ) ) {
					// The argument order matters: sendSubscription reads params[0] as the email
					// and params[1] as the name.
					new Subscribe().execute( email , name );
				}
				else {
					//Not a valid email
					showNonValidEmailMsg( email );
				}
			}
		});
		
	}
	
	private String getFreeUrl() {
		return getString("free_url");
	}
	
	private void showFailureMsg() {
		String title =  getString("free_err_msg_title");
		String notice = getString("free_err_msg");
		showDialog(title, notice);
	}
	
	private void showOffLineMsg() {
		String title =  getString("free_off_line_msg_title");
		String notice = getString("free_off_line_msg");
		showDialog(title, notice);
	}

	private void resetForm() {
		getEditText( R.id.free_stuff_email ).setText("");
		getEditText( R.id.free_stuff_name ).setText("");
	}
	
	private void showSuccessMsg() {
		String title =  getString( "free_success_msg_title" );
		String notice = getString( "free_success_msg" );
		showDialog( title, notice );
	}
	

	private void showNonValidEmailMsg( String nonValidEmail ) {
		
		String title =  getString( "free_non_valid_email_title" );
		String notice = getString( "free_non_valid_email_text" );
		
		showDialog( title, notice );
	}
	
	public void showDialog( String title, String notice ){
		
		NoticeDialog noticeDisplayDialog = new NoticeDialog();
		noticeDisplayDialog.setContent( title ,  notice , srh );
		noticeDisplayDialog.show( getActivity().getSupportFragmentManager() , "notice_dialog" );
		// Runs the pending show transaction at once instead of leaving it for later.
		getActivity().getSupportFragmentManager().executePendingTransactions();
	}
	
	
	private boolean validEmail( String email ) {
		return EMAIL_ADDRESS.matcher(email).matches();
	}
	
	
	private class Subscribe extends AsyncTask<String, Void , Integer > {

		@Override
		protected Integer doInBackground( String ...  params ) {
			// When there is no connection, no request is made and OFF_LINE is returned straight
			// away.
			if ( isOnline() ) {
				return sendSubscription(params);
			}
			else {
				return OFF_LINE;
			}
		}
		

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the form and dialogs can be touched here. After the user has
			// left the form the fragment has no activity, and the answer is dropped.
			if ( !isAdded() ) {
				return;
			}
			switch ( result ) {
				case SUCCESS: 
					resetForm();
					showSuccessMsg();
					break;
				case OFF_LINE:
					showOffLineMsg();
					break;
				default:
					showFailureMsg();
					break;
			}
		}

		public boolean isOnline() {
		    ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    // getActiveNetworkInfo gives null when no network is active, which counts as offline.
		    return netInfo != null && netInfo.isConnected();
		}

		private Integer sendSubscription( String ... params ) {
			HttpClient client = new DefaultHttpClient();
			// The target address comes from the "free_url" string resource.
			HttpPost post = new HttpPost( getFreeUrl() );
			String email = params[0]; 
			String name = params[1];
			//Setup nameValuePair
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add( new BasicNameValuePair( "EMAIL", email ) );
			pairs.add( new BasicNameValuePair( "FNAME", name ) );
			//Encode the params and add them to the post request
			try {
				post.setEntity( new UrlEncodedFormEntity ( pairs ) );
				HttpResponse response = client.execute( post );
				int statusCode = response.getStatusLine().getStatusCode();
				// Any status but 200 counts as failure, including other 2xx codes such as 201.
				if ( statusCode != 200 ) {
					return FAILURE;
				}
			} catch ( UnsupportedEncodingException uex ) {
				// Every exception maps to FAILURE and none is rethrown, so onPostExecute always
				// receives a code.
				return FAILURE;
			} catch ( ClientProtocolException cf ) {
				return FAILURE;
			} catch ( IOException iox ) {
				return FAILURE;
			} finally {
				// Runs on every path, including the early returns, so the client's connections are
				// released each time.
				client.getConnectionManager().shutdown();
			}
			// Reached only when the post completed with status 200.
			return SUCCESS;
		}
		
	}	

}
