package com.dradebex.beans;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One option of a picker: the text shown, and for numeric options its index and value
 * (e.g. "170 cm", 20, 170).
 */
public class CardBean implements IPickerViewData {
    private String desc;
    private int id;
    private int value;

    public CardBean(String desc) {
        this.desc = desc;
    }

    public CardBean(String desc, int id, int value) {
        this.desc = desc;
        this.id = id;
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    /**
     * The picker shows this text.
     */
    @Override
    public String getPickerViewText() {
        return desc;
    }
}
