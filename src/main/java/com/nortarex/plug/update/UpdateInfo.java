/*
 * Mutable holder for a version, a url and a description text. All three start null and are filled
 * in one by one through the setters.
 */
package com.nortarex.plug.update;

/**
 * 版本信息，来自服务器上的版本xml（version、url、description）
 */
public class UpdateInfo {
    private String version;
    private String url;
    private String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
