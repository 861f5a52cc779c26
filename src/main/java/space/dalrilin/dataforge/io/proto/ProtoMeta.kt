/*
 * Models a recursive metadata tree as proto3 messages and converts it to and from the protobuf
 * wire format through Wire ProtoAdapter objects. Each node carries an optional ProtoValue and a
 * string-keyed map of child nodes. A ProtoValue holds at most one scalar, a ProtoValueList of
 * further values, or a Float64List of packed doubles. Every class keeps its codec in a companion
 * ADAPTER, and the ProtoMeta adapter calls the ProtoValue adapter, which calls the two list
 * adapters, so one encode or decode walks the whole tree. Tags the decoder does not know are kept
 * as raw unknownFields bytes and written back after the known fields.
 */
package space.dalrilin.dataforge.io.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.countNonNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * One tree node: field 1 holds this node's own value, which is absent when null, and field 2 holds
 * its named children.
 */
public class ProtoMeta(
    @field:WireField(1,
        label = WireField.Label.OMIT_IDENTITY, adapter =
        "space.dalrilin.dataforge.io.proto.ProtoMeta${'$'}ProtoValue#ADAPTER", schemaIndex = 0)
    public val protoValue: ProtoValue? = null,
    items: Map<String, ProtoMeta> = emptyMap(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProtoMeta, Nothing>(ADAPTER, unknownFields) {
    /**
     * Field 2 is a map from string keys to ProtoMeta values, so every child is itself a full node
     * and trees nest to any depth.
     */
    @field:WireField(2, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter =
        "space.dalrilin.dataforge.io.proto.ProtoMeta#ADAPTER", schemaIndex = 1)
    /**
     * equals and the cached hashCode below both read this property, so the map held here must not
     * change after construction.
     */
    public val items: Map<String, ProtoMeta> = immutableCopyOf("items", items)

    /**
     * Hidden from Kotlin callers and always throws AssertionError; make changed instances with
     * copy instead.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    public override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * unknownFields takes part in equality, so two nodes with the same value and items but
     * different preserved unknown bytes are not equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProtoMeta) return false
        if (unknownFields != other.unknownFields) return false
        if (protoValue != other.protoValue) return false
        if (items != other.items) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field, with 0 meaning "not yet computed"; a
     * node whose hash really is 0 is therefore recomputed on every call. With unknown-field hash
     * u, value hash p and items hash m, the result is (u*37 + p)*37 + m, wrapping on Int overflow,
     * and a null value counts as 0.
     */
    public override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (protoValue?.hashCode() ?: 0)
            result = result * 37 + items.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * Only fields that carry data are listed and unknown fields are never shown, so a node with no
     * value and no items prints as ProtoMeta{}.
     */
    public override fun toString(): String {
        val result = mutableListOf<String>()
        if (protoValue != null) result += """protoValue=$protoValue"""
        if (items.isNotEmpty()) result += """items=$items"""
        return result.joinToString(prefix = "ProtoMeta{", separator = ", ", postfix = "}")
    }

    /**
     * Each argument defaults to the current value, so copy(items = emptyMap()) keeps protoValue
     * and unknownFields and only replaces the children.
     */
    public fun copy(
        protoValue: ProtoValue? = this.protoValue,
        items: Map<String, ProtoMeta> = this.items,
        unknownFields: ByteString = this.unknownFields,
    ): ProtoMeta = ProtoMeta(protoValue, items, unknownFields)

    /**
     * A single value whose fields 2 to 10 form the oneof "value"; no field uses tag 1, so a tag-1
     * record in the input ends up in unknownFields.
     */
    public class ProtoValue(
        @field:WireField(2, adapter = "com.squareup.wire.ProtoAdapter#STRING",
            oneofName = "value", schemaIndex = 0)
        public val stringValue: String? = null,
        @field:WireField(3, adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            oneofName = "value", schemaIndex = 1)
        public val booleanValue: Boolean? = null,
        @field:WireField(4, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            oneofName = "value", schemaIndex = 2)
        public val doubleValue: Double? = null,
        @field:WireField(5, adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
            oneofName = "value", schemaIndex = 3)
        public val floatValue: Float? = null,
        @field:WireField(6, adapter = "com.squareup.wire.ProtoAdapter#INT32",
            oneofName = "value", schemaIndex = 4)
        public val int32Value: Int? = null,
        @field:WireField(7, adapter = "com.squareup.wire.ProtoAdapter#INT64",
            oneofName = "value", schemaIndex = 5)
        public val int64Value: Long? = null,
        @field:WireField(8, adapter = "com.squareup.wire.ProtoAdapter#BYTES",
            oneofName = "value", schemaIndex = 6)
        public val bytesValue: ByteString? = null,
        @field:WireField(9, adapter =
            "space.dalrilin.dataforge.io.proto.ProtoMeta${'$'}ProtoValueList#ADAPTER", oneofName =
                "value", schemaIndex = 7)
        public val listValue: ProtoValueList? = null,
        @field:WireField(10, adapter =
            "space.dalrilin.dataforge.io.proto.ProtoMeta${'$'}Float64List#ADAPTER", oneofName =
                "value", schemaIndex = 8)
        public val float64ListValue: Float64List? = null,
        unknownFields: ByteString = ByteString.EMPTY,
    ) : Message<ProtoValue, Nothing>(ADAPTER, unknownFields) {
        // All members are null when no value is set, and that case is allowed.
        init {
            // More than one non-null member fails require with an IllegalArgumentException; for
            // example, ProtoValue(stringValue = "a", int32Value = 1) throws here.
            require(countNonNull(stringValue, booleanValue, doubleValue, floatValue, int32Value,
                    int64Value, bytesValue, listValue, float64ListValue) <= 1) {
                "At most one of stringValue, booleanValue, doubleValue, floatValue, int32Value, int64Value, bytesValue, listValue, float64ListValue may be non-null"
            }
        }

        @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
        public override fun newBuilder(): Nothing = throw
                AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

        // Because the constructor allows at most one non-null member, comparing every member in
        // turn compares which case is set and the value it holds.
        public override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is ProtoValue) return false
            if (unknownFields != other.unknownFields) return false
            if (stringValue != other.stringValue) return false
            if (booleanValue != other.booleanValue) return false
            if (doubleValue != other.doubleValue) return false
            if (floatValue != other.floatValue) return false
            if (int32Value != other.int32Value) return false
            if (int64Value != other.int64Value) return false
            if (bytesValue != other.bytesValue) return false
            if (listValue != other.listValue) return false
            if (float64ListValue != other.float64ListValue) return false
            return true
        }

        // Same cached scheme as ProtoMeta.hashCode: each member in declaration order is folded in
        // with a factor of 37, and each null member contributes 0.
        public override fun hashCode(): Int {
            var result = hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + (stringValue?.hashCode() ?: 0)
                result = result * 37 + (booleanValue?.hashCode() ?: 0)
                result = result * 37 + (doubleValue?.hashCode() ?: 0)
                result = result * 37 + (floatValue?.hashCode() ?: 0)
                result = result * 37 + (int32Value?.hashCode() ?: 0)
                result = result * 37 + (int64Value?.hashCode() ?: 0)
                result = result * 37 + (bytesValue?.hashCode() ?: 0)
                result = result * 37 + (listValue?.hashCode() ?: 0)
                result = result * 37 + (float64ListValue?.hashCode() ?: 0)
                hashCode = result
            }
            return result
        }

        // Only the member that is set is printed; stringValue is passed through sanitize first,
        // while the other values print with their own toString.
        public override fun toString(): String {
            val result = mutableListOf<String>()
            if (stringValue != null) result += """stringValue=${sanitize(stringValue)}"""
            if (booleanValue != null) result += """booleanValue=$booleanValue"""
            if (doubleValue != null) result += """doubleValue=$doubleValue"""
            if (floatValue != null) result += """floatValue=$floatValue"""
            if (int32Value != null) result += """int32Value=$int32Value"""
            if (int64Value != null) result += """int64Value=$int64Value"""
            if (bytesValue != null) result += """bytesValue=$bytesValue"""
            if (listValue != null) result += """listValue=$listValue"""
            if (float64ListValue != null) result += """float64ListValue=$float64ListValue"""
            return result.joinToString(prefix = "ProtoValue{", separator = ", ", postfix = "}")
        }

        // Defaults keep the current members, so switching the case needs the old one cleared: for
        // v = ProtoValue(stringValue = "a"), v.copy(int32Value = 1) fails the oneof check, while
        // v.copy(stringValue = null, int32Value = 1) succeeds.
        public fun copy(
            stringValue: String? = this.stringValue,
            booleanValue: Boolean? = this.booleanValue,
            doubleValue: Double? = this.doubleValue,
            floatValue: Float? = this.floatValue,
            int32Value: Int? = this.int32Value,
            int64Value: Long? = this.int64Value,
            bytesValue: ByteString? = this.bytesValue,
            listValue: ProtoValueList? = this.listValue,
            float64ListValue: Float64List? = this.float64ListValue,
            unknownFields: ByteString = this.unknownFields,
        ): ProtoValue = ProtoValue(
            stringValue,
            booleanValue,
            doubleValue,
            floatValue,
            int32Value,
            int64Value,
            bytesValue,
            listValue,
            float64ListValue,
            unknownFields
        )

        public companion object {
            // Fixed serialization version for the JVM serialization support inherited from
            // Message.
            private const val serialVersionUID: Long = 0L

            // Exposed to Java as a static field; it encodes the message as length-delimited proto3
            // data and records its type URL and its source file meta.proto.
            @JvmField
            public val ADAPTER: ProtoAdapter<ProtoValue> = object : ProtoAdapter<ProtoValue>(
                FieldEncoding.LENGTH_DELIMITED,
                ProtoValue::class,
                "type.googleapis.com/space.dalrilin.dataforge.io.proto.ProtoMeta.ProtoValue",
                PROTO_3,
                null,
                "meta.proto"
            ) {
                // The size must equal the number of bytes encode writes, because a parent uses it
                // as the length prefix when this value is nested in ProtoMeta field 1 or in a
                // ProtoValueList. A null member adds nothing, but a set member adds its tag and
                // payload even when it is "", 0 or false, so the chosen case survives a round
                // trip.
                public override fun encodedSize(`value`: ProtoValue): Int {
                    var size = value.unknownFields.size
                    size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.stringValue)
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.booleanValue)
                    size += ProtoAdapter.DOUBLE.encodedSizeWithTag(4, value.doubleValue)
                    size += ProtoAdapter.FLOAT.encodedSizeWithTag(5, value.floatValue)
                    size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.int32Value)
                    size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.int64Value)
                    size += ProtoAdapter.BYTES.encodedSizeWithTag(8, value.bytesValue)
                    size += ProtoValueList.ADAPTER.encodedSizeWithTag(9, value.listValue)
                    size += Float64List.ADAPTER.encodedSizeWithTag(10, value.float64ListValue)
                    return size
                }

                // Writes the known fields in ascending tag order and then appends the preserved
                // unknown bytes unchanged.
                public override fun encode(writer: ProtoWriter, `value`: ProtoValue) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.stringValue)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.booleanValue)
                    ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, value.doubleValue)
                    ProtoAdapter.FLOAT.encodeWithTag(writer, 5, value.floatValue)
                    ProtoAdapter.INT32.encodeWithTag(writer, 6, value.int32Value)
                    ProtoAdapter.INT64.encodeWithTag(writer, 7, value.int64Value)
                    ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.bytesValue)
                    ProtoValueList.ADAPTER.encodeWithTag(writer, 9, value.listValue)
                    Float64List.ADAPTER.encodeWithTag(writer, 10, value.float64ListValue)
                    writer.writeBytes(value.unknownFields)
                }

                // ReverseProtoWriter fills its output from the end toward the front, so the steps
                // run in the opposite order to the forward encoder: unknown bytes first, then tags
                // 10 down to 2. The result has the same byte layout as the forward encoder.
                public override fun encode(writer: ReverseProtoWriter, `value`: ProtoValue) {
                    writer.writeBytes(value.unknownFields)
                    Float64List.ADAPTER.encodeWithTag(writer, 10, value.float64ListValue)
                    ProtoValueList.ADAPTER.encodeWithTag(writer, 9, value.listValue)
                    ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.bytesValue)
                    ProtoAdapter.INT64.encodeWithTag(writer, 7, value.int64Value)
                    ProtoAdapter.INT32.encodeWithTag(writer, 6, value.int32Value)
                    ProtoAdapter.FLOAT.encodeWithTag(writer, 5, value.floatValue)
                    ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, value.doubleValue)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.booleanValue)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.stringValue)
                }

                // Reads tags until the message ends; if a tag appears more than once, the later
                // record overwrites the earlier one, and forEachTag returns the unread tags as
                // unknownFields.
                public override fun decode(reader: ProtoReader): ProtoValue {
                    var stringValue: String? = null
                    var booleanValue: Boolean? = null
                    var doubleValue: Double? = null
                    var floatValue: Float? = null
                    var int32Value: Int? = null
                    var int64Value: Long? = null
                    var bytesValue: ByteString? = null
                    var listValue: ProtoValueList? = null
                    var float64ListValue: Float64List? = null
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            // Each branch reads exactly one field payload, so the reader is
                            // positioned at the next tag when the branch returns.
                            2 -> stringValue = ProtoAdapter.STRING.decode(reader)
                            3 -> booleanValue = ProtoAdapter.BOOL.decode(reader)
                            4 -> doubleValue = ProtoAdapter.DOUBLE.decode(reader)
                            5 -> floatValue = ProtoAdapter.FLOAT.decode(reader)
                            6 -> int32Value = ProtoAdapter.INT32.decode(reader)
                            7 -> int64Value = ProtoAdapter.INT64.decode(reader)
                            8 -> bytesValue = ProtoAdapter.BYTES.decode(reader)
                            9 -> listValue = ProtoValueList.ADAPTER.decode(reader)
                            10 -> float64ListValue = Float64List.ADAPTER.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    // The constructor applies the oneof check, so input that sets two different
                    // members, for example tags 2 and 6, makes decode throw
                    // IllegalArgumentException instead of returning a value.
                    return ProtoValue(
                        stringValue = stringValue,
                        booleanValue = booleanValue,
                        doubleValue = doubleValue,
                        floatValue = floatValue,
                        int32Value = int32Value,
                        int64Value = int64Value,
                        bytesValue = bytesValue,
                        listValue = listValue,
                        float64ListValue = float64ListValue,
                        unknownFields = unknownFields
                    )
                }

                // Scalar members are kept; nested lists are redacted through their own adapters,
                // and the unknown bytes are dropped.
                public override fun redact(`value`: ProtoValue): ProtoValue = value.copy(
                    listValue = value.listValue?.let(ProtoValueList.ADAPTER::redact),
                    float64ListValue = value.float64ListValue?.let(Float64List.ADAPTER::redact),
                    unknownFields = ByteString.EMPTY
                )
            }
        }
    }

    /**
     * A list of ProtoValue elements, so one list can mix value kinds and can contain further
     * lists.
     */
    public class ProtoValueList(
        values: List<ProtoValue> = emptyList(),
        unknownFields: ByteString = ByteString.EMPTY,
    ) : Message<ProtoValueList, Nothing>(ADAPTER, unknownFields) {
        /**
         * Field 1 is repeated and not packed: each element is written as its own length-delimited
         * record with tag 1.
         */
        @field:WireField(1, adapter =
            "space.dalrilin.dataforge.io.proto.ProtoMeta${'$'}ProtoValue#ADAPTER", label =
                WireField.Label.REPEATED, schemaIndex = 0)
        public val values: List<ProtoValue> = immutableCopyOf("values", values)

        @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
        public override fun newBuilder(): Nothing = throw
                AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

        public override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is ProtoValueList) return false
            if (unknownFields != other.unknownFields) return false
            if (values != other.values) return false
            return true
        }

        /**
         * Cached like the other hashCode methods; the result is unknownFields hash * 37 + values
         * hash.
         */
        public override fun hashCode(): Int {
            var result = hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + values.hashCode()
                hashCode = result
            }
            return result
        }

        /**
         * An empty list prints as ProtoValueList{}.
         */
        public override fun toString(): String {
            val result = mutableListOf<String>()
            if (values.isNotEmpty()) result += """values=$values"""
            return result.joinToString(prefix = "ProtoValueList{", separator = ", ", postfix = "}")
        }

        /**
         * Without arguments, copy returns an equal list; passing values replaces every element at
         * once.
         */
        public fun copy(values: List<ProtoValue> = this.values, unknownFields: ByteString =
                this.unknownFields): ProtoValueList = ProtoValueList(values, unknownFields)

        public companion object {
            private const val serialVersionUID: Long = 0L

            @JvmField
            public val ADAPTER: ProtoAdapter<ProtoValueList> = object :
                    ProtoAdapter<ProtoValueList>(
                FieldEncoding.LENGTH_DELIMITED,
                ProtoValueList::class,
                "type.googleapis.com/space.dalrilin.dataforge.io.proto.ProtoMeta.ProtoValueList",
                PROTO_3,
                null,
                "meta.proto"
            ) {
                // asRepeated sums, for each element, the tag byte, the length prefix and that
                // element's own encodedSize.
                public override fun encodedSize(`value`: ProtoValueList): Int {
                    var size = value.unknownFields.size
                    size += ProtoValue.ADAPTER.asRepeated().encodedSizeWithTag(1, value.values)
                    return size
                }

                public override fun encode(writer: ProtoWriter, `value`: ProtoValueList) {
                    // Elements are written in list order and the unknown bytes follow, which keeps
                    // the order the decoder rebuilds.
                    ProtoValue.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.values)
                    writer.writeBytes(value.unknownFields)
                }

                // The reverse writer gets the unknown bytes first, so they still end up after the
                // elements in the final output.
                public override fun encode(writer: ReverseProtoWriter, `value`: ProtoValueList) {
                    writer.writeBytes(value.unknownFields)
                    ProtoValue.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.values)
                }

                // Each tag-1 record appends one element, so decoding keeps the wire order, and
                // records spread through the input are joined into one list.
                public override fun decode(reader: ProtoReader): ProtoValueList {
                    val values = mutableListOf<ProtoValue>()
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> values.add(ProtoValue.ADAPTER.decode(reader))
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return ProtoValueList(
                        values = values,
                        unknownFields = unknownFields
                    )
                }

                // Redacts every element through ProtoValue.ADAPTER and drops this list's unknown
                // bytes.
                public override fun redact(`value`: ProtoValueList): ProtoValueList =
                        value.copy(values = value.values.redactElements(ProtoValue.ADAPTER),
                        unknownFields = ByteString.EMPTY)
            }
        }
    }

    /**
     * A list of doubles stored in packed form, which avoids a per-element tag and leaves each
     * number as a fixed 8 bytes.
     */
    public class Float64List(
        values: List<Double> = emptyList(),
        unknownFields: ByteString = ByteString.EMPTY,
    ) : Message<Float64List, Nothing>(ADAPTER, unknownFields) {
        /**
         * PACKED places every element inside a single length-delimited record with tag 1.
         */
        @field:WireField(1, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", label =
                WireField.Label.PACKED, schemaIndex = 0)
        /**
         * equals and the cached hashCode rely on this list not changing after construction.
         */
        public val values: List<Double> = immutableCopyOf("values", values)

        @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
        public override fun newBuilder(): Nothing = throw
                AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

        /**
         * Lists are compared element by element in order, together with the unknown bytes.
         */
        public override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Float64List) return false
            if (unknownFields != other.unknownFields) return false
            if (values != other.values) return false
            return true
        }

        public override fun hashCode(): Int {
            var result = hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + values.hashCode()
                hashCode = result
            }
            return result
        }

        public override fun toString(): String {
            val result = mutableListOf<String>()
            if (values.isNotEmpty()) result += """values=$values"""
            return result.joinToString(prefix = "Float64List{", separator = ", ", postfix = "}")
        }

        public fun copy(values: List<Double> = this.values, unknownFields: ByteString = this.unknownFields): Float64List =
                Float64List(values, unknownFields)

        public companion object {
            private const val serialVersionUID: Long = 0L

            @JvmField
            public val ADAPTER: ProtoAdapter<Float64List> = object :
                    ProtoAdapter<Float64List>(
                FieldEncoding.LENGTH_DELIMITED,
                Float64List::class,
                "type.googleapis.com/space.dalrilin.dataforge.io.proto.ProtoMeta.Float64List",
                PROTO_3,
                null,
                "meta.proto"
            ) {
                // For three values the payload is 3 * 8 = 24 bytes; the key (1 << 3) | 2 = 10
                // takes one byte and the length 24 takes one varint byte, so the size is 26 bytes
                // plus any unknown bytes.
                public override fun encodedSize(`value`: Float64List): Int {
                    var size = value.unknownFields.size
                    size += ProtoAdapter.DOUBLE.asPacked().encodedSizeWithTag(1, value.values)
                    return size
                }

                // The whole list goes out as one packed record, followed by the preserved unknown
                // bytes.
                public override fun encode(writer: ProtoWriter, `value`: Float64List) {
                    ProtoAdapter.DOUBLE.asPacked().encodeWithTag(writer, 1, value.values)
                    writer.writeBytes(value.unknownFields)
                }

                // Reverse order for ReverseProtoWriter: unknown bytes first, so the packed record
                // comes before them in the final output.
                public override fun encode(writer: ReverseProtoWriter, `value`: Float64List) {
                    writer.writeBytes(value.unknownFields)
                    ProtoAdapter.DOUBLE.asPacked().encodeWithTag(writer, 1, value.values)
                }

                // The list is created lazily on the first tag-1 occurrence, so an input without
                // tag 1 allocates no list at all.
                public override fun decode(reader: ProtoReader): Float64List {
                    var values: MutableList<Double>? = null
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> {
                                if (values == null) {
                                    // The capacity is estimated from the length of the coming
                                    // field at 8 bytes per double; for a 24-byte packed record
                                    // this gives 3. The Long is clamped to Int.MAX_VALUE before
                                    // toInt so that an oversized length cannot wrap to a negative
                                    // capacity.
                                    val initialCapacity = (reader.nextFieldMinLengthInBytes() /
                                            Double.SIZE_BYTES).coerceAtMost(Int.MAX_VALUE.toLong())
                                    values = ArrayList(initialCapacity.toInt())
                                }
                                // values is non-null here because the branch above assigns it on
                                // the first pass; each pass adds one double read by
                                // ProtoAdapter.DOUBLE.
                                values!!.add(ProtoAdapter.DOUBLE.decode(reader))
                            }
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    // orEmpty turns "tag 1 never seen" into an empty list rather than null.
                    return Float64List(
                        values = values.orEmpty(),
                        unknownFields = unknownFields
                    )
                }

                // Doubles have nothing to redact, so only the unknown bytes are removed.
                public override fun redact(`value`: Float64List): Float64List =
                        value.copy(unknownFields = ByteString.EMPTY)
            }
        }
    }

    /**
     * Holds the root adapter, which every nested ProtoMeta in items reuses.
     */
    public companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        public val ADAPTER: ProtoAdapter<ProtoMeta> = object : ProtoAdapter<ProtoMeta>(
            FieldEncoding.LENGTH_DELIMITED,
            ProtoMeta::class,
            "type.googleapis.com/space.dalrilin.dataforge.io.proto.ProtoMeta",
            PROTO_3,
            null,
            "meta.proto"
        ) {
            // The map adapter encodes values with ADAPTER itself, so the codec is recursive. lazy
            // defers building it until first use, by which point ADAPTER has been assigned.
            private val itemsAdapter: ProtoAdapter<Map<String, ProtoMeta>> by lazy {
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ADAPTER)
            }

            // The value is counted only when present; a present but empty ProtoValue still costs 2
            // bytes (key 10 and length 0), so it decodes back as non-null. Each map entry is sized
            // as its own tag-2 record.
            public override fun encodedSize(`value`: ProtoMeta): Int {
                var size = value.unknownFields.size
                if (value.protoValue != null) size += ProtoValue.ADAPTER.encodedSizeWithTag(1, value.protoValue)
                size += itemsAdapter.encodedSizeWithTag(2, value.items)
                return size
            }

            // Tag order is 1, then 2, then the unknown bytes, and this order must match
            // encodedSize for parents that length-prefix this node.
            public override fun encode(writer: ProtoWriter, `value`: ProtoMeta) {
                if (value.protoValue != null) ProtoValue.ADAPTER.encodeWithTag(writer, 1, value.protoValue)
                itemsAdapter.encodeWithTag(writer, 2, value.items)
                writer.writeBytes(value.unknownFields)
            }

            // Mirror of the forward encoder for a back-to-front writer: unknown bytes, then items,
            // then the value, which gives the same final layout.
            public override fun encode(writer: ReverseProtoWriter, `value`: ProtoMeta) {
                writer.writeBytes(value.unknownFields)
                itemsAdapter.encodeWithTag(writer, 2, value.items)
                if (value.protoValue != null) ProtoValue.ADAPTER.encodeWithTag(writer, 1, value.protoValue)
            }

            // Starts from an empty mutable map that the tag loop fills entry by entry.
            public override fun decode(reader: ProtoReader): ProtoMeta {
                var protoValue: ProtoValue? = null
                val items = mutableMapOf<String, ProtoMeta>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A later tag-1 record replaces an earlier one; the two are not merged.
                        1 -> protoValue = ProtoValue.ADAPTER.decode(reader)
                        // Each tag-2 record carries one map entry; putAll overwrites, so for
                        // entries "a" to x followed by "a" to y the node keeps "a" to y.
                        2 -> items.putAll(itemsAdapter.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable map goes through the constructor, which stores it through
                // immutableCopyOf as the items property.
                return ProtoMeta(
                    protoValue = protoValue,
                    items = items,
                    unknownFields = unknownFields
                )
            }

            // Redaction recurses through the whole tree: the value, every child node through
            // ADAPTER, and each level's unknown bytes, which are dropped.
            public override fun redact(`value`: ProtoMeta): ProtoMeta = value.copy(
                protoValue = value.protoValue?.let(ProtoValue.ADAPTER::redact),
                items = value.items.redactElements(ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
