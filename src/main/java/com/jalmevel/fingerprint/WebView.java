/*
 * Gives OffersWebView a name in this package, which WelcomeActivity registers as the ad view
 * class.
 */
package com.jalmevel.fingerprint;

import com.jalmevel.OffersWebView;

public class WebView extends OffersWebView {
}
