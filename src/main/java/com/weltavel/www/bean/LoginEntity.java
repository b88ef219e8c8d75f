/*
 * Holds the login reply's fields as strings: agent_id, token, headimgurl, login_name, role,
 * is_role, uid and jm_userid. The class has getters only, so nothing in it sets a field, and a
 * field left unset stays null.
 */
package com.weltavel.www.bean;

public class LoginEntity {
    private String agent_id;
    private String token;
    private String headimgurl;
    private String login_name;
    private String role;
    private String is_role;
    private String uid;
    private String jm_userid;

    public String getAgent_id() {
        return agent_id;
    }

    public String getToken() {
        return token;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getRole() {
        return role;
    }

    public String getIs_role() {
        return is_role;
    }

    public String getUid() {
        return uid;
    }

    public String getJm_userid() {
        return jm_userid;
    }
}
