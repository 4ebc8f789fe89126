/*
 * Covers parsing, printing, natural ordering, and stepping by one across zero and up to the digit
 * limit for fixed-width signed numbers.
 */
package de.galvimex.commons.datatype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FixedWidthNumberTest {

  @Test
  void sortsNegativeZeroAndPositiveNumbers() {
    List<FixedWidthNumber> numbers = new ArrayList<>();
    for (String value : new String[] { "0120", "-0005", "0019", "-0010", "0000", "-0100" }) {
      numbers.add(FixedWidthNumber.parse(4, value));
    }
    // A null comparator makes the list use compareTo. Negatives come first, with -0100 below -0010
    // by value, not by text.
    numbers.sort(null);
    assertEquals("[-0100, -0010, -0005, 0000, 0019, 0120]", numbers.toString());
    // The widths differ (4 against 2), yet 5 against 10 gives exactly -1, so the comparison goes
    // by value.
    assertEquals(-1, FixedWidthNumber.parse(4, "5").compareTo(FixedWidthNumber.parse(2, "10")));
  }

  @Test
  void parsesAndPrintsWithLeadingZeros() {
    assertEquals("-0042", FixedWidthNumber.parse(4, "-42").toString());
    // Parsed without a width, "0120" prints as "120" without its leading zero.
    assertEquals("120", FixedWidthNumber.parse("0120").toString());
    assertEquals(-42, FixedWidthNumber.parse(4, "-0042").intValue());
    assertThrows(IllegalArgumentException.class, () -> FixedWidthNumber.parse(4, "12a4"));
  }

  @Test
  void incrementsAndDecrementsAcrossZeroAndRefusesToPassTheWidth() {
    // Steps across zero, 99 to 0100 and back, and -99 to -0100 keep the width of 4. Stepping past
    // 9999 or -9999 would need a fifth digit, so it throws IllegalStateException.
    assertEquals("0000", FixedWidthNumber.increment(FixedWidthNumber.parse(4, "-1")).toString());
    assertEquals("-0001", FixedWidthNumber.decrement(FixedWidthNumber.parse(4, "0")).toString());
    assertEquals("0100", FixedWidthNumber.increment(FixedWidthNumber.parse(4, "99")).toString());
    assertEquals("0099", FixedWidthNumber.decrement(FixedWidthNumber.parse(4, "100")).toString());
    assertEquals("-0100", FixedWidthNumber.decrement(FixedWidthNumber.parse(4, "-99")).toString());
    assertThrows(IllegalStateException.class, () -> FixedWidthNumber.increment(FixedWidthNumber.parse(4, "9999")));
    assertThrows(IllegalStateException.class, () -> FixedWidthNumber.decrement(FixedWidthNumber.parse(4, "-9999")));
  }
}
