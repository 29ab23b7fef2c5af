/*
 * Hosts a DownloadView that pages through downloads and sends the user's actions to
 * DownloadManager. While the activity is in the foreground it is registered on the EventBus and
 * forwards every event to the view, and download notifications are cleared and disabled; onPause
 * restores both. openFile chooses a viewer intent by MIME type, hands HTML back to the caller as a
 * new-tab request and passes APK files to the package installer. Context-menu items carry the URL
 * and file path in their intent extras, and onMenuItemSelected dispatches on the item ID.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.bratania.R;
import com.bratania.events.BrowserEventListener;
import com.bratania.events.EventBus;
import com.bratania.ui.components.DownloadManager;
import com.bratania.ui.components.DownloadView;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.FileUtils;
import com.bratania.utils.ImmersiveUtils;

import java.io.File;

/**
 * Downloads activity. 
 */
public class DownloadsActivity extends Activity implements BrowserEventListener {
    static final String TAG=DownloadsActivity.class.getSimpleName();
    private DownloadView downloadView;

    /**
     * Creates the activity
     * @param savedInstanceState saved state 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }
        setContentView(R.layout.downloads_activity);        
            
        downloadView = (DownloadView) findViewById(R.id.downloadview);
        downloadView.setOnFinishBtnClickListener(new FinishButtonListener(this));
        downloadView.init(this);

        // The intent is handled after init, so the page requested by EXTRA_ID_OPEN applies to a
        // view that is already set up.
        handleIntent(getIntent()); 
    }    
    
    /**
     * Handles an intent to open a download page
     * @param intent a passed intent
     */
    private void handleIntent(Intent intent) {
        if (intent!=null) {
            // A missing extra gives page index 0, the first page.
            int tabIndex=intent.getIntExtra("EXTRA_ID_OPEN", 0);
            if (downloadView!=null)
                downloadView.setPageTo(tabIndex);
        }      
    }
    
    /**
     * New intent call back.
     * @param intent new intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When an existing instance receives a new intent, the requested page is applied to the
        // view that is already showing.
        handleIntent(intent);
    }    
        
    /**
     * Registers this view for event updates, clears all down load notifications.
     */
    @Override
    protected void onResume() {        
        // Registering here and unregistering in onPause ties event delivery to the time the
        // activity is in the foreground.
        EventBus.getInstance().register(this);
        
        // While the list is visible, existing download notifications are cleared and new ones are
        // suppressed. onPause turns them back on.
        DownloadManager.cancelAllNotifications();
    	DownloadManager.setNotificationsEnabled(false);
        
        if (downloadView!=null) {
            downloadView.reloadAll();
        }
        super.onResume();
    }

    /**
     * The file tapped in the file browser (request 3) opens as a finished download does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the file browser. Its result carries a file URI, so getPath gives the
        // local path that openFile expects.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            openFile(data.getData().getPath());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters this view for events.
     */
    @Override
    protected void onPause() {
        EventBus.getInstance().unregister(this);
	    DownloadManager.setNotificationsEnabled(true);    	    	    
	    DownloadManager.peekInstance();
	    
        super.onPause();
    }        
    
