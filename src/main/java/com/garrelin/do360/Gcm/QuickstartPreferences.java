/*
 * Defines three string keys named for registration stages: generating, complete and ready.
 */
package com.garrelin.do360.Gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_GENERATING = "registrationGenerating";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_READY = "registrationReady";

}
