package com.nortarex.plug.appointment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.plug.appointment.entity.DepartmentEntity;
import com.syratec.www.hma.R;

import java.util.List;

/**
 * 预约挂号科室列表适配器，每行显示一个科室名称。
 */
public class AppointmentdpAdapter extends BaseAdapter {
    private List<DepartmentEntity> list;

    public AppointmentdpAdapter(List<DepartmentEntity> list) {
        this.list = list;
    }

    public void setList(List<DepartmentEntity> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(MyAppApplication.context).inflate(R.layout.activity_appointment_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }
}
