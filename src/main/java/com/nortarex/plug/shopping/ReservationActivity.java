/*
 * Collects a name and a date for a reservation. A dialog with a DatePicker writes the chosen date
 * into the time field. On submit, a blank name shows the required-field hints; otherwise the hints
 * are hidden and the name appears in a short toast. Views are found in initViews and used by the
 * handlers set in initListeners.
 */
package com.nortarex.plug.shopping;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.syratec.www.hma.R;

/**
 * 预约
 */
public class ReservationActivity extends BaseActivity{

	private Button btn_res_submit;
	private Button time_choice_btn;
	private EditText edi_time;
	private DatePicker date_picker;
	
	private EditText edi_name;
	private TextView tvr_nll,tvr_null_tisi;
	private Button btn_sure_time;
	private Dialog dialog;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.shopping_reservation);
	}

	@Override
	public void initViews() {
		
		btn_res_submit = (Button) findViewById(R.id.btn_res_submit);
 		time_choice_btn = (Button) findViewById(R.id.time_choice_btn);
 		edi_time = (EditText) findViewById(R.id.edi_time);
 		edi_name = (EditText) findViewById(R.id.edi_name);
 		tvr_nll = (TextView) findViewById(R.id.tvr_nll);
 		tvr_null_tisi = (TextView) findViewById(R.id.tvr_null_tisi);
	}

	@Override
	public void initListeners() {
		
		time_choice_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setTimeDialog();
			}
		});
		btn_res_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					// Trimming first means a name made only of spaces counts as empty and shows
					// both hints.
					if(edi_name.getText().toString().trim().equals("")){
						tvr_null_tisi.setVisibility(View.VISIBLE);
						tvr_nll.setVisibility(View.VISIBLE);
					}else{
						tvr_null_tisi.setVisibility(View.GONE);
						tvr_nll.setVisibility(View.GONE);
						// The toast shows the name as typed, not trimmed.
						ToastShowMsg.getShowShortToash(edi_name.getText().toString());
					}

			}
		});
		
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * 时间选择器
	 */
    public void setTimeDialog(){
    		/**
    		 * new 一个Dialog，并且配置dialog样式
    		 */
    		dialog = new Dialog(this, R.style.CustomDialogs);
    		/**
    		 * 给dialog设置view样式
    		 */
    		dialog.setContentView(R.layout.shoppping_dialog_time);
    		// The picker and the confirm button belong to the dialog's own layout, so they are
    		// looked up on the dialog after its setContentView, not on the activity.
    		date_picker = (DatePicker)dialog.findViewById(R.id.date_picker);
    		btn_sure_time = (Button)dialog.findViewById(R.id.btn_sure_time);
    		btn_sure_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// DatePicker months are zero-based, hence the + 1; %02d pads to two digits, so
					// month index 0 and day 7 become 01 and 07.
					StringBuffer sb = new StringBuffer();  
		               sb.append(String.format("%d-%02d-%02d",   
		            	                        date_picker.getYear(),   
		            	                        date_picker.getMonth() + 1,   
		            	                        date_picker.getDayOfMonth()   
		            	                        ));  
		               edi_time.setText(sb);
		               // Closes whichever dialog the field holds at click time; each call to
		               // setTimeDialog replaces it with a new one.
		               dialog.cancel();
				}
			});
    		/**
    		 * 恩，显示出来
    		 */
    		
    		dialog.show();
       
    }

}
