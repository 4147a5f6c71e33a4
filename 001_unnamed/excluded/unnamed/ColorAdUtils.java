/*
 * Static helpers grouped in one class, sharing only the constant tables and pools declared at the
 * top. They cover colour math (an L*-only lightness to opaque ARGB through XYZ, and sRGB channel
 * linearisation), a strict structural check of DER-encoded two-integer signatures, and small HTTP
 * header, method and response helpers. Ad code computes banner heights from width and screen size
 * and builds mediation request and prefetch settings. Other helpers parse Vorbis identification
 * and comment headers, search a UI node tree for a focus node, start a coroutine block without
 * dispatch, and write slots into a frame stack.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.BaseBundle;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.oss.licenses.v2.zzab;
import com.google.android.gms.oss.licenses.v2.zzad;

import java.security.NoSuchAlgorithmException;
import java.security.spec.ECParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class ColorAdUtils {
    /**
     * Row-major 3×3 float matrix paired with xyzToRgbMatrix below; nothing in this class reads
     * either one.
     */
    public static final float[][] rgbToXyzMatrix = {
        {0.401288f, 0.650173f, -0.051461f},
        {-0.250268f, 1.204414f, 0.045854f},
        {-0.002079f, 0.048952f, 0.953127f}
    };

    public static final float[][] xyzToRgbMatrix = {
        {1.8620678f, -1.0112547f, 0.14918678f},
        {0.38752654f, 0.62144744f, -0.00897398f},
        {-0.0158415f, -0.03412294f, 1.0499644f}
    };

    /**
     * XYZ reference white scaled so that Y is 100; labToArgb multiplies the x, y and z ratios by
     * these three values before the matrix step.
     */
    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};

    /**
     * Row-major; its middle row holds the luminance weights 0.2126, 0.7152 and 0.0722, which sum
     * to exactly 1, so sRGB white maps to Y = 1.
     */
    public static final double[][] srgbToXyzMatrix = {
        {0.41233895, 0.35762064, 0.18051042},
        {0.2126, 0.7152, 0.0722},
        {0.01932141, 0.11916382, 0.95034478}
    };

    /**
     * labToArgb multiplies the column vector (X, Y, Z) by each row in turn to get linear red,
     * green and blue.
     */
    public static final double[][] xyzToSrgbMatrix = {
        {3.2413774792388685, -1.5376652402851851, -0.49885366846268053},
        {-0.9691452513005321, 1.8758853451067872, 0.04156585616912061},
        {0.05562093689691305, -0.20395524564742123, 1.0571799111220335}
    };

    public static final SharedLock sharedLock = new SharedLock();
    /**
     * Unlike the fields around them, these two are not final and can be replaced by any caller.
     */
    public static AdConfig cachedAdConfig;
    public static ConsentInfo cachedConsentInfo;
    public static final AdConfig emptyAdConfig = new AdConfig(null, null, null);
    public static final IndexedPool bufferPoolA = new IndexedPool(7);
    public static final BufferPool bufferPoolB = new BufferPool(3);
    public static final BufferPool bufferPoolC = new BufferPool(28);

    /**
     * Returns true only when the coordinator exists and its layout node is both attached and
     * placed; a missing coordinator or layout node gives false rather than an exception.
     */
    public static final boolean isInteractiveNode(FocusNode focusNode) {
        ViewportController viewportController = focusNode.coordinator;
        if (viewportController == null || (viewportController.layoutNode == null) || !viewportController.layoutNode.isAttached()) {
            return false;
        }
        ViewportController viewportController2 = focusNode.coordinator;
        return (viewportController2 == null || viewportController2.layoutNode == null || !viewportController2.layoutNode.isPlaced()) ? false : true;
    }

    /**
     * Returns true only when the name matches none of the eight listed header names, compared
     * case-insensitively, so "keep-alive" gives false and "Content-Type" gives true.
     */
    public static boolean isHopByHopHeader(String headerName) {
        return !"Connection".equalsIgnoreCase(headerName) && !"Keep-Alive".equalsIgnoreCase(headerName) && !"Proxy-Authenticate".equalsIgnoreCase(headerName) && !"Proxy-Authorization".equalsIgnoreCase(headerName) && !"TE".equalsIgnoreCase(headerName) && !"Trailers".equalsIgnoreCase(headerName) && !"Transfer-Encoding".equalsIgnoreCase(headerName) && !"Upgrade".equalsIgnoreCase(headerName);
    }

    /**
     * getClass() throws NullPointerException for a null method before any comparison. The test is
     * case-sensitive, so "get" returns true.
     */
    public static final boolean permitsRequestBody(String method) {
        method.getClass();
        return !method.equals("GET") && !method.equals("HEAD");
    }

    // Validates the structure of a DER SEQUENCE holding two INTEGERs (r and s).
    public static boolean isDerEncodedSignature(byte[] signature) {
        // Eight bytes is the floor: SEQUENCE tag and length, then tag, length and at least one
        // content byte for each of the two INTEGERs.
        if (signature.length < 8) {
            return false;
        }
        // 48 is 0x30, the DER SEQUENCE tag.
        if (signature[0] != 48) {
            return false;
        }
        int totalLength = signature[1] & 255;
        int lengthBytes;
        // 129 (0x81) means one extra length byte follows; DER requires that byte to be at least
        // 128, because smaller lengths must use the one-byte short form.
        if (totalLength == 129) {
            totalLength = signature[2] & 255;
            if (totalLength < 128) {
                return false;
            }
            lengthBytes = 2;
        } else {
            // 128 (indefinite length) and the longer multi-byte forms are rejected, so lengthBytes
            // is 1 or 2 and the SEQUENCE body starts at 1 + lengthBytes.
            if (totalLength == 128 || totalLength > 129) {
                return false;
            }
            lengthBytes = 1;
        }
        // The declared length must cover exactly the rest of the array, e.g. a 70-byte short-form
        // signature must carry 68 in byte 1.
        if (totalLength != signature.length - 1 - lengthBytes) {
            return false;
        }
        // 2 is the INTEGER tag for r, just after the SEQUENCE header.
        if (signature[lengthBytes + 1] != 2) {
            return false;
        }
        int rLength = signature[lengthBytes + 2] & 255;
        // r's content starts at lengthBytes + 3, so s's tag sits right after r's rLength bytes and
        // its length byte follows; this is bounds-checked before either is read.
        int sTagIndex = lengthBytes + 3 + rLength;
        int sLengthIndex = sTagIndex + 1;
        if (sLengthIndex >= signature.length) {
            return false;
        }
        if (rLength == 0) {
            return false;
        }
        int rStart = lengthBytes + 3;
        byte rFirst = signature[rStart];
        // A first byte with the high bit set would make r negative in two's complement.
        if ((rFirst & 255) >= 128) {
            return false;
        }
        // A leading zero is allowed only when the next byte has its high bit set; otherwise the
        // encoding is not minimal.
        if (rLength > 1 && rFirst == 0 && (signature[lengthBytes + 4] & 255) < 128) {
            return false;
        }
        if (signature[rStart + rLength] != 2) {
            return false;
        }
        int sLength = signature[sLengthIndex] & 255;
        // s must end exactly at the last byte of the array, so no trailing data is accepted.
        if (sTagIndex + 2 + sLength != signature.length) {
            return false;
        }
        if (sLength == 0) {
            return false;
        }
        // lengthBytes + 5 + rLength is sTagIndex + 2, the first content byte of s.
        byte sFirst = signature[lengthBytes + 5 + rLength];
        if ((sFirst & 255) >= 128) {
            return false;
        }
        if (sLength > 1 && sFirst == 0) {
            // lengthBytes is reused as an offset here: lengthBytes + 6 + rLength is the second
            // content byte of s, which must have its high bit set to justify the leading zero.
            lengthBytes += 6;
            if ((signature[lengthBytes + rLength] & 255) < 128) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scales the channel to 0..1, undoes the sRGB transfer curve (linear segment at or below
     * 0.04045, 2.4 power above) and scales to 0..100. Example: 255 gives 100; 10 gives 10/255 =
     * 0.0392, then /12.92 = 0.00304, then about 0.30.
     */
    public static float srgbChannelToLinear(int channel) {
        float f = channel / 255.0f;
        float pow = f <= 0.04045f ? f / 12.92f : (float) Math.pow((f + 0.055f) / 1.055f, 2.4000000953674316d);
        return pow * 100.0f;
    }

    /**
     * getClass() throws for a null environment. A missing or empty "application_id" both reports
     * error code 101 to the callback and returns a failed result, so the callback hears of the
     * failure before the caller does. "slot_id" is not checked and may be null.
     */
    public static Object createBannerAdOrError(MediationBannerAdConfiguration configuration, MediationAdLoadCallback callback, AdLoadEnvironment environment) {
        environment.getClass();
        BaseBundle serverParameters = configuration.e;
        AdSize adSize = configuration.i;
        String string = serverParameters.getString("application_id");
        if (string == null || string.length() == 0) {
            callback.onFailure(new AdError("Missing or invalid Application ID configured for this ad source instance in the AdMob or Ad Manager UI.", 101, "com.google.ads.mediation.line"));
            return new FailedAdResult(new NoSuchElementException("Missing or invalid Application ID configured for this ad source instance in the AdMob or Ad Manager UI."));
        }
        return new LineBannerAdRequest(string, serverParameters.getString("slot_id"), configuration.d, callback, adSize, configuration.f, environment);
    }

    /**
     * Treats the colour as neutral: the same fy stands in for all three axes, so only lightness
     * varies. 903.296… is the CIE κ (24389/27) and 0.008856… is ε (216/24389). Y uses the L > 8
     * test, while X and Z test fy³ > ε. Example: L = 100 gives fy = 1, the white point as XYZ, and
     * each linear channel close to 100. L = 0 gives fy³ ≈ 0.0026 < ε, so all three are 0.
     */
    public static int labToArgb(double lightness) {
        double fy = (lightness + 16.0d) / 116.0d;
        double y = lightness > 8.0d ? fy * fy * fy : lightness / 903.2962962962963d;
        double fyCubed = fy * fy * fy;
        boolean aboveEpsilon = fyCubed > 0.008856451679035631d;
        double x = aboveEpsilon ? fyCubed : lightness / 903.2962962962963d;
        double z = !aboveEpsilon ? lightness / 903.2962962962963d : fyCubed;
        double scaledX = x * whitePoint[0];
        double scaledY = y * whitePoint[1];
        double scaledZ = z * whitePoint[2];
        double[][] matrix = xyzToSrgbMatrix;
        double red = (matrix[0][0] * scaledX) + (matrix[0][1] * scaledY) + (matrix[0][2] * scaledZ);
        double green = (matrix[1][0] * scaledX) + (matrix[1][1] * scaledY) + (matrix[1][2] * scaledZ);
        double blue = (matrix[2][0] * scaledX) + (matrix[2][1] * scaledY) + (matrix[2][2] * scaledZ);
        // -16777216 is 0xFF000000, a fully opaque alpha; each encoded channel is masked to 8 bits
        // before being shifted into place.
        return ((linearToSrgbChannel(red) & 255) << 16) | (-16777216) | ((linearToSrgbChannel(green) & 255) << 8) | (linearToSrgbChannel(blue) & 255);
    }

    public static final EffectScope createComposer(ComposerState composer) {
        return new ComposerScope(composer.effectContext);
    }

    /**
     * Goes through the owner's focus owner, so the casts throw ClassCastException if the owner is
     * not a ComposeHostView. A detached active node is reported as null, the same as no focus.
     */
    public static final FocusNode getFocusedNode(FocusNode focusNode) {
        FocusNode activeNode = ((FocusOwnerState) ((ComposeHostView) NodeUtil.requireOwner(focusNode)).getFocusOwner()).activeFocusNode();
        if (activeNode == null || !activeNode.attached) {
            return null;
        }
        return activeNode;
    }

    /**
     * Height is chosen by width tier: above 655 it scales 90 by width/728; 633–655 gives 81;
     * 527–632 scales 60 by width/468; 433–526 gives 68; otherwise it scales 50 by width/320. It is
     * then capped at min(90, 15% of the available dimension) and floored at 50. Example: width 360
     * with 640 dp available gives a cap of 90 and about 56.
     */
    public static BannerSize getAdaptiveBannerSize(Context context, int width, int orientation) {
        int min = Math.min(90, MathUtil.roundDouble(getAvailableWidthDp(context, orientation) * 0.15d));
        int height = Math.max(Math.min(width > 655 ? MathUtil.roundFloat((width / 728.0f) * 90.0f) : width > 632 ? 81 : width > 526 ? MathUtil.roundFloat((width / 468.0f) * 60.0f) : width > 432 ? 68 : MathUtil.roundFloat((width / 320.0f) * 50.0f), min), 50);
        return new BannerSize(null, width, height, 52);
    }

    /**
     * Height is width × 100/320 but never under 100, capped at min(150, 20% of the available
     * dimension), then floored at 50. Example: width 400 with 800 dp available gives 125 and a cap
     * of 150, so 125.
     */
    public static BannerSize getAnchoredBannerSize(Context context, int width, int orientation) {
        int min = Math.min(150, MathUtil.roundDouble(getAvailableWidthDp(context, orientation) * 0.2d));
        int height = Math.max(Math.min(Math.max(100, MathUtil.roundFloat((width / 320.0f) * 100.0f)), min), 50);
        return new BannerSize(null, width, height, 28);
    }

    /**
     * When the requested orientation is 0 or matches the current one, this uses heightPixels.
     * Otherwise it uses widthPixels, because a rotation swaps the two. The result is the screen
     * height in dp for the requested orientation.
     */
    public static int getAvailableWidthDp(Context context, int orientation) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int currentOrientation = resources.getConfiguration().orientation;
        return (orientation != currentOrientation && orientation != 0) ? MathUtil.roundFloat(displayMetrics.widthPixels / displayMetrics.density) : MathUtil.roundFloat(displayMetrics.heightPixels / displayMetrics.density);
    }

    public static ads_mobile_sdk.lf2 buildPrefetchConfig(JsonObjectNode config) {
        Map map;
        // "extra_query_params" holds a JSON object encoded as a string; "{}" is passed in case the
        // key is absent.
        String extraParamsJson = ads_mobile_sdk.bw2.a(config, "extra_query_params", "{}");
        try {
            Object parsedObject = new JsonMapper().fromJson(JsonObjectNode.class, extraParamsJson);
            parsedObject.getClass();
            JsonObjectNode parsed = (JsonObjectNode) parsedObject;
            // LinkedHashMap keeps the JSON member order. A null key or string value makes
            // getClass() throw, which lands in the catch and drops every entry gathered so far.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            Iterator it = ((EntrySetView) parsed.members.entrySet()).iterator();
            while (((EntryIterator) it).hasNext()) {
                Map.Entry entry = ((EntryIterator) it).nextEntry();
                String key = (String) entry.getKey();
                JsonValueNode value = (JsonValueNode) entry.getValue();
                key.getClass();
                String text = value.asString();
                text.getClass();
                linkedHashMap.put(key, text);
            }
            map = linkedHashMap;
        } catch (Exception e) {
            ArrayList messages = ErrorUtil.reportFor(e).messages;
            String message = e.getMessage();
            messages.add(message == null ? e.getClass().getName() : message);
            map = null;
        }
        if (map == null) {
            map = EmptyMap.instance;
        }
        return new ads_mobile_sdk.lf2(ads_mobile_sdk.bw2.a(config, "enable_prewarming", false), ads_mobile_sdk.bw2.a(config, "prefetch_url", ""), ads_mobile_sdk.bw2.a(config, "skip_offline_notification_flow", false), ads_mobile_sdk.bw2.a(config, "enable_hsdp_service", false), ads_mobile_sdk.bw2.a(config, "target_package", ""), ads_mobile_sdk.bw2.a(config, "hsdp_invocation_callback_bitmask", 0), ads_mobile_sdk.bw2.a(config, "referrer", ""), map);
    }

    public static ads_mobile_sdk.q9 enumForValue(int value) throws Exception {
        // Throws a checked Exception that names this class and the value when the lookup finds no
        // entry.
        ads_mobile_sdk.q9 result = (ads_mobile_sdk.q9) ads_mobile_sdk.q9.c.get(value);
        if (result == null) {
            throw new Exception("Invalid for value enum " + ColorAdUtils.class.getName() + ": " + value);
        }
        return result;
    }

    /**
     * Produces a C-style escaped form: quotes, apostrophe and backslash are escaped, and seven
     * control bytes get letter escapes.
     */
    public static String escapeByteString(ByteSequence bytes) {
        StringBuilder sb = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte b = bytes.byteAt(i);
            if (b == 34) {
                sb.append("\\\"");
            } else if (b == 39) {
                sb.append("\\'");
            } else if (b == 92) {
                sb.append("\\\\");
            } else if (b == 7) {
                sb.append("\\a");
            } else if (b == 8) {
                sb.append("\\b");
            } else if (b == 9) {
                sb.append("\\t");
            } else if (b == 10) {
                sb.append("\\n");
            } else if (b == 11) {
                sb.append("\\v");
            } else if (b == 12) {
                sb.append("\\f");
            } else if (b == 13) {
                sb.append("\\r");
            } else if (b < 32 || b > 126) {
                sb.append('\\');
                sb.append((char) (((b >>> 6) & 3) + 48));
                sb.append((char) (((b >>> 3) & 7) + 48));
                sb.append((char) ((b & 7) + 48));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    /**
     * Checks a packet type byte followed by the six ASCII letters of "vorbis", so at least 7 bytes
     * are needed. With quiet set, a mismatch returns false instead of throwing. The reads stop at
     * the first wrong byte, leaving the reader advanced by a varying amount.
     */
    public static boolean checkVorbisHeader(int headerType, ByteReader reader, boolean quiet) throws ContainerParseException {
        if (reader.bytesLeft() < 7) {
            if (!quiet) {
                throw ContainerParseException.malformed(null, "too short header: " + reader.bytesLeft());
            }
            return false;
        } else if (reader.readUnsignedByte() != headerType) {
            if (!quiet) {
                throw ContainerParseException.malformed(null, "expected header type " + Integer.toHexString(headerType));
            }
            return false;
        } else if (reader.readUnsignedByte() == 118 && reader.readUnsignedByte() == 111 && reader.readUnsignedByte() == 114 && reader.readUnsignedByte() == 98 && reader.readUnsignedByte() == 105 && reader.readUnsignedByte() == 115) {
            return true;
        } else {
            if (!quiet) {
                throw ContainerParseException.malformed(null, "expected characters 'vorbis'");
            }
            return false;
        }
    }

    public static CommentHeader readVorbisCommentHeader(ByteReader reader, boolean checkHeader, boolean checkFramingBit) throws ContainerParseException {
        int index = 0;
        if (checkHeader) {
            // The return value is ignored, but quiet is false, so any mismatch throws here.
            checkVorbisHeader(3, reader, false);
        }
        // The vendor string is read and skipped.
        long vendorLength = reader.readUnsignedIntLittleEndian();
        // All lengths and counts are unsigned 32-bit little-endian values, checked against the
        // remaining bytes before the (int) cast and the read.
        if (vendorLength > reader.bytesLeft()) {
            throw ContainerParseException.malformed(null, "invalid vendor length: " + vendorLength);
        }
        reader.readString((int) vendorLength, CharsetConstants.utf8);
        long commentCount = reader.readUnsignedIntLittleEndian();
        // Each comment needs at least a 4-byte length prefix, so the count is capped at
        // bytesLeft/4 before the array is allocated; e.g. 20 bytes left allows at most 5 comments.
        if (commentCount > reader.bytesLeft() / 4) {
            throw ContainerParseException.malformed(null, "invalid comment count: " + commentCount);
        }
        String[] comments = new String[(int) commentCount];
        for (; index < commentCount; index++) {
            long commentLength = reader.readUnsignedIntLittleEndian();
            if (commentLength > reader.bytesLeft()) {
                throw ContainerParseException.malformed(null, "invalid comment length: " + commentLength);
            }
            comments[index] = reader.readString((int) commentLength, CharsetConstants.utf8);
        }
        // The framing flag is the lowest bit of the byte after the last comment; it is read only
        // when checkFramingBit is set.
        if (checkFramingBit && (reader.readUnsignedByte() & 1) == 0) {
            throw ContainerParseException.malformed(null, "framing bit expected to be set");
        }
        return new CommentHeader(13, comments);
    }

    /**
     * Searches depth-first, last in first out, from the node's children for the first attached
     * FocusNode whose focusState ordinal is 0, 1 or 2. Ordinal 3 and detached nodes are skipped,
     * and any other ordinal fails as unreachable. Returns null if nothing qualifies or the
     * starting node is detached.
     */
    public static final FocusNode findFocusedChildNode(FocusNode focusNode) {
        boolean attached = focusNode.node.attached;
        if (attached) {
            if (!attached) {
                StateChecks.illegalState("visitChildren called on an unattached node");
            }
            NodeVector stack = new NodeVector(new ModifierNode[16]);
            ModifierNode root = focusNode.node;
            ModifierNode firstChild = root.child;
            if (firstChild == null) {
                NodeUtil.addChildren(stack, root);
            } else {
                stack.add(firstChild);
            }
            while (true) {
                // Popping from the end of the vector makes the traversal last-in-first-out; an
                // empty stack means the whole subtree was searched.
                int size = stack.size;
                if (size == 0) {
                    return null;
                }
                size--;
                ModifierNode current = (ModifierNode) stack.removeAt(size);
                // Bit 1024 clear in aggregateKindSet means this node is skipped and only its
                // children are pushed for later.
                if ((current.aggregateKindSet & 1024) == 0) {
                    NodeUtil.addChildren(stack, current);
                    continue;
                }
                // Walks the child chain to the first node carrying bit 1024 in kindSet; only that
                // node and its delegates are examined before the break returns to the stack.
                for (; current != null; current = current.child) {
                    if ((current.kindSet & 1024) != 0) {
                        NodeVector pending = null;
                        while (current != null) {
                            if (current instanceof FocusNode) {
                                FocusNode candidate = (FocusNode) current;
                                if (candidate.node.attached) {
                                    int ordinal = candidate.focusState().ordinal();
                                    if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                                        return candidate;
                                    }
                                    if (ordinal != 3) {
                                        Failures.unreachable();
                                        return null;
                                    }
                                }
                            } else if ((current.kindSet & 1024) != 0 && current instanceof DelegateHolderNode) {
                                ModifierNode delegate = ((DelegateHolderNode) current).firstDelegate;
                                int matchCount = 0;
                                // One matching delegate simply replaces current and the loop
                                // continues. Two or more are pushed, together with the first
                                // match, onto pending, and one is popped at the bottom of the
                                // loop.
                                for (; delegate != null; delegate = delegate.child) {
                                    if ((delegate.kindSet & 1024) != 0) {
                                        if (++matchCount == 1) {
                                            current = delegate;
                                        } else {
                                            if (pending == null) {
                                                pending = new NodeVector(new ModifierNode[16]);
                                            }
                                            if (current != null) {
                                                pending.add(current);
                                                current = null;
                                            }
                                            pending.add(delegate);
                                        }
                                    }
                                }
                                if (matchCount == 1) {
                                    continue;
                                }
                            }
                            // Reached after a skipped FocusNode, a holder with zero or several
                            // matching delegates, or any other node; the next pending delegate, or
                            // null, ends or continues the inner loop.
                            current = NodeUtil.popOrNull(pending);
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Strips leading zero bytes, keeping at least one byte, so all-zero input becomes {0}. A zero
     * is prepended when the top bit is set so the value reads as positive. Example: {0, 0, 0x80,
     * 1} becomes {0, 0x80, 1}. An empty array makes start -1, and the read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] toUnsignedBytes(byte[] bytes) {
        int start = 0;
        while (start < bytes.length && bytes[start] == 0) {
            start++;
        }
        if (start == bytes.length) {
            start = bytes.length - 1;
        }
        int padding = (bytes[start] & 128) == 128 ? 1 : 0;
        byte[] result = new byte[(bytes.length - start) + padding];
        System.arraycopy(bytes, start, result, padding, bytes.length - start);
        return result;
    }

    /**
     * Returns the same instance, or null, when there is no body; only a response with a body is
     * rebuilt through its builder.
     */
    public static HttpResponse stripBody(HttpResponse response) {
        if ((response == null ? null : response.body) != null) {
            HttpResponseBuilder builder = response.newBuilder();
            builder.body = null;
            response = builder.build();
        }
        return response;
    }

    /**
     * Returns the node's bounds in the root coordinates. It returns Bounds.zero when the node is
     * detached, has no coordinator, or the root coordinates are not attached.
     */
    public static final Bounds getLayoutBounds(FocusNode focusNode) {
        ViewportController coordinator;
        if (focusNode.attached && (coordinator = focusNode.coordinator) != null) {
            LayoutCoordinatesHandle coordinates = CoordinatorUtil.rootCoordinates(coordinator);
            if (!coordinates.isAttached()) {
                coordinates = null;
            }
            if (coordinates != null) {
                return focusNode.boundsIn(coordinates);
            }
        }
        return Bounds.zero;
    }

    /**
     * Runs the block directly in the caller's frame. Compiled lambdas are arity-checked and
     * invoked; others start without interception. A thrown exception becomes a FailedState. A
     * suspended result is returned as the suspension marker, and otherwise the coroutine is
     * completed once.
     */
    public static final Object runSuspendingBlock(ScopedCoroutine coroutine, boolean rethrowOwnTimeout, Object receiver, LambdaFunction lambdaFunction) {
        try {
            Object result;
            try {
                if (false) {
                    throw (DispatchFailure) null;
                }
                if (!(lambdaFunction instanceof CompiledLambda)) {
                    result = IntrinsicsUtil.startWithoutInterception(lambdaFunction, receiver, coroutine);
                } else {
                    DebugUtil.checkFunctionArity(2, lambdaFunction);
                    result = lambdaFunction.invoke(receiver, coroutine);
                }
            } catch (DispatchFailure e) {
                // A dispatch failure is handed to the coroutine first and then its cause is
                // rethrown, unlike other exceptions, which become the result.
                coroutine.handleDispatchFailure(new FailedState(e.cause, false));
                throw e.cause;
            } catch (Throwable th) {
                result = new FailedState(th, false);
            }
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (result != coroutineSingletons) {
                Object state = coroutine.makeCompletingOnce(result);
                // When completion must wait for children, the suspension marker is returned and
                // the final value arrives later.
                if (state != JobStates.completingWaitingChildren) {
                    coroutine.afterUndispatchedCompletion();
                    if (state instanceof FailedState) {
                        // If the failure is a timeout raised by this same coroutine and
                        // rethrowOwnTimeout is false, the block's own outcome wins: its value is
                        // returned, or its exception rethrown, instead of the timeout.
                        if (!rethrowOwnTimeout) {
                            Throwable cause = ((FailedState) state).cause;
                            if ((cause instanceof TimeoutCancellation) && ((TimeoutCancellation) cause).coroutine == coroutine) {
                                if (result instanceof FailedState) {
                                    throw ((FailedState) result).cause;
                                }
                                return result;
                            }
                        }
                        throw ((FailedState) state).cause;
                    }
                    return JobStates.unboxState(state);
                }
            }
            return coroutineSingletons;
        } catch (Throwable thrown) {
            // Every throwable from above, including the ones deliberately rethrown, passes through
            // rethrowUnchecked, and whatever it returns is thrown.
            throw rethrowUnchecked(thrown);
        }
    }

    public static final void setFrameSlot(FrameStack stack, int index, Object value) {
        // Indexes relative to the top frame, whose slots end at slotTop. Example: slotTop 10 and
        // slotCount 4 give base 6, so index 1 writes slot 7. At least one frame must exist, or
        // frames[-1] throws.
        stack.slots[(stack.slotTop - stack.frames[stack.frameCount - 1].slotCount) + index] = value;
    }

    public static final void setFrameSlots2(FrameStack stack, int firstIndex, Object firstValue, int secondIndex, Object secondValue) {
        int base = stack.slotTop - stack.frames[stack.frameCount - 1].slotCount;
        Object[] slots = stack.slots;
        slots[firstIndex + base] = firstValue;
        slots[secondIndex + base] = secondValue;
    }

    /**
     * Writes the top frame's first three slots, base to base + 2, so that frame needs at least
     * three slots.
     */
    public static final void setFrameSlots3(FrameStack stack, Object first, Object second, Object third) {
        int base = stack.slotTop - stack.frames[stack.frameCount - 1].slotCount;
        Object[] slots = stack.slots;
        slots[base] = first;
        slots[base + 1] = second;
        slots[base + 2] = third;
    }

    /**
     * Reads nothing and returns null, so callers must handle a null result.
     */
    public static ft2Placeholder parseVorbisCommentsPlaceholder() {
        return null;
    }
}
