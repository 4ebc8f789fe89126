/*
 * Formats messages from the "i18n.messages" bundle for the default German locale and for French.
 * It also covers the missing-key marker, the null option and the fallback of formatDefault.
 */
package de.galvimex.commons.datatype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class I18nMessageTest {

  private final I18nMessage messages = new I18nMessage("i18n.messages", Locale.GERMAN);

  @Test
  void formatsForDefaultAndGivenLocale() {
    assertEquals("Hallo Ann", messages.format("greeting", "Ann"));
    assertEquals("Bonjour Ann", messages.format(Locale.FRENCH, "greeting", "Ann"));
  }

  @Test
  void missingKeyOrBundleGivesMarkerNullOrFallback() {
    // A missing key gives "??? missing ???" by default, or null when the third constructor
    // argument is true. formatDefault returns the fallback both for a missing key and for a bundle
    // that does not exist.
    assertEquals("??? missing ???", messages.format("missing"));
    assertNull(new I18nMessage("i18n.messages", Locale.GERMAN, true).format("missing"));
    assertEquals("fallback", messages.formatDefault("missing", "fallback"));
    assertEquals("fallback", new I18nMessage("i18n.nonexistent", Locale.GERMAN).formatDefault("greeting", "fallback"));
  }
}
