/*
 * Base for the app's fragments that centralises view lookup and text styling. Subclasses inflate
 * their layout through the three-argument onCreateView. It wraps the inflated root in a ViewModel,
 * fetches the string handler, keeps the inflater, creates a Handler and finally calls the
 * subclass's init. Every view getter and text or cell helper delegates to that ViewModel, so none
 * may be used before that call. Text helpers set the font through FontManager before the text, and
 * cell helpers expect a cell view holding children with ids menu_label and menu_icon.
 */
package se.brabero.mind_ii.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;

/**
 * AbstractFragment
 * <p/>
 * An abstract class for adding some functionality to the own Fragments.
 */
public abstract class AbstractFragment extends Fragment {
    
    /**
     * Created in onCreateView with the no-argument constructor, so it posts to the looper of the
     * thread that inflates the view, which for fragments is the main thread.
     */
    protected Handler handler;
    
    /**
     * Null until the three-argument onCreateView runs; every view getter here dereferences it.
     */
    private ViewModel viewModel;
    
    /**
     * Also set in onCreateView; setReminderHeader relies on it.
     */
    protected StringResourceHandler srh;
    
    /**
     * Set in onAttach, so getContext returns null before the fragment is attached.
     */
    private Context appContext;
    
    protected LayoutInflater inflater;
    
    /**
     * Not the framework callback: a subclass's own onCreateView must call this with its layout id
     * and return the result.
     */
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        
        // Passing false keeps the root detached; the container supplies only layout parameters and
        // the framework adds the returned view itself.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(layoutId, container, false);
        
        viewModel = new ViewModel(viewGroup);
        
        srh = StringResourceHandler.getInstance(getActivity().getApplicationContext());
        
        this.inflater = inflater;
        
        this.handler = new Handler();
        
        // init comes last so subclasses can already use the view getters, srh, inflater and
        // handler inside it.
        init(viewGroup);
        
