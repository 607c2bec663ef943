package com.hdgq.locationlib.entity;

/**
 * Part of the stand-in for the monitoring platform's location SDK: a shipping note.
 */
public class ShippingNoteInfo {
    private String shippingNoteNumber;
    private String vehicleNumber;
    private String driverName;

    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }

    public void setShippingNoteNumber(String shippingNoteNumber) {
        this.shippingNoteNumber = shippingNoteNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
