/*
 * Static Android helpers cover several jobs: fitting text sizes to a width, converting between dp
 * and pixels, showing toasts, testing touch actions, reading audio length and call state, setting
 * fonts on labels, looking up resources, building two-line styled text, formatting addresses and
 * creating instances by reflection. adjustToLineLimit drives getMaxTextSize once per line, and
 * both rely on getDp and getPixels. getResourceString by name fills the static languageMap, which
 * later calls share. Each newInstance overload builds a parameter list and hands it to the list
 * version.
 */
package se.brabero.mind_ii.library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.res.FontManager;

public class Util {

	/**
	 * Maps a string resource name to the text found for it. Nothing in this class removes entries,
	 * so every later lookup of a name returns the first string fetched.
	 */
	private static Map<String, String> languageMap = new HashMap<String, String>();

	/**
	 * Splits the text on "<br>" and keeps the smallest of the current size and each line's fitting
	 * size. If one line fits only at 12 while the view is at 15, the whole view gets 12. The value
	 * goes to setTextSize(float), which reads it as scaled pixels.
	 */
	public static void adjustToLineLimit(Context context, TextView tv, String htmlText, int maxLineWidthDp) {
		String [] lines = htmlText.split("<br>");
		// Starting from the current size means the text can only shrink, never grow.
		float maxSize = Util.getDp(context, tv.getTextSize());

		for(String line : lines) {
			float size = getMaxTextSize(context, tv, line, maxLineWidthDp);
			if(size < maxSize) {
				maxSize = size;
			}
		}
		tv.setTextSize(maxSize);
	}

