/*
 * Collects standalone static helpers in the companion of an abstract class whose own members are
 * four abstract accessors. The largest group is arithmetic on field elements stored as ten signed
 * limbs of alternating 26 and 25 bits. mulField and squareField build 19 unreduced terms,
 * carryReduce folds the upper terms back times 19 and hands off to reduceTail for carries, and
 * encodeFieldElement and decodeFieldElement convert to and from 32 packed bytes using the shared
 * offset, shift and mask tables. Stream helpers build on each other: readFully feeds
 * readLittleEndianLong, writeLittleEndian backs writeShort, and inflateExactly and deflate wrap
 * java.util.zip. mergeWithDefaults fills unset text-style fields, and getOrCreateCachedLayout
 * compares its results with entries that include the shared static LayoutCacheEntry.lastEntry; the
 * rest covers Opus packet timing, coroutine waiters, pointer handlers, array copies, range
 * coercion and ad request parameters.
 */
package unnamed

import ads_mobile_sdk.JsonReads
import ads_mobile_sdk.NumberedValue
import ads_mobile_sdk.PropertyKey
import ads_mobile_sdk.RewardInfo
import ads_mobile_sdk.StatusEntry
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AgeRestrictedTreatment
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VersionInfo
import com.inmobi.compliance.InMobiPrivacyCompliance
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import sun.misc.Unsafe

/**
 * Subclasses supply the four abstract accessors; all concrete code lives in the companion, whose
 * members are static on the JVM and read no instance state.
 */
abstract class NullMarker {

    abstract fun descriptor(): ElementDescriptor

    abstract fun withEntry(name: String, entry: ElementEntry): NullMarker

    abstract fun value(): Any?

    abstract fun intValue(): Int?

