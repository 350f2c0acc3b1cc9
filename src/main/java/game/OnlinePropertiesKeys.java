package game;

public class OnlinePropertiesKeys {

  // when the online properties were last fetched from the server
  public static final CloudPrefKey<Long> onlinePropertiesTimestamp = CloudPrefKey.createNotInCloud("opropTs", 0L, Long.class);
  // property file with cached online properties from the server
  public static final CloudPrefKey<String> onlinePropertiesCache = CloudPrefKey.createNotInCloud("onlineProperties", "", String.class);
}
