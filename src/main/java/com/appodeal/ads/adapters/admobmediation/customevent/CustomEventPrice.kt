/*
 * Reads a price from the JSON in the bundle's "parameter" string, accepting a Double, an Int or a
 * formatted string, and yields null otherwise.
 */
package com.appodeal.ads.adapters.admobmediation.customevent

import android.os.Bundle

import java.text.NumberFormat
import java.text.ParsePosition
import java.util.Locale

import org.json.JSONObject

internal fun Bundle.parsePrice(): Double? {
    return getString("parameter")
        ?.let { JSONObject(it).opt(SERVER_EVENT_CUSTOM_DATA) }
        ?.let {
            when (it) {
                is Double -> {
                    it
                }
                is Int -> {
                    it.toDouble()
                }
                is String -> {
                    // A dot after the last comma is read as the decimal separator
                    val parsedPrice = if (it.lastIndexOf('.') > it.lastIndexOf(',')) {
                        // For "1,234.5" the dot sits at 5 and the comma at 1, so Taiwan's
                        // dot-decimal, comma-grouping format gives 1234.5.
                        NumberFormat.getInstance(Locale.TAIWAN).parse(it, ParsePosition(0))
                    } else {
                        // The device locale decides here, and this parse returns null instead of
                        // throwing when no number is found.
                        NumberFormat.getInstance().parse(it, ParsePosition(0))
                    }
                    parsedPrice?.toDouble()
                }
                else -> null
            }
        }
}

private const val SERVER_EVENT_CUSTOM_DATA = "appodeal_pf"
