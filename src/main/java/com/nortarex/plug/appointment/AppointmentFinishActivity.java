/*
 * Collects a patient's details for a booking and checks that name, age and telephone are filled
 * in. It then posts them to a remote appointment endpoint, together with the chosen time slot, the
 * department and doctor stored in preferences, and the hospital data. initData reads the date and
 * PeriodTime from the intent and fixes detailTime, whose id and time sendRefresh later sends. The
 * reply reaches handler under WHAT_DATA. On success it either passes an existing account to
 * HealthCenterManager.afterAsk, or builds and stores a User from the returned credentials.
 * centerManager is created in sendRefresh and read again in handler, so a reply can only be
 * handled after sendRefresh has run.
 */
package com.nortarex.plug.appointment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.appointment.entity.DetailTime;
import com.nortarex.plug.appointment.entity.PeriodTime;
import com.nortarex.plug.common.User;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.view.CommonPopupWindow;
import com.nortarex.plug.common.view.MyProgressDialog01;
import com.nortarex.plug.common.view.SetHeightListView;
import com.nortarex.plug.report.HealthCenterManager;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that finishes an appointment: it validates the form, submits it and reacts to the
 * server's reply.
 */
public class AppointmentFinishActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName, etAge, etTelephone, etEmail, etAddress, etIll;
    private RadioGroup rgSex;
    private Button btnOK, btTime;
    private TextView tvTime;
    private ImageView ivNameCancel, ivTelephoneCancel, ivAgeCancel;
    private Dialog reNameDialog;
    private List<DetailTime> detailTimes;
    /**
     * Index into detailTimes. initData sets it at random and SelectAdapter clicks overwrite it,
     * but sendRefresh reads detailTime rather than this index.
     */
    private int position;
    private PeriodTime pTime;
    private HealthCenterManager centerManager;
    /**
     * 0 for rbMan and 1 for any other checked button. It stays at the int default 0 if the user
     * never touches the group.
     */
    private int sex;
    private DetailTime detailTime;
    private String date;
    private ProgressDialog progressDialog;
    /**
     * Message code handed to NetWork.post, so that handler can tell a reply apart from the
     * NETWORK_ERROR and NETWORK_NULL codes.
     */
    private final int WHAT_DATA = 9;
    /**
     * Assigned in sendRefresh from the "initData" preference file, and read for the hospital's
     * bus, tel, address, lon and lat values.
     */
    SharedPreferences preferences;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_appointment_finish);
    }

    @Override
    public void initViews() {
        etName = (EditText) findViewById(R.id.etName);
        etAge = (EditText) findViewById(R.id.etAge);
        etTelephone = (EditText) findViewById(R.id.etTelephone);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etIll = (EditText) findViewById(R.id.etIll);
        rgSex = (RadioGroup) findViewById(R.id.rgSex);
        btnOK = (Button) findViewById(R.id.btnOK);
        ivNameCancel = (ImageView) findViewById(R.id.ivNameCancel);
        ivTelephoneCancel = (ImageView) findViewById(R.id.ivTelephoneCancel);
        ivAgeCancel = (ImageView) findViewById(R.id.ivAgeCancel);
        tvTime = (TextView) findViewById(R.id.tvTime);
    }

    @Override
    public void initListeners() {
        btnOK.setOnClickListener(this);
        ivNameCancel.setOnClickListener(this);
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sex = checkedId;
                // Maps radio button ids to 0/1, so every button other than rbMan counts as 1.
                if (checkedId == R.id.rbMan) {
                    sex = 0;
                } else {
                    sex = 1;
                }
                Log.e("cai", "sex>>>" + sex);
            }
        });

        // Each watcher hides its field's warning icon as soon as the field holds text. The icon is
        // shown again only by setVisible during validation in sendRefresh.
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etName.getText().toString().equals("")) {
                    ivNameCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etTelephone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etTelephone.getText().toString().equals("")) {
                    ivTelephoneCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etAge.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etAge.getText().toString().equals("")) {
                    ivAgeCancel.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initData() {
        // Passed unchanged into the "date" request parameter. If the extra is absent, null is
        // sent.
        date = getIntent().getStringExtra("date");
        pTime = (PeriodTime) getIntent().getSerializableExtra("PeriodTime");
        // Without a PeriodTime, four identical fallback slots fill the list, so the random pick
        // below always has an element to take.
        if (pTime != null) {
            detailTimes = pTime.getDetailTimes();
        } else {
            detailTimes = new ArrayList<DetailTime>();
            detailTimes.add(new DetailTime("11", "08:30"));
            detailTimes.add(new DetailTime("11", "08:30"));
            detailTimes.add(new DetailTime("11", "08:30"));
            detailTimes.add(new DetailTime("11", "08:30"));
        }

        // pick a random slot from the available detail times
        position = (int) (Math.random() * detailTimes.size());
        // Math.random() is in [0,1), so the index runs from 0 to size-1. For example, size 4 and
        // 0.6 gives index 2. An empty list from PeriodTime would make get(0) throw
        // IndexOutOfBoundsException.
        detailTime = detailTimes.get(position);
        // This detailTime is the slot later sent as time_id and time_point.
        Log.e("cai", ">>>>" + detailTime.getTime());

        // The period label is filled only when a PeriodTime came with the intent.
        if (pTime != null) {
            tvTime.setText(pTime.getPeriodTime());
        }
        initTitle();
    }

    protected void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.appointment_finish);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a dialog that lists detailTimes through SelectAdapter under the given title. A new
     * Dialog is created on every call and replaces reNameDialog.
     */
    public void getSelectAdapter(String title) {
        reNameDialog = new Dialog(this, R.style.ChoiceDialogs);
        reNameDialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View reNameView = inflater.inflate(R.layout.select_window, null);
        SetHeightListView listview = (SetHeightListView) reNameView.findViewById(R.id.selectListView);
        // Caps the list at a height of 250 once there are more than nine slots, so a long list
        // scrolls instead of growing the dialog.
        if (detailTimes.size() > 9) {
            listview.setListViewHeight(250);
        }
        SelectAdapter selectAdapter = new SelectAdapter();
        listview.setAdapter(selectAdapter);
        TextView tvTitle = (TextView) reNameView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        ImageButton btnClose = (ImageButton) reNameView.findViewById(R.id.btnColse);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reNameDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        reNameDialog.addContentView(reNameView, params);
        reNameDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnOK:
            sendRefresh();
            break;
        default:
            break;
        }
    }

    /**
     * Shows a field's warning icon. The TextWatchers in initListeners hide it again once the field
     * has text.
     */
    public void setVisible(ImageView img) {
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the activity's detailTimes on each call, so its count and items always follow the
     * current list.
     */
    public class SelectAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(AppointmentFinishActivity.this);

        @Override
        public int getCount() {
            return detailTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return detailTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row for every position and does not reuse convertView.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.common_listview_item, null);
            final String name = detailTimes.get(position).getTime();
            Button btn = (Button) layout.findViewById(R.id.list_btn_item);
            btn.setTextColor(Color.BLACK);
            btn.setBackgroundResource(R.drawable.select_item_a);
            btn.setText(name);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The qualified this is needed because the parameter position shadows the
                    // activity's field. The click updates btTime and the outer index, then closes
                    // the dialog.
                    btTime.setText(name);
                    AppointmentFinishActivity.this.position = position;
                    reNameDialog.dismiss();
                }
            });

            return layout;
        }

    }

    @SuppressLint("NewApi")
    protected void sendRefresh() {
        preferences = getSharedPreferences("initData", Context.MODE_PRIVATE);
        // doctor_name is written by AppointmentTimeActivity.initData. Either value is null if it
        // was never stored.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("appointInfo", Context.MODE_PRIVATE);
        String department_name = pref.getString("department_name", null);
        String doctor_name = pref.getString("doctor_name", null);
        Log.e("cai", ">>>" + department_name + "  " + doctor_name);
        if (etName.getText().toString().isEmpty()) {
            CommonPopupWindow mPopupWindow = new CommonPopupWindow(this, getString(R.string.appointment_name_no_empty));
            mPopupWindow.showAsDropDown(ivNameCancel, -80, -10);
            setVisible(ivNameCancel);
        } else if (etAge.getText().toString().isEmpty()) {
            CommonPopupWindow mPopupWindow = new CommonPopupWindow(this, getString(R.string.appointment_age_no_empty));
            mPopupWindow.showAsDropDown(ivAgeCancel, -80, -10);
            setVisible(ivAgeCancel);
        } else if (etTelephone.getText().toString().isEmpty()) {
            CommonPopupWindow mPopupWindow = new CommonPopupWindow(this,
                    getString(R.string.appointment_phone_no_empty));
            mPopupWindow.showAsDropDown(ivTelephoneCancel, -80, -10);
            setVisible(ivTelephoneCancel);
        } else {
            centerManager = new HealthCenterManager(AppointmentFinishActivity.this);
            RequestParams params = new RequestParams();
            // Sends "0" as user_id when there is no account, otherwise the current user's id.
            if (!centerManager.hasCount()) {
                params.put("user_id", "0");
            } else {
                params.put("user_id", AppData.getUser().getId());
            }

            params.put("type", "appointment_finish");
            params.put("hospital", getResources().getString(R.string.domain_name));
            params.put("username", etName.getText().toString());
            params.put("sex", sex);
            params.put("age", etAge.getText().toString());
            params.put("telephone", etTelephone.getText().toString());
            params.put("email", etEmail.getText().toString());
            params.put("address", etAddress.getText().toString());
            params.put("ill", etIll.getText().toString());
            // Both values come from the slot fixed in initData.
            params.put("time_id", detailTime.getTime_id());
            params.put("time_point", detailTime.getTime());
            params.put("hospital_name", getResources().getString(R.string.app_name));
            params.put("date", date);
            params.put("department_name", department_name);
            params.put("doctor_name", doctor_name);
            // Hospital data falls back to an empty string when a key is missing.
            params.put("busNum_hos", preferences.getString("busNum", ""));
            params.put("tel_hos", preferences.getString("tel", ""));
            params.put("address_hos", preferences.getString("address_hos", ""));
            params.put("lon_hos", preferences.getString("lon", ""));
            params.put("lat_hos", preferences.getString("lat", ""));
            NetWork.post("https://www.cms-host.example/interface/hma/MakeAppointmentInterface.php", params, handler, WHAT_DATA);
            // The progress dialog is sized to 80% of the screen width and 30% of its height. It is
            // shown after the post is issued and dismissed when handler finishes.
            progressDialog = new MyProgressDialog01(this, (int) (0.8 * mScreenWidth), (int) (0.3 * mScreenHeight));
            progressDialog.show();
        }
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, and every network reply is handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("cai", "msg.what>>>" + msg.what);
            switch (msg.what) {

            case WHAT_DATA:
                String msgStr = "预约挂号成功";
                String userId;
                String account;
                String password;
                User user;
                try {
                    // msg.obj must hold JSON with "msg" and "code". For a new account it also
                    // carries a "data" string.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // The server's message is toasted for every parsed reply, before the code is
                    // checked.
                    ToastShowMsg.getShowLongToash(jsonObject.getString("msg"));
                    // Code 2 cancels the progress dialog and returns early, so the dismiss at the
                    // end is skipped.
                    if (jsonObject.getInt("code") == 2) {
                        progressDialog.cancel();
                        return;
                    } else {

                        // Reads the centerManager made in sendRefresh. An existing account is
                        // passed to afterAsk together with the fixed success text.
                        if (centerManager.hasCount()) {
                            new HealthCenterManager(AppointmentFinishActivity.this).afterAsk(AppData.getUser(), msgStr);
                        } else {
                            // "data" holds a JSON string, so it is parsed a second time to read
                            // user_id, account and password.
                            JSONObject object = new JSONObject(jsonObject.getString("data"));
                            userId = object.getString("user_id");
                            account = object.getString("account");
                            password = object.getString("password");
                            user = new User();
                            user.setId(userId);
                            user.setAccount(account);
                            user.setPassword(password);
                            // A fixed gender string is set because the reply carries none.
                            user.setGender("秘密");
                            // 保存用户
                            AppData.setUser(user);
                            // 保存标记状态
                            AppData.appState = 1;
                            new HealthCenterManager(AppointmentFinishActivity.this).afterAsk(user, jsonObject.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case NetWork.NETWORK_ERROR:
                ToastShowMsg.getShowLongToash(getResources().getString(R.string.network_fail));

                break;

            case NetWork.NETWORK_NULL:
                ToastShowMsg.getShowLongToash(getResources().getString(R.string.network_no));

                break;
            default:

                break;
            }
            // The null check covers a message arriving before sendRefresh ever created the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
}
