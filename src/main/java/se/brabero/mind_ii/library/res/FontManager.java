package se.brabero.mind_ii.library.res;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets fonts loaded from assets on views, caching each created typeface by file name.
 */
public class FontManager {

    public static final String TYPEFACE_HELVETICA_NEUE = "HelveticaNeueLTStd-ThCn.ttf";
    public static final String TYPEFACE_ARIAL_BOLD = "arialbd.ttf";
    public static final String TYPEFACE_ARIAL_NORMAL = "arial.ttf";

    /**
     * This map is static, so each typeface is read from assets once per process. It is then shared
     * by every caller, whichever context each one passes.
     */
    private static Map<String, Typeface> fontMap = new HashMap<String, Typeface>();

    /**
     * Each constant names a font file at the root of the app's assets folder, the path that
     * createFromAsset expects.
     */
    public static enum TypeFace {

        ARIAL_BOLD(TYPEFACE_ARIAL_BOLD),
        ARIAL_NORMAL(TYPEFACE_ARIAL_NORMAL),
        HELVETICA_NEUE(TYPEFACE_HELVETICA_NEUE);

        private final String ttfFile;

        private TypeFace(String ttfFile) {
            this.ttfFile = ttfFile;
        }

        public String ttfFile() {
            return ttfFile;
        }
    }

    /**
     * @param tv TextView to set the new font on.
     * @param typeFace The TTF-file to set as font.
     * @param context
     */
    public static void setFont(TextView tv, TypeFace typeFace, Context context) {
        Typeface font = getFont(context, typeFace.ttfFile);
        tv.setTypeface(font);
    }

    /**
     * @param tv TextView to set the new font on.
     * @param typeFace The TTF-file to set as font.
     * @param style Type of text style e.g. Bold/Italic.
     * @param context
     */
    public static void setFont(TextView tv, TypeFace typeFace, int style, Context context) {
        Typeface font = getFont(context, typeFace.ttfFile);
        // If the font has no face for the requested style, Android fakes bold or italic when
        // drawing the text.
        tv.setTypeface(font, style);
    }
    /**
     * @param tv TextView to set the new font on.
     * @param fontFileName The TTF-file to set as font.
     * @param context
     */
    public static void setFont(TextView tv, String fontFileName, Context context) {
        Typeface font = getFont(context, fontFileName);
        tv.setTypeface(font);
    }

    /**
     * @param tv TextView to set the new font on.
     * @param fontFileName The TTF-file to set as font.
     * @param style Type of text style e.g. Bold/Italic.
     * @param context
     */
    public static void setFont(TextView tv, String fontFileName, int style, Context context) {
        Typeface font = getFont(context, fontFileName);
        tv.setTypeface(font, style);
    }

    /**
     * @param et EditText to set the new font on.
     * @param fontFileName The TTF-file to set as font.
     * @param context
     */
    public static void setFont(EditText et, String fontFileName, Context context) {
        Typeface font = getFont(context, fontFileName);
        et.setTypeface(font);
    }

    /**
     * @param context
     * @param fontFileName The TTF-file to create returned typeface from.
     * @return Returns the typeface created from the specified asset, reusing a cached one if it was created before.
     */
    public static Typeface getFont(Context context, String fontFileName) {
        Typeface font;
        if (fontMap.containsKey(fontFileName)) {
            font = fontMap.get(fontFileName);
        } else {
            // Only the first request for a file name reads the asset. For example, two setFont
            // calls with "arial.ttf" create a single Typeface and reuse it.
            font = Typeface.createFromAsset(context.getAssets(), fontFileName);
            fontMap.put(fontFileName, font);
        }
        return font;
    }
}
