package com.tordetor.NOAA_Now;

/**
 * One Quick Start Page entry, stored with Gson in CUSTOM_MENU_ITEMS: the target activity and up to
 * five extras (slot one a String, two and three ints, four and five booleans).
 */
public class CustomMenuItem {
    public String stringID;
    public String title;
    public String className;
    public String bundleKeyOne;
    public String bundleKeyTwo;
    public String bundleKeyThree;
    public String bundleKeyFour;
    public String bundleKeyFive;
    public String bundleValueOne;
    public int bundleValueTwo;
    public int bundleValueThree;
    public boolean bundleValueFour;
    public boolean bundleValueFive;
}
