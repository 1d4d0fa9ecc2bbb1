/*
 * Turns the appointment server's JSON replies into entity lists: departments, doctors, and dated
 * schedules that each hold their own time slots. Every method follows the same path. It parses the
 * root object, shows the server's "msg" as a toast, returns null when "code" is 1, then maps each
 * element of the result array to an entity in array order. Null is returned in three cases: code
 * 1, an empty result array, and any JSONException. A missing key or a value of the wrong type
 * anywhere therefore throws away the whole list, not just that element.
 */
package com.nortarex.plug.appointment;

import android.util.Log;

import com.nortarex.plug.appointment.entity.AppointmentTime;
import com.nortarex.plug.appointment.entity.DepartmentEntity;
import com.nortarex.plug.appointment.entity.DetailTime;
import com.nortarex.plug.appointment.entity.Doctor;
import com.nortarex.plug.common.util.ToastShowMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonparsonsAppointment {

    /**
     * Expects a root with "code", "msg" and a "departments" array of objects with "id" and "name";
     * any code other than 1 counts as success.
     */
    public static List<DepartmentEntity> getDepartments(String jsonstring) {
        List<DepartmentEntity> list = new ArrayList<DepartmentEntity>();
        try {
            JSONObject jsondata = new JSONObject(jsonstring);
            // "msg" is read with getString before the code check, so a reply without "msg" throws
            // and yields null even when the data is present.
            Log.e("cai",">>>"+jsondata.getString("msg"));
            ToastShowMsg.getShowShortToash(""+jsondata.getString("msg"));
            // Only exactly 1 is a failure; for example code 0 or code 2 both go on to parsing.
            if(jsondata.getInt("code")==1 ){
                return null;
            }
            JSONArray array = jsondata.getJSONArray("departments");
            // An empty array sets the result to null, and the loop below then runs zero times, so
            // the caller gets null just as on an error, after two toasts.
            if (array.length() == 0) {
                ToastShowMsg.getShowShortToash("数据为空！");
                list = null;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Android's getString coerces non-string values, so a numeric id arrives as its
                // string form.
                DepartmentEntity dep = new DepartmentEntity(jsonObject.getString("id"), jsonObject.getString("name"));
                list.add(dep);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any element that fails to parse discards every element already added.
            list = null;
        }
        return list;
    }

    /**
     * Reads the "data" array; each doctor object needs all seven keys, or the whole call returns
     * null.
     */
    public static List<Doctor> getDoctors(String jsonstring){
        List<Doctor> doctors = new ArrayList<>();
        try {
            JSONObject jsondata = new JSONObject(jsonstring);
            ToastShowMsg.getShowShortToash(""+jsondata.getString("msg"));
            if(jsondata.getInt("code")==1){
                return null;
            }
            JSONArray data = jsondata.getJSONArray("data");
            if(data.length()==0){
                ToastShowMsg.getShowShortToash("数据为空！");
                doctors =null;
            }
            for(int i=0;i<data.length();i++){
                JSONObject jsonObject = data.getJSONObject(i);
                Doctor doctor = new Doctor();
                doctor.setDoctor_id(jsonObject.getString("doctor_id"));
                doctor.setName(jsonObject.getString("name"));
                doctor.setPosition(jsonObject.getString("position"));
                doctor.setHospital(jsonObject.getString("hospital"));
                doctor.setAdept(jsonObject.getString("adept"));
                // Kept as a string; the doctor adapter treats "0" as bookable and anything else as
                // full.
                doctor.setIsEmpty(jsonObject.getString("isEmpty"));
                doctor.setImg_url(jsonObject.getString("img_url"));
                doctors.add(doctor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doctors = null;
        }
        return doctors;
    }

    /**
     * Two levels: each day entry carries its own "data" array of bookable slots.
     */
    public static List<AppointmentTime>  getAppointmentTimes(String jsonstring){
        List<AppointmentTime> times = new ArrayList<>();
        try {
            JSONObject jsondata = new JSONObject(jsonstring);
            ToastShowMsg.getShowShortToash(""+jsondata.getString("msg"));
            if(jsondata.getInt("code")==1){
                return null;
            }
            JSONArray data = jsondata.getJSONArray("data");
            if(data.length()==0){
                ToastShowMsg.getShowShortToash("数据为空！");
                times = null;
            }
            for (int i = 0;i<data.length();i++){
                JSONObject jsonObject = data.getJSONObject(i);
                AppointmentTime time = new AppointmentTime();
                time.setDate(jsonObject.getString("date"));
                time.setWeek(jsonObject.getString("week"));
                time.setTime_day(jsonObject.getString("time_day"));
                time.setPrice(jsonObject.getString("price"));

                // The inner array reuses the key "data"; an empty inner array gives an empty slot
                // list, not null.
                JSONArray datatime = jsonObject.getJSONArray("data");
                List<DetailTime> detailTimes = new ArrayList<>();
                for(int j = 0;j<datatime.length();j++){
                    JSONObject object = datatime.getJSONObject(j);
                    DetailTime detailTime = new DetailTime();
                    detailTime.setTime_id(object.getString("time_id"));
                    detailTime.setTime(object.getString("time"));
                    detailTimes.add(detailTime);
                }
                // The slot list is attached before the day is added, so every returned day has a
                // non-null slot list.
                time.setDetailTimes(detailTimes);

                times.add(time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            times = null;
        }
        return times;
    }

}
