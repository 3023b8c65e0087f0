/*
 * Plain stand-in for the Tencent QQ Connect SDK, written for this project
 * (the QQ service can't be had here).
 */
package com.tencent.tauth.bean;

/**
 * Only held in To8toApplication and built by JsonParserUtils.geUserinfo through Gson with
 * excludeFieldsWithoutExposeAnnotation(). Nothing reads or sets a field, so it has none: Gson
 * only needs the no-argument constructor.
 */
public class UserInfo {

    public UserInfo() {
    }
}
