package de.galvimex.commons.datatype;

import java.util.Arrays;

/**
 * Unlimited length number with a limited length of characters.
 */
public class FixedWidthNumber extends Number implements Comparable<FixedWidthNumber> {

  private static final long serialVersionUID = 4665500447377367016L;

  private final boolean _pos;

  // digits stored least significant first
  private final char[] _digits;

  private final int _length;

  private FixedWidthNumber(boolean pos, int length, char[] chars) {
    _length = length;
    if (isZero(chars)) {
      _pos = true;
      _digits = new char[0];
    } else {
      _pos = pos;
      _digits = chars;
    }
  }

  /**
   * Parses the given string and creates a FixedWidthNumber object.<br/>
   * You can specify a value like 000001234.
   * 
   * @param value
   *          String
   * @return FixedWidthNumber number
   * @throws IllegalArgumentException
   */
  public static FixedWidthNumber parse(String value) throws IllegalArgumentException {
    return parse(-1, value);
  }

  /**
   * Parses the given string and creates a FixedWidthNumber object.<br/>
   * You can specify a value like 000001234.
   * 
   * @param length
   * @param value
   * @return FixedWidthNumber number
   * @throws IllegalArgumentException
   */
  public static FixedWidthNumber parse(int length, String value) throws IllegalArgumentException {
    if (value == null) {
      throw new IllegalArgumentException("Value not allowed to be null");
    }
    char[] arr = value.trim().toCharArray();
    if (arr.length <= 0) {
      return new FixedWidthNumber(true, length, new char[0]);
    }
    boolean positive = true;
    int index = 0;
    if (arr[index] == '-') {
      positive = false;
      index++;
    }
    int maxPower = 0;
    for (int i = arr.length - 1; i >= index; i--) {
      if (!Character.isDigit(arr[i])) {
        throw new IllegalArgumentException(arr[i] + " is not a digit");
      } else if (arr[i] != '0') {
        maxPower = arr.length - i;
      }
    }
    if (length < 0) {
      length = maxPower;
    } else {
      maxPower = Math.min(length, maxPower);
    }
    char[] minimal = new char[maxPower];
    for (int i = 0; i < minimal.length; i++) {
      minimal[i] = arr[arr.length - 1 - i];
    }
    if (minimal.length == 0) {
      positive = true;
    }
    return new FixedWidthNumber(positive, length, minimal);
  }

  /**
   * Parses the given string and creates a FixedWidthNumber object.<br/>
   * You can specify a value like 000001234.
   * 
   * @param value
   *          int
   * @return FixedWidthNumber number
   * @throws IllegalArgumentException
   */
  public static FixedWidthNumber parse(int value) throws IllegalArgumentException {
    return parse(-1, value);
  }

  /**
   * Parses the given string and creates a FixedWidthNumber object.<br/>
   * You can specify a value like 000001234.
   * 
   * @param length
   * @param value
   * @return FixedWidthNumber number
   * @throws IllegalArgumentException
   */
  public static FixedWidthNumber parse(int length, int value) throws IllegalArgumentException {
    return parse(length, Integer.toString(value));
  }

  /**
   * Parses the given string and creates a FixedWidthNumber object.<br/>
   * You can specify a value like 000001234.
   * 
   * @param value
   *          long
   * @return FixedWidthNumber number
   * @throws IllegalArgumentException
   */
  public static FixedWidthNumber parse(long value) throws IllegalArgumentException {
    return parse(-1, value);
  }

  /**
   * Parses the given string and creates a FixedWidthNumber object.<br/>
   * You can specify a value like 000001234.
   * 
   * @param length
   * @param value
   * @return FixedWidthNumber number
   * @throws IllegalArgumentException
   */
  public static FixedWidthNumber parse(int length, long value) throws IllegalArgumentException {
    return parse(length, Long.toString(value));
  }

  /**
   * Increments the given number by 1.
   * 
   * @param number
   * @return FixedWidthNumber number +/- 1
   * @throws IllegalArgumentException
   * @throws IllegalStateException
   */
  public static FixedWidthNumber increment(FixedWidthNumber number) throws IllegalArgumentException,
      IllegalStateException {
    if (number == null) {
      throw new IllegalArgumentException("Number not allowed to be null");
    }
    boolean sign = number._pos;
    int size = number._digits.length;
    char[] working = new char[size];
    System.arraycopy(number._digits, 0, working, 0, size);
    if (number._pos && size > 0) {
      working = inc(working, 0);
    } else if (!number._pos && size > 0) {
      working = dec(working, 0);
    } else {
      working = new char[] { '1' };
    }
    if (working.length > number._length) {
      throw new IllegalStateException("Operation exceeds length limit");
    }
    return new FixedWidthNumber(sign, number._length, working);
  }

