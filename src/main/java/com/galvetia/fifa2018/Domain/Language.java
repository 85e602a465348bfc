/*
 * Holds a language's name and abbreviation, plus two optional strings, live and tlt. The
 * two-argument constructor leaves live and tlt null, so callers of their getters must allow for
 * null.
 */
package com.galvetia.fifa2018.Domain;

public class Language {
    private String name, live,tlt, abbreviation;

    public Language(String name, String abbreviation) {
        this.name = name;
        this.abbreviation = abbreviation;
    }

    public Language(String name, String abbreviation, String live, String tlt) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.live = live;
        this.tlt = tlt;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getLive() {
        return live;
    }

    public String getTlt() {
        return tlt;
    }
}
