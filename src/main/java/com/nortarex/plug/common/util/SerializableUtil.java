/*
 * Round-trips Java serialization through Base64 text, the form AppData uses to keep a User in
 * preferences; str2Obj reverses obj2Str.
 */
package com.nortarex.plug.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字符串(Base64)互转
 */
public class SerializableUtil {

    public static String obj2Str(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // obj must be Serializable, or this throws NotSerializableException, which is an
        // IOException.
        oos.writeObject(obj);
        oos.close();
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 空字符串返回null
     */
    public static Object str2Obj(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        // Decoding with Base64.DEFAULT accepts the line breaks that obj2Str's encoding inserts.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
        try {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            ois.close();
        }
    }
}
