/*
 * Lets the user view, add, delete and clear stored mobile-view URLs kept in the MOBILE_VIEW_URL
 * table of AdBlockRuleStore. Each change writes to the database, sets the cached mobileViewUrls in
 * AppSettings to null and then calls refreshList, which queries again and builds a new cursor
 * adapter. The options menu uses id 1 to add and id 2 to clear, and the context menu uses id 11 to
 * delete one row.
 */
package com.bratania.ui.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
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

public class MobileViewListActivity extends ListActivity {
	AdBlockRuleStore database;
	private SimpleCursorAdapter adapter;
	private Cursor cursor;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_view_list_activity);
		setTitle(R.string.MobileViewListActivity_Title);

		database = new AdBlockRuleStore(this);
		// The store must be opened before refreshList reads from it.
		database.open();
		registerForContextMenu(getListView());

		refreshList();
	}


	@Override
	protected void onDestroy() {

		// Closes the helper and the last cursor created by refreshList.
		database.dbHelper.close();
		cursor.close();
		
		super.onDestroy();
	}	

	
	final void refreshList() {
		// Every refresh replaces the cursor and the adapter; the activity manages each new cursor.
		cursor = database.getMobileViewUrls();
		startManagingCursor(cursor);

		// Fields to read is always the same
		String[] from = new String[] { "url" };
		// Only the "url" column is shown. SimpleCursorAdapter also needs an "_id" column in the
		// cursor, and its value is the row id used by the context menu.
		int[] to = new int[] { R.id.MobileViewListRow_Title };

		adapter = new SimpleCursorAdapter(this, R.layout.mobile_view_list_row,
				cursor, from, to);
		setListAdapter(adapter);

		// Animate list
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		// Each row slides down from one row-height above its place while fading in over 100 ms.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		// The 0.5 delay starts each row's animation half an animation length after the previous
		// one.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		getListView().setLayoutAnimation(controller);
	}

	/** Removes all mobile view URLs and reloads the list. */
	final void clearMobileViewUrls() {
		database.db.execSQL("DELETE FROM MOBILE_VIEW_URL;");
		// Setting the AppSettings cache to null here and after each add or delete keeps it from
		// holding an old list.
		AppSettings.getInstance().mobileViewUrls = null;
		refreshList();
	}

	/** Stores a new mobile view URL and reloads the list. */
	final void addMobileViewUrl(String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		database.db.insert("MOBILE_VIEW_URL", null, values);
		AppSettings.getInstance().mobileViewUrls = null;
		refreshList();
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		long id = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
		// A header is added only when the pressed item has a row id.
		if (id != -1) {
			menu.setHeaderTitle(database.getMobileViewUrlById(id));
		}

		// add delete option
		menu.add(0, 11, 0, R.string.Commons_Delete);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo ctxMenu = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 11:
			// ctxMenu.id is the _id of the pressed row, so only that URL is deleted.
			this.database.db.execSQL("DELETE FROM MOBILE_VIEW_URL WHERE _id = " + ctxMenu.id + ";");
			
			AppSettings.getInstance().mobileViewUrls = null;
			refreshList();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.Commons_Add)
				.setIcon(R.drawable.ic_menu_add);
		menu.add(0, 2, 0, R.string.Commons_Clear).setIcon(
				R.drawable.ic_menu_delete);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// add
			final AlertDialog.Builder addAlert = new AlertDialog.Builder(this);
			addAlert.setCancelable(true);
			addAlert.setIcon(android.R.drawable.ic_input_add);
			addAlert.setTitle(this.getResources().getString(
					R.string.MobileViewListActivity_AddMessage));
			// AlertDialog is using "inverse" theme
			addAlert.setInverseBackgroundForced(true);

			final EditText ruleNameInput = new EditText(this);
			// The input is set up for entering a URL; AddSubmitListener receives this field when
			// OK is pressed.
			ruleNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			addAlert.setView(ruleNameInput);

			addAlert.setInverseBackgroundForced(true);
			addAlert.setPositiveButton(this.getResources().getString(
					R.string.Commons_Ok), new AddSubmitListener(this, ruleNameInput));
			addAlert.setNegativeButton(this.getResources().getString(
					R.string.Commons_Cancel), new AddNegativeListener(this));
			addAlert.create().show();
			return true;
		case 2:
			// clear
			ApplicationUtils.showConfirmDialog(this, R.string.MobileViewListActivity_ClearMessage, new ClearMessageListener(this));
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}


}
