/*
 * Looks up message patterns by key in a named ResourceBundle, for a given locale or the default
 * one, and fills in arguments with MessageFormat. All format and formatDefault overloads end in
 * the four-argument formatDefault, which returns a fallback supplied by the caller when the bundle
 * or the key is missing. format passes null as that fallback and then replaces null with a visible
 * "??? key ???" marker, unless the instance was built to return null. The getResourceBundle
 * overloads return the underlying bundle and fill in the stored name and default locale where they
 * are left out.
 */
package de.galvimex.commons.datatype;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.Validate;

/**
 * I18nMessage provides easy access to I18n messages.<br/>
 * You need a ResourceBundle for your project with multiples locales and name
 * with postfix "_{locale}.properties".<br/>
 * e.g. myres_de.properties myres_en.properties ...<br/>
 * This class can be used via injection or singleton.<br/>
 * To get a value just call I18nMessage#format().
 */
public class I18nMessage {

  private String bundleName;
  private Locale defaultLocale;
  private boolean returningNull;
  private static final Object[] NO_VALUES = new Object[0];

  public I18nMessage(String bundleName) {
    this(bundleName, Locale.getDefault(), false);
  }

  public I18nMessage(String bundleName, boolean returnNull) {
    this(bundleName, Locale.getDefault(), returnNull);
  }

  public I18nMessage(String bundleName, Locale defaultLocale) {
    this(bundleName, defaultLocale, false);
  }

  /**
   * Every shorter constructor ends here, so these checks hold for all instances: an empty bundle
   * name or a null locale fails at construction with an exception from Validate, not at the first
   * lookup.
   */
  public I18nMessage(String bundleName, Locale defaultLocale, boolean returnNull) {
    Validate.notEmpty(bundleName, "bundleName=empty");
    Validate.notNull(defaultLocale, "defaultLocale=null");
    this.bundleName = bundleName;
    this.defaultLocale = defaultLocale;
    this.returningNull = returnNull;
  }

  /**
   * A missing key "a" gives "??? a ???", or null when returningNull is set; a pattern that is
   * found is returned formatted with the values.
   */
  public String format(Locale locale, String resourceKey, Object... values) {
    String message = formatDefault(locale, resourceKey, null, values);
    if (message == null) {
      if (returningNull) {
        return null;
      }
      return "??? " + resourceKey + " ???";
    }
    return message;
  }

  /**
   * A missing bundle and a missing key both raise MissingResourceException and yield
   * defaultMessage. The pattern is always run through MessageFormat, even with no values, so
   * apostrophes and braces in resource texts follow MessageFormat quoting rules.
   */
  public String formatDefault(Locale locale, String resourceKey, String defaultMessage, Object... values) {
    Validate.notNull(locale, "locale=null");
    Validate.notEmpty(resourceKey, "resourceKey=empty");
    try {
      ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
      String message = bundle.getString(resourceKey);
      return MessageFormat.format(message, values);
    } catch (MissingResourceException e) {
      return defaultMessage;
    }
  }

  public String format(Locale locale, String resourceKey) {
    return format(locale, resourceKey, NO_VALUES);
  }

  public String formatDefault(Locale locale, String resourceKey, String defaultMessage) {
    return formatDefault(locale, resourceKey, defaultMessage, NO_VALUES);
  }

  public String format(String resourceKey, Object... values) {
    return format(defaultLocale, resourceKey, values);
  }

  public String formatDefault(String resourceKey, String defaultMessage, Object... values) {
    return formatDefault(defaultLocale, resourceKey, defaultMessage, values);
  }

  public String format(String resourceKey) {
    return format(defaultLocale, resourceKey, NO_VALUES);
  }

  public String formatDefault(String resourceKey, String defaultMessage) {
    return formatDefault(defaultLocale, resourceKey, defaultMessage, NO_VALUES);
  }

  public ResourceBundle getResourceBundle(String name, Locale locale) {
    Validate.notEmpty(name);
    return ResourceBundle.getBundle(name, locale);
  }

  public ResourceBundle getResourceBundle(Locale locale) {
    return getResourceBundle(this.bundleName, locale);
  }

  public ResourceBundle getResourceBundle(String name) {
    return getResourceBundle(name, this.defaultLocale);
  }

  public ResourceBundle getResourceBundle() {
    return getResourceBundle(this.bundleName, this.defaultLocale);
  }

  public String getBundleName() {
    return bundleName;
  }

  public Locale getDefaultLocale() {
    return defaultLocale;
  }

  public boolean isReturningNull() {
    return returningNull;
  }

}
