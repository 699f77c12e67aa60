/*
 * Shows a dialog with no title, a close button and one of two image pairs, chosen by the type
 * passed to the constructor. The dialog closes through the close button or a touch outside it.
 */
package com.ixvoza.band2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixvoza.band2.R;

public class ImageChoiceDialog extends Dialog
{
    private ImageView firstImageA, firstImageB, secondImageA, secondImageB, closeButton;
    private View rootView;
    
    public ImageChoiceDialog(Activity activity, int type)
    {
        super(activity);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is requested before setContentView further down, because window features must come
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_layout, null);
        
        closeButton = (ImageView)rootView.findViewById(R.id.closeButton);
        firstImageA = (ImageView)rootView.findViewById(R.id.firstImageA);
        firstImageB = (ImageView)rootView.findViewById(R.id.firstImageB);
        secondImageB = (ImageView)rootView.findViewById(R.id.secondImageB);
        secondImageA = (ImageView)rootView.findViewById(R.id.secondImageA);
        
        // The close button dismisses through a separate listener that holds a reference to this
        // dialog.
        closeButton.setOnClickListener(new DismissClickListener(this));
        
        // Only type 0 shows the first pair; any other value, negatives included, shows the second.
        // The hidden pair is set to GONE, so it takes no space in the layout.
        if(type == 0)
        {
            firstImageA.setVisibility(View.VISIBLE);
            firstImageB.setVisibility(View.VISIBLE);
            
            secondImageA.setVisibility(View.GONE);
            secondImageB.setVisibility(View.GONE);
        }
        else
        {
            firstImageA.setVisibility(View.GONE);
            firstImageB.setVisibility(View.GONE);
            
            secondImageA.setVisibility(View.VISIBLE);
            secondImageB.setVisibility(View.VISIBLE);
        }
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
    }
}
