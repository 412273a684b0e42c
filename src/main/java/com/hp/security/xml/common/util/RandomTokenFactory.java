package com.hp.security.xml.common.util;

import java.security.SecureRandom;

/**
 * This class should be used when a security functionality requires a random
 * byte stream. Few examples where random stream is needed are 
 * <ul><li> generation of challenges in challenge-response protocols.
 * <li> replacement of IV and salts in the encryption algorithms</ul>
 * <p>
 * It offers multiple ways to create a random stream and you can choose
 * the one best suited to your need.
 * <p>
 * It internally uses JCE's SecureRandom, seeded with the caller's seed and
 * with a seed from {@link SeedFactory}.
 * <p>
 * <b> Warning. </b> It is not Thread-safe. Use separate instances
 * per thread to achieve this.
 *
 */
public final class RandomTokenFactory {

    
    /**
     * Both the constructor and setSeed reject seeds shorter than this many bytes.
     */
    private final int MINIMAL_SEED_SIZE = 16;

    private final int TOKEN_SIZE;

    private SecureRandom m_secRand;

    
    /**
     * Reset to 0 by setSeed and raised by one for every token drawn, including tokens only partly
     * copied out.
     */
    private int m_noOfTokensSinceSeed;

    /**
     * Creates a factory seeded with the given seed that returns tokens of
     * <i>tokenSize</i> bytes.
     **/
    public RandomTokenFactory(byte[] seed, int tokenSize) {
        // A null seed fails here with a NullPointerException.
        if ( seed.length < MINIMAL_SEED_SIZE ) {
            throw new IllegalArgumentException("seed must be at least "+MINIMAL_SEED_SIZE+" bytes long ");
        }
        if (tokenSize <= 0) {
            throw new IllegalArgumentException("size of Token should be positive");
        }
        TOKEN_SIZE = tokenSize;

        // Ensure that the token factory is strong enough.
        m_secRand = new SecureRandom(seed);
        // SecureRandom.setSeed adds to the caller's seed rather than replacing it, so both sources
        // shape the output.
        m_secRand.setSeed(SeedFactory.getInstance().getSeed());

    }



    /**
     * This method will return token size in bytes.
     **/
    public int getTokenSizeInBytes() {
        return TOKEN_SIZE;
    }

    /**
     * Returns the bytestream of size <i>TokenSize</i> bytes.
     * Note that <i>TokenSize</i> is not the number of characters.
     ******/
    public byte[] nextByteArray() {
        byte[] token = new byte[TOKEN_SIZE];
        nextToken(token);
        return token;
    }

    /**
     * Returns a raw <i>String</i> of size <i>TokenSize</i> bytes.
     * @return String 
     */
    public String nextRawString() {
        // Decodes with the platform default charset, so the character count can differ from the
        // token size and the bytes may not round-trip.
        return new  String(nextByteArray());
    }


    /**
     * Copies a fresh token into the given buffer starting at <i>offset</i>.
     * The number of bytes copied is the smaller of the token size and
     * <i>token.length - offset</i>.
     *
     * @param token - The buffer in which bytes are placed.
     * @param offset - The place from where bytes are placed in token
     * @return the number of bytes copied.
     *
     **/
    public int nextByteArray(byte[] token, int offset) {
        // Example: token size 16, buffer length 10, offset 4 gives 6 copied bytes, and the other
        // 10 fresh bytes are dropped. An offset past the buffer end makes count negative and
        // arraycopy throws.
        int count = Math.min(TOKEN_SIZE, (token.length - offset));
        // Copy the bytes
        System.arraycopy(nextByteArray(), 0, token, offset, count);
        return count;
    }


    /**
     * It retuns Base64 encoded characters of the Random bytestream.
     *
     **/
    public char[] nextBase64() {
        return Base64.encode(nextByteArray());
    }


    /**
	 * Adds the given seed to the random generator and resets the count of
	 * tokens generated since the last seed.
	 */
    public void setSeed(byte[] seed) {
        if ( seed.length < MINIMAL_SEED_SIZE ) {
            throw new IllegalArgumentException("seed must be at least "+MINIMAL_SEED_SIZE+" bytes long ");
        }

        m_secRand.setSeed(seed);
        m_noOfTokensSinceSeed = 0;
    }


    /**
     * Fills <code>token[]</code> with random bytes.
     **/
    private void nextToken(byte[] token) {

        // Get valid random number
        m_secRand.nextBytes(token);

        m_noOfTokensSinceSeed++;
    }


    /**
     * Counts tokens since the last setSeed call, or since construction.
     */
    public int getTokensSinceLastSeed() {
        return Math.abs(m_noOfTokensSinceSeed);
    }


}
