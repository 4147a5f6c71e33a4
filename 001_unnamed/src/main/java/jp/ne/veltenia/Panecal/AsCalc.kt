/*
 * Turns a calculator formula typed as text into a Double. calculate rejects text containing = or
 * →. normalizeFormula rewrites the rest: variables and Ans, separators, sexagesimal marks,
 * implicit products and exponent brackets. tokenize splits it into number and operator strings for
 * the current base, toPostfix reorders them into reverse Polish order in the shared calcStack, and
 * evaluate runs that stack in BigDecimal arithmetic. Settings and stored values are read from
 * BuildFlags, and lastToken, lastOperand and lastAnsFormula are written back to it. The rec
 * operator calls calculate again from inside evaluate, so calculations can nest.
 */
package jp.ne.veltenia.Panecal

import unnamed.BigMath
import unnamed.BuildFlags
import unnamed.DecimalSeparator
import unnamed.DrgMode
import unnamed.HistoryStack as TokenStack
import unnamed.NumberFormatter
import unnamed.OutOfRangeException
import unnamed.ParenthesesPriority
import unnamed.PercentMode
import unnamed.RangeSign
import unnamed.SquarePriority
import unnamed.CalculationException
import unnamed.EvaluationException
import unnamed.FormulaException
import unnamed.IgnoredInputException
import unnamed.OverflowException
import unnamed.SilentCalcException

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import kotlin.math.log

/**
 * The class body holds only a companion object, so every member is called through the class name,
 * as in AsCalc.calculate(text), and the companion's vars are one state shared by all callers.
 */
