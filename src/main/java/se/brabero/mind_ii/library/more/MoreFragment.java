/*
 * Shows an HTML text in a scrolling TextView, with clickable links and inline images loaded by an
 * ImageGetter. Callers pass the text as arguments built by getBundle. onCreate copies it into
 * htmlText once, and init renders it each time the view is built. Retaining the instance keeps
 * htmlText across rotation without reading the arguments again.
 */
package se.brabero.mind_ii.library.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.ImageGetter;
import se.brabero.mind_ii.library.util.Util;

public class MoreFragment extends AbstractFragment 
{
	public static final String HTML_TEXT_KEY = "htmlText";
	
	private String htmlText;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		Bundle bundle = getArguments();
		// Without arguments htmlText stays null and is still passed to Html.fromHtml in init.
		if (bundle != null)
		{
			htmlText = bundle.getString(HTML_TEXT_KEY);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return super.onCreateView(inflater, container, R.layout.more_text_view);
	}
	
	@Override
	protected void init(ViewGroup viewGroup) 
	{
		
		TextView content = getTextView(R.id.more_text_content);
		String moreContentFont = getResources().getString(R.string.more_content_font);
		FontManager.setFont(content, moreContentFont, getContext());

		// Util.newInstance is given one constructor argument, typed as Fragment and holding this
		// fragment, so the ImageGetter can work relative to it.
		List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
		cpList.add(new ConstructorParam<Fragment>(Fragment.class, this));
		ImageGetter imageGetter = Util.newInstance(ImageGetter.class, cpList, getActivity().getApplicationContext()); 
		// The null tag handler leaves tags that Html does not know unhandled.
		content.setText(Html.fromHtml(htmlText, imageGetter, null));
		
		// Links in the text react to taps only with LinkMovementMethod set; the Html spans alone
		// do not.
		content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setLinkTextColor(getResources().getColor(R.color.more_link_color));
        
		ScrollView scrollView = getScrollView(R.id.more_text_scroller);
		// Resets the scroller to the top so a rebuilt view does not keep an earlier scroll
		// position.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
	
	public static Bundle getBundle(String htmlText)
	{
		Bundle ret = new Bundle();
		ret.putString(HTML_TEXT_KEY, htmlText);
		return ret;
	}
}
