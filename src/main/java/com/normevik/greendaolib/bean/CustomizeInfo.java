/*
 * Holds the display name and two image references for one device model, identified by the three
 * int codes cid, vid and pid. The constructor or setters fill the fields, and getters read them
 * back with no checks.
 */
package com.normevik.greendaolib.bean;

/**
 * Customised name and images of a device model, found by cid, vid and pid.
 */
public class CustomizeInfo {

    /**
     * id is a Long and may be null, while the three codes below are ints and read 0 when never
     * set.
     */
    private Long id;
    private int cid;
    private int vid;
    private int pid;
    private String name;
    private String icon;
    private String bindIcon;

    public CustomizeInfo() {
    }

    /**
     * cid, vid and pid are adjacent ints, so passing them in the wrong order compiles without
     * warning.
     */
    public CustomizeInfo(Long id, int cid, int vid, int pid, String name, String icon, String bindIcon) {
        this.id = id;
        this.cid = cid;
        this.vid = vid;
        this.pid = pid;
        this.name = name;
        this.icon = icon;
        this.bindIcon = bindIcon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBindIcon() {
        return bindIcon;
    }

    public void setBindIcon(String bindIcon) {
        this.bindIcon = bindIcon;
    }

}
