// Stand-in for the Facebook Audience Network SDK's Ad (no ad network here).
package com.facebook.ads;

public interface Ad {
}
