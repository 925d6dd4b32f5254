/*
 * Turns one meditation definition into a screen change. execute builds a player fragment from the
 * definition, a header with its display name and a top bar showing its duration, then hands all
 * three to the FragmentSwitcher. Instances come from the Builder, which checks its inputs and
 * creates the object through Util.newInstance with a parameter list that matches the four-argument
 * constructor. showNext and showPrevious swap in a neighbouring definition by index, wrapping at
 * either end, set the slide direction and run execute again, so one object can step through the
 * whole list.
 */
package se.brabero.mind_ii.library.navigation.action;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.HeaderFragment;
import se.brabero.mind_ii.library.player.PlayerFragment;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowMeditationAction implements MenuAction {
    /**
     * The current meditation; showNext and showPrevious overwrite it, so execute always shows the
     * one chosen last.
     */
    protected MeditationDefinition medDef;
    protected Definitions definitions;
    protected SlideDirection slideDirection;
    protected ActionHelperFragment actionHelperFragment;
    protected StringResourceHandler srh;

    /**
     * Pairs each argument with its type, in the same order as the four-argument constructor's
     * parameters. The helper's app context is read here, so the helper must be non-null; build
     * ensures that.
     */
    private static ShowMeditationAction newInstance(MeditationDefinition medDef,
                                                    Definitions definitions,
                                                    SlideDirection slideDirection,
                                                    ActionHelperFragment actionHelperFragment) {

        List<ConstructorParam<?>> constructorParams = new ArrayList<ConstructorParam<?>>();
        constructorParams.add(new ConstructorParam<>(MeditationDefinition.class, medDef));
        constructorParams.add(new ConstructorParam<>(Definitions.class, definitions));
        constructorParams.add(new ConstructorParam<>(SlideDirection.class, slideDirection));
        constructorParams.add(new ConstructorParam<>(ActionHelperFragment.class, actionHelperFragment));

        return Util.newInstance(ShowMeditationAction.class, constructorParams,  actionHelperFragment.getAppContext());

    }

    public static class Builder {
        private MeditationDefinition medDef;
        private ActionHelperFragment actionHelperFragment;
        private Definitions definitions;
        private SlideDirection slideDirection;

        public Builder meditationDefinition(MeditationDefinition medDef) {
            this.medDef = medDef;
            return this;
        }

        public Builder actionHelperFragment(ActionHelperFragment actionHelperFragment) {
            this.actionHelperFragment = actionHelperFragment;
            return this;
        }

        public Builder slideDirection(SlideDirection slideDirection) {
            this.slideDirection = slideDirection;
            return this;
        }

        public Builder definitions(Definitions definitions) {
            this.definitions = definitions;
            return this;
        }

        /**
         * Checks the fields in a fixed order and throws a NullPointerException naming the first
         * one that is missing. The action is created only when all four are set.
         */
        public ShowMeditationAction build() {
            if(medDef == null) {
                throw new NullPointerException("MeditationDefinition is null");
            }
            if(actionHelperFragment == null) {
                throw new NullPointerException("ActionHelperFragment is null");
            }
            if(slideDirection == null) {
                throw new NullPointerException("SlideDirection is null");
            }
            if(definitions == null) {
                throw new NullPointerException("Definitions is null");
            }
            return ShowMeditationAction.newInstance(medDef, definitions, slideDirection, actionHelperFragment);
        }


    }

    public static Builder builder() {
        return new Builder();
    }

    public ShowMeditationAction() {
    }


    /**
     * Invoked reflectively through Util.newInstance with the matching constructor parameters.
     */
    public ShowMeditationAction(MeditationDefinition medDef, Definitions definitions, SlideDirection slideDirection, ActionHelperFragment actionHelperFragment) {
        this.medDef = medDef;
        this.definitions = definitions;
        this.slideDirection = slideDirection;
        this.actionHelperFragment = actionHelperFragment;
        // The string handler comes from the helper's app context, so this constructor needs a
        // non-null helper. The no-argument constructor leaves it null.
        srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());



    }

    @Override
    public void execute() {

        PlayerFragment playerfragment = new PlayerFragment();
        playerfragment.setArguments(MeditationDefinition.getBundle(medDef));

        HeaderFragment headerFragment = HeaderFragment.getInstance(medDef.getDisplayName(), actionHelperFragment.getAppContext());

        String minuteDuration;
        // Only durations above one use the plural template, with every "#" replaced by the number:
        // 10 gives the template with "10" in place of "#". A duration of exactly 1, or of 0 or
        // less, uses the singular text.
        if (medDef.getDurationMinutes() > 1) {
            minuteDuration = srh.x_minutes.replaceAll("#", medDef.getDurationMinutes()+"");
        } else {
            minuteDuration = srh.one_minute;
        }

        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(minuteDuration);
        topBarConfig.setTopBarLinkUrl(srh.mind_apps_url);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));


        // Without a switcher, the fragments built above are dropped and the screen does not
        // change.
        final FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        if(fragmentSwitcher != null) {
            fragmentSwitcher.setContentFragment(playerfragment);
            fragmentSwitcher.setHeaderFragment(headerFragment);
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            // switchFragments is called last, so content, header, top bar and direction are all
            // set when the switch runs.
            fragmentSwitcher.switchFragments();
        }
    }

    public void showNext() {
        int currIndex = medDef.getIndex();
        // Indexes start at 1. When the lookup for the following index yields null, the action
        // wraps to index 1. For example, with five definitions where index 6 yields null, index 5
        // goes to 1.
        MeditationDefinition nextMedDef = definitions.getMeditationDefinitionWithIndex(currIndex + 1);
        if (nextMedDef == null) {
            nextMedDef = definitions.getMeditationDefinitionWithIndex(1);
        }
        medDef = nextMedDef;
        // Next slides left and previous slides right; execute then rebuilds every fragment for the
        // new definition.
        slideDirection = SlideDirection.SLIDE_LEFT;
        execute();
    }

    public void showPrevious() {
        int currIndex = medDef.getIndex();
        int prevIndex = currIndex - 1;
        // An index below 1 wraps to the list size, which is used as the last index. From index 1
        // with five definitions, 0 becomes 5.
        if (prevIndex < 1) {
            prevIndex = definitions.getMeditationDefinitions().size();
        }
        medDef = definitions.getMeditationDefinitionWithIndex(prevIndex);
        slideDirection = SlideDirection.SLIDE_RIGHT;
        execute();
    }

}
