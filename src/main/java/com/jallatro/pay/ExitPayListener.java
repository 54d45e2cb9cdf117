/*
 * Handler for the "quit paying" button of the exit confirmation: reports a cancelled payment to
 * the caller's callback, then closes both the alert and the chooser.
 */
package com.jallatro.pay;

import android.content.DialogInterface;

final class ExitPayListener
implements DialogInterface.OnClickListener
{
  private PayChooseDialog dialog;

  ExitPayListener(PayChooseDialog dialog) { this.dialog = dialog; }
  
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.dialog.callback.payResult(0, -2, "取消支付", "", "xo");
    dialogInterface.dismiss();
    this.dialog.dismiss();
  }
}
