/*
 * Lists the ad-blocker whitelist URLs kept in an AdBlockRuleStore database and lets the user edit
 * them. Every change (add, delete one row, or clear all) writes to the store. It then sets
 * AppSettings' whiteListCache to null so the old cached list is dropped, and calls refreshList to
 * query the rows again and rebuild the adapter. The options menu offers add, through a dialog with
 * a URI text field, and clear, behind a confirmation dialog. A row's context menu offers delete.
 * The store is opened in onCreate and its helper is closed in onDestroy.
 */
package com.bratania.ui.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;

import com.bratania.R;
import com.bratania.model.AdBlockRuleStore;
import com.bratania.settings.AppSettings;
import com.bratania.utils.ApplicationUtils;

public class AdBlockerWhiteListActivity extends ListActivity {

	/**
	 * Replaced on every refreshList call; onDestroy closes whichever cursor is current at that
	 * point.
	 */
	private Cursor cursor;
	private SimpleCursorAdapter adapter;
	/**
	 * Package-private so the static helpers below can reach the database directly.
	 */
	AdBlockRuleStore adBlockerDao;

	// Removes every whitelist entry and reloads the list.
	static void clearWhiteList(AdBlockerWhiteListActivity activity) {
		activity.adBlockerDao.db.execSQL("DELETE FROM ADBLOCK_WHITELIST;");
		AppSettings.getInstance().whiteListCache = null;
		activity.refreshList();
	}

	// Adds a url to the whitelist and reloads the list.
	static void addToWhiteList(AdBlockerWhiteListActivity activity, String url) {
		activity.adBlockerDao.insertWhiteListUrl(url);
		AppSettings.getInstance().whiteListCache = null;
		activity.refreshList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.adblocker_whitelist_activity);
		setTitle(R.string.AdBlockerWhiteListActivity_Title);

		adBlockerDao = new AdBlockRuleStore(this);
		// The store has to be open before refreshList, which queries it.
		adBlockerDao.open();

		// Context Menu
		registerForContextMenu(getListView());

		// Fill the list
		refreshList();
	}

	@Override
	protected void onDestroy() {
		adBlockerDao.dbHelper.close();
		cursor.close();
		super.onDestroy();
	}

	/**
	 * Builds a new cursor and a new adapter on each call rather than updating the old ones. The
	 * from/to arrays bind the "url" column to the row's title view. startManagingCursor ties the
	 * cursor to the activity lifecycle.
	 */
	final void refreshList() {

		// Cursor
		cursor = adBlockerDao.getWhiteListCursor();
		startManagingCursor(cursor);

		// Mapping table
		String[] from = new String[] { "url" };
		int[] to = new int[] { R.id.AdBlockerWhiteListRow_Title };

		// Set the adapter for the list view
		adapter = new SimpleCursorAdapter(this, R.layout.adblocker_whitelist_row, cursor, from, to);
		setListAdapter(adapter);
		// Animation
		AnimationSet set = new AnimationSet(true);
		// Each row fades from alpha 0 to 1 and slides down from one row-height above its place,
		// both over 100 ms. A delay of 0.5 starts each row 50 ms after the one before it.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		getListView().setLayoutAnimation(controller);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		// Parent method
		super.onCreateContextMenu(menu, v, menuInfo);

		// Get the row ID
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		long id = info.id;

		// Set the menu title
		if (id != -1) {
			menu.setHeaderTitle(adBlockerDao.getWhiteListUrl(id));
		}

		// Delete entry
		menu.add(Menu.NONE, 11, Menu.NONE, R.string.Commons_Delete);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean returnValue = false;

		switch (item.getItemId()) {
		
			// Delete entry
			case 11:
				// Deletes by the _id taken from the long-pressed row, then drops the cache and
				// refreshes, as the static helpers do.
				adBlockerDao.db.execSQL("DELETE FROM ADBLOCK_WHITELIST WHERE _id = " + info.id + ";");
				AppSettings.getInstance().whiteListCache = null;
				refreshList();
				returnValue = true;
				break;
	
			default:
				returnValue = super.onContextItemSelected(item);
		}

		return returnValue;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Parent method
		super.onCreateOptionsMenu(menu);
		
		// Standard menu
		menu.add(0, 1, 0, R.string.Commons_Add).setIcon(R.drawable.ic_menu_add);
		// Ids 1 and 2 are the cases dispatched in onMenuItemSelected.
		menu.add(0, 2, 0, R.string.Commons_Clear).setIcon(R.drawable.ic_menu_delete);
		
		// OK
		return true;
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		boolean returnValue = false;
		
		switch(item.getItemId()) {
			
			// Add a url to the whitelist
			case 1:
				
				// Layout
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setCancelable(true);
				alert.setIcon(android.R.drawable.ic_input_add);
				alert.setTitle(getResources().getString(R.string.AdBlockerWhiteListActivity_AddMessage));
				alert.setInverseBackgroundForced(true);
				// the edit text
				EditText input = new EditText(this);
				// The URI variation gives a keyboard suited to typing addresses.
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				alert.setView(input);
				// Buttons
				alert.setInverseBackgroundForced(true);
				// The listener receives the EditText itself, so the text is read only when OK is
				// pressed.
				alert.setPositiveButton(getResources().getString(R.string.Commons_Ok), new AddPositiveListener(this, input));
				alert.setNegativeButton(getResources().getString(R.string.Commons_Cancel), new AddCancelListener(this));
				
				// Show
				alert.create().show();
				
				returnValue = true;
				break;
				
			// Clear all
			case 2:
				ApplicationUtils.showConfirmDialog(this,
									R.string.AdBlockerWhiteListActivity_ClearMessage,
									new ClearConfirmListener(this));
				
				returnValue = true;
				break;
				
			default:
				returnValue = super.onMenuItemSelected(featureId, item);
				
		}
		
		return returnValue;
	}
	
}