    companion object {
        // Shared zero-length result that toArrayCopy returns for empty collections, so no array is
        // allocated for them.
        @kotlin.jvm.JvmField
        val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any?>(0)

        // Byte where each limb starts. SHIFTS gives the bit within that byte, and MASKS and
        // BIT_WIDTHS give the even and odd limb widths.
        @kotlin.jvm.JvmField
        val BIT_OFFSETS: IntArray = intArrayOf(0, 3, 6, 9, 12, 16, 19, 22, 25, 28)

        @kotlin.jvm.JvmField
        val SHIFTS: IntArray = intArrayOf(0, 2, 3, 5, 6, 0, 1, 3, 4, 6)

        // Indexed by limb parity: index 0 keeps the low 26 bits of an even limb, index 1 the low
        // 25 bits of an odd limb.
        @kotlin.jvm.JvmField
        val MASKS: IntArray = intArrayOf(0x3FFFFFF, 0x1FFFFFF)

        // Carry shift per limb parity, matching MASKS: ten limbs of 26 and 25 bits span 5·26 +
        // 5·25 = 255 bits.
        @kotlin.jvm.JvmField
        val BIT_WIDTHS: IntArray = intArrayOf(26, 25)

        @kotlin.jvm.JvmField
        val NULL_TYPE: NamedSymbol = NamedSymbol("NULL", 14)

        @kotlin.jvm.JvmField
        val DEFAULT_CORNER_SHAPE: ShapeToken = ShapeToken.CornerFull

        @kotlin.jvm.JvmField
        val SMALL_RADIUS: Float = 8f

        @kotlin.jvm.JvmField
        val LARGE_RADIUS: Float = 24f

        @kotlin.jvm.JvmField
        val DEFAULT_POOL: SwitchingFactory = SwitchingFactory(6)

        @kotlin.jvm.JvmField
        val DEFAULT_QUEUE: SwitchingProvider = SwitchingProvider(2)

        // Returns a waiter bound to continuation. A plain continuation gets a fresh
        // CancellableWaiter(1, …). For a ReusableDispatch the state field, read through Unsafe,
        // decides: null is replaced by the claimed marker and a new CancellableWaiter(2, …) is
        // built, while a parked CancellableWaiter is taken over by compare-and-swap and reused
        // unless it already completed with a resume token. Any other state except the claimed
        // marker or a Throwable is reported as inconsistent and gives null.
        @kotlin.jvm.JvmStatic
        fun attachWaiter(continuation: ContinuationRef): CancellableWaiter? {
            if (continuation !is ReusableDispatch) return CancellableWaiter(1, continuation)
            val claimed = SupportBase.REUSABLE_CLAIMED
            val offset = ReusableDispatch.STATE_OFFSET
            var unsafe: Unsafe = UnsafeHolder.UNSAFE
            var waiter: CancellableWaiter? = null
            // Claim the reusable slot, taking over a parked waiter if there is one
            outer@ while (true) {
                unsafe = UnsafeHolder.UNSAFE
                val state = unsafe.getObjectVolatile(continuation, offset)
                if (state == null) {
                    // Marks the slot as claimed; waiter stays null so a new waiter is built after
                    // the loop.
                    unsafe.putObjectVolatile(continuation, offset, claimed)
                    waiter = null
                    break
                }
                if (state is CancellableWaiter) {
                    do {
                        unsafe = UnsafeHolder.UNSAFE
                        // Only the thread whose swap succeeds takes the parked waiter; if the
                        // state changes under a failed swap, the inner loop ends and the outer
                        // loop reads the state afresh.
                        if (unsafe.compareAndSwapObject(continuation, ReusableDispatch.STATE_OFFSET, state, claimed)) {
                            waiter = state
                            break@outer
                        }
                    } while (unsafe.getObjectVolatile(continuation, offset) === state)
                    continue
                }
                // The claimed marker and a Throwable are not handled here, so for them the loop
                // simply reads the state again until it becomes null or a waiter.
                if (state !== claimed && state !is Throwable) {
                    Failures.stateError(state, "Inconsistent state ")
                    return null
                }
            }
            if (waiter != null) {
                val stateOffset = CancellableWaiter.STATE_OFFSET
                val waiterState = unsafe.getObjectVolatile(waiter, stateOffset)
                // A waiter that already completed with a resume token is detached and replaced by
                // a new one, not reused.
                if (waiterState is CompletedWaiterState && waiterState.resumeToken != null) {
                    waiter.detachChild()
                } else {
                    // reset the waiter so it can be reused
                    unsafe.putIntVolatile(waiter, CancellableWaiter.DECISION_OFFSET, 536870911)
                    unsafe.putObjectVolatile(waiter, stateOffset, ActiveState.INSTANCE)
                    return waiter
                }
            }
            // Reached when the slot was free or the taken waiter had already completed with a
            // resume token; mode 2 differs from the 1 used for plain continuations.
            return CancellableWaiter(2, continuation)
        }

        // Returns the packet length in microseconds from its first two bytes. The low two bits of
        // b choose one frame, two frames, or a count read from the low six bits of b1, and the top
        // five bits of b are the config that sets the frame duration. For example b = 123 (config
        // 15, code 3) with b1 = 5 gives 20,000 µs per frame and 100,000 µs in total.
        @kotlin.jvm.JvmStatic
        fun opusPacketDuration(b: Byte, b1: Byte): Long {
            val i = (b.toInt() and 0xFF)
            val frameCount = when (b.toInt() and 0x03) {
                0 -> 1
                1, 2 -> 2
                else -> (b1.toInt() and 0x3F)
            }

            val config = i shr 3
            val duration = when {
                // Configs 16 and up use 2.5, 5, 10 or 20 ms frames. Configs 12–15 use 10 or 20 ms.
                // Configs below 12 use 10, 20, 40 or 60 ms, and the shift rule stops working at 60
                // ms, hence the special case.
                config >= 16 -> 2500 shl (config and 0x03)
                // Config 13 gives 10000 shl 1 = 20,000 µs, config 12 gives 10,000 µs.
                config >= 12 -> 10000 shl (config and 0x01)
                else -> if ((config and 0x03) == 3) 60000 else 10000 shl (config and 0x03)
            }

            // The frame count is at most 63, so the result is at most 63 × 60,000 = 3,780,000 µs.
            return frameCount.toLong() * duration
        }

        // Unwraps a segment reference held in a shared slot. The CLOSED sentinel is reported
        // through Checks.illegalState, and null is returned if that call returns.
        @kotlin.jvm.JvmStatic
        fun castSegment(o: Any?): ListSegment? {
            // Any value other than the CLOSED sentinel is cast as it is, and null passes through.
            if (o !== SegmentSymbols.CLOSED) return o as ListSegment?
            Checks.illegalState("Does not contain segment")
            return null
        }

        // Maps a single-bit flag from 1 to 512 to its bit position, so 64 gives 6 and 512 gives 9.
        // Zero, negatives, combined flags such as 3 and anything above 512 are reported as illegal
        // arguments, with 0 returned if the report returns.
        @kotlin.jvm.JvmStatic
        fun log2Index(type: Int): Int = when (type) {
            1 -> 0
            2 -> 1
            4 -> 2
            8 -> 3
            16 -> 4
            32 -> 5
            64 -> 6
            128 -> 7
            256 -> 8
            512 -> 9
            else -> {
                Checks.illegalArgument(Messages.withNumber(type, "type needs to be >= FIRST and <= LAST, type="))
                0
            }
        }

        // Identity comparison, so only the CLOSED instance itself matches.
        @kotlin.jvm.JvmStatic
        fun isSentinel(o: Any?): Boolean = o === SegmentSymbols.CLOSED

        // -65 is 0xBF as a signed byte. Bytes 0x80–0xBF become -128..-65 and give false, which are
        // the UTF-8 continuation bytes; ASCII bytes and lead bytes give true.
        @kotlin.jvm.JvmStatic
        fun isNotContinuationByte(b: Byte): Boolean = b > -65

        // Multiplies two field elements held in ten alternating 26/25-bit limbs
        @kotlin.jvm.JvmStatic
        fun mulField(out: LongArray, a: LongArray, b: LongArray) {
            // Each of the 19 terms collects every a[i]·b[j] with i + j equal to its index. Limb k
            // starts at bit ceil(25.5·k), so when i and j are both odd the product lands one bit
            // above that position and is doubled: a1·b1 sits at bit 52 while limb 2 starts at bit
            // 51. Terms 10 to 18 stay unreduced here.
            val a0 = a[0]
            val a1 = a[1]
            val a2 = a[2]
            val a3 = a[3]
            val a4 = a[4]
            val a5 = a[5]
            val a6 = a[6]
            val a7 = a[7]
            val a8 = a[8]
            val a9 = a[9]
            val b0 = b[0]
            val b1 = b[1]
            val b2 = b[2]
            val b3 = b[3]
            val b4 = b[4]
            val b5 = b[5]
            val b6 = b[6]
            val b7 = b[7]
            val b8 = b[8]
            val b9 = b[9]
            // Every limb of a and b is read into a local before anything is written, and
            // carryReduce writes out only at its end, so out may be the same array as a or b.
            carryReduce(
                longArrayOf(
                    a0 * b0,
                    a1 * b0 + a0 * b1,
                    a2 * b0 + (a0 * b2 + a1 * 2L * b1),
                    a3 * b0 + (a0 * b3 + (a2 * b1 + a1 * b2)),
                    a4 * b0 + (a0 * b4 + ((a3 * b1 + a1 * b3) * 2L + a2 * b2)),
                    a5 * b0 + (a0 * b5 + (a4 * b1 + (a1 * b4 + (a3 * b2 + a2 * b3)))),
                    a6 * b0 + (a0 * b6 + (a4 * b2 + (a2 * b4 + (a5 * b1 + (a1 * b5 + a3 * b3)) * 2L))),
                    a7 * b0 + (a0 * b7 + (a6 * b1 + (a1 * b6 + (a5 * b2 + (a2 * b5 + (a4 * b3 + a3 * b4)))))),
                    a8 * b0 + (a0 * b8
                            + (a6 * b2 + (a2 * b6 + ((a7 * b1 + (a1 * b7 + (a5 * b3 + a3 * b5))) * 2L + a4 * b4)))),
                    a9 * b0 + (a0 * b9
                            + (a8 * b1 + (a1 * b8 + (a7 * b2 + (a2 * b7 + (a6 * b3 + (a3 * b6 + (a5 * b4 + a4 * b5)))))))),
                    a8 * b2 + (a2 * b8
                            + (a6 * b4 + (a4 * b6 + (a9 * b1 + (a1 * b9 + (a7 * b3 + (a3 * b7 + a5 * b5)))) * 2L))),
                    a9 * b2 + (a2 * b9 + (a8 * b3 + (a3 * b8 + (a7 * b4 + (a4 * b7 + (a6 * b5 + a5 * b6)))))),
                    a8 * b4 + (a4 * b8 + ((a9 * b3 + (a3 * b9 + (a7 * b5 + a5 * b7))) * 2L + a6 * b6)),
                    a9 * b4 + (a4 * b9 + (a8 * b5 + (a5 * b8 + (a7 * b6 + a6 * b7)))),
                    a8 * b6 + (a6 * b8 + (a9 * b5 + (a5 * b9 + a7 * b7)) * 2L),
                    a9 * b6 + (a6 * b9 + (a8 * b7 + a7 * b8)),
                    (a9 * b7 + a7 * b9) * 2L + a8 * b8,
                    a9 * b8 + a8 * b9,
                    a9 * 2L * b9
                ),
                out
            )
        }

        // Loops because InputStream.read may return fewer bytes than asked. If the stream ends
        // before length bytes, this is reported through Checks.illegalState and null is returned
        // if that call returns; length 0 gives an empty array without reading.
        @kotlin.jvm.JvmStatic
        fun readFully(stream: InputStream, length: Int): ByteArray? {
            val bs = ByteArray(length)
            var totalBytesRead = 0
            while (totalBytesRead < length) {
                val bytesRead = stream.read(bs, totalBytesRead, length - totalBytesRead)
                if (bytesRead < 0) {
                    Checks.illegalState(Messages.withNumber(length, "Not enough bytes to read: "))
                    return null
                }
                totalBytesRead += bytesRead
            }
            return bs
        }

        // Inflates exactly compressedSize bytes of zlib data from the stream into a buffer of
        // uncompressedSize bytes. Input is fed in 2048-byte chunks, each followed by one inflate
        // call that writes after the bytes already produced. An early end of stream, malformed
        // data, a byte count other than compressedSize or an unfinished inflater all throw
        // IllegalStateException.
        @kotlin.jvm.JvmStatic
        fun inflateExactly(stream: FileInputStream, compressedSize: Int, uncompressedSize: Int): ByteArray {
            val inflater: Inflater = Inflater()
            val bs: ByteArray
            try {
                bs = ByteArray(uncompressedSize)
                val bs1: ByteArray = ByteArray(2048)

                var totalBytesRead: Int = 0
                var inflatedBytes: Int = 0
                // Stops once the inflater reports the end of the data, asks for a preset
                // dictionary, or compressedSize bytes have been read, whichever comes first.
                while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < compressedSize) {
                    val bytesReadThisTime: Int = stream.read(bs1)
                    if (bytesReadThisTime < 0) {
                        throw IllegalStateException(
                            "Invalid zip data. Stream ended after $totalBytesRead bytes. Expected $compressedSize bytes"
                        )
                    }
                    inflater.setInput(bs1, 0, bytesReadThisTime)
                    try {
                        inflatedBytes += inflater.inflate(bs, inflatedBytes, uncompressedSize - inflatedBytes)
                        totalBytesRead += bytesReadThisTime
                    } catch (e: DataFormatException) {
                        // Rewrapped so callers see only IllegalStateException, keeping the
                        // original message.
                        throw IllegalStateException(e.message)
                    }
                }

                // The count grows by whole chunks, so it matches only when the chunks read before
                // the loop ended add up to exactly compressedSize.
                if (totalBytesRead != compressedSize) error("Didn't read enough bytes during decompression. expected=$compressedSize actual=$totalBytesRead")
                if (!inflater.finished()) {
                    error("Inflater did not finish")
                }
            } finally {
                // Frees the inflater's native memory on every path, including the throws above.
                inflater.end()
            }
            return bs
        }

