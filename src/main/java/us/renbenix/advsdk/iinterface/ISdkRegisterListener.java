/*
 * Marker interface with no methods; implementers take on no obligations.
 */
package us.renbenix.advsdk.iinterface;

public interface ISdkRegisterListener {
}
