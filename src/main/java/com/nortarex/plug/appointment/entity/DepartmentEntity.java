/*
 * Immutable id-and-name pair: there are no setters, so both values are fixed at construction and
 * AppointmentdpAdapter only reads the name.
 */
package com.nortarex.plug.appointment.entity;

/**
 * 科室。apartment 是科室 id，作为请求参数 "apartment" 发给医生列表接口。
 */
public class DepartmentEntity {
    private String apartment;
    private String name;

    public DepartmentEntity(String apartment, String name) {
        this.apartment = apartment;
        this.name = name;
    }

    public String getApartment() {
        return apartment;
    }

    public String getName() {
        return name;
    }
}
