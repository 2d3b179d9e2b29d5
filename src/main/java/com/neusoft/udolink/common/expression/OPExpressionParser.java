/*
 * Evaluates a filter expression made of comparisons joined by && and || against a DataObj, and
 * also rewrites the same filter syntax as SQL text. Evaluation restarts from the stored
 * expression, checks bracket counts, removes blanks around comparison signs and fills '?'
 * placeholders from the values array, then replaces each comparison unit with one of two marker
 * characters. parseLogicalExpressions then keeps collapsing bracketed markers and marker pairs
 * joined by && or || until one marker is left, and judgeLastValue turns that marker into the
 * boolean. The SQL path runs dealBasicUnit in collecting mode to find attribute names, swaps them
 * for column names from a Map or MetaData, then converts the comparison and logical signs.
 * Instance fields hold the expression, values and target between calls, while the bracket check
 * arrays are static and shared under the class lock.
 */
package com.neusoft.udolink.common.expression;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.uniecs.ExcAct;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class OPExpressionParser {

	static String EQUAL_MARK = "==";
	static String SQL_EQUAL_MARK = "=";

	static String GREAT_THEN_MARK = ">";
	static String GREAT_THEN_OR_EQUAL_MARK = ">=";

	static String LESS_THEN_MARK = "<";
	static String LESS_THEN_OR_EQUAL_MARK = "<=";

	static String NOT_EQUAL_MARK = "!=";
	static String SQL_NOT_EQUAL_MARK = "<>";

	/**
	 * Both spellings of LIKE are listed because matching is by exact substring. The blanks on each
	 * side are part of the mark, so after reArrangeOneSigh a unit such as "name LIKE 'x'" keeps
	 * single blanks around the sign.
	 */
	static String LIKE_MARK = " LIKE ";
	static String like_MARK = " like ";
	static String NOT_LIKE_MARK = " !LIKE ";

	/**
	 * The logical marks include their blanks, so the collapse patterns in _complexLogicUnits and
	 * the conversion in convertLogicOp match only " && " and " || " written with a blank on each
	 * side.
	 */
	static String LOGICAL_AND_MARK = " && ";
	static String SQL_LOGICAL_AND_MARK = " AND ";
	static String LOGICAL_OR_MARK = " || ";
	static String SQL_LOGICAL_OR_MARK = " OR ";

	static String LEFT_SMALL_BRACKET_MARK = "(";
	static String LEFT_MIDDLE_BRACKET_MARK = "[";
	static String LEFT_BIG_BRACKET_MARK = "{";

	static String RIGHT_SMALL_BRACKET_MARK = ")";
	static String RIGHT_MIDDLE_BRACKET_MARK = "]";
	static String RIGHT_BIG_BRACKET_MARK = "}";

	static String SEPERATE_BLANK_MARK = " ";

	static String STRING_VALUE_LIMIT_MARK = "'";

	/**
	 * Left and right bracket tables are index-aligned, so slot i of one closes slot i of the
	 * other; the bracket count check and the collapse patterns rely on this pairing.
	 */
	static String[] _rightBrackets = { RIGHT_SMALL_BRACKET_MARK, RIGHT_MIDDLE_BRACKET_MARK, RIGHT_BIG_BRACKET_MARK };
	static String[] _leftBrackets = { LEFT_SMALL_BRACKET_MARK, LEFT_MIDDLE_BRACKET_MARK, LEFT_BIG_BRACKET_MARK };
	/**
	 * Order matters: other methods address entries by index ([0] "==", [1] '>', [2] ">=", [3] '<',
	 * [4] "<=", [5] "!=", [6] LIKE), and splitBasicUnitDetail takes the first sign it finds in
	 * this order.
	 */
	static String[] _matcherOPSigns = { EQUAL_MARK, GREAT_THEN_MARK, GREAT_THEN_OR_EQUAL_MARK, LESS_THEN_MARK,
			LESS_THEN_OR_EQUAL_MARK, NOT_EQUAL_MARK, LIKE_MARK, like_MARK };
	static String[] _logicalOPSigns = { LOGICAL_AND_MARK, LOGICAL_OR_MARK };

	/**
	 * The two characters built from these values serve as the true and false markers, LOGICAL1 and
	 * LOGICAL2, that replace evaluated units.
	 */
	static char[] LOGICAL_DATA = { 250, 252 };

	/**
	 * Characters that stop a unit's scan to the left: blank, the three left brackets, '&' and '|'.
	 * The slot order matches _rLimitativeAspects so that isRightCharMatch can pair a bracket with
	 * its partner by index.
	 */
	static byte[] _lLimitativeAspects = { (byte) SEPERATE_BLANK_MARK.charAt(0),
			(byte) LEFT_SMALL_BRACKET_MARK.charAt(0), (byte) LEFT_MIDDLE_BRACKET_MARK.charAt(0),
			(byte) LEFT_BIG_BRACKET_MARK.charAt(0), (byte) (LOGICAL_AND_MARK.trim().charAt(0)),
			(byte) (LOGICAL_OR_MARK.trim().charAt(0)) };

	/**
	 * Right-hand counterpart: slot i here closes slot i of _lLimitativeAspects, e.g. '(' in slot 1
	 * pairs only with ')' in slot 1.
	 */
	static byte[] _rLimitativeAspects = { (byte) SEPERATE_BLANK_MARK.charAt(0),
			(byte) RIGHT_SMALL_BRACKET_MARK.charAt(0), (byte) RIGHT_MIDDLE_BRACKET_MARK.charAt(0),
			(byte) RIGHT_BIG_BRACKET_MARK.charAt(0), (byte) (LOGICAL_AND_MARK.trim().charAt(0)),
			(byte) (LOGICAL_OR_MARK.trim().charAt(0)) };

	/**
	 * Fill the '?' placeholders in order of appearance; when both values and '?' are present,
	 * their counts must be equal.
	 */
	Object[] _values;

	/**
	 * Target used by parse() with no argument; setTargetValue admits only null or a DataObj.
	 */
	Object _objToCompare;

	/**
	 * _sExpression is the working copy rewritten during parsing; _sExpression1 keeps the text as
	 * set, and each parse restarts from it and error messages quote it.
	 */
	String _sExpression = "";
	String _sExpression1 = "";

	/**
	 * One slot per bracket kind, aligned with _leftBrackets. Because they are static, all
	 * instances share them, so initParameters fills and reads them only inside its class lock.
	 */
	static boolean[] _bChecks = new boolean[3];
	static boolean[] _bHasBrackets = new boolean[3];

	public OPExpressionParser() {
		prepare("", null, null);
	}

	public void setExpression(String s) {
		_sExpression1 = s;
		_sExpression = s;
	}

	public void setValues(Object[] values) {
		_values = values;
	}

	/**
	 * Null is accepted and clears the target; any other type raises OPPersistenceException before
	 * the field changes.
	 */
	public void setTargetValue(Object obj) {
		if (obj != null && !(obj instanceof DataObj)) {
			throw new OPPersistenceException(" OP ExpressionParser does not support this type of Object instances : "
					+ obj.getClass().getName());
		}
		_objToCompare = obj;
	}

	public OPExpressionParser(String sExpression, Object[] values) {
		prepare(sExpression, values, null);
	}

	public OPExpressionParser(String sExpression, Object[] values, Object obj) {
		prepare(sExpression, values, obj);
	}

	/**
	 * Unlike the three-argument form, this leaves the current target as it is.
	 */
	public void prepare(String s, Object[] values) {
		setExpression(s);
		setValues(values);
	}

	public void prepare(String s, Object[] values, Object obj) {
		setExpression(s);
		setValues(values);
		setTargetValue(obj);
	}

	/**
	 * Replaces the expression but keeps the values from earlier calls, then evaluates against obj.
	 */
	public boolean parse(String sExpression, DataObj obj) {
		setExpression(sExpression);
		return parse(obj);
	}

	/**
	 * Returns true only once the text is a single character, the final marker. Longer text with no
	 * "&&", no "||" and no left bracket can no longer be collapsed, so it is rejected with
	 * OPPersistenceException; two markers separated only by a blank is one such case.
	 */
	private boolean isSuitableForReturn(String sRet) {
		if (sRet.length() > 1 && sRet.indexOf(_logicalOPSigns[0].trim()) < 0 && sRet.indexOf(_logicalOPSigns[1]
				.trim()) < 0) {
			int i = 0;

			for (int j = 0; j < _leftBrackets.length; j++) {

				i += getCounts(sRet, _leftBrackets[j]);

			}

			if (i == 0)
				throw new OPPersistenceException(" parser expression error :" + _sExpression1);

		}

		if (sRet.length() == 1)

			return true;
		else

			return false;

	}

	/**
	 * Alternates two passes: dealSimpleLogicUnits unwraps bracketed markers, and if more than one
	 * character remains, dealComplexLogicUnits folds pairs joined by && or ||. A pass that changes
	 * nothing raises a counter, which resets on any change; once the counter passes iCounts, the
	 * expression is rejected.
	 */
	private boolean parseLogicalExpressions(String text) {
		String sRet = text.trim();
		String sRetOld = "";

		int i = 0;
		// iCounts is only a limit on idle passes. getCounts on "&&" or "||" counts the pieces
		// between '&' or '|' characters, not the operators, e.g. 2 for "x && y".
		int iCounts = getCounts(sRet, _logicalOPSigns[0].trim()) + getCounts(sRet, _logicalOPSigns[1].trim());
		for (int j = 0; j < _leftBrackets.length; j++) {

			iCounts += getCounts(sRet, _leftBrackets[j]);

		}

		while (sRet != null && sRet.length() > 1) {
			sRetOld = sRet;

			sRet = dealSimpleLogicUnits(sRet);

			// Writing T for the true marker, "(T) && T" becomes "T && T" here, which is not yet
			// one character, so the complex pass turns it into "T".
			if (isSuitableForReturn(sRet))
				return judgeLastValue(sRet);
			else {
				sRet = dealComplexLogicUnits(sRet);

				if (!sRetOld.equalsIgnoreCase(sRet))
					i = 0;
				else {

					if (i++ > iCounts)
						throw new OPPersistenceException(" parser expression error :" + _sExpression1);
				}

				sRet = sRet.trim();
			}

		}

		// Reached when the simplified text is already one character, e.g. a filter holding the
		// single comparison "a==1".
		return judgeLastValue(sRet);
	}

	/**
	 * One sweep over the six "(marker)" patterns, replacing each with its bare marker. Nested
	 * brackets may unwrap only one level per call, which is why parseLogicalExpressions loops.
	 */
	private String dealSimpleLogicUnits(String text) {
		String sRet = text.trim();
		for (int i = 0; i < _simpleLogicUnits.length; i++) {

			if (sRet.trim().length() > 1) {

				sRet = substitute(sRet, _simpleLogicUnits[i], _simpleLogicUnitsValues[i]);

			}
		}

		return sRet.trim();
	}

	/**
	 * Folds "marker && marker" and "marker || marker" using the result table
	 * _complexLogicUnitsValues. In each call all && patterns are tried before the || ones, so,
	 * writing T and F, "T || F && F" gives "T || F" and then "T".
	 */
	private String dealComplexLogicUnits(String text) {
		String sRet = text.trim();
		for (int i = 0; i < _complexLogicUnits.length; i++) {

			if (sRet.trim().length() > 1) {

				sRet = substitute(sRet, _complexLogicUnits[i], _complexLogicUnitsValues[i]);

			}

		}
		return sRet.trim();
	}

	/**
	 * Restores the working copy from _sExpression1 so that repeated parses on one instance start
	 * from the original text; a null expression evaluates to false. initParameters must run first,
	 * because unit detection relies on blanks already removed around signs and on '?' already
	 * filled.
	 */
	private boolean parseComplex(DataObj obj) {

		_sExpression = _sExpression1;
		if (_sExpression == null)
			return false;

		initParameters();

		// Comparison units become marker characters here, leaving markers, brackets, blanks and
		// logical signs for the collapse passes.
		_sExpression = simplifyBasicUnit(_sExpression, obj);

		return parseLogicalExpressions(_sExpression);
	}

	public boolean parse(DataObj obj) {

		return parseComplex(obj);

	}

	/**
	 * Evaluates against the target given to the constructor or to setTargetValue.
	 */
	public boolean parse() {

		return parseComplex((DataObj) _objToCompare);

	}

	/**
	 * Runs one dealBasicUnit sweep per sign, in table order. With obj given, each sweep returns
	 * the rewritten text with every unit of that sign replaced by the true or false marker.
	 */
	public String simplifyBasicUnit(String text, DataObj obj) {

		String sRet = text.trim();
		for (int i = 0; i < _matcherOPSigns.length; i++) {

			sRet = dealBasicUnit(sRet, _matcherOPSigns[i], obj).toString();

		}

		return sRet.trim();
	}

	private boolean isLeftCharMatch(char ch) {
		for (int i = 0; i < _lLimitativeAspects.length; i++) {
			if (_lLimitativeAspects[i] == ch)
				return true;
		}
		return false;
	}

	private int getCharIndex(byte[] bytes, char ch) {
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == ch)
				return i;
		}
		return -1;
	}

	/**
	 * A right bound found in slot i is accepted only when the left bound is a blank or sits in the
	 * same slot i of the left table; otherwise OPPersistenceException is thrown, e.g. for "(a==1]
	 * && [b==2)". A left bound of 0, meaning none was found, is in no slot, so it fails this check
	 * too. A blank on the right is accepted at once through slot 0.
	 */
	private boolean isRightCharMatch(char leftChar, char rightChar) {

		for (int i = 0; i < _rLimitativeAspects.length; i++) {
			if (_rLimitativeAspects[i] != 32) {
				if (_rLimitativeAspects[i] == rightChar) {
					if (leftChar != 32) {
						if (getCharIndex(_lLimitativeAspects, leftChar) != i)
							throw new OPPersistenceException("filter elements error match : "
									+ String.valueOf(leftChar) + " and " + String.valueOf(rightChar));
					}
					return true;
				}
			} else {
				if (rightChar == 32) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Works in two modes. With obj, each unit "attr sign value" is evaluated and swapped for the
	 * true or false marker, and the new text is returned. With obj null, the attribute names in
	 * front of the sign are gathered into a HashSet, which is returned, or null if the sign does
	 * not occur; attrToColumn uses this mode.
	 */
	private Object dealBasicUnit(String s, String op, DataObj obj) {
		
		// ~ Variable initialization
		// --------------------------------------------------------------------------------------------
		String sRet = s.trim();
		int i = 0, lPointer, rPointer;
		char cRight, cLeft;
		String sUnit = "";
		HashSet hset = null;
		String replacement = "";
		String[] basicUnitDetails = null;

		// ~ begin main process
		// ---------------------------------------------------------------------------------------------
		if (sRet.trim().length() == 1)
			return sRet;
		// Text of one character, returned just above, is already a marker. Otherwise the first
		// occurrence of the sign is located; with none, the text comes back in evaluation mode and
		// null in collecting mode.
		i = sRet.indexOf(op);
		hset = null;
		if (i < 0)
			return obj == null ? (Object) hset : (Object) sRet;

		// drop the blanks in front of the first operator
		sRet = sRet.substring(0, i).trim() + sRet.substring(i);
		i = sRet.indexOf(op);
		// a '>' or '<' followed by '=' belongs to '>=' or '<=' and is passed over here
		while (i >= 0 && (op.equals(_matcherOPSigns[1]) || op
				.equals(_matcherOPSigns[3]))
				&& sRet.charAt(i + 1) == (_matcherOPSigns[0]).charAt(0))
			i = sRet.indexOf(op, i + 1);
		if (i < 0)
			return (Object) (obj == null ? hset : (Object) sRet);
		if (obj == null)
			hset = new HashSet();

		while (true) {

			if (i < 0) {

				return obj != null ? (Object) sRet.trim() : (Object) hset;
			}

			// Start position of operation marker
			lPointer = i;

			// End position of operation marker
			rPointer = i + op.length();

			// A bound of 0 means none was found on that side, and the unit then runs to the start
			// or end of the text.
			cLeft = 0;
			cRight = 0;

			// Scans left from just before the sign to the nearest blank, left bracket, '&' or '|'.
			while (--lPointer >= 0 && lPointer >= 0) {

				if (isLeftCharMatch(sRet.charAt(lPointer))) {
					cLeft = sRet.charAt(lPointer);

					break;
				}
			}
			// Scans right starting one character past the end of the sign, so the value's first
			// character is never taken as a bound. In "a==1 && b==2" with "==" at index 1, the
			// scan starts at index 4, stops at the blank, and the unit is "a==1".
			while (++rPointer <= sRet.length() - 1) {

				if (isRightCharMatch(cLeft, sRet.charAt(rPointer))) {
					cRight = sRet.charAt(rPointer);

					break;
				}
			}
			if (lPointer >= -1 && rPointer <= sRet.length() && rPointer >= 0) {
				if (cLeft == 0)
					lPointer = -1;
				if (cRight == 0)
					rPointer = sRet.length();

				// The bounds themselves are left out: ++lPointer steps past the left one, and
				// rPointer is exclusive.
				sUnit = sRet.substring(++lPointer, rPointer);

				if (obj != null) {

					basicUnitDetails = splitBasicUnitDetail(sUnit);

					if (basicUnitDetails != null && basicUnitDetails.length == 3) {

						// substitute swaps every copy of this unit text at once, apart from copies
						// it keeps inside a quoted literal, so identical units are evaluated only
						// once.
						replacement = matchBasicUnitDetail(basicUnitDetails, obj) ? LOGICAL1 : LOGICAL2;

						sRet = substitute(sRet, sUnit, replacement);
					}

				} else {

					// Collecting mode leaves the units unchanged; it drops the text through the
					// sign so that the next search moves past this occurrence.
					hset.add(splitBasicUnitDetailForAttr(sUnit));

					sRet = sRet.substring(i + op.trim().length());

				}

			} else {
				break;
			}

			i = sRet.indexOf(op);

			// drop the blanks in front of the next operator
			if (i > 0) {
				sRet = sRet.substring(0, i).trim() + sRet.substring(i);
				i = sRet.indexOf(op);
			}
		}
		return sRet;
	}

	/**
	 * Checks only that each bracket kind opens and closes equally often, then normalises blanks
	 * around signs and fills '?' placeholders. _bChecks and _bHasBrackets are static; they are
	 * filled and checked under the class lock.
	 */
	private void initParameters() {

		synchronized (OPExpressionParser.class) {
			for (int i = 0; i < _bChecks.length; i++) {

				_bHasBrackets[i] = getCounts(_sExpression, _leftBrackets[i]) > 0 ? true : false;
				_bChecks[i] = _bHasBrackets[i] ? isBracketsMatch(_sExpression, _leftBrackets[i], _rightBrackets[i]) : true;

			}

			assertAllBracketsMatch();
		}

		_sExpression = reArrangeExpression(_sExpression);

		_sExpression = reArrangeQuestionMarks(_sExpression);
	}

	/**
	 * Applies reArrangeOneSigh for each comparison sign, so "a == 1" becomes "a==1". Without this,
	 * the blanks, which count as unit bounds, would cut the attribute or the value off from its
	 * sign.
	 */
	private String reArrangeExpression(String text) {
		String sRet = text.trim();

		for (int i = 0; i < _matcherOPSigns.length; i++) {

			sRet = reArrangeOneSigh(sRet, _matcherOPSigns[i]);
		}
		return sRet.trim();
	}

	/**
	 * Each '?' whose preceding text ends in a comparison sign, as judged by isValidQMark, takes
	 * the next entry of _values through toString, in order. The pieces before each such '?' are
	 * joined with their values, and the text after the last one is appended. Example: "a==? &&
	 * b>?" with values {1, 2} gives "a==1 && b>2". With no such '?', the trimmed text comes back
	 * unchanged.
	 */
	private String dealBasicQuestionMarkUnit(String text) {
		String sRet = text.trim();
		String sTemp = sRet;
		Vector vSplit = null;
		
		int iNo = -1;
		String strTemp;

		while (true) {
			int iQmark = sTemp.indexOf("?");
			if (iQmark < 0)
				break;
			strTemp = sTemp.substring(0, iQmark);

			if (!isValidQMark(strTemp)) {
				sTemp = sTemp.substring(iQmark + 1);
				continue;
			}

			if (vSplit == null)
				vSplit = new Vector(10);
			vSplit.addElement(new StringBuffer(strTemp).append(_values[++iNo].toString()));
			sTemp = sTemp.substring(iQmark + 1);

		}
		if (vSplit == null)
			return sRet;
		StringBuffer sBuf = new StringBuffer(sRet.length() + 100);
		for (Enumeration enumeration = vSplit.elements(); enumeration.hasMoreElements();) {
			sBuf.append(enumeration.nextElement().toString());
		}
		if (iNo >= 0)
			sBuf.append(sTemp);
		return vSplit.size() > 0 ? sBuf.toString() : sRet;
	}

	/**
	 * True when the trimmed text ends in '>' or '<', in "==", ">=", "<=" or "!=", or in the four
	 * letters LIKE in any case. So "name LIKE " qualifies and "'x" does not.
	 */
	private boolean isValidQMark(String sTemp) {
		String temp = sTemp.trim();

		int i = temp.length() - 1;

		if (i < 0)
			return false;

		char[] cArr = new char[4];

		cArr[3] = temp.charAt(i);
		if (cArr[3] == _matcherOPSigns[1].trim().charAt(0)
				|| cArr[3] == _matcherOPSigns[3].trim().charAt(0))
			return true;
		else {

			i = temp.length() - 2;

			if (i < 0)
				return false;

			cArr[2] = temp.charAt(i);

			String s1 = String.valueOf(cArr[2]) + String.valueOf(cArr[3]);

			if (s1.equals(_matcherOPSigns[0]) || s1.equals(_matcherOPSigns[2])
					|| s1.equals(_matcherOPSigns[4]) || s1.equals(_matcherOPSigns[5]))
				return true;

			i = temp.length() - 3;

			if (i < 0)
				return false;

			cArr[1] = temp.charAt(i);

			i = temp.length() - 4;

			if (i < 0)
				return false;

			cArr[0] = temp.charAt(i);

			return String.valueOf(cArr).equalsIgnoreCase(_matcherOPSigns[6].trim());

		}

	}

	/**
	 * With no '?' and no values, the text is returned untouched. When both are present, their
	 * counts must agree, or OPPersistenceException is thrown.
	 */
	private String reArrangeQuestionMarks(String text) {
		String sRet = text.trim();
		int iCounts = getCounts(text, "?");
		if (iCounts == 0 && (_values == null || _values.length == 0))
			return text;
		else if (iCounts > 0 && _values != null && iCounts != _values.length)
			throw new OPPersistenceException(" value do not match '?' ");

		return dealBasicQuestionMarkUnit(sRet);
	}

	/**
	 * Removes one blank before the sign on each round, then one blank after it, until none is
	 * left. A round continues only while substitute shortened the text, so a blank-and-sign pair
	 * kept inside a quoted literal cannot loop forever. Example: "a  ==  1" becomes "a==1" after
	 * two rounds on each side.
	 */
	private String reArrangeOneSigh(String text, String op) {

		// ~ Variable initialization
		// --------------------------------------------------------------------------------------------

		String sOriginal = new StringBuffer(" ").append(op).toString();
		int i, iLen;
		String sSrc = text;

		// ~ begin main process
		// ---------------------------------------------------------------------------------------------

		i = text.indexOf(sOriginal);
		while (i >= 0) {

			// substitute
			iLen = sSrc.length();
			sSrc = substitute(sSrc, sOriginal, op);
			i = sSrc.length() < iLen ? sSrc.indexOf(sOriginal) : -1;
		}

		sOriginal = new StringBuffer(String.valueOf(op)).append(" ").toString();
		i = text.indexOf(sOriginal);
		while (i >= 0) {

			// substitute
			iLen = sSrc.length();
			sSrc = substitute(sSrc, sOriginal, op);
			i = sSrc.length() < iLen ? sSrc.indexOf(sOriginal) : -1;
		}

		return sSrc;
	}

	/**
	 * Replaces each occurrence of subOriginal with newSub in one left-to-right pass, and returns
	 * sSrc unchanged for null or empty arguments or equal strings. When a quote comes before a
	 * match, the next quote after it is found; if that quote lies past the match, the text through
	 * it is copied as is, which keeps a match inside that literal. Example: replacing "==" with
	 * "=" turns "a=='x==y' && b==1" into "a='x==y' && b=1".
	 */
	public static String substitute(String sSrc, String subOriginal, String newSub) {
		if (sSrc == null || subOriginal == null || newSub == null || subOriginal.length() == 0
				|| newSub.length() == 0)
			return sSrc;

		if (subOriginal.equals(newSub)) {
			return sSrc;
		} else {
			int i = sSrc.indexOf(subOriginal);
			int j = sSrc.indexOf(STRING_VALUE_LIMIT_MARK);
			if (i < 0)
				return sSrc;

			int iOld = subOriginal.length();
			int iSub = iOld - newSub.length();
			String sTemp = sSrc;

			StringBuffer sBuf = new StringBuffer(sSrc.length() + (iSub < 0 ? -iSub * 3 : 0));

			do {

				if (j < i) {

					j = sTemp.indexOf(STRING_VALUE_LIMIT_MARK, j + 1);

					if (j > i) {
						sBuf.append(sTemp.substring(0, j + 1));
						sTemp = sTemp.substring(j + 1);

					} else {
						sBuf.append(sTemp.substring(0, i));
						sBuf.append(newSub);
						sTemp = sTemp.substring(i + iOld);

					}

				} else {

					sBuf.append(sTemp.substring(0, i));
					sBuf.append(newSub);
					sTemp = sTemp.substring(i + iOld);

				}

				i = sTemp.indexOf(subOriginal);
				j = sTemp.indexOf(STRING_VALUE_LIMIT_MARK);

			} while (i >= 0);

			return sBuf.append(sTemp).toString();
		}

	}

	/**
	 * Throws for the first bracket kind that appears with unequal open and close counts, quoting
	 * the filter as set.
	 */
	private void assertAllBracketsMatch() {

		for (int i = 0; i < _bChecks.length; i++) {

			if (_bHasBrackets[i] && !_bChecks[i])
				throw new OPPersistenceException(new StringBuffer("Filter :").append(_sExpression1).append(" : ")
						.append(" '").append(_leftBrackets[i]).append("' <--> '").append(_rightBrackets[i]).append(
								"' do not match! , please check and modify your filter.").toString());
		}

		return;
	}

	/**
	 * Compares counts only, so order is not checked: ")a(" passes.
	 */
	private boolean isBracketsMatch(String sExpression, String left, String right) {

		if (getCounts(sExpression, left) == getCounts(sExpression, right))
			return true;
		else
			return false;
	}

	/**
	 * Returns -1 for null input. A token longer than one character after trimming is used as a
	 * StringTokenizer delimiter set, so the result is the number of pieces between its characters.
	 * A one-character token is counted over the bytes of the text in the platform default charset.
	 */
	private int getCounts(String sExpression, String token) {

		if (token == null || sExpression == null)
			return -1;

		if (token.trim().length() > 1) {

			StringTokenizer s = new StringTokenizer(sExpression, token);

			int i = s.countTokens();

			return i;

		}

		else if (token.length() == 1) {

			int icounts = 0;
			char ch = token.charAt(0);

			byte[] bytes = sExpression.getBytes();
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] == ch)
					icounts++;
			}
			return icounts;

		} else
			return 0;

	}

	private boolean isEqual(String op) {
		if (EQUAL_MARK.compareToIgnoreCase(op) == 0)
			return true;

		return false;
	}

	private boolean isNotEqual(String op) {

		if (NOT_EQUAL_MARK.compareToIgnoreCase(op) == 0)
			return true;
		return false;
	}

	private boolean isGreatThen(String op) {
		if (GREAT_THEN_MARK.compareToIgnoreCase(op) == 0)
			return true;

		return false;
	}

	private boolean isLessThen(String op) {
		if (LESS_THEN_MARK.compareToIgnoreCase(op) == 0)
			return true;

		return false;
	}

	private boolean isLessThenOrEqual(String op) {
		if (LESS_THEN_OR_EQUAL_MARK.compareToIgnoreCase(op) == 0)
			return true;

		return false;
	}

	private boolean isGreatThenOrEqual(String op) {
		if (GREAT_THEN_OR_EQUAL_MARK.compareToIgnoreCase(op) == 0)
			return true;

		return false;
	}

	/**
	 * The signs that hold when both sides compare equal. LIKE is among them, so LIKE works here as
	 * a case-insensitive equality test with no pattern matching.
	 */
	private boolean isSimilarEqual(String op) {
		if (isEqual(op) || isGreatThenOrEqual(op) || isLessThenOrEqual(op) || isLike(op))
			return true;
		return false;
	}

	private boolean isLike(String op) {

		if (LIKE_MARK.compareToIgnoreCase(op) == 0)
			return true;
		return false;
	}

	/**
	 * j carries only the sign of a comparison: 0 satisfies ==, >=, <= and LIKE; below 0 satisfies
	 * !=, < and <=; above 0 satisfies !=, > and >=. Example: 3 against 5 gives a negative j, so
	 * '<' holds and '>' fails.
	 */
	private boolean isOPMatchValue(String op, int j) {

		if (j == 0) {
			return isSimilarEqual(op);
		} else if (j < 0) {

			if (isNotEqual(op)) {
				return true;
			} else {
				return isLessThen(op) || isLessThenOrEqual(op);
			}

		} else {

			if (isNotEqual(op)) {

				return true;
			} else {
				return isGreatThen(op) || isGreatThenOrEqual(op);
			}

		}

	}

	/**
	 * Accepts anything Double.valueOf parses, such as "1e3" or "-2.5"; null and empty text are not
	 * numbers.
	 */
	private boolean isNumber(String text) {
		if (text == null || text.length() == 0)
			return false;

		try {
			Double.valueOf(text);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;

	}

	/**
	 * Returns null for empty or non-numeric text. A parse failure is logged with the text and
	 * passed to ExcAct.doHandle before null is returned.
	 */
	private Double toNumber(String text) {
		if (text == null || text.length() == 0)

			return null;
		if (isNumber(text)) {
			try {

				return Double.valueOf(text);
			} catch (NumberFormatException nfe) {
				// log the exception
				ExceWorker er = ExceWorkerFactory.newInstance(nfe);
				er.setParam("String", text);
				er.setDescription("Number Format Exception");
				ExceHelper.log(er);
				
				ExcAct.doHandle(nfe);
				return null;
			}
		} else
			return null;
	}

	/**
	 * Compares the attribute value with the literal as doubles when both parse, so 10 ranks above
	 * 9. Otherwise it falls back to a case-insensitive string comparison, under which "10" would
	 * rank below "9".
	 */
	private boolean matchBasicUnitDetail(String[] sArr, DataObj obj) {

		String s = getSuitAttrValue(sArr, obj);
		if (isNumber(s.trim()) && isNumber(sArr[2].trim())) {
			Double d1 = toNumber(s);
			Double d2 = toNumber(sArr[2].trim());

			if (d1 == null || d2 == null)
				throw new OPPersistenceException("  Number convert error!");
			// Only the sign of the difference is passed on, so numbers less than 1 apart still
			// differ: 1.5 against 1.2 gives 1.
			return isOPMatchValue(sArr[1], (int) Math.signum(d1.doubleValue() - d2.doubleValue()));
		} else {
			return isOPMatchValue(sArr[1], s.compareToIgnoreCase(sArr[2].trim()));
		}

	}

	/**
	 * The first character of the trimmed text decides: the true marker gives true and the false
	 * marker false. Anything else means the expression did not reduce, and OPPersistenceException
	 * is raised.
	 */
	private boolean judgeLastValue(String text) {

		if (text.trim().charAt(0) == LOGICAL1.charAt(0))
			return true;
		else if (text.trim().charAt(0) == LOGICAL2.charAt(0))
			return false;
		else
			throw new OPPersistenceException(" parser expression error :" + _sExpression1);
	}

	/**
	 * A missing attribute reads as an empty string. When the literal is wrapped in single quotes,
	 * the value is wrapped too, so attribute value bob against 'Bob' compares "'bob'" with
	 * "'Bob'", which are equal ignoring case.
	 */
	private String getSuitAttrValue(String[] sArr, DataObj obj) {
		Object value = obj.getValue(sArr[0].trim());
		if (value == null) {
			return "";
		}
		String sValue = value.toString().trim();
		char limitMark = STRING_VALUE_LIMIT_MARK.charAt(0);
		byte[] abytes = sArr[2].trim().getBytes();

		if (abytes[0] == limitMark && abytes[abytes.length - 1] == limitMark) {
			sValue = new StringBuffer(STRING_VALUE_LIMIT_MARK).append(sValue).append(STRING_VALUE_LIMIT_MARK).toString();
		}
		return sValue.trim();
	}

	/**
	 * Same search as splitBasicUnitDetail, but returns only the untrimmed text before the sign, or
	 * an empty string when no sign is found.
	 */
	private String splitBasicUnitDetailForAttr(String text) {

		for (int i = 0; i < _matcherOPSigns.length; i++) {
			int j = text.indexOf(_matcherOPSigns[i]);
			if (j >= 0 && !(_matcherOPSigns[i].trim().length() == 1 && text.charAt(j + 1) == '='))
				return new String(text.substring(0, j));
		}
		return "";
	}

	/**
	 * Takes the first sign found in table order, skipping a '>' or '<' that is followed by '=';
	 * e.g. "age>=18" gives {"age", ">=", "18"}. The sign is returned as listed, so LIKE keeps its
	 * blanks; null means no sign was found.
	 */
	private String[] splitBasicUnitDetail(String text) {

		for (int i = 0; i < _matcherOPSigns.length; i++) {
			int j = text.indexOf(_matcherOPSigns[i]);
			if (j >= 0 && !(_matcherOPSigns[i].trim().length() == 1 && text.charAt(j + 1) == '='))
				return new String[] { new String(text.substring(0, j)), new String(_matcherOPSigns[i]),
						new String(text.substring(j + _matcherOPSigns[i].length())) };
		}
		return null;
	}

	/**
	 * Attributes are swapped before signs are converted, because attribute detection looks for the
	 * filter's own signs and "=" alone is not among them. Then "==" and "!=" become "=" and "<>",
	 * and " && " and " || " become " AND " and " OR ". Null metadata yields null.
	 */
	public String toSQL(String sExpression, MetaData metadata) {
		String sSrc = sExpression;
		sSrc = attrToColumn(sSrc, metadata);
		sSrc = convertBasicUnitOp(sSrc);
		sSrc = convertLogicOp(sSrc);
		return sSrc;

	}

	/**
	 * Same pipeline with a plain attribute-to-column map. A null or empty map leaves the names
	 * untouched, and only the signs are converted.
	 */
	public String convertFiltertoSQL(String sExpression, Map mapping) {
		String sSrc = sExpression;
		sSrc = attrToColumn(sSrc, mapping);
		sSrc = convertBasicUnitOp(sSrc);
		sSrc = convertLogicOp(sSrc);
		return sSrc;
	}

	/**
	 * The whole expression may itself be a single attribute name. Otherwise every attribute found
	 * in front of a sign in a unit is replaced by its column. Attributes with no mapping stay as
	 * they are, since substituteAttr ignores a null replacement. mapping must be a HashMap.
	 */
	private String attrToColumn(String sExpression, Map mapping) {
		if (sExpression == null)
			return null;

		if (mapping == null || mapping.isEmpty())
			return sExpression;

		HashMap map = (HashMap) mapping;

		String sRet = sExpression.trim();

		
		// A bare attribute name maps straight to its column.
		String colName = (String) map.get(sRet);
		if (colName != null && colName.trim().length() != 0)
			return colName;

		HashSet hset = new HashSet();

		// The collecting mode of dealBasicUnit yields the names in front of this sign, or null
		// when the sign is absent; the union over all signs is then substituted.
		for (int i = 0; i < _matcherOPSigns.length; i++) {

			HashSet hset1 = (HashSet) dealBasicUnit(sRet, _matcherOPSigns[i], null);
			if (hset1 != null) {
				Iterator it = hset1.iterator();
				while (it.hasNext()) {

					hset.add(it.next());
				}
			}

		}
		
		String sAttr = null;
		Iterator it = hset.iterator();
		while (it.hasNext()) {
			sAttr = it.next().toString();

			sRet = substituteAttr(sRet, sAttr, (String) map.get(sAttr));
		}

		return sRet;
	}

	/**
	 * Returns true for any argument, null included, without examining it.
	 */
	public static boolean isUDOLinkFilter(String sExpression) {

		return true;

	}

	/**
	 * Same as the Map version, but looks names up through MetaDataImpl.getColNameByAttr, so the
	 * metadata must be that implementation. Null metadata gives null instead of the input.
	 */
	private String attrToColumn(String sExpression, MetaData metadata) {

		if (sExpression == null || metadata == null)
			return null;

		MetaDataImpl meta = (MetaDataImpl) metadata;

		String sRet = sExpression.trim();

		String colName = meta.getColNameByAttr(sRet);
		if (colName != null && colName.trim().length() != 0)
			return colName;

		HashSet hset = new HashSet();

		for (int i = 0; i < _matcherOPSigns.length; i++) {

			HashSet hset1 = (HashSet) dealBasicUnit(sRet, _matcherOPSigns[i], null);
			if (hset1 != null) {
				Iterator it = hset1.iterator();
				while (it.hasNext()) {

					hset.add(it.next());
				}
			}

		}

		String sAttr = null;
		Iterator it = hset.iterator();
		while (it.hasNext()) {
			sAttr = it.next().toString();

			sRet = substituteAttr(sRet, sAttr, meta.getColNameByAttr(sAttr));
		}

		return sRet;

	}

	/**
	 * Walks the text once, flipping a quoted flag at each quote so that names inside literals stay
	 * put. A name is replaced only at the start or after a left bound, and only when a sign
	 * follows it after any blanks. With id mapped, "(id==1 && pid==2)" changes the first id but
	 * not pid, and "idx==1" is left alone.
	 */
	private String substituteAttr(String sSrc, String sAttr, String sCol) {
		if (sCol == null || sCol.length() == 0 || sAttr.length() == 0)
			return sSrc;
		StringBuffer sBuf = new StringBuffer(sSrc.length() + sCol.length());
		boolean bQuoted = false;
		for (int i = 0; i < sSrc.length(); i++) {
			if (sSrc.charAt(i) == STRING_VALUE_LIMIT_MARK.charAt(0))
				bQuoted = !bQuoted;
			if (!bQuoted && sSrc.startsWith(sAttr, i) && (i == 0 || isLeftCharMatch(sSrc.charAt(i - 1)))
					&& startsWithOP(sSrc.substring(i + sAttr.length()))) {
				sBuf.append(sCol);
				i += sAttr.length() - 1;
			} else
				sBuf.append(sSrc.charAt(i));
		}
		return sBuf.toString();
	}

	/**
	 * Signs are compared trimmed and case-sensitively, so "LIKE" and "like" match but "Like" does
	 * not.
	 */
	private boolean startsWithOP(String text) {
		String s = text.trim();
		for (int i = 0; i < _matcherOPSigns.length; i++) {
			if (s.startsWith(_matcherOPSigns[i].trim()))
				return true;
		}
		return false;
	}

	/**
	 * Only "==" and "!=" need rewriting; ">", "<", ">=" and "<=" are already valid SQL. Text
	 * inside quotes follows substitute's rule for literals.
	 */
	private String convertBasicUnitOp(String sExpression) {

		if (sExpression == null)
			return null;

		String sRet = sExpression.trim();

		sRet = substitute(sRet, EQUAL_MARK, SQL_EQUAL_MARK);

		sRet = substitute(sRet, NOT_EQUAL_MARK, SQL_NOT_EQUAL_MARK);

		return sRet;
	}

	/**
	 * The marks include their blanks, so only operators written with a blank on each side are
	 * converted.
	 */
	private String convertLogicOp(String sExpression) {

		if (sExpression == null)
			return null;

		String sRet = sExpression.trim();

		sRet = substitute(sRet, LOGICAL_AND_MARK, SQL_LOGICAL_AND_MARK);

		sRet = substitute(sRet, LOGICAL_OR_MARK, SQL_LOGICAL_OR_MARK);

		return sRet;
	}

	/**
	 * Static fields initialise in textual order, so these tables must stay below LOGICAL_DATA,
	 * _logicalOPSigns and the bracket arrays they read. LOGICAL1 is the true marker and LOGICAL2
	 * the false one.
	 */
	static String LOGICAL1 = String.valueOf(LOGICAL_DATA[0]);
	static String LOGICAL2 = String.valueOf(LOGICAL_DATA[1]);
	/**
	 * Every pairing of "marker && marker" and "marker || marker"; the entry at the same index of
	 * _complexLogicUnitsValues is its result.
	 */
	static String[] _complexLogicUnits = new String[] {
			new StringBuffer(LOGICAL1).append(_logicalOPSigns[0]).append(
					LOGICAL1).toString(),
			new StringBuffer(LOGICAL1).append(_logicalOPSigns[0]).append(
					LOGICAL2).toString(),
			new StringBuffer(LOGICAL2).append(_logicalOPSigns[0]).append(
					LOGICAL1).toString(),
			new StringBuffer(LOGICAL2).append(_logicalOPSigns[0]).append(
					LOGICAL2).toString(),
			new StringBuffer(LOGICAL1).append(_logicalOPSigns[1]).append(
					LOGICAL1).toString(),
			new StringBuffer(LOGICAL1).append(_logicalOPSigns[1]).append(
					LOGICAL2).toString(),
			new StringBuffer(LOGICAL2).append(_logicalOPSigns[1]).append(
					LOGICAL1).toString(),
			new StringBuffer(LOGICAL2).append(_logicalOPSigns[1]).append(
					LOGICAL2).toString(), };

	/**
	 * The six bracketed markers, each unwrapped to the value at the same index of
	 * _simpleLogicUnitsValues.
	 */
	static String[] _simpleLogicUnits = new String[] {

			new StringBuffer(_leftBrackets[0]).append(LOGICAL1).append(
					_rightBrackets[0]).toString(),

			new StringBuffer(_leftBrackets[1]).append(LOGICAL1).append(
					_rightBrackets[1]).toString(),
			new StringBuffer(_leftBrackets[2]).append(LOGICAL1).append(
					_rightBrackets[2]).toString(),
			new StringBuffer(_leftBrackets[0]).append(LOGICAL2).append(
					_rightBrackets[0]).toString(),
			new StringBuffer(_leftBrackets[1]).append(LOGICAL2).append(
					_rightBrackets[1]).toString(),
			new StringBuffer(_leftBrackets[2]).append(LOGICAL2).append(
					_rightBrackets[2]).toString(),

	};

	/**
	 * && gives true only for true && true, and || gives false only for false || false.
	 */
	static String[] _complexLogicUnitsValues = new String[] { LOGICAL1, LOGICAL2, LOGICAL2, LOGICAL2,
			LOGICAL1, LOGICAL1, LOGICAL1, LOGICAL2, };

	static String[] _simpleLogicUnitsValues = new String[] { LOGICAL1, LOGICAL1,
			LOGICAL1, LOGICAL2, LOGICAL2, LOGICAL2, };

}
