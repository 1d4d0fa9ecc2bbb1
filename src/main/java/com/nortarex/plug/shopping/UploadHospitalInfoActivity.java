/*
 * Form for recommending a hospital. The submit button checks the name field: when it is blank it
 * shows two hint texts, and otherwise it hides them and shows the entered name in a toast.
 */
package com.nortarex.plug.shopping;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.syratec.www.hma.R;

/**
 *推荐优质口腔
 * 
 */
public class UploadHospitalInfoActivity  extends BaseActivity{
	
	private EditText edi_hostpi_name;
	
	private TextView tv_null_tisi;	
	private TextView tv_nll;
	private Button btn_uh_submit;

	@Override
	public void setContentView() {
		setContentView(R.layout.shopping_upload_hospitalinfo);		
	}

	@Override
	public void initViews() {
		
		tv_nll=(TextView) findViewById(R.id.tv_nll);
		
		tv_null_tisi=(TextView) findViewById(R.id.tv_null_tisi);
		btn_uh_submit=(Button) findViewById(R.id.btn_uh_submit);
		edi_hostpi_name=(EditText) findViewById(R.id.edi_hostpi_name);
		
		
	}

	@Override
	public void initListeners() {
		btn_uh_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Input made only of whitespace counts as blank; the toast in the else branch uses
				// the untrimmed text.
				if (edi_hostpi_name.getText().toString().trim().equals("")) {
					
					tv_null_tisi.setVisibility(View.VISIBLE);
					tv_nll.setVisibility(View.VISIBLE);
				}else {
					tv_null_tisi.setVisibility(View.GONE);
					tv_nll.setVisibility(View.GONE);
					ToastShowMsg.getShowShortToash(edi_hostpi_name.getText().toString());
				}
				
			}
		});
		
	}

	@Override
	public void initData() {
		
		
	}

}
