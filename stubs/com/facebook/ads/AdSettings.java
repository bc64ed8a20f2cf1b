// Stand-in for Facebook Audience Network (not available here): only the members this library calls.
package com.facebook.ads;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static void setDataProcessingOptions(String[] options) { dataProcessingOptions = options; }
}
