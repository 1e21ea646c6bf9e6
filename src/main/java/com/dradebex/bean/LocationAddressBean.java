package com.dradebex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the map place search (Gson): how many places match (count) and one page of them
 * (data). A Data is also the place a user picks for a post or a location message; type 1 marks
 * the "不显示位置" row of the picker, and selected its current choice.
 */
public class LocationAddressBean implements Serializable {
    public int count;
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        public String id;
        public String title;
        public String address;
        public int type;
        public boolean selected;
        public Location location;
        public AdInfo ad_info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class Location implements Serializable {
        public double lat;
        public double lng;
    }

    public static class AdInfo implements Serializable {
        public String city;
    }
}
