/*
 * Holds an Android Context and defines no members of its own.
 */
package emoji

import android.content.Context

class EmojiFontLoader(val context: Context)
