/*
 * Wraps the Amazon app key as initialization parameters with a readable toString.
 */
package com.appodeal.ads.adapters.amazon

import com.appodeal.ads.InitializeParams

class AmazonInitParams(
    val appKey: String
) : InitializeParams {

    override fun toString(): String {
        return "AmazonInitParams(appKey='$appKey')"
    }
}