  /**
   * Decrements the given number by 1.
   * 
   * @param number
   * @return FixedWidthNumber number +/- 1
   * @throws IllegalArgumentException
   * @throws IllegalStateException
   */
  public static FixedWidthNumber decrement(FixedWidthNumber number) throws IllegalArgumentException,
      IllegalStateException {
    if (number == null) {
      throw new IllegalArgumentException("Number not allowed to be null");
    }
    boolean sign = number._pos;
    int size = number._digits.length;
    char[] working = new char[size];
    System.arraycopy(number._digits, 0, working, 0, size);
    if (number._pos && size > 0) {
      working = dec(working, 0);
    } else if (!number._pos && size > 0) {
      working = inc(working, 0);
    } else {
      sign = !sign;
      working = new char[] { '1' };
    }
    if (working.length > number._length) {
      throw new IllegalStateException("Operation exceeds length limit");
    }
    return new FixedWidthNumber(sign, number._length, working);
  }

  private static char[] inc(char[] number, int power) throws IllegalStateException {
    if (number.length == 0) {
      return new char[] { '\u0001' };
    } else if (power >= number.length) {
      throw new IllegalStateException("Power exceeds length");
    }
    char b = number[power];
    b++;
    if (b > '9') {
      number[power] = '0';
      if (number.length - 1 == power) {
        char[] longer = new char[number.length + 1];
        System.arraycopy(number, 0, longer, 0, number.length);
        longer[longer.length - 1] = '1';
        return longer;
      }
      return inc(number, power + 1);
    } else {
      number[power] = b;
      return number;
    }
  }

  private static char[] dec(char[] number, int power) throws IllegalStateException {
    if (number.length == 0) {
      return number;
    } else if (power >= number.length) {
      throw new IllegalStateException("Power exceeds length");
    }
    char b = number[power];
    b--;
    if (b == '0' && power == number.length - 1) {
      char[] shorter = new char[number.length - 1];
      System.arraycopy(number, 0, shorter, 0, number.length - 1);
      return shorter;
    } else if (b < '0') {
      number[power] = '9';
      return dec(number, power + 1);
    } else {
      number[power] = b;
      return number;
    }
  }

  @Override
  public double doubleValue() {
    return Double.parseDouble(toString());
  }

  @Override
  public float floatValue() {
    return Float.parseFloat(toString());
  }

  @Override
  public int intValue() {
    return Integer.parseInt(toString());
  }

  @Override
  public long longValue() {
    return Long.parseLong(toString());
  }

  @Override
  public int compareTo(FixedWidthNumber that) {
    if (that == null) {
      return -1;
    } else if (_pos && !that._pos) {
      return 1;
    } else if (!_pos && that._pos) {
      return -1;
    } else if (!_pos) {
      // both negative: the larger magnitude is the smaller number
      return new FixedWidthNumber(true, that._length, that._digits).compareTo(new FixedWidthNumber(true, _length, _digits));
    } else if (_digits.length > that._digits.length) {
      return 1;
    } else if (_digits.length < that._digits.length) {
      return -1;
    }
    // compare from the most significant digit down
    for (int i = _digits.length - 1; i >= 0; i--) {
      if (_digits[i] > that._digits[i]) {
        return 1;
      } else if (_digits[i] < that._digits[i]) {
        return -1;
      }
    }
    // equal values: the width decides, so that only equal numbers compare as 0
    return Integer.compare(_length, that._length);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(_digits);
    result = prime * result + _length;
    result = prime * result + (_pos ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final FixedWidthNumber other = (FixedWidthNumber) obj;
    if (!Arrays.equals(_digits, other._digits)) {
      return false;
    }
    if (_length != other._length) {
      return false;
    }
    if (_pos != other._pos) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (!_pos) {
      sb.append('-');
    }
    for (int i = 0; i < _length; i++) {
      if (_length - i > _digits.length) {
        sb.append('0');
      } else {
        sb.append(_digits[_length - i - 1]);
      }
    }
    if (sb.length() == 0) {
      sb.append("0");
    }
    return sb.toString();
  }

  /**
   * Returns true if the number is zero.
   * 
   * @return boolean
   */
  public boolean isZero() {
    return isZero(_digits);
  }

  private boolean isZero(char[] arr) {
    if (arr == null) {
      throw new IllegalArgumentException("Null not allowed");
    }
    for (char c : arr) {
      if (c != '0') {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true if the number is positive.<br/>
   * When the number is 0 this method returns true.
   * 
   * @return boolean
   */
  public boolean isPositive() {
    return _pos;
  }

  public int getLength() {
    return _length;
  }

}
