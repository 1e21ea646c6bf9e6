/*
 * Plain data holder for a charge record: form, phone, value, status and three integer times, each
 * with a getter and setter. toString lists every field.
 */
package com.dradebex.bean;

public class CallChargeInfo {

    private int form;
    private String phone;
    /**
     * Kept as a String, not a number, so no arithmetic or format check happens here.
     */
    private String value;
    private int status;
    private int charge_time;
    private int pay_time;
    private int confirm_time;

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCharge_time() {
        return charge_time;
    }

    public void setCharge_time(int charge_time) {
        this.charge_time = charge_time;
    }

    public int getPay_time() {
        return pay_time;
    }

    public void setPay_time(int pay_time) {
        this.pay_time = pay_time;
    }

    public int getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(int confirm_time) {
        this.confirm_time = confirm_time;
    }

    @Override
    public String toString() {
        // String fields are printed in quotes; a null phone prints as phone='null', while int
        // fields left unset print 0.
        return "CallChargeInfo{" +
                "form=" + form +
                ", phone='" + phone + '\'' +
                ", value='" + value + '\'' +
                ", status=" + status +
                ", charge_time=" + charge_time +
                ", pay_time=" + pay_time +
                ", confirm_time=" + confirm_time +
                '}';
    }
}
