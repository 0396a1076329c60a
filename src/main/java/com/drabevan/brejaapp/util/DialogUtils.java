/*
 * Builds and shows user messages from string resource ids, resolving each id with context.getText.
 * The create methods only return a configured Dialog, so the caller still has to call show().
 * showToast displays its message at once. The two-button dialogs share one builder path:
 * createConfirmDialog forwards to createTwoChoiceDialog.
 */
package com.drabevan.brejaapp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

public class DialogUtils {
	
	/**
	 * The returned progress dialog cannot be cancelled with the back button, so the caller must
	 * dismiss it when the work ends.
	 */
	public static Dialog createProgressDialog(Context context, int messageResourceId) {
		
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getText(messageResourceId));
		dialog.setCancelable(false);
		
		return dialog;
	}
	
	public static Dialog createMessageDialog(Context context, int titleResourceId, int messageResourceId, int okButtonResourceId) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getText(titleResourceId));
		builder.setMessage(context.getText(messageResourceId));
		// A null listener still closes the dialog when the button is tapped, because an
		// AlertDialog dismisses itself after any button click.
		builder.setPositiveButton(context.getText(okButtonResourceId), null);
		return builder.create();
	}
	
	/**
	 * Any listener may be null.
	 */
	public static Dialog createThreeButtonDialog(Context context, int titleResourceId, int messageResourceId, int positiveButtonResourceId , int neutralButtonResourceId,int negativeButtonResourceId,OnClickListener positiveListener, OnClickListener neutralListener, OnClickListener negativeListener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getText(titleResourceId));
		builder.setMessage(context.getText(messageResourceId));
		builder.setPositiveButton(context.getText(positiveButtonResourceId), positiveListener);
		// The platform decides where the positive, neutral and negative buttons appear on screen,
		// not the order of these calls.
		builder.setNeutralButton(context.getText(neutralButtonResourceId), neutralListener);
		builder.setNegativeButton(context.getText(negativeButtonResourceId), negativeListener);
		return builder.create();
	}
	
	public static Dialog createConfirmDialog(Context context, int titleResourceId, int messageResourceId, int positiveButtonResourceId, int negativeButtonResourceId, OnClickListener listener) {
		
		// The negative listener is passed as null, so the negative button only closes the dialog
		// and the listener runs only for the positive choice.
		return createTwoChoiceDialog(context, titleResourceId, messageResourceId, positiveButtonResourceId, negativeButtonResourceId, listener, null);
	}
	
	public static Dialog createTwoChoiceDialog(Context context, int titleResourceId, int messageResourceId, int positiveButtonResourceId, int negativeButtonResourceId, OnClickListener positiveListener, OnClickListener negativeListener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getText(titleResourceId));
		builder.setMessage(context.getText(messageResourceId));
		builder.setPositiveButton(context.getText(positiveButtonResourceId), positiveListener);
		builder.setNegativeButton(context.getText(negativeButtonResourceId), negativeListener);
		return builder.create();
	}
	
	public static Dialog createStringMessageDialog(Context context, int titleResourceId, String message, int okButtonResourceId) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getText(titleResourceId));
		// Unlike createMessageDialog, the message is given as text and is not looked up as a
		// resource.
		builder.setMessage(message);
		builder.setPositiveButton(context.getText(okButtonResourceId), null);
		return builder.create();
	}
	
	public static void showToast(Context context, int toastResourceId) {

		// The toast uses LENGTH_LONG and is shown immediately.
		Toast.makeText(context, context.getText(toastResourceId), Toast.LENGTH_LONG).show();
	}
}
