/*
 * Describes one typed stored setting: a name, a merge rule from
 * CloudSettingsManagerIf.PrefKeyType, a default value and the value's class, all fixed at
 * creation. Instances come only from the static factories or from withSuffix, and callers hand
 * them to DecoderHolder to read or write values.
 */
package game;

import dk.lantevik.resources.CloudSettingsManagerIf;

public final class CloudPrefKey<T> {

  public static <T> CloudPrefKey<T> createMax(String name, T defaultValue, Class<T> valueClass) {
    return new CloudPrefKey<>(name, CloudSettingsManagerIf.PrefKeyType.Max, defaultValue, valueClass);
  }

  public static <T> CloudPrefKey<T> createLatest(String name, T defaultValue, Class<T> valueClass) {
    return new CloudPrefKey<>(name, CloudSettingsManagerIf.PrefKeyType.Latest, defaultValue, valueClass);
  }

  public static <T> CloudPrefKey<T> createNotInCloud(String name, T defaultValue, Class<T> valueClass) {
    return new CloudPrefKey<>(name, CloudSettingsManagerIf.PrefKeyType.NotInCloud, defaultValue, valueClass);
  }

  /**
   * Sum counters always start from 0; createSumScore does the same for SecureInt values with
   * SecureInt.ZERO.
   */
  public static CloudPrefKey<Integer> createSumInt(String name) {
    return new CloudPrefKey<>(name, CloudSettingsManagerIf.PrefKeyType.Sum, 0, Integer.class);
  }

  public static CloudPrefKey<SecureInt> createSumScore(String name) {
    return new CloudPrefKey<>(name, CloudSettingsManagerIf.PrefKeyType.Sum, SecureInt.ZERO, SecureInt.class);
  }

  final private CloudSettingsManagerIf.PrefKeyType keyType;
  final private String name;
  final private T defaultValue;
  final private Class<T> valueClass;

  private CloudPrefKey(String name, CloudSettingsManagerIf.PrefKeyType keyType, T defaultValue, Class<T> valueClass) {
    this.name = name;
    this.keyType = keyType;
    this.defaultValue = defaultValue;
    this.valueClass = valueClass;
  }

  public final CloudSettingsManagerIf.PrefKeyType getKeyType() {
    return keyType;
  }

  public final String getName() {
    return name;
  }

  /**
   * Companion name for the same setting, e.g. "timePlayedSec" gives "timePlayedSec@RESET".
   */
  public final String getResetKey() {
    return name + "@RESET";
  }

  public final T getDefaultValue() {
    return defaultValue;
  }

  public final Class<T> getValueClass() {
    return valueClass;
  }

  /**
   * Derives a separate key with the same rule, default and class, e.g. "offerTs" with suffix "2"
   * becomes "offerTs2".
   */
  public CloudPrefKey<T> withSuffix(String suffix) {
    return new CloudPrefKey<>(name + suffix, keyType, defaultValue, valueClass);
  }

  /**
   * Throws on any implicit string conversion, so concatenating or logging a key fails at once; use
   * getName for its text.
   */
  @Override
  public String toString() {
    throw new UnsupportedOperationException("Are we trying to use cloud prefkey as old-style key?");
  }
}
