/*
 * Checks StringUtil's transliteration to ASCII, literal multi-key replacement, tag and whitespace
 * stripping, and adding a missing closing period.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class StringUtilTest {

    @Test
    void replacesNonAsciiLetters() {
        // Umlauts, ß, Æ and Ø expand to two letters, à and ç lose their mark, and ñ vanishes, so
        // "Añna" becomes "Ana".
        assertEquals("Gruesse a Aeroe Oeresund Francois Ana", StringUtil.replaceStrangeCharactersAndRemoveNonAsciiLetters("Grüße à Ærø Øresund François Añna"));
        assertEquals("Mueller__Soehne_", StringUtil.makeAsciiCompliant("Müller & Söhne ñ"));
    }

    @Test
    void replacesAllKeysLiterally() {
        // The "+" in "1+1" and the "$" in "$2" are taken as plain text.
        assertEquals("$2 = two? yes", StringUtil.replaceAll(Map.of("1+1", "$2", "2", "two"), "1+1 = 2? yes"));
    }

    @Test
    void cleansText() {
        assertEquals("bold text", StringUtil.zappHtmlTags("<b>bold</b> text"));
        assertEquals("", StringUtil.zappHtmlTags(" "));
        assertEquals("ab", StringUtil.removeWhitespaces(" a b "));
        assertEquals("", StringUtil.removeWhitespaces(null));
        assertEquals("Hello.", StringUtil.punctuate("Hello"));
        assertEquals("Hello!", StringUtil.punctuate("Hello!"));
    }
}
