package unnamed

// The calculator's exceptions. AsCalc and BigMath throw them; AsDisplay catches each kind and
// shows its line on the tape.

/** A formula that cannot be read or computed: "Calculation error". */
class CalculationException(message: String = "") : RuntimeException(message)

/** A value outside a function's domain, such as log of 0 or a fractional factorial: "Calculation error". */
class EvaluationException(message: String = "") : RuntimeException(message)

/** A formula the current mode cannot evaluate, such as tan of a right angle: "Calculation error". */
class FormulaException(message: String = "") : RuntimeException(message)

/** A result too large for a Double: "Overflow error". */
class OverflowException(message: String = "") : RuntimeException(message)

/** A value beyond the bit width of the number base: "Out of range(N bits)". */
class OutOfRangeException(message: String = "") : RuntimeException(message)

/** A line holding "=", which is not evaluated. */
class IgnoredInputException(message: String = "") : RuntimeException(message)

/** A line holding an assignment "→", which is not evaluated. */
class SilentCalcException(message: String = "") : RuntimeException(message)
