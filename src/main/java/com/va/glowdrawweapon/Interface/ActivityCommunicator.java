/*
 * Callback contract passing a boolean flag and a text message to its implementer.
 */
package com.va.glowdrawweapon.Interface;

public interface ActivityCommunicator {

    public void passDataToActivity(Boolean someValue, String msg);
}
