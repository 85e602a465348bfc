/*
 * Pairs a method string with a single payload, either a User or a Supporter. Each constructor sets
 * one payload and leaves the other null.
 */
package com.galvetia.fifa2018.Domain;

public class WrapObjToNetwork {
    private String method ;
    private User user ;

    public WrapObjToNetwork(User user, String method) {
        this.user = user;
        this.method = method;
    }

    private Supporter supporter ;

    public WrapObjToNetwork(Supporter supporter, String method) {
        this.supporter = supporter;
        this.method = method;
    }

    private Team team ;

}
