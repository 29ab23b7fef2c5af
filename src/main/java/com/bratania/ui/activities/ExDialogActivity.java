/*
 * Lists a directory as a simple file browser. It starts from the path in the launching intent's
 * data URI and sorts entries with FileComparator. Whenever the current path is not "/sdcard", it
 * also adds a go-back row at the top. Each row is a map holding a title, an info path and an img
 * drawable ID, and the img value decides whether a tap moves between directories or returns the
 * file. The chosen file goes back as a file URI, together with the OPSTR operation the browser was
 * started with. In "explorer" mode long clicks are handled too.
 */
package com.bratania.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.utils.FileComparator;
import com.bratania.utils.ImmersiveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple file browser.
 *
 */
public class ExDialogActivity extends ListActivity {
    /**
     * currentPath and items are package-visible so that browseTo, the list adapter and the
     * long-click listener can read and replace them.
     */
    String currentPath="/sdcard";
    private String operation=null;
    List<Map<String, Object>> items;
    private String selectedFile=null;

    /**
     * Shows a short toast with the given message.
     */
    static void showToast(ExDialogActivity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists the content of the given path.
     */
    static void browseTo(ExDialogActivity activity, String path) {
        // The path must be set before buildFileList runs, and the list must be rebuilt before the
        // new adapter reads it.
        activity.currentPath = path;
        activity.items = activity.buildFileList();
        activity.setListAdapter(new FileListAdapter(activity, activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);                
        	ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }

        Intent intent=getIntent();                        
        // The intent must carry extras with "explorer_title" and "OPSTR" and a data URI naming the
        // start directory, because none of these are checked for null.
        Bundle bundle=intent.getExtras();                
        
        final String title = bundle.getString("explorer_title");
        
        operation=bundle.getString("OPSTR");
        
        Uri uri = intent.getData();       
        currentPath = uri.getPath();
    
        setTitle(title);
        
        items=buildFileList(); 
            
        FileListAdapter adapter = new FileListAdapter(this, this);
        setListAdapter(adapter);  
        
        Display display=getWindowManager().getDefaultDisplay();        
        WindowManager.LayoutParams params=this.getWindow().getAttributes();
        // The window is sized to the full display width and height.
        params.height=display.getHeight();
        params.width=display.getWidth();
        getWindow().setAttributes(params);
                
        ListView list=getListView();
        list.setBackgroundColor(Color.WHITE);
        // A cache color hint of 0 stops the list from drawing a default color over its white
        // background while scrolling.
        list.setCacheColorHint(0);
        list.setDivider(new ColorDrawable(Color.TRANSPARENT));
        list.setDividerHeight(2);
        
        if ("explorer".equals(operation)) {
            list.setOnItemLongClickListener(new FileLongClickListener(this));
        }
    }
    
    /*
     * Build the file list for the current path.
     * */
    final List<Map<String, Object>> buildFileList() {
        List<Map<String, Object>> myItems = new ArrayList<Map<String, Object>>();
        final File file = new File(currentPath);
        // listFiles returns null for a path that is not a readable directory. The list then holds
        // at most the go-back row.
        File[] files = file.listFiles();
        
        if(files!=null) {
            try {
                // If sorting fails, the exception is dropped and the entries keep the order
                // listFiles returned.
                Arrays.sort(files, new FileComparator());            
            }
            catch(Exception e) {
                ;
            }
        }
        
        // The go-back row points at the parent directory, so "/sdcard/Download" gets a row leading
        // to "/sdcard". Because this row comes first, file rows start at index 1.
        if(!currentPath.equals("/sdcard")) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", getString(R.string.opendialog_goback));
            item.put("info", file.getParent());
            item.put("img", R.drawable.ex_back);
            myItems.add(item);
        }
        
        if(files!=null) {
            for(int i = 0; i < files.length; i++) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("title", files[i].getName());
                    item.put("info", files[i].getPath());
                    
                    if(files[i].isDirectory()) {
                        item.put("img", R.drawable.ex_folder);
                    }
                    else {
                        item.put("img", R.drawable.ex_doc);
                    }
                    myItems.add(item);
                }
            }
        
        return myItems;
    }

    /*
     * Open the file/folder select by the user.
     * */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        try {
            // Rows with the folder or back icon are navigation. Any other icon means a file, which
            // is returned to the caller.
            int image=(Integer)items.get(position).get("img");            
            if (image!=R.drawable.ex_folder && image!=R.drawable.ex_back) {                
                String selected = (String)items.get(position).get("info");
                returnFile(selected);
            } 
            else {
                currentPath = (String)items.get(position).get("info");            
                // The back row's info is null when the directory has no parent, and in that case
                // the list is not rebuilt.
                if (currentPath!=null) {
                    items = buildFileList();
                    FileListAdapter adapter = new FileListAdapter(this, this);        
                    setListAdapter(adapter);        
                }                
            }
        } 
        catch(Exception e) {                        
            // Any failure while handling the tap is swallowed, so the tap simply does nothing.
            ;
        }
    }
        
    /**
     * Finish this activity, passing back the path of the selected file.
     * @param path a path
     */
    final void returnFile(String path) {
        Bundle bundle=new Bundle();
        bundle.putString("results", "Thanks");
        // OPSTR is returned unchanged, so the caller can tell which operation this browse served.
        bundle.putString("OPSTR",operation);
        
        Intent intent=new Intent();
    	intent.putExtras(bundle);
    	// The path goes back as a file URI, so the caller reads it with getData().getPath().
    	intent.setDataAndType(Uri.fromFile(new File(path)), "vnd.android.cursor.dir/huohou.explorer.file");
    	
    	setResult(RESULT_OK, intent); 
    	finish();
    }
}
