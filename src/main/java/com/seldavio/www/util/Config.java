package com.seldavio.www.util;

/**
 * The Baidu face SDK's licence: its id is the deployer's own (none here), its file in assets.
 */
public class Config {
    public static String licenseID = "";
    public static String licenseFileName = "idl-license.face-android";
}
