/*
 * Three no-argument notifications for an implementer to react to; nothing is passed with them.
 */
package com.va.glowdrawweapon.Interface;

public interface FragmentCommunicator {

    public void communicateToMyPhotos();
    public void communicateToCustomDraw();
    public void communicateToFav();
}
