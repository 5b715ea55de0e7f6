package com.dorsavia.sevenword.router.need;

/**
 * Events from PageRouter.navigation: onFound comes before the start and onArrival after it. onLost
 * may get null.
 */
public interface NavigationCallback {

    /**
     * Callback when find the destination.
     *
     * @param postcard meta
     */
    void onFound(Postcard postcard);

    /**
     * Callback after lose your way.
     *
     * @param postcard meta
     */
    void onLost(Postcard postcard);

    /**
     * Callback on arrival.
     *
     * @param postcard meta
     */
    void onArrival(Postcard postcard);
}
