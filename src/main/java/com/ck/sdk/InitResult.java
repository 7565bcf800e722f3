package com.ck.sdk;

/** The channel SDK's init result, handed to ICKSDKListener.onInitResult. */
public class InitResult {
}
