package com.obsavel.videoeditor.bean;

/**
 * One home banner entry, as AdvDataLoader reads it from the banner source.
 * type: 1 opens an activity (advert_activity "Name" or "Name@tag"), 2 shows HomeAdvDialog,
 * 3 opens advert_url in a browser.
 */
public class HomeAdvViewBean {
    public int type;
    public String name;
    public String advert_url;
    public String advert_activity;
    public String pic_url;
}
