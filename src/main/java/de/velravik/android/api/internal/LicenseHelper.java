/*
 * Reads an encrypted license file, decrypts it with MCrypt, and takes an expiry day from its first
 * eight characters: four digits of year, two of month and two of day. The parsed values are kept
 * in static fields. checkIsExpired compares a time against the end of that day and records the
 * outcome in hasLicense, which hasLicenseFile reports.
 */
package de.velravik.android.api.internal;

import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class LicenseHelper {
    private static int validUntilYear = 2000;
    private static int validUntilMonth = 1;
    private static int validUntilDay = 1;
    private static boolean hasLicense = false;


    public static boolean checkLicenseFile(String path) {
    	boolean isValid = false;
    	try {
    		String licenseFileContent = readFile (path + "/iwmapconfigapi.iid");
    		MCrypt crypt = new MCrypt();
			// An unreadable file, a failed decryption or non-numeric digits all end in the catch
			// below and give false.
			String decryptedString = new String(crypt.decrypt(licenseFileContent));
			// Content that is too short returns false without changing hasLicense or the stored
			// day.
			if (decryptedString.length() < 8)
				return false;
			
			validUntilYear = Integer.parseInt(decryptedString.substring(0, 4));
			validUntilMonth = Integer.parseInt(decryptedString.substring(4, 6));
			validUntilDay = Integer.parseInt(decryptedString.substring(6, 8));
			boolean isExpired = checkIsExpired(System.currentTimeMillis());
			isValid = !isExpired;
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}
    
    public static boolean hasLicenseFile() {
    	return hasLicense;
    }
    
	/**
	 * Also sets hasLicense as a side effect, so hasLicenseFile reflects the last check made here.
	 */
	public static boolean checkIsExpired(long timeMillis) {
    	if (validUntilYear < 0 || validUntilMonth < 0 || validUntilDay < 0) {
    		hasLicense = false;
    		return true;
    	}

    	Time validUntil = new Time();
    	// The license stays valid through 23:59:59 of the stored day. The month is reduced by one
    	// because Time counts months from 0, so a stored 12 becomes 11.
    	validUntil.set(59, 59, 23, validUntilDay, validUntilMonth - 1, validUntilYear);
    	Time currentDate = new Time();
    	currentDate.set(timeMillis);
    	boolean isExpired = false;
    	if (currentDate.after(validUntil) == true) {
    		isExpired = true;
    		hasLicense = false;
    	} else {
    		isExpired = false;
    		hasLicense = true;
    	}
    	return isExpired;
    }

    public static String readFile (String fileName) {
    	String licenseFileContent = null;
        FileInputStream stream = null;
        try {
            File file = new File(fileName);
            stream = new FileInputStream(file);
            FileChannel fc = stream.getChannel();
            // Maps the whole file and decodes it with the platform default charset; any failure
            // closes the stream if it is open and returns null.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            licenseFileContent = Charset.defaultCharset().decode(bb).toString();
            stream.close();
        } catch (Exception e) {
            if(stream!=null)
                try { stream.close(); } catch (Exception e1) { }

            licenseFileContent = null;
        }
        return licenseFileContent;
    }
}