        // Reads i bytes and builds the value least significant byte first, so bytes [0x34, 0x12]
        // give 0x1234. Each byte is masked to 0..255 before shifting, so 0xFF adds 255·256^k,
        // never a negative amount.
        @kotlin.jvm.JvmStatic
        fun readLittleEndianLong(stream: InputStream, i: Int): Long {
            val bs = readFully(stream, i)

            var value = 0L
            for (i1 in 0..<i) {
                value += (bs!!.get(i1).toLong() and 0xFF) shl (i1 * 8)
            }

            return value
        }

        // Folds limbs 10..18 back onto 0..8 (times 19) and carries into ls
        @kotlin.jvm.JvmStatic
        fun carryReduce(h: LongArray, ls: LongArray) {

            // A shorter input is padded to 19 terms with zeros; a 19-term input is worked on in
            // place, so the caller's array is changed.
            val c: LongArray = if (h.size != 19) {
                val copy = LongArray(19)
                h.copyInto(copy, 0, 0, h.size)
                copy
            } else {
                h
            }

            // Limb 10 + k lies 255 bits above limb k, and the shifts add 16x + 2x + x = 19x, so
            // c[18] = 3 adds 57 to c[8].
            c[8] += (c[18] shl 4).let { it + (c[18] shl 1) }.let { it + c[18] }

            c[7] += (c[17] shl 4).let { it + (c[17] shl 1) }.let { it + c[17] }

            c[6] += (c[16] shl 4).let { it + (c[16] shl 1) }.let { it + c[16] }

            c[5] += (c[15] shl 4).let { it + (c[15] shl 1) }.let { it + c[15] }

            c[4] += (c[14] shl 4).let { it + (c[14] shl 1) }.let { it + c[14] }

            c[3] += (c[13] shl 4).let { it + (c[13] shl 1) }.let { it + c[13] }

            c[2] += (c[12] shl 4).let { it + (c[12] shl 1) }.let { it + c[12] }

            c[1] += (c[11] shl 4).let { it + (c[11] shl 1) }.let { it + c[11] }

            c[0] += (c[10] shl 4).let { it + (c[10] shl 1) }.let { it + c[10] }

            // reduceTail carries through the ten low limbs first; only then are they copied into
            // ls.
            reduceTail(c)
            System.arraycopy(c, 0, ls, 0, 10)
        }

        // Carries ten limbs down to 26 or 25 bits. Slot 10 is zeroed first because carryReduce has
        // already folded it into limb 0; it then catches the carry out of limb 9, which goes back
        // times 19 into limb 0, followed by one more carry into limb 1.
        @kotlin.jvm.JvmStatic
        fun reduceTail(c: LongArray) {
            c[10] = 0

            val len = 10
            for (i in 0..<len step 2) {
                // Long division truncates toward zero, so a negative limb keeps a negative
                // remainder and passes on a negative carry. For c[0] = 70,000,000 the carry is 1,
                // limb 0 keeps 2,891,136 and limb 1 gains 1.
                val carry0 = c[i] / 0x4000000L
                val cItem0 = c[i]

                c[i] = cItem0 - (carry0 shl 26)

                c[i + 1] += carry0
                val carry1 = c[i + 1] / 0x2000000L
                val cItem1 = c[i + 1]

                c[i + 1] = cItem1 - (carry1 shl 25)

                c[i + 2] += carry1
            }

            c[0] += (c[10] shl 4).let { it + (c[10] shl 1) }.let { it + c[10] }
            // Cleared again so slot 10 holds no carry that has already been folded in.
            c[10] = 0

            val carry0 = c[0] / 0x4000000L
            val cItem0 = c[0]

            c[0] = cItem0 - (carry0 shl 26)

            c[1] += carry0
        }

