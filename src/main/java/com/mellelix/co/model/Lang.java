/*
 * Bean for one subtitle language; every field starts null or false and changes only through its
 * setter, and active stays false until a caller marks the entry as the chosen one.
 */
package com.mellelix.co.model;

/**
 * A subtitle language: its display title, ISO 639-1 (alpha2) and ISO 639-2 (alpha3) codes, and
 * whether it is the selected one in a list.
 */
public class Lang {
    private String title;
    /**
     * The underscore names carry into the accessors, as getCode_alpha2 and getCode_alpha3.
     */
    private String code_alpha2;
    private String code_alpha3;
    private boolean active;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode_alpha2() {
        return code_alpha2;
    }

    public void setCode_alpha2(String code_alpha2) {
        this.code_alpha2 = code_alpha2;
    }

    public String getCode_alpha3() {
        return code_alpha3;
    }

    public void setCode_alpha3(String code_alpha3) {
        this.code_alpha3 = code_alpha3;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
