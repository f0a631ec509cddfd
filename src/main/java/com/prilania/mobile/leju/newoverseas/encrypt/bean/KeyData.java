/*
 * Serializable holder of four key strings, read and written only through plain getters and setters
 * with no checks or conversions.
 */
package com.prilania.mobile.leju.newoverseas.encrypt.bean;

import java.io.Serializable;

public class KeyData implements Serializable{
    /**
     * A fixed value keeps instances serialized by one build readable by another, as long as the
     * fields stay the same.
     */
    private static final long serialVersionUID = 7266988897659409901L;
    /**
     * Every key starts as an empty string, so getters return empty text rather than null until a
     * setter runs; setters store whatever they are given, null included.
     */
    private String clientPrivateKey = "";
    private String clientPublicKey = "";
    private String secretKey = "";
    private String serverPublicKey = "";

    public String getClientPrivateKey() {
        return clientPrivateKey;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getServerPublicKey() {
        return serverPublicKey;
    }

    public void setClientPrivateKey(String clientPrivateKey) {
        this.clientPrivateKey = clientPrivateKey;
    }

    public void setClientPublicKey(String clientPublicKey) {
        this.clientPublicKey = clientPublicKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setServerPublicKey(String serverPublicKey) {
        this.serverPublicKey = serverPublicKey;
    }
}
