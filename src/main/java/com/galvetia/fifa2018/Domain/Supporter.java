package com.galvetia.fifa2018.Domain;

/**
 * The supporter of one team, sent with "create-supporter".
 */
public class Supporter {
    private String token;
    private String user_id;
    private int team_id;

    public Supporter(String token, String user_id, int team_id) {
        this.token = token;
        this.user_id = user_id;
        this.team_id = team_id;
    }
}
