/*
 * Shows a list of notice texts for a reminder, with user-defined ones first and predefined ones
 * after, under two top cells that pick a random notice or start a new one. The owner must call
 * setReminderMetaData, setUserNotices, setReminderWizard and setTopBarFragment before
 * onCreateView, which builds the cells from those values. A choice is written into the shared
 * ReminderMetaData and passed to the Wizard. The fragment switches between selector mode, where
 * every cell is shown, and edit mode, where only user notices remain, each with a trash icon.
 * Database deletes run in AsyncTasks, and refreshUserNotices brings the list in line with the
 * stored user notices.
 */
package se.brabero.mind_ii.library.notice;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.db.asynch.AsynchResultListener;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.TopBarFragment;

/**
 * Acts as the listener handed to NoticeDAO by refreshUserNotices, so the stored user notice list
 * arrives in asynchResultRetrieved.
 */
public class NoticeSelectorFragment extends Fragment implements AsynchResultListener<List<String>>{

  /**
   * Ids for menu items added in code; the options menu uses them next to the resource ids
   * R.id.edit and R.id.delete.
   */
  private static final int NOTICE_ADD_ID              = 35;
  private static final int CANCEL_EDIT_MODE_ID        = 36;
  private Wizard           reminderWizard;
  /**
   * Kept in the same order as the first entries of allNoticeTexts and the first children of the
   * notice list container; the index mapping in asynchResultRetrieved and the background loops
   * rely on this.
   */
  private List<String>     userNotices;
  /**
   * User notices followed by predefined ones. A cell's view id is its index here, so after an
   * insert or removal initSelectorMode must renumber the cells before a click or context menu
   * reads an id.
   */
  private List<String>     allNoticeTexts;
  private ViewModel        viewModel;
  private ReminderMetaData rmd;
  private StringResourceHandler srh;
  /**
   * Seeded with the clock and used only by setSelectedNotice for the random cell.
   */
  private Random rand = new Random(System.currentTimeMillis());
  /**
   * True while every cell is shown and clicks select a notice; false in edit mode, where clicks
   * edit and icon taps delete user notices.
   */
  private boolean inSelectorMode = true;
  private TopBarFragment topBarFragment;
  /**
   * onContextItemSelected receives only the menu item, so the cell is remembered here when its
   * menu opens.
   */
  private View lastContextView;
  
  /**
   * Clearing the edit flag makes the wizard treat later work as a new notice until editNotice sets
   * the flag again.
   */
  public void setReminderMetaData(ReminderMetaData rmd) {
    this.rmd = rmd; 
    rmd.setUserNoticeEdit(false);
  }

  public void setReminderWizard(Wizard reminderWizard) {
    this.reminderWizard = reminderWizard;
  }

  /**
   * A null list becomes an empty one, so the size and contains checks elsewhere need no null test.
   */
  public void setUserNotices(List<String> list) {
    this.userNotices = list == null ? new ArrayList<String>() : list;
  }
  
  public void setTopBarFragment(TopBarFragment tbf) {
    topBarFragment = tbf;
  }

  public boolean isInSelectorMode() {
    return inSelectorMode;
  }
  
