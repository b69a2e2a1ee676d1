// Stand-in for Tika's external parser.
package org.apache.tika.parser.external

import java.io.InputStream
import java.util.regex.Pattern
import org.apache.tika.metadata.Metadata

class ExternalParser(val metadataPatterns: Map<Pattern, String>) {
    companion object {
        @JvmStatic
        fun extractMetadata(parser: ExternalParser, stream: InputStream, metadata: Metadata) {
            stream.bufferedReader().forEachLine { line ->
                for ((pattern, name) in parser.metadataPatterns) {
                    val matcher = pattern.matcher(line)
                    // Tika takes the name from group 1 and the value from group 2 when a pattern's
                    // mapped name is empty; this stub never does.
                    if (matcher.find()) metadata.add(name, matcher.group(1))
                }
            }
        }

        @JvmStatic
        fun sendInput(process: Process, stream: InputStream) {
            process.outputStream.use { stream.copyTo(it) }
        }
    }
}
