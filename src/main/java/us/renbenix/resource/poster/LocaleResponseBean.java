/*
 * Holds a response carrying a status code, message, server time and a nested country/province/city
 * location.
 */
package us.renbenix.resource.poster;

public class LocaleResponseBean {

    public Position data;
    public String message;
    public double serverTime;
    public int status;

    class Position {

        public String country;
        public String city;
        public String province;
    }
}
