package com.ck.sdk;

/** A login's result, handed to ICKSDKListener. */
public class LoginResult {
}
