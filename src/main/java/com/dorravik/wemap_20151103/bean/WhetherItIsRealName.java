/*
 * Holds a reply of four strings: r, has_auth, auth_msg and msg.
 */
package com.dorravik.wemap_20151103.bean;

public class WhetherItIsRealName {
    private String r;
    private String has_auth;
    private String auth_msg;

    /**
     * msg has a getter but no setter here, so only code that writes the field directly can fill
     * it; otherwise this returns null.
     */
    public String getMsg() {
        return msg;
    }

    public String getR() {
        return r;
    }

    public String getHas_auth() {
        return has_auth;
    }

    public String getAuth_msg() {
        return auth_msg;
    }

    private String msg;

    public void setR(String r) {
        this.r = r;
    }

    public void setHas_auth(String has_auth) {
        this.has_auth = has_auth;
    }

    public void setAuth_msg(String auth_msg) {
        this.auth_msg = auth_msg;
    }

    /**
     * Prints r, has_auth and auth_msg quoted, but not msg.
     */
    @Override
    public String toString() {
        return "WhetherItIsRealName{" +
                "r='" + r + '\'' +
                ", has_auth='" + has_auth + '\'' +
                ", auth_msg='" + auth_msg + '\'' +
                '}';
    }


}
