package io.agora.rtc;

/** Stand-in for the Agora voice SDK's constants (outside code, not served): the one the app uses. */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