  /**
   * User notice cells are the first userNotices.size() children, because initNotices adds them
   * first, so backgrounds are reset on that prefix only. For example, three user notices get top,
   * middle and bottom backgrounds, and one gets a full cell.
   */
  public void initEditMode() {
    inSelectorMode = false;
    LinearLayout noticeListContainer = viewModel.getLinearLayout(R.id.notice_list);
    int stop = noticeListContainer.getChildCount();
    
    for(int i = 0; i < stop; i++) {
      // check user notices and remove all others:
      View listItemView = noticeListContainer.getChildAt(i);
      TextView listItemText = (TextView)listItemView.findViewById(R.id.menu_label);
      String text = listItemText.getText().toString();
      ImageView icon = (ImageView)listItemView.findViewById(R.id.menu_icon);
      
      if(userNotices.contains(text)) {
        // set garbage bin icon:
        icon.setImageResource(R.drawable.trash);
      }
      else {
        // hide non user notice:
        listItemView.setVisibility(View.GONE);
      }
    }
    // now also hide other top options:
    viewModel.getLinearLayout(R.id.select_random_cell).setVisibility(View.GONE);
    viewModel.getLinearLayout(R.id.create_new_notice_cell).setVisibility(View.GONE);
    // Fix the backgrounds of user notices:
    stop = userNotices.size();
    for(int i = 0; i < stop; i++) {
      if(i == 0 && userNotices.size() == 1) {
        // One single user notice gets a full cell background:
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.fullcell);
      }
      else if(i == 0) {
        // top cell:
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.cellbacktop);
      }
      else if(i > 0 && i < (stop - 1)) {
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.cellback);
      }
      else {
        // last cell:
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.cellbackbot);
      }
    }  
  }
  
  /**
   * The fetch is asynchronous; its result arrives in asynchResultRetrieved, which applies
   * additions and removals to the cells.
   */
  public void refreshUserNotices() {
    // asynchronous process includes checks among current notice list:
    NoticeDAO.getInstance(
        getActivity().getApplicationContext()).getUserDefinedNotices(this);
  }
  
  /**
   * Renumbers each view id to its position so the ids match allNoticeTexts again after inserts or
   * removals. The background loop assumes the container holds exactly allNoticeTexts.size() cells:
   * with five, indices 0 to 4 get top, middle, middle, middle and bottom.
   */
  public void initSelectorMode() {
    inSelectorMode = true;
    LinearLayout noticeListContainer = viewModel.getLinearLayout(R.id.notice_list);
    int stop = noticeListContainer.getChildCount();
    
    for(int i = 0; i < stop; i++) {
      View listItemView = noticeListContainer.getChildAt(i);
      listItemView.setId(i);
      ImageView icon = (ImageView)listItemView.findViewById(R.id.menu_icon);
      icon.setImageResource(R.drawable.cell_arrow);
      // ensure all are visible:
      listItemView.setVisibility(View.VISIBLE);
      // a cell may have been selected from a previous edit:
      TextView tv = (TextView)listItemView.findViewById(R.id.menu_label);
      String noticeText = tv.getText().toString();
      if(showNoticeChecker(noticeText)) {
        tv.setTextColor(getResources().getColor(R.color.selected_notice_text_color));
      }
    }
    // Ensure top options are visible:
    viewModel.getLinearLayout(R.id.select_random_cell).setVisibility(View.VISIBLE);
    viewModel.getLinearLayout(R.id.create_new_notice_cell).setVisibility(View.VISIBLE);
    // Fix the backgrounds of all notices:
    stop = allNoticeTexts.size();
    for(int i = 0; i < stop; i++) {
      if(i == 0 && allNoticeTexts.size() == 1) {
        // One single notice gets a full cell background:
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.fullcell);
      }
      else if(i == 0) {
        // top cell:
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.cellbacktop);
      }
      else if(i > 0 && i < (stop - 1)) {
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.cellback);
      }
      else {
        // last cell:
        noticeListContainer.getChildAt(i).setBackgroundResource(R.drawable.cellbackbot);
      }
    }  
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Retaining the instance keeps the fields and lists across a configuration change; only the
    // views are rebuilt.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup viewGroup  = (ViewGroup)inflater.inflate(R.layout.notice_selector_view, container, false);
    viewModel            = new ViewModel(viewGroup);
    srh                  = StringResourceHandler.getInstance(getActivity().getApplicationContext());
    // Order matters here: initTopCells reads rmd, initNotices fills allNoticeTexts from
    // userNotices, initRmd may pick from that list, and initEditBtn uses topBarFragment, so every
    // setter must have run first.
    initTopCells();            
    initNotices(viewGroup, inflater);
    initRmd();
    initEditBtn();
    return viewGroup;
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    if(inSelectorMode) { // edit only allowed from selector mode
      // Don't allow edit or delete when in edit mode.
      MenuInflater inflater = getActivity().getMenuInflater();
      inflater.inflate(R.menu.reminder_context_menu, menu);
      menu.setHeaderTitle(srh.edit);
      menu.setHeaderIcon(R.drawable.mindfulness_ii_launcher);
      menu.findItem(R.id.edit).setTitle(srh.edit);
      menu.findItem(R.id.delete).setTitle(srh.delete);
      // Only user notice cells are registered for this menu, in createListItem.
      lastContextView = v;
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    if(item.getItemId() == R.id.edit) {
      // The cell id indexes allNoticeTexts; this holds only while the ids match the current list
      // order.
      String notice = allNoticeTexts.get(lastContextView.getId());
      editNotice(notice);
    }
    else if(item.getItemId() == R.id.delete) {
      // The task deletes the notice in the background, then removes the cell and its list entries.
      new DeleteNoticeAsyncTask().execute(lastContextView);
    }
    return true;
  }
  
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Cleared and rebuilt on every call, so the items follow the current mode and user notice
    // count.
    menu.clear();
    int order = 0;
    if(userNotices.size() > 0 && inSelectorMode) {
      // should have an edit option for deletion of notices:
      menu.add(0, R.id.edit, order++, srh.delete_all).setIcon(android.R.drawable.ic_menu_delete);
      menu.add(0, R.id.delete, order++, srh.edit).setIcon(android.R.drawable.ic_menu_edit);
    }
    if(inSelectorMode) {
      menu.add(0, NOTICE_ADD_ID, order++, srh.reminder_add).setIcon(android.R.drawable.ic_menu_add);
    }
    else { // in edit mode
      menu.add(0, CANCEL_EDIT_MODE_ID, order++, srh.cancel_edit_mode).setIcon(android.R.drawable.ic_menu_revert);
    }
    super.onPrepareOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == R.id.delete) {
      // Id delete, titled edit, enters edit mode; id edit, titled delete all, deletes every user
      // notice.
      initEditMode();
    }
    else if(item.getItemId() == R.id.edit) {
      new DeleteAllNoticeAsyncTask().execute((Void)null);
    }
    else if(item.getItemId() == NOTICE_ADD_ID) {
      // Opens the wizard with rmd as it stands, so its edit flag decides whether a notice is new.
      reminderWizard.onEditUserNotice(rmd);
    }
    else if(item.getItemId() == CANCEL_EDIT_MODE_ID) {
      initSelectorMode();
    }
    return true;
  }
  
  
  /**
   * Marks rmd as editing this specific user notice, with a fixed notice rather than a random one,
   * before handing it to the wizard.
   */
  private void editNotice(String notice) {
    rmd.setNotice(notice);
    rmd.setRandomNotice(false);
    rmd.setReminderType(ReminderMetaData.ReminderType.REM_NOTICE);
    rmd.setUserNoticeEdit(true);
    reminderWizard.onEditUserNotice(rmd);
  }
  
  private void initEditBtn() {
    // The cancel button in the top bar is shown only while user notices exist.
    if(userNotices.size() > 0) {
      topBarFragment.showCancelBtn(View.VISIBLE);
    }
    else {
      topBarFragment.showCancelBtn(View.INVISIBLE);
    }
  }
  
  private void initRmd() {
    // A reminder with no notice gets a random one. This relies on allNoticeTexts having been
    // filled by initNotices and not being empty.
    if(rmd.getNotice() == null || rmd.getNotice().equals("")) {
      // select random notice from full list:
      setSelectedNotice(R.id.select_random_cell);
    }
  }
  
  private void initTopCells() {
    viewModel.getLinearLayout(R.id.select_random_cell).setOnClickListener(new NoticeSelectedListener());
    TextView randomText = viewModel.getTextViewInLinearLayout(R.id.select_random_cell, R.id.menu_label);
    randomText.setText(srh.random);
    randomText.setTextAppearance(getActivity().getApplicationContext(), R.style.menu_cell_small_text);
    String noticeTopItemFont = getActivity().getApplicationContext().getResources().getString(R.string.notice_top_item_font);
    FontManager.setFont(randomText, noticeTopItemFont, getActivity().getApplicationContext());
    
    ImageView randomCellIcon = viewModel.getImageViewInLinearLayout(R.id.select_random_cell, R.id.menu_icon);
    randomCellIcon.setImageResource(R.drawable.cell_arrow);
    if(showRandomCheck(rmd)) {
      randomText.setTextColor(getResources().getColor(R.color.selected_notice_text_color));
    }
    viewModel.getLinearLayout(R.id.create_new_notice_cell).setOnClickListener(new CreateNewNoticeListener());
    TextView newNoticeText = viewModel.getTextViewInLinearLayout(R.id.create_new_notice_cell, R.id.menu_label);
    newNoticeText.setText(srh.create_new_notice);
    newNoticeText.setTextAppearance(getActivity().getApplicationContext(), R.style.menu_cell_small_text);
    FontManager.setFont(newNoticeText, noticeTopItemFont, getActivity().getApplicationContext());
    ImageView createNewNoticeIcon = viewModel.getImageViewInLinearLayout(R.id.create_new_notice_cell, R.id.menu_icon);
    createNewNoticeIcon.setImageResource(R.drawable.menu_edit);
  }
  
  private boolean showRandomCheck(ReminderMetaData rmd) {
    // if reminder's notice is random and reminder has been completed at least once:
    return rmd.isRandomNotice() && rmd.isFirstSelectionDone();
  }
  
  /**
   * User notices are added before the predefined ones from NoticeDAO, so each cell's index matches
   * its place in allNoticeTexts.
   */
  private void initNotices(ViewGroup viewGroup, LayoutInflater inflater) {
    allNoticeTexts = new ArrayList<String>();
    allNoticeTexts.addAll(userNotices);
    allNoticeTexts.addAll(NoticeDAO.getInstance(getActivity().getApplicationContext()).getPredefinedNotices());
    LinearLayout noticeListContainer = viewModel.getLinearLayout(R.id.notice_list);
    // With one notice, lastIndex is 0 and the top layout wins, because getListItemLayout checks
    // index 0 first.
    int lastIndex = allNoticeTexts.size() - 1;
    int count = allNoticeTexts.size();
    NoticeSelectedListener noticeSelectedListener = new NoticeSelectedListener();
    IconClickListener iconClickListener = new IconClickListener();
    String itemFont = getString(R.string.notice_item_font);
    for(int i = 0; i < count; i++) {
      String noticeText = allNoticeTexts.get(i);
      int layoutId = getListItemLayout(i, lastIndex);
      View listItemView = createListItem(
          inflater, layoutId, noticeSelectedListener, 
          iconClickListener, itemFont, noticeText, i);
      noticeListContainer.addView(listItemView);
    }
  }


  private View createListItem(LayoutInflater inflater, int layoutId,
      NoticeSelectedListener noticeSelectedListener,
      IconClickListener iconClickListener, String itemFont, String noticeText, int id) {
    // Inflated with no parent, so the layout root is the cell; IconClickListener needs the icon to
    // be a direct child of it.
    View listItemView = inflater.inflate(layoutId, null);
    listItemView.setId(id); // index into the notice list
    listItemView.setOnClickListener(noticeSelectedListener);
    
    TextView listItemText = (TextView)listItemView.findViewById(R.id.menu_label);
    listItemText.setText(noticeText);
    FontManager.setFont(listItemText, itemFont, getActivity().getApplicationContext());
    ImageView icon = (ImageView)listItemView.findViewById(R.id.menu_icon);
    icon.setImageResource(R.drawable.cell_arrow);
    if(showNoticeChecker(noticeText)) {
      listItemText.setTextColor(getResources().getColor(R.color.selected_notice_text_color));
    }
    icon.setOnClickListener(iconClickListener);
    // Only user notice cells get the edit and delete context menu; the check uses userNotices as
    // it is at this call.
    if(userNotices.contains(noticeText)) {
      registerForContextMenu(listItemView);
    }
    return listItemView;
  }

  /**
   * A cell is highlighted only when it matches the stored notice and that notice was chosen
   * directly, not at random.
   */
  private boolean showNoticeChecker(String noticeText) {
    return rmd.getNotice() != null &&
    rmd.getNotice().equals(noticeText) &&
    !rmd.isRandomNotice();
  }
  
  /**
   * Four notices, at indices 0 to 3, get the top, mid, mid and bottom layouts.
   */
  private int getListItemLayout(int currIndex, int lastIndex) {
    return currIndex == 0 ? 
        R.layout.notice_cell_top : currIndex == lastIndex ? 
            R.layout.notice_cell_bottom : R.layout.notice_cell_mid;
  }
  
  /**
   * selectedViewId is either a cell id, which indexes allNoticeTexts, or the random cell's
   * resource id. The random case needs a non-empty list, since nextInt needs a positive bound;
   * with three notices it returns 0, 1 or 2.
   */
  private void setSelectedNotice(int selectedViewId) {
    String selectedNotice;
    if(selectedViewId != R.id.select_random_cell) {
      selectedNotice = allNoticeTexts.get(selectedViewId);
      rmd.setRandomNotice(false);
    }
    else {
      int randIndex = rand.nextInt(allNoticeTexts.size());
      selectedNotice = allNoticeTexts.get(randIndex);
      rmd.setRandomNotice(true);
    }
    rmd.setNotice(selectedNotice);
    rmd.setReminderType(ReminderMetaData.ReminderType.REM_NOTICE); 
  }
 
  /**
   * Treats the first userNotices.size() children as one group, giving them top, middle and bottom
   * backgrounds, or a full cell when there is only one.
   */
  private void fixNoticeListCellBackgrounds(LinearLayout noticeListView) {
    int stop = userNotices.size();
    for(int i = 0; i < stop; i++) {
      if(i == 0 && userNotices.size() == 1) {
        // One single user notice gets a full cell background:
        noticeListView.getChildAt(i).setBackgroundResource(R.drawable.fullcell);
      }
      else if(i == 0) {
        // top cell:
        noticeListView.getChildAt(i).setBackgroundResource(R.drawable.cellbacktop);
      }
      else if(i > 0 && i < (stop - 1)) {
        noticeListView.getChildAt(i).setBackgroundResource(R.drawable.cellback);
      }
      else {
        // last cell:
        noticeListView.getChildAt(i).setBackgroundResource(R.drawable.cellbackbot);
      }
    }  
  }

  // This is where we check for development of added or removed user notices:
  @Override
  public void asynchResultRetrieved(List<String> currentUserNotices) {
    // Check here if user has added or removed notices:
    List<String> addedNotices = new ArrayList<String>();
    List<String> removedNotices = new ArrayList<String>();
    List<View> removedViews = new ArrayList<View>();
    LinearLayout noticeListView = viewModel.getLinearLayout(R.id.notice_list);
    // Important: Must check removed first since otherwise a number
    // of list indices may have been shifted:
    for(String notice : userNotices) {
      // indexOf runs against userNotices before it changes, and the positions in that list match
      // the first children of the container.
      if(!currentUserNotices.contains(notice)) {
        // Remember: A corresponding view is located at same index as the corresponding userNotice:
        int index = userNotices.indexOf(notice);
        View removeView = noticeListView.getChildAt(index);
        removedViews.add(removeView);
        removedNotices.add(notice);
      }
    }
    for(String notice : currentUserNotices) {
      if(!userNotices.contains(notice)) {
        addedNotices.add(notice);
      }
    }
    // The lists change only after both scans, so the index and contains checks above see the old
    // state.
    if(removedNotices.size() > 0) {
      // Now remove lists and objects:
      for(String removeNotice : removedNotices) {
        userNotices.remove(removeNotice);
        allNoticeTexts.remove(removeNotice);
        // A reminder that pointed at a removed notice loses that notice and its edit flag.
        if(rmd.getNotice() != null && rmd.getNotice().equals(removeNotice)) {
          rmd.setNotice(null);
          rmd.setUserNoticeEdit(false);
        }
      }
      // views were also marked for removal:
      for(View removeView : removedViews) {
        noticeListView.removeView(removeView);
      }
    }
    
    if(addedNotices.size() > 0) {
      LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      NoticeSelectedListener noticeSelectedListener = new NoticeSelectedListener();
      IconClickListener iconClickListener = new IconClickListener();
      String itemFont = getString(R.string.notice_item_font);
      
      for(String addedNotice : addedNotices) {
        // Each added notice goes to the top with id 0 and the top layout. Inserting the view and
        // both list entries at index 0 keeps them aligned, and several additions end up in reverse
        // order of currentUserNotices. initSelectorMode renumbers the ids.
        View listItemView = createListItem(
            inflater, R.layout.menu_cell_top, noticeSelectedListener, 
            iconClickListener, itemFont, addedNotice, 0);
        noticeListView.addView(listItemView, 0);
        userNotices.add(0, addedNotice);
        allNoticeTexts.add(0, addedNotice);
      }
    }
    
    // Redraws only when something changed, and leaves edit mode once no user notices remain.
    if(addedNotices.size() > 0 || removedNotices.size() > 0) {
      if(userNotices.size() == 0) {
        // User may have entered edit mode without having deleted all manually.
        topBarFragment.showCancelBtn(View.INVISIBLE); 
      }
      if(inSelectorMode || userNotices.size() == 0) { 
        // Ensure top cells get fixed and backgrounds as well:
        initSelectorMode(); // also ensures no cells are hampered
      }
      else { // Still edit mode and user notices remain
        initEditMode();
      }
    }   
  }
  
  // Delete them all!
  private class DeleteAllNoticeAsyncTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
      // Runs off the UI thread. It removes the notices from the database, and clears the
      // reminder's notice, with its edit flag, if it was one of them.
      for(String notice : userNotices) {
        DbDAO.deleteUserNotice(notice, getActivity().getApplicationContext());
        if(rmd.getNotice() != null && rmd.getNotice().equals(notice)) {
          rmd.setNotice(null);
          rmd.setUserNoticeEdit(false);
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void v) {
      // Cells are matched by label text, and their texts are dropped from allNoticeTexts before
      // userNotices is cleared.
      LinearLayout noticeListView = viewModel.getLinearLayout(R.id.notice_list);
      List<View> removeViews = new ArrayList<View>();
      for(int i = 0; i < noticeListView.getChildCount(); i++) {
        View listItemView = noticeListView.getChildAt(i);
        TextView tv = (TextView)listItemView.findViewById(R.id.menu_label);
        String notice = tv.getText().toString();
        if(userNotices.contains(notice)) {
          removeViews.add(listItemView);
          allNoticeTexts.remove(notice);
        }
      }
      userNotices.clear();
      for(View view : removeViews) {
        noticeListView.removeView(view);
      }
      // Renumbers the remaining predefined cells from 0 and shows the top cells again.
      initSelectorMode();
      topBarFragment.showCancelBtn(View.INVISIBLE);
    }
  }
  
  private class DeleteNoticeAsyncTask extends AsyncTask<View, Void, View> {
    @Override
    protected View doInBackground(View...params) {
      // The passed cell holds the notice as its label text; the same view is returned so
      // onPostExecute can remove it.
      View cellView = params[0];
      TextView noticeTextView = (TextView)cellView.findViewById(R.id.menu_label);
      String notice = noticeTextView.getText().toString();
      DbDAO.deleteUserNotice(
          notice, 
          getActivity().getApplicationContext());
      if(rmd != null && rmd.getNotice() != null &&
         rmd.getNotice().equals(notice)) {
        // This notice may have been selected as the reminder's notice.
        rmd.setNotice(null);
        rmd.setUserNoticeEdit(false);
      }
      return params[0];
    }
    @Override
    protected void onPostExecute(View v) {
      // The lists change here, on the UI thread, where the cells read them.
      String notice = ((TextView)v.findViewById(R.id.menu_label)).getText().toString();
      userNotices.remove(notice);
      allNoticeTexts.remove(notice);
      LinearLayout noticeListView = viewModel.getLinearLayout(R.id.notice_list);
      noticeListView.removeView(v);
      // With no user notices left, edit mode has nothing to show, so the fragment returns to
      // selector mode.
      if(userNotices.size() == 0) {
        topBarFragment.showCancelBtn(View.INVISIBLE);
        initSelectorMode();
      }
      else if(inSelectorMode) {
        // A delete from the context menu: renumber the cells to match allNoticeTexts again.
        initSelectorMode();
      }
      // Runs in every case: the first userNotices.size() cells get backgrounds as their own group,
      // even right after initSelectorMode has set them for the full list.
      fixNoticeListCellBackgrounds(noticeListView);
    }
  }

  private class CreateNewNoticeListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Ignored in edit mode, where the top cells are hidden.
      if(inSelectorMode) {
        reminderWizard.onEditUserNotice(rmd);
      }
    }
  }

  private class NoticeSelectedListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if(inSelectorMode) {
        // In selector mode the view id picks the notice; the random cell passes its resource id
        // instead of an index.
        setSelectedNotice(v.getId());
        reminderWizard.onNoticeSelected(rmd);
      }
      else {
        // still edit mode but top row is not allowed:
        TextView tv = (TextView)v.findViewById(R.id.menu_label);
        // In edit mode the label text decides, and only user notices open for editing.
        String notice = tv.getText().toString();
        if(userNotices.contains(notice)) {
          editNotice(notice);
        }
      }
    }
  }
  
  private class IconClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if(!inSelectorMode) { // will be out of deletion mode soon if list is empty
        // The icon's parent is the cell view, whose label the task reads to find the notice to
        // delete.
        new DeleteNoticeAsyncTask().execute((View)v.getParent());
      }
    }
  }
}
