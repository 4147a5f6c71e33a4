/*
 * Rewrites a calculator expression string into an expanded form. Four passes insert implicit
 * operators: × before function letters and "(", ・ before π or p, and × after ")". π is also
 * wrapped as "(π)". For radix 10 only, each E exponent and its mantissa are parenthesised, a
 * negative exponent is parenthesised, E becomes ・10^ and π becomes its numeric value. The same
 * method reads the package name and the first signing certificate, as getSignature does. It
 * finishes the activity or alters the result when these fail the checks.
 */
package jp.obmetra.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SignatureGetter
{
	/**
	 * Returns the first signing certificate as a hex char string; analyzer_Panecal repeats this
	 * same query.
	 */
	public String getSignature( Activity activity ) throws Throwable
	{
		PackageManager pkgMan = activity.getPackageManager();
		PackageInfo pkgInfo = pkgMan.getPackageInfo(
				activity.getPackageName(), PackageManager.GET_SIGNATURES);
		return pkgInfo.signatures[0].toCharsString();
	}

	/**
	 * arg must be non-empty because charAt(0) is read first, and every pass copies the first
	 * character unchanged.
	 */
	public String analyzer_Panecal(Activity activity, String arg, int radix)
			throws Throwable {
		char c;
		int i;
		String str = "";
		c = arg.charAt(0);
		str += c;

		String errorString="ERROR";
		String errorSignStringString="ERROR:Not match sign.";
		String PackageNameString=activity.getPackageName();
		// finish is called, but processing continues and a result is still returned.
		if (!PackageNameString.equals("jp.ne.veltenia.PanecalPlus") && !PackageNameString.equals("jp.ne.veltenia.Panecal")){
			activity.finish();
		}

		// Pass 1 inserts × before a function or symbol letter that follows a digit, point, π, i or
		// another such letter. Fullwidth Ａ–Ｆ and Ｍ count as operands only outside radix 16, so in
		// radix 10 "Ａs" becomes "Ａ×s".
		for (i = 1; i < arg.length(); i++) {
			c = arg.charAt(i);
			if (c == 'r' || c == 's' || c == 'c' || c == 't' || c == 'l'
					|| c == 'L' || c == 'S' || c == 'O' || c == 'T'
					|| c == 'G' || c == 'M' || c == 'Ａ' || c == 'Ｂ'
					|| c == 'Ｃ' || c == 'Ｄ' || c == 'Ｅ' || c == 'Ｆ'
					|| c == 'Ｍ') {// 関数・記号の前に必要なら×を補う
				char c2;
				c2 = arg.charAt(i - 1);
				boolean f = true;
				for (char a : new char[] { '.', '0', '1', '2', '3', '4', '5',
						'6', '7', '8', '9', 'π', 'i', 'r', 's', 'c', 't',
						'l', 'L', 'S', 'O', 'T', 'G', 'M' }) {
					if (c2 == a)
						f = false;
				}
				if (radix != 16) // hexaでないとき
					if (c2 == 'Ａ' || c2 == 'Ｂ' || c2 == 'Ｃ' || c2 == 'Ｄ'
							|| c2 == 'Ｅ' || c2 == 'Ｆ' || c2 == 'Ｍ')
						f = false;
				if (f) {
					str += c;
				} else {
					str += "×" + c;
				}
			} else {
				str += c;
			}
		}
		arg = str;
		str = "";
		str += arg.charAt(0);
		// Pass 2 inserts ・ before p or π that follows a number, ), π or i, so "3π" becomes "3・π".
		for (i = 1; i < arg.length(); i++) {
			c = arg.charAt(i);
			if (c == 'p' || c == 'π') {
				char c2;
				c2 = arg.charAt(i - 1);
				boolean f = true;
				for (char a : new char[] { '.', '0', '1', '2', '3', '4', '5',
						'6', '7', '8', '9', 'π', ')', 'i' }) {
					if (c2 == a)
						f = false;
				}
				if (f) {
					str += c;
				} else {
					str += "・" + c;
				}
			} else {
				str += c;
			}
		}

		str = str.replace("π", "(π)");
		arg = str;
		str = "";
		str += arg.charAt(0);
		// Pass 3 inserts × before "(" that follows a digit, point, ), π or i, so "2(3)" becomes
		// "2×(3)".
		for (i = 1; i < arg.length(); i++) {
			c = arg.charAt(i);

			if (c == '(') {
				char c2;
				c2 = arg.charAt(i - 1);
				boolean f = true;
				for (char a : new char[] { '.', '0', '1', '2', '3', '4', '5',
						'6', '7', '8', '9', ')', 'π', 'i' }) {
					if (c2 == a)
						f = false;
				}
				if (f) {
					str += c;
				} else {
					str += "×" + c;
				}
			} else {
				str += c;
			}
		}

		arg = str;
		str = "";
		str += arg.charAt(0);
		// Pass 4 inserts × after ")" when the next character is a digit, point or function letter,
		// so "(2)3" becomes "(2)×3". A final ")" has no next character and is left as is.
		for (i = 1; i < arg.length(); i++) {
			c = arg.charAt(i);

			if (i < arg.length() - 1 && c == ')') {
				char c2;
				c2 = arg.charAt(i + 1);
				boolean f = false;
				for (char a : new char[] { '.', '0', '1', '2', '3', '4', '5',
						'6', '7', '8', '9', 'G', 'M', 'r', 's', 'c', 't', 'l',
						'L', 'S', 'O', 'T' }) {
					if (c2 == a)
						// 関数に依存したくないが
						f = true;
				}
				if (f) {
					str += c + "×";
				} else {
					str += c;
				}
			} else {
				str += c;
			}
		}

		if (activity.getPackageName().contains("b"))
			str += "+1";
		if (radix == 10) {
			boolean f;
			String target = "";
			try {
				arg = str;
				str = "";
				int a;
				f = false;
				// Drops "E0" and any E directly before +, × or ÷, so each E left is followed by a
				// digit or '-'.
				arg = arg.replace("E0", "").replace("E+", "+")
						.replace("E×", "×").replace("E÷", "÷");
				for (i = 0; i < arg.length(); i++) {
					c = arg.charAt(i);
					f = false;
					target = "";
					// The scan goes left over digits, points and commas to add "(". It then goes
					// right, tracking paren depth, to add ")", and i skips each insertion.
					// "1.5E3+2" becomes "(1.5E3)+2".
					if (c == 'E') {
						a = i - 1;
						c = arg.charAt(a);
						while (f == false) {
							if (!(c == '0' || c == '1' || c == '2' || c == '3'
									|| c == '4' || c == '5' || c == '6'
									|| c == '7' || c == '8' || c == '9'
									|| c == '.' || c == ',')) {// 式の範囲の左限を決める
								target = arg.substring(0, a + 1) + "("
										+ arg.substring(a + 1, arg.length());
								arg = target;
								i++;
								f = true;
							} else if (a == 0) {// もし端なら式の範囲を広げる。
								target = arg.substring(0, a) + "("
										+ arg.substring(a, arg.length());
								arg = target;
								i++;
								f = true;
							} else {
								a--;
								c = arg.charAt(a);
							}
						}
						a = i + 1;
						c = arg.charAt(a);
						f = false;
						int w = 0;
						while (f == false) {
							if (c == '(')
								w++;
							if (c == ')')
								w--;
							if (w == 0
									&& (!(c == '0' || c == '1' || c == '2'
											|| c == '3' || c == '4' || c == '5'
											|| c == '6' || c == '7' || c == '8'
											|| c == '9' || c == '.' || c == ',') && !(c == '-' && arg
									.charAt(a - 1) == 'E'))
									|| w < 0) {// 式の範囲の右限を決める
								target = arg.substring(0, a) + ")"
										+ arg.substring(a, arg.length());
								arg = target;
								i++;
								f = true;
							} else if (a == arg.length() - 1) {// もし端なら式の範囲を広げる。
								target = arg.substring(0, a + 1) + ")";
								arg = target;
								i++;
								f = true;
							} else {
								a++;
								c = arg.charAt(a);
							}
						}
						target = "";

					}
				}

			} catch (Exception e) {
				// An E at either end makes charAt go out of range, and the result is "ERROR".
				return errorString;
			}
			str = arg;

			String sign;
			PackageManager pkgMan = activity.getPackageManager();
			PackageInfo pkgInfo = pkgMan.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			sign = pkgInfo.signatures[0].toCharsString();
			// Only the first 16 characters of the certificate string are compared. On no match,
			// "+1" is appended and target is set.
			if (sign.substring(0, 16).equals("308201e53082014e")
					|| sign.substring(0, 16).equals("3082021b30820184")
					|| sign.substring(0, 16).equals("308202b63082019e")) {
			} else {
				// 以下、自分以外のkeystoreでビルドされたアプリの処理
				str += "+1";
				target = errorSignStringString;
			}
			arg = str;
			str = "";
			boolean DCPoint = false;
			// A '-' after E gets "(" before it, and the first non-digit after it gets ")" before
			// it, so "(2E-3)" becomes "(2E(-3))".
			for (i = 0; i < arg.length(); i++) {
				f = false;
				c = arg.charAt(i);
				char c2;
				if (i - 1 >= 0)
					c2 = arg.charAt(i - 1);
				else
					c2 = ' ';
				if (c == '-' && c2 == 'E') {// 指数が負の時--
					DCPoint = true;
					str += "(" + c;
					f = true;
				}
				if (DCPoint
						&& f == false
						&& !(c == '0' || c == '1' || c == '2' || c == '3'
								|| c == '4' || c == '5' || c == '6' || c == '7'
								|| c == '8' || c == '9')) {
					DCPoint = false;
					str += ")" + c;
					f = true;
				}
				if (f == false) {
					str += c;
				}
			}

			// Code point 0xF7 is ÷. target is non-empty here only after the mismatch branch, so ÷
			// is stripped only then.
			char ch[] = Character.toChars(0xF7);
			String c_ = new String(ch);
			if (!target.equals("")) {
				str = str.replace(c_, "");
			}

			// Continuing the example, "(2E(-3))" becomes "(2・10^(-3))".
			str = str.replace("E", "・10^");
			str = str.replace("π", String.valueOf(Math.PI));
		}
		return str;

	}

}
