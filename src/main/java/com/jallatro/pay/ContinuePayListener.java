/*
 * Handler for the "continue paying" button of the exit confirmation: it only dismisses that alert
 * and leaves the chooser open.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

final class ContinuePayListener
implements DialogInterface.OnClickListener
{
  ContinuePayListener(PayChooseDialog dialog) {}
  
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
