/*
 * Declares a listener type that adds no members to OhqDeviceInterface.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

public interface OhqListener extends OhqDeviceInterface {
}
