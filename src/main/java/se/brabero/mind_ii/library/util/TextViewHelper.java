/*
 * Looks up a text view by id once and offers chainable setters for its font and text. If the id is
 * not found under the parent view, construction fails right away with a RuntimeException.
 */
package se.brabero.mind_ii.library.util;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import se.brabero.mind_ii.library.res.FontManager;

public class TextViewHelper {
	
	private TextView textView;
	
	public TextViewHelper(View parentView, int textViewResId){
		textView = (TextView) parentView.findViewById(textViewResId);
		if(textView == null){
			throw new RuntimeException("Could not find text view with id: " + textViewResId);
		}
	}
	
	public TextViewHelper setFont(String fontName){
		// The font is loaded with the text view's own context, so no extra context is needed.
		FontManager.setFont(textView, fontName, textView.getContext());		
		return this;
	}
	
	public TextViewHelper setText(String text){
		textView.setText(text);
		return this;
	}
	
	public TextViewHelper setText(Spanned spanned){
		textView.setText(spanned);
		return this;
	}
	
	public TextView getTextView(){
		return textView;
	}
}
