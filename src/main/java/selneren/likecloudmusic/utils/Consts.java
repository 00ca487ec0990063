package selneren.likecloudmusic.utils;

public class Consts {
    /**
     * The connected speaker's name, "" when none.
     */
    public static String CONNECT_DEVICE = "";
}