        // Nulls the slots from i up to but not including i1; when i1 ≤ i nothing changes.
        @kotlin.jvm.JvmStatic
        fun clearRange(os: Array<Any?>, i: Int, i1: Int) {
            var index = i

            while (index < i1) {
                os[index] = null
                index++
            }
        }

        // Returns a copy of style with unset span and paragraph fields replaced by defaults, so
        // styles that differ only in spelled-out defaults compare equal; getOrCreateCachedLayout
        // compares these merged forms. Text directions that depend on layout are fixed from
        // direction's ordinal, and an ordinal other than 0 or 1 goes to Unreachable.fail, with
        // null returned if that returns.
        @kotlin.jvm.JvmStatic
        fun mergeWithDefaults(style: TextStyleSpec, direction: DirectionMode): TextStyleSpec? {
            val span = style.spanStyle
            val foreground = span.foreground
            val resolvedForeground = if (foreground == ForegroundStyles.UNSPECIFIED) SpanDefaults.COLOR else foreground
            val fontSize = span.fontSize
            // a zero type tag marks an unspecified text unit
            val resolvedFontSize = if ((fontSize and 0xFF00000000L) == 0L) SpanDefaults.FONT_SIZE else fontSize
            val fontWeight = span.fontWeight ?: FontWeightSpec.NORMAL
            // Missing style falls back to 0 and missing synthesis to 65535, each wrapped in a new
            // value object.
            val fontStyle = FontStyleSpec(span.fontStyle?.value ?: 0)
            val fontSynthesis = FontSynthesisSpec(span.fontSynthesis?.value ?: 65535)
            val fontFamily = span.fontFamily ?: FontFamilySpec.DEFAULT
            val featureSettings = span.fontFeatureSettings ?: ""
            val letterSpacing = span.letterSpacing
            val resolvedLetterSpacing =
                if ((letterSpacing and 0xFF00000000L) == 0L) SpanDefaults.LETTER_SPACING else letterSpacing
            val shift = span.baselineShift?.multiplier ?: 0.0F
            // A NaN multiplier becomes 0, so an unset shift and a NaN shift give the same style.
            val baselineShift = BaselineShiftSpec(if (!shift.isNaN()) shift else 0.0F)
            val transform = span.geometricTransform ?: GeometricTransformSpec.NONE
            val localeList = span.localeList ?: LocaleSupport.current()
            val background = span.background
            // Background uses the literal 16L as its unset value, not the sentinel used for the
            // foreground.
            val resolvedBackground = if (background == 16L) SpanDefaults.BACKGROUND else background
            val decoration = span.decoration ?: DecorationSpec.NONE
            val shadow = span.shadow ?: ShadowSpec.NONE
            val drawStyle = span.drawStyle ?: DrawStyles.FILL
            val resolvedSpan = SpanStyleSpec(
                resolvedForeground, resolvedFontSize, fontWeight, fontStyle, fontSynthesis, fontFamily,
                featureSettings, resolvedLetterSpacing, baselineShift, transform, localeList, resolvedBackground,
                decoration, shadow, drawStyle
            )

            val paragraph = style.paragraphStyle
            var textAlign = paragraph.textAlign
            // Alignment 0 counts as unset and becomes 5.
            if (textAlign == 0) {
                textAlign = 5
            }
            var textDirection = paragraph.textDirection
            // Directions 3 and 0 depend on layout direction: 3 becomes 4 or 5 and 0 becomes 1 or 2
            // for ordinals 0 and 1; other values pass unchanged.
            if (textDirection == 3) {
                textDirection = when (direction.ordinal) {
                    0 -> 4
                    1 -> 5
                    else -> {
                        Unreachable.fail()
                        return null
                    }
                }
            } else if (textDirection == 0) {
                textDirection = when (direction.ordinal) {
                    0 -> 1
                    1 -> 2
                    else -> {
                        Unreachable.fail()
                        return null
                    }
                }
            }
            val lineHeight = paragraph.lineHeight
            // Line height uses the same type-tag test as font size and letter spacing.
            val resolvedLineHeight =
                if ((lineHeight and 0xFF00000000L) == 0L) ParagraphDefaults.LINE_HEIGHT else lineHeight
            val textIndent = paragraph.textIndent ?: TextIndentSpec.NONE
            val lineBreak = paragraph.lineBreak
            // Line break and hyphens treat 0 as unset, and hyphens then becomes 1.
            val resolvedLineBreak = if (lineBreak == 0) LineBreakSpec.DEFAULT else lineBreak
            val hyphens = paragraph.hyphens
            val resolvedHyphens = if (hyphens == 0) 1 else hyphens
            val textMotion = paragraph.textMotion ?: TextMotionSpec.DEFAULT
            val resolvedParagraph = ParagraphStyleSpec(
                textAlign, textDirection, resolvedLineHeight, textIndent, paragraph.platformStyle,
                paragraph.lineHeightStyle, resolvedLineBreak, resolvedHyphens, textMotion
            )

            // The platform style is carried over without defaults.
            return TextStyleSpec(resolvedSpan, resolvedParagraph, style.platformStyle)
        }

        // Squares a field element held in ten alternating 26/25-bit limbs
        @kotlin.jvm.JvmStatic
        fun squareField(out: LongArray, a: LongArray) {
            // Same layout as mulField with b = a: each cross term a[i]·a[j] with i ≠ j occurs
            // twice and is written once times 2, and odd–odd pairs get the extra doubling too, so
            // a1·a3 appears as a1 * 4L * a3.
            val a0 = a[0]
            val doubled0 = a0 * 2L
            val a1 = a[1]
            val a2 = a[2]
            val a3 = a[3]
            val a4 = a[4]
            val a5 = a[5]
            val a6 = a[6]
            val a7 = a[7]
            val a8 = a[8]
            val a9 = a[9]
            carryReduce(
                longArrayOf(
                    a0 * a0,
                    doubled0 * a1,
                    (a0 * a2 + a1 * a1) * 2L,
                    (a0 * a3 + a1 * a2) * 2L,
                    doubled0 * a4 + (a1 * 4L * a3 + a2 * a2),
                    (a0 * a5 + (a1 * a4 + a2 * a3)) * 2L,
                    (a1 * 2L * a5 + (a0 * a6 + (a2 * a4 + a3 * a3))) * 2L,
                    (a0 * a7 + (a1 * a6 + (a2 * a5 + a3 * a4))) * 2L,
                    ((a3 * a5 + a1 * a7) * 2L + (a0 * a8 + a2 * a6)) * 2L + a4 * a4,
                    (a0 * a9 + (a1 * a8 + (a2 * a7 + (a3 * a6 + a4 * a5)))) * 2L,
                    ((a1 * a9 + a3 * a7) * 2L + (a2 * a8 + (a4 * a6 + a5 * a5))) * 2L,
                    (a2 * a9 + (a3 * a8 + (a4 * a7 + a5 * a6))) * 2L,
                    ((a3 * a9 + a5 * a7) * 2L + a4 * a8) * 2L + a6 * a6,
                    (a4 * a9 + (a5 * a8 + a6 * a7)) * 2L,
                    (a5 * 2L * a9 + (a6 * a8 + a7 * a7)) * 2L,
                    (a6 * a9 + a7 * a8) * 2L,
                    a7 * 4L * a9 + a8 * a8,
                    a8 * 2L * a9,
                    2L * a9 * a9
                ),
                out
            )
        }

