/*
 * Paged doctor list for one department, whose apartment value arrives in the intent. Page 1 is
 * requested with WHAT_DATA on start and on pull-down, and the next page with MORE_DATA on pull-up,
 * ten rows per request. The doctors list is shared with the adapter and refilled in place, while
 * page records the last page loaded. Every reply ends in onLoad, which stops the list's refresh
 * and load indicators. Tapping a doctor opens the time screen unless the doctor is flagged as
 * having no slots.
 */
package com.nortarex.plug.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.nortarex.plug.appointment.adapter.AppointmentDoctorAdapter;
import com.nortarex.plug.appointment.entity.Doctor;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.view.RefreshListView;
import com.nortarex.plug.common.view.RefreshListView.IXListViewListener;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

/** 预约挂号科室医生列表页面 */
public class AppointmentDoctorActivity extends AppointmentBaseActivity implements OnItemClickListener, IXListViewListener {
	private String jsonstring;
	private List<Doctor> doctors;
	/**
	 * The last page loaded successfully, starting at 1 and reset to 1 on each refresh reply.
	 */
	private int page = 1;
	private String apartment;
	/**
	 * These codes are sent as the message what, so handlerMsg tells a load-more reply from a
	 * refresh reply.
	 */
	private final int MORE_DATA = 2;
	private final int WHAT_DATA = 9;
	private RefreshListView lvDoctor;
	private AppointmentDoctorAdapter adapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_appointment_doctor);
	}

	@Override
	public void initViews() {
		lvDoctor = (RefreshListView) findViewById(R.id.lvDoctor);

	}

	@Override
	public void initListeners() {
		lvDoctor.setOnItemClickListener(this);
		lvDoctor.setXListViewListener(this);
	}

	@Override
	public void initData() {
		initTitle();
		// This needs lvDoctor, which initViews sets, and it sends the first request only after the
		// adapter is attached.
		initRefresh();
		apartment = getIntent().getStringExtra("apartment");
		doctors = new ArrayList<Doctor>();
		adapter = new AppointmentDoctorAdapter(doctors);
		lvDoctor.setAdapter(adapter);
		sendRefresh();
	}

	protected void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.appointment_doctor_list);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		// List row p maps to doctors index p-1, so row 1 is doctors[0]. A value of "1" means no
		// slots, and the toast says so instead of opening the time screen.
		if (doctors.get(position - 1).getIsEmpty().equals("1")) {
			ToastShowMsg.getShowShortToash("该医生号源为空");
		} else {
			Intent intent = new Intent(getApplicationContext(), AppointmentTimeActivity.class);
			Bundle bundle = new Bundle();
			// The whole Doctor object is passed as a Serializable extra under "doctor".
			bundle.putSerializable("doctor", doctors.get(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Stops both indicators whichever request finished and stamps the current time as the refresh
	 * time.
	 */
	public void onLoad() {
		lvDoctor.stopRefresh();
		lvDoctor.stopLoadMore();
		lvDoctor.setRefreshTime(DateUtil.getNowTimeString());
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		sendRefresh();
	}

	/** 上拉加载更多 */
	@Override
	public void onLoadMore() {
		send(MORE_DATA);
	}

	private void send(int value) {
		RequestParams params = new RequestParams();
		params.put("part", "department_doctor_list");
		params.put("apartment", apartment);
		// A load-more asks for page+1 and anything else asks for 1; with page at 2, a load-more
		// requests 3. page itself changes only in handlerMsg.
		params.put("page", (value == MORE_DATA ? page + 1 : 1) + "");
		// Ten rows per request, matching the size-below-10 checks that turn pull-up loading off.
		params.put("row", "10");
		NetWork.get(getResources().getString(R.string.main_url) + "/interface/hma/get.php", params, handler, value);
	}

	@Override
	protected void sendRefresh() {
		send(WHAT_DATA);
	}

	@Override
	protected void handlerMsg(Message msg) {
		Log.e("cai", "what>>>>" + msg.what);
		switch (msg.what) {
		case MORE_DATA:
			// page advances only when a load-more reply parses; a null parse leaves page, list and
			// load state unchanged, so the next pull asks for the same page again.
			jsonstring = (String) msg.obj;
			Log.e("cai", ">>>" + jsonstring);
			List<Doctor> doctorsmore = JsonparsonsAppointment.getDoctors(jsonstring);
			if (doctorsmore == null) {
				break;
			}
			page++;
			doctors.addAll(doctorsmore);
			// A short page is taken as the last one; 7 rows, for example, disable pull-up loading.
			if (doctorsmore.size() < 10) {
				lvDoctor.setPullLoadEnable(false);
			} else {
				lvDoctor.setPullLoadEnable(true);
			}
			adapter.setdata(doctors);
			adapter.notifyDataSetChanged();
			break;

		case WHAT_DATA:
			showContent();
			// The list is cleared in place so the adapter keeps referring to the same list object.
			page = 1;
			if (doctors != null) {
				doctors.clear();
			}
			jsonstring = (String) msg.obj;
			Log.e("cai", ">>>" + jsonstring);
			// A null or empty reply skips parsing, which leaves the list empty and leads to the
			// failure view below.
			if (jsonstring != null && !jsonstring.equals("")) {
				// The parsed doctors go into the same list; a reply that fails to parse leaves it
				// empty, never null, so a later load-more can still add to it.
				List<Doctor> parsed = JsonparsonsAppointment.getDoctors(jsonstring);
				if (parsed != null) {
					doctors.addAll(parsed);
				}
			}
			if (doctors == null || doctors.isEmpty()) {
				showNoWebError();
			} else {
				if (doctors.size() < 10) {
					lvDoctor.setPullLoadEnable(false);
				} else {
					lvDoctor.setPullLoadEnable(true);
				}
				adapter.setdata(doctors);
				adapter.notifyDataSetChanged();
			}
			break;

		// Network error codes and any unknown code show the failure view.
		default:
			showNoWebError();
			break;
		}
		// Runs for every message, errors included, so the pull indicators always stop.
		onLoad();
	}
}
