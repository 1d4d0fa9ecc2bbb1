/*
 * Serializable bean of a doctor's profile in which every field is a String. The no-argument
 * constructor and setters let a parser fill it one field at a time before it is passed on.
 */
package com.nortarex.plug.appointment.entity;

import java.io.Serializable;

/**
 * 医生。通过 Intent 的 "doctor" 传给预约时间页面，所以要能序列化。
 */
public class Doctor implements Serializable {
    /**
     * A fixed value lets deserialization tolerate added fields; removing fields or changing their
     * types still breaks reading older data.
     */
    private static final long serialVersionUID = 1L;

    private String doctor_id;
    private String name;
    private String position;
    private String hospital;
    private String adept;
    /** "0" 有号，"1" 号源为空 */
    private String isEmpty;
    private String img_url;

    public Doctor() {
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getAdept() {
        return adept;
    }

    public void setAdept(String adept) {
        this.adept = adept;
    }

    /**
     * Because the flag is a String, compare it with equals against "0" or "1"; a doctor whose flag
     * was never set returns null.
     */
    public String getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(String isEmpty) {
        this.isEmpty = isEmpty;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
