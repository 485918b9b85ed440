/*
 * Holds one version record as five Strings with plain accessors. It is Serializable, so it can be
 * passed where java.io.Serializable is required.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable {
    private String create_date;
    /**
     * version_code is text, so version comparisons must parse it. As strings, "10".compareTo("9")
     * is negative and puts 10 before 9, while Integer.parseInt gives 10 > 9.
     */
    private String version_code;
    private String version_content;
    /**
     * version_down is stored as given, and no URL form or emptiness check is applied.
     */
    private String version_down;
    private String version_number;

    public String getCreate_date() {
        return create_date;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getVersion_down() {
        return version_down;
    }

    public String getVersion_number() {
        return version_number;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }

    public void setVersion_down(String version_down) {
        this.version_down = version_down;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }
}
