// Stand-in for Tika's external parser: only the obfuscated stream handlers called here.
package org.apache.tika.parser.external

import java.io.InputStream
import java.util.regex.Pattern
import org.apache.tika.metadata.Metadata

class ExternalParser(val metadataPatterns: Map<Pattern, String>) {
    companion object {
        /** For each pattern that finds a match in a line, adds its group 1 under the pattern's name. */
        @JvmStatic
        fun d(parser: ExternalParser, stream: InputStream, metadata: Metadata) {
            stream.bufferedReader().forEachLine { line ->
                for ((pattern, name) in parser.metadataPatterns) {
                    val matcher = pattern.matcher(line)
                    if (matcher.find()) metadata.add(name, matcher.group(1))
                }
            }
        }

        /** Copies the stream into the process's standard input and closes it. */
        @JvmStatic
        fun b(process: Process, stream: InputStream) {
            process.outputStream.use { stream.copyTo(it) }
        }
    }
}
