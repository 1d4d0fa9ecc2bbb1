/*
 * An adapter that lists appointment days. Each row shows the date, weekday, part of day and price,
 * plus a booking button. Clicking the button sorts that day's slots into hourly PeriodTime buckets
 * and puts them in the shared list field. It then shows the buckets in a popup MapLocationDialog
 * through the inner DetailTimeAdapter. Picking a period starts AppointmentFinishActivity with the
 * day's date and the chosen PeriodTime. Every row's click handler and the popup's adapter share
 * the one list field, so each click clears and rebuilds it before the dialog opens.
 */
package com.nortarex.plug.appointment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.plug.appointment.AppointmentFinishActivity;
import com.nortarex.plug.appointment.entity.AppointmentTime;
import com.nortarex.plug.appointment.entity.DetailTime;
import com.nortarex.plug.appointment.entity.PeriodTime;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.view.MapLocationDialog;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

public class AppointmentTimeAdapter extends BaseAdapter {
    private List<AppointmentTime> times;
    private Context context;
    /**
     * Screen size passed through to MapLocationDialog.init to place the popup.
     */
    private int mScreenWidth,mScreenHeight;
    public AppointmentTimeAdapter(Context context,List<AppointmentTime> times,int mScreenWidth,int mScreenHeight) {
        this.times = times;
        this.context = context;
        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;
    }

