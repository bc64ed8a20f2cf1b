// Stand-in for Google Mobile Ads (not available here): only the members this library calls.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {}