class AsCalc {
    companion object {
        /**
         * divide and divideByLong use this context, so their quotients are rounded half-even to
         * 325 significant digits: 1÷3 becomes 0.333… with 325 threes, and multiplying that by 3 no
         * longer gives exactly 1.
         */
        val precision = MathContext(325, RoundingMode.HALF_EVEN)
        /**
         * Receives the postfix output of toPostfix: numbers as BigDecimal and operators as String,
         * which is how evaluate tells them apart. Because toPostfix only appends, anything already
         * in it becomes part of the next evaluation.
         */
        var calcStack: TokenStack = TokenStack()
        var settings: BuildFlags = BuildFlags.INSTANCE

        /**
         * An operator's binding strength: toPostfix treats a larger value as binding tighter.
         */
        private fun priority(op: String): Int = when (op) {
            "AND", "OR", "XOR" -> 1
            "+", "-" -> 2
            "×", "÷" -> 3
            "・" -> 4
            "P", "C" -> 5
            "^", "x√", "E" -> 6
            "!", "%", "DEG", "DMS" -> 8 // DEG and DMS bind tighter than the functions: sin30° is sin(30°)
            else -> 7 // functions and NOT
        }

        /**
         * Rewrites raw input into text made only of the numbers, symbols and names that tokenize
         * knows, or throws CalculationException. Each step reads the previous step's output, so
         * order matters: the validity check runs after separators are unified, and sexagesimal
         * marks are wrapped in DEG before implicit products are inserted. When Ans occurs,
         * substituteAnswer runs twice. substituteConstants replaces the letters Ａ to Ｍ before Ans,
         * so any letters brought in by the Ans text survive the first pass and are expanded only
         * by the second.
         */
        fun normalizeFormula(s: String): String {
            // Ansと変数を展開
            var formula: String = substituteAnswer(if (s.contains("Ans")) substituteAnswer(s) else s)

            // An empty formula skips this block and the symbol replacements and passes the
            // validity check unchanged. It then tokenizes to nothing and fails in evaluate, which
            // needs exactly one value left.
            if (formula != "") {
                // 桁区切りと小数点の記号を変換
                if (BuildFlags.decimalSeparator == DecimalSeparator.Point) {
                    // Point uses commas only to group digits, so they are dropped: "1,234.5"
                    // becomes "1234.5".
                    formula = formula.replace(",", "")
                }
                // Comma uses dots for grouping and a comma as decimal point. Dots are removed
                // before commas become dots, so "1.234,5" becomes "1234.5"; swapping the two steps
                // would delete the new decimal point.
                if (BuildFlags.decimalSeparator == DecimalSeparator.Comma) {
                    formula = formula.replace(".", "").replace(",", ".")
                }
                // Input made only of separators, such as "," when the decimal mark is a point, is
                // emptied by the removals above and then read as the number 0.
                if (formula == "") {
                    formula = "0"
                }

                // nbsp
                formula = formula.replace("\u00A0", "")

                // ∞
                formula = formula.replace("\u221E", "")
            }

            // balance parentheses
            formula = balanceParentheses(formula)

            // sexagesimal
            formula = formula.replace("’", "°").replace("”","°")
                    .replace(":", "°")

            // sexagesimal
            formula = formula.replace("([0-9.Ａ-ＦＭπe]*)°([0-9.Ａ-ＦＭπe]*)°?([0-9.Ａ-ＦＭπe]*)°?".toRegex(), "DEG($1°$2°$3°)")
            // The DEG regex leaves an empty field for each missing minute or second, so these two
            // replacements fill the gaps with 0 and DEG receives three values. "30°" became
            // "DEG(30°°°)" and now reads "DEG(30°0°0°)". "12°30" became "DEG(12°30°°)" and now
            // reads "DEG(12°30°0°)", which evaluate turns into 12 + 30/60 + 0/3600 = 12.5.
            formula = formula.replace("°°°", "°0°0°")
            formula = formula.replace("°°", "°0°")

            // 演算子記号の統一
            formula = formula.replace("/", "÷").replace("*", "×")

            // 円周率
            formula = formula.replace("pi", "π")

            // 根号
            formula = formula.replace("sqrt(", "√(").replace("cbrt(", "3x√(")

            // 使用できない文字が残っていないか確認
            val valid: Boolean = if (formula != "---" && !formula.contains("∞")) {
                if (!formula.contains(".*[\\+\\-×÷]$".toRegex())) { // 演算子で終わる式は不可
                    // Names are removed longest first where one contains another: asin before sin,
                    // XOR before OR, x√ before √, Pol and Poθ before P. If sin were removed first,
                    // "asin" would leave an "a" behind, and outside base 16 a valid formula would
                    // be rejected. Whatever survives all the removals is a character that no later
                    // step understands, and the formula counts as valid only when nothing is left.
                    val rest: String = formula.replace("toDEC", "").replace("toHEX", "").replace("toOCT", "").replace("toBIN", "")
                            .replace("1", "").replace("2", "").replace("3", "").replace("4", "")
                            .replace("5", "").replace("6", "").replace("7", "").replace("8", "").replace("9", "").replace("0", "")
                            .replace(".", "").replace(",", "").replace("，", "")
                            .replace("+", "").replace("-", "").replace("×", "").replace("÷", "")
                            .replace("(", "").replace(")", "")
                            .replace("%", "").replace("π", "").replace("Rec", "").replace("e", "")
                            .replace("°", "").replace(":", "")
                            .replace("Ａ", "").replace("Ｂ", "").replace("Ｃ", "")
                            .replace("Ｄ", "").replace("Ｅ", "").replace("Ｆ", "").replace("Ｍ", "")
                            .replace("Ans", "")
                            .replace("asin", "").replace("acos", "").replace("atan", "")
                            .replace("sin", "").replace("cos", "").replace("tan", "")
                            .replace("log", "").replace("ln", "").replace("abs", "")
                            .replace("x√", "").replace("√", "").replace("^", "").replace("!", "")
                            .replace("DEG", "").replace("DMS", "")
                            .replace("AND", "").replace("XOR", "").replace("NOT", "").replace("OR", "")
                            .replace("/", "").replace("*", "")
                            .replace("Pol", "").replace("Poθ", "")
                            .replace("Rec", "").replace("Mod", "")
                            .replace("P", "").replace("C", "").replace("E", "")
                            .replace("\u00A0", "") // nbsp
                            .replace("\u202F", "") // narrow nbsp
                            .replace(" ", "")
                    // 16進数では英字の数字も除く
                    (if (BuildFlags.baseNumber == 16) rest
                            .replace("A", "").replace("B", "").replace("C", "").replace("D", "")
                            .replace("E", "").replace("F", "")
                            .replace("a", "").replace("b", "").replace("c", "").replace("d", "")
                            .replace("e", "").replace("f", "") else rest) == ""
                } else {
                    false
                }
            } else {
                // The literal text "---" is rejected outright.
                false
            }
            if (!valid) {
                // The message is empty. calculate catches everything thrown by normalizeFormula
                // and throws a new CalculationException in its place.
                throw CalculationException("")
            }

            if (BuildFlags.squarePriority == SquarePriority.Positive) {
                // With SquarePriority.Positive, a leading negative number before ^ or x√ is bracketed, so
                // "-2^2" becomes "(-2)^2" = 4.
                formula = formula.replace("^(-[0-9.Ａ-ＦＭπe]+)\\^".toRegex(), "($1)^") // 引数が負数の根号に括弧を追加
                // The pattern is anchored at the start, so only a number that opens the formula is
                // bracketed. "-3x√8" becomes "(-3)x√8", a root index of -3, which evaluate turns
                // into 1 / cbrt(8) = 0.5.
                formula = formula.replace("^(-[0-9.Ａ-ＦＭπe]+)x√".toRegex(), "($1)x√")
            }
            // A doubled minus becomes minus minus-one, and the later rule for ")" followed by a
            // number adds the product sign. "5--3" turns into "5-(-1)・3" (or × when parentheses
            // priority is disabled), which evaluates to 5 - (-3) = 8.
            formula = formula.replace("--", "-(-1)")

            // convert log(base)(val) into log(val)/log(base)
            formula = formula.replace("log([0-9.Ａ-ＦＭπe]+)([(][0-9.Ａ-ＦＭπe]+[)])".toRegex(), "log$2÷log($1)")

            // 暗黙の乗算記号を追加
            while (formula.contains("([0-9.Ａ-ＦＭπe]+)(π|√|sin|cos|tan|log|ln|e|asin|acos|atan|DEG|DMS|Pol|Rec|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)".toRegex())) {
                // Inserts ・ between a number and a following constant, function or variable. One
                // pass is not enough because the greedy number group can swallow π or e: "2ππ"
                // becomes "2π・π" on the first pass and "2・π・π" on the second, so the loop repeats
                // until no such pair is left.
                formula = formula.replace("([0-9.Ａ-ＦＭπe]+)(π|√|sin|cos|tan|log|ln|e|asin|acos|atan|DEG|DMS|Pol|Rec|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)".toRegex(), "$1・$2")
            }
            // The reverse case: a number right after a variable, π, e, ! or % also gets ・, so
            // "3!2" becomes "3!・2" and "π2" becomes "π・2".
            formula = formula.replace("([ＡＢＣＤＥＦＭπe!%])([0-9.Ａ-ＦＭπe]+)".toRegex(), "$1・$2")

            // Products before "(" follow BuildFlags.parenthesesPriority. Enable inserts the separate
            // token ・ and Disable a plain ×, so "2(3)" becomes "2・(3)" or "2×(3)". Both evaluate
            // as multiplication, but priority() is asked for each token separately.
            if (formula.contains("([0-9.Ａ-ＦＭπe]+\\)*)(\\()".toRegex())) {
                // Because ・ has priority 4 and × and ÷ have 3, this setting changes results. Under
                // Enable, "6÷2(3)" reads 6÷2・(3) and gives 6 ÷ (2 × 3) = 1. Under Disable it reads
                // 6÷2×(3) and gives 9.
                when (BuildFlags.parenthesesPriority) {
                    ParenthesesPriority.Enable -> formula = formula.replace("([0-9.Ａ-ＦＭπe]+\\)*)(\\()".toRegex(), "$1・$2")
                    ParenthesesPriority.Disable -> formula = formula.replace("([0-9.Ａ-ＦＭπe]+\\)*)(\\()".toRegex(), "$1×$2")
                }
            }

            // The same choice applies to ")" followed by a number, function or variable: "(2)3"
            // becomes "(2)・3" or "(2)×3", and "(1)sin" becomes "(1)・sin".
            if (formula.contains("(\\))([0-9.Ａ-ＦＭπe]+|√|sin|cos|tan|log|ln|asin|acos|atan|DEG|DMS|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)".toRegex())) {
                when (BuildFlags.parenthesesPriority) {
                    ParenthesesPriority.Enable -> formula = formula.replace("(\\))([0-9.Ａ-ＦＭπe]+|√|sin|cos|tan|log|ln|asin|acos|atan|DEG|DMS|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)".toRegex(), "$1・$2")
                    ParenthesesPriority.Disable -> formula = formula.replace("(\\))([0-9.Ａ-ＦＭπe]+|√|sin|cos|tan|log|ln|asin|acos|atan|DEG|DMS|Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ)".toRegex(), "$1×$2")
                }
            }

            // Outside base 10, tokenize reads E as part of a number rather than as the exponent
            // operator, so these exponent rewrites run only in base 10.
            if (BuildFlags.baseNumber == 10) {
                // 指数
                formula = formula.replace("E0", "").replace("E+", "+").replace("E×", "×").replace("DEG", "D_G")
                // A negative exponent is bracketed so that tokenize does not read its minus as
                // subtraction. Unbracketed, "2E-3" would give 2, E, 0, -, 3, and E would bind to
                // the 0. Bracketed as "2E(-3)", it gives 2, E, (, 0, -, 3, ), so E receives the
                // mantissa 2 and the exponent -3.
                formula = formula.replace("([0-9.Ａ-ＦＭπe]+)E(-[0-9.Ａ-ＦＭπe]+)".toRegex(), "$1E($2)")
                formula = formula.replace("D_G", "DEG")
            }

            // remove positive sign
            formula = formula.replace("^\\+([.0-9Ａ-ＦＭπ]+)".toRegex(), "$1")
            // -sin等を-1・sin等に直す
            formula = formula.replace("([×÷+])-(sin|cos|tan|log|ln|asin|acos|atan)".toRegex(), "$1(-1)・$2")
            // 指数の括弧修正
            while (formula.contains("([0-9.Ａ-ＦＭπe)]+)\\^([0-9.Ａ-ＦＭπe]+)".toRegex())) {
                // Wraps a plain exponent in parentheses. A pass cannot reuse the exponent it just
                // consumed as the next base, so "2^3^4" becomes "2^(3)^4" and then "2^(3)^(4)".
                // toPostfix pops on equal priority, so this is read as (2^3)^4.
                formula = formula.replace("([0-9.Ａ-ＦＭπe)]+)\\^([0-9.Ａ-ＦＭπe]+)".toRegex(), "$1^($2)")
            }

            // The reorder is skipped when the formula contains E or %, or a ÷ followed later by ×
            // and then ^ or ・. Otherwise a run of products after a division moves in front of it.
            // "1÷3×3" becomes "1×3÷3", so the product is formed before the only division and the
            // result is exactly 1, not a product of a quotient rounded to 325 digits.
            if (!formula.contains(".+÷.+×.+\\^.+|.+÷.+×.+・.+|E|%".toRegex())) {
                // ÷a×b を ×b÷a に並べ替える
                formula = formula.replace("÷(-?[0-9.Ａ-ＦＭπe]+|\\(-?[0-9.Ａ-ＦＭπe]+\\))((×-?[0-9.Ａ-ＦＭπe]+|×\\(-?[0-9.Ａ-ＦＭπe]+\\))+)".toRegex(), "$2÷$1")
            }

            return formula
        }

        /**
         * 括弧の過不足を補完
         *
         * @param formula 補完前の数式
         * @return 補完後の数式
         */
        fun balanceParentheses(formula: String): String {
            var str = formula
            // rightOpen counts each "(" still waiting for a partner. A ")" that would take it
            // below zero is counted in leftOpen instead. So "2)×(3" gives leftOpen 1 and rightOpen
            // 1 and returns "(2)×(3)", and empty text comes back empty.
            var leftOpen = 0
            var rightOpen = 0
            val length = str.length
            for (i in 0 until length) {
                if (str[i] == '(') {
                    rightOpen++
                }
                if (str[i] == ')') {
                    rightOpen--
                    if (rightOpen < 0) {
                        leftOpen++
                        rightOpen++
                    }
                }
            }
            // Missing "(" go in front and missing ")" go at the end, so an unmatched opener is
            // closed after everything that follows it: "(1+2" becomes "(1+2)".
            if (leftOpen > 0) {
                for (i in 1..leftOpen) {
                    str = "($str"
                }
            }
            if (rightOpen > 0) {
                for (i in 1..rightOpen) {
                    str = "$str)"
                }
            }
            return str
        }

        /**
         * Divides by a whole number with the shared 325-digit context. evaluate uses it for
         * percent (dividing by 100) and for minutes and seconds (dividing by 60 and 3600). A
         * divisor of 0 makes BigDecimal.divide throw ArithmeticException.
         */
        fun divideByLong(decimal: BigDecimal, rhs: Long): BigDecimal {
            val rhsDecimal = BigDecimal.valueOf(rhs);
            return decimal.divide(rhsDecimal, precision);
        }

        /**
         * Quotient of two BigDecimals rounded to the same context. A zero divisor throws
         * ArithmeticException, which calculate reports as CalculationException.
         */
        fun divide(lhs: BigDecimal, other: BigDecimal): BigDecimal {
            return lhs.divide(other, precision);
        }

        /**
         * 形態素解析
         *
         * @param radix    基数
         * @param formula  元の数式
         * @return         分割した数式
         */
        fun tokenize(radix: Int, formula: String): TokenStack {
            // Long names are first replaced by one-character codes, longest first as in
            // normalizeFormula. Each character then either extends the pending number in element
            // or ends it: the number is pushed, followed by the operator's full name. Non-decimal
            // numbers are converted to decimal text with toLong(radix) when ended by +, -, ×, ・,
            // ÷, a parenthesis, a logic operator or the end of input, so base 16 "A+1" yields
            // "10", "+", "1".
            val tokens: TokenStack = TokenStack()
            var element = ""

            // 関数名などを一文字に置換
            val target: String = formula
                    .replace("asin", "S")
                    .replace("acos", "O")
                    .replace("atan", "T")
                    .replace("sin", "s")
                    .replace("cos", "c")
                    .replace("tan", "t")
                    .replace("log", "l")
                    .replace("ln", "L")
                    .replace("abs", "a")
                    .replace("x√", "R")
                    .replace("√", "r")
                    .replace("DEG", "G")
                    .replace("DMS", "M")
                    .replace("AND", "&")
                    .replace("XOR", "X")
                    .replace("NOT", "N")
                    .replace("OR", "|")
                    .replace("/", "÷")
                    .replace("*", "×")
                    .replace("Pol", "o")
                    .replace("Poθ", "θ")
                    .replace("Rec", "n")

            // Holds the previous input character, not the previous token. It starts as a space, so
            // a minus at the very start counts as having nothing before it and gets a 0 pushed in
            // front. Spaces also become prevSymbol, so a space between × and - stops the minus
            // from being read as a sign.
            var prevSymbol = " "

            // 文字列を一文字ずつ走査し、数値に使う文字は連結する
            val charArray = target.toCharArray()
            for (c in charArray) {
                // Digits, the decimal point, π and e, the letters of "pi", the ASCII letters A, B,
                // D and F and the full-width variable letters extend the current number in every
                // base. C and E join them only outside base 10.
                if (c in "0123456789.πpieABDFＡＢＣＤＥＦＭ") {
                    element = element + c
                    // 小数点が複数ある数値ははじく
                    val elementChar = element.toCharArray()
                    val count = elementChar.count { it == '.' }
                    // The dot count is checked after every appended character, so "1.2.3" throws
                    // as soon as the second dot arrives.
                    if (count > 1) {
                        throw CalculationException("")
                    }
                } else {
                    // In base 10, C, like P and E, ends the pending number and becomes a binary
                    // operator, so "5C2" yields 5, C, 2.
                    if (c == 'C') { // 10進数以外では数字
                        if (radix != 10) {
                            element = element + c
                        } else {
                            if (element != "") {
                                tokens.push(element)
                            }
                            tokens.push("C")
                            element = ""
                        }
                    } else if (c == 'P') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("P")
                        element = ""
                    } else if (c == 'E') { // 10進数以外では数字
                        if (radix != 10) {
                            element = element + c
                        } else {
                            if (element != "") {
                                tokens.push(element)
                            }
                            tokens.push("E")
                            element = ""
                        }
                    } else if (c == '^') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("^")
                        element = ""
                    } else if (c == 'r') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("√")
                        element = ""
                    } else if (c == 's') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("sin")
                        element = ""
                    } else if (c == 'c') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("cos")
                        element = ""
                    } else if (c == 't') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("tan")
                        element = ""
                    } else if (c == 'l') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("log")
                        element = ""
                    } else if (c == 'L') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("ln")
                        element = ""
                    } else if (c == 'a') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("abs")
                        element = ""
                    } else if (c == 'R') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("x√")
                        element = ""
                    } else if (c == '!') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("!")
                        element = ""
                    } else if (c == 'S') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("asin")
                        element = ""
                    } else if (c == 'O') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("acos")
                        element = ""
                    } else if (c == 'T') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("atan")
                        element = ""
                    } else if (c == '+') {
                        if (element != "") {
                            if (radix == 10) {
                                tokens.push(element)
                            } else {
                                tokens.push(element.toLong(radix).toString())
                            }
                        }
                        tokens.push("+")
                        element = ""
                    } else if (c == '-') {
                        // A minus right after ×, ÷ or ^ becomes the sign of the next number, so
                        // "2×-3" yields 2, ×, -3 and "2^-3" yields 2, ^, -3. Elsewhere, a minus
                        // with no pending number that does not follow ")" or "!" gets a 0 pushed
                        // in front. So "-3+2" becomes 0 - 3 + 2 and "(-1)" becomes (0 - 1).
                        if (prevSymbol == "×" || prevSymbol == "÷" || prevSymbol == "^") { // 乗除と累乗の直後は負号
                            element += c
                        } else {
                            if (element != "" && radix == 10) {
                                tokens.push(element)
                            } else if (element != "" && radix != 10) {
                                tokens.push(element.toLong(radix).toString())
                            } else if (prevSymbol != ")" && prevSymbol != "!") {
                                tokens.push("0")
                            }
                            tokens.push("-")
                            element = ""
                        }
                    } else if (c == '×') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("×")
                        element = ""
                    } else if (c == '・') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("・")
                        element = ""
                    } else if (c == '÷') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("÷")
                        element = ""
                    } else if (c == '(') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("(")
                        element = ""
                    } else if (c == ')') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push(")")
                        element = ""
                    } else if (c == 'G') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("DEG")
                        element = ""
                    } else if (c == '°') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        element = ""
                    } else if (c == 'M') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("DMS")
                        element = ""
                    } else if (c == '&') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("AND")
                        element = ""
                    } else if (c == '|') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("OR")
                        element = ""
                    } else if (c == 'X') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("XOR")
                        element = ""
                    } else if (c == 'N') {
                        if (element != "" && radix == 10) {
                            tokens.push(element)
                        } else if (element != "" && radix != 10) {
                            tokens.push(element.toLong(radix).toString())
                        }
                        tokens.push("NOT")
                        element = ""
                    } else if (c == '%') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("%")
                        element = ""
                    } else if (c == 'o') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("pol")
                        element = ""
                    } else if (c == 'θ') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("poθ")
                        element = ""
                    } else if (c == 'n') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        tokens.push("rec")
                        element = ""
                    } else if (c == '，') {
                        if (element != "") {
                            tokens.push(element)
                        }
                        element = ""
                    } else if (c == ' ' || c == '\u3000') { // 空白は読み飛ばす
                    } else {
                        // Ordinary and full-width spaces fall through the empty branch above
                        // without ending the pending number, so "1 2" reads as 12. Any other
                        // character, such as a name left unconverted, makes the formula invalid.
                        throw CalculationException("")
                    }
                }
                // 次回のprevSymbolにcを入れる
                prevSymbol = c.toString()
            }
            // 末尾後処理
            if (element != "" && radix == 10) {
                // The number still pending at the end is flushed. In other bases, toLong throws
                // NumberFormatException for text such as "1.5" or "π", and calculate turns that
                // into CalculationException.
                tokens.push(element)
            }
            if (element != "" && radix != 10) {
                tokens.push(element.toLong(radix).toString())
            }
            return tokens
        }

        /**
         * 極形式の大きさと角度を求める
         *
         * @param x  実数部
         * @param y  虚数部
         * @return  大きさと角度
         */
        fun toPolar(x: Double, y: Double): PolarResult {
            // An x of zero with a non-zero y makes y/x infinite, so atan yields ±π/2. An x and y
            // both of zero give NaN.
            val result: PolarResult = PolarResult()
            // The magnitude is √(x²+y²), 5 for x 3 and y 4. The angle is atan(y/x), passed to
            // convertAngle as RangeSign.Positive when y is positive and Negative otherwise.
            result.magnitude = StrictMath.sqrt(StrictMath.pow(x, 2.0) + StrictMath.pow(y, 2.0))
            result.angle = BigMath.convertAngle(StrictMath.atan(y / x), BuildFlags.drgMode, when {
                y > 0 -> RangeSign.Positive
                else -> RangeSign.Negative
            })
            return result
        }

        /**
         * Result holder for toPolar. pol pushes only magnitude and poθ only angle, so each of them
         * computes both values.
         */
        class PolarResult {
            var magnitude: Double = 0.0
            var angle: Double = 0.0
        }

        /**
         * 変数とAnsを展開する
         */
        fun substituteAnswer(formula: String): String {
            // An empty slot name matches none of the "→" names, so every variable and Ans is
            // expanded.
            return substituteConstants(formula, "")
        }

        /**
         * 変数とAnsを展開する、代入先の変数は引数で指定して置換しない
         */
        fun substituteConstants(formula: String, withoutSlot: String): String {
            var str = formula
            // Written as a character class, this test is true when any single listed character
            // occurs, including |, A, n and s, so it also passes for text like "sin". It only
            // skips work; the exact replacements below decide what changes.
            if (str.contains(Regex("[Ａ|Ｂ|Ｃ|Ｄ|Ｅ|Ｆ|Ｍ|Ans]"))) {
                // In base 10, each variable becomes its stored value's text in parentheses, so Ａ
                // holding -2 turns "3^Ａ" into "3^(-2)". The parentheses keep a signed or compound
                // value together as one operand.
                if (BuildFlags.baseNumber == 10) { // 10進数では式のテキストで置換
                    if (withoutSlot != "→Ａ") { // 代入先変数は置換しない
                        str = str.replace("Ａ", "(${BuildFlags.memoryA})")
                    }
                    if (withoutSlot != "→Ｂ") { // 代入先変数は置換しない
                        str = str.replace("Ｂ", "(${BuildFlags.memoryB})")
                    }
                    if (withoutSlot != "→Ｃ") { // 代入先変数は置換しない
                        str = str.replace("Ｃ", "(${BuildFlags.memoryC})")
                    }
                    if (withoutSlot != "→Ｄ") { // 代入先変数は置換しない
                        str = str.replace("Ｄ", "(${BuildFlags.memoryD})")
                    }
                    if (withoutSlot != "→Ｅ") { // 代入先変数は置換しない
                        str = str.replace("Ｅ", "(${BuildFlags.memoryE})")
                    }
                    if (withoutSlot != "→Ｆ") { // 代入先変数は置換しない
                        str = str.replace("Ｆ", "(${BuildFlags.memoryF})")
                    }
                    if (withoutSlot != "→Ｍ") { // 代入先変数は置換しない
                        str = str.replace("Ｍ", "(${BuildFlags.memoryM})")
                    }
                    if (withoutSlot != "→Ans") { // 代入先変数は置換しない
                        // Ans becomes the formula text of the previous answer, not its number.
                        // After "2+3", "Ans×2" becomes "(2+3)×2", so the earlier expression is
                        // evaluated again.
                        str = str.replace("Ans", "(${BuildFlags.lastAnsFormula})")
                    }
                } else {
                    // In other bases, variables and Ans are inserted as
                    // NumberFormatter.formatPlain of the current base and the …10 fields or
                    // lastAnswer. Here Ans stands for the stored value rather than for formula
                    // text.
                    if (withoutSlot != "→Ａ") { // 代入先変数は置換しない
                        str = str.replace("Ａ", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.memoryA10)})")
                    }
                    if (withoutSlot != "→Ｂ") { // 代入先変数は置換しない
                        str = str.replace("Ｂ", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.memoryB10)})")
                    }
                    if (withoutSlot != "→Ｃ") { // 代入先変数は置換しない
                        str = str.replace("Ｃ", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.memoryC10)})")
                    }
                    if (withoutSlot != "→Ｄ") { // 代入先変数は置換しない
                        str = str.replace("Ｄ", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.memoryD10)})")
                    }
                    if (withoutSlot != "→Ｅ") { // 代入先変数は置換しない
                        str = str.replace("Ｅ", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.memoryE10)})")
                    }
                    if (withoutSlot != "→Ｆ") { // 代入先変数は置換しない
                        str = str.replace("Ｆ", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.memoryF10)})")
                    }
                    if (withoutSlot != "→Ｍ") { // 代入先変数は置換しない
                        str = str.replace("Ｍ", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.memoryM10)})")
                    }
                    if (withoutSlot != "→Ans") { // 代入先変数は置換しない
                        str = str.replace("Ans", "(${NumberFormatter.formatPlain(BuildFlags.baseNumber, BuildFlags.lastAnswer)})")
                    }
                }
            }
            return str
        }

        /**
         * 逆ポーランド記法への変換
         * @param inTokens    変換前トークン
         * @param startPos    tokens読み出し開始位置（括弧内は再帰的に読み出す）
         * @return            現在読み出し位置
         */
        fun toPostfix(inTokens: TokenStack, startPos: Int): Int {
            // Output is appended to calcStack rather than returned, so the caller must give it an
            // empty one first, as calculate does. The return value is the index of the ")" that
            // ended this level, or the token count.
            var pos = startPos
            // Each recursion level has its own operator stack, so operators waiting outside a
            // parenthesis are never popped by those inside it. A level's leftovers are flushed
            // when it meets ")" or the end.
            val ops: TokenStack = TokenStack()

            while (pos < inTokens.size) {
                val token: String = inTokens[pos].toString()
                // Operators go to ops, and parentheses recurse or end the level. e and π become
                // BigMath constants. Any other token must be number text: BigDecimal rejects
                // anything else with NumberFormatException, which calculate reports as
                // CalculationException.
                when (token) {
                    "+", "-", "×", "÷", "・",
                    "^", "C", "P", "E",
                    "√", "x√", "abs", "pol", "poθ", "rec",
                    "sin", "cos", "tan", "log", "ln",
                    "asin", "acos", "atan",
                    "%", "!",
                    "AND", "XOR", "NOT", "OR",
                    "DEG", "DMS" -> {
                        // 優先順位が同じか高い演算子があればstackからCalcStackに移動
                        while (ops.isNotEmpty() && priority(token) <= priority(ops.last().toString())) {
                            // Popping on equal priority makes operators left-associative: "8-3-2"
                            // becomes 8 3 - 2 - and gives 3. Prefix functions follow the same
                            // rule. In "2+sin(30)", sin (7) outranks + (2) and waits on the stack,
                            // so the output is 2 30 sin +.
                            calcStack.push(ops.pop().toString())
                        }
                        ops.push(token)
                    }

                    "(" -> pos = toPostfix(inTokens, pos + 1)
                    ")" -> break

                    "e" -> calcStack.push(BigMath.E)
                    "π" -> calcStack.push(BigMath.PI)

                    else -> calcStack.push(BigDecimal(token))
                }
                // After a "(" this steps past the ")" whose index the inner call returned, so the
                // outer level resumes with the token after the parenthesis.
                pos++ // readNext
            }
            while (ops.isNotEmpty()) {
                calcStack.push(ops.pop().toString())
            }
            return pos
        }

        /**
         * 逆ポーランド記法の数式計算
         *
         * @param inCalcStack  逆ポーランド記法のトークン
         * @return             計算結果
         */
        fun evaluate(inCalcStack: TokenStack): Double {
            // Runs the postfix tokens on a value stack. Each binary operator pops the right
            // operand first into operand1 and the left one into operand2, so "7-2" arrives as 7 2
            // - and computes 7 - 2.
            val stack = TokenStack()
            // Set by the Complex percent case once it has already applied the following + or -, so
            // that operator is skipped instead of being run a second time.
            var skipNextToken = false
            var operand1 = BigDecimal.ZERO
            var operand2 = BigDecimal.ZERO
            val ninety: BigDecimal = BigDecimal("90")
            val hundred: BigDecimal = BigDecimal("100")

            inCalcStack.forEachIndexed loop@{ index, token ->
                if (skipNextToken) {
                    skipNextToken = false
                    return@loop
                }
                if (token is String) {
                    // Records each operator as it is reached, so after a failure it names the
                    // operator that was running.
                    BuildFlags.lastToken = token
                    when (token.toString()) {
                        "+" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            val value1: Double = operand1.toDouble()
                            val value2: Double = operand2.toDouble()
                            // A sum that is 0.0 as a Double is pushed as exact zero. 0.5 + -0.5
                            // gives 0 rather than 0.0, and so does a sum whose parts are too small
                            // for a Double, such as 1E-400 + 0.
                            if (value1 + value2 == 0.0) {
                                stack.push(BigDecimal.ZERO)
                            } else {
                                stack.push(operand2.add(operand1))
                            }
                            // Keeps the right-hand operand of the last +, -, × or ÷ in
                            // BuildFlags.lastOperand.
                            BuildFlags.lastOperand = operand1
                        }
                        "-" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            val value1: Double = operand1.toDouble()
                            val value2: Double = operand2.toDouble()
                            // The same exact-zero rule applies to differences: 2.5 - 2.5 pushes 0
                            // rather than 0.0.
                            if (value2 - value1 == 0.0) {
                                stack.push(BigDecimal.ZERO)
                            } else {
                                stack.push(operand2.subtract(operand1))
                            }
                            BuildFlags.lastOperand = operand1
                        }
                        "×", "・" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            // × and the implicit ・ compute the same product. They differ only in
                            // the priority that toPostfix gave them.
                            stack.push(operand2.multiply(operand1))
                            BuildFlags.lastOperand = operand1
                        }
                        "÷" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            stack.push(divide(operand2, operand1))
                            BuildFlags.lastOperand = operand1
                        }
                        "P" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            // P passes the left operand first: 5P2 calls fallingFactorial(5, 2).
                            val n: Double = operand1.toDouble()
                            val p: Double = operand2.toDouble()
                            val result: Double = BigMath.fallingFactorial(p, n)
                            // The Double result goes back to BigDecimal through its decimal text,
                            // so it keeps only a Double's precision.
                            stack.push(result.toBigDecimal())
                        }
                        "C" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            val n: Double = operand1.toDouble()
                            val r: Double = operand2.toDouble()
                            // For C the left operand is r and the right is n. The result is
                            // fallingFactorial(r, n) / factorial(n), but 1 when n is 0, and 0 when n
                            // exceeds r or either is negative, so 3C5 gives 0.
                            var result = when {
                                n == 0.0 -> 1.0
                                n > r -> 0.0 // r<n の時は0を返す
                                n < 0 -> 0.0
                                r < 0 -> 0.0
                                else -> BigMath.fallingFactorial(r, n) / BigMath.factorial(n)
                            }
                            stack.push(result.toBigDecimal())
                        }
                        "^" -> {
                            operand1 = stack.pop() as BigDecimal // 指数
                            operand2 = stack.pop() as BigDecimal // 底
                            stack.push(BigMath.pow(operand2, operand1))
                        }
                        "√" -> {
                            operand1 = stack.pop() as BigDecimal
                            stack.push(when (operand1) {
                                BigMath.ZERO -> BigMath.ZERO
                                BigMath.ONE -> BigMath.ONE
                                else -> {
                                    try {
                                        // A negative operand gives NaN from Math.sqrt, and NaN
                                        // text cannot become a BigDecimal, so √(-4) ends here as
                                        // OverflowException.
                                        Math.sqrt(operand1.toDouble()).toString().toBigDecimal()
                                    } catch (e: Exception) {
                                        throw OverflowException()
                                    }
                                }
                            })
                        }
                        "x√" -> {
                            // The left operand is the root index and the right one is the
                            // radicand. "3x√8" arrives as 3 8 x√, so value2 is 3, value1 is 8, and
                            // the result is 2.
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            val value1: Double = operand1.toDouble()
                            var value2: Double = operand2.toDouble()
                            // 指数が負のときは正に戻して最後に逆数にする
                            var result: Double
                            var minusMode: Boolean = false
                            if (value2 < 0) {
                                minusMode = true
                                value2 *= -1.0
                            }
                            // Indexes of exactly 2 and 3 use sqrt and cbrt. cbrt accepts
                            // negatives, so "3x√(-8)" gives -2.
                            if (value2 == 2.0) {
                                result = StrictMath.sqrt(value1)
                            } else if (value2 == 3.0) {
                                result = StrictMath.cbrt(value1)
                            } else if (value2 % 2.0 == 1.0 && value1 < 0) { // 奇数根号のみ
                                // 符号を外して計算し、結果に-1を乗じる
                                result = StrictMath.pow(value1 * -1.0, 1.0 / value2)
                                // For "5x√(-32)", pow computes 32^(1/5) and the sign is restored,
                                // giving -2 up to Double rounding.
                                result *= -1.0
                            } else {
                                // With an even or fractional index and a negative radicand, pow
                                // returns NaN. Its text then cannot become a BigDecimal at the
                                // push below, and calculate reports a CalculationException.
                                result = StrictMath.pow(value1, 1.0 / value2)
                            }
                            // 指数が負のときは 1/ する
                            if (minusMode == true) {
                                // With a negative index the root is inverted, so "(-2)x√4" gives 1
                                // / 2 = 0.5.
                                stack.push((1.0 / result).toString().toBigDecimal())
                            } else {
                                stack.push(result.toString().toBigDecimal())
                            }
                        }
                        "abs" -> {
                            operand1 = stack.pop() as BigDecimal
                            stack.push(operand1.abs())
                        }
                        "log" -> {
                            operand1 = stack.pop() as BigDecimal
                            // Always base 10. normalizeFormula already rewrote a literal base as a
                            // quotient, so "log2(8)" became log(8)÷log(2) = 3. An argument of 1 or
                            // 10 gives exactly 0 or 1, and an argument of 0 or below throws
                            // EvaluationException.
                            val base: BigDecimal = BigDecimal.TEN
                            when {
                                base <= BigMath.ZERO || operand1 <= BigMath.ZERO -> throw EvaluationException()
                                base == BigMath.ONE -> throw EvaluationException()
                            }
                            var result: BigDecimal = when (operand1) {
                                BigMath.ONE -> BigMath.ZERO
                                base -> BigMath.ONE
                                else -> {
                                    try {
                                        BigDecimal(log(operand1.toDouble(), base.toDouble()).toString())
                                    } catch (e: Exception) {
                                        throw OverflowException()
                                    }
                                }
                            }
                            stack.push(result)
                        }
                        "ln" -> {
                            operand1 = stack.pop() as BigDecimal
                            stack.push(BigMath.logarithm(operand1))
                        }
                        // composition
                        "OR" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            // Logic operators work on the low 32 bits of each value's integer
                            // part, taken by BigDecimal.toInt. 6 AND 3 is 2, 6 OR 3 is 7 and 6 XOR
                            // 3 is 5. With priority 1 they bind more loosely than +, so "1+2 AND
                            // 3" is (1+2) AND 3 = 3.
                            stack.push(BigDecimal.valueOf((operand2.toInt() or operand1.toInt()).toLong()))
                        }
                        "XOR" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            stack.push(BigDecimal.valueOf((operand2.toInt() xor operand1.toInt()).toLong()))
                        }
                        "AND" -> {
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            stack.push(BigDecimal.valueOf((operand2.toInt() and operand1.toInt()).toLong()))
                        }
                        "NOT" -> {
                            operand1 = stack.pop() as BigDecimal
                            // NOT rejects values of 2^width or more, where width comes from
                            // BuildFlags.numberOfBits. The all-ones value 2^width - 1 inverts to
                            // -2^width, which is turned into 0. With a width of 8, NOT 255 gives 0
                            // and NOT 5 gives -6.
                            if (operand1.toInt() >= StrictMath.pow(2.0, BuildFlags.numberOfBits.value.toDouble()).toInt()) {
                                throw OutOfRangeException()
                            }
                            var notValue = (operand1.toInt().inv())
                            if (notValue == StrictMath.pow(2.0, BuildFlags.numberOfBits.value.toDouble()).toInt() * -1) {
                                notValue = 0
                            }
                            stack.push(BigDecimal.valueOf((notValue).toLong()))
                        }
                        "pol" -> {
                            // operand1 is y and operand2 is x, and only the magnitude is pushed.
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            val results: PolarResult = toPolar(operand2.toDouble(), operand1.toDouble())
                            stack.push(BigDecimal(results.magnitude.toString()))
                        }
                        "poθ" -> {
                            // Same operand order as pol, but the angle is pushed instead.
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            val results: PolarResult = toPolar(operand2.toDouble(), operand1.toDouble())
                            stack.push(BigDecimal(results.angle.toString()))
                        }
                        "rec" -> {
                            // operand2 is r and operand1 is θ. Only x is pushed. The two calculate
                            // calls inside toRectangular also rewrite BuildFlags.lastAnsFormula
                            // while this evaluation is still running.
                            operand1 = stack.pop() as BigDecimal
                            operand2 = stack.pop() as BigDecimal
                            val results: RectResult = toRectangular(operand2.toDouble().toString(), operand1.toDouble().toString())
                            stack.push(BigDecimal(results.x.toString()))
                        }
                        // composition with degree
                        "asin" -> {
                            operand1 = stack.pop() as BigDecimal
                            stack.push(BigDecimal(BigMath.convertAngle(StrictMath.asin(operand1.toDouble()), BuildFlags.drgMode, RangeSign.None).toString()))
                        }
                        "acos" -> {
                            operand1 = stack.pop() as BigDecimal
                            stack.push(BigDecimal(BigMath.convertAngle(StrictMath.acos(operand1.toDouble()), BuildFlags.drgMode, RangeSign.None).toString()))
                        }
                        "atan" -> {
                            operand1 = stack.pop() as BigDecimal
                            stack.push(BigDecimal(BigMath.convertAngle(StrictMath.atan(operand1.toDouble()), BuildFlags.drgMode, RangeSign.None).toString()))
                        }
                        // triangular with degree
                        "sin" -> {
                            operand1 = stack.pop() as BigDecimal
                            var result = BigMath.sinBig(BigMath.convertAngleDecimal(operand1, BuildFlags.drgMode))
                            // 割り切れる場合は小数部を落とす
                            when (BuildFlags.drgMode) {
                                DrgMode.Radian -> { // ラジアン
                                    // The remainder is taken from the sine value itself. For a
                                    // result smaller in magnitude than the divisor, the remainder
                                    // is the result, so the test is true when the result converts
                                    // to 0.0 as a Double. That includes values too small for a
                                    // Double, such as 1E-400, which setScale(0) then rounds to
                                    // exactly 0.
                                    if (result.remainder(BigMath.HALF_PI).toDouble() == 0.0) {
                                        result = result.setScale(0, RoundingMode.HALF_UP)
                                    }
                                }
                                DrgMode.Degree -> { // 度
                                    if (result.remainder(ninety).toDouble() == 0.0) {
                                        result = result.setScale(0, RoundingMode.HALF_UP)
                                    }
                                }
                                DrgMode.Grad -> { // グラード
                                    if (result.remainder(hundred).toDouble() == 0.0) {
                                        result = result.setScale(0, RoundingMode.HALF_UP)
                                    }
                                }
                            }
                            stack.push(result)
                        }
                        "cos" -> {
                            operand1 = stack.pop() as BigDecimal
                            // The same snapping of near-zero results to exact 0 as for sin.
                            var result = BigMath.cosBig(BigMath.convertAngleDecimal(operand1, BuildFlags.drgMode))
                            // 割り切れる場合は小数部を落とす
                            when (BuildFlags.drgMode) {
                                DrgMode.Radian -> { // ラジアン
                                    if (result.remainder(BigMath.HALF_PI).toDouble() == 0.0) {
                                        result = result.setScale(0, RoundingMode.HALF_UP)
                                    }
                                }
                                DrgMode.Degree -> { // 度
                                    if (result.remainder(ninety).toDouble() == 0.0) {
                                        result = result.setScale(0, RoundingMode.HALF_UP)
                                    }
                                }
                                DrgMode.Grad -> { // グラード
                                    if (result.remainder(hundred).toDouble() == 0.0) {
                                        result = result.setScale(0, RoundingMode.HALF_UP)
                                    }
                                }
                            }
                            stack.push(result)
                        }
                        "tan" -> {
                            operand1 = stack.pop() as BigDecimal
                            // 直角の奇数倍は発散するのでエラー
                            when (BuildFlags.drgMode) {
                                DrgMode.Radian -> { // ラジアン
                                    // An odd multiple of a right angle has no tangent and throws
                                    // FormulaException, as for 90 or 270 degrees or 100 grads. In
                                    // degrees and grads an even multiple is replaced by 0, so
                                    // tan(180) comes out as exactly 0; in radians such an operand
                                    // is only made positive.
                                    if (divide(operand1, BigMath.HALF_PI).remainder(BigMath.TWO).abs() == BigDecimal.ONE) {
                                        throw FormulaException()
                                    } else if (divide(operand1, BigMath.HALF_PI).remainder(BigMath.TWO).abs() == BigDecimal.ZERO) {
                                        operand1 = operand1.abs()
                                    }
                                }
                                DrgMode.Degree -> { // 度
                                    // The remainder is compared as an absolute value, so negative
                                    // angles are handled alike. tan(-90) gives a quotient of -1
                                    // and throws. tan(-180) gives -2, whose remainder is 0, so it
                                    // is computed as tan(0).
                                    if (divide(operand1, ninety).remainder(BigMath.TWO).abs() == BigDecimal.ONE) {
                                        throw FormulaException()
                                    } else if (divide(operand1, ninety).remainder(BigMath.TWO).abs() == BigDecimal.ZERO) {
                                        operand1 = BigDecimal.ZERO
                                    }
                                }
                                DrgMode.Grad -> { // グラード
                                    if (divide(operand1, hundred).remainder(BigMath.TWO).abs() == BigDecimal.ONE) {
                                        throw FormulaException()
                                    } else if (divide(operand1, hundred).remainder(BigMath.TWO).abs() == BigDecimal.ZERO) {
                                        operand1 = BigDecimal.ZERO
                                    }
                                }
                            }
                            var result = BigMath.convertAngleDecimal(operand1, BuildFlags.drgMode)
                            result = BigMath.divideDecimal(BigMath.sinBig(result), BigMath.cosBig(result))
                            stack.push(result)
                        }
                        "DEG" -> {
                            // Takes three values, with seconds on top. "DEG(1°30°36°)" gives 1 +
                            // 30/60 + 36/3600 = 1.51. The ° padding in normalizeFormula supplies
                            // the zeros when minutes or seconds are missing.
                            operand1 = stack.pop() as BigDecimal // 秒
                            operand2 = stack.pop() as BigDecimal // 分
                            val degrees: BigDecimal = stack.pop() as BigDecimal // 度
                            val minutes: BigDecimal = divideByLong(operand2, 60)
                            val seconds: BigDecimal = divideByLong(operand1, 3600)
                            var result = degrees.add(minutes)
                            result = result.add(seconds)
                            stack.push(result)
                        }
                        "%" -> {
                            // In Complex mode, the meaning of % depends on the next postfix token.
                            // "200+10%" runs as 200 10 % +, so % sees +, pushes 200 + 200 × 0.1 =
                            // 220 and skips the +. "200-10%" gives 180. Before × or ÷ the value is
                            // only divided by 100, so "200×10%" gives 20. Anything else after it,
                            // or nothing, as in "50%", throws.
                            when (BuildFlags.percentMode) {
                                PercentMode.Complex -> {
                                    // 次の演算子によって計算方法を変える
                                    val nextOpe:Int = index + 1
                                    if (inCalcStack.size > nextOpe) {
                                        when (inCalcStack[nextOpe].toString()) {
                                            "+" -> {
                                                operand1 = stack.pop() as BigDecimal
                                                operand2 = stack.pop() as BigDecimal
                                                val fraction: BigDecimal
                                                val result: BigDecimal
                                                fraction = divideByLong(operand1, 100)
                                                result = (operand2.multiply(fraction))
                                                stack.push(operand2.add(result))
                                                skipNextToken = true;
                                            }
                                            "-" -> {
                                                operand1 = stack.pop() as BigDecimal
                                                operand2 = stack.pop() as BigDecimal
                                                val fraction: BigDecimal
                                                val result: BigDecimal
                                                fraction = divideByLong(operand1, 100)
                                                result = (operand2.multiply(fraction))
                                                stack.push(operand2.subtract(result))
                                                skipNextToken = true;
                                            }
                                            "×", "÷" -> {
                                                // The × or ÷ is not skipped; it runs next on the
                                                // scaled value.
                                                stack.push(divideByLong(stack.pop() as BigDecimal, 100))
                                            }
                                            else ->
                                                throw CalculationException("")
                                        }
                                    } else {
                                        throw CalculationException("")
                                    }
                                }
                                // In this mode % always divides the top value by 100.
                                PercentMode.Simple -> {
                                    // In this mode "200+10%" gives 200 + 0.1 = 200.1.
                                    stack.push(divideByLong(stack.pop() as BigDecimal, 100))
                                }
                            }
                        }
                        "E" -> {
                            // Mantissa and exponent are joined around an E and the text is parsed
                            // as a Double, so the result has only Double precision.
                            operand1 = stack.pop() as BigDecimal // 指数
                            operand2 = stack.pop() as BigDecimal // 仮数
                            val exponent: Double = operand1.toDouble()
                            val mantissa: Double = operand2.toDouble()
                            val text: String = "${(NumberFormatter.plain(mantissa))}E${NumberFormatter.plain(exponent)}"
                            // Exponents of -323 or less are rejected before parsing. Text that
                            // Double cannot parse, or a value so large that it parses to infinity,
                            // also ends as OverflowException.
                            if (exponent <= -323) {
                                throw OverflowException()
                            }
                            val value: Double = try {
                                text.toDouble()
                            } catch (e: Exception) {
                                throw OverflowException()
                            }
                            if (value.isInfinite()) {
                                throw OverflowException()
                            }
                            stack.push(value.toString().toBigDecimal())
                        }
                        "!" -> {
                            // A negative operand throws CalculationException before
                            // BigMath.factorial is called. The result goes back to BigDecimal
                            // through its Double text.
                            operand1 = stack.pop() as BigDecimal
                            val value: Double = operand1.toDouble()
                            if (value < 0) {
                                throw CalculationException("")
                            }
                            stack.push(BigMath.factorial(value).toString().toBigDecimal())
                        }
                        else -> throw CalculationException("")
                    }
                } else {
                    stack.push(token as BigDecimal)
                }
            }
            // Exactly one value must remain. Two values with no operator between them, as from
            // "(3，4)" without Pol, or no value at all, as from an empty formula, both throw here.
            if (stack.size != 1) {
                throw CalculationException("")
            }
            // The BigDecimal result is narrowed to Double here. A value beyond Double range
            // becomes infinity, which calculate turns into OverflowException.
            return (stack.pop() as BigDecimal).toDouble()
        }

        /**
         * 数式を計算する
         */
        fun calculate(formula: String): Double {
            // Runs the pipeline once per formula and returns the Double result. The NaN and
            // infinity checks after evaluate sit outside the try blocks, so those two reach the
            // caller as EvaluationException and OverflowException rather than
            // CalculationException. This call writes lastAnsFormula only after a result has been
            // obtained.
            var result: Double
            // Read before evaluating: a nested calculate (Rec( inside the formula) sets it too.
            val ansFormula: String = BuildFlags.lastAnsFormula
            // Each call gets a fresh calcStack for toPostfix to append to, so a nested calculate
            // (Rec( inside a formula) leaves the one that the outer evaluate walks intact.
            calcStack = TokenStack()

            // 等号を含む数式はこの場では処理しない
            if (formula.contains("=")) {
                // Equations and assignments are rejected before any parsing, each with its own
                // exception instead of CalculationException.
                throw IgnoredInputException()
            }

            // 変数代入（右矢印）はこの場では処理しない
            if (formula.contains("→")) {
                throw SilentCalcException()
            }

            // 数式の正規化
            val balanced: String = try {
                normalizeFormula(formula)
            } catch (e: Exception) {
                throw CalculationException("")
            }
            val formulaTokens: TokenStack = try {
                tokenize(BuildFlags.baseNumber, balanced)
            } catch (e: Exception) {
                throw CalculationException("")
            }
            try { // 逆ポーランド記法
                // The returned index is discarded. The tokens come from text whose parentheses
                // balanceParentheses evened out, and the only output used is what was appended to
                // calcStack.
                toPostfix(formulaTokens, 0)
            } catch (e: Exception) {
                throw CalculationException("")
            }
            // Every exception thrown while evaluating is caught here and rethrown as
            // CalculationException. That includes EvaluationException, OverflowException and
            // FormulaException from the operators and a BigDecimal division by zero. The normalize,
            // tokenize and postfix steps above do the same, so a FormulaException also reaches the
            // caller as CalculationException.
            result = try { // 逆ポーランド記法での計算
                evaluate(calcStack)
            } catch (e: Exception) {
                throw CalculationException("")
            }
            if (result.isNaN()) {
                throw EvaluationException()
            }
            if (result.isInfinite()) {
                throw OverflowException()
            }
            // Ansを展開した式を保存する、長すぎる場合はAnsの値で置換
            if (ansFormula.length < 500) {
                // The stored text replaces Ans with the previous stored formula, so expressions
                // chain. After "2+3", "Ans×2" is stored as "(2+3)×2", and a later Ans expands to
                // that.
                BuildFlags.lastAnsFormula = formula.replace("Ans", "(${ansFormula})")
            } else {
                // Once the previous formula text reaches 500 characters, Ans is replaced by
                // BuildFlags.lastAnswer instead, which stops the stored text from growing with
                // every chained calculation.
                BuildFlags.lastAnsFormula = formula.replace("Ans", "(${BuildFlags.lastAnswer})")
            }
            return result
        }

        /**
         * Result of toRectangular: x comes from r·cos θ and y from r·sin θ. The rec operator reads
         * only x.
         */
        class RectResult {
            var x: Double = 0.0
            var y: Double = 0.0
        }

        fun toRectangular(r: String, θ: String): RectResult {
            val result: RectResult = RectResult()
            // Both values are found by building formula text and evaluating it, so they follow the
            // current angle unit and parentheses setting. r "2.0" and θ "60.0" give
            // "(2.0)cos(60.0)", where normalizeFormula inserts ・ or × after ")". Each call also
            // replaces calcStack and rewrites BuildFlags.lastAnsFormula.
            result.x = calculate("(${r})cos(${θ})")
            result.y = calculate("(${r})sin(${θ})")
            return result
        }
    }
}