    /**
     * Destroys the activity. 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Open a file.
     * @param fullPath, full path of the downloaded file
     */
    public final void openFile(String fullPath) {
        File file = new File(fullPath);
        
        // A path that no longer exists is ignored silently.
        if (file.exists()) {
            String mimeType = FileUtils.getMimeType(file);
            
            //HTML files are passed back to be opened in a new tab.
            if (mimeType.startsWith("video")) {
                // Video, audio and image files open with a wildcard subtype, so any app that
                // handles that media family can take the file.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);                
                intent.setDataAndType(Uri.fromFile(new File(fullPath)), "video/*");
				this.startActivity(intent);
            }
            else if (mimeType.startsWith("audio")) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);                
                intent.setDataAndType(Uri.fromFile(new File(fullPath)), "audio/*");
				this.startActivity(intent);
            }
            else if (mimeType.startsWith("image")) {
            	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);            	
                intent.setDataAndType(Uri.fromFile(new File(fullPath)), "image/*");
				this.startActivity(intent);
            }
            else if (mimeType.equals("text/plain")) {                
            	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            	intent.setDataAndType(Uri.fromFile(new File(fullPath)), "text/*");
				this.startActivity(intent);
            
            }               
            else if (mimeType.equals("text/html")) {
            	Intent resultIntent=new Intent();
                resultIntent.putExtra("EXTRA_ID_NEW_TAB", true);
                resultIntent.putExtra("EXTRA_ID_URL", fullPath);
                
                // When this activity is embedded in a parent activity, the result is set on the
                // parent, because that is the activity the caller gets a result from.
                if (getParent()!=null) {
                    getParent().setResult(RESULT_OK, resultIntent);
                }
                else {
                    setResult(RESULT_OK, resultIntent);
                }

                finish();
            }
            else {
                // The check is on the ".apk" suffix, and it is case-sensitive, so "app.APK" opens
                // as a generic application file.
                if (fullPath.endsWith("apk")) {
                    installApk(fullPath);
                }
                else {                    
                	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);                
                    intent.setDataAndType(Uri.fromFile(new File(fullPath)), "application/*");
    				this.startActivity(intent);                    
                }
            }
        }
    }    
    
        
    /**
     * Installs an APK.
     */
    final void installApk(String fullPath) {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://"+fullPath), "application/vnd.android.package-archive");
        startActivityForResult(intent,14);		
    }
    

    /**
     * Creates a menu. Only on the second page.
     * @param menu a menu
     * @return true if the menu was created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result=false;    	
        // The menu exists only while the pager is on index 1. Returning false elsewhere means no
        // options menu is shown.
        if (downloadView.getViewPagerIndex()==1) { 
	        result=true;
	        super.onCreateOptionsMenu(menu);
	        // Item ID 1 is handled in onMenuItemSelected, where it clears every download task.
	        menu.add(0, 1, 0, R.string.DownloadListActivity_RemoveCompletedDownloads)
	    	    		.setIcon(R.drawable.ic_menu_delete);
        }
        
        return result;
    }        
    
    /**
     * Handle the menu selection. Contextual.  
     * @param featureId feature id
     * @param item a menu item
     * @return true if the selection was handled
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item!=null) {   
            // Context-menu items pass their target in the extras of their intent, under
            // EXTRA_ID_URL and EXTRA_ID_FULLPATH.
            Bundle bundle=null;
            
            if (item.getIntent()!=null) {
                bundle=item.getIntent().getExtras();
            }
            
            // Every case below returns true, even when the bundle or its values are missing, so
            // the selection counts as handled and does not reach super.
            switch (item.getItemId()) {
            case 1:
                DownloadManager.getInstance(this).clearAllTasks();
                return true;
            case 2: 
                if (bundle!=null) {
                    String fullPath=bundle.getString("EXTRA_ID_FULLPATH");
                    if (!TextUtils.isEmpty(fullPath)) {
                        openFile(fullPath);
                    }
                }
                    
                return true;
            // ID 3 starts the same URL downloading again into the same path.
            case 3:
                if (bundle!=null) {
                    String url=bundle.getString("EXTRA_ID_URL");
                    String fullPath=bundle.getString("EXTRA_ID_FULLPATH");
                    if (!TextUtils.isEmpty(fullPath)) {                    
                        DownloadManager adm=DownloadManager.getInstance(this);
                        adm.startDownloadTo(url, fullPath);                    
                    }
                }
                    
                return true;
            // ID 4 cancels the task at once. ID 5 first asks for confirmation, and
            // DeleteConfirmListener then works with the path and the URL.
            case 4:
            case 5:
                if (bundle!=null) {
                    String url=bundle.getString("EXTRA_ID_URL");
                    String fullPath=bundle.getString("EXTRA_ID_FULLPATH");
                    
                    if (item.getItemId()==5) {
                        ApplicationUtils.showNoticeDialog(this,
                                R.string.Commons_Notice_Delete, R.string.Commons_Ok, 
                                new DeleteConfirmListener(this, fullPath, url));
                    }
                    else { 
                        DownloadManager.getInstance(this).cancelTask(url);
                    }
                }
                
                return true;
            case 6: 
                if (bundle!=null) {
                    String url=bundle.getString("EXTRA_ID_URL");
                    String fullPath=bundle.getString("EXTRA_ID_FULLPATH");
                    
                    // Pausing is keyed by URL but runs only when the item also has a file path.
                    if (!TextUtils.isEmpty(fullPath)) {
                        DownloadManager.getInstance(this).pauseTask(url);
                    }
                }
                    
                return true;
            case 7: 
                if (bundle!=null) {
                    String url=bundle.getString("EXTRA_ID_URL");
                    String fullPath=bundle.getString("EXTRA_ID_FULLPATH");
                    if (!TextUtils.isEmpty(fullPath)) {
                    	DownloadManager.getInstance(this).resumeDownload(url, fullPath);
                    }
                }
                    
                return true;
            // ID 8 copies the download URL to the clipboard and shows the toast text.
            case 8:
            	if (bundle!=null) {
                    String url=bundle.getString("EXTRA_ID_URL");            	
                    if (!TextUtils.isEmpty(url)) {
                    	ApplicationUtils.copyToClipboard(this, 
                        		url, getString(R.string.Commons_UrlCopyToastMessage));
                    }
                }
                
                return true;
            default:
                break;
            }
        }
            
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Publishes events to the download view 
     */
    @Override
    public final void onEvent(String event, Object o) {
        // Every bus event is passed to the view, which decides how to react.
        downloadView.onEvent(event, o);        
    }     
        
}