        return viewGroup;
    }
    
    /**
     * Receives the same freshly inflated root that onCreateView returns.
     */
    protected abstract void init(ViewGroup initRoot);
    
    @Override
    public void onAttach(Activity activity) {
        // The application context is kept rather than the activity, so holding it does not pin the
        // activity after detach.
        this.appContext = activity.getApplicationContext();
        super.onAttach(activity);
    }
    
    protected Context getContext() {
        return appContext;
    }
    
    /**
     * Returns the ViewModel that are used to split calls
     * to set texts / text sizes / and icons. Also avoid
     * the tedious work of cast views.
     */
    protected ViewModel getViewModel() {
        return viewModel;
    }
    
    protected LayoutInflater getInflater() {
        return inflater;
    }
    
    /**
     * Returns a view from the view model.
     */
    protected View getView(int viewId) {
        // Overload taking an id; the framework's no-argument getView is unaffected and still
        // returns the fragment's root.
        return viewModel.getView(viewId);
    }
    
    protected TextView getTextView(int id) {
        return viewModel.getTextView(id);
    }
    
    protected EditText getEditText(int id) {
        return viewModel.getEditText(id);
    }
    
    protected ImageView getImageView(int id) {
        return viewModel.getImageView(id);
    }
    
    protected LinearLayout getLinearLayout(int id) {
        return viewModel.getLinearLayout(id);
    }
    
    protected RelativeLayout getRelativeLayout(int id) {
        return viewModel.getRelativeLayout(id);
    }
    
    protected TextView getTextViewInRelativeLayout(int relId, int textViewId) {
        return viewModel.getTextViewInRelativeLayout(relId, textViewId);
    }
    
    protected ImageView getImageViewInRelativeLayout(int relId, int imageViewId) {
        return viewModel.getImageViewInRelativeLayout(relId, imageViewId);
    }
    
    protected TextView getTextViewInLinearLayout(int llId, int textViewId) {
        return viewModel.getTextViewInLinearLayout(llId, textViewId);
    }
    
    protected TextView getTextViewInView(int viewId, int textViewId) {
        return viewModel.getTextViewInView(viewId, textViewId);
    }
    
    protected WheelView getWheelViewInLinearLayout(int llId, int wheelViewId) {
        return viewModel.getWheelViewInLinearLayout(llId, wheelViewId);
    }
    
    protected ImageView getImageViewInLinearLayout(int llId, int imageViewId) {
        return viewModel.getImageViewInLinearLayout(llId, imageViewId);
    }
    
    protected ImageView getImageViewInView(int viewId, int imageViewId) {
        return viewModel.getImageViewInView(viewId, imageViewId);
    }
    
    protected ScrollView getScrollView(int id) {
        return viewModel.getScrollView(id);
    }
    
    protected void setTextViewText(int textViewId, String text, String typeFace) {
        
        TextView tv = getTextView(textViewId);
        // Delegates to the TextView overload, which applies the font before setting the text.
        setTextViewText(tv, text, typeFace);
    }

    protected void setTextViewText(int textViewId, Spanned spanned, String typeFace) {
        TextView tv = getTextView(textViewId);
        setTextViewText(tv, spanned, typeFace);
    }

    protected void setTextViewText(int textViewId, String text, FontManager.TypeFace typeFace) {
        
        TextView tv = getTextView(textViewId);
        // ttfFile turns the font enum into the font name the string overload expects.
        setTextViewText(tv, text, typeFace.ttfFile());
    }
    
    protected void setTextViewText(TextView tv, String text, String typeFace) {
        
        FontManager.setFont(tv, typeFace, getContext());
        tv.setText(text);
    }

    protected void setTextViewText(TextView tv, Spanned spanned, String typeFace) {
        FontManager.setFont(tv, typeFace, getContext());
        tv.setText(spanned);
    }

    /**
     * Size is in scaled pixels, so it follows the user's font scale setting.
     */
    protected void setTextViewText(TextView tv, String text, String typeFace, float textSizeSp) {
        
        FontManager.setFont(tv, typeFace, getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setText(text);
    }
    
    protected void setTextViewText(TextView tv, SpannableString ss, String typeFace, float textSizeSp) {
        
        FontManager.setFont(tv, typeFace, getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // The SPANNABLE buffer type keeps the text's spans editable after it is set.
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * getDimension already returns pixels, hence COMPLEX_UNIT_PX: a 16dp dimension on a 2.0
     * density screen comes back as 32 and is applied as 32 px.
     */
    protected void setTextViewTextWithDimen(TextView tv, String text, String typeFace, int textSizeDimen) {
        
        FontManager.setFont(tv, typeFace, getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen));
        tv.setText(text);
    }
    
    protected void setTextViewText(int textViewId, String text, String typeFace, int textSizeDimen) {
        
        TextView tv = getTextView(textViewId);
        FontManager.setFont(tv, typeFace, getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen));
        tv.setText(text);
    }
    
    /**
     * Changes size and text but leaves the current typeface as it is.
     */
    protected void setTextViewText(TextView tv, SpannableString ss, float textSizeSp) {
        
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }
    
    protected void setTextViewText(TextView tv, SpannableString ss) {
        
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * Unlike the other font helpers, takes the context from getActivity, so it needs an attached
     * activity rather than only a prior onAttach.
     */
    protected void setTextViewText(TextView tv, SpannableString ss, String fontName) {
        
        FontManager.setFont(tv, fontName, getActivity().getApplicationContext());
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }
    
    protected void setCellText(int cellId, String text, FontManager.TypeFace typeFace) {
        
        // A cell is any view whose children include menu_label for the text; the icon helpers use
        // its menu_icon child the same way.
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, text, typeFace.ttfFile());
    }
    
    protected void setCellText(int cellId, String text, FontManager.TypeFace typeFace, int textSizeSp) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        // textSizeSp is an int, so this resolves to the float sp overload by widening: 14 becomes
        // 14.0 sp.
        setTextViewText(tv, text, typeFace.ttfFile(), textSizeSp);
    }
    
    /**
     * Unlike setCellText, takes a dimension resource, applied in pixels.
     */
    protected void setCellTextSize(int cellId, int dimension) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimension));
    }
    
    protected void setCellText(int cellId, String text, String typeFace) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, text, typeFace);
    }
    
    protected void setCellText(int cellId, String text, String typeFace, int textSizeSp) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        // As above, an int size widens to the float sp overload.
        setTextViewText(tv, text, typeFace, textSizeSp);
    }
    
    protected void setCellIcon(int cellId, int imgResId) {
        
        ImageView iv = getImageViewInView(cellId, R.id.menu_icon);
        iv.setImageResource(imgResId);
    }
    
    protected void setCellIcon(int cellId, int imgResId, int iconColor) {
        
        ImageView iv = getImageViewInView(cellId, R.id.menu_icon);
        
        // mutate gives this view its own drawable state, so the colour filter does not tint other
        // uses of the same resource.
        Drawable d = getResources().getDrawable(imgResId).mutate();
        // MULTIPLY scales each colour channel by the filter colour, so a white icon takes
        // iconColor exactly and black areas stay black.
        d.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        iv.setImageDrawable(d);
    }
    
    /**
     * Sets label and icon of one cell in a single call; the size is in scaled pixels.
     */
    protected void configCell(int cellId, String text, FontManager.TypeFace typeFace, float textSizeSp, int imgResId) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, text, typeFace.ttfFile(), textSizeSp);
        setCellIcon(cellId, imgResId);
    }
    
    protected void configCellWithDimen(int cellId, String text, String fontName, int textSizeDimen, int imgResId) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewTextWithDimen(tv, text, fontName, textSizeDimen);
        setCellIcon(cellId, imgResId);
    }
    
    /**
     * Size is applied after setTextViewText, which sets font and spanned text but no size.
     */
    protected void configCellWithDimen(int cellId, SpannableString ss, String fontName, int textSizeDimen, int imgResId) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, ss, fontName);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen));
        setCellIcon(cellId, imgResId);
    }
    
    protected void configCell(int cellId, String text, String fontName, float textSizeSp, int imgResId) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, text, fontName, textSizeSp);
        setCellIcon(cellId, imgResId);
    }
    
    protected void configCell(int cellId, String text, String fontName, int imgResId) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, text, fontName);
        setCellIcon(cellId, imgResId);
    }
    
    /**
     * Leaves the label's typeface untouched.
     */
    protected void configCell(int cellId, SpannableString ss, float textSizeSp, int imgResId) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, ss, textSizeSp);
        setCellIcon(cellId, imgResId);
    }
    
    protected void configCell(int cellId, SpannableString ss, String fontName, int imgResId) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, ss, fontName);
        setCellIcon(cellId, imgResId);
    }
    
    /**
     * Tints the icon with iconColor via the multiply filter, otherwise like the other spanned sp
     * overload.
     */
    protected void configCell(int cellId, SpannableString ss, float textSizeSp, int imgResId, int iconColor) {
        
        TextView tv = getTextViewInView(cellId, R.id.menu_label);
        setTextViewText(tv, ss, textSizeSp);
        setCellIcon(cellId, imgResId, iconColor);
    }
    
    /**
     * Lookup uses the application's package name; for a defined name such as settings_header_font
     * the id is nonzero and the localised text comes back.
     */
    protected String getString(String resName) {

        // Falls back to the resource name itself when no such string resource exists
        int n = getResources().getIdentifier(resName, "string",
                getActivity().getApplicationContext().getPackageName());
        // getString with an int is the framework's resource lookup, not this method.
        return n != 0 ? getString(n) : resName;
    }
    
    /**
     * Needs srh, so only valid after onCreateView; the font name itself comes from a string
     * resource.
     */
    protected void setReminderHeader(int headerId, ReminderMetaData rmd) {
        
        String settingsHeaderFont = getResources().getString(R.string.settings_header_font);
        
        TextView header = getTextView(headerId);
        setTextViewText(header, rmd.getReminderDisplayText(srh), settingsHeaderFont);
    }
    
    protected ProgressBar getProgressBar(int id) {
        return viewModel.getProgressBar(id);
    }
    
    /**
     * Returns the menu_icon child so callers can change the icon beyond what setCellIcon does.
     */
    protected ImageView getCellIcon(int cellId) {
        
        return getImageViewInView(cellId, R.id.menu_icon);
    }
}
