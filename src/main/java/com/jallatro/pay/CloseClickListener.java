/*
 * Close-icon handler for the payment chooser: rather than closing, it asks the dialog to show its
 * exit confirmation.
 */
package com.jallatro.pay;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    private PayChooseDialog dialog;
    
    CloseClickListener(PayChooseDialog dialog)
    {
    	this.dialog = dialog;
    }
    
    public final void onClick(View view)
    {
      dialog.showExitConfirm();
    }
}
