package com.zalnenor.android.min;

import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

// Signs a request with a SHA-256 hash of the client secret, a random nonce and a timestamp.
public final class RequestSigner {
  /**
   * A single generator shared by all signers. The lock below guarantees it is created once, even
   * across threads.
   */
  public static SecureRandom random;
  public final long timestamp;
  public final byte[] signature;
  public final byte[] nonce;

  /**
   * Creates a new RequestSigner from a PlacementConfig.
   * Uses the client secret from the app config.
   * 
   * @param config The placement config to use.
   * @throws UnsupportedEncodingException If UTF-8 is not supported.
   * @throws NoSuchAlgorithmException If the SHA-256 algorithm is not available.
   */
  public RequestSigner(PlacementConfig config) throws UnsupportedEncodingException, NoSuchAlgorithmException {
    // The random 16-byte nonce makes two requests signed in the same millisecond hash differently.
    nonce = new byte[16];
    SecureRandom secureRandom;
    synchronized (RequestSigner.class) {
      if (random == null) {
        random = new SecureRandom();
      }
      secureRandom = random;
    }
    secureRandom.nextBytes(nonce);
    timestamp = System.currentTimeMillis();
    // hash() reads nonce and timestamp, so both must be set before this call.
    signature = hash(config.appConfig.getClientSecret());
  }

  /**
   * Creates a new RequestSigner from an existing nonce and timestamp.
   * 
   * @param clientSecret The client secret to use.
   * @param nonce The nonce to use.
   * @param timestamp The timestamp to use.
   * @throws UnsupportedEncodingException If UTF-8 is not supported.
   * @throws NoSuchAlgorithmException If the SHA-256 algorithm is not available.
   */
  public RequestSigner(String clientSecret, ByteString nonce, long timestamp) throws UnsupportedEncodingException, NoSuchAlgorithmException {
    // The same secret, nonce and timestamp always give the same signature.
    this.nonce = nonce.toByteArray();
    this.timestamp = timestamp;
    this.signature = hash(clientSecret);
  }

  /**
   * Creates a SHA-256 hash of the client secret, nonce, and timestamp.
   * 
   * @param clientSecret The client secret to use.
   * @return The SHA-256 hash of the client secret, nonce, and timestamp.
   */
  public final byte[] hash(String clientSecret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
    byte[] nl = "\n".getBytes("UTF-8");
    byte[] secretBytes = clientSecret.getBytes("UTF-8");
    byte[] timestampBytes = String.valueOf(timestamp).getBytes("UTF-8");
    // Exact buffer size. Example: a 3-byte secret, a 13-digit timestamp and a 16-byte nonce give 3
    // + 1 + 16 + 1 + 13 = 34 bytes.
    int maxSize = secretBytes.length + timestampBytes.length + nl.length + nl.length + nonce.length;
    int index = 0;
    byte[] signature = new byte[maxSize];
    // The hashed layout is secret, newline, nonce, newline, timestamp. Reordering changes every
    // signature.
    byte[][] sources = new byte[][]{secretBytes, nl, nonce, nl, timestampBytes};
    for (byte[] chunk : sources) {
      int indexMax = chunk.length;
      int chunkIndex = 0;
      while (chunkIndex < indexMax) {
        signature[index] = chunk[chunkIndex];
        chunkIndex++;
        index++;
      }
    }
    return MessageDigest.getInstance("SHA-256").digest(signature);
  }
}
