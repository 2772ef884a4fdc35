/* Stand-in for the Megvii FaceID card SDK (the vendor's sign-in and the phone camera; not served): members as the app calls them. */
package com.megvii.faceidiol.sdk.manager;

/** One field read off the card. */
public class IDCardItem {
    private final String text;

    public IDCardItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