    public void setTimes(List<AppointmentTime> times) {
        this.times = times;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener and the dialog's item listener can still read this
        // day after getView returns.
        final AppointmentTime time = times.get(position);
        final List<DetailTime> detailTimes = time.getDetailTimes();
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appointment_time,null);
        }
        // There is no view holder, so the child views are looked up again on every call, new or
        // recycled.
        TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        Button btnAppointment = (Button) convertView.findViewById(R.id.btnAppointment);
        tvTime.setText(time.getDate()+" "+time.getWeek()+time.getTime_day());
        String outpatient = context.getString(R.string.appointment_outpatient);
        String yuan = context.getString(R.string.appointment_yuan);
        tvPrice.setText(outpatient+time.getPrice()+yuan);
        btnAppointment.setOnClickListener(null);
        btnAppointment.setTag(position);
        // A recycled row gets a new listener bound to the day at this position, so a click never
        // opens an earlier day's slots.
        btnAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = LayoutInflater.from(MyAppApplication.context);
                // The popup layout is inflated again on every click, so each dialog gets its own
                // ListView.
                final View layout = layoutInflater.inflate(R.layout.item_appointment_detail_time, null);
                final ListView lvDetailTime = (ListView) layout.findViewById(R.id.lvDetailTime);
                // Eleven buckets, one per hour the code knows; each is created only when its first
                // slot arrives, so null means no slot for that hour.
                List<DetailTime> detailTimes1 = null;
                List<DetailTime> detailTimes2 = null;
                List<DetailTime> detailTimes3 = null;
                List<DetailTime> detailTimes4 = null;
                List<DetailTime> detailTimes5 = null;
                List<DetailTime> detailTimes6 = null;
                List<DetailTime> detailTimes7 = null;
                List<DetailTime> detailTimes8 = null;
                List<DetailTime> detailTimes9 = null;
                List<DetailTime> detailTimes10 = null;
                List<DetailTime> detailTimes11 = null;
                // The part-of-day string decides which hours are checked. A slot joins the first
                // hour whose text, such as "09:", appears anywhere in its time string. For
                // example, "09:30" on a morning day goes to the second bucket, later labelled
                // "09:00-10:00". A slot whose hour is not listed for its part of day, such as
                // "12:30" in the morning, is dropped. A part-of-day value other than the three
                // strings fills no bucket.
                for (int i = 0; i < detailTimes.size(); i++) {
                    //上午：8-12  下午：14-18  晚上:19-21
                    if (times.get(position).getTime_day().equals("上午")) {
                        if (detailTimes.get(i).getTime().indexOf("08:") != -1) {
                            if(detailTimes1==null)detailTimes1 = new ArrayList<>();
                            detailTimes1.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("09:") != -1) {
                            if(detailTimes2==null)detailTimes2 = new ArrayList<>();
                            detailTimes2.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("10:") != -1) {
                            if(detailTimes3==null)detailTimes3 = new ArrayList<>();
                            detailTimes3.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("11:") != -1) {
                            if(detailTimes4==null)detailTimes4 = new ArrayList<>();
                            detailTimes4.add(detailTimes.get(i));
                        }
                    } else if (times.get(position).getTime_day().equals("下午")) {
                        if (detailTimes.get(i).getTime().indexOf("14:") != -1) {
                            if(detailTimes5==null)detailTimes5 = new ArrayList<>();
                            detailTimes5.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("15:") != -1) {
                            if(detailTimes6==null)detailTimes6 = new ArrayList<>();
                            detailTimes6.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("16:") != -1) {
                            if(detailTimes7==null)detailTimes7 = new ArrayList<>();
                            detailTimes7.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("17:") != -1) {
                            if(detailTimes8==null)detailTimes8 = new ArrayList<>();
                            detailTimes8.add(detailTimes.get(i));
                        }
                    } else if (times.get(position).getTime_day().equals("晚上")) {
                        if (detailTimes.get(i).getTime().indexOf("19:") != -1) {
                            if(detailTimes9==null)detailTimes9 = new ArrayList<>();
                            detailTimes9.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("20:") != -1) {
                            if(detailTimes10==null)detailTimes10 = new ArrayList<>();
                            detailTimes10.add(detailTimes.get(i));
                        } else if (detailTimes.get(i).getTime().indexOf("21:") != -1) {
                            if(detailTimes11==null)detailTimes11 = new ArrayList<>();
                            detailTimes11.add(detailTimes.get(i));
                        }
                    }
                }

                // The field is set when the object is built, so this clear always runs; it removes
                // the previous click's periods from the same list object that any earlier
                // DetailTimeAdapter also holds.
                if (list != null) list.clear();
                // Buckets are appended in hour order, so the popup lists periods from earliest to
                // latest; hours with no slot get no row.
                if (detailTimes1 != null && !detailTimes1.isEmpty()) {
                    PeriodTime periodTime1 = new PeriodTime("08:00-09:00", detailTimes1);
                    list.add(periodTime1);
                }
                if (detailTimes2 != null && !detailTimes2.isEmpty()) {
                    PeriodTime periodTime2 = new PeriodTime("09:00-10:00", detailTimes2);
                    list.add(periodTime2);
                }
                if (detailTimes3 != null && !detailTimes3.isEmpty()) {
                    PeriodTime periodTime3 = new PeriodTime("10:00-11:00", detailTimes3);
                    list.add(periodTime3);
                }
                if (detailTimes4 != null && !detailTimes4.isEmpty()) {
                    PeriodTime periodTime4 = new PeriodTime("11:00-12:00", detailTimes4);
                    list.add(periodTime4);
                }
                if (detailTimes5 != null && !detailTimes5.isEmpty()) {
                    PeriodTime periodTime5 = new PeriodTime("14:00-15:00", detailTimes5);
                    list.add(periodTime5);
                }
                if (detailTimes6 != null && !detailTimes6.isEmpty()) {
                    PeriodTime periodTime6 = new PeriodTime("15:00-16:00", detailTimes6);
                    list.add(periodTime6);
                }
                if (detailTimes7 != null && !detailTimes7.isEmpty()) {
                    PeriodTime periodTime7 = new PeriodTime("16:00-17:00", detailTimes7);
                    list.add(periodTime7);
                }
                if (detailTimes8 != null && !detailTimes8.isEmpty()) {
                    PeriodTime periodTime8 = new PeriodTime("17:00-18:00", detailTimes8);
                    list.add(periodTime8);
                }
                if (detailTimes9 != null && !detailTimes9.isEmpty()) {
                    PeriodTime periodTime9 = new PeriodTime("19:00-20:00", detailTimes9);
                    list.add(periodTime9);
                }
                if (detailTimes10 != null && !detailTimes10.isEmpty()) {
                    PeriodTime periodTime10 = new PeriodTime("20:00-21:00", detailTimes10);
                    list.add(periodTime10);
                }
                if (detailTimes11 != null && !detailTimes11.isEmpty()) {
                    // The last evening bucket is labelled one hour past 21:00, like the other
                    // one-hour ranges.
                    PeriodTime periodTime11 = new PeriodTime("21:00-22:00", detailTimes11);
                    list.add(periodTime11);
                }

                // With no matching slot, only the toast appears and no dialog is built.
                if (list.size() == 0) {
                    ToastShowMsg.getShowShortToash("该医生没有出诊！");
                } else {
                    // The inner adapter gets the shared list itself, not a copy, so its rows are
                    // exactly the periods just built.
                    DetailTimeAdapter adapter = new DetailTimeAdapter(time.getTime_day(), list);
                    lvDetailTime.setAdapter(adapter);
                    // The dialog uses the adapter's own context, while the popup view was inflated
                    // with the application context above.
                    final MapLocationDialog dialog = new MapLocationDialog(AppointmentTimeAdapter.this.context, R.style.MyDialog);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setDirection(MapLocationDialog.ABOVE);
                    // Anchors the popup to the clicked button v, opening above it within the
                    // screen size given to the constructor.
                    dialog.init(layout,v,mScreenWidth,mScreenHeight);
                    dialog.show();

                    lvDetailTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(AppointmentTimeAdapter.this.context, AppointmentFinishActivity.class);
                            intent.putExtra("date",time.getDate());
                            Bundle bundle = new Bundle();
                            // putSerializable only accepts Serializable values, so PeriodTime
                            // crosses to the next screen as a serialized copy.
                            bundle.putSerializable("PeriodTime",list.get(position));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            // The dialog is closed only after the next screen has been asked to
                            // start.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * Shared by every row's click handler and by each DetailTimeAdapter; its contents always
     * reflect the most recent button click.
     */
    private List<PeriodTime> list = new ArrayList<>();
    /**
     * Shows one row per PeriodTime: its hour label, and the remaining count, which is the number
     * of slots in that period. Three slots at 09:xx show "09:00-10:00" with the remain text, 3 and
     * the person text.
     */
    class DetailTimeAdapter extends BaseAdapter {
        private List<PeriodTime> list;
        public DetailTimeAdapter(String time_day, List<PeriodTime> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled popup rows keep their inflated view; the text is always overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAppApplication.context).inflate(R.layout.item_appointment_detail_time_item,null);
            }

            TextView tvDetailTime = (TextView) convertView.findViewById(R.id.tvDetailTime);
            TextView tvPerson = (TextView) convertView.findViewById(R.id.tvPerson);
            tvDetailTime.setText(list.get(position).getPeriodTime());
            String remain = context.getString(R.string.appointment_remain);
            String person = context.getString(R.string.appointment_person);
            tvPerson.setText(remain+list.get(position).getDetailTimes().size()+person);
           return convertView;
        }
    }
}
