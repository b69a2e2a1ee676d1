/*
 * Holds the FontRequestMetadataLoader that fetches the font data.
 */
package emoji

import fontrequest.FontRequestMetadataLoader

class EmojiConfig(val metadataLoader: FontRequestMetadataLoader)
