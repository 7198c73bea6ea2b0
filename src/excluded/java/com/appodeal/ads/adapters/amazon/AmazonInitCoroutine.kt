/*
 * Suspending extension that initializes the Amazon ad SDK by applying registration settings from
 * the mediation params and getting the AdRegistration instance for the app key, then reports
 * success or failure to the listener on listenerDispatcher.
 */
package com.appodeal.ads.adapters.amazon

import android.content.Context

import com.amazon.device.ads.AdRegistration
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.networking.LoadingError

import kotlinx.coroutines.withContext

internal suspend fun AmazonNetwork.initAmazon(
    params: AdNetworkMediationParams,
    appKey: String,
    context: Context,
    listener: AdNetworkInitializationListener,
) {
    try {
        params.configureAdRegistration()
        AdRegistration.getInstance(appKey, context)
        withContext(listenerDispatcher) {
            listener.onInitializationFinished()
        }
    } catch (e: Exception) {
        // Any exception from configuration or SDK setup is logged and reported as an internal
        // error rather than propagated.
        logInternal("AmazonNetwork", "init error", e)
        withContext(listenerDispatcher) {
            listener.onInitializationFailed(LoadingError.InternalError)
        }
    }
}
