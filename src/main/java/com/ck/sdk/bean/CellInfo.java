package com.ck.sdk.bean;

/** The device's cell location. */
public class CellInfo {
}
