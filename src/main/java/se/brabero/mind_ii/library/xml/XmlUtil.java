/*
 * Reads XML resources into app model objects: category names, meditation definitions, fully wired
 * menu definitions and more-apps entries. Each reader walks its parser token by token and acts
 * only on START_TAG events whose tag name it recognises. It closes the parser in a finally block,
 * so a parse or read error ends the walk early and the caller gets whatever was built before it.
 * Menu files are located by name through getXmlFileId, which tries a "_small" variant first when
 * isSmallLayout reports a small screen size class.
 */
package se.brabero.mind_ii.library.xml;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.moreapps.MoreAppsItemDef;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.MenuItem;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowFreeStuffAction;
import se.brabero.mind_ii.library.navigation.action.ShowGuidedMenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowMainMenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowMeditationAction;
import se.brabero.mind_ii.library.navigation.action.ShowMoreAppsAction;
import se.brabero.mind_ii.library.navigation.action.ShowMoreMenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowMoreTextAction;
import se.brabero.mind_ii.library.navigation.action.ShowNoticeSelectorAction;
import se.brabero.mind_ii.library.navigation.action.ShowPersonalizedWizardAction;
import se.brabero.mind_ii.library.navigation.action.ShowSilentMenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowTellAFriendAction;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.navigation.meditation.NullMenuDef;
import se.brabero.mind_ii.library.navigation.meditation.XmlMenuDef;
import se.brabero.mind_ii.library.navigation.touch.ColorCancelAction;
import se.brabero.mind_ii.library.navigation.touch.ColorMoveColorChangeAction;
import se.brabero.mind_ii.library.navigation.touch.ColorTextArrowIconDownAction;
import se.brabero.mind_ii.library.navigation.touch.ColorTextArrowIconUpAction;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.personalized.PlayPersonalizedCallBack;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.touch.TouchAdapter;
import se.brabero.mind_ii.library.util.Util;

/**
 * Holds only static methods and no state; each call opens, walks and closes its own parser.
 */
public class XmlUtil {

