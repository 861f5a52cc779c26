/*
 * Shows a ProtoEnvelope round trip through its Wire adapter: a nested ProtoMeta tree and a UTF-8
 * payload are encoded to bytes, decoded back, and compared with the original.
 */
package space.dalrilin.dataforge.io.proto

import okio.ByteString.Companion.encodeUtf8
import space.dalrilin.dataforge.io.proto.ProtoMeta.ProtoValue

/** Builds an envelope, encodes it with its ADAPTER and decodes it back. */
fun main() {
    val meta = ProtoMeta(
        ProtoValue(stringValue = "run 42"),
        mapOf(
            "points" to ProtoMeta(ProtoValue(int32Value = 1000)),
            "detector" to ProtoMeta(items = mapOf("gain" to ProtoMeta(ProtoValue(doubleValue = 1.25)))),
        ),
    )
    val envelope = ProtoEnvelope(meta, "some binary data".encodeUtf8())

    val bytes: ByteArray = ProtoEnvelope.ADAPTER.encode(envelope)
    println("encoded: ${bytes.size} bytes")

    val decoded = ProtoEnvelope.ADAPTER.decode(bytes)
    println("decoded: $decoded")
    // Decoding builds new objects, so this compares them by value, not by identity.
    println("equal to the original: ${decoded == envelope}")
}