        // Keeps range's first and last as they are and its direction, and replaces the step size:
        // a downward range with step 3 gets -3, an upward one gets 3. A zero or negative step
        // throws IllegalArgumentException from require.
        @kotlin.jvm.JvmStatic
        fun progressionWithStep(range: IntSpan, step: Int): IntStepProgression {
            require(step > 0) { "Step must be positive, was: $step." }
            val signedStep = if (range.step > 0) step else -step

            return IntStepProgression(range.first, range.last, signedStep)
        }

        // Limb-wise difference with no carry or reduction; limbs may go negative, and the signed
        // carries in reduceTail and encodeFieldElement accept that.
        @kotlin.jvm.JvmStatic
        fun subField(out: LongArray, a: LongArray, b: LongArray) {
            for (i in 0..<10) {
                out[i] = a[i] - b[i]
            }
        }

        // Reads a reward only from a non-empty JSON array whose first element is an object, taking
        // rb_type and rb_amount with defaults "" and 1; any other shape gives null, and later
        // elements are ignored.
        @kotlin.jvm.JvmStatic
        fun toReward(node: JsonNode): RewardInfo? {
            if (node is JsonArrayNode) {
                val elements = node.asArray().elements
                if (!elements.isEmpty()) {
                    val firstElement = elements[0] as JsonNode
                    if (firstElement is JsonObjectNode) {
                        val o = firstElement.asObject()

                        val rtype = JsonReads.getOrDefault(o, "rb_type", "")
                        val ramount = JsonReads.getOrDefault(o, "rb_amount", 1)

                        return RewardInfo(rtype, ramount)
                    }
                }
            }
            return null
        }

        @kotlin.jvm.JvmStatic
        fun joinToString(os: Array<Any?>, i: Int, i1: Int, a: BaseCollection): String {
            // Reads i1 elements starting at offset i. The collection itself is printed as a
            // placeholder rather than recursing into it.
            val builder = StringBuilder(3 * i1 + 2)
            // The capacity 3·i1 + 2 allows for the brackets and about one character plus a
            // separator per element; longer text just makes the builder grow.
            builder.append("[")

            for (i2 in 0..<i1) {
                if (i2 > 0) {
                    builder.append(", ")
                }
                // The caller must keep i + i1 within os, otherwise this throws
                // ArrayIndexOutOfBoundsException.
                val o = os[i + i2]

                val string = if (o === a) "(this Collection)" else o
                // A null element is written as null by StringBuilder.append.
                builder.append(string)
            }

            builder.append("]")
            return builder.toString()
        }

        @kotlin.jvm.JvmStatic
        fun create(status: TaskStatus, label: String, code: Int): StatusEntry {
            return StatusEntry(status, label, code)
        }

        @kotlin.jvm.JvmStatic
        fun addField(out: LongArray, a: LongArray, b: LongArray) {
            // Limbs are added with no carry. Sums of reduced limbs stay well inside a Long.
            for (i in 0..<10) {
                out[i] = a[i] + b[i]
            }
        }

        // Stores the number's toString text under the name KeyNames.resolve gives for key, so the
        // property is a JSON string, not a JSON number.
        @kotlin.jvm.JvmStatic
        fun putNumberAttribute(target: JsonObjectNode, value: NumberedValue, key: PropertyKey) {
            val string = value.number.toString()
            target.addProperty(KeyNames.resolve(key.key), string)
        }

        // Copies a collection into a new Object array sized from size(), while still accepting an
        // iterator that yields more or fewer elements than that.
        @kotlin.jvm.JvmStatic
        fun toArrayCopy(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) return EMPTY_OBJECTS

            val iterator = collection.iterator()
            // An iterator with nothing to give despite a nonzero size also yields the shared empty
            // array.
            if (!iterator.hasNext()) return EMPTY_OBJECTS

