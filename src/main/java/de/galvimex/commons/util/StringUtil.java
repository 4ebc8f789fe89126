/*
 * Normalizes text toward ASCII by chained literal substitutions for umlauts, accented vowels and
 * other Latin letters. It also replaces whole keys in a text through one regex alternation and
 * offers small cleanups for HTML tags, spaces and a trailing period. Every method is static and
 * stateless. The two normalizers run the same three replacement helpers in the same order before
 * applying their own regex steps.
 */
package de.galvimex.commons.util;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
    private StringUtil() {
    }

    /**
     * Replaces all german umlauts(äöü), all strange uml/accents and all other non-ASCII
     * characters in a string.
     *
     * @param aString string to remove strange characters and non-ASCII letters from.
     * @return a new string with removed characters.
     */
    public static String replaceStrangeCharactersAndRemoveNonAsciiLetters(String aString) {
        if (aString == null)
            return null;

        // The replacement helpers run before the non-ASCII strip; otherwise a letter such as ä
        // would be deleted instead of becoming "ae".
        String newString = aString;
        newString = replaceUmlauts(newString);
        newString = replaceAccents(newString);
        newString = replaceStrangeCharaters(newString);
        newString = newString.replaceAll("[^\\p{ASCII}]", "");
        return newString;
    }

    public static String makeAsciiCompliant(String aString) {
        if (aString == null)
            return null;

        String newString = aString;
        newString = replaceUmlauts(newString);
        newString = replaceAccents(newString);
        newString = replaceStrangeCharaters(newString);
        // Whitespace becomes an underscore before the \W pass, since underscore counts as a word
        // character and survives it: "Grüße Welt" ends as "Gruesse_Welt".
        newString = newString.replaceAll("\\s", "_");
        newString = newString.replaceAll("\\W", "");
        newString.replaceAll("[^\\p{ASCII}]", "X");
        return newString;
    }

    public static String replaceUmlauts(String src) {
        if (src == null)
            return null;

        String trg = src;
        trg = trg.replace("ü", "ue");
        trg = trg.replace("ü", "ue");
        trg = trg.replace("Ü", "Ue");
        trg = trg.replace("ä", "ae");
        trg = trg.replace("Ä", "Ae");
        trg = trg.replace("ö", "oe");
        trg = trg.replace("Ö", "Oe");
        trg = trg.replace("ß", "ss");
        return trg;
    }

    public static String replaceAccents(String src) {
        if (src == null)
            return null;

        String trg = src;
        trg = trg.replace("á", "a");
        trg = trg.replace("à", "a");
        trg = trg.replace("â", "a");
        trg = trg.replace("Á", "A");
        trg = trg.replace("À", "A");
        trg = trg.replace("Â", "A");
        trg = trg.replace("é", "e");
        trg = trg.replace("è", "e");
        trg = trg.replace("ê", "e");
        trg = trg.replace("É", "E");
        trg = trg.replace("È", "E");
        trg = trg.replace("Ê", "E");
        trg = trg.replace("ó", "o");
        trg = trg.replace("ò", "o");
        trg = trg.replace("ô", "o");
        trg = trg.replace("Ó", "O");
        trg = trg.replace("Ò", "O");
        trg = trg.replace("Ô", "O");
        trg = trg.replace("í", "i");
        trg = trg.replace("ì", "i");
        trg = trg.replace("î", "i");
        trg = trg.replace("Í", "I");
        trg = trg.replace("Ì", "I");
        trg = trg.replace("Î", "I");
        trg = trg.replace("ú", "u");
        trg = trg.replace("ù", "u");
        trg = trg.replace("û", "u");
        trg = trg.replace("Ú", "U");
        trg = trg.replace("Ù", "U");
        trg = trg.replace("Û", "U");
        return trg;
    }

    public static String replaceStrangeCharaters(String src) {
        if (src == null)
            return null;

        String trg = src;
        trg = trg.replace("ø", "oe");
        trg = trg.replace("Ø", "Oe");
        trg = trg.replace("å", "aa");
        trg = trg.replace("Å", "Aa");
        trg = trg.replace("æ", "ae");
        trg = trg.replace("Æ", "Ae");
        trg = trg.replace("ç", "c");
        trg = trg.replace("Ç", "C");
        trg = trg.replace("œ", "oe");
        trg = trg.replace("Œ", "Oe");
        return trg;
    }

    /**
     * Replace all words from keys in the replacement map with their values in the given text.
     *
     * @param replacement The replacement map. The key is a word that might be in the text. The
     *                    value is the text used to replace the key.
     * @param text        The text to replace.
     * @return The text with all keys replaced by their corresponding values.
     */
    public static String replaceAll(Map<String, String> replacement, String text) {
        // Keys are quoted literals joined as "(\Qa\E|\Qb\E)". Where several keys match at one
        // position, the key earlier in the key set's iteration order wins. An empty map compiles
        // an empty pattern with no group, so every match is skipped and appendTail returns the
        // text unchanged.
        final Pattern p = compileReplacePattern(replacement.keySet());
        final Matcher m = p.matcher(text);
        final StringBuilder sb = new StringBuilder();
        while (m.find()) {
            if (m.groupCount() < 1)
                continue;

            final String key = m.group(1);
            String val = replacement.get(key);
            if (val == null)
                val = "";

            // appendReplacement treats backslash and dollar as escape and group-reference markers,
            // so both are escaped to insert them literally. Backslashes are doubled first so that
            // the ones added before dollars are not doubled again. A key mapped to null is
            // removed.
            val = val.replace("\\", "\\\\");
            val = val.replace("$", "\\$");

            m.appendReplacement(sb, val);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static Pattern compileReplacePattern(Collection<String> searchText) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : searchText) {
            key = escapeJavaRegexpChars(key);
            if (first) {
                sb.append('(');
                first = false;
            } else {
                sb.append('|');
            }
            sb.append(key);
        }
        if (!first)
            sb.append(')');

        return Pattern.compile(sb.toString());
    }

    public static String escapeJavaRegexpChars(String text) {
        if (text == null)
            return null;

        return Pattern.quote(text);
    }

    public static String zappHtmlTags(String in) {
        // Whitespace-only input also yields an empty string, not the input itself.
        if (StringUtils.isBlank(in))
            return "";

        // Each span from "<" to the next ">" that holds no other angle bracket is removed: "a<b>c"
        // gives "ac", while a lone "<" stays.
        Matcher replacer = Pattern.compile("<[^<>]*>").matcher(in);
        return replacer.replaceAll("");
    }

    public static String removeWhitespaces(String text) {
        if(text != null) {
            // Only the space character is removed; tabs and line breaks stay. Null yields an empty
            // string.
            return text.replaceAll(" ", "");
        } else {
            return "";
        }
    }

    /**
     * Appends a point to a text if this has none.
     *
     * @param text the text
     * @return the text with appended point
     */
    public static String punctuate(String text) {
        // A period is added only when the last character is an ASCII letter or digit: "Hello"
        // becomes "Hello.", while "Hi!" and an empty string stay unchanged. Null input throws a
        // NullPointerException.
        if(text.matches(".*\\p{Alnum}$")) {
            return text + ".";
        }
        return text;
    }
}
