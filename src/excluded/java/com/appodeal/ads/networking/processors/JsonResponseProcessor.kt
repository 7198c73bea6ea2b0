/*
 * Applies a server JSON response to SDK-wide state. Sections tied to a request type (token,
 * service events, targeting, refresh, encryption config) run only when the request implements the
 * matching interface. The remaining sections run for any request whose response contains the key.
 * Most key-driven sections are wrapped in runCatching, so a failure in one section does not stop
 * the sections after it.
 */
package com.appodeal.ads.networking.processors

import com.appodeal.ads.AdsRefresher
import com.appodeal.ads.SdkSettings
import com.appodeal.ads.SdkState
import com.appodeal.ads.UserDataManager
import com.appodeal.ads.context.ContextProvider
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.network.IndexProvider
import com.appodeal.ads.network.NetworkResponse
import com.appodeal.ads.networking.ApiRequest
import com.appodeal.ads.networking.EncryptionConfigRequest
import com.appodeal.ads.networking.JsonResponseReceiver
import com.appodeal.ads.networking.RefreshRequest
import com.appodeal.ads.networking.ServiceEventsRequest
import com.appodeal.ads.networking.TargetingRequest
import com.appodeal.ads.networking.TokenRequest
import com.appodeal.ads.privacy.EncryptionConfigRepository
import com.appodeal.ads.segments.InAppStats
import com.appodeal.ads.segments.Placement
import com.appodeal.ads.segments.PlacementRegistry
import com.appodeal.ads.segments.SegmentManager
import com.appodeal.ads.services.ua.ServicesEventManager
import com.appodeal.ads.targeting.TargetingParamsManager
import com.appodeal.ads.utils.session.SessionManager

class JsonResponseProcessor(
    val indexProvider: IndexProvider,
    val contextProvider: ContextProvider,
    val servicesEventManager: ServicesEventManager,
    val targetingParamsManager: TargetingParamsManager,
    val encryptionConfigRepository: EncryptionConfigRepository,
) : ResponseHandler {

    override fun handle(request: ApiRequest, response: NetworkResponse.JsonResult) {
        // A response without a JSON body applies nothing, not even the JsonResponseReceiver
        // callback.
        val json = response.json ?: return

        (request as? JsonResponseReceiver<*>)?.run {
            // The receiver sees the raw JSON before any section below changes shared state.
            onJsonResponse(json)
        }

        if (request is TokenRequest) {
            // The token is kept in memory and also saved as its string form; a missing or
            // non-object "token" leaves the previous token in place.
            json.optJSONObject("token")?.also {
                SdkState.token = it
                SdkState.storage.saveToken(it.toString())
            }
        }

        if (request is ServiceEventsRequest) {
            json.optJSONArray("service_events")?.also {
                servicesEventManager.handleEvents(it)
            }
        }

        if (request is TargetingRequest) {
            json.optJSONObject("targeting_params")?.also {
                targetingParamsManager.updateTargetingParams(it)
            }
        }

        if (request is RefreshRequest) {
            if (json.has("refresh")) {
                // Only a true value triggers a refresh; false or an absent key does nothing.
                val refresh = json.optBoolean("refresh", false)
                if (refresh) {
                    AdsRefresher.refresh()
                }
            }
        }

        if (json.has("clear_last_index")) {
            val needClearIndex = json.optBoolean("clear_last_index", false)
            if (needClearIndex) {
                runCatching {
                    indexProvider.removeIndex()
                }
            }
        }

        if (json.has("app_data")) {
            runCatching {
                json.optJSONObject("app_data")?.let { appData ->
                    val adBoxSize = appData.optInt("ad_box_size")
                    // optInt yields 0 when the value is missing or not numeric, so only a positive
                    // size replaces the current setting.
                    if (adBoxSize > 0) {
                        SdkSettings.adBoxSize = adBoxSize
                    }
                }
            }
        }

        if (json.has("for_kids")) {
            runCatching {
                val forKids = json.optBoolean("for_kids", false)
                val oldForKidsValue = SdkSettings.isForKids()
                SdkSettings.forKids = forKids
                // The effective value is compared before and after, not the raw flag, so a refresh
                // happens only when isForKids() actually changes.
                val newForKidsValue = SdkSettings.isForKids()
                if (oldForKidsValue != newForKidsValue) {
                    AdsRefresher.refresh()
                }
            }
        }

        if (request is EncryptionConfigRequest) {
            val ext = json.optJSONObject("ext")
            if (ext == null) {
                // With no "ext" block, mode 0 and no key are stored;
                // EncryptionConfigRepository.loadConfig treats any flag other than 1 as STRICT.
                encryptionConfigRepository.storage.saveEncryptionConfig(0, null)
            } else {
                val mode = ext.optInt("ef", 0)
                val bk = ext.optString("bk")
                // A JSON null or an empty string both result in no blob key, so neither is saved
                // as key text.
                val blobKey = if (!ext.isNull("bk") && bk.isNotEmpty()) {
                    bk
                } else {
                    null
                }
                encryptionConfigRepository.storage.saveEncryptionConfig(mode, blobKey)
            }
        }

        if (json.has("user_data")) {
            runCatching {
                val userData = json.optJSONObject("user_data")
                UserDataManager.update(userData)

                // InAppStats is created and registered here even when user_data has no
                // "inapp_amount".
                val inAppStats = InAppStats.instance ?: InAppStats().also { InAppStats.instance = it }
                if (userData != null && userData.has("inapp_amount")) {
                    val lastAmount = userData.optDouble("inapp_amount", 0.0).toFloat()
                    inAppStats.amount = lastAmount
                    // For example, inapp_amount 4.99 gives amount 4.99f and a paying user, while 0
                    // or a negative amount gives a non-paying user.
                    inAppStats.isPayingUser = lastAmount > 0.0f
                }
            }
        }
        if (json.has("placements")) {
            runCatching {
                val jsonPlacements =
                    json.optJSONArray("placements")
                if (jsonPlacements != null) {
                    for (i in 0 until jsonPlacements.length()) {
                        val placement = Placement.fromJson(jsonPlacements.getJSONObject(i))
                        if (placement != null) {
                            // Keep the timestamp of the placement being replaced
                            val previous = PlacementRegistry.placements[placement.id]
                            // A replaced placement keeps its previous timestamp, and a placement
                            // id seen for the first time starts at 0.
                            placement.timestamp = previous?.timestamp ?: 0L
                            PlacementRegistry.placements[placement.id] = placement
                        }
                    }
                }
                // This runs whenever the key exists, even if "placements" is not an array and
                // nothing was registered.
                PlacementRegistry.onPlacementsUpdated()
            }
        }

        // Stored sessions are cleared only when the flag is present and true.
        if (json.has("session_drop_store") && json.optBoolean("session_drop_store", false)) {
            runCatching {
                SessionManager.instance.repository.clearSessions()
                logInternal("SessionTracker", "Sessions cleared")
            }
        }

        // Segments
        if (json.has("active_segment")) {
            // When "active_segment" is present it takes precedence, and any "segments" array in
            // the same response is ignored.
            runCatching {
                val activeSegment = json.optJSONObject("active_segment")
                SegmentManager.applyActiveSegment(contextProvider.context.applicationContext, activeSegment)
            }
        } else if (json.has("segments")) {
            runCatching {
                val segments = json.optJSONArray("segments")
                SegmentManager.applySegments(contextProvider.context.applicationContext, segments)
            }
        }
    }
}
