/*
 * Serializable holder for one item's id, name and download URL, filled either through the
 * three-argument constructor or through the empty constructor plus setters; the id may stay null
 * until ItemBeanDao writes the inserted row id back.
 */
package com.torvavel.horoscope.db;

import java.io.Serializable;

public class ItemBean implements Serializable {
    private Long id;
    private String name;
    private String downloadUrl;

    public ItemBean(Long id, String name, String downloadUrl) {
        this.id = id;
        this.name = name;
        this.downloadUrl = downloadUrl;
    }

    public ItemBean() {

    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
