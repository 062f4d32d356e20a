// Stand-in for Facebook Audience Network's AdSettings (an ad service, not rebuilt here): it keeps
// the data processing options that it is given.
package com.facebook.ads;

public class AdSettings {
    private static String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
