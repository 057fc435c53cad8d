/*
 * Top-level response holder with message, status text, server time and data entries.
 */
package us.renbenix.resource.store.jsonbean;

import java.util.List;

public class Status {
    public String message;
    public String status;
    public double serverTime;
    public List<Data> data;
}