    /**
     * Gets the categories.
     *
     * @param context the context
     * @param xmlFileResId the xml file res id
     * @return the categories
     */
    public static List<String> getCategories(final Context context, final int xmlFileResId) {
        // Categories come back in document order with duplicates kept; a file with no category
        // tags gives an empty list.
        List<String> statisticCategories = new ArrayList<String>();

        XmlResourceParser parser = context.getResources().getXml(xmlFileResId);
        try {
            // nextToken also reports text, comments and other token kinds, so each event is
            // filtered to START_TAG before its name is compared.
            while (parser.nextToken() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("category")) {
                        // The text attribute is expected to hold a string resource reference,
                        // which getString resolves in the context's current locale.
                        int resourceId = parser.getAttributeResourceValue(null, "text", -1);
                        String statisticCategory = context.getString(resourceId);
                        statisticCategories.add(statisticCategory);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error the user sees a toast, and the categories gathered before
            // the failure are still returned.
            Util.showLongMsgToast("Error while retrieving statistic categories from file!", context);
        } catch (IOException e) {
            Util.showLongMsgToast("Error while retrieving statistic categories from file!", context);
        } finally {
            parser.close();
        }
        return statisticCategories;
    }


    /**
     * Gets the meditation definitions.
     *
     * @param context the context
     * @param xmlFileResId the xml file res id
     * @return the meditation definitions
     */
    public static List<MeditationDefinition> getMeditationDefinitions(
            final Context context, final int xmlFileResId) {
        List<MeditationDefinition> meditationDefinitions = new ArrayList<MeditationDefinition>();

        XmlResourceParser parser = context.getResources().getXml(xmlFileResId);
        // type is sticky: it starts as Guided and changes only when a guided or silent start tag
        // is met, so each meditation tag takes the type of the nearest group tag before it, or
        // Guided if none came before.
        String type = "Guided";

        // Holds the definition being filled; it is appended only when the next meditation tag
        // starts or after the walk ends, so each definition is added once, in document order.
        MeditationDefinition meditationDefinition = null;
        try {
            while (parser.nextToken() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("guided")) {
                        type = "Guided";
                    }
                    if (parser.getName().equals("silent")) {
                        type = "Silent";
                    }
                    if (parser.getName().equals("meditation")) {
                        // A new meditation tag means the previous one is complete, so the previous
                        // definition is flushed before a fresh one is created.
                        if (meditationDefinition != null) {
                            meditationDefinitions.add(meditationDefinition);
                        }
                        meditationDefinition = new MeditationDefinition();
                        meditationDefinition.setType(type);
                        // This default is always overwritten below by use_bells, which itself
                        // defaults to false when the attribute is absent.
                        meditationDefinition.setUseStartAndStopBells(false);
                        // Numeric attributes that are missing default to -1 here and in the
                        // duration reads that follow.
                        int index = parser.getAttributeIntValue(null, "index", -1);
                        meditationDefinition.setIndex(index);
                        String key = parser.getAttributeValue(null, "key");
                        meditationDefinition.setKey(key);
                        // getAttributeIntValue returns an int that is widened to long, so a
                        // duration above Integer.MAX_VALUE milliseconds (about 24.8 days) cannot
                        // be expressed in the file.
                        long durationMillis = parser.getAttributeIntValue(null, "duration_millis", -1);
                        meditationDefinition.setDurationMillis(durationMillis);
                        int durationMinutes = parser.getAttributeIntValue(null, "duration_minutes", -1);
                        meditationDefinition.setDurationMinutes(durationMinutes);
                        // statistics_category, player_display_name and menu_display_name are read
                        // as string resource references and resolved at once through the context.
                        int resourceId = parser.getAttributeResourceValue(null, "statistics_category", -1);
                        String statisticsCategory = context.getString(resourceId);
                        meditationDefinition.setStatisticsCategory(statisticsCategory);
                        resourceId = parser.getAttributeResourceValue(null, "player_display_name", -1);
                        String name = context.getString(resourceId);
                        meditationDefinition.setDisplayName(name);
                        resourceId = parser.getAttributeResourceValue(null, "menu_display_name", -1);
                        String menuDisplayName = context.getString(resourceId);
                        meditationDefinition.setMenuDisplayName(menuDisplayName);
                        boolean useBells = parser.getAttributeBooleanValue(null, "use_bells", false);
                        meditationDefinition.setUseStartAndStopBells(useBells);
                        boolean showInMainMenu = parser
                            .getAttributeBooleanValue(null, "show_in_main_menu", false);
                        meditationDefinition.setMainMenuDisplay(showInMainMenu);

                        // Guided entries carry a sound resource and a guided length; the two
                        // guided durations default to 0, not -1, when absent.
                        if (type.equals("Guided")) {
                            int soundFileResId = parser
                                .getAttributeResourceValue(null, "sound_file", -1);
                            meditationDefinition.setSoundResourceId(soundFileResId);
                            int guidedDurationMillis =
                                parser.getAttributeIntValue(null, "guided_duration_millis", 0);
                            meditationDefinition.setGuidedDurationMillis(guidedDurationMillis);
                            int guidedDurationMinutes =
                                parser.getAttributeIntValue(null, "guided_duration_minutes", 0);
                            meditationDefinition.setGuidedDurationMinutes(guidedDurationMinutes);
                        }

                        // Silent entries get only a bell interval, -1 when the attribute is
                        // absent; no sound resource is set for them.
                        if (type.equals("Silent")) {
                            int bellIntervalMillis =
                                parser.getAttributeIntValue(null, "bell_interval_millis", -1);
                            meditationDefinition.setBellIntervalMillis(bellIntervalMillis);
                        }

                        // A teacher reference switches on the description block: description and
                        // description_title are read only in that case, and each of the three
                        // personalized strings only when its own reference is positive.
                        resourceId = parser.getAttributeResourceValue(null, "teacher", -1);
                        if (resourceId != -1) {
                            String teacher  = context.getString(resourceId);
                            meditationDefinition.setTeacher(teacher);

                            resourceId = parser.getAttributeResourceValue(
                                null, "description", -1);
                            String description = context.getString(resourceId);
                            meditationDefinition.setDescription(description);

                            resourceId = parser.getAttributeResourceValue(
                                null, "description_title", -1);
                            String description_title = context.getString(resourceId);
                            meditationDefinition.setDescriptionTitle(description_title);

                            resourceId = parser.getAttributeResourceValue(
                                null, "personalized_description_title", -1);
                            if (resourceId > 0) {
                                String pDescriptionTitle  = context.getString(resourceId);
                                meditationDefinition.setPersonalizedDescriptionTitle(pDescriptionTitle);
                            }

                            resourceId = parser.getAttributeResourceValue(
                                null, "personalized_description", -1);
                            if (resourceId > 0) {
                                String pDescription  = context.getString(resourceId);
                                meditationDefinition.setPersonalizedDescription(pDescription);
                            }

                            resourceId = parser.getAttributeResourceValue(
                                null, "prsonalized_silent_teacher", -1);
                            if (resourceId > 0) {
                                String pSilentTeacher  = context.getString(resourceId);
                                meditationDefinition.setPersonalizedSilentTeacher(pSilentTeacher);
                            }
                        }

                        continue;
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // A failure stops the walk; the definition from the last meditation tag read is still
            // appended below, so the list holds every entry parsed before the error.
            Util.showLongMsgToast("Error while retrieving meditation definitions from file!", context);
        } catch (IOException e) {
            Util.showLongMsgToast("Error while retrieving meditation definitions from file!", context);
        } finally {
            parser.close();
        }
        // Flushes the final definition, which no later meditation tag appended; with no meditation
        // tags at all the list stays empty.
        if (meditationDefinition != null) {
            meditationDefinitions.add(meditationDefinition);
        }
        return meditationDefinitions;
    }

    /**
     * Gets the menu definition.
     *
     * @param menuSelectedListener the menu selected listener
     * @param appPackageName the app package name
     * @param xmlMenuDefinitionName the xml menu definition name
     * @param definitions the definitions
     * @param menuDisplayHandler the menu display handler
     * @param actionHelperFragment the action helper fragment
     * @param playPersonalizedCallBack the play personalized call back
     * @param reminderWizard the reminder wizard
     * @return the menu definition
     */
    public static MenuDef getMenuDefinition(
            final MenuSelectedListener menuSelectedListener,
            final String appPackageName,
            final String xmlMenuDefinitionName,
            final Definitions definitions,
            final MenuDisplayHandler menuDisplayHandler,
            final ActionHelperFragment actionHelperFragment,
            final PlayPersonalizedCallBack playPersonalizedCallBack,
            final Wizard reminderWizard) {
        MenuDef menuDef;
        // Without an application context no resource can be resolved, so a NullMenuDef is returned
        // and no XML is read.
        if (actionHelperFragment.getAppContext() == null) {
            menuDef = new NullMenuDef();
        } else {
            XmlMenuDef xmlMenuDef = new XmlMenuDef(menuSelectedListener, actionHelperFragment);
            menuDef = xmlMenuDef;
            // These lists gather every item's touch adapter and its down and up actions, so one
            // shared move action can be built once all items are known.
            List<TouchAdapter> touchAdapters = new ArrayList<TouchAdapter>();
            List<ColorTextArrowIconDownAction> downs = new ArrayList<ColorTextArrowIconDownAction>();
            List<ColorTextArrowIconUpAction> ups = new ArrayList<ColorTextArrowIconUpAction>();

            int xmlFileId;
            XmlResourceParser parser = null;
            try {
                // getXmlFileId may pick a "_small" variant of the named file; if the package is
                // unknown, the NameNotFoundException lands in the catch below and the menu keeps
                // no items.
                xmlFileId = XmlUtil.getXmlFileId(actionHelperFragment.getAppContext(),
                                                 appPackageName,
                                                 xmlMenuDefinitionName);
                Resources resources = actionHelperFragment.getAppContext().getResources();
                parser = resources.getXml(xmlFileId);
                while (parser.nextToken() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        // The menu tag sets properties of the menu as a whole; its attributes are
                        // applied whenever it appears, independent of the item tags around it.
                        if (parser.getName().equals("menu")) {
                            int maxSize = parser.getAttributeIntValue(null, "max_header_size", -1);
                            xmlMenuDef.setMaxHeaderSize(maxSize);
                            // A missing or non-positive menu_header gives an empty header string
                            // instead of a lookup.
                            int resourceId = parser.getAttributeResourceValue(null, "menu_header", -1);
                            xmlMenuDef.setMenuHeader(resourceId > 0
                                                                 ? actionHelperFragment
                                                                       .getAppContext()
                                                                       .getString(resourceId)
                                                                 : "");
                            // The top bar is on by default, and top_bar_text is consulted only
                            // when the bar is shown; without a positive text reference the top bar
                            // text is left unset.
                            boolean hasTopBar = parser.getAttributeBooleanValue(null, "has_top_bar", true);
                            xmlMenuDef.setHasTopBar(hasTopBar);
                            if (hasTopBar) {
                                resourceId = parser
                                        .getAttributeResourceValue(null, "top_bar_text", -1);
                                if (resourceId > 0) {
                                    String string = actionHelperFragment.getAppContext().getString(resourceId);
                                    xmlMenuDef.setTopBarText(string);
                                }
                            }
                            boolean hasTopText = parser.getAttributeBooleanValue(null, "has_top_text", false);
                            xmlMenuDef.setHasTopText(hasTopText);
                            int topMargin = parser.getAttributeIntValue(null, "header_top_margin", -1);
                            xmlMenuDef.setHeaderTopMarginDp(topMargin);
                            // Item text size falls back to MenuDef.DEFAULT_MENU_ITEM_TEXT_SIZE_SP,
                            // and the initial scroll start to 0.
                            int textSize = parser.getAttributeIntValue(null, "item_text_size_sp", MenuDef.DEFAULT_MENU_ITEM_TEXT_SIZE_SP);
                            xmlMenuDef.setItemTextSizeSp(textSize);
                            int scrollStart = parser.getAttributeIntValue(null, "initial_scroll_start", 0);
                            xmlMenuDef.setInitialScrollStart(scrollStart);
                        }
                        // Each item tag becomes one MenuItem with its own TouchAdapter, added to
                        // the menu in document order.
                        if (parser.getName().equals("item")) {
                            int resourceId = parser.getAttributeResourceValue(null, "text", -1);
                            String text = actionHelperFragment.getAppContext().getString(resourceId);
                            // textFont is read as a string resource, and its resolved text is
                            // passed to the MenuItem.
                            int textFontId = parser.getAttributeResourceValue(null, "textFont", -1);
                            String textFont = actionHelperFragment.getAppContext().getString(textFontId);
                            // Both the normal and the pressed icon fall back to
                            // R.drawable.cell_arrow; only the normal icon is loaded here, the
                            // pressed one stays a resource id for the down action.
                            int iconId = parser.
                                    getAttributeResourceValue(null, "icon", R.drawable.cell_arrow);
                            Drawable icon = resources.getDrawable(iconId);
                            int downIconId = parser.getAttributeResourceValue(null, "downIcon", R.drawable.cell_arrow);
                            // Text colours stay raw resource ids, -1 when absent, and are handed
                            // to the item and the touch actions unresolved.
                            int textColor = parser.getAttributeResourceValue(null, "textColor", -1);
                            int downTextColor = parser.getAttributeResourceValue(null, "downTextColor", -1);
                            // menuAction chooses what happens on selection and backAction what
                            // happens on going back; both are compared below as exact,
                            // case-sensitive strings.
                            String menuAction = parser.getAttributeValue(null, "menuAction");
                            String backAction = parser.getAttributeValue(null, "backAction");
                            TouchAdapter touchAdapter = new TouchAdapter();
                            touchAdapters.add(touchAdapter);
                            MenuItem menuItem = new MenuItem(text,
                                                             textFont,
                                                             icon,
                                                             touchAdapter,
                                                             0,
                                                             textColor);
                            // A menuAction that matches no branch leaves ma null, and the item is
                            // then given a null action.
                            MenuAction ma = null;
                            // Forward actions slide left, except showTellAFriend, whose action
                            // takes no slide direction.
                            if (menuAction.equals("ShowGuidedMenu")) {
                                ma = new ShowGuidedMenuAction(definitions, menuSelectedListener,
                                                              menuDisplayHandler,
                                                              AppConstants.SlideDirection.SLIDE_LEFT,
                                                              actionHelperFragment);
                            } else if (menuAction.equals("showSilentMenu")) {
                                ma = new ShowSilentMenuAction(definitions, menuSelectedListener,
                                                              menuDisplayHandler,
                                                              AppConstants.SlideDirection.SLIDE_LEFT,
                                                              actionHelperFragment);
                            } else if (menuAction.equals("showPersonalizedWizard")) {
                                ma = new ShowPersonalizedWizardAction(definitions,
                                                                      AppConstants.SlideDirection.SLIDE_LEFT,
                                                                      playPersonalizedCallBack,
                                                                      actionHelperFragment);
                            } else if (menuAction.startsWith("showMeditationPlayer")) {
                                // Parameterised actions carry an integer after a comma: for
                                // "showMeditationPlayer,3" the split gives
                                // ["showMeditationPlayer", "3"], and index 3 is looked up among
                                // the loaded definitions.
                                int definitionIndex = Integer.parseInt(menuAction.split(",")[1]);
                                MeditationDefinition meditationDefinition =
                                    definitions.getMeditationDefinitionWithIndex(definitionIndex);
                                ma = ShowMeditationAction
                                     .builder()
                                     .meditationDefinition(meditationDefinition)
                                     .definitions(definitions)
                                     .actionHelperFragment(actionHelperFragment)
                                     .slideDirection(AppConstants.SlideDirection.SLIDE_LEFT)
                                     .build();
                            } else if (menuAction.equals("showNoticeSelector")) {
                                // Each notice selector item gets a fresh ReminderMetaData together
                                // with the shared reminder wizard passed in by the caller.
                                ma = ShowNoticeSelectorAction
                                     .builder()
                                     .actionHelperFragment(actionHelperFragment)
                                     .slideDirection(AppConstants.SlideDirection.SLIDE_LEFT)
                                     .reminderMetaData(new ReminderMetaData())
                                     .wizard(reminderWizard)
                                     .build();

                            } else if (menuAction.startsWith("showMoreText")) {
                                // Parsed the same way: "showMoreText,2" gives text index 2.
                                int textIndex = Integer.parseInt(menuAction.split(",")[1]);
                                ma = new ShowMoreTextAction(textIndex,
                                                            AppConstants.SlideDirection.SLIDE_LEFT,
                                                            actionHelperFragment);
                            } else if (menuAction.equals("showFreeStuffView")) {
                                ma = new ShowFreeStuffAction(AppConstants.SlideDirection.SLIDE_LEFT,
                                                             actionHelperFragment);
                            } else if (menuAction.equals("showTellAFriend")) {
                                ma = new ShowTellAFriendAction(actionHelperFragment);
                            } else if (menuAction.equals("showMoreAppsView")) {
                                ma = new ShowMoreAppsAction(AppConstants.SlideDirection.SLIDE_LEFT, actionHelperFragment);
                            }

                            menuItem.setAction(ma);
                            // Back actions slide right; a backAction matching neither branch
                            // leaves the back action null.
                            MenuAction ba = null;
                            if (backAction.equals("showMainMenu")) {
                                ba = new ShowMainMenuAction(menuSelectedListener, menuDisplayHandler,
                                                            AppConstants.SlideDirection.SLIDE_RIGHT,
                                                            definitions, playPersonalizedCallBack,
                                                            reminderWizard, actionHelperFragment);
                            } else if (backAction.equals("showMoreMenu")) {
                                ba = new ShowMoreMenuAction(menuDisplayHandler,
                                                            AppConstants.SlideDirection.SLIDE_RIGHT,
                                                            menuSelectedListener, actionHelperFragment);
                            }
                            menuItem.setBackAction(ba);
                            // The down action uses the pressed colour and icon, while the up and
                            // cancel actions use the normal textColor and iconId; only the up
                            // action receives the listener and the menu item.
                            ColorTextArrowIconDownAction down =
                                new ColorTextArrowIconDownAction(downTextColor, downIconId);
                            downs.add(down);
                            ColorTextArrowIconUpAction up = new ColorTextArrowIconUpAction(textColor, iconId,
                                                                                           menuSelectedListener,
                                                                                           menuItem);
                            ups.add(up);
                            ColorCancelAction cancel = new ColorCancelAction(textColor, iconId);
                            touchAdapter.setDownAction(down);
                            touchAdapter.setUpAction(up);
                            touchAdapter.setCancelAction(cancel);
                            xmlMenuDef.addMenuItem(menuItem);
                        }
                    }
                }
            } catch (NameNotFoundException e) {
                // Errors are only printed; the menu keeps the items added before the failure, and
                // the move action below is still wired to them.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
            // Built only after parsing, because it needs the complete down and up lists; the same
            // instance becomes the move action of every adapter, so all items share it.
            ColorMoveColorChangeAction moveColorChange = new ColorMoveColorChangeAction(downs, ups);
            for (TouchAdapter adapter : touchAdapters) {
                adapter.setMoveAction(moveColorChange);
            }
        }
        return menuDef;
    }

    /**
     * Gets the more apps list.
     *
     * @param packageName the package name
     * @param fileName the file name
     * @param context the context
     * @return the more apps list
     */
    public static List<MoreAppsItemDef> getMoreAppsList(
            final String packageName, final String fileName, final Context context) {
        // Items come back in document order; an unknown package or a parse error leaves the list
        // empty or partly filled.
        List<MoreAppsItemDef> moreAppsItemDefs = new ArrayList<MoreAppsItemDef>();

        PackageManager packageManager = context.getPackageManager();
        XmlResourceParser parser = null;
        try {
            // With null type and package, getIdentifier needs a full name of the form
            // package:type/entry; an unknown name gives id 0.
            Resources appResources = packageManager.getResourcesForApplication(packageName);
            int xmlFileId = appResources.getIdentifier(fileName, null, null);
            Resources resources = context.getResources();
            // The id found in the named package's resources is then opened through this context's
            // own resources.
            parser = resources.getXml(xmlFileId);
            while (parser.nextToken() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        int resourceId = parser.getAttributeResourceValue(null, "text", -1);
                        String text = context.getString(resourceId);
                        // Icons default to R.drawable.nothing, and url is the raw attribute
                        // string, null when the attribute is absent.
                        int iconId = parser.
                            getAttributeResourceValue(null, "icon", R.drawable.nothing);
                        Drawable icon = context.getResources().getDrawable(iconId);
                        String url = parser.getAttributeValue(null, "url");
                        MoreAppsItemDef moreAppsItemDef = new MoreAppsItemDef(text, icon, url);
                        moreAppsItemDefs.add(moreAppsItemDef);
                    }
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return moreAppsItemDefs;
    }


    /**
     * Checks if small layout is used.
     *
     * @param context the context
     * @return true, if small layout is used.
     */
    public static boolean isSmallLayout(final Context context) {
        // screenLayout packs several fields into one int; masking with SCREENLAYOUT_SIZE_MASK
        // isolates the size class, so a small screen that is also flagged long still compares
        // equal to SCREENLAYOUT_SIZE_SMALL.
        return ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
    }

    /**
     * Gets the xml file ID.
     *
     * @param context the context
     * @param appPackageName the app package name
     * @param xmlFileName the xml file name
     * @return the xml file id
     * @throws NameNotFoundException the name not found exception
     */
    protected static int getXmlFileId(
            final Context context,
            final String appPackageName,
            final String xmlFileName) throws NameNotFoundException {
        // 0 is what getIdentifier returns for an unknown name, so it doubles as the "not found
        // yet" marker.
        int xmlFileId = 0;
        // On small screens the variant is tried first: for "pkg:xml/main_menu" it looks up
        // "pkg:xml/main_menu_small" and, if that gives 0, falls back to the plain name.
        if (isSmallLayout(context)) {
            xmlFileId = context.getPackageManager()
                .getResourcesForApplication(appPackageName)
                .getIdentifier(xmlFileName + "_small", null, null);
        }
        if (xmlFileId == 0) {
            // Other screens look up only the plain name; if that is unknown too, 0 is returned,
            // and an unknown package throws NameNotFoundException to the caller.
            xmlFileId = context.getPackageManager()
                .getResourcesForApplication(appPackageName)
                .getIdentifier(xmlFileName, null, null);
        }
        return xmlFileId;
    }


}
