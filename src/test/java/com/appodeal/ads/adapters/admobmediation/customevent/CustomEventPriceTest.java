/*
 * Checks parsePrice, which reads appodeal_pf from the JSON string stored under the bundle's
 * "parameter" key. It accepts JSON numbers and numeric strings with grouping commas, so "1,234.5"
 * gives 1234.5. It returns null when the parameter or key is missing or the value is no number, as
 * with true, an empty string or text. A null argument to price leaves the key out of the bundle.
 */
package com.appodeal.ads.adapters.admobmediation.customevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomEventPriceTest {

    private static Double price(String parameter) {
        Bundle bundle = new Bundle();
        if (parameter != null) {
            bundle.putString("parameter", parameter);
        }
        return CustomEventPriceKt.parsePrice(bundle);
    }

    @Test
    public void priceIsReadFromDoubleIntOrNumberString() {
        assertEquals(2.5, price("{\"appodeal_pf\": 2.5}"), 0);
        assertEquals(3.0, price("{\"appodeal_pf\": 3}"), 0);
        assertEquals(1234.5, price("{\"appodeal_pf\": \"1,234.5\"}"), 0);
    }

    @Test
    public void priceIsNullWithoutParameterKeyOrNumber() {
        assertNull(price(null));
        assertNull(price("{\"other\": 2.5}"));
        assertNull(price("{\"appodeal_pf\": true}"));
        assertNull(price("{\"appodeal_pf\": \"\"}"));
        assertNull(price("{\"appodeal_pf\": \"n.a.\"}"));
    }
}
