/*
 * Click listener that dismisses the ImageChoiceDialog it holds; that dialog gives it to its close
 * button.
 */
package com.ixvoza.band2.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final ImageChoiceDialog dialog;
    
    DismissClickListener(ImageChoiceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
