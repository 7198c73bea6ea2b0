package com.appodeal.ads.privacy

/** Privacy gate utilities. */
object PrivacyGuard {
    /**
     * Returns true if [explicitlyAllowed] is set or the current policy
     * passes [group].
     */
    fun isGroupAllowed(group: DataGroup, explicitlyAllowed: Boolean): Boolean {
        // The explicit flag is checked first and overrides even a policy that blocks the group.
        if (explicitlyAllowed) return true
        return PrivacyChecks.isAllowed(group)
    }

    /**
     * Returns true if the caller should proceed with a field identified by
     * its [key]. Resolves the [DataGroup] via the registry then
     * checks for automatic suppression.
     * Fields without a registered group always pass.
     */
    fun isFieldAllowed(key: String, explicitlyAllowed: Boolean): Boolean {
        if (explicitlyAllowed) return true
        // A key with no registered group passes without consulting the policy at all.
        val group = PrivacyChecks.fieldGroupRegistry.fieldGroups[key] ?: return true
        return PrivacyChecks.isAllowed(group)
    }
}
