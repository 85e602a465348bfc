/*
 * Serializable team record with several constructors, each filling a different subset: a group
 * alone, a name with a goal count, a profile with history, ranking, titles, appearances and former
 * stars, or a standings row. Fields a constructor does not set stay null, or 0 for the ints, and
 * setters let callers fill them in later. Standings and profile figures are stored as strings, so
 * this class does no arithmetic on them.
 */
package com.galvetia.fifa2018.Domain;

import java.io.Serializable;

public class Team implements Serializable{
    /**
     * No constructor sets lang or lang_abbr; only their setters do.
     */
    private String lang;
    private String lang_abbr;
    private int type;
    private int id;
    /**
     * goals is the only numeric statistic, and only the (name, goals) constructor or setGoals sets
     * it.
     */
    private int goals;

    private String name, history, ranking, titles, appearances, group, former_stars;
    /**
     * These standings columns are text, so sorting or adding them needs parsing first.
     */
    private String played, won, drawn, lost, goal_diff, points;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayed() {
        return played;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public String getWon() {
        return won;
    }

    public void setWon(String won) {
        this.won = won;
    }

    public String getDrawn() {
        return drawn;
    }

    public void setDrawn(String drawn) {
        this.drawn = drawn;
    }

    public String getLost() {
        return lost;
    }

    public void setLost(String lost) {
        this.lost = lost;
    }

    public String getGoal_diff() {
        return goal_diff;
    }

    public void setGoal_diff(String goal_diff) {
        this.goal_diff = goal_diff;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getAppearances() {
        return appearances;
    }

    public void setAppearances(String appearances) {
        this.appearances = appearances;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getFormer_stars() {
        return former_stars;
    }

    public void setFormer_stars(String former_stars) {
        this.former_stars = former_stars;
    }

    public int getGoals() {
        return goals;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }

    public String getLang_abbr() {
        return lang_abbr;
    }

    public void setLang_abbr(String lang_abbr) {
        this.lang_abbr = lang_abbr;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Sets only group, leaving type and id at 0.
     */
    public Team(String group) {
        this.group = group;
    }

    public Team(int type, String group) {
        this.type = type;
        this.group = group;
    }

    public Team(String name, int goals) {
        this.name = name;
        this.goals = goals;
    }

    /**
     * The profile constructor takes name third and group eighth, after appearances.
     */
    public Team(int type, int id, String name, String history, String ranking, String titles, String appearances, String group, String former_stars) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.history = history;
        this.ranking = ranking;
        this.titles = titles;
        this.appearances = appearances;
        this.group = group;
        this.former_stars = former_stars;
    }

    /**
     * The standings constructor takes group third and name fourth, in a different order from the
     * nine-argument constructor. Because most arguments are Strings, swapped arguments still
     * compile.
     */
    public Team(int type, int id, String group, String name, String played, String won, String drawn, String lost, String goal_diff, String points) {
        this.type = type;
        this.id = id;
        this.group=group;
        this.name = name;
        this.played = played;
        this.won = won;
        this.drawn = drawn;
        this.lost = lost;
        this.goal_diff = goal_diff;
        this.points = points;
    }

}
