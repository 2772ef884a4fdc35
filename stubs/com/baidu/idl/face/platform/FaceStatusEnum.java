/* Stand-in for the Baidu face SDK (not served): members as the app calls them. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_LicenseFailed
}
