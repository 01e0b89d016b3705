/*
 * Enumerates seven edit kinds, nickname through mobileVerify, with no data or behaviour attached.
 */
package com.tallenex.educationalfilm.model;

public enum EditType{
    nickname,
    mobile,
    email,
    gender,
    date_of_birth,
    avatar,
    mobileVerify
}
