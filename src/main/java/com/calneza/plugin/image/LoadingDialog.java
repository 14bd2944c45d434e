/*
 * Themed loading dialog that inflates its layout in onCreate and writes any message set beforehand
 * into the view with id message. setMessage only stores the text, so it takes effect only if
 * called before the dialog is first created. setComponent is an empty hook that runs last in
 * onCreate for subclasses. The isCancel flag is only stored and returned.
 */
package com.calneza.plugin.image;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydario.arrowlock.R;
import com.plugin.datepicker.ResourceUtils;
import com.plugin.datepicker.StringUtils;

public class LoadingDialog extends Dialog {
	protected TextView tv;
	protected String message;
	View view = null;
	boolean isCancel = false;

	public LoadingDialog(Context context, int theme) {

		super(context, theme);
	}

	public LoadingDialog(Context context, String message, int theme) {
		this(context, theme);
		this.message = message;
	}

	public void setMessage(String message) {
		this.message=message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
            // A failed inflate is only logged, and the dialog then has no content view.
            view=getLayoutInflater().inflate(R.layout.loading_progressdialog, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		if (view != null) {
        	setContentView(view);
        	if (!StringUtils.isNullorEmptyString(message)) {
        		tv = (TextView) view.findViewById(R.id.message);
        		if (tv != null) {
        			tv.setText(message);
        		}
        	}
        }

        setComponent();
	
	}

	/**
	 * Looks up a view by its resource name through ResourceUtils.
	 */
	protected View findViewById(String id){
		return findViewById(ResourceUtils.getViewId(this.getContext(),id));
	}

	protected void setComponent(){
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
