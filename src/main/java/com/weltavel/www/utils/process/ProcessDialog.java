/*
 * A cancelable loading dialog built from a fixed theme and layout, with show and dismiss locked
 * against overriding. An AsyncTask given to a constructor is cancelled, with interruption, when
 * the user cancels the dialog; without one, cancelling only closes the dialog.
 */
package com.weltavel.www.utils.process;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.weltavel.www.R;

public class ProcessDialog extends Dialog {

	AsyncTask mAsyncTask = null;

	private final DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (mAsyncTask != null)
				mAsyncTask.cancel(true);
		}
	};

	public ProcessDialog(Context context) {
		super(context, R.style.Theme_Light_CustomProcessDialog);
		setCancelable(true);
		setContentView(R.layout.loading_process_dialog);
		setOnCancelListener(mCancelListener);
	}

	public ProcessDialog(Context context, int resID) {
		this(context);
	}

	public ProcessDialog(Context context, CharSequence title) {
		this(context);
	}

	public ProcessDialog(Context context, AsyncTask asyncTask) {
		this(context);
		// Assigned after this(context) has already registered the cancel listener, which still
		// works because the listener reads this field at cancel time.
		mAsyncTask = asyncTask;
	}

	public ProcessDialog(Context context, CharSequence title,
			AsyncTask asyncTask) {
		this(context, title);
		mAsyncTask = asyncTask;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

	@Override
	public final void show() {
		super.show();
	}
}
