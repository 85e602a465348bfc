package com.galvetia.fifa2018.Domain;

/**
 * A time span split into whole days, hours, minutes and seconds.
 */
public class ElapsedTime {
    private long days, hours, minutes, seconds;

    public ElapsedTime(long days, long hours, long minutes, long seconds) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
}
