/*
 * Builds a policy from a set of regulations. Every DataGroup maps to SUPPRESS if any regulation
 * lists it and to PASS otherwise, so combining regulations suppresses the union of their groups.
 */
package com.appodeal.ads.privacy

object PrivacyPolicyFactory {
    fun buildPolicy(kinds: Set<PrivacyRegulation>): PrivacyPolicy {
        return PrivacyPolicy(
            DataGroup.entries.associateWithTo(LinkedHashMap<DataGroup, PolicyAction>()) { group ->
                if (kinds.any { group in groupsFor(it) }) PolicyAction.SUPPRESS else PolicyAction.PASS
            },
        )
    }

    /**
     * For example, {GDPR, COPPA} suppresses the five COPPA groups, while an empty set or {NONE}
     * passes every group.
     */
    private fun groupsFor(kind: PrivacyRegulation): Set<DataGroup> {
        return when (kind) {
            PrivacyRegulation.COPPA -> setOf(
                DataGroup.SENSITIVE_ID,
                DataGroup.NETWORK,
                DataGroup.PRECISE_LOCATION,
                DataGroup.DEVICE_FINGERPRINT,
                DataGroup.DEMOGRAPHICS,
            )

            PrivacyRegulation.GDPR, PrivacyRegulation.CCPA -> setOf(
                DataGroup.SENSITIVE_ID,
                DataGroup.DEMOGRAPHICS,
            )

            PrivacyRegulation.NONE -> emptySet()
        }
    }
}
