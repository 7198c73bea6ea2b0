/*
 * Moves suppressed fields out of the JSON in place. For each service object, fields whose group
 * the policy suppresses are copied into overrides and then deleted. Fields with no group are kept.
 */
package com.appodeal.ads.privacy

import org.json.JSONException
import org.json.JSONObject

/**
 * Moves fields of [PolicyAction.SUPPRESS] groups out of `services_data`
 * into [overrides], keyed by their `services_data.<service>.<field>` path.
 * Service entries left empty are removed.
 */
object ServicesDataFilter {

    @Throws(JSONException::class)
    fun filterServicesData(
        json: JSONObject,
        policy: PrivacyPolicy,
        groupOf: (String) -> DataGroup?,
        overrides: LinkedHashMap<String, Any?>,
    ) {
        val servicesData = json.optJSONObject("services_data") ?: return
        // Keys are copied to a list first because entries are removed while iterating.
        servicesData.keys().asSequence().toList().forEach { service ->
            val entry = servicesData.optJSONObject(service) ?: return@forEach
            entry.keys().asSequence().toList().forEach { field ->
                val group = groupOf(field) ?: return@forEach
                if (policy.decisionFor(group) == PolicyAction.SUPPRESS) {
                    // The path keeps the original value. For example, field "y" of service "x" is
                    // stored under "services_data.x.y".
                    overrides["services_data.$service.$field"] = entry.get(field)
                    entry.remove(field)
                }
            }
            if (entry.length() == 0) servicesData.remove(service)
        }
    }
}
