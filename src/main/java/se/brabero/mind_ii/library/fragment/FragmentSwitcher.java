/*
 * Collects up to four fragments (top bar, header, content, top text) and a slide direction through
 * setters, then swaps them into fixed containers in one transaction. switchFragments finds the
 * fragments now shown by their tags, removes each one found, adds each one that was set under the
 * same tag, commits, and then clears all pending state. Callers must therefore set the fragments
 * and direction again before every switch. Instances are made by reflection in newInstance, with
 * the FragmentManager as the constructor argument.
 */
package se.brabero.mind_ii.library.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

/** The FragmentSwitcher is responsible for switching/replacing Fragments.
 * 
 * @See SlideDirection
 */
public class FragmentSwitcher {
	
	/**
	 * SLIDE_NONE has no case of its own in switchFragments, so it falls to the default one-second
	 * fade.
	 */
	protected SlideDirection slideDirection = SlideDirection.SLIDE_NONE;
	
	protected final FragmentManager fragMan;
	protected Fragment topBarFragment;
	protected Fragment headerfragment;
	protected Fragment contentfragment;
	protected Fragment topTextFragment;
	
	/**
	 * The ConstructorParam built in newInstance names FragmentManager.class as the parameter type,
	 * which must keep matching this constructor for the reflective creation to find it.
	 */
	protected FragmentSwitcher( FragmentManager fragMan ) {
		this.fragMan = fragMan;
	}
	
	/**
	 * New instances are created by reflection through Util.newInstance.
	 */
	public static FragmentSwitcher newInstance( FragmentManager fragMan, Context context ) {
		
		ConstructorParam<FragmentManager> cp = new ConstructorParam<FragmentManager>( FragmentManager.class, fragMan );
				
		return Util.newInstance( FragmentSwitcher.class, cp, context );
	}
	
	public void setTopBarFragment( Fragment topBarFragment ) {
		this.topBarFragment = topBarFragment;
	}
	
	public void setHeaderFragment( Fragment headerfragment ){
		this.headerfragment = headerfragment;
	}
	
	public void setContentFragment( Fragment contentfragment ) {
		this.contentfragment = contentfragment;
	}
	
	public void setTopTextFragment( Fragment topTextFragment ) {
		this.topTextFragment = topTextFragment;
	}
	
	public void setSlideDirection( SlideDirection slideDirection ) {
		this.slideDirection = slideDirection;
	}
	
	/**
	 * Replaces the current fragments with the ones set; a kind of fragment that has not been set is ignored.
	 */
	@SuppressWarnings("incomplete-switch")
	public void switchFragments() {
			
		// These tags must stay in step with the tags used by the add calls below, or the next
		// switch will not find the fragments to remove.
		Fragment oldTopBarFragment = fragMan.findFragmentByTag("top_bar_tag");
		Fragment oldHeaderFragment = fragMan.findFragmentByTag("header_tag");
		Fragment oldContentFragment = fragMan.findFragmentByTag("content_tag");
		Fragment oldTopTextFragment = fragMan.findFragmentByTag("top_text_tag");
		
		FragmentTransaction ft = fragMan.beginTransaction();
		
		// SLIDE_LEFT brings the new fragments in from the right and sends the old ones out to the
		// left; SLIDE_RIGHT is the mirror. Values without a case, including SLIDE_NONE, get the
		// default one-second fade.
		switch ( slideDirection ) {
			case SLIDE_LEFT: ft.setCustomAnimations( R.anim.slide_in_right , R.anim.slide_out_left );
								break;
			case SLIDE_RIGHT: ft.setCustomAnimations( R.anim.slide_in_left , R.anim.slide_out_right );
								break;
			case FAST_CHANGE: ft.setCustomAnimations( R.anim.fade_in_one_milli_sec , R.anim.fade_out_one_milli_sec );
								break;
			default: ft.setCustomAnimations( R.anim.fade_in_one_sec , R.anim.fade_out_one_sec );
								break;
		}
		
		//Remove old fragments
		if ( oldTopBarFragment != null ) {
			// Every tagged fragment found is removed, even when no replacement was set. For
			// example, a switch with only a content fragment set leaves the top bar, header and
			// top text containers empty.
			ft.remove( oldTopBarFragment );
		}
		if ( oldHeaderFragment != null ) {
			ft.remove( oldHeaderFragment );
		}
		if ( oldContentFragment != null ) {
			ft.remove( oldContentFragment );
		}
		if ( oldTopTextFragment != null ){
			ft.remove( oldTopTextFragment );
		}
		
		//Add new fragments
		if ( contentfragment != null ) {
			ft.add( R.id.tab_detail_content , contentfragment , "content_tag" );
		}
		if ( topBarFragment != null ) {
			ft.add( R.id.tab_detail_top_bar , topBarFragment , "top_bar_tag" );
		}
		if ( topTextFragment != null ){
			ft.add( R.id.tab_detail_top_text , topTextFragment , "top_text_tag" );
		}
		if ( headerfragment != null ) {
			ft.add( R.id.tab_detail_header , headerfragment , "header_tag" );
		}
		
		// commit schedules the transaction on the manager rather than running it at once.
		ft.commit();

		//Reset for the next switch
		contentfragment = null;
		// Because everything is cleared after the commit, calling switchFragments again without
		// setters removes all four shown fragments and adds none.
		headerfragment = null;
		topBarFragment = null;
		topTextFragment = null;
		slideDirection = SlideDirection.SLIDE_NONE;
		
	}

}
