package com.hp.security.xml.common.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

/**
 * Factory class to generate unpredictable seeds of bytes for the pseudo-random
 * number generator.
 * <p>
 * <b>Implementation details:</b>
 * The seed is gathered from multiple sources and hashed with SHA1.
 * The sources include
 * <p> 
 * <ul>
 * <li> Timestamps, e.g. current time and how long the call to
 * <code>System.gc()</code> took.
 * <li> Content of files such as /dev/random, user.home/.random and
 * user.home/.lastrand.
 * <li> Listings of the working, root, temporary and home directories.
 * <li> System properties and the network addresses of the local host.
 * <li> A native entropy library, if it can be loaded.
 * </ul>
 * <p>
 * Intermediate results are not used to seed the JVM native random number
 * generator; only the final digest is.
 *
 * <p>
 * <b>Limitations:</b>
 * The level of unpredictability depends directly on the predictability 
 * of the files in potentially well known places,
 * such as <code>${user.home}</code>.
 * <p>
 * The use of <code>System.gc()</code> is an effort in replicating unpredictable
 * process usage. If the JVM optimizes this to a non-op or a quick one then 
 * this aspect of generating ranom numbers will not be effective.
 *
 */
public final /*UTIL*/ class SeedFactory {

	/**
	 * Built from File.separator. Where no such device file exists, addFile writes nothing for it.
	 */
	private static final String DEV_RANDOM = 	new StringBuffer().append(File.separator).append("dev").append(File.separator).append("random").toString();

	/**
	 * File in user.home holding the last generated digest
	 */
	private static final String LAST_RAND_FILE_NAME = ".lastrand";

	/**
	 * getSeed looks this name up with JceUtils and passes the algorithm and provider it gives to
	 * MessageDigest.
	 */
	private static final String ENTROPY_DIGEST_ALGO = "SHA1";

	/**
	 * Optional user file in user.home mixed into the seed
	 */
	public /*TEST*/  static final String USER_CONFIG_FILE_NAME 	= ".random";

	/**
	 * Number of bytes read from /dev/random and from the native library
	 */
	public /*TEST*/ static final long ENTROPY_NUM_BYTES 	= 20;

	/**
	 * JVM random generator, reseeded with every generated seed.
	 */
	private static SecureRandom SECURE_RANDOM 	= new SecureRandom(); //UTIL 
	/**
	 * instance
	 */
	private static SeedFactory FACTORY 		= new SeedFactory();

	/**
	 * Constructor does nothing. Factory methods and members only
	 */
	private SeedFactory() {}

	public static  SeedFactory getInstance() {
    	return FACTORY;
    }

	/**
	 * Generates a seed with time, file content, and other unpredictable but
	 * known information like the date and the settings of the file system.
	 */
	public synchronized byte[] getSeed() { //UTIL
			// Synchronized because calls share SECURE_RANDOM and the last-digest file. Every
			// source is written into one digest, and its value, 20 bytes for SHA-1, is returned.
			DataOutputStream out;
        	DigestOutputStream digestStream;

		try {

			String[] algAndProvider = JceUtils.getDigestAlgorithm(ENTROPY_DIGEST_ALGO);

			// Create the digest holder into which all entropy sources are 
            // written.
			MessageDigest digest = MessageDigest.getInstance(algAndProvider[0], algAndProvider[1]);

			// Wrap the entropy streams up
            // Dump the digested outout here.
            // Bytes go nowhere except through the digest, so only the hash of all sources is kept.
            digestStream = new DigestOutputStream(NullOutputStream.getInstance(), digest);
            out = new DataOutputStream(digestStream);

		} catch (NoSuchAlgorithmException e) {
			// JVM Configuration issue, use another JDK or algorithm.
			throw new RuntimeException("Entropy digest algo not supported "+e);
		} catch (NoSuchProviderException e) {
			// Both checked failures become RuntimeException, so callers of getSeed handle no
			// checked exception.
			throw new RuntimeException("Provider configuration problem"+e);
		}


        byte[] randomBytes = new byte[4];

		// SecureRandom
		SECURE_RANDOM.nextBytes(randomBytes);
		try {
			out.write(randomBytes);
		} catch (IOException e) {
			dumpException(out, e);
		}

		// Time stamp into the SHA1 digest stream.
        addTimeStamp(out);

		addDevRandom(out);
       	// This must run before commitEntropy overwrites the file, so each seed chains in the
       	// previous call's digest.
       	addLastTime(out);
	
		addUserConfig(out);

		// Do other things so that there will be non-deterministic 
		// non-repeating results.
		addGC(out); 

        addLsAll(out);

		// This stuff gives strings that contain info about the JVM's config.
        addProperties(out);
        
		addNetwork(out);


        // Add the native library's random stream.
        addNative(out);


		// Runs last: anything written to out after the digest is finished would not count.
		return commitEntropy(out, digestStream);
	}


	private void addLastTime(DataOutputStream out) {  //UTIL
		String userHome = System.getProperty("user.home");
		File homeDir =
        	new File(userHome);
		File lastRand =
			new File(new File(homeDir.getAbsolutePath()),
                LAST_RAND_FILE_NAME);
        // A missing file has length 0 and is skipped by addFile.
        addFile(out, lastRand, lastRand.length());
	}



    /**
     * Finishes the digest, reseeds the JVM's random generator with it and
     * saves it to the file in user.home that keeps track of
     * our last digest.
     */
    private byte[] commitEntropy(
        DataOutputStream writer,
		DigestOutputStream digestStream) { //UTIL
        // Flushing first makes every written byte reach the digest before it is finished.
        try {
            String userHome = System.getProperty("user.home");

            // Flush the whole sha1 stream out so we may write it to a file
            writer.flush();
            byte[] sha1Bytes = digestStream.getMessageDigest().digest();
            
            // Re-seed JVM's Pseudo-Random Number Generator
            SECURE_RANDOM.setSeed(sha1Bytes);

            // Write the digest back to the file in user.home
            if (userHome != null) {
                File homeDir =
                    new File(userHome);
                File lastRandomFile = new File(homeDir, LAST_RAND_FILE_NAME);
                // The file is overwritten on every call. If writing fails, SECURE_RANDOM has
                // already been reseeded and the RuntimeException still propagates.
                FileOutputStream file = new FileOutputStream(lastRandomFile);
                file.write(sha1Bytes);
                file.close();
            }

            return sha1Bytes;

        } catch (IOException e) {
            // The trace goes to standard error before the exception is rethrown.
            e.printStackTrace();
            // Propogate out since JVM is not initialized correctly.
            throw new RuntimeException("commitEntropy IO exception"+e.getMessage());
        }

	}


    	private void addUserConfig(DataOutputStream out) { //UTIL
		// Users may put some random content into this file in user.home
		// to add to the seed.
 		String userHome = System.getProperty("user.home");
		File homeDir =
			new File(userHome);
		// Turns a relative user.home into an absolute path.
		homeDir = new File(homeDir.getAbsolutePath());
 
 		File userConfig =
			new File(homeDir,
                USER_CONFIG_FILE_NAME);
        addFile(out, userConfig, userConfig.length());
	}

	/**
	 * Reads exactly bytes bytes one at a time. read() returns -1 past the end, and writeByte keeps
	 * its low 8 bits, so a file shorter than bytes is padded with 0xFF. Missing, unreadable or
	 * directory files add nothing. An IOException adds its stack trace instead.
	 */
	private void addFile(
		DataOutputStream out,
		File file,
		long bytes) {
	
		try {
			if (file.exists() && (!file.isDirectory()) && file.canRead()) {	

                FileInputStream reader =
                    new FileInputStream(file);

                try {
            	    // Reading /dev/random can block until the system has gathered enough entropy.
            	    for (int ii = 0; ii < bytes; ii++) {
                        out.writeByte(reader.read());
            	    }
                } finally {
                    reader.close();
                }
            }
		} catch (IOException e) {
			dumpException(out, e);
		}
	}

    /**
     * Writes out the network addresses of the local host.
     */
    private void addNetwork(DataOutputStream out) { //UTIL
		try {

            // An unknown local host raises UnknownHostException, an IOException, which is recorded
            // through dumpException.
            InetAddress[] allAddresses =
				InetAddress.getAllByName(
                    InetAddress.getLocalHost().getHostName());

		    for (int ii = 0; ii < allAddresses.length; ii++)	{
                // writeChars writes two bytes per character.
                out.writeChars(allAddresses[ii].toString());
            }
		} catch (IOException e) {
			dumpException(out, e);
		}
    }

    // Propstore String rep
	private void addProperties(DataOutputStream out) { //UTIL
		try {
		    // Properties.store also writes a header line with the current date, which adds
		    // variation between calls.
		    System.getProperties().store(out, "");
		} catch (IOException e) {
			dumpException(out, e);
		}
	}


    /**
     * Writes the attributes and names of the entries of a directory.
     *
     * @param out
     * @param dir
     */
	private void addDirectory(DataOutputStream out, File dir) { //UTIL

        try {
            // A null directory adds nothing.
            if (dir == null)
                return;


    		if (dir.exists() && dir.isDirectory()) {
    			String[] files = dir.list();
                
                // list() gives null for unreadable directories
                if (files != null) {
                    for (int ii = 0; ii < files.length; ii++) {
            	        File aFile = new File(dir, files[ii]);
                	    out.writeLong(aFile.lastModified());
	                    out.writeLong(aFile.length());
                        out.writeBoolean(aFile.isDirectory());
                        out.writeBoolean(aFile.isFile());
                        out.writeBoolean(aFile.canWrite());
                        out.writeBoolean(aFile.canRead());
                        out.writeChars(aFile.toString());
                    }
                }
    			// A timestamp after each listing captures how long the listing took. Only existing
    			// directories get one.
    			addTimeStamp(out);
            }
        } catch (IOException ioe) {
    		dumpException(out, ioe);
        }
    }


    /**
     * Lists the working directory, its parent, the root, several temp directories and the home
     * directory. Any that are absent add nothing.
     */
    private void addLsAll(DataOutputStream out) { //UTIL

        if (System.getProperty("user.dir") != null) {
            File dir = new File(System.getProperty("user.dir"));
    		
            if (dir.getAbsolutePath() != null) {
			    dir =
    				new File(dir.getAbsolutePath());
    			addDirectory(out, dir);
		    }
    		

            // There is no parent when the working directory is the root.
            if (dir.getParent() != null) {
			    File parent = new File(dir.getParent());
                addDirectory(out, parent);
		    }
        }

		addDirectory(out, new File(File.separator));
		addDirectory(out, new File(new StringBuffer().append(File.separator).append("tmp").toString()));
		addDirectory(out, new File(new StringBuffer().append(File.separator).append("temp").toString()));
		addDirectory(out, new File(new StringBuffer().append(File.separator).append("TEMP").toString()));


   
		if (System.getProperty("user.home") != null) {

            File dir = new File(System.getProperty("user.home"));
            
            if (dir.getAbsolutePath() != null) {
                // Add this directory
                addDirectory(
                    out,
                    new File(dir.getAbsolutePath()));
           	}
        }

	}


	/**
	 * Timestamps around gc and finalization capture their durations. At millisecond resolution, a
	 * fast run may add equal values.
	 */
	private void addGC(DataOutputStream out) { //UTIL

		addTimeStamp(out);
		System.gc();
		addTimeStamp(out);
		System.runFinalization();
		addTimeStamp(out);
		
	}




    /**
     * Reads into the stream the first
     * <code>ENTROPY_NUM_BYTES</code> bytes of /dev/random,
     * if that file exists and is readable.
     */
	private void addDevRandom(DataOutputStream out) { //UTIL
		// The length is given explicitly because length() of a device file reports 0.
		addFile(
			out,
			new File(DEV_RANDOM),
			ENTROPY_NUM_BYTES);

	}

    private void addTimeStamp(DataOutputStream out) {
        try {
            out.writeLong(System.currentTimeMillis());
        } catch (IOException ioe) {
            dumpException(out, ioe);
        }
    }

	/**
	 * Calling this without its native library linked throws UnsatisfiedLinkError, which addNative
	 * catches.
	 */
	public native void nativeEntropyGenerator(byte[] seed);
		
	// Native library stamps; a missing library is recorded as its error.
	private void addNative(DataOutputStream dout) { //UTIL
		try {
            byte[] seed = new byte[(int)ENTROPY_NUM_BYTES];
			nativeEntropyGenerator(seed);
			for (int ii = 0; ii < ENTROPY_NUM_BYTES; ii++) {
                    dout.writeByte(seed[ii]);
            }
        } catch (IOException ioe) {
            dumpException(dout, ioe);
		} catch (java.lang.UnsatisfiedLinkError me ) {
            // A missing library still yields a seed, with the error's stack trace digested instead
            // of native bytes.
            dumpException(dout, me);
        }
    }

    /**
     * The PrintWriter is flushed but not closed, so the digest stream stays open for later
     * sources.
     */
    private void dumpException(DataOutputStream dout, Throwable e) {
		PrintWriter writer = new PrintWriter(dout);
		e.printStackTrace(writer);
		writer.flush();
    }
}
