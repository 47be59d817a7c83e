// Stand-in for the ad SDK's banner size, which no registry here serves: only the size the app uses.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
