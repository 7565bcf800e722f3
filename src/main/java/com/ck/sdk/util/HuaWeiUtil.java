/*
 * Converts a PayParams object to a URL-encoded string with Java serialization and back, and keeps
 * one order id and one such string in a private SharedPreferences file. The output of serialize is
 * what saveObject stores, and the string from getObject is what deSerialization reads back. All
 * six storage methods share the "UN_CHECK_PAY_REQUEST_IDS" file under the keys "orderId" and
 * "payParams", and each key holds one value that a later put replaces.
 */
package com.ck.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ck.sdk.PayParams;
import com.ck.sdk.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HuaWeiUtil {

    public static String serialize(PayParams payParams) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(payParams);
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        LogUtil.iT("serial", "serialize str =" + serStr);
        return serStr;
    }

    public static PayParams deSerialization(String serializedStr) throws IOException,
            ClassNotFoundException {
        String redStr = URLDecoder.decode(serializedStr, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        // Throws ClassCastException if the stream holds a type other than PayParams.
        PayParams payParams = (PayParams) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        LogUtil.iT("deSerialization", "serialize str =" + payParams);
        return payParams;
    }

    public static void putOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("orderId", orderId);
        // commit writes synchronously; its boolean result is dropped here, unlike in
        // removeOrderId.
        edit.commit();
    }

    public static String getOrderId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        // Gives null when nothing was stored or after removeOrderId.
        return sp.getString("orderId", null);
    }

    public static boolean removeOrderId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        return sp.edit().remove("orderId").commit();
    }

    public static void saveObject(Context context, String strObject) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("payParams", strObject);
        edit.commit();
    }


    public static String getObject(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        // Gives null when nothing was saved or after removeObject.
        return  sp.getString("payParams", null);
    }

    public static boolean removeObject(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        return sp.edit().remove("payParams").commit();
    }




}
