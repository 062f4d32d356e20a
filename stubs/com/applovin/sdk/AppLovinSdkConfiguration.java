// Stand-in for the AppLovin SDK's configuration (an ad service, not rebuilt here): holds nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
