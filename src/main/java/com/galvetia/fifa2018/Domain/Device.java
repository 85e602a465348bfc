/*
 * Holds eight strings describing a device and its app build, all set by the constructor. The class
 * has no accessors, and User keeps one instance in its device field.
 */
package com.galvetia.fifa2018.Domain;

public class Device {
    private String appVersion ;
    private String fonVersion ;
    private String sdkVersion ;
    private String imei ;
    private String countryCode ;
    private String sp , deviceMan , deviceName ;

    public Device(String appVersion, String fonVersion, String sdkVersion, String imei, String countryCode, String sp, String deviceMan, String deviceName) {
        this.appVersion = appVersion;
        this.fonVersion = fonVersion;
        this.sdkVersion = sdkVersion;
        this.imei = imei;
        this.countryCode = countryCode;
        this.sp = sp;
        this.deviceMan = deviceMan;
        this.deviceName = deviceName;
    }
}
