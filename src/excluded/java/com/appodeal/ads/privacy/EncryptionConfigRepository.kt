package com.appodeal.ads.privacy

import com.appodeal.ads.storage.DefaultStorage
import com.appodeal.ads.storage.StorageApi

/**
 * Loads [EncryptionConfig] from SDK storage (populated when the SDK
 * processes the `ext` block of a response).
 */
class EncryptionConfigRepository(val storage: StorageApi) {

    constructor() : this(DefaultStorage.instance)

    /**
     * Any flag other than 1 maps to STRICT. If storage throws, the result is STRICT with no key,
     * so a read failure never turns encryption on.
     */
    fun loadConfig(): EncryptionConfig {
        return runCatching {
            val mode = if (storage.getEncryptionFlag() == 1) {
                EncryptionMode.ENCRYPT
            } else {
                EncryptionMode.STRICT
            }
            EncryptionConfig(mode = mode, blobKey = storage.getBlobKey())
        }.getOrDefault(
            defaultValue = EncryptionConfig(
                mode = EncryptionMode.STRICT,
                blobKey = null
            )
        )
    }
}
