/*
 * Provides a device identifier that is kept in a static field and in a text file on external
 * storage. The constructor reads the file first. Only when that read gives an empty string does it
 * derive a UUID from the secure Android ID and build properties, then write it back, so later
 * constructions reuse the stored value. getAndroidId returns whatever the last construction set.
 */
package com.prirovio.install;

import android.os.Build;
import android.provider.Settings;

import com.prirovio.settings.AppState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdProvider {

    /**
     * Static, so every instance shares the value set by the most recent constructor.
     */
    private static String androidId = "";

    public  DeviceIdProvider(){
        androidId = readIdFromFile();
        if (androidId.equals("")) {
            androidId = generateDeviceId();
            saveIdToFile(androidId);
        }
    }

    private void saveIdToFile(String id){
        byte[] data = id.getBytes();
        File file = new File("/mnt/sdcard/", "AndroidID.txt");
        try (FileOutputStream fileOutPutStream = new FileOutputStream(file)) {
            fileOutPutStream.write(data);
            fileOutPutStream.flush();
        } catch (IOException e1) {
            AppUtils.logError(" ", e1);
        }
    }

    private String readIdFromFile(){
        String id = "";
        StringBuilder text = new StringBuilder();
        File fileToRead = new File("/mnt/sdcard/", "AndroidID.txt");
        // Lines are joined without separators. Any failure, including a missing file, is logged
        // and leaves the result empty, which makes the constructor generate and save a new id.
        try (BufferedReader br = new BufferedReader(new FileReader(fileToRead))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }

            id=text.toString();
        }catch (Exception e){
            AppUtils.logError(" ", e);
        }

        return id;
    }


    private String generateDeviceId() {
        // Concatenating with the empty string turns a null ANDROID_ID into the text "null", so
        // hashCode below still works.
        String m_szAndroidID = "" + Settings.Secure.getString(AppState.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String m_szModel = Build.MODEL;
        String m_szManufacturer = Build.MANUFACTURER;
        String m_szProduct = Build.PRODUCT;

        // high bits from android id and manufacturer, low bits from product and model
        long mostSigBits = m_szAndroidID.hashCode() + m_szManufacturer.hashCode();
        // The sum on the line above is int arithmetic, wrapping on overflow, then widened with
        // sign extension. The product hash fills the upper 32 bits here.
        long productBits = (long) m_szProduct.hashCode() << 32;
        // The mask keeps the model hash unsigned in the low 32 bits. Without it, a negative hash
        // such as -1 would sign-extend to all ones and erase the product bits in the OR.
        long leastSigBits = (m_szModel.hashCode() & 0xffffffffL) | productBits;
        return new UUID(mostSigBits, leastSigBits).toString();
    }

    public String getAndroidId(){
        return androidId;
    }


}