            var os = arrayOfNulls<Any?>(size)
            var end = 0
            while (true) {
                os[end++] = iterator.next()
                if (end >= os.size) {
                    if (!iterator.hasNext()) return os
                    // grow by half, capped near the maximum array size
                    var newSize = (end * 3 + 1).ushr(1)
                    // When end·3+1 overflows, the new size is no larger than end, so the size is
                    // capped just below Int.MAX_VALUE. It throws if the array is already at that
                    // cap.
                    if (newSize <= end) {
                        newSize = 2147483645
                        if (end >= 2147483645) throw OutOfMemoryError()
                    }
                    // For end = 10 the new length is 31 ushr 1 = 15.
                    os = os.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements than size: the array is trimmed to the count actually read,
                    // so size 5 with 3 elements gives length 3.
                    return os.copyOf(end)
                }
            }
        }

        // Waits for events until no pointer in the latest event is pressed
        @kotlin.jvm.JvmStatic
        suspend fun dispatchHandlers(handler: PointerHandlerCoroutine, pass: PointerPass): Any {
            // Starts with the event the node already holds, so it returns without suspending if
            // nothing is pressed there; an empty change list also counts as nothing pressed.
            var changes: List<*> = handler.node.currentEvent.changes
            while (true) {
                var pressed = false
                for (index in 0 until changes.size) {
                    if ((changes[index] as PointerChange).pressed) {
                        pressed = true
                        break
                    }
                }
                if (!pressed) return UnitValue.INSTANCE
                changes = (handler.awaitEvent(pass) as PointerEventData).changes
            }
        }

        // Fills os when the collection fits, else a new array of os's component type, and grows
        // that array if the iterator yields more. When os has room to spare, the slot after the
        // last element is set to null, and an empty collection nulls os[0].
        @kotlin.jvm.JvmStatic
        fun toTypedArray(collection: Collection<*>, os: Array<Any?>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                if (os.size > 0) {
                    os[0] = null
                    return os
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    @Suppress("UNCHECKED_CAST")
                    var a: Array<Any?> =
                        if (size <= os.size) os
                        else java.lang.reflect.Array.newInstance(os.javaClass.componentType, size) as Array<Any?>
                    var end = 0

                    while (true) {
                        a[end++] = iterator.next()
                        if (end >= a.size) {
                            if (!iterator.hasNext()) {
                                return a
                            }
                            var newSize = (end * 3 + 1).ushr(1)
                            if (newSize <= end) {
                                newSize = 2147483645
                                if (end >= 2147483645) throw OutOfMemoryError()
                            }
                            a = a.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // Only when writing into os itself: for 3 elements and os of length 5,
                            // slots 0–2 get the elements and slot 3 becomes null.
                            if (a === os) {
                                os[end] = null
                                return os
                            }
                            // A grown or newly allocated array is trimmed to the count read.
                            return a.copyOf(end)
                        }
                    }
                }
                // A nonzero size with an empty iterator is treated like an empty collection.
                if (os.size > 0) os[0] = null
            }
            return os
        }

        // Registers a new handler coroutine running block on the node and suspends the caller on
        // waiter. Adding the handler and starting the coroutine both happen while node.lock is
        // held, and the cancellation callback is attached after that. The result is
        // COROUTINE_SUSPENDED while waiting and Unit otherwise.
        @kotlin.jvm.JvmStatic
        fun awaitSubmission(target: PointerInputTarget, block: LambdaFunction, continuation: ContinuationRef): Any? {
            val context = continuation.context
            val handlerBlock = HandlerBlock(context, block, null)
            val node = target as PointerInputNode
            val waiter = CancellableWaiter(1, SupportBase.intercepted(continuation))
            waiter.initCancellability()
            val handler = PointerHandlerCoroutine(node, waiter)
            val suspended = CoroutineMarker.COROUTINE_SUSPENDED
            val unit = UnitValue.INSTANCE
            synchronized(node.lock) {
                node.handlers.add(handler)
                val started = SupportBase.intercepted(SupportBase.createUnintercepted(handler, handler, handlerBlock))
                // The handler coroutine is started with Unit while node.lock is still held.
                SafeResume(started).resumeWith(unit)
            }
            waiter.invokeOnCancellation(CaseCallback(24, handler))
            val result = waiter.getResult()
            if (result === suspended) {
                return result
            }
            return unit
        }

        // Attaches a DiagnosticException to error when provider returns details that are not
        // handled and have entries, and returns true only then. An error that already carries a
        // DiagnosticException among its suppressed throwables is left alone and gives false. Any
        // throwable from the provider or from the checks is attached as suppressed instead.
        @kotlin.jvm.JvmStatic
        fun collectSuppressed(error: Throwable, provider: DetailsProvider): Boolean {
            val sdkVersion = SdkInfo.VERSION
            var failure: Throwable? = null
            val suppressed: List<*>
            // A null SDK version takes the direct getSuppressed path below.
            if (sdkVersion != null && sdkVersion < 19) {
                // older platforms expose getSuppressed only through reflection
                val getter = SuppressedAccess.GET_SUPPRESSED
                suppressed = if (getter != null) {
                    val result = getter.invoke(error)
                    @Suppress("UNCHECKED_CAST")
                    if (result != null) (result as Array<Throwable>).asList() else EmptyListValue.INSTANCE
                } else {
                    EmptyListValue.INSTANCE
                }
            } else {
                suppressed = error.suppressed.asList()
            }

            // Stops at an earlier DiagnosticException, so repeated calls on one error attach at
            // most one.
            for (index in 0 until suppressed.size) {
                if (suppressed[index] is DiagnosticException) {
                    return false
                }
            }

            var reported = false
            try {
                val details = provider.invoke() as DiagnosticDetails?
                if (details != null) {
                    val entries = details.entries
                    if (details.handled) {
                        // Handled details are only checked element by element for type. A
                        // ClassCastException here is caught and attached to error.
                        for (index in 0 until entries.size) {
                            entries[index] as DiagnosticEntry
                        }
                    } else if (entries.isNotEmpty()) {
                        reported = true
                    }
                }
                if (reported) {
                    // requireNonNull cannot fail here, since reported is set only after details
                    // was found non-null.
                    failure = DiagnosticException(Objects.requireNonNull(details))
                }
            } catch (t: Throwable) {
                failure = t
            }
            if (failure != null) {
                ThrowableSupport.addSuppressedCompat(error, failure)
            }

            return reported
        }

        // Default-argument entry: bit 1 of flags substitutes NOT_STARTED for status and bit 2 an
        // empty label, and the code is always 0. Without its bit a null status or label makes !!
        // throw NullPointerException.
        @kotlin.jvm.JvmStatic
        fun createDefault(status: TaskStatus?, label: String?, flags: Int): StatusEntry {
            return create(
                if ((flags and 1) != 0) TaskStatus.NOT_STARTED else status!!,
                if ((flags and 2) != 0) "" else label!!,
                0
            )
        }

        @kotlin.jvm.JvmStatic
        fun createRangeUntil(start: Int, endExclusive: Int): IntSpan {
            // At Int.MIN_VALUE, endExclusive − 1 would overflow to Int.MAX_VALUE, so an empty span
            // is returned instead.
            if (endExclusive <= Int.MIN_VALUE) {
                return IntSpan.EMPTY
            }
            // createRangeUntil(2, 5) gives 2..4; when start ≥ endExclusive the span's last is
            // below its first.
            return IntSpan(start, endExclusive - 1, 1)
        }

        // Builds request extras: bundle entries are copied as strings except keys containing
        // IABUSPrivacy_String, the privacy string stored in shared preferences is handed to
        // InMobiPrivacyCompliance, and tp, tp-ver and coppa are added. Those three are written
        // last, so they override bundle entries with the same keys.
        @kotlin.jvm.JvmStatic
        fun buildAdRequestParams(
            context: Context,
            bundle: Bundle?,
            s: String
        ): RequestExtras {
            val map: HashMap<String, String?> = HashMap()

            if (bundle != null && bundle.keySet() != null) {
                for (key in bundle.keySet()) {
                    if (!key.contains("IABUSPrivacy_String")) {
                        // Bundle.getString returns null for a non-string value, which is stored as
                        // a null map value.
                        map[key] = bundle.getString(key)
                    }
                }
            }

            val sharedPref =
                context.getSharedPreferences("NonNullPackage", Context.MODE_PRIVATE)

            // Only the stored preference is passed on; a bundle value with that key was dropped
            // above and is never forwarded.
            val uspString = sharedPref.getString("IABUSPrivacy_String", null)
            if (uspString != null) {
                InMobiPrivacyCompliance.setUSPrivacyString(uspString)
            }

            map["tp"] = s
            map["tp-ver"] = VersionInfo(1, 3, 1).toString()

            // coppa is "1" only when MobileAds.a().a equals AgeRestrictedTreatment.CHILD, and "0"
            // for every other value.
            val childDirectedTreatment =
                MobileAds.a().a == AgeRestrictedTreatment.CHILD
            MobileAds.a()
            if (childDirectedTreatment) {
                map["coppa"] = "1"
            } else {
                map["coppa"] = "0"
            }

            return RequestExtras(map)
        }

        // Writes the low i bytes of l, least significant first, in one write call; l = 0x1234 with
        // i = 2 writes 0x34 then 0x12, and higher bytes are dropped.
        @kotlin.jvm.JvmStatic
        fun writeLittleEndian(
            stream: OutputStream,
            l: Long,
            i: Int
        ) {
            val bs = ByteArray(i)
            for (i1 in 0..<i) {
                val bits = i1 * 8

                val and = (l shr bits) and 0xFFL
                bs[i1] = and.toByte()
            }

            stream.write(bs)
        }

        // Returns three entries in order: the original header bytes, the pre-skip as a long in
        // nanoseconds, and a fixed 80,000,000 as a second long.
        @kotlin.jvm.JvmStatic
        fun buildOpusHeaderList(bs: ByteArray): ArrayList<ByteArray> {
            // Bytes 10–11 are a little-endian count of 48 kHz samples, converted here to
            // nanoseconds. For example, 312 samples gives 6,500,000 ns. Both longs are written in
            // native byte order, not little-endian.
            val preSkip =
                (bs[11].toInt() and 0xFF shl 8) or (bs[10].toInt() and 0xFF)
            val nanos = preSkip.toLong() * 1_000_000_000L / 48_000L

            return arrayListOf(
                bs,
                ByteBuffer.allocate(8)
                    .order(ByteOrder.nativeOrder())
                    .putLong(nanos)
                    .array(),

                ByteBuffer.allocate(8)
                    .order(ByteOrder.nativeOrder())
                    .putLong(80_000_000L)
                    .array()
            )
        }

        // Keeps only the low 16 bits of i, so 70000 (0x11170) writes 0x70 then 0x11.
        @kotlin.jvm.JvmStatic
        fun writeShort(stream: ByteArrayOutputStream, i: Int) {
            writeLittleEndian(stream, i.toLong(), 2)
        }

        @kotlin.jvm.JvmStatic
        fun coerceAtMost(value: Int, maximum: Int): Int {
            return if (value > maximum) maximum else value
        }

        // NaN fails every comparison, so a NaN value comes back unchanged and NaN bounds never
        // throw.
        @kotlin.jvm.JvmStatic
        fun coerceInDouble(value: Double, minimum: Double, maximum: Double): Double {
            if (minimum > maximum) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            else if (value < minimum) return minimum
            else if (value > maximum) return maximum

            return value
        }

        // Same checks and NaN behaviour as coerceInDouble, for Float.
        @kotlin.jvm.JvmStatic
        fun coerceInFloat(value: Float, minimum: Float, maximum: Float): Float {
            if (minimum > maximum) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            }
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        @kotlin.jvm.JvmStatic
        fun coerceInInt(value: Int, minimum: Int, maximum: Int): Int {
            if (minimum > maximum) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            else if (value < minimum) return minimum
            else if (value > maximum) return maximum

            return value
        }

        // Pins values outside ±4611686018427387903 to that bound; the sum or difference of two
        // clamped values stays within Long, since twice the bound is below Long.MAX_VALUE.
        @kotlin.jvm.JvmStatic
        fun clampToSafeRange(value: Long): Long = when {
            value < -4611686018427387903L -> -4611686018427387903L
            value > 4611686018427387903L -> 4611686018427387903L
            else -> value
        }

        // The emptiness check runs before the comparisons, so an empty range throws whatever value
        // is passed.
        @kotlin.jvm.JvmStatic
        fun coerceInLongRange(value: Long, range: LongSpan): Long {
            val last = range.last
            val first = range.first

            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            }
            if (value < first) return first
            return if (value > last) last else value
        }

        // Compresses at the fastest level into zlib-wrapped output. Closing the stream finishes
        // the compressed data, and because the deflater was passed in, it is ended separately in
        // finally, even on failure.
        @kotlin.jvm.JvmStatic
        fun deflate(bs: ByteArray): ByteArray {
            val deflater = Deflater(Deflater.BEST_SPEED)
            val baos = ByteArrayOutputStream()
            try {
                DeflaterOutputStream(baos, deflater).use { dos ->
                    dos.write(bs)
                }
            } finally {
                deflater.end()
            }
            return baos.toByteArray()
        }

        // Fully reduces a field element and packs it into 32 little-endian bytes
        @kotlin.jvm.JvmStatic
        fun encodeFieldElement(ls: LongArray): ByteArray {
            // Works on a copy, so the caller's ls is not changed.
            val h = ls.copyOf(10)
            val bitWidths = BIT_WIDTHS
            // These two rounds only lift negative limbs; a non-negative limb gives carry 0 and
            // keeps its size here.
            for (round in 0 until 2) {
                var index = 0
                while (index < 9) {
                    val value = h[index]
                    val shift = bitWidths[index and 1]
                    // For a limb that fits in 32 bits, value shr 31 is all ones only when the limb
                    // is negative, so carry is nonzero only then. Adding carry shl shift lifts the
                    // limb to non-negative, and the next limb pays for it.
                    val carry = -(((value shr 31) and value) shr shift).toInt()
                    h[index] = value + (carry shl shift)
                    index++
                    h[index] -= carry.toLong()
                }
                val top = h[9]
                val topCarry = -(((top shr 31) and top) shr 25).toInt()
                h[9] = top + (topCarry shl 25)
                // Borrowing from above limb 9 wraps round, so limb 0 pays 19 times the borrow.
                h[0] -= topCarry * 19L
            }

            // Limb 0 may have gone negative from the 19× borrow above, so it is lifted once more.
            val first = h[0]
            val firstCarry = -(((first shr 31) and first) shr 26).toInt()
            h[0] = first + (firstCarry shl 26)
            h[1] -= firstCarry.toLong()

            val maskArray = MASKS
            // Only non-negative limbs reach this point. Each one keeps its low 26 or 25 bits and
            // passes the rest upward. Two rounds make sure a carry that ripples through all ten
            // limbs also settles.
            for (round in 0 until 2) {
                var index = 0
                while (index < 9) {
                    val value = h[index]
                    val parity = index and 1
                    val shift = bitWidths[parity]
                    h[index] = value and maskArray[parity].toLong()
                    index++
                    h[index] += (value shr shift).toInt().toLong()
                }
            }
            // Bits of limb 9 above its 25 are worth 19 each in limb 0, as in reduceTail.
            val top = h[9]
            h[9] = top and 0x1FFFFFFL
            h[0] = (top shr 25).toInt() * 19L + h[0]

            // constant-time check whether the value is at least the modulus
            var mask = ((h[0].toInt() - 67108845) shr 31).inv()
            for (index in 1 until 10) {
                // diff is all ones only if the limb equals its mask. The shift-and-AND cascade
                // folds that into the sign bit.
                val diff = (h[index].toInt() xor maskArray[index and 1]).inv()
                val s16 = diff and (diff shl 16)
                val s8 = s16 and (s16 shl 8)
                val s4 = s8 and (s8 shl 4)
                val s2 = s4 and (s4 shl 2)
                mask = mask and ((s2 and (s2 shl 1)) shr 31)
            }
            // Subtracts the modulus limb by limb when the mask is set, and subtracts nothing
            // otherwise.
            h[0] -= (0x3FFFFED and mask).toLong()
            val oddMask = (0x1FFFFFF and mask).toLong()
            h[1] -= oddMask
            var limb = 2
            while (limb < 10) {
                h[limb] -= (0x3FFFFFF and mask).toLong()
                h[limb + 1] -= oddMask
                limb += 2
            }

            // Moves each limb to its bit position inside its starting byte. For example, limb 1
            // begins at bit 26, which is byte 3 (BIT_OFFSETS) with bit shift 2 (SHIFTS).
            for (index in 0 until 10) {
                h[index] = h[index] shl SHIFTS[index]
            }

            // 32 bytes hold the 255 bits; the top bit of byte 31 stays clear because limb 9 is
            // masked to 25 bits and shifted by 6.
            val bs = ByteArray(32)
            val offsets = BIT_OFFSETS
            for (index in 0 until 10) {
                val offset = offsets[index]
                val value = h[index]
                // Neighbouring limbs share boundary bytes, so the bytes are ORed in rather than
                // assigned.
                bs[offset] = (bs[offset].toLong() or (value and 0xFFL)).toByte()
                bs[offset + 1] = (bs[offset + 1].toLong() or ((value shr 8) and 0xFFL)).toByte()
                bs[offset + 2] = (bs[offset + 2].toLong() or ((value shr 16) and 0xFFL)).toByte()
                bs[offset + 3] = (bs[offset + 3].toLong() or ((value shr 24) and 0xFFL)).toByte()
            }

            return bs
        }

        // Reverses the packing in encodeFieldElement: each limb reads four little-endian bytes
        // from its starting byte, shifts out the bits that belong to the limb below, and masks to
        // 26 or 25 bits. Limb 9 keeps bits 6–30 of bytes 28–31, so the top bit of byte 31 is
        // ignored, and the limbs are not reduced further.
        @kotlin.jvm.JvmStatic
        fun decodeFieldElement(bs: ByteArray): LongArray {
            val ls = LongArray(10)
            val offset = BIT_OFFSETS
            for (i in 0..9) {
                val i4 = offset[i]
                val shifts = SHIFTS
                val masks = MASKS

                val a0 = bs[i4].toLong() and 0xFF
                val a1 = bs[i4 + 1].toLong() and 0xFF shl 8
                val a2 = bs[i4 + 2].toLong() and 0xFF shl 16
                val a3 = bs[i4 + 3].toLong() and 0xFF shl 24
                // Infix calls run left to right: toInt(), then an arithmetic shr, then the mask,
                // which clears any copied sign bits.
                val all = (a0 or a1 or a2 or a3).toInt() shr shifts.get(i) and masks.get(i and 1)
                ls[i] = all.toLong()
            }
            return ls
        }

        // Returns cached when it still matches, otherwise the shared LayoutCacheEntry.lastEntry
        // when that matches, otherwise a new entry that also replaces lastEntry. A match needs the
        // same direction and resolver instances, an equal merged style and an equal density value.
        @kotlin.jvm.JvmStatic
        fun getOrCreateCachedLayout(
            cached: LayoutCacheEntry?,
            direction: DirectionMode,
            style: TextStyleSpec,
            densityRef: DensityRef,
            resolver: FontResolver
        ): LayoutCacheEntry {
            // mergeWithDefaults is run again for each comparison, so a cached entry matches only
            // when its style holds the merged form.
            if (cached != null && direction === cached.direction && mergeWithDefaults(style, direction) == cached.style &&
                densityRef.density() == cached.density.density && resolver === cached.fontResolver
            ) {
                return cached
            }
            val currentCache = LayoutCacheEntry.lastEntry
            if (currentCache != null && direction === currentCache.direction &&
                mergeWithDefaults(style, direction) == currentCache.style &&
                densityRef.density() == currentCache.density.density && resolver === currentCache.fontResolver
            ) {
                return currentCache
            }

            val merged = mergeWithDefaults(style, direction)

            val density = densityRef.density()

            val fontScale: Float = densityRef.fontScale()
            val densityValue = DensityValue(density, fontScale)
            val created = LayoutCacheEntry(direction, merged, densityValue, resolver)
            // lastEntry is shared by all callers, and only the newest created entry is kept.
            LayoutCacheEntry.lastEntry = created
            return created
        }

        // Reads the debug.layout system property through android.os.SystemProperties.getBoolean,
        // looked up by reflection and kept in ReflectionCache after the first lookup. Any
        // exception, such as the class being absent, gives false, as does a result that is not a
        // Boolean.
        @kotlin.jvm.JvmStatic
        fun isLayoutDebugEnabled(): Boolean {
            return try {
                var clazz: Class<*>? = ReflectionCache.systemPropertiesClass
                if (clazz == null) {
                    clazz = Class.forName("android.os.SystemProperties")
                    ReflectionCache.systemPropertiesClass = clazz
                }
                var method: Method? = ReflectionCache.getBooleanMethod
                if (method == null) {
                    method = clazz?.getDeclaredMethod(
                        "getBoolean",
                        String::class.java, Boolean::class.javaPrimitiveType
                    )
                    ReflectionCache.getBooleanMethod = method
                }
                val result = method?.invoke(null, "debug.layout", false)
                Equality.areEqual(if (result is Boolean) result else null, true)
            } catch (e: Exception) {
                false
            }
        }
    }
}
