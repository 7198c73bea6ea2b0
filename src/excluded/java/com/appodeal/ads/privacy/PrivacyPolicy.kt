/*
 * Looks up a data group's policy action, and any group without an entry passes.
 */
package com.appodeal.ads.privacy

class PrivacyPolicy(
    val decisions: LinkedHashMap<DataGroup, PolicyAction>,
) {
    fun decisionFor(group: DataGroup): PolicyAction {
        return decisions[group] ?: PolicyAction.PASS
    }
}
