/*
 * Builds a prompt dialog from the dialog_prompt layout with a message, an OK button and a Cancel
 * button. Each button carries its dialog as its view tag, so the shared clickListener can dismiss
 * whichever dialog the pressed button belongs to.
 */
package com.nortarex.plug.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syratec.www.hma.R;

public class CommonDialog {

	/**
	 * Shared by every dialog this instance builds; it needs a Button whose tag holds its Dialog,
	 * or the casts fail.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Dialog dialog=(Dialog) ((Button) v).getTag();
			dialog.dismiss();
		}
	};

	/** 
	 * 提示对话框 
	 */  
	public Dialog showPromptDialog(Context context ,String content,int width,int height ,View.OnClickListener listener ){
		final Dialog  dialog = new Dialog(context,R.style.MyDialog);   
		dialog.setContentView(R.layout.dialog_prompt); 
		// Both sizes are applied when either is nonzero, so (600, 0) also writes height 0; (0, 0)
		// keeps the size from the MyDialog style.
		if(width!=0 ||height!=0){
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = width;
			params.height=height;  
			dialog.getWindow().setAttributes(params); 
		}
		dialog.show();  
		TextView tvPrompt = (TextView) dialog.findViewById(R.id.tvPrompt);
		tvPrompt.setText(content);
		Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
		btnOK.setTag(dialog);
		// A caller's listener replaces the dismiss behavior for OK, so that listener must dismiss
		// the dialog itself, as UpdateManager's does.
		if(listener!=null) btnOK.setOnClickListener(listener);
		else{
			btnOK.setTag(dialog);
			btnOK.setOnClickListener(clickListener);
		}
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setTag(dialog);
		btnCancel.setOnClickListener(clickListener);
		return dialog;
	}
}
