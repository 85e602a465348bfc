/*
 * Holds one row of a games list, and its type decides how many fields get filled. The constructors
 * chain: the full one calls the three-argument one, which calls the two-argument one. Fields that
 * a shorter constructor skips stay null, and id stays 0.
 */
package com.galvetia.fifa2018.Domain;

import java.util.ArrayList;

/**
 * One row of a games list: type 1 is a game, 3 to 6 a date row, 7 a knockout round heading.
 */
public class Game {
    private int type, id;
    private String grp, stage, status, stadium, city, local_time, date, time;
    private ArrayList<Team> teamArrayList;

    public Game(int type, String date) {
        this.type = type;
        this.date = date;
    }

    public Game(int type, String grp, String date) {
        this(type, date);
        this.grp = grp;
    }

    public Game(int type, int id, String grp, String stage, String status, String stadium, String city,
                String local_time, String date, String time, ArrayList<Team> teamArrayList) {
        // Chaining assigns type, grp and date in one place, so only the game-specific fields are
        // set below.
        this(type, grp, date);
        this.id = id;
        this.stage = stage;
        this.status = status;
        this.stadium = stadium;
        this.city = city;
        this.local_time = local_time;
        this.time = time;
        this.teamArrayList = teamArrayList;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getGrp() {
        return grp;
    }

    public String getTime() {
        return time;
    }

    public String getStadium() {
        return stadium;
    }

    public String getCity() {
        return city;
    }

    public ArrayList<Team> getTeamArrayList() {
        return teamArrayList;
    }
}
