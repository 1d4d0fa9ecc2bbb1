/*
 * A ListView adapter that draws one row per Doctor: name, position, hospital, specialty, a
 * bookable-or-full badge and an avatar fetched through AsyncLoadImage. Row views are recycled with
 * a ViewHolder kept in the view's tag. The avatar ImageView is tagged with its URL, so a late
 * image result is applied only if that view still belongs to the same doctor. The list is swapped
 * with setdata and must never be null.
 */
package com.nortarex.plug.appointment.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.plug.appointment.entity.Doctor;
import com.nortarex.plug.common.http.AsyncLoadImage;
import com.syratec.www.hma.R;

import java.util.List;

public class AppointmentDoctorAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount calls size() on it; a null result from the JSON parser
     * must not be handed here.
     */
    private List<Doctor> doctors;
    private AsyncLoadImage asyncLoadImage = new AsyncLoadImage();

    public AppointmentDoctorAdapter(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setdata(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Doctor doctor = (Doctor) getItem(position);
        ViewHolder holder;
        // Inflate and look up the child views only for a new row; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(MyAppApplication.context).inflate(R.layout.item_appointment_doctor, null);
            holder.tvName  = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
            holder.tvHospital = (TextView) convertView.findViewById(R.id.tvHospital);
            holder.tvAdept = (TextView) convertView.findViewById(R.id.tvAdept);
            holder.tvIsEmpty = (TextView) convertView.findViewById(R.id.tvIsEmpty);
            holder.ivHand = (ImageView) convertView.findViewById(R.id.ivHand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imageUrl = doctors.get(position).getImg_url();
        //自定义获取异步获取
        holder.ivHand.setTag(imageUrl);
        Drawable cannedImage = asyncLoadImage.loadDrawable(imageUrl, holder.ivHand, new AsyncLoadImage.ImageCallback2() {
            @Override
            public void imageLoad(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                if(imageUrl.equals(imageView.getTag())){
                    imageView.setImageDrawable(imageDrawable);
                }
            }
        });
        // A non-null return is shown at once; on null the placeholder stays until the callback
        // supplies the image.
        if (cannedImage == null) {
            holder.ivHand.setImageResource(R.drawable.image_bg00);
        } else
            holder.ivHand.setImageDrawable(cannedImage);


        holder.tvName.setText(doctor.getName());
        holder.tvPosition.setText(doctor.getPosition());
        holder.tvHospital.setText(doctor.getHospital());
        holder.tvAdept.setText(doctor.getAdept());
        // "0" picks the available text and background; any other value, including an empty string,
        // shows the full style.
        if(doctor.getIsEmpty().equals("0")){
            holder.tvIsEmpty.setText(R.string.appointment_have);
            holder.tvIsEmpty.setBackgroundResource(R.drawable.bg05_01);
        }else{
            holder.tvIsEmpty.setText(R.string.appointment_full);
            holder.tvIsEmpty.setBackgroundResource(R.drawable.bg05_02);
        }

        return convertView;
    }
    class ViewHolder{
        TextView tvName,tvPosition,tvHospital,tvAdept,tvIsEmpty;
        ImageView ivHand;
    }
}
