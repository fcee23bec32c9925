/*
 * Serializable pair holding one page's text content and an ifEnd flag, where ifEnd is false until
 * it is set.
 */
package cn.com.belterix.sunreading.bean;

import java.io.Serializable;

public class PageTxtResult implements Serializable{
    private String content;
    private boolean ifEnd;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIfEnd() {
        return ifEnd;
    }

    public void setIfEnd(boolean ifEnd) {
        this.ifEnd = ifEnd;
    }
}
