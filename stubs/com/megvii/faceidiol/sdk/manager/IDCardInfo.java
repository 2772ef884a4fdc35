/* Stand-in for the Megvii FaceID card SDK (the vendor's sign-in and the phone camera; not served): members as the app calls them. */
package com.megvii.faceidiol.sdk.manager;

import java.util.Map;

/** The card as read: its fields by name (name, gender, nationality, birthYear, ...) and three images. */
public class IDCardInfo {
    private final Map<String, String> fields;
    private final byte[] imagePortrait;
    private final byte[] imageFrontside;
    private final byte[] imageBackside;

    public IDCardInfo(Map<String, String> fields, byte[] imagePortrait, byte[] imageFrontside, byte[] imageBackside) {
        this.fields = fields;
        this.imagePortrait = imagePortrait;
        this.imageFrontside = imageFrontside;
        this.imageBackside = imageBackside;
    }

    private IDCardItem item(String name) {
        return new IDCardItem(fields.get(name));
    }

    public IDCardItem getName() {
        return item("name");
    }

    public IDCardItem getGender() {
        return item("gender");
    }

    public IDCardItem getNationality() {
        return item("nationality");
    }

    public IDCardItem getBirthYear() {
        return item("birthYear");
    }

    public IDCardItem getBirthMonth() {
        return item("birthMonth");
    }

    public IDCardItem getBirthDay() {
        return item("birthDay");
    }

    public IDCardItem getIdcardNumber() {
        return item("idcardNumber");
    }

    public IDCardItem getAddress() {
        return item("address");
    }

    public IDCardItem getValidDateStart() {
        return item("validDateStart");
    }

    public IDCardItem getValidDateEnd() {
        return item("validDateEnd");
    }

    public IDCardItem getIssuedBy() {
        return item("issuedBy");
    }

    public byte[] getImagePortrait() {
        return imagePortrait;
    }

    public byte[] getImageFrontside() {
        return imageFrontside;
    }

    public byte[] getImageBackside() {
        return imageBackside;
    }
}
