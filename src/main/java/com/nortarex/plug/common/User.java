/*
 * Serializable user record that AppData.setUser turns into a Base64 string through
 * SerializableUtil and stores in preferences; gender can be set here but not read.
 */
package com.nortarex.plug.common;

import java.io.Serializable;

/**
 * 健康中心用户，序列化后保存在SharedPreferences中（USER_INFO）
 */
public class User implements Serializable {
    /**
     * Changing this number makes users already saved under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String account;
    private String password;
    private String gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
