/*
 * Shows one doctor's profile and that doctor's outpatient days. initData takes the Doctor from the
 * intent and saves its name under "doctor_name" in the "appointInfo" preferences, where
 * AppointmentFinishActivity reads it. It then fills the header, loads the photo, and attaches the
 * adapter to an empty list before requesting the schedule. sendRefresh issues a GET keyed by
 * doctor_id. handlerMsg parses the reply into times and either updates the adapter or shows the
 * error view.
 */
package com.nortarex.plug.appointment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.appointment.adapter.AppointmentTimeAdapter;
import com.nortarex.plug.appointment.entity.AppointmentTime;
import com.nortarex.plug.appointment.entity.DetailTime;
import com.nortarex.plug.appointment.entity.Doctor;
import com.nortarex.plug.common.http.AsyncLoadImage;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctor detail screen that lists the doctor's appointment days through AppointmentTimeAdapter.
 */
public class AppointmentTimeActivity extends AppointmentBaseActivity {
    private ImageView ivDoctor;
    private TextView tvDoctorName, tvPosition, tvAdept;
    private ListView lvAppointmentTime;

    private List<AppointmentTime> times;
    private AppointmentTimeAdapter adapter;
    private Doctor doctor;

    private final int WHAT_DATA = 9;

    public static String imageUrl = "http://img02.tooopen.com/downs/thumbnails/2010/9/30/x_20100930094303438041.jpg";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_appointment_time);
    }

    @Override
    public void initViews() {
        ivDoctor = (ImageView) findViewById(R.id.ivDoctor);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        tvPosition = (TextView) findViewById(R.id.tvPosition);
        tvAdept = (TextView) findViewById(R.id.tvAdept);
        lvAppointmentTime = (ListView) findViewById(R.id.lvAppointmentTime);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        initTitle();
        initRefresh();
        // The intent must carry a Doctor. Without one, getName below throws a
        // NullPointerException.
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");

        SharedPreferences pref = getApplicationContext().getSharedPreferences("appointInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("doctor_name", doctor.getName());

        // commit writes synchronously, so the name is stored before the user can move on to the
        // booking screen.
        editor.commit();

        tvDoctorName.setText(doctor.getName());
        tvPosition.setText(doctor.getPosition());
        tvAdept.setText(Html.fromHtml("<B>擅长：</B>" + doctor.getAdept()));
        AsyncLoadImage asyncLoadImage = new AsyncLoadImage();
        // A non-null return is set right away. The callback sets the image when it arrives later.
        Drawable drawable = asyncLoadImage.loadDrawable(doctor.getImg_url(), new AsyncLoadImage.ImageCallback() {
            @Override
            public void imageLoad(Drawable image, String imageUrl) {
                ivDoctor.setImageDrawable(image);
            }
        });
        if (drawable != null)
            ivDoctor.setImageDrawable(drawable);

        times = new ArrayList<AppointmentTime>();
        // The adapter starts from this empty list. Later results are swapped in through setTimes.
        adapter = new AppointmentTimeAdapter(this, times, mScreenWidth, mScreenHeight);
        lvAppointmentTime.setAdapter(adapter);

        // Runs last because the request needs doctor, which is set above.
        sendRefresh();
    }

    protected void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.appointment_time);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void sendRefresh() {
        RequestParams params = new RequestParams();
        params.put("part", "doctor_outpatient_time");
        params.put("doctor_id", doctor.getDoctor_id());

        NetWork.get(getResources().getString(R.string.main_url) + "/interface/hma/get.php", params, handler, WHAT_DATA);
    }

    @Override
    protected void handlerMsg(Message msg) {
        Log.e("cai", ">>>>>" + msg.what);
        switch (msg.what) {
        case WHAT_DATA:
            showContent();
            // Keeps the raw reply in jsonstring, which is overwritten by every response.
            jsonstring = (String) msg.obj;
            Log.e("cai", ">>>" + jsonstring);
            if (jsonstring != null) {
                // When the reply is null, times keeps the empty list from initData, and the check
                // below shows the error view.
                times = JsonparsonsAppointment.getAppointmentTimes(jsonstring);
            }
            // A failed parse (null) and an empty schedule are treated alike.
            if (times == null || times.isEmpty()) {
                showNoWebError();
            } else {
                adapter.setTimes(times);
                adapter.notifyDataSetChanged();
            }
            break;
        default:
            /**
             * 默认就代表失败
             */
            showNoWebError();
            break;
        }
    }

    private String jsonstring;

    /**
     * Builds five identical placeholder days, each with four slots, and appends them to times.
     * Repeated calls therefore keep adding more days.
     */
    public void dealData(String json) {
        /**
         * 一下仅供测试 ，实际用网络数据
         */
        for (int i = 0, len = 5; i < len; i++) {
            AppointmentTime time = new AppointmentTime("2014-10-04", "周一", "上午", "12",
                    null);
            List<DetailTime> detailTimes = new ArrayList<DetailTime>();
            for (int j = 0; j < 4; j++) {
                DetailTime detailTime;
                // Even j gives slot "08:00" with id "11". Odd j gives id "13" at 14+j o'clock, so
                // j=1 gives "15:00" and j=3 gives "17:00".
                if (j % 2 == 0) {
                    detailTime = new DetailTime("11", "08:00");
                } else {
                    detailTime = new DetailTime("13", (14 + j) + ":00");
                }
                detailTimes.add(detailTime);
            }
            time.setDetailTimes(detailTimes);
            times.add(time);
        }
        adapter.setTimes(times);
        adapter.notifyDataSetChanged();
    }
}
