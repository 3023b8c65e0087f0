/*
 * Dialog that shows a tip text and a frame animation from R.layout.loading_dialog. Text given
 * before onCreate is kept in the text field and applied once the views are found. The animation
 * starts in the show listener that onCreate installs.
 */
package com.lorvelia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.wheredecoration.R;

public class LoadingDialog extends Dialog {

	private String text;
	private TextView textView;
	private ImageView spaceshipImage;
	
	public LoadingDialog(Context context, int theme,String string) {
		super(context, theme);
		this.text =string;
		// textView is only assigned in onCreate, so the string reaches the view through the text
		// field, which onCreate and onShow apply.
		if(textView!=null)
		textView.setText(string);
		Log.i("osme", "LoadingDialogtheme");
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		Log.i("osme", "LoadingDialogtheme");
	}
	
	protected LoadingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		Log.i("osme", "LoadingDialogthemeLoadingDialog");
	}

	public LoadingDialog(Context context) {
		super(context);
		Log.i("osme", "LoadingDialog");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		
		
		textView = (TextView) findViewById(R.id.tipTextView);
		spaceshipImage = (ImageView) findViewById(R.id.img);

		if(text!=null)
			textView.setText(text);
		
		this.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				// The img view in loading_dialog must hold an AnimationDrawable; any other
				// drawable makes this cast throw ClassCastException when the dialog is shown.
				AnimationDrawable spaceshipAnimation = (AnimationDrawable) spaceshipImage
						.getDrawable();
				
				if(text!=null)
					textView.setText(text);
				
				spaceshipAnimation.start();
			}
		});
	}
	
	
	
	/**
	 * Works before or after onCreate, because the stored text is applied again when the views are
	 * created and on each show.
	 */
	public void setMessage(String msg){
		text  = msg;
		if(textView!=null){
			textView.setText(msg);
		}
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		super.setOnDismissListener(listener);
		// spaceshipImage is set only in onCreate; before that there is no animation to clear.
		if(spaceshipImage!=null)
		spaceshipImage.clearAnimation();
	}
	
}
