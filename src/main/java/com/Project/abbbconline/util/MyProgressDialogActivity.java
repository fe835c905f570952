/*
 * A Dialog using the R.style.NewDialog theme, whose show overloads configure a dialog passed in by
 * the caller with a title, cancel behaviour and a wrap-content ProgressBar as its whole content,
 * then display it. The shorter overloads fill in defaults and pass on to the seven-argument one.
 * Callers construct the dialog first, pass it to show, and close it with dismiss.
 */
package com.Project.abbbconline.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.Project.abbbconline.R;

public class MyProgressDialogActivity extends Dialog{


   public MyProgressDialogActivity show (Context context, CharSequence title,
                                         CharSequence message, MyProgressDialogActivity progressDialog) {
      // Defaults here: not indeterminate, not cancelable, no cancel listener, reached through the
      // five- and seven-argument overloads.
      return show(context, title, message, false,progressDialog);
   }

   public MyProgressDialogActivity show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate,MyProgressDialogActivity progressDialog) {
      return show(context, title, message, indeterminate, false, null,progressDialog);
   }

   public MyProgressDialogActivity show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate, boolean cancelable,MyProgressDialogActivity progressDialog) {
      return show(context, title, message, indeterminate, cancelable, null,progressDialog);
   }

   public MyProgressDialogActivity show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener, MyProgressDialogActivity progressDialog) {
      // Configures and shows the dialog that was passed in, not this one; a null progressDialog
      // throws NullPointerException on the next line.
      MyProgressDialogActivity dialog = progressDialog;
      dialog.setTitle(title);
      dialog.setCancelable(cancelable);
      dialog.setOnCancelListener(cancelListener);
      // Touches outside never cancel, so when cancelable is true only the back key cancels, which
      // then calls cancelListener.
      dialog.setCanceledOnTouchOutside(false);
      // The ProgressBar replaces the content, so showing the same dialog twice leaves one bar.
      dialog.setContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      dialog.show();
      return dialog;
   }

   public MyProgressDialogActivity(Context context) {
      // The theme comes from the R.style.NewDialog resource; the context is also the one the
      // ProgressBar in show should be built from.
      super(context, R.style.NewDialog);
   }

   /* (non-Javadoc)
    * @see android.app.Dialog#dismiss()
    */
   @Override
   public void dismiss () {
      super.dismiss();
   }
}
