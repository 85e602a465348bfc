/*
 * Describes an app user for WrapObjToNetwork: a token, usually a user id, plus whichever extra
 * fields a given constructor sets, such as group, stage, language, name, version or a Device.
 * Every other field stays null, or 0 for version_code. The class has only getters, so a built
 * instance does not change.
 */
package com.galvetia.fifa2018.Domain;

public class User {

    private String token;
    private String user_id;
    private String group, language , stage , lang_abbr, name ;
    private int version_code;
    private String version_name;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public Device getDevice() {
        return device;
    }

    public String getGroup() {
        return group;
    }

    public String getLang_abbr() {
        return lang_abbr;
    }

    public String getLanguage() {
        return language;
    }

    public String getStage() {
        return stage;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getName() {
        return name;
    }


    private Device device;

    public User(String token, String user_id) {
        this.token = token;
        this.user_id = user_id;
    }

    /**
     * Sets only token and device, leaving user_id null.
     */
    public User(String token, Device device) {
        this.token = token;
        this.device = device;
    }

    public User(String token, String user_id, String group) {
        this.token = token;
        this.user_id = user_id;
        this.group = group;
    }

    /**
     * The int i is not stored; it only keeps this signature apart from the (token, user_id, group)
     * constructor, which has the same three String parameters.
     */
    public User(String token, String user_id, String language , int i) {
        this.token = token;
        this.user_id = user_id;
        this.language = language;
    }

    public User(String token, String user_id, String group, String stage) {
        this.token = token;
        this.user_id = user_id;
        this.group = group;
        this.stage = stage;
    }

    /**
     * Here too i is not stored; without it, this constructor would clash with (token, user_id,
     * group, stage).
     */
    public User(String token, String user_id, String lang_abbr, String language , int i) {
        this.token = token;
        this.user_id = user_id;
        this.lang_abbr=lang_abbr;
        this.language = language;
    }


    public User(String token, String user_id, int version_code, String version_name) {
        this.token=token;
        this.user_id=user_id;
        this.version_code=version_code;
        this.version_name=version_name;
    }

    public User(String token, String user_id, String name, String lang_abbr, String language  ) {
        this.token = token;
        this.user_id = user_id;
        this.name = name;
        this.lang_abbr=lang_abbr;
        this.language=language;
    }
}
