/*
 * Tests the Wire-based ProtoMeta, ProtoValue, ProtoEnvelope, ProtoValueList and Float64List
 * messages. It checks exact wire bytes and round trips, that unknown fields are kept and that
 * redacting removes them, and that a ProtoValue holds at most one value. It also checks value
 * equality, defensive copies, agreement between writers, and merging of split packed runs.
 * Hand-built bytes come from cat and field, and tree supplies a message using every value kind.
 */
package space.dalrilin.dataforge.io.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.encodeUtf8
import space.dalrilin.dataforge.io.proto.ProtoMeta.Float64List
import space.dalrilin.dataforge.io.proto.ProtoMeta.ProtoValue
import space.dalrilin.dataforge.io.proto.ProtoMeta.ProtoValueList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ProtoMessagesTest {
    /** A field that this schema lacks: tag 15, varint 1. */
    private val extra = "7801".decodeHex()

    /**
     * Joins the parts in order into one ByteString, which lets a test splice unknown fields after
     * a message's known ones.
     */
    private fun cat(vararg parts: ByteString): ByteString =
        Buffer().apply { parts.forEach { write(it) } }.readByteString()

    /** [body] as a length-delimited field with [tag]. */
    private fun field(tag: Int, body: ByteString): ByteString =
        Buffer().also { ProtoAdapter.BYTES.encodeWithTag(ProtoWriter(it), tag, body) }.readByteString()

    /** A tree holding every kind of value, with unknown fields at every level when [unknown] is set. */
    private fun tree(unknown: ByteString = ByteString.EMPTY): ProtoMeta {
        // Each item level gets a ProtoMeta that also carries the unknown bytes.
        fun meta(value: ProtoValue) = ProtoMeta(value, unknownFields = unknown)
        val values = listOf(
            ProtoValue(stringValue = "text", unknownFields = unknown),
            ProtoValue(booleanValue = true),
            ProtoValue(doubleValue = -0.5),
            ProtoValue(floatValue = 2.5f),
            ProtoValue(int32Value = -7),
            ProtoValue(int64Value = 1L shl 40),
            ProtoValue(bytesValue = "raw".encodeUtf8()),
        )
        // The same values again inside a list value, so the list, its wrapping ProtoValue and the
        // root all hold unknown fields.
        val list = ProtoValue(listValue = ProtoValueList(values, unknown), unknownFields = unknown)
        val doubles = ProtoValue(float64ListValue = Float64List(listOf(1.5, -2.0), unknown))
        // Items are keyed v0 to v6 by index, plus a nested meta whose doubles item puts a
        // Float64List two levels down.
        val items = values.mapIndexed { i, v -> "v$i" to meta(v) }.toMap() +
            ("nested" to ProtoMeta(items = mapOf("doubles" to meta(doubles)), unknownFields = unknown))
        return ProtoMeta(list, items, unknown)
    }

    @Test
    fun metaRoundTrip() {
        val meta = tree()
        assertEquals(meta, ProtoMeta.ADAPTER.decode(ProtoMeta.ADAPTER.encode(meta)))
        val small = ProtoMeta(ProtoValue(stringValue = "a"), mapOf("k" to ProtoMeta(ProtoValue(int32Value = 1))))
        // Bytes: 0a 03 is protoValue (field 1, 3 bytes), and 12 01 61 is stringValue at tag 2
        // holding "a". 12 09 is one items entry: key 0a 01 6b ("k") and value 12 04, which wraps
        // 30 01, int32Value at tag 6 set to 1.
        assertEquals("0a03120161" + "12090a016b12040a023001", ProtoMeta.ADAPTER.encodeByteString(small).hex())
        // Fields left at their defaults write nothing, so an empty meta encodes to zero bytes.
        assertEquals(0, ProtoMeta.ADAPTER.encode(ProtoMeta()).size)
    }

    @Test
    fun envelopeRoundTrip() {
        val envelope = ProtoEnvelope(ProtoMeta(ProtoValue(float64ListValue = Float64List(listOf(1.5, -2.0)))), "xy".encodeUtf8())
        val bytes = ProtoEnvelope.ADAPTER.encodeByteString(envelope)
        // 0a 16 holds the meta and 0a 14 its ProtoValue. 52 is float64ListValue at tag 10 with 18
        // bytes, where 0a 10 packs 1.5 and -2.0 as little-endian doubles. 12 02 7879 is the data
        // "xy".
        assertEquals("0a160a1452120a10000000000000f83f00000000000000c012027879", bytes.hex())
        assertEquals(envelope, ProtoEnvelope.ADAPTER.decode(bytes))
        assertEquals(0, ProtoEnvelope.ADAPTER.encode(ProtoEnvelope()).size)
        // An absent meta decodes to null, not to an empty ProtoMeta.
        assertNull(ProtoEnvelope.ADAPTER.decode(ByteArray(0)).meta)
    }

    @Test
    fun unknownFieldsAreKeptAtEveryLevel() {
        val value = cat(ProtoValue.ADAPTER.encodeByteString(ProtoValue(stringValue = "a")), extra)
        val item = cat(field(1, value), extra)
        // The extra field follows the map entry inside the meta message, not inside the entry.
        val meta = cat(field(2, cat(field(1, "k".encodeUtf8()), field(2, item))), extra)
        val bytes = cat(field(1, meta), field(2, "xy".encodeUtf8()), extra)

        val decoded = ProtoEnvelope.ADAPTER.decode(bytes)
        val decodedItem = decoded.meta!!.items.getValue("k")
        assertEquals(listOf(extra, extra, extra, extra), listOf(decoded.unknownFields,
            decoded.meta!!.unknownFields, decodedItem.unknownFields, decodedItem.protoValue!!.unknownFields))
        assertEquals("a", decodedItem.protoValue!!.stringValue)
        // Bytes come back unchanged because at each level the unknown field was placed after the
        // known ones, where re-encoding writes it.
        assertEquals(bytes, ProtoEnvelope.ADAPTER.encodeByteString(decoded))
    }

    @Test
    fun redactDropsUnknownFieldsAtEveryLevel() {
        val envelope = ProtoEnvelope(tree(extra), "data".encodeUtf8(), extra)
        // Redact must strip unknown fields from the envelope, the meta tree, the lists and the
        // Float64List, leaving exactly the plain tree.
        assertEquals(ProtoEnvelope(tree(), "data".encodeUtf8()), ProtoEnvelope.ADAPTER.redact(envelope))
    }

    @Test
    fun atMostOneValueIsSet() {
        val built = assertFailsWith<IllegalArgumentException> { ProtoValue(stringValue = "a", int32Value = 1) }
        assertTrue(built.message!!.startsWith("At most one of"))
        assertFailsWith<IllegalArgumentException> { ProtoValue(stringValue = "a").copy(booleanValue = true) }
        // string "a" (tag 2) followed by int32 1 (tag 6)
        assertFailsWith<IllegalArgumentException> { ProtoValue.ADAPTER.decode("1201613001".decodeHex()) }
    }

    @Test
    fun valueSemantics() {
        assertEquals(tree(extra), tree(extra))
        assertEquals(tree(extra).hashCode(), tree(extra).hashCode())
        assertNotEquals(tree(), tree(extra))
        // toString skips unset fields and escapes a comma in a value with a backslash.
        assertEquals("ProtoMeta{}", ProtoMeta().toString())
        assertEquals("ProtoMeta{protoValue=ProtoValue{stringValue=a\\,b}}",
            ProtoMeta(ProtoValue(stringValue = "a,b")).toString())

        val meta = ProtoMeta(ProtoValue(int32Value = 1), mapOf("k" to ProtoMeta()), extra)
        assertEquals(ProtoMeta(ProtoValue(int32Value = 2), mapOf("k" to ProtoMeta()), extra),
            meta.copy(protoValue = ProtoValue(int32Value = 2)))

        val map = mutableMapOf("k" to ProtoMeta())
        val values = mutableListOf(ProtoValue(int32Value = 1))
        val doubles = mutableListOf(1.0)
        val held = ProtoMeta(items = map)
        val list = ProtoValueList(values)
        val float64 = Float64List(doubles)
        // Clearing the source collections must not reach the built messages, so each one has to
        // hold its own copy.
        map.clear(); values.clear(); doubles.clear()
        assertEquals(setOf("k"), held.items.keys)
        assertEquals(listOf(ProtoValue(int32Value = 1)), list.values)
        assertEquals(listOf(1.0), float64.values)
    }

    @Test
    fun forwardAndReverseWritersAgree() {
        val envelope = ProtoEnvelope(tree(extra), "data".encodeUtf8(), extra)
        // Encoding straight into a ProtoWriter must give the same bytes as encodeByteString, and
        // encodedSize must match their length.
        val forward = Buffer().also { ProtoEnvelope.ADAPTER.encode(ProtoWriter(it), envelope) }.readByteString()
        assertEquals(ProtoEnvelope.ADAPTER.encodeByteString(envelope), forward)
        assertEquals(forward.size, ProtoEnvelope.ADAPTER.encodedSize(envelope))
    }

    @Test
    fun doublesInSeveralPackedRunsAreAllKept() {
        // run of 1.5 and -2.0, then a run of 3.0
        val bytes = "0a10000000000000f83f00000000000000c00a080000000000000840".decodeHex()
        // The second packed run must be appended to the first, not replace it.
        assertEquals(listOf(1.5, -2.0, 3.0), Float64List.ADAPTER.decode(bytes).values)
    }
}
