// Stand-in for the obfuscated helper that finds the system's emoji font provider.
package android.support.v4.media.session

import android.content.Context
import android.content.Intent
import emoji.EmojiConfig
import fontrequest.FontRequestMetadataLoader

object b_2 {
    @JvmStatic
    fun f(context: Context): EmojiConfig? {
        val provider = context.packageManager
            .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull() ?: return null
        return EmojiConfig(FontRequestMetadataLoader(context, provider.providerInfo.authority))
    }
}
