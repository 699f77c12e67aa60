/*
 * Shows a dialog with a phone number and two buttons: call starts a phone call to the shown number
 * through the activity system, and cancel closes the dialog.
 */
package com.ixvoza.band2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;

public class CallDialog extends Dialog implements View.OnClickListener
{
    private View rootView;
    private TextView phoneText, cancelButton, callButton;
    private Context context;
    
    /**
     * Builds the content once: it inflates the layout, gives all three texts AppConfig.typeface
     * and makes this dialog the click listener for both buttons.
     */
    public CallDialog(Context context)
    {
        super(context);
        this.context = context;
        LayoutInflater inflater = getLayoutInflater();
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.call_dialog, null);
        
        phoneText = (TextView)rootView.findViewById(R.id.phoneText);
        cancelButton = (TextView)rootView.findViewById(R.id.cancelButton);
        callButton = (TextView)rootView.findViewById(R.id.callButton);
        
        phoneText.setTypeface(AppConfig.typeface);
        cancelButton.setTypeface(AppConfig.typeface);
        callButton.setTypeface(AppConfig.typeface);
        
        setContentView(rootView);
        
        cancelButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.cancelButton:
            {
                dismiss();
                break;
            }
            case R.id.callButton:
            {
                // Only spaces are removed, so any other characters in the text go into the tel:
                // URI unchanged. The dialog stays open after the call starts.
                String number = phoneText.getText().toString().replaceAll(" ", "");
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                // without it startActivity throws SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                context.startActivity(intent);
                break;
            }
        }
    }
}