	public static float getDp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return px /scale;
	}

	/**
	 * Steps the size down 1 dp at a time until the measured line width is no more than the width
	 * limit. The decrement runs after each measurement, so adding 1 back returns the size that
	 * last fit. For example, if 15 is too wide and 14 fits, the loop leaves 13 and the method
	 * returns 14.
	 */
	private static float getMaxTextSize(Context context, TextView tv, String lineText, int maxLineWidthDp) {
		float widthLimit = Util.getPixels(context, maxLineWidthDp);
		float textSizeDp = Util.getDp(context, tv.getTextSize());

		Paint paint = new Paint();
		paint.setTypeface(tv.getTypeface());

		// Float.MAX_VALUE forces at least one measurement.
		float size = Float.MAX_VALUE;
		while(size > widthLimit) {
			paint.setTextSize(getPixels(context, textSizeDp));
			size = paint.measureText(lineText);
			textSizeDp -= 1.0f;
		}
		return textSizeDp + 1.0f;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 7 dp at density
	 * 1.5 gives 10.5 + 0.5, which becomes 11.
	 */
	public static int getPixels(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int dpToPxY(Context context, int dp) {
		return dpToPxY(context, (float)dp);
	}

	/**
	 * Uses the physical vertical dpi rather than the density bucket, with 160 dpi as one dp per
	 * pixel. At a ydpi of 320, 10 dp becomes 20 px.
	 */
	public static int dpToPxY(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(dp * (metrics.ydpi / 160f));
	}

	public static int dpToPxX(Context context, int dp) {
		return dpToPxX(context, (float)dp);
	}

	/**
	 * Same as the vertical version, but uses the horizontal dpi.
	 */
	public static int dpToPxX(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(dp * (metrics.xdpi / 160f));
	}


	public static void showLongMsgToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * yOffset is given in dp and converted to pixels; the x offset is always 0.
	 */
	public static void showLongMsgToast(String msg, int gravity, float yOffset, Context context) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(gravity, 0, Util.getPixels(context, yOffset));
		toast.show();
	}

	/**
	 * getAction() is compared unmasked, so only these exact action codes match and pointer-indexed
	 * actions do not.
	 */
	public static boolean isDownEvent(MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_DOWN;
	}
	
	public static boolean isUpEvent(MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_UP;
	}
	
	public static boolean isMoveEvent(MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
	}

	/**
	 * Creates a player only to read the duration in milliseconds, then releases it so the player's
	 * resources are not held.
	 */
	public static int getAudioDuration(Context context, int audioId) {
		MediaPlayer mediaPlayer = MediaPlayer.create(context, audioId); 
		int retVal = mediaPlayer.getDuration(); 
		mediaPlayer.release();
		return retVal;
	}

	public static boolean isPhoneRinging(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getCallState() == TelephonyManager.CALL_STATE_RINGING;
	}

	
	/*
	 * Replaces Font of TextView 
	 */
	public static void initTVArialBold(int tvId, ViewModel viewModel, String text, Context context) {
		TextView tv = viewModel.getTextView(tvId);
		initTVArialBold(tv, text, context);
	}
	
	public static void initTVArialBold(TextView tv, String text, Context context) {
	    FontManager.setFont(tv, "arialbd.ttf", context);
	    tv.setText(text);
	}

	/**
	 * The layout must contain a child whose id is menu_label; the font and text go on that child.
	 */
	public static void initCellLabel(int lId, ViewModel viewModel, String text, Context context) {
	    LinearLayout cell = viewModel.getLinearLayout(lId);
	    TextView cellLabel = (TextView)cell.findViewById(R.id.menu_label);
	    FontManager.setFont(cellLabel, "arialbd.ttf", context);
	    cellLabel.setText(text);
	}
	
	/**
	 * Reads a static int field of cls by name, for example a generated resource id; getInt ignores
	 * its object argument for static fields. It returns 0 when a caught exception occurs.
	 */
	public static int getRaw(String fieldName, Class<?> cls) {
		int value = 0;
		
		try {
			Field field = cls.getDeclaredField(fieldName);
			value = field.getInt(cls);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static String getResourceString(int stringId, Activity activity) {
		return activity.getResources().getString(stringId);
	}
	
	/**
	 * Get resource by its name as it is defined in res/values/strings.xml. 
	 * @param resourceName Name of the resource
	 * @return The string if the resource was found, null if not.
	 */
	public static String getResourceString(String resourceName, Context context) {
		String result;
		
		if(languageMap.containsKey(resourceName)) {
			result = languageMap.get(resourceName);
		} else {
			// getIdentifier gives 0 when no string resource has this name. Misses are not cached,
			// so a missing name is looked up again on every call.
			int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
			
			if (resId != 0) {
				result = context.getString(resId);
				languageMap.put(resourceName, result);
			} else {
				result = null;
			}
		}
		
	    return result;
	}
	
	public static String getRandomNotice(Context context, List<String> notices) {
		// A new generator seeded with the current time is made on each call. An empty list makes
		// nextInt throw IllegalArgumentException.
		Random random = new Random(System.currentTimeMillis());
		int index = random.nextInt(notices.size());
		return notices.get(index);
	}

	
	/**
	 * Joins the two lines with a newline. The upper line gets full size and the bold font; the
	 * lower line gets 0.9 size and the normal font. For "Hi" and "Yo", the text is "Hi\nYo", the
	 * upper spans cover 0 to 2 and the lower spans cover 3 to 5, with end indexes exclusive.
	 */
	public static SpannableString createTwoLineTextSpan (String upperLine, String lowerLine, Context context) {
		StringBuilder sb = new StringBuilder(upperLine);
		sb.append("\n");
		sb.append(lowerLine);
		
		SpannableString ss = new SpannableString(sb.toString());
		
		// start skips the newline character, so no span covers it.
		int start = upperLine.length() + 1;
		int end = start + lowerLine.length();
		
		ss.setSpan(new RelativeSizeSpan(1.0f), 0, start - 1, 0);
		ss.setSpan(new RelativeSizeSpan(0.9f), start, end, 0);
		
		Typeface arialbd = FontManager.getFont(context, FontManager.TypeFace.ARIAL_BOLD.ttfFile());
		CustomTypefaceSpan ctsBd = new CustomTypefaceSpan("Arial Bold", arialbd);
		
		ss.setSpan(ctsBd, 0, start - 1, 0);
		
		Typeface arial = FontManager.getFont(context, FontManager.TypeFace.ARIAL_NORMAL.ttfFile());
		CustomTypefaceSpan cts = new CustomTypefaceSpan("Arial Normal", arial);
		
		ss.setSpan(cts, start, end, 0);

		return ss;
	}
	
	/**
	 * Same layout as the other overload, but both lines get the given font file. Only the 0.9
	 * relative size sets the lower line apart; the span names are fixed labels.
	 */
	public static SpannableString createTwoLineTextSpan (String upperLine, String lowerLine, String font, Context context) {
		StringBuilder sb = new StringBuilder(upperLine);
		sb.append("\n");
		sb.append(lowerLine);
		
		SpannableString ss = new SpannableString(sb.toString());
		
		int start = upperLine.length() + 1;
		int end = start + lowerLine.length();
		
		ss.setSpan(new RelativeSizeSpan(1.0f), 0, start - 1, 0);
		ss.setSpan(new RelativeSizeSpan(0.9f), start, end, 0);
		
		Typeface arialbd = FontManager.getFont(context, font);
		CustomTypefaceSpan ctsBd = new CustomTypefaceSpan("Arial Bold", arialbd);
		
		ss.setSpan(ctsBd, 0, start - 1, 0);
		
		Typeface arial = FontManager.getFont(context, font);
		CustomTypefaceSpan cts = new CustomTypefaceSpan("Arial Normal", arial);
		
		ss.setSpan(cts, start, end, 0);

		return ss;
	}
	
	
	/**
	 * Joins the first address line, the locality and the country name with ", ".
	 * getMaxAddressLineIndex is -1 when there are no lines, and null parts are skipped.
	 */
	public static String formatAddress(Address address) {
		StringBuilder sb = new StringBuilder();
		
		if(address.getMaxAddressLineIndex() >= 0) {
			sb.append(address.getAddressLine(0)).append(", ");
		}
		
		String locality = address.getLocality();
		if(locality != null) {
			  sb.append(locality).append(", ");
		}
		
		String countryName = address.getCountryName();
		if(countryName != null) {
			sb.append(countryName);
		}
		
		// Removes a trailing separator left when the country is missing. A line "Main St 1" with
		// locality "Town" and no country gives "Main St 1, Town".
		if(sb.toString().endsWith(", ")) {
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
		}
		       
		return sb.toString();
	}
	
	
	/**
	 * Creates an instance of the "Extended" subclass in the app's own package
	 * if one exists, otherwise of the given library class itself.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(Class<T> instanceClazz, List<ConstructorParam<?>> constructorParams, Context ctx) {
		
		String pkgName = ctx.getPackageName(); 
		
		// The library package prefix is cut from the class name and "Extended" appended, so
		// "se.brabero.mind_ii.library.gui.Menu" with app package "com.app" is looked up as
		// "com.app.gui.MenuExtended".
		String baseClassName = instanceClazz.getName().replaceAll("se.brabero.mind_ii.library", "") + "Extended";
		Class<?> clazz;
		try {
			// After the prefix is removed, baseClassName starts with ".", so the app package name
			// joins it directly. If no such class exists, the library class itself is used.
			clazz = Class.forName(pkgName + baseClassName);
		} catch (ClassNotFoundException e) {
			clazz = instanceClazz;
		}

		// The parameter types must match the declared constructor's types exactly and in list
		// order, so a primitive parameter needs its primitive class.
		Class[] parameterTypes = new Class[constructorParams.size()];
		Object[] paramValues = new Object[constructorParams.size()];
			
		int index = 0;
		for(ConstructorParam<?> cp : constructorParams) {
			parameterTypes[index] = cp.getParamClass();
			paramValues[index++] = cp.getValue();
		}

        T instance = null;
        try {
          final Constructor<?> declaredConstructor = clazz.getDeclaredConstructor(parameterTypes);
          // Accessibility is opened only for the call and then set back, so a private or protected
          // constructor can still be used.
          final boolean accessible = declaredConstructor.isAccessible();

          if (!accessible) {
            declaredConstructor.setAccessible(true);
          }
          instance = (T) declaredConstructor.newInstance(paramValues);
          if (!accessible) {
            declaredConstructor.setAccessible(false);
          }
        } catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final InstantiationException e) {
			e.printStackTrace();
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
        
		// The result is null when any reflective step fails; the stack trace is printed instead.
		return instance;
	}
	
	/**
	 * Wraps a single parameter in a list.
	 */
	public static <T> T newInstance(Class<T> instanceClazz, ConstructorParam<?> cp, Context ctx) {
		List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
		cpList.add(cp);
		return newInstance(instanceClazz, cpList, ctx);
	}
	
	/**
	 * An empty list selects the no-argument constructor.
	 */
	public static <T> T newInstance(Class<T> instanceClazz, Context ctx) {
		List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
		return newInstance(instanceClazz, cpList, ctx);
	}
	
}
