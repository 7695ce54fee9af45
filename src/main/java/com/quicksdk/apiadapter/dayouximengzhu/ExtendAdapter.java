package com.quicksdk.apiadapter.dayouximengzhu;

/**
 * Keeps the channel's real-name result of the last login: whether the user is an adult, and the
 * age.
 */
public class ExtendAdapter {
    private boolean adultChannel;
    private int ageChannel;

    public void setAdultChannel(boolean adult) {
        this.adultChannel = adult;
    }

    public void setAgeChannel(int age) {
        this.ageChannel = age;
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
