package com.norrovex.app.model;

/**
 * The Base Ad model class
 */
public class AdModel {

    /** Flag to indicate if the model is an ad*/
    private transient boolean isAd;

    /** Basic getters */
    public final boolean isAd() {
        // The field is transient, so serialization skips it. Nothing in this class assigns it, so
        // it reads false.
        return this.isAd;
    }
}
