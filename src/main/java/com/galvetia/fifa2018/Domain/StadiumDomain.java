/*
 * Serializable record for one stadium: five display strings plus an int type. All values are set
 * once by the constructor and exposed only through getters.
 */
package com.galvetia.fifa2018.Domain;

import java.io.Serializable;

public class StadiumDomain implements Serializable{
    /**
     * StadiumsAdapter maps this value to a row colour: 0 and 1 give pink, 2 orange, 3 blue and 4
     * lime.
     */
    private int type;

    public int getType() {
        return type;
    }
    private String stadium;

    public String getStadium() {
        return stadium;
    }

    public String getCity() {
        return city;
    }

    public String getStadium_spec() {
        return stadium_spec;
    }

    public String getGames_hosted() {
        return games_hosted;
    }

    public String getHost_city() {
        return host_city;
    }

    private String city;
    private String stadium_spec;
    private String games_hosted;
    private String host_city;

    public StadiumDomain( int type, String stadium, String city, String stadium_spec, String games_hosted, String host_city) {
        this.type = type;
        this.stadium = stadium;
        this.city = city;
        this.stadium_spec = stadium_spec;
        this.games_hosted = games_hosted;
        this.host_city = host_city;
    }


}
