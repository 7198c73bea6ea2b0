package com.appodeal.ads.privacy

/**
 * Holds the current privacy policy provider and the field-to-group
 * registry used by the privacy checks.
 */
object PrivacyChecks {

    /**
     * Provides the current automatic privacy policy. Defaults to the COPPA policy.
     */
    @Volatile
    var policyProvider: () -> PrivacyPolicy = ::coppaPolicy

    /**
     * ConsentStore is created once with the object and never replaced.
     */
    val consentGate = ConsentStore()

    /** Maps field keys to their data groups. */
    val fieldGroupRegistry = ConsentRegistry()

    /**
     * Returns true if the given [group] may be collected or transmitted under
     * the current privacy policy. A null group always passes.
     */
    fun isAllowed(group: DataGroup?): Boolean {
        if (group == null) return true
        // The provider is called on every check, so a new policyProvider takes effect at once; any
        // action other than PASS denies.
        return policyProvider().decisionFor(group) == PolicyAction.PASS
    }

    fun coppaPolicy(): PrivacyPolicy {
        return PrivacyPolicyFactory.buildPolicy(setOf(PrivacyRegulation.COPPA))
    }
}
