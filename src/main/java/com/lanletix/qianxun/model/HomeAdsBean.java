package com.lanletix.qianxun.model;

/**
 * A home banner ad, an item of data in adList.do.
 */
public class HomeAdsBean {
    private long advertisementid;
    private String advertisementname;
    private String picture;

    public long getAdvertisementid() {
        return advertisementid;
    }

    public String getAdvertisementname() {
        return advertisementname;
    }

    public String getPicture() {
        return picture;
    }
}
