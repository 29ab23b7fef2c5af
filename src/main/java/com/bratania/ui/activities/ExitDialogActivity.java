/*
 * Shows the exit confirmation as a full-width dialog with two checkboxes, one to clear history and
 * one to stop asking. Both start from the EXIT_CLEAR_HISTORY and EXIT_DONT_PROMPT preferences in
 * AppSettings. OK and Cancel are handled by separate listener classes that receive this activity,
 * and the checkbox and flag fields are package-visible so those classes can read them.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratania.R;
import com.bratania.settings.AppSettings;
import com.bratania.utils.ImmersiveUtils;

/**
 * A simple modal Dialog Activity.
 */
public class ExitDialogActivity extends Activity {
    CheckBox clearHistoryBox;
    CheckBox rememberBox;   

    boolean clearHistory=false;
    boolean dontPrompt=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Window w=getWindow();
        
        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	ImmersiveUtils.setupDecorView(w.getDecorView());
        }

        setContentView(R.layout.exit_dialog);
        
        WindowManager.LayoutParams params=getWindow().getAttributes();                
        if (params!=null) {
            // The width matches the parent and the height wraps the content, so the dialog spans
            // the screen width and stays only as tall as its controls.
            params.width=WindowManager.LayoutParams.MATCH_PARENT;
            params.height=WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(params);
        }
        
        Button b1=(Button)findViewById(R.id.edlg_ok);
        Button b2=(Button)findViewById(R.id.edlg_cancel);
        clearHistoryBox=(CheckBox)findViewById(R.id.edlg_cbClearHis);
        rememberBox=(CheckBox)findViewById(R.id.edlg_cbRemember);
           
        AppSettings s=AppSettings.getInstance();
        // With no AppSettings instance, both flags stay false and the checkboxes start unchecked.
        if (s!=null) {
            clearHistory=s.preferences.getBoolean("EXIT_CLEAR_HISTORY", false);
            dontPrompt=s.preferences.getBoolean("EXIT_DONT_PROMPT", false);
        }
        
        clearHistoryBox.setChecked(clearHistory);
        rememberBox.setChecked(dontPrompt);        
    
        b1.setOnClickListener(new OkClickListener(this));        
        b2.setOnClickListener(new CancelClickListener(this));        
    }    
}
