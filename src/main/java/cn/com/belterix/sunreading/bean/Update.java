/*
 * Holds version info: version string, download url, a force flag and text notes, read-only through
 * getters.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 版本信息
 */
public class Update {
    private String version;
    private String url;
    private boolean force;
    private String info;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public String getInfo() {
        return info;
    }
}
