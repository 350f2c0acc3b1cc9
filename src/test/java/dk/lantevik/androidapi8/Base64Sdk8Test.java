/*
 * Checks Base64Sdk8.decode against known byte results under Robolectric.
 */
package dk.lantevik.androidapi8;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Base64Sdk8Test {

  @Test
  public void decodesTheBillingKeyAndSignatureText() {
    byte[] expected = "Hello, World!".getBytes(StandardCharsets.US_ASCII);
    assertArrayEquals(expected, Base64Sdk8.decode("SGVsbG8sIFdvcmxkIQ=="));
    // The same text with line breaks inside and at the end must give the same bytes, so decode
    // skips newlines.
    assertArrayEquals(expected, Base64Sdk8.decode("SGVsbG8s\nIFdvcmxkIQ==\n"));
    // Covers the '+' and '/' alphabet characters, whose decoded bytes have the high bit set.
    assertArrayEquals(new byte[] {(byte) 0xfb, (byte) 0xff, (byte) 0xbf}, Base64Sdk8.decode("+/+/"));
  }
}
