/*
 * A stored preference holds only the value text, so the value strings, not the constant names, are
 * what must stay fixed; names and stored strings do not always agree.
 */
package unnamed

// The settings that BuildFlags holds, each with the text its preference stores in `value`.

enum class SquarePriority(@JvmField val value: String) { Positive("disable"), Negative("enable") }

/**
 * With Enable the tests expect 1÷2(3) to give 1/6; with Disable they expect (1÷2)×3 = 1.5.
 */
enum class ParenthesesPriority(@JvmField val value: String) { Enable("enable"), Disable("disable") }

/**
 * Complex stores "disable": the tests expect 200+10% to give 220 with Complex and 200.1 with
 * Simple.
 */
enum class PercentMode(@JvmField val value: String) { Complex("disable"), Simple("enable") }

enum class DecimalSeparator(@JvmField val value: String) { Point("point"), Comma("comma") }

/**
 * NumberFormatter.group uses a no-break space for Space; CommaOrPoint is a comma, or a point when
 * the decimal mark is a comma.
 */
enum class GroupingSeparator(@JvmField val value: String) { CommaOrPoint("enable"), Space("space") }

enum class DmsMode(@JvmField val value: String) { Degree("mode1"), Time("mode2") }

enum class DmsFormat(@JvmField val value: String) { Format("DMS"), Value("Value") }

enum class AnsFormat(@JvmField val value: String) { Value("Value"), Formula("Formula") }

/**
 * NumberFormatter.inBase reads value as an Int bit width: B8 allows −128 to 255.
 */
enum class NumberOfBits(@JvmField val value: String) { B8("8"), B16("16"), B32("32"), B64("64") }

enum class BaseGroupingSeparator(@JvmField val value: String) { Space("enable"), None("disable") }

enum class PreventionKeyboard(@JvmField val value: String) { Enable("enable"), Disable("disable") }

enum class PhysicalKeyboard(@JvmField val value: String) { None("none"), En("en"), Ja("ja") }

enum class KeepScreen(@JvmField val value: String) { Enable("enable"), Disable("disable") }

/** Values are ActivityInfo's screen orientations. */
enum class Orientation(@JvmField val value: String) { Sensor("-1"), Portrait("1"), Landscape("0") }

/** Tap clears at once; History asks first. */
enum class ClrKeyAction(@JvmField val value: String) { Tap("tap"), History("history") }

enum class DivisionSign(@JvmField val value: String) { Divide("divide"), Slash("slash") }

/** Values are AppCompatDelegate's night modes. */
enum class DarkTheme(@JvmField val value: String) {
    MODE_NIGHT_FOLLOW_SYSTEM("-1"), MODE_NIGHT_NO("1"), MODE_NIGHT_YES("2")
}

/**
 * BigMath's angle conversions switch on these three modes, with 180 per half turn for Degree and
 * 200 for Grad.
 */
enum class DrgMode(@JvmField val value: String, @JvmField val label: String) {
    Degree("0", "DEG"), Radian("1", "RAD"), Grad("2", "GRA")
}

enum class FseMode(@JvmField val value: String, @JvmField val label: String) {
    Normal("0", "NORM"), Fix("1", "FIX"), Sci("2", "SCI"), Eng("3", "ENG")
}

/** How NumberFormatter writes a decimal result: plain, as degrees d°m’s” or as time h:m:s. */
enum class NumberStyle { Value, Degree, Time }
