/*
 * Empty marker interface; it declares nothing for implementers to provide.
 */
package us.renbenix.advsdk.iinterface;

public interface IStrategyDataSuccess {
}
