/*
 * Lists departments. Setting up the views requests the department list from get.php with
 * part=department_list, and the reply reaches handlerMsg through the base handler as WHAT_DATA. A
 * parsed, non-empty list goes to the adapter; anything else shows the failure view. Tapping a row
 * stores the department name in the appointInfo preferences and opens the doctor list with that
 * department's apartment value.
 */
package com.nortarex.plug.appointment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.appointment.adapter.AppointmentdpAdapter;
import com.nortarex.plug.appointment.entity.DepartmentEntity;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

/** 预约挂号科室页面 */
public class AppointmentDepartmentActivity extends AppointmentBaseActivity {
	private AppointmentdpAdapter adapter;
	private List<DepartmentEntity> list = new ArrayList<DepartmentEntity>();

	private ListView listView;
	private String jsonstring;

	/**
	 * The request code passed to NetWork.get and matched in handlerMsg; it must differ from
	 * NetWork's error codes, which the base handler checks first.
	 */
	private final int WHAT_DATA = 9;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_appointment_section);
	}

	@Override
	public void initViews() {
		// initRefresh runs first so the progress, failure and content views are found before a
		// reply can switch them.
		initRefresh();
		listView = (ListView) findViewById(R.id.listView_appoint);
		// The adapter starts on the empty list and is given the parsed list later through setList.
		adapter = new AppointmentdpAdapter(list);
		listView.setAdapter(adapter);
		sendRefresh();
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AppointItem());
	}

	@Override
	public void initData() {
		initTitle();
	}

	protected void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.appointment_department_list);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** listview点击监听事件 */
	class AppointItem implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the name is stored before
			// the next activity starts.
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("appointInfo", 0);
			SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
			editor.putString("department_name", AppointmentDepartmentActivity.this.list.get(position).getName());
			editor.commit();
			Intent intent = new Intent(getApplicationContext(), AppointmentDoctorActivity.class);
			// The position indexes the list field directly, which holds the list set by the latest
			// reply.
			intent.putExtra("apartment", AppointmentDepartmentActivity.this.list.get(position).getApartment());
			startActivity(intent);
		}
	}

	@Override
	protected void sendRefresh() {
		RequestParams params = new RequestParams();
		params.put("part", "department_list");
		NetWork.get(getResources().getString(R.string.main_url) + "/interface/hma/get.php", params, handler, WHAT_DATA);
	}

	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case WHAT_DATA:
			// Content is shown first; an empty or null parse then switches to the failure view.
			showContent();
			jsonstring = (String) msg.obj;
			Log.e("cai", ">>>" + jsonstring);
			// Reassigning the field makes onItemClick index the same list the adapter displays.
			list = JsonparsonsAppointment.getDepartments(jsonstring);
			if (list == null || list.isEmpty()) {
				showNoWebError();
			} else {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			break;

		// Covers the network error codes passed on by the base handler and any unknown code.
		default:
			showNoWebError();
			break;
		}
	}

}
