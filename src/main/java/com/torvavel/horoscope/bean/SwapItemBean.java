/*
 * Plain mutable holder for one face swap template. Each field stays null until its setter runs,
 * and because url may hold a remote address or a local file path, code that loads the picture must
 * handle both.
 */
package com.torvavel.horoscope.bean;

/**
 * One face swap template: picture URL (or local path for the original), name, id and gender.
 */
public class SwapItemBean {
    private String url;
    private String templateName;
    private String templateId;
    private String gender;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
