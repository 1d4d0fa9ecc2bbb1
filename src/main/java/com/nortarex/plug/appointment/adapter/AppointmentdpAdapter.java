/*
 * Binds DepartmentEntity items into activity_appointment_item rows through EasyBaseAdapter, which
 * inflates them with the application context; each row shows only the department name.
 */
package com.nortarex.plug.appointment.adapter;

import android.view.View;
import android.widget.TextView;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.plug.appointment.entity.DepartmentEntity;
import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.syratec.www.hma.R;

import java.util.List;

/**
 * 预约挂号科室列表适配器，每行显示一个科室名称。
 */
public class AppointmentdpAdapter extends EasyBaseAdapter<DepartmentEntity> {

    public AppointmentdpAdapter(List<DepartmentEntity> list) {
        super(list, R.layout.activity_appointment_item, MyAppApplication.context);
    }

    /**
     * Unlike EasyBaseAdapter.setData this does not call notifyDataSetChanged, so the caller must
     * refresh the list itself.
     */
    public void setList(List<DepartmentEntity> list) {
        this.data = list;
    }

    @Override
    public View getView(View convertView, DepartmentEntity item) {
        ((TextView) convertView.findViewById(R.id.textView)).setText(item.getName());
        return convertView;
    }
}
