package com.appodeal.ads.privacy

/**
 * An empty blobKey counts as missing, the same as null.
 */
data class EncryptionConfig(
    val mode: EncryptionMode,
    val blobKey: String?,
) {
    /** True only when the mode is ENCRYPT and a blob key is available. */
    val isEncrypted: Boolean
        get() = mode == EncryptionMode.ENCRYPT && !blobKey.isNullOrEmpty()
}
