/*
 * Holds the signed-in user's identity and profile; id and token decide both validity and equality.
 * ConfigManager stores it as JSON and reads it back, and only phone, email and user_name have
 * setters.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.text.TextUtils;

public class OREUserModel {
    protected String id;
    protected String token;
    protected String user_name;
    protected String phone;
    protected String email;
    protected String photo_path;

    /**
     * Both id and token must be non-null and non-empty; a profile with only a name or email is not
     * valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(token);
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("userid:");
        sb.append(id);
        sb.append("token:");
        sb.append(token);
        sb.append("username:");
        sb.append(user_name);
        sb.append("phone:");
        sb.append(phone);
        sb.append("email:");
        sb.append(email);
        sb.append("photo:");
        sb.append(photo_path);
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof OREUserModel) {
            OREUserModel model = (OREUserModel)o;
            if (model.id != null && model.id.equals(this.id) &&
                    model.token != null && model.token.equals(this.token)) {
                return true;
            } else return false;
        } else return false;

    }
}
