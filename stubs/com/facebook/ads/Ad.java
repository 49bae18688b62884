/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad server here, so every load ends in onError (no fill), posted to the main thread. */
package com.facebook.ads;

public interface Ad {
}
