// Stand-in for androidx.emoji2's default config: finds the system's emoji font provider.
package androidx.emoji2.text

import android.content.Context
import android.content.Intent
import emoji.EmojiConfig
import fontrequest.FontRequestMetadataLoader

object DefaultEmojiCompatConfig {
    @JvmStatic
    fun create(context: Context): EmojiConfig? {
        // Takes the first provider found; androidx only accepts one from a system app.
        val provider = context.packageManager
            .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull() ?: return null
        return EmojiConfig(FontRequestMetadataLoader(context, provider.providerInfo.authority))
    }
}
